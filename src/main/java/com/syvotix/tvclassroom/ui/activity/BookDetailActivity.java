/*
 * Lets a viewer on a D-pad–driven screen pick a day, a period of the day and an hour, then book
 * that slot with one teacher. The day, period and hour rows are built as focusable CheckableTab
 * views; the last focused tab of each row is remembered so up and down keys return to it. Focusing
 * a day tab schedules a debounced server query, and the reply fills the teacher profile once and
 * rebuilds the hour row. The hour row shows the reply's hours that also fall in the chosen period.
 * The book button confirms, books, then re-queries the same day, while a background HandlerThread
 * plays the teacher's audio and onStop tears it all down.
 */
package com.syvotix.tvclassroom.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syvotix.tvclassroom.R;
import com.syvotix.tvclassroom.base.BaseActivity;
import com.syvotix.tvclassroom.common.CalendarUtils;
import com.syvotix.tvclassroom.common.DensityUtil;
import com.syvotix.tvclassroom.common.DialogUtils;
import com.syvotix.tvclassroom.common.ImageLoader;
import com.syvotix.tvclassroom.common.Logger;
import com.syvotix.tvclassroom.common.MediaPlayerManager;
import com.syvotix.tvclassroom.common.ToastUtil;
import com.syvotix.tvclassroom.device.TimeSlots;
import com.syvotix.tvclassroom.download.AccountApi;
import com.syvotix.tvclassroom.download.ApiCallbacks;
import com.syvotix.tvclassroom.model.DateBean;
import com.syvotix.tvclassroom.model.TeacherTimeBean;
import com.syvotix.tvclassroom.widget.CheckableTab;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BookDetailActivity extends BaseActivity implements View.OnClickListener, MediaPlayerManager.Listener {
    /**
     * Position in this array is the period index used everywhere: 0 morning, 1 afternoon, 2 night,
     * matching the cases in selectPeriod and showHourSlots and the hour thresholds in
     * requestSchedule.
     */
    private int[] periodIds = new int[]{R.id.morning, R.id.afternoon, R.id.night};

    private ImageView headerImage;
    private TextView teacherName;
    private RatingBar ratingBar;
    private View noHourHint;
    private TextView introduceText;
    private LinearLayout hourList;
    private TextView monthText;
    private Button bookButton;
    private ImageView playButton;
    private HorizontalScrollView hourScroll;

    /**
     * Each tab's index, set with setIndex, equals its position in its list, so getIndex() can be
     * used directly as a list or array index.
     */
    private List<CheckableTab> periodTabs = new ArrayList<>();
    private List<CheckableTab> hourTabs = new ArrayList<>();
    private List<CheckableTab> dayTabs = new ArrayList<>();

    /**
     * Filled once from TimeSlots in initPeriodTabs and used only as filters for the hours the
     * server returns.
     */
    private List<String> morningSlots = new ArrayList<>();
    private List<String> afternoonSlots = new ArrayList<>();
    private List<String> nightSlots = new ArrayList<>();
    /**
     * Every hour string from the latest server reply; the hour tab at position i shows
     * displayedSlots.get(i), which buildSelectedTime relies on.
     */
    private List<String> availableSlots = new ArrayList<>();
    private List<String> displayedSlots = new ArrayList<>();

    /**
     * Assigned in initDayTabs, which runs before readExtras and before any delayed query can read
     * it.
     */
    private DateBean[] days;

    private long userId;
    private long courseId;
    private long teacherUid;
    private String playUrl;

    private int selectedPeriod;
    private int selectedDayIndex;

    /**
     * Last tab that held focus in each row, so vertical D-pad moves land back on it; null means
     * fall back to the row's first tab.
     */
    private View focusedPeriodTab;
    private View focusedHourTab;
    private View focusedDayTab;

    /**
     * The teacher profile, rating and audio are taken only from the first successful reply; later
     * replies update just the hours.
     */
    private boolean firstLoad = true;

    private HandlerThread playerThread;
    private Handler playerHandler;
    /**
     * Runs on the main looper; message 3 is the debounced day query posted by the day tabs.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // Reads selectedDayIndex when the message is delivered, so it queries the most
                    // recently focused day.
                    queryDay(days[selectedDayIndex]);
                    break;
            }
        }

    };

    public static void launch(Context context, Bundle bundle) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        findViews();
        initDayTabs();
        initPeriodTabs();
        initPlayer();
        readExtras();
    }

    private void findViews() {
        headerImage = findViewById(R.id.header_image);
        teacherName = findViewById(R.id.name);
        ratingBar = findViewById(R.id.rating_bar);
        noHourHint = findViewById(R.id.no_hour_hint);
        // The layers at indexes 0 and 2 of the rating bar's progress drawable are tinted white and
        // yellow.
        LayerDrawable layerDrawable = (LayerDrawable) ratingBar.getProgressDrawable();
        layerDrawable.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
        layerDrawable.getDrawable(0).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        introduceText = findViewById(R.id.introduce);
        hourList = findViewById(R.id.hour_list);
        hourScroll = findViewById(R.id.hour);
        monthText = findViewById(R.id.month);
        bookButton = findViewById(R.id.btn_book);
        playButton = findViewById(R.id.btn_play);
        bookButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Up from the book button goes to the remembered hour tab, or the first one, or to
                // the period row when there are no hours; any other key falls through to default
                // handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (hourTabs.size() > 0) {
                        if (focusedHourTab == null) {
                            focusedHourTab = hourTabs.get(0);
                        }
                        focusedHourTab.requestFocus();
                        return true;
                    } else if (focusedPeriodTab != null) {
                        focusedPeriodTab.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });
        bookButton.setOnClickListener(this);
    }

    /**
     * Playback runs on its own looper thread; message 1 starts it and is posted only after a reply
     * carries a non-empty audio URL.
     */
    private void initPlayer() {
        playerThread = new HandlerThread("Player");
        playerThread.start();
        playerHandler = new Handler(playerThread.getLooper()) {
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 1:
                        // playUrl was assigned in the reply handler before message 1 was sent, so
                        // it is set by the time this runs.
                        MediaPlayerManager.getInstance().playUri(BookDetailActivity.this, playUrl);
                        MediaPlayerManager.getInstance().addListener(BookDetailActivity.this);
                        // The button's animation belongs to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((AnimationDrawable) playButton.getDrawable()).start();
                            }
                        });
                        break;
                }
            }
        };
    }

    private void initDayTabs() {
        LinearLayout dayList = findViewById(R.id.day_list);
        days = CalendarUtils.getNextTwoWeeks();
        monthText.setText(String.format(getResources().getString(R.string.unit_month), days[0].getMonth()));

        for (int i = 0; i < days.length; i++) {
            CheckableTab tab = new CheckableTab(this);
            tab.setText(String.valueOf(days[i].getDay()));
            tab.setIndex(i);
            tab.setTextColor(getResources().getColor(R.color.textColor_purple));
            // A 0 width with weight 1 gives each day tab an equal share of the row.
            tab.setTextSize(DensityUtil.spToPx(this, 13.0F));
            tab.setCheckedBg(R.drawable.bg_gradient);
            tab.setBackground(getResources().getDrawable(R.drawable.sl_book_day_tab));
            tab.resetState();
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
            tab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        // Each focus cancels the pending query and re-posts it for 500 ms, so
                        // sweeping across three day tabs inside half a second sends one query, for
                        // the last tab.
                        uiHandler.removeMessages(3);
                        focusedDayTab = view;
                        int index = ((CheckableTab) view).getIndex();
                        selectedDayIndex = index;
                        monthText.setText(String.format(getResources().getString(R.string.unit_month), days[index].getMonth()));
                        // Only the focused day is checked and drawn in white; all others are
                        // unchecked and purple, so buildSelectedTime finds at most one checked
                        // day.
                        for (int i = 0; i < dayTabs.size(); i++) {
                            boolean selected = (index == i);
                            CheckableTab tab = dayTabs.get(i);
                            tab.setCheckState(selected);
                            if (selected) {
                                tab.setTextColor(getResources().getColor(R.color.textColor_white));
                            } else {
                                tab.setTextColor(getResources().getColor(R.color.textColor_purple));
                            }
                        }
                        uiHandler.sendEmptyMessageDelayed(3, 500);
                    }
                }
            });

            tab.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            // Down leaves the day row for the remembered period tab, morning if
                            // none yet.
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                if (focusedPeriodTab == null) {
                                    focusedPeriodTab = periodTabs.get(0);
                                }
                                focusedPeriodTab.requestFocus();
                                return true;
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                CheckableTab tab = (CheckableTab) view;
                                // Right on the last day is consumed so focus cannot leave the row
                                // past its end.
                                if (tab.getIndex() == days.length - 1) {
                                    return true;
                                }
                                break;
                        }
                    }
                    return false;
                }
            });

            dayList.addView(tab, lp);
            dayTabs.add(tab);
        }
    }

    private void initPeriodTabs() {
        addSlots(morningSlots, TimeSlots.morning);
        addSlots(afternoonSlots, TimeSlots.afternoon);
        addSlots(nightSlots, TimeSlots.night);
        for (int i = 0; i < periodIds.length; i++) {
            CheckableTab tab = findViewById(periodIds[i]);
            tab.setIndex(i);
            // Morning starts checked and remembered, so the first focus on it does not trigger
            // selectPeriod.
            if (i == 0) {
                tab.setCheckState(true);
                focusedPeriodTab = tab;
            }

            tab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        CheckableTab tab = (CheckableTab) view;
                        int index = tab.getIndex();
                        for (int j = 0; j < periodTabs.size(); j++) {
                            periodTabs.get(j).setCheckState(index == j);
                        }
                        // The hour row is rebuilt only when focus moves to a different period;
                        // re-focusing the remembered one keeps the current hour row.
                        if (focusedPeriodTab != view) {
                            selectPeriod(view.getId());
                        }
                        focusedPeriodTab = view;
                    }
                }
            });

            tab.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_UP:
                                if (focusedDayTab == null) {
                                    focusedDayTab = dayTabs.get(0);
                                }
                                focusedDayTab.requestFocus();
                                return true;
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                // Down goes to the remembered or first hour tab, or straight to
                                // the book button when the hour row is empty.
                                if (focusedHourTab == null && !hourTabs.isEmpty()) {
                                    focusedHourTab = hourTabs.get(0);
                                }
                                if (focusedHourTab != null) {
                                    focusedHourTab.requestFocus();
                                } else {
                                    bookButton.requestFocus();
                                }
                                return true;
                        }
                    }
                    return false;
                }
            });
            periodTabs.add(tab);
        }
        // availableSlots is still empty here, so this only clears the hour row.
        showHourSlots(0);
    }

    private void addSlots(List<String> dest, String[] src) {
        dest.addAll(Arrays.asList(src));
    }

    private void readExtras() {
        Intent data = getIntent();
        // Missing extras read as 0, and any 0 skips the first query, leaving the screen empty
        // until a day tab gets focus.
        userId = data.getLongExtra("uid", 0);
        courseId = data.getLongExtra("coid", 0);
        teacherUid = data.getLongExtra("tuid", 0);
        Logger.debug("User：uid=" + userId + ",coid= " + courseId + ",tuid= " + teacherUid);
        if (userId != 0 && courseId != 0 && teacherUid != 0) {
            queryDay(days[0]);
        }
    }

    private void queryDay(DateBean day) {
        // The query date is year-month-day joined with dashes from the DateBean text getters, e.g.
        // YYYY-MM-DD.
        String time = day.getYear() + "-" + day.getMonthText() + "-" + day.getDayText();
        Logger.debug("开始查询老师该天可用时间段:" + "time=" + time + "," + "uid=" + userId + "," + "coid=" + courseId + "," + "tuid=" + teacherUid);
        requestSchedule(time);
    }

    private void requestSchedule(final String time) {
        AccountApi.getInstance().getTeacherDetail(userId, courseId, teacherUid, time, new ApiCallbacks.TeacherTimeCallback() {
            @Override
            public void onTimeLoaded(TeacherTimeBean timeBean) {
                if (firstLoad) {
                    TeacherTimeBean.TeacherInfoBean bean = timeBean.getTeacherInfo();
                    ImageLoader.loadAvatar(BookDetailActivity.this, bean.getTutorPic(), bean.getSex(), headerImage);
                    teacherName.setText(bean.getFullName());
                    introduceText.setText(bean.getProfile());
                    playUrl = bean.getMp3File();
                    String score = bean.getScore();
                    try {
                        float scoreFloat = Float.parseFloat(score);
                        ratingBar.setRating(scoreFloat);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        ratingBar.setRating(0);
                    }
                    if (!TextUtils.isEmpty(playUrl)) {
                        // Audio starts one second after the profile is shown, on the player
                        // thread.
                        playerHandler.sendEmptyMessageDelayed(1, 1000);
                    }

                    firstLoad = false;
                }

                List<TeacherTimeBean.TimeBean> timeList = timeBean.getTime();
                if (!timeList.isEmpty()) {
                    noHourHint.setVisibility(View.INVISIBLE);
                    String firstTimeSlot = timeList.get(0).getHour();
                    // The period is chosen from the first returned hour: "09:30" gives 9 and
                    // morning (0), "14:00" gives 14 and afternoon (1), and 19 or later gives night
                    // (2).
                    int firstHour = Integer.valueOf(firstTimeSlot.split(":")[0]);
                    if (firstHour < 13) {
                        selectedPeriod = 0;
                    } else if (firstHour < 19) {
                        selectedPeriod = 1;
                    } else {
                        selectedPeriod = 2;
                    }
                    // The chosen period is remembered without requesting focus, so moving onto
                    // that tab later does not rebuild the hour row.
                    focusedPeriodTab = periodTabs.get(selectedPeriod);
                    for (CheckableTab tab : periodTabs) {
                        if (tab.getIndex() == selectedPeriod) {
                            tab.setCheckState(true);
                        } else {
                            tab.setCheckState(false);
                        }
                    }

                    // The previous day's hours are replaced, not merged.
                    availableSlots.clear();
                    for (int i = 0; i < timeList.size(); i++) {
                        TeacherTimeBean.TimeBean slot = timeList.get(i);
                        availableSlots.add(slot.getHour());
                    }

                    showHourSlots(selectedPeriod);
                } else {
                    // With no hours the period choice is kept, the hour row is emptied and the
                    // hint is shown.
                    availableSlots.clear();
                    showHourSlots(selectedPeriod);
                    noHourHint.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String errMessage) {
                ToastUtil.showToast(BookDetailActivity.this, getResources().getString(R.string.get_data_failed));
            }
        });
    }

    /**
     * Maps a period tab's view id to its index; any other id leaves the hour row and
     * selectedPeriod unchanged.
     */
    private void selectPeriod(int viewId) {
        switch (viewId) {
            case R.id.morning:
                showHourSlots(0);
                selectedPeriod = 0;
                break;
            case R.id.afternoon:
                showHourSlots(1);
                selectedPeriod = 1;
                break;
            case R.id.night:
                showHourSlots(2);
                selectedPeriod = 2;
                break;
        }
    }

    private void showHourSlots(int index) {
        // The old hour views are about to be removed, so a remembered reference to one would be
        // stale.
        focusedHourTab = null;
        hourList.removeAllViews();
        hourTabs.clear();
        if (availableSlots.isEmpty()) {
            Logger.debug("当前时间段该老师无可用时间");
            return;
        }
        Logger.debug("老师所有时间：" + availableSlots.toString());

        // Copying before retainAll keeps availableSlots intact for other periods; the result keeps
        // server order and matches by string equality, e.g. ["09:00","14:00"] filtered for
        // afternoon keeps "14:00" only if TimeSlots.afternoon contains exactly "14:00".
        displayedSlots = new ArrayList<>(availableSlots);
        switch (index) {
            case 0:
                displayedSlots.retainAll(morningSlots);
                break;
            case 1:
                displayedSlots.retainAll(afternoonSlots);
                break;
            case 2:
                displayedSlots.retainAll(nightSlots);
                break;
        }
        Logger.debug("当前展示时间：" + displayedSlots.toString());

        // Returns the scroll to the start so the newly built first tab is visible.
        hourScroll.smoothScrollTo(0, 0);
        for (int i = 0; i < displayedSlots.size(); i++) {
            CheckableTab tab = new CheckableTab(this);
            tab.setText(displayedSlots.get(i));
            tab.setIndex(i);
            tab.setTextSize(DensityUtil.spToPx(this, 13.0F));
            tab.setCheckedBg(R.drawable.bg_gradient);
            tab.setNormalBg(R.drawable.bg_gray_stroke);
            tab.resetState();
            // The first hour starts checked, so booking without moving into the row uses the first
            // displayed hour.
            if (i == 0) {
                tab.setCheckState(true);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) DensityUtil.dpToPx(this, 60.0F), (int) DensityUtil.dpToPx(this, 30.0F));
            // A start margin only from the second tab on puts the 14 dp gap between tabs, not
            // before the first.
            if (i > 0) {
                lp.setMarginStart((int) DensityUtil.dpToPx(this, 14.0F));
            }
            // Down from any hour tab goes to the book button.
            tab.setNextFocusDownId(R.id.btn_book);
            tab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        focusedHourTab = view;
                        int index = ((CheckableTab) view).getIndex();
                        // Only the focused hour is checked, which fixes the hour buildSelectedTime
                        // reads.
                        for (int j = 0; j < hourTabs.size(); j++) {
                            hourTabs.get(j).setCheckState(index == j);
                        }
                    }
                }
            });
            tab.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_UP:
                                // Up from an hour tab returns to the remembered period tab,
                                // morning if none.
                                if (focusedPeriodTab == null) {
                                    focusedPeriodTab = periodTabs.get(0);
                                }
                                focusedPeriodTab.requestFocus();
                                return true;
                        }
                    }
                    return false;
                }
            });
            hourList.addView(tab, lp);
            hourTabs.add(tab);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_book:
                // An empty hour row means nothing can be booked, so a toast is shown instead of
                // the dialog.
                if (hourTabs.isEmpty()) {
                    Logger.debug("当前无可用时间，无法约课");
                    ToastUtil.showToast(this, getResources().getString(R.string.book_failed_no_time_selected));
                } else {
                    confirmBooking();
                }
                break;
        }
    }

    private void confirmBooking() {
        // The time is built once and captured, so the dialog text and the booking request use the
        // same string even if focus changes meanwhile.
        final String time = buildSelectedTime();
        Logger.debug("time = " + time);
        Logger.debug("uid =" + userId + ", " + "coid =" + courseId + ", " + "tuid =" + teacherUid);
        DialogUtils.showConfirmDialog(this, String.valueOf(teacherName.getText()), time, new DialogUtils.ConfirmListener() {
            @Override
            public void onConfirm() {
                bookTime(time);
            }
        });
    }

    private void bookTime(final String time) {
        // Sends the same ids as the schedule query, the built time and a fixed argument of 3.
        AccountApi.getInstance().book(userId, courseId, teacherUid, time, 3, new ApiCallbacks.SimpleCallback() {
            @Override
            public void onSuccess() {
                DialogUtils.showResultDialog(BookDetailActivity.this, String.valueOf(teacherName.getText()), time, new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // After the result dialog is confirmed, the current day is queried again
                        // so the hour row reflects the new booking.
                        DateBean day = days[selectedDayIndex];
                        String date = day.getYear() + "-" + day.getMonthText() + "-" + day.getDayText();
                        requestSchedule(date);
                    }
                });
            }

            @Override
            public void onError(String errMessage) {
                ToastUtil.showToast(BookDetailActivity.this, errMessage);
            }
        });
    }

    /**
     * Builds "year-month-day hour" from the checked day tab and the checked hour tab, e.g.
     * "YYYY-MM-DD HH:MM"; if none is checked in a row, that part stays empty.
     */
    private String buildSelectedTime() {
        String year = "";
        for (CheckableTab tab : dayTabs) {
            if (tab.isChecked()) {
                year = days[tab.getIndex()].getYear();
                break;
            }
        }

        String date = "";
        for (CheckableTab tab : dayTabs) {
            if (tab.isChecked()) {
                DateBean day = days[tab.getIndex()];
                date = day.getMonthText() + "-" + day.getDayText();
                break;
            }
        }

        String hour = "";
        for (CheckableTab tab : hourTabs) {
            if (tab.isChecked()) {
                // The hour tab's index points into displayedSlots, which showHourSlots built with
                // the same tabs.
                hour = displayedSlots.get(tab.getIndex());
                break;
            }
        }
        return year + "-" + date + " " + hour;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback is stopped and the listener removed before the animation is stopped, so no
        // later callback restarts it.
        MediaPlayerManager.getInstance().stop();
        MediaPlayerManager.getInstance().removeListener(this);
        onFinished();
        // Pending day queries and playback starts are dropped before the player thread's looper is
        // quit.
        uiHandler.removeCallbacksAndMessages(null);
        playerHandler.removeCallbacksAndMessages(null);
        playerThread.quit();
    }

    /**
     * Called both by the player, on its own thread, and from onStop; it only stops the animation
     * when it is running, on the UI thread.
     */
    @Override
    public void onFinished() {
        // The drawable is touched only on the UI thread, and stop is called only if the animation
        // is running.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable animation = (AnimationDrawable) playButton.getDrawable();
                if (animation.isRunning()) {
                    animation.stop();
                }
            }
        });
    }
}
