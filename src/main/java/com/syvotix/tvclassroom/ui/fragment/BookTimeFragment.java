/*
 * Lets the user pick a day, a part of the day and an hour slot with the remote, then lists
 * matching teachers page by page and books one after a confirm dialog. In all three tab rows,
 * focusing a tab re-checks the row so only that tab stays checked, then cancels any pending
 * WHAT_REQUEST_DATA message and sends a new delayed one, so the list loads only once focus has
 * rested for the delay. When that message fires, loadTeachers reads the checked day and hour tabs
 * through formatSelectedTime and asks AccountApi for page zero; onLoadMore asks for later pages
 * with the same values. Changing day or period rebuilds the hour row from the six time and point
 * lists, which refreshTimeLists trims on the first day so past slots are hidden. The top bar
 * slides away when Down is pressed on the teacher selector button and comes back when that button
 * gets focus again.
 */
package com.syvotix.tvclassroom.ui.fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvotix.tvclassroom.R;
import com.syvotix.tvclassroom.adapter.TeacherAdapter;
import com.syvotix.tvclassroom.adapter.TimeItemCallback;
import com.syvotix.tvclassroom.device.TimeSlots;
import com.syvotix.tvclassroom.model.DateBean;
import com.syvotix.tvclassroom.model.TeacherBean;
import com.syvotix.tvclassroom.model.UserBean;
import com.syvotix.tvclassroom.common.CalendarUtils;
import com.syvotix.tvclassroom.common.DensityUtil;
import com.syvotix.tvclassroom.common.DialogUtils;
import com.syvotix.tvclassroom.common.Logger;
import com.syvotix.tvclassroom.common.ToastUtil;
import com.syvotix.tvclassroom.download.AccountApi;
import com.syvotix.tvclassroom.download.ApiCallbacks;
import com.syvotix.tvclassroom.ui.activity.BookActivity;
import com.syvotix.tvclassroom.widget.CheckableTab;
import com.syvotix.tvclassroom.widget.FixFocusLayoutManager;
import com.syvotix.tvclassroom.widget.SlowScrollRecyclerView;
import com.syvotix.tvclassroom.widget.StudyItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 按时间预约页面
 */

public class BookTimeFragment extends Fragment implements TimeItemCallback, SlowScrollRecyclerView.OnLoadMoreListener {

    /**
     * View ids of the three period tabs; the array position becomes the tab's index, so 0, 1 and 2
     * line up with the morning, afternoon and night lists in showPeriodList and with the period
     * picked from the clock in initTimeTabs.
     */
    private int[] timeTabIds = {R.id.morning, R.id.afternoon, R.id.night};
    /**
     * Period tabs in timeTabIds order, filled once in initTimeTabs.
     */
    private List<CheckableTab> timeTabs = new ArrayList<>();
    /**
     * Hour tabs currently in the hour row; showHourTabs empties and refills it. An empty list
     * means there is no slot to send, and loadTeachers and several key handlers branch on that.
     */
    private List<CheckableTab> hourTabs = new ArrayList<>();
    /**
     * One tab per entry of dayInfos, in the same order. It is filled once, so a non-empty list
     * also tells onViewCreated that the kept root view is already set up.
     */
    private List<CheckableTab> dayTabs = new ArrayList<>();
    private Button teacherSelectorButton;
    private TextView monthText;
    private LinearLayout hourListLayout;
    private HorizontalScrollView hourScrollView;
    private SlowScrollRecyclerView recyclerView;
    private View loadingView, noDataView;
    private RelativeLayout topBarView;
    private View rootView;

    /**
     * The tab of each row that last took focus, used as the target when Up or Down moves between
     * rows. selectedHourTab goes back to null whenever the hour row is rebuilt; selectedDayTab
     * starts null, so the first focus on any day tab counts as a change of day.
     */
    private View selectedDayTab, selectedTimeTab, selectedHourTab;


    /**
     * Each focus on a tab removes any pending message of this kind and sends a new one, so quick
     * moves across tabs end in a single load REQUEST_DATA_DELAY milliseconds after focus stops.
     */
    private static final int WHAT_REQUEST_DATA = 2;
    private static final long REQUEST_DATA_DELAY = 500;
    /**
     * Set at the start of animateTopBar, before its animation ends, and read by the key handlers
     * and focusFirstDayTab.
     */
    private boolean topBarVisible = true;

    /**
     * Slot labels per period. Each list starts as a copy of a TimeSlots array and may be trimmed
     * for the first day; the list objects are never replaced, only cleared and refilled.
     */
    private List<String> morningTimes = new ArrayList<>();
    private List<String> afternoonTimes = new ArrayList<>();
    private List<String> nightTimes = new ArrayList<>();
    /**
     * Numeric hours matching the labels above index by index; refreshTimeLists searches these for
     * the first open slot and drops the same number of entries from both kinds of list.
     */
    private List<Double> morningPoints = new ArrayList<>();
    private List<Double> afternoonPoints = new ArrayList<>();
    private List<Double> nightPoints = new ArrayList<>();
    /**
     * Holds the very list last passed to showHourTabs, not a copy, so refilling or trimming that
     * period list changes what formatSelectedTime reads by hour tab index.
     */
    private List<String> hourLabels;    //  当前可用小时列表
    /**
     * Days from CalendarUtils.getNextTwoWeeks; a day tab's index is its position here, and index 0
     * is the day that refreshTimeLists and showHourTabs compare against the current clock.
     */
    private DateBean[] dayInfos;
    private TextView currentSelectedText;

    /**
     * Summary text for currentSelectedText, kept so the delayed reload can pass it back in
     * unchanged.
     */
    private String filterText = "";

    /**
     * Taken from the "UserBean" argument; both stay 0 when there is no such argument. coId goes
     * with every list and booking request, userId only with bookings.
     */
    private long userId;
    private long coId;

    private TeacherAdapter teacherAdapter;
    /**
     * Sent as they are to getTeacherListByTime. They start as "-1" and are replaced only by
     * loadTeachers, and only when hour tabs exist.
     */
    private String sexFilter = "-1", cameraFilter = "-1", characterFilter = "-1", styleFilter = "-1";
    /**
     * dayIndex is the focused day tab's index; timeIndex is the chosen period, 0 to 2, which
     * refreshTimeLists passes to showPeriodList when it rebuilds the hour row.
     */
    private int dayIndex, timeIndex;
    /**
     * Paging state: loadTeachers sets page 0 and clears noMoreData; onLoadMore asks for the next
     * page and sets noMoreData once a page comes back empty.
     */
    private int pageIndex = 0;
    private boolean noMoreData = false;

    /**
     * A Handler built with no Looper argument uses the looper of the thread that creates the
     * fragment, and handleMessage runs there; loadTeachers touches views, so that has to be the
     * main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_REQUEST_DATA:
                    // Passes the fragment's own fields back in. loadTeachers keeps the filters,
                    // updates only the shown text, and reads day and hour from the checked tabs.
                    loadTeachers(sexFilter, cameraFilter, characterFilter, styleFilter, filterText);
                    Logger.debug("刷新请求老师列表数据");
                    break;
            }
        }
    };

    /**
     * Sets no arguments; userId and coId stay 0 unless the caller adds a bundle with a "UserBean"
     * entry before the view is created.
     */
    public static BookTimeFragment newInstance() {
        return new BookTimeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated only once and kept across view recreation, so the tabs, lists
        // and focus targets built into it survive.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_book_time, container, false);
        }
        // Runs on every view creation, and each run schedules a teacher load.
        loadArguments();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The kept view already holds its tabs and list when the view is created again.
        if (!dayTabs.isEmpty()) {
            return;
        }
        // initViews must run first, since both tab builders write into views it looks up, such as
        // monthText, hourListLayout and the teacher selector button.
        initViews(view);
        initDayTabs(view);
        initTimeTabs(view);
    }

    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            UserBean user = (UserBean) args.getSerializable("UserBean");
            if (user != null) {
                Logger.debug("User：" + user.toString());
                this.userId = user.getUid();
                this.coId = user.getCoid();
            }
        }
        // The first load is delayed; onViewCreated runs right after onCreateView returns, so the
        // day, period and hour tabs exist by the time the message is handled.
        refreshHandler.sendEmptyMessageDelayed(WHAT_REQUEST_DATA, REQUEST_DATA_DELAY);
    }


    private void initViews(@NonNull View view) {
        topBarView = view.findViewById(R.id.top_bar);
        noDataView = view.findViewById(R.id.hint_no_data);
        loadingView = view.findViewById(R.id.loading);
        hourScrollView = view.findViewById(R.id.hour);
        hourListLayout = view.findViewById(R.id.hour_list);
        monthText = view.findViewById(R.id.month);
        teacherSelectorButton = view.findViewById(R.id.btn_teacher_selector);
        currentSelectedText = view.findViewById(R.id.current_selected);
        // Hands the click to the host's showTeacherSelect; the cast throws if the host is any
        // other activity.
        teacherSelectorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookActivity activity = (BookActivity) getActivity();
                if (activity != null) {
                    activity.showTeacherSelect();
                }
            }
        });
        teacherSelectorButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Up returns to the last focused hour tab, or to the period tab when the hour
                    // row is empty; with neither, returning false lets the default focus search
                    // run.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        if (selectedHourTab != null) {
                            selectedHourTab.requestFocus();
                            return true;
                        } else if (hourTabs.isEmpty() && selectedTimeTab != null) {
                            selectedTimeTab.requestFocus();
                            return true;
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // Down while the bar is shown: with an empty list the key is consumed so
                        // focus stays here; otherwise the bar starts sliding away and false still
                        // lets focus move down into the list.
                        if (topBarVisible) {
                            if (teacherAdapter.getItemCount() <= 0) {
                                return true;
                            }
                            animateTopBar(false);
                        }
                    }
                }
                return false;
            }
        });
        teacherSelectorButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus coming back to the button, from the list for example, slides the bar back
                // in.
                if (hasFocus) {
                    if (!topBarVisible) {
                        animateTopBar(true);
                    }
                }
            }
        });
        recyclerView = view.findViewById(R.id.recycler_view);
        FixFocusLayoutManager layoutManager = new FixFocusLayoutManager(getActivity(), GridLayoutManager.VERTICAL, false);
        layoutManager.setFirstItemLeftEnabled(false);
        layoutManager.setFirstItemUpEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new StudyItemDecoration(getActivity()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        teacherAdapter = new TeacherAdapter(R.id.btn_teacher_selector, R.id.tab_book_time);
        // Item clicks arrive in onItemClick and load-more requests from the list in onLoadMore.
        teacherAdapter.setItemCallback(this);
        recyclerView.setAdapter(teacherAdapter);
        recyclerView.setOnDataLoaderListener(this);
    }

    /**
     * Hides or shows the bar by giving it a negative top margin inside its LinearLayout parent.
     * Showing runs the value from 1 to 0, hiding from 0 to 1, and the margin is minus value times
     * height: with a 120 px bar a value of 0.5 gives a margin of -60, and 1 puts it fully above
     * the top.
     */
    private void animateTopBar(boolean visible) {
        topBarVisible = visible;
        ValueAnimator animator = ValueAnimator.ofFloat(visible ? 1.0f : 0.0f, visible ? 0.0f : 1.0f);
        final int height = topBarView.getHeight();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topBarView.getLayoutParams();
                params.topMargin = -(int) (value * height);
                // A margin change takes effect only after a new layout pass, so each frame asks
                // the root to lay out again.
                rootView.requestLayout();
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Moving focus here also brings a hidden top bar back through the button's focus listener.
     */
    public void focusTeacherSelector() {
        teacherSelectorButton.requestFocus();
    }

    /**
     * Returns false, leaving focus to the caller, when the bar is hidden or the day row is not
     * built yet. Focusing the first day tab runs its focus listener, which re-checks it and
     * schedules a load.
     */
    public boolean focusFirstDayTab() {
        if (topBarVisible && dayTabs.size() > 0) {
            dayTabs.get(0).requestFocus();
            return true;
        }
        return false;
    }

    @Override
    public void onStop() {
        // Drops the pending delayed load so no request starts while stopped; nothing here sends it
        // again on restart, only a new view creation or a tab focus does.
        refreshHandler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    /**
     * Public so new filter values and their summary text can be applied from outside; the delayed
     * reload calls it with the current ones. It always asks for page 0 and replaces the list.
     */
    public void loadTeachers(String sex, String camera, String character, String style, String selectedFilterText) {
        filterText = selectedFilterText;
        if (currentSelectedText != null) {
            currentSelectedText.setText(filterText);
        }
        pageIndex = 0;
        noMoreData = false;
        // With no hour tabs there is no time to send. The filters are left unchanged, the list is
        // emptied and the no-data hint shows.
        if (hourTabs.isEmpty()) {
            Logger.debug("当前时间段不可用，需要选择时间点");
            teacherAdapter.clear();
            noDataView.setVisibility(View.VISIBLE);
            return;
        }
        // Stored before the request, so later onLoadMore calls and delayed reloads reuse them.
        sexFilter = sex;
        cameraFilter = camera;
        characterFilter = character;
        styleFilter = style;
        final String time = formatSelectedTime();
        Logger.debug("请求老师列表：时间=" + time + "，coid=" + coId);
        // Stays shown until one of the callbacks hides it.
        loadingView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.INVISIBLE);
        AccountApi.getInstance().getTeacherListByTime(coId, sexFilter, cameraFilter, characterFilter, styleFilter, time, pageIndex, new ApiCallbacks.TeacherListCallback() {
            @Override
            public void onTeachersLoaded(List<TeacherBean> teachers) {
                loadingView.setVisibility(View.INVISIBLE);
                // An empty first page shows the no-data hint, but setData still runs so the old
                // rows are replaced.
                if (!teachers.isEmpty()) {
                    noDataView.setVisibility(View.INVISIBLE);
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }
                teacherAdapter.setData(teachers);
            }

            @Override
            public void onError(String message) {
                loadingView.setVisibility(View.INVISIBLE);
                // A failed request empties the list rather than leaving rows from the previous day
                // or hour.
                teacherAdapter.clear();
                noDataView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds the time string for the server and the confirm dialog from the checked day tab and
     * the checked hour tab: year Y, month text M, day text D and hour label H give "Y-M-D H". A
     * part with no checked tab is left empty, so with no checked hour the string ends in a space.
     */
    private String formatSelectedTime() {
        String year = "";
        for (CheckableTab dayTab : dayTabs) {
            if (dayTab.isChecked()) {
                // The day tab's index is its position in dayInfos, set in initDayTabs.
                year = dayInfos[dayTab.getIndex()].getYear();
                break;
            }
        }
        String date = "";
        for (CheckableTab dayTab : dayTabs) {
            if (dayTab.isChecked()) {
                DateBean dateInfo = dayInfos[dayTab.getIndex()];
                date = dateInfo.getMonthText() + "-" + dateInfo.getDayText();
                break;
            }
        }
        String hour = "";
        for (CheckableTab hourTab : hourTabs) {
            if (hourTab.isChecked()) {
                // hourLabels is the list the hour tabs were built from, so a tab's index points at
                // its own label.
                hour = hourLabels.get(hourTab.getIndex());
                break;
            }
        }
        String time = String.format("%s-%s %s", year, date, hour);
        Logger.debug("当前选择的时间：" + time);
        return time;
    }


    /**
     * Adds one tab per day to the day row. The first day starts checked and white, with Left from
     * it going to the tab_book_time view; monthText starts with that day's month and follows the
     * focused day later.
     */
    private void initDayTabs(View root) {
        LinearLayout dayListLayout = root.findViewById(R.id.day_list);
        dayInfos = CalendarUtils.getNextTwoWeeks();
        monthText.setText(String.format(getResources().getString(R.string.unit_month), dayInfos[0].getMonth()));
        for (int i = 0; i < dayInfos.length; i++) {
            CheckableTab dayText = new CheckableTab(getContext());
            dayText.setText(String.valueOf(dayInfos[i].getDay()));
            dayText.setIndex(i);
            dayText.setTextColor(getResources().getColor(R.color.textColor_purple));
            dayText.setTextSize(DensityUtil.toTextSize(getContext(), 13));
            dayText.setCheckedBg(R.drawable.bg_gradient);
            dayText.setBackground(getResources().getDrawable(R.drawable.sl_book_day_tab));
            dayText.resetState();
            if (i == 0) {
                dayText.setCheckState(true);
                dayText.setTextColor(getResources().getColor(R.color.textColor_white));
                dayText.setNextFocusLeftId(R.id.tab_book_time);
            }
            // Zero width with weight 1 gives every day tab the same share of the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            dayText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        //  日期切换，取消老师列表数据请求，更新时间段列表
                        refreshHandler.removeMessages(WHAT_REQUEST_DATA);
                        Logger.debug("day stop refresh");
                        int index = ((CheckableTab) v).getIndex();
                        // dayIndex must be set before refreshTimeLists, which trims past slots
                        // only when it is 0.
                        BookTimeFragment.this.dayIndex = index;
                        // The month label follows the focused day, so it changes when focus
                        // crosses into the next month.
                        monthText.setText(String.format(getResources().getString(R.string.unit_month), dayInfos[index].getMonth()));
                        for (int i = 0; i < dayTabs.size(); i++) {
                            boolean selected = index == i;
                            CheckableTab tab = dayTabs.get(i);
                            tab.setCheckState(selected);
                            if (selected) {
                                tab.setTextColor(getResources().getColor(R.color.textColor_white));
                            } else {
                                tab.setTextColor(getResources().getColor(R.color.textColor_purple));
                            }
                        }
                        // Only a real change of day rebuilds the slot lists; every focus
                        // reschedules the load.
                        if (selectedDayTab != v) {
                            refreshTimeLists();
                            selectedDayTab = v;
                        }
                        //  延迟重新请求老师列表数据
                        refreshHandler.sendEmptyMessageDelayed(WHAT_REQUEST_DATA, REQUEST_DATA_DELAY);
                        Logger.debug("day refresh");
                    }
                }
            });
            dayText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Down goes to the last focused period tab, falling back to the first one
                        // and scheduling a load in that case. Right on the last day tab is
                        // consumed so focus does not leave the row.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            if (selectedTimeTab == null) {
                                selectedTimeTab = timeTabs.get(0);
                                //  手动触发老师列表数据请求
                                refreshHandler.removeMessages(WHAT_REQUEST_DATA);
                                refreshHandler.sendEmptyMessageDelayed(WHAT_REQUEST_DATA, REQUEST_DATA_DELAY);
                            }
                            selectedTimeTab.requestFocus();
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            int index = ((CheckableTab) v).getIndex();
                            if (index == dayInfos.length - 1) {
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
            dayListLayout.addView(dayText, params);
            dayTabs.add(dayText);
        }
    }

    /**
     * Builds the period row and the first hour row. The full slot lists are loaded,
     * refreshTimeLists trims them for the first day while timeIndex still holds its earlier value,
     * and the period picked from the clock then decides which list the final switch shows.
     */
    private void initTimeTabs(View root) {
        loadAllTimeLists();
        refreshTimeLists();
        // Picks the period from the clock: before 12:30 gives 0, from 12:30 to 18:29 gives 1, and
        // from 18:30 on the default 2 stays. For example 12:45 gives 1 and 18:45 gives 2.
        int currentPeriod = 2;
        int hour = CalendarUtils.getCurrentHour();
        int minute = CalendarUtils.getCurrentMinute();
        if (hour < 13) {
            if (hour == 12 && minute >= 30) {
                currentPeriod = 1;
            } else {
                currentPeriod = 0;
            }
        } else if (hour < 19 && !(hour == 18 && minute >= 30)) {
            currentPeriod = 1;
        }
        timeIndex = currentPeriod;
        for (int i = 0; i < timeTabIds.length; i++) {
            CheckableTab periodTab = root.findViewById(timeTabIds[i]);
            periodTab.setIndex(i);
            if (i == currentPeriod) {
                periodTab.setCheckState(true);
                // Checked and remembered but not focused, so no focus listener runs and no load is
                // scheduled here.
                selectedTimeTab = periodTab;
            }
            periodTab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        Logger.debug("time stop refresh");
                        //  时间段切换，取消老师列表数据请求，更新小时列表
                        refreshHandler.removeMessages(WHAT_REQUEST_DATA);
                        int index = ((CheckableTab) v).getIndex();
                        BookTimeFragment.this.timeIndex = index;
                        for (int i = 0; i < timeTabs.size(); i++) {
                            boolean selected = index == i;
                            CheckableTab tab = timeTabs.get(i);
                            tab.setCheckState(selected);
                        }
                        // The hour row is rebuilt only when focus lands on a period other than the
                        // remembered one, and showHourTabs then sets selectedHourTab back to null.
                        if (selectedTimeTab != v) {
                            showPeriodList(index);
                            selectedTimeTab = v;
                            Logger.debug("time stop refresh");
                        }
                        //  延迟重新请求老师列表数据
                        refreshHandler.sendEmptyMessageDelayed(WHAT_REQUEST_DATA, REQUEST_DATA_DELAY);
                    }
                }
            });
            periodTab.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Up returns to the last focused day tab, falling back to the first. Down
                        // goes to the teacher selector when the hour row is empty, otherwise to
                        // the last focused hour tab or the first one, scheduling a load in that
                        // case. Both keys are consumed.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            if (selectedDayTab == null) {
                                selectedDayTab = dayTabs.get(0);
                            }
                            selectedDayTab.requestFocus();
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            if (hourTabs.isEmpty()) {
                                teacherSelectorButton.requestFocus();
                            } else {
                                if (selectedHourTab == null) {
                                    selectedHourTab = hourTabs.get(0);
                                    //  触发老师列表数据请求
                                    refreshHandler.removeMessages(WHAT_REQUEST_DATA);
                                    refreshHandler.sendEmptyMessageDelayed(WHAT_REQUEST_DATA, REQUEST_DATA_DELAY);
                                }
                                selectedHourTab.requestFocus();
                            }
                            return true;
                        }
                    }
                    return false;
                }
            });
            timeTabs.add(periodTab);
        }

        // Rebuilds the hour row for the period picked from the clock; the lists were already
        // trimmed above, so on the first day only open slots appear.
        switch (currentPeriod) {
            case 0:
                showHourTabs(morningTimes);
                break;
            case 1:
                showHourTabs(afternoonTimes);
                break;
            case 2:
                showHourTabs(nightTimes);
                break;
        }
    }

    /**
     * Restores all six lists to the full TimeSlots arrays, undoing any trimming.
     */
    private void loadAllTimeLists() {
        fillStringList(morningTimes, TimeSlots.MORNING_TIMES);
        fillStringList(afternoonTimes, TimeSlots.AFTERNOON_TIMES);
        fillStringList(nightTimes, TimeSlots.NIGHT_TIMES);
        fillDoubleList(morningPoints, TimeSlots.MORNING_POINTS);
        fillDoubleList(afternoonPoints, TimeSlots.AFTERNOON_POINTS);
        fillDoubleList(nightPoints, TimeSlots.NIGHT_POINTS);
    }

    /**
     * Refills the list in place, so other references to it, such as hourLabels, see the new
     * entries.
     */
    private void fillStringList(List<String> list, String[] times) {
        list.clear();
        list.addAll(Arrays.asList(times));
    }

    /**
     * Boxes each point into a Double.
     */
    private void fillDoubleList(List<Double> list, double[] points) {
        list.clear();
        for (double point : points) {
            list.add(point);
        }
    }

    /**
     * For the first day, drops every slot whose point lies before a cutoff a little ahead of now;
     * for any other day, or late on the first day, restores the full lists. On the first day the
     * lists are trimmed as they stand, without being refilled first. Ends by rebuilding the hour
     * row for the current period.
     */
    private void refreshTimeLists() {
        int hour = CalendarUtils.getCurrentHour();
        if (dayIndex == 0) {
            // Trimming runs only while the current hour is below the last night point; otherwise
            // the full lists are loaded.
            if (hour < TimeSlots.NIGHT_POINTS[TimeSlots.NIGHT_POINTS.length - 1]) {
                int minute = CalendarUtils.getCurrentMinute();
                // The minute is taken plus one; up to minute 19 the cutoff is half an hour past
                // the hour, from minute 20 to 49 one hour, and from minute 50 one and a half
                // hours. For example 14:05 gives 14.5, 14:20 gives 15.0 and 14:50 gives 15.5.
                minute += 1;
                double hourPoint = hour;
                if (minute + 10 > 30) {
                    minute -= 50;
                    if (minute > 0) {
                        hourPoint += 1.5;
                    } else {
                        hourPoint += 1.0;
                    }
                } else {
                    hourPoint += 0.5;
                }
                // Joined in period order, so one index counts across all three periods.
                List<Double> allPoints = new ArrayList<>();
                allPoints.addAll(morningPoints);
                allPoints.addAll(afternoonPoints);
                allPoints.addAll(nightPoints);
                //  寻找时间点在哪一个时间段
                // The first point not before hourPoint; past the last point every slot is past.
                int index = allPoints.size();
                for (int i = 0; i < allPoints.size(); i++) {
                    Double point = allPoints.get(i);
                    if (point >= hourPoint) {
                        index = i;
                        break;
                    }
                }
                //  去掉已到下课的时间点
                if (index < morningPoints.size()) {
                    // When index falls inside the morning, only its first index entries go, and
                    // afternoon and night stay whole.
                    List<String> removeMorningTime = new ArrayList<>();
                    List<Double> removeMorningPoint = new ArrayList<>();
                    for (int i = 0; i < index; i++) {
                        removeMorningTime.add(morningTimes.get(i));
                        removeMorningPoint.add(morningPoints.get(i));
                    }
                    morningTimes.removeAll(removeMorningTime);
                    morningPoints.removeAll(removeMorningPoint);
                } else if (index < morningPoints.size() + afternoonPoints.size()) {
                    // With, say, three morning and four afternoon points and index 5, start is 2:
                    // the morning lists are cleared and the first two afternoon entries removed,
                    // while night stays whole.
                    int start = index - morningPoints.size();
                    morningPoints.clear();
                    morningTimes.clear();
                    List<String> removeAfternoonTime = new ArrayList<>();
                    List<Double> removeAfternoonPoint = new ArrayList<>();
                    for (int i = 0; i < start; i++) {
                        removeAfternoonTime.add(afternoonTimes.get(i));
                        removeAfternoonPoint.add(afternoonPoints.get(i));
                    }
                    afternoonTimes.removeAll(removeAfternoonTime);
                    afternoonPoints.removeAll(removeAfternoonPoint);
                } else {
                    // Index is at or past the first night point here, so both earlier periods are
                    // cleared and start counts night entries to drop; when no point reached the
                    // cutoff, start equals the night size and the night lists end empty.
                    int start = index - morningPoints.size() - afternoonPoints.size();
                    morningPoints.clear();
                    morningTimes.clear();
                    afternoonPoints.clear();
                    afternoonTimes.clear();
                    List<String> removeNightTime = new ArrayList<>();
                    List<Double> removeNightPoint = new ArrayList<>();
                    for (int i = 0; i < start; i++) {
                        removeNightTime.add(nightTimes.get(i));
                        removeNightPoint.add(nightPoints.get(i));
                    }
                    nightTimes.removeAll(removeNightTime);
                    nightPoints.removeAll(removeNightPoint);
                }
                Logger.debug("上午：" + morningTimes.toString());
                Logger.debug("中午：" + afternoonTimes.toString());
                Logger.debug("下午：" + nightTimes.toString());
            } else {
                // Late on the first day the full lists come back, and showHourTabs leaves the row
                // empty once the hour is past the last night point.
                loadAllTimeLists();
            }
        } else {
            loadAllTimeLists();
        }
        Logger.debug("");
        // Rebuilds the hour row for the current period from the lists just set.
        showPeriodList(timeIndex);
    }

    /**
     * Any index other than 0, 1 or 2 leaves the hour row as it was.
     */
    private void showPeriodList(int index) {
        Logger.debug("index = " + index);
        switch (index) {
            case 0:
                showHourTabs(morningTimes);
                break;
            case 1:
                showHourTabs(afternoonTimes);
                break;
            case 2:
                showHourTabs(nightTimes);
                break;
        }
    }

    /**
     * Replaces the hour row with one tab per label, the first one checked but not focused. The
     * row, hourTabs and selectedHourTab are cleared before the early returns, so late on the first
     * day or with an empty list the row stays empty and loadTeachers shows the no-data hint
     * instead of loading.
     */
    private void showHourTabs(List<String> hours) {
        selectedHourTab = null;
        hourListLayout.removeAllViews();
        hourTabs.clear();
        final int hour = CalendarUtils.getCurrentHour();
        if (dayIndex == 0) {
            if (hour > TimeSlots.NIGHT_POINTS[TimeSlots.NIGHT_POINTS.length - 1]) {
                Logger.debug("当前为当天，时间已经超过最晚可约课时间");
                return;
            }
        }
        // Keeps a reference to the given list itself, not a copy.
        hourLabels = hours;
        if (hourLabels.isEmpty()) {
            Logger.debug("hourLabels.isEmpty()");
            return;
        } else {
            // A new row starts scrolled back to its first tab.
            hourScrollView.smoothScrollTo(0, 0);
        }
        for (int i = 0; i < hours.size(); i++) {
            CheckableTab hourText = new CheckableTab(getContext());
            hourText.setText(hours.get(i));
            hourText.setIndex(i);
            hourText.setTextSize(DensityUtil.toTextSize(getContext(), 13));
            hourText.setCheckedBg(R.drawable.bg_gradient);
            hourText.setNormalBg(R.drawable.bg_gray_stroke);
            hourText.resetState();
            if (i == 0) {
                hourText.setCheckState(true);
            }
            // Each tab is 60 by 30 dp, with a 14 dp gap before every tab but the first.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) DensityUtil.dp2px(getContext(), 60), (int) DensityUtil.dp2px(getContext(), 30));
            if (i > 0) {
                params.setMarginStart((int) DensityUtil.dp2px(getContext(), 14));
            }
            // Down from any hour tab goes straight to the teacher selector.
            hourText.setNextFocusDownId(R.id.btn_teacher_selector);
            hourText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        Logger.debug("hour stop refresh");
                        //  取消老师列表数据请求
                        refreshHandler.removeMessages(WHAT_REQUEST_DATA);
                        int index = ((CheckableTab) v).getIndex();
                        for (int i = 0; i < hourTabs.size(); i++) {
                            boolean selected = index == i;
                            CheckableTab tab = hourTabs.get(i);
                            tab.setCheckState(selected);
                        }
                        // Every focus, the same tab's too, schedules the load again.
                        selectedHourTab = v;
                        refreshHandler.sendEmptyMessageDelayed(WHAT_REQUEST_DATA, REQUEST_DATA_DELAY);
                        Logger.debug("hour refresh");
                    }
                }
            });
            hourText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Up returns to the last focused period tab, or to the first one with a
                        // load scheduled when none was focused yet.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            if (selectedTimeTab == null) {
                                selectedTimeTab = timeTabs.get(0);
                                //  触发老师列表数据请求
                                refreshHandler.removeMessages(WHAT_REQUEST_DATA);
                                refreshHandler.sendEmptyMessageDelayed(WHAT_REQUEST_DATA, REQUEST_DATA_DELAY);
                            }
                            selectedTimeTab.requestFocus();
                            return true;
                        }
                    }
                    return false;
                }
            });
            hourListLayout.addView(hourText, params);
            hourTabs.add(hourText);
        }
    }

    /**
     * The time is built once, at click time, so the dialog text and the booking request carry the
     * same slot even if the tabs change while the dialog is open.
     */
    @Override
    public void onItemClick(View view, final int position) {
        final TeacherBean teacher = teacherAdapter.getItem(position);
        final String time = formatSelectedTime();
        Logger.debug("time = " + time);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Booking starts only from onConfirm.
            DialogUtils.showConfirmDialog(activity, teacher.getFullName(), time, new DialogUtils.ConfirmListener() {
                @Override
                public void onConfirm() {
                    bookCourse(teacher, time, position);
                }
            });
        }
    }

    /**
     * The booked teacher's row is removed on both success and failure, wherever it stands by
     * then. A reply that comes after the page has left its screen is dropped.
     */
    private void bookCourse(final TeacherBean teacher, final String time, final int position) {
        AccountApi.getInstance().book(userId, coId, teacher.getTuid(), time, 1, new ApiCallbacks.SimpleCallback() {
            @Override
            public void onSuccess() {
                if (!isAdded()) return;
                ToastUtil.show(getContext(), getResources().getString(R.string.book_success));
                // The row is matched by both position and object identity, so if the list was
                // reloaded or shifted since the click, no row is removed.
                if (teacherAdapter.getItem(position) == teacher) {
                    teacherAdapter.remove(position);
                }
                // An empty list brings the top bar back, in line with the selector button's Down
                // rule that keeps focus out of an empty list.
                if (teacherAdapter.getItemCount() == 0) {
                    animateTopBar(true);
                }
            }

            @Override
            public void onError(String message) {
                if (!isAdded()) return;
                // An empty message falls back to the generic book_failed text.
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.show(getContext(), getResources().getString(R.string.book_failed));
                } else {
                    ToastUtil.show(getContext(), message);
                }
                if (teacherAdapter.getItem(position) == teacher) {
                    teacherAdapter.remove(position);
                }
                if (teacherAdapter.getItemCount() == 0) {
                    animateTopBar(true);
                }
                Logger.debug("约课失败：" + message);
            }
        });
    }

    /**
     * Stops once a page came back empty; only loadTeachers clears the flag again.
     */
    @Override
    public void onLoadMore() {
        if(noMoreData) {
            Logger.debug("no more data");
            return;
        }
        // The page counter is advanced before the request is sent, and goes back if it fails.
        pageIndex += 1;
        ToastUtil.show(getContext(), getResources().getString(R.string.loading_more));
        // Uses the filters stored by the last loadTeachers and the time from the tabs as they are
        // checked now.
        AccountApi.getInstance().getTeacherListByTime(coId, sexFilter, cameraFilter, characterFilter, styleFilter, formatSelectedTime(), pageIndex, new ApiCallbacks.TeacherListCallback() {
            @Override
            public void onTeachersLoaded(List<TeacherBean> teachers) {
                Logger.debug("load more success");
                // An empty page marks the end; addData still runs, with nothing to add.
                if(teachers.isEmpty()) {
                    noMoreData = true;
                    ToastUtil.show(getContext(), getResources().getString(R.string.no_more_data));
                }
                teacherAdapter.addData(teachers);
            }

            @Override
            public void onError(String message) {
                Logger.debug("load more failed : " + message);
                // The failed page is asked for again on the next load-more.
                pageIndex -= 1;
            }
        });
    }
}
