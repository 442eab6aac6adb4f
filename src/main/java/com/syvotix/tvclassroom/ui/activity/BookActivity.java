/*
 * Runs the TV booking screen: a teacher tab and a time tab swap between two fragment pages, and a
 * slide-down filter panel narrows the teacher list on the time page. Focus changes on the top tabs
 * post a delayed message to the handler, which creates or shows the matching fragment. Clicks on
 * the filter tabs update their checked states and post a debounced query message. When that
 * message runs, the handler turns the checked tabs into request parameters and label text and
 * passes them to the time page's loadTeachers. The panel and the main container take turns
 * blocking D-pad focus, so only one of them can be navigated at a time.
 */
package com.syvotix.tvclassroom.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.syvotix.tvclassroom.R;
import com.syvotix.tvclassroom.base.FragmentControlActivity;
import com.syvotix.tvclassroom.common.Logger;
import com.syvotix.tvclassroom.model.UserBean;
import com.syvotix.tvclassroom.ui.fragment.BookTeacherFragment;
import com.syvotix.tvclassroom.ui.fragment.BookTimeFragment;
import com.syvotix.tvclassroom.widget.CheckableTab;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab order in each list matters: the index set on each filter tab is its position in that list,
 * and the selection and parameter code looks tabs up by that index.
 */
public class BookActivity extends FragmentControlActivity implements View.OnFocusChangeListener {
    private ViewGroup mainContainer;
    private CheckableTab teacherTab;
    private CheckableTab timeTab;
    private List<CheckableTab> tabs = new ArrayList<>();

    private ViewGroup teacherSelectLayout;
    private List<CheckableTab> sexTabs = new ArrayList<>();
    private List<CheckableTab> characterTabs = new ArrayList<>();
    private List<CheckableTab> styleTabs = new ArrayList<>();
    private List<CheckableTab> cameraTabs = new ArrayList<>();

    //各筛选组 Tab 的控件ID，顺序即 Tab 的序号
    private int[] sexIds = new int[]{R.id.sex_all, R.id.sex_1, R.id.sex_2};
    private int[] characterIds = new int[]{R.id.character_all, R.id.character_1, R.id.character_2, R.id
            .character_3, R.id.character_4};
    private int[] styleIds = new int[]{R.id.style_all, R.id.style_1, R.id.style_2, R.id.style_3, R.id
            .style_4
            , R.id.style_5};
    private int[] cameraIds = new int[]{R.id.camera_all, R.id.camera_1, R.id.camera_2};

    /**
     * True while the filter panel is open; onBackPressed reads it so Back closes the panel instead
     * of leaving the screen.
     */
    private boolean panelShown = false;

    private UserBean userBean;

    private BookTeacherFragment teacherFragment;
    private BookTimeFragment timeFragment;
    /**
     * Remembers which top tab last had focus, so a page switch is posted only when focus moves to
     * the other tab.
     */
    private View lastFocusedView;
    /**
     * These four label strings are filled as side effects of the matching build*Param methods, so
     * they are current only after those methods have run.
     */
    private String cameraText = "";
    private String sexText = "";
    private String characterText = "";
    private String styleText = "";

    /**
     * A null bundle is allowed; the intent then starts the screen with no extras.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, BookActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);
        // Views come first because initFilterTabs looks up the panel views that setContentView has
        // created.
        initViews(savedInstanceState);
        readUserBean();
        initFilterTabs();
    }

    private void initViews(Bundle savedInstanceState) {
        mainContainer = findViewById(R.id.main_container);

        teacherTab = findViewById(R.id.tab_book_teacher);
        timeTab = findViewById(R.id.tab_book_time);

        //注意两个 Tab 的添加顺序
        tabs.add(teacherTab);
        tabs.add(timeTab);

        teacherTab.setOnFocusChangeListener(this);
        timeTab.setOnFocusChangeListener(this);

        //从缓存中获取界面
        if (savedInstanceState != null) {
            Logger.debug("not init ,get cache fragment");
            // These keys are the same class-name keys that onSaveInstanceState writes, so a
            // restored activity gets back the same fragment objects.
            teacherFragment = (BookTeacherFragment) getSupportFragmentManager().getFragment
                    (savedInstanceState, BookTeacherFragment.class.getSimpleName());
            timeFragment = (BookTimeFragment) getSupportFragmentManager().getFragment(savedInstanceState,
                    BookTimeFragment.class.getSimpleName());

            addFragment(teacherFragment);
            addFragment(timeFragment);
        }

        timeTab.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // The key is consumed only if the time page reports that it moved focus to its
                    // first day tab. The page is made 150 ms after the tab takes focus.
                    return timeFragment != null && timeFragment.focusFirstDayTab();
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (timeTab.isChecked() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Before the key reaches the normal dispatch, this makes the teacher tab
                // unfocusable while the time tab is checked, so a right press is not moved onto
                // the teacher tab.
                teacherTab.setFocusable(false);
                teacherTab.setFocusableInTouchMode(false);
            } else if (timeTab.isFocused() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                // An up press from the focused time tab makes the teacher tab focusable again, so
                // focus can go back to it.
                teacherTab.setFocusable(true);
                teacherTab.setFocusableInTouchMode(true);
            }
        }
        // The focus flags are changed first and the key is dispatched afterwards, so the focus
        // search for this same key already sees the new state.
        return super.dispatchKeyEvent(event);
    }

    @Override   //保存到的缓存的页面
    protected void onSaveInstanceState(Bundle outState) {
        if (teacherFragment != null) {
            getSupportFragmentManager().putFragment(outState, BookTeacherFragment.class.getSimpleName(), teacherFragment);
        }
        if (timeFragment != null) {
            getSupportFragmentManager().putFragment(outState, BookTimeFragment.class.getSimpleName(), timeFragment);
        }
        super.onSaveInstanceState(outState);
        Logger.debug("--------->onSaveInstanceState");
    }

    //获取用户信息
    private void readUserBean() {
        // The "UserBean" key is also used when this object is passed on to each fragment in
        // showFragmentForTab; the value stays null if the intent has no such extra.
        userBean = (UserBean) getIntent().getSerializableExtra("UserBean");
    }

    //初始化各tab
    private void initFilterTabs() {
        teacherSelectLayout = findViewById(R.id.teacher_select_layout);

        // Sex and camera allow one choice per group, while character and style allow several;
        // every group starts with its first tab (the "all" choice) checked.
        initTabGroup(sexIds, sexTabs, true);
        initTabGroup(characterIds, characterTabs, false);
        initTabGroup(styleIds, styleTabs, false);
        initTabGroup(cameraIds, cameraTabs, true);

        for (CheckableTab tab : cameraTabs) {
            tab.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // A down press on any camera tab closes the panel and is consumed, so normal
                    // focus movement does not act on it.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        hideTeacherSelect();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    public void showTeacherSelect() {
        // The main container stops its children from taking focus while the panel is open, so
        // D-pad moves stay inside the panel.
        mainContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        teacherSelectLayout.setVisibility(View.VISIBLE);
        teacherSelectLayout.setFocusable(true);
        teacherSelectLayout.setFocusableInTouchMode(true);
        teacherSelectLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        // Focus goes to the first sex tab; this works because the panel's children were just
        // allowed to take focus.
        sexTabs.get(0).requestFocus();

        // The panel slides from its offset back to its laid-out position in 300 ms.
        teacherSelectLayout.animate().translationY(0).setDuration(300).start();
        panelShown = true;
    }

    private void hideTeacherSelect() {
        mainContainer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        // The panel slides up by its own height, which moves it just out of its laid-out area.
        teacherSelectLayout.animate().translationY(-teacherSelectLayout.getHeight()).setDuration(300).start();
        teacherSelectLayout.setFocusable(false);
        teacherSelectLayout.setFocusableInTouchMode(false);
        teacherSelectLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        panelShown = false;

        // Focus goes back to the teacher selector on the time page after the main container can
        // take focus again.
        timeFragment.focusTeacherSelector();
    }

    @Override
    public void onBackPressed() {
        if (panelShown) {
            hideTeacherSelect();
            return;
        }
        super.onBackPressed();
    }

    /**
     * 构造摄像头的请求参数【1.是有;0.是没有;-1.不区分】
     */
    private String buildCameraParam(List<CheckableTab> tabs) {
        // If no tab is checked the result stays "-1". The label text is set only by a checked tab,
        // so in that case cameraText keeps its last value.
        String param = "-1";

        for (CheckableTab checkableTab : tabs) {
            if (checkableTab.isChecked()) {
                switch (checkableTab.getIndex()) {
                    case 0:
                        param = "-1";
                        cameraText = "";
                        break;
                    case 1:
                        param = "1";
                        cameraText = "有摄像头,";
                        break;
                    case 2:
                        param = "0";
                        cameraText = "无摄像头,";
                        break;
                }
            }
        }

        return param;
    }

    /**
     * 构造性别的请求参数
     * 0.全部 -> -1
     * 1.男 -> 1
     * 2.女 -> 0
     */
    private String buildSexParam(List<CheckableTab> tabs) {
        // Same pattern as the camera group: for example, checking index 2 gives "0" and a label
        // ending with a comma.
        String param = "-1";
        for (CheckableTab checkableTab : tabs) { //循环取出List里面的值
            if (checkableTab.isChecked()) {     //判断哪个被选中，一次只能选中一个
                switch (checkableTab.getIndex()) {  //通过index取
                    case 0:
                        param = "-1";
                        sexText = "";
                        break;
                    case 1:
                        param = "1";
                        sexText = "男,";
                        break;
                    case 2:
                        param = "0";
                        sexText = "女,";
                        break;
                }
            }
        }
        return param;
    }

    /**
     * 构造性格的请求参数
     * 0.全部
     * 1.沉稳
     * 2.热情
     * 3.随和
     * 4.严谨
     * 【-1,5,6,7,11】
     */
    private String buildCharacterParam(List<CheckableTab> tabs) {
        // Each checked tab adds its code plus a comma to param, and its label (which ends with a
        // comma) plus a space to paramText.
        StringBuilder param = new StringBuilder();
        StringBuilder paramText = new StringBuilder();
        for (CheckableTab tab : tabs) {
            if (tab.isChecked()) {
                String character = "-1";    //选择全部
                String characterText = "";
                switch (tab.getIndex()) {
                    case 0:
                        character = "-1";   //0: 选中的全部
                        characterText = "";
                        break;
                    case 1:
                        character = "5";    //1: 选中沉稳
                        characterText = "沉稳,";
                        break;
                    case 2:
                        character = "6";    //2: 选中热情
                        characterText = "热情,";
                        break;
                    case 3:
                        character = "7";    //3:选中随和
                        characterText = "随和,";
                        break;
                    case 4:
                        character = "11";    //4: 选中严谨
                        characterText = "严谨,";
                        break;
                }
                param.append(character);
                param.append(",");
                paramText.append(characterText);
                paramText.append(" ");
            }
        }
        // Only the final space is cut off; for example, tabs 1 and 3 give a text made of two
        // labels with a space between them, ending with a comma, which the handler later removes.
        this.characterText = paramText.length() > 1 ? paramText.toString().substring(0, paramText.length()-1) : "";
        // The final comma is dropped: with tabs 1 and 3 checked, "5,7," becomes "5,7". If nothing
        // is checked the result falls back to "-1".
        return param.length() > 0 ? param.toString().substring(0, param.length() - 1) : "-1";

    }

    /**
     * 构造风格的请求参数
     * 0.全部
     * 1.课堂活跃
     * 2.善于引导
     * 3.肢体语言丰富
     * 4.善于拓展
     * 5.善于纠错
     * 【-1,102,92,68,26,88】
     */
    private String buildStyleParam(List<CheckableTab> tabs) {
        // Builds the same way as buildCharacterParam. For example, tabs 1 and 5 give "102,88" and
        // two labels joined by a space.
        StringBuilder param = new StringBuilder();
        StringBuilder paramText = new StringBuilder();

        for (CheckableTab tab : tabs) {
            if (tab.isChecked()) {
                String style = "-1";//默认选择全部
                String styleText = "";  //默认选择全部
                switch (tab.getIndex()) {
                    case 0:
                        style = "-1";   //0.全部
                        styleText = "";
                        break;
                    case 1:
                        style = "102";  //1.课堂活跃
                        styleText = "课堂活跃,";
                        break;
                    case 2:
                        style = "92";   //2.善于引导
                        styleText = "善于引导,";
                        break;
                    case 3:
                        style = "68";   //3.肢体语言丰富
                        styleText = "肢体语言丰富,";
                        break;
                    case 4:
                        style = "26";   //4.善于拓展
                        styleText = "善于拓展,";
                        break;
                    case 5:
                        style = "88";   //5.善于纠错
                        styleText = "善于纠错,";
                        break;
                }
                param.append(style);
                param.append(",");
                paramText.append(styleText);
                paramText.append(" ");
            }
        }
        this.styleText = paramText.length() > 0 ? paramText.toString().substring(0, paramText.length() - 1) : "";
        return param.length() > 0 ? param.toString().substring(0, param.length() - 1) : "-1";
    }


    @Override
    protected void onStop() {
        super.onStop();
        //清空消息队列
        messageHandler.removeCallbacksAndMessages(null);
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //消息1：查询老师
            if (msg.what == 1) {
                // The four build calls must come before the text is joined below, because they are
                // what fill the label fields.
                String camera = buildCameraParam(cameraTabs);
                String sex = buildSexParam(sexTabs);
                String character = buildCharacterParam(characterTabs);
                String style = buildStyleParam(styleTabs);

                Logger.debug("请求参数：" + sex + "/" + camera + "/" + character + "/" + style);

                // Only the final comma of the joined text is removed. If every group is on "all",
                // all four labels are empty and teacherInfo is empty.
                String teacherInfo = sexText + characterText + styleText + cameraText;
                if (teacherInfo.endsWith(",")) {
                    teacherInfo = teacherInfo.substring(0, teacherInfo.length() - 1);
                }

                Logger.debug("请求参数描述：" + sexText + "-"
                        + cameraText + "-"
                        + characterText + "-"
                        + styleText);

                timeFragment.loadTeachers(sex, camera, character, style
                        , teacherInfo
                );

            } else if (msg.what == 2) {
                // obj holds the focused tab's view id, which was boxed when obtainMessage was
                // called in onFocusChange.
                showFragmentForTab((int) msg.obj);
            }
        }
    };

    /**
     * 初始化 Tab 为一组值带来的各个 Tab 以及各个 Tab 在 List 中的顺序
     *
     * @param viewIds      需要定义关系的控件ID
     * @param tabs         需加载选中的 CheckableTab 集合
     * @param singleSelect 是单选还是多选
     */
    private void initTabGroup(int[] viewIds, final List<CheckableTab> tabs, final boolean singleSelect) {
        for (int i = 0; i < viewIds.length; i++) {
            CheckableTab tab = findViewById(viewIds[i]);
            //设置控件序号
            tab.setIndex(i);
            // Index 0 is the group's "all" choice and is checked at start, which matches the "-1"
            // defaults of the build methods.
            if (i == 0) {  //设置第一个为选中状态
                tab.setCheckState(true);
            }

            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckableTab tab = (CheckableTab) v;
                    /**
                     *  单选：选中的那个变成true，其他的全部变为false
                     *  多选，选中的那一条是否选中，改为相反，对第0个进行处理
                     *      （如果：第0选中，选中的是其它一条，第0条改为false）
                     *      （如果：第0没有选中,选的是第0条，把其它条全部变为false,第0条变为相反）
                     */
                    boolean paramChanged = singleSelect ? selectSingle(tab, tabs) : toggleMulti(tab, tabs);

                    //以下根据条件处理发送消息
                    if (paramChanged) {
                        //消息有变化，把之前的消息清空，重新发出去:handleMessage()来进行处理
                        messageHandler.removeMessages(1);
                        messageHandler.sendEmptyMessageDelayed(1, 500);
                    }
                }
            });
            tabs.add(tab);
        }
    }

    //单选：选中的那个变成true，其他的全部变为false
    private boolean selectSingle(CheckableTab thisTab, List<CheckableTab> allTabs) {
        // Clicking a tab that is already checked changes nothing and returns false, so no query is
        // posted. Otherwise the loop checks exactly the tab whose index equals its list position.
        boolean paramChanged = false;
        if (!thisTab.isChecked()) {
            thisTab.setCheckState(true);

            //取消其它选项
            int selectedIdx = thisTab.getIndex();
            for (int i = 0; i < allTabs.size(); i++) {
                allTabs.get(i).setCheckState(selectedIdx == i);
            }

            paramChanged = true;
        }
        return paramChanged;
    }

    //多选，选中的那一条是否选中，改为相反，
    // 对第0个进行处理:选中的是第0，其它的全部false
    private boolean toggleMulti(CheckableTab thisTab, List<CheckableTab> allTabs) {
        // A click on index 0 while it is already checked is ignored, so "all" cannot be unchecked
        // directly.
        boolean paramChanged = false;
        //切换自己的选中状态
        if (thisTab.getIndex() != 0 || !thisTab.isChecked()) {
            // A click on any other tab, or on an unchecked index 0, flips that tab.
            thisTab.setCheckState(!thisTab.isChecked());

            //对第0个进行处理
            if (thisTab.getIndex() != 0) {  //选中的不是第0个
                // Example: with only "all" checked, clicking index 2 checks it and the scan then
                // unchecks index 0. Clicking index 2 again leaves nothing checked, so index 0 is
                // checked again.
                boolean zeroNeedSelect = true;
                //其它选项都未选中时，第0个置为选中
                for (int i = 1; i < allTabs.size(); i++) {
                    if (allTabs.get(i).isChecked()) {
                        zeroNeedSelect = false;
                        break;
                    }
                }
                allTabs.get(0).setCheckState(zeroNeedSelect);
            } else { //第0个选中，其它的去掉勾选
                //第0个选中，其它的全部false
                Logger.debug("多选状态下，选择了:'全部'，其余全部置为非选中");
                // Checking "all" clears every other choice, so "all" is never combined with other
                // choices.
                for (int i = 1; i < allTabs.size(); i++) {
                    allTabs.get(i).setCheckState(false);
                }
            }

            paramChanged = true;
        }
        return paramChanged;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Both top tabs are checked by comparing this index with list positions, which relies
            // on the teacher, time add order in initViews.
            int thisIndex = ((CheckableTab) v).getIndex();
            for (int i = 0; i < tabs.size(); i++) {
                tabs.get(i).setCheckState(thisIndex == i);
            }

            //焦点切换到另一个 Tab 时，延迟切换界面
            if (lastFocusedView != v) {
                messageHandler.removeMessages(2);
                // The 150 ms delay, with the previous message removed first, means that moving
                // quickly across the tabs shows only the page of the tab where focus ends up.
                messageHandler.sendMessageDelayed(messageHandler.obtainMessage(2, v.getId()), 150);
            }
            lastFocusedView = v;
        }
    }

    private void showFragmentForTab(int id) {
        switch (id) {
            case R.id.tab_book_teacher:
                // Each page is created once on first use. Later switches reuse the same instance,
                // including one restored in initViews, and the user object goes in only when it
                // was present.
                if (teacherFragment == null) {
                    teacherFragment = BookTeacherFragment.newInstance();
                    if (userBean != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("UserBean", userBean);
                        teacherFragment.setArguments(bundle);
                    }
                }
                showFragment(teacherFragment);
                break;
            case R.id.tab_book_time:
                if (timeFragment == null) {
                    timeFragment = BookTimeFragment.newInstance();
                    if (userBean != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("UserBean", userBean);
                        timeFragment.setArguments(bundle);
                    }
                }
                showFragment(timeFragment);
                break;
            default:
                break;
        }
    }

}
