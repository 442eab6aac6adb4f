/*
 * Study screen with four focusable tabs, each of which shows a fragment created on first use,
 * above a header of the user's current meal info loaded by uid. When focus lands on a tab, that
 * tab is marked checked; after a 150 ms debounce through the handler, showTab creates or reuses
 * the matching fragment and passes it to showFragment. The intent must carry a UserBean under
 * "UserBean", and its uid feeds both the meal request and the two study fragments. Created
 * fragments are saved in onSaveInstanceState and re-added in initViews when the activity is
 * recreated. Key events on the device-test tab switch focusability of the first two tabs on or
 * off.
 */
package com.syvotix.tvclassroom.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.syvotix.tvclassroom.R;
import com.syvotix.tvclassroom.base.FragmentControlActivity;
import com.syvotix.tvclassroom.common.DensityUtil;
import com.syvotix.tvclassroom.common.Logger;
import com.syvotix.tvclassroom.common.ToastUtil;
import com.syvotix.tvclassroom.download.AccountApi;
import com.syvotix.tvclassroom.download.ApiCallbacks;
import com.syvotix.tvclassroom.model.MealBean;
import com.syvotix.tvclassroom.model.UserBean;
import com.syvotix.tvclassroom.ui.fragment.DeviceTestFragment;
import com.syvotix.tvclassroom.ui.fragment.FeedbackFragment;
import com.syvotix.tvclassroom.ui.fragment.StudyCompletedFragment;
import com.syvotix.tvclassroom.ui.fragment.StudyUsefulFragment;
import com.syvotix.tvclassroom.widget.CheckableTab;

import java.util.ArrayList;
import java.util.List;

public class StudyActivity extends FragmentControlActivity implements View.OnFocusChangeListener{
    private UserBean userBean;
    private CheckableTab usefulTab,completedTab,deviceTestTab,feedbackTab;
    private Dialog progressDialog;
    private TextView myBookText,myMealText,myHoursText,myUsefulText;
    private Fragment usefulFragment,completedFragment,deviceTestFragment,feedbackFragment;
    /**
     * The tab that last gained focus; a repeat focus on the same tab does not queue another
     * switch.
     */
    private View focusedView;
    private static final int TAG_FOCUSED_TAB_CHANGED = 2;//tab焦点改变，切换展示模块

    /**
     * List order must match each tab's getIndex, since onFocusChange checks the tab at position i
     * when i equals the focused tab's index.
     */
    private List<CheckableTab> tabs = new ArrayList<>();//方便统一为控件设置属性

    @SuppressLint("HandlerLeak") private Handler handler = new Handler(){
        @Override public void handleMessage(Message msg) {
            if (msg.what == TAG_FOCUSED_TAB_CHANGED) {
                // obj is the view id that onFocusChange boxed into the message.
                int id = (int) msg.obj;
                showTab(id);
            }
        }
    };

    /**
     * Callers need a bundle holding "UserBean", because initData reads the uid from it; a null
     * bundle simply adds no extras.
     */
    public static void start(Context context, Bundle bundle){
        Intent intent = new Intent(context,StudyActivity.class);
        if (bundle!=null){
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study);
        initViews(savedInstanceState);
        initData();
    }

    private void initViews(Bundle savedInstanceState) {
        usefulTab = findViewById(R.id.tab_useful);
        completedTab = findViewById(R.id.tab_completed);
        deviceTestTab = findViewById(R.id.tab_device_test);
        feedbackTab = findViewById(R.id.tab_feedback);
        //方便统一处理焦点切换效果
        tabs.add(usefulTab);
        tabs.add(completedTab);
        tabs.add(deviceTestTab);
        tabs.add(feedbackTab);
        usefulTab.setOnFocusChangeListener(this);
        completedTab.setOnFocusChangeListener(this);
        deviceTestTab.setOnFocusChangeListener(this);
        feedbackTab.setOnFocusChangeListener(this);

        myBookText = findViewById(R.id.my_book);
        myMealText = findViewById(R.id.my_meal);
        myHoursText = findViewById(R.id.my_hours);
        myUsefulText = findViewById(R.id.my_useful);

        // On recreation each saved fragment is looked up by its class simple name; a tab that was
        // never opened was not saved, so its lookup gives null.
        if (savedInstanceState != null) {
            Logger.debug("not init ,get cache fragment");
            usefulFragment = getSupportFragmentManager().getFragment(savedInstanceState, StudyUsefulFragment.class.getSimpleName());
            completedFragment = getSupportFragmentManager().getFragment(savedInstanceState, StudyCompletedFragment.class.getSimpleName());
            deviceTestFragment = getSupportFragmentManager().getFragment(savedInstanceState, DeviceTestFragment.class.getSimpleName());
            feedbackFragment = getSupportFragmentManager().getFragment(savedInstanceState, FeedbackFragment.class.getSimpleName());
            addFragment(usefulFragment);
            addFragment(completedFragment);
            addFragment(deviceTestFragment);
            addFragment(feedbackFragment);
        }
    }

    /** 保存已创建的fragment，供重建时恢复*/
    @Override public void onSaveInstanceState(Bundle outState) {
        // Only fragments that were actually created are saved, under the same simple-name keys
        // that initViews uses to look them up.
        if (usefulFragment!=null){
            getSupportFragmentManager().putFragment(outState, StudyUsefulFragment.class.getSimpleName(),usefulFragment);
        }
        if (completedFragment!=null){
            getSupportFragmentManager().putFragment(outState,StudyCompletedFragment.class.getSimpleName(),completedFragment);
        }
        if (deviceTestFragment!=null){
            getSupportFragmentManager().putFragment(outState,DeviceTestFragment.class.getSimpleName(),deviceTestFragment);
        }
        if (feedbackFragment!=null){
            getSupportFragmentManager().putFragment(outState,FeedbackFragment.class.getSimpleName(),feedbackFragment);
        }
        super.onSaveInstanceState(outState);
        Logger.debug("--------->onSaveInstanceState");
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN changes focusability, and the event is always passed on to the default
        // dispatch afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // While the device-test tab is checked, any key other than up or down makes the first
            // two tabs unfocusable; for example, DPAD_LEFT leaves only the device-test and
            // feedback tabs focusable.
            if (deviceTestTab.isChecked() && (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_UP && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_DOWN)) {
                setTabsFocusable(false);
            } else if (deviceTestTab.isFocused() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                setTabsFocusable(true);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void setTabsFocusable(boolean focusable) {
        // Focusability is set only when it differs, since this runs on every key press.
        if (usefulTab.isFocusable() != focusable) {
            usefulTab.setFocusable(focusable);
        }
        if (completedTab.isFocusable() != focusable) {
            completedTab.setFocusable(focusable);
        }
    }

    private void initData() {
        userBean = (UserBean) getIntent().getSerializableExtra("UserBean");

        // initData must run after initViews because the meal callback writes into the text views
        // found there.
        loadStudyInfo(userBean.getUid());
    }

    private void loadStudyInfo(long uid) {
        AccountApi.getInstance().getUserMeal(uid, new ApiCallbacks.MealCallback() {
            @Override public void onMealLoaded(MealBean meal) {
                String noData = getResources().getString(R.string.na_data);
                // Each empty field falls back to the na_data string rather than showing blank.
                myBookText.setText(TextUtils.isEmpty(meal.getCurBook()) ? noData : meal.getCurBook());
                myMealText.setText(TextUtils.isEmpty(meal.getCurMeal()) ? noData : meal.getCurMeal());
                String curHours = meal.getCurHours();
                if (TextUtils.isEmpty(curHours)) {
                    myHoursText.setText(noData);
                } else {
                    // curHours is expected as "used/remaining", e.g. "12/38" gives "已使用12课时/
                    // 剩余38课时". Anything that does not split into exactly two parts shows noData.
                    // That includes "12", "1/2/3" and "12/", since split drops the trailing empty
                    // part.
                    String[] split = curHours.split("/");
                    if (split.length == 2) {
                        String usedHours = split[0];
                        String remainHours = split[1];
                        myHoursText.setText(String.format("已使用%s课时/ 剩余%s课时",usedHours,remainHours));
                    } else {
                        myHoursText.setText(noData);
                    }
                }
                // The test is written the other way round from the lines above, but the result is
                // the same: an empty date shows noData.
                myUsefulText.setText(!TextUtils.isEmpty(meal.getValidDate()) ? meal.getValidDate() : noData);
            }

            @Override public void onError(String msg) {
                Logger.debug("查询套餐失败"+msg);
                // An empty error message falls back to a fixed failure text.
                if (TextUtils.isEmpty(msg)) {
                    ToastUtil.show(StudyActivity.this, "查询套餐失败");
                } else {
                    ToastUtil.show(StudyActivity.this, msg);
                }
            }
        });
    }

    /** tab焦点改变，延迟发消息切换展示模块*/
    @Override public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does nothing; the checked tab changes only when another tab gains focus.
        if (hasFocus) {
            CheckableTab tab = (CheckableTab) v;
            int index = tab.getIndex();
            for (int i = 0; i < tabs.size(); i++) {
                CheckableTab checkableTab = tabs.get(i);
                // Exactly one tab ends up checked: the one whose list position equals the focused
                // tab's index.
                checkableTab.setCheckState(index == i);
            }
            // Focusing the same tab again keeps the current fragment without sending another
            // message.
            if (focusedView!=v){
                // Clearing pending messages debounces quick focus moves; crossing three tabs
                // within 150 ms shows only the last one.
                handler.removeMessages(TAG_FOCUSED_TAB_CHANGED);
                handler.sendMessageDelayed(handler.obtainMessage(TAG_FOCUSED_TAB_CHANGED, v.getId()), 150);
                focusedView = v;
            }
        }
    }

    /**
     * Maps a tab's view id to its fragment, creating it with its arguments on first selection and
     * reusing it afterwards; an unknown id does nothing.
     */
    private void showTab(int id) {
        switch (id) {
            case R.id.tab_useful:
                if (usefulFragment==null){
                    usefulFragment = StudyUsefulFragment.newInstance();
                    Bundle usefulBundle = new Bundle();
                    // Both study fragments receive the user's uid under "uid".
                    usefulBundle.putLong("uid",userBean.getUid());
                    usefulFragment.setArguments(usefulBundle);
                }
                showFragment(usefulFragment);
                break;
            case R.id.tab_completed:
                if (completedFragment==null){
                    completedFragment = StudyCompletedFragment.newInstance();
                    Bundle completedBundle = new Bundle();
                    completedBundle.putLong("uid",userBean.getUid());
                    completedFragment.setArguments(completedBundle);
                }
                showFragment(completedFragment);
                break;
            case R.id.tab_device_test:
                if (deviceTestFragment == null) {
                    deviceTestFragment = DeviceTestFragment.newInstance();
                    Bundle deviceTestBundle = new Bundle();
                    // Only the device-test fragment gets isAutoFocus, and it is set to true.
                    deviceTestBundle.putBoolean("isAutoFocus", true);
                    deviceTestFragment.setArguments(deviceTestBundle);
                }
                showFragment(deviceTestFragment);
                break;
            case R.id.tab_feedback:
                if (feedbackFragment == null) {
                    // The feedback fragment is created without arguments.
                    feedbackFragment = FeedbackFragment.newInstance();
                }
                showFragment(feedbackFragment);
                break;
            default:
                break;
        }
    }

    /**
     * 显示进度对话框
     */
    public void showProgressDialog() {
        // A new dialog is built on every call and the field keeps only the latest one.
        progressDialog = new Dialog(this);
        Window window = progressDialog.getWindow();
        if (window != null) {
            // The title feature is requested before setContentView, because Android requires
            // window features to be requested before any content is added.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            View view = getLayoutInflater().inflate(R.layout.dialog_progress, null);
            progressDialog.setContentView(view);
            WindowManager.LayoutParams params = window.getAttributes();
            // The dialog size is 220 by 130 dp, converted to pixels with DensityUtil.dp2px.
            params.width = (int) DensityUtil.dp2px(this, 220);
            params.height = (int) DensityUtil.dp2px(this, 130);
        }
        progressDialog.show();
    }

    @Override protected void onStop() {
        super.onStop();
        Logger.debug("onStop -> dismissEnterClassroomProgress");
        // Dismissing the dialog on stop keeps it from outlasting the visible screen.
        dismissProgressDialog();
    }

    /**
     * 取消进入教室进度对话框
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Clearing all messages stops a pending tab switch from reaching showTab after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        usefulFragment=null;completedFragment=null;deviceTestFragment=null;feedbackFragment=null;
    }
}
