/*
 * Keeps the application instance in a static field, hands it to ChannelUtils and tracks live
 * activities through lifecycle callbacks. Each activity is added when it is created and removed
 * when it is destroyed. logout uses that list to finish every tracked activity and then starts the
 * login screen in a fresh task.
 */
package com.syvotix.tvclassroom.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.syvotix.tvclassroom.common.ChannelUtils;
import com.syvotix.tvclassroom.ui.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：记录打开的页面，退出登录时关闭它们并回到登录页。
 */
public class TvApplication extends Application {

    private static TvApplication instance;

    private final List<Activity> activities = new ArrayList<>();

    /**
     * Returns null until onCreate has run.
     */
    public static TvApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ChannelUtils.setApplication(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * 关闭所有页面，在新任务中打开登录页
     */
    public void logout() {
        // Loops over a copy, so removals made by onActivityDestroyed can't change the list being
        // iterated.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK is required because the start comes from the application context, not from an
        // activity; CLEAR_TASK drops whatever the task still holds.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
