/*
 * Runs the settings screen with four tabs: device test, device recommend, feedback and logout.
 * When a tab gains focus it becomes the only checked tab. After a 150 ms pause the handler shows
 * that tab's fragment, which is created on first use and kept in a field. The three fragments are
 * saved into the instance state under their simple class names and restored and re-added when the
 * activity is recreated. The logout tab needs two clicks within 1500 ms, and the second click
 * clears the stored user and calls the application logout. An optional "setting_index" extra picks
 * which tab gets focus at start.
 */
package com.syvotix.tvclassroom.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.syvotix.tvclassroom.R;
import com.syvotix.tvclassroom.base.FragmentControlActivity;
import com.syvotix.tvclassroom.base.TvApplication;
import com.syvotix.tvclassroom.common.Logger;
import com.syvotix.tvclassroom.common.ToastUtil;
import com.syvotix.tvclassroom.ui.fragment.DeviceRecommendFragment;
import com.syvotix.tvclassroom.ui.fragment.DeviceTestFragment;
import com.syvotix.tvclassroom.ui.fragment.FeedbackFragment;
import com.syvotix.tvclassroom.widget.CheckableTab;

import java.util.ArrayList;

/**
 * 设置页面
 */

public class SettingActivity extends FragmentControlActivity {
    public static void start(Context context, Bundle params) {
        Intent intent = new Intent(context, SettingActivity.class);
        if (params != null) {
            intent.putExtras(params);
        }
        context.startActivity(intent);
    }

    /**
     * Order matters: index 0 starts checked, index 2 is the target of "index_qa", and the last
     * entry is treated as the logout tab.
     */
    private int[] tabIds = new int[]{
            R.id.tab_device_test,
            R.id.tab_device_recommend,
            R.id.tab_feedback,
            R.id.tab_logout
    };
    private ArrayList<CheckableTab> tabs = new ArrayList<>();
    private View lastFocusedTab;
    private Fragment deviceTestFragment;
    private Fragment deviceRecommendFragment;
    private Fragment feedbackFragment;
    /**
     * -1 means logout has not been clicked yet, so the next click only shows the hint.
     */
    private long lastLogoutClickTime = -1;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                switchFragment((int) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initTabs();
        // After recreation the saved fragments are fetched by the same keys onSaveInstanceState
        // used and passed to addFragment; a fragment never created comes back null.
        if (savedInstanceState != null) {
            Logger.debug("not init ,get cache fragment");
            deviceTestFragment = getSupportFragmentManager().getFragment(savedInstanceState, DeviceTestFragment.class.getSimpleName());
            deviceRecommendFragment = getSupportFragmentManager().getFragment(savedInstanceState, DeviceRecommendFragment.class.getSimpleName());
            feedbackFragment = getSupportFragmentManager().getFragment(savedInstanceState, FeedbackFragment.class.getSimpleName());
            addFragment(deviceTestFragment);
            addFragment(deviceRecommendFragment);
            addFragment(feedbackFragment);
        }
        String index = getIntent().getStringExtra("setting_index");
        // "index_test" focuses the device test tab and "index_qa" the feedback tab, and the focus
        // listener then shows the fragment; other values are ignored.
        if (!TextUtils.isEmpty(index)) {
            switch (index) {
                case "index_test":
                    tabs.get(0).requestFocus();
                    break;
                case "index_qa":
                    tabs.get(2).requestFocus();
                    break;
                default:break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Only fragments that were created are saved, each under its class's simple name, the key
        // onCreate reads back.
        if (deviceTestFragment != null) {
            getSupportFragmentManager().putFragment(outState, DeviceTestFragment.class.getSimpleName(), deviceTestFragment);

        }
        if (deviceRecommendFragment != null) {
            getSupportFragmentManager().putFragment(outState, DeviceRecommendFragment.class.getSimpleName(), deviceRecommendFragment);

        }
        if (feedbackFragment != null) {
            getSupportFragmentManager().putFragment(outState, FeedbackFragment.class.getSimpleName(), feedbackFragment);

        }
        super.onSaveInstanceState(outState);
        Logger.debug("--------->onSaveInstanceState");
    }

    private void initTabs() {
        for (int i = 0; i < tabIds.length; i++) {
            CheckableTab tab = findViewById(tabIds[i]);
            // Only the first tab is checked before any focus event, so one tab looks selected from
            // the start.
            if (i == 0) {
                tab.setCheckState(true);
            }
            tabs.add(tab);
            tab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        int focusedIndex = ((CheckableTab) v).getIndex();
                        for (int j = 0; j < tabs.size(); j++) {
                            tabs.get(j).setCheckState(focusedIndex == j);
                        }
                        // Each focus change cancels the pending switch and queues a new one 150 ms
                        // later, so moving quickly across tabs only shows the tab where focus
                        // settles.
                        if (lastFocusedTab != v) {
                            handler.removeMessages(2);
                            handler.sendMessageDelayed(handler.obtainMessage(2, v.getId()), 150);
                            lastFocusedTab = v;
                        }
                    }
                }
            });
        }
        tabs.get(tabIds.length - 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a click at time t shows the hint and stores t; another at t + 1000 ms
                // is within 1500 ms and logs out; one at t + 2000 ms only shows the hint again and
                // stores the new time.
                if (lastLogoutClickTime == -1 || System.currentTimeMillis() - lastLogoutClickTime > 1500) {
                    ToastUtil.showToast(SettingActivity.this, getResources().getString(R.string.hint_logout));
                    lastLogoutClickTime = System.currentTimeMillis();
                } else {
                    // 执行退出登录操作
                    getSharedPreferences("user", MODE_PRIVATE).edit().clear().apply();
                    // The "user" preferences file cleared just before holds what LoginActivity
                    // saved at login.
                    TvApplication.getInstance().logout();
                }
            }
        });
    }

    private void switchFragment(int id) {
        // The logout tab's id matches no case, so focusing it leaves the current fragment on
        // screen.
        switch (id) {
            case R.id.tab_device_test:
                if (deviceTestFragment == null) {
                    deviceTestFragment = DeviceTestFragment.newInstance();
                }
                showFragment(deviceTestFragment);
                break;
            case R.id.tab_device_recommend:
                if (deviceRecommendFragment == null) {
                    deviceRecommendFragment = DeviceRecommendFragment.newInstance();
                }
                showFragment(deviceRecommendFragment);
                break;
            case R.id.tab_feedback:
                if (feedbackFragment == null) {
                    feedbackFragment = FeedbackFragment.newInstance();
                }
                showFragment(feedbackFragment);

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued fragment switch so none is handled after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
