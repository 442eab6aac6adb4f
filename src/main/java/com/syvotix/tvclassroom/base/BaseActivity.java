/*
 * Base activity that adapts the screen metrics before creation and reports each page's resume and
 * pause to the Umeng analytics agent.
 */
package com.syvotix.tvclassroom.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.syvotix.tvclassroom.common.ScreenAdapter;
import com.umeng.analytics.MobclickAgent;

/**
 * 页面基类：先按设计宽度适配屏幕，再由子类设置各自的布局；统计页面的显示与离开。
 */
@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so any layout a subclass sets afterwards is measured with
        // the adapted metrics.
        ScreenAdapter.adaptScreen(this, getApplication());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
