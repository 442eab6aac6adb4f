/*
 * Base activity for the app's screens. onCreate stores the activity as context, sets the subclass
 * layout and tints the status bar with the transparant color. It then registers with EventBus,
 * binds ButterKnife views and finally calls initData, so subclasses can use bound views there.
 * onDestroy undoes the EventBus registration, onResume and onPause forward to MobclickAgent, and
 * permission results for request code 1 are logged per denied permission.
 */
package com.syvotix.baselib.baseui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.syvotix.baselib.R;
import com.syvotix.baselib.model.MessageEvent;
import com.syvotix.baselib.utils.LogUtils;
import com.b.a.b_2;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {
    public Context context;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first because setStatusBarBackground builds its View from this field.
        context = this;
        LogUtils.log(new Object[]{"BaseActivity", "onCreate()" + getClass().getSimpleName()});
        setContentView(getLayoutId());
        // 1. 设置沉浸式状态栏
        if (Build.VERSION.SDK_INT >= 21) {
            // Only API 21 and up has setStatusBarColor; on 19 and 20 the branch below adds a plain
            // View sized to the status bar instead, and older versions keep the default bar.
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.transparant));
        } else if (Build.VERSION.SDK_INT >= 19) {
            ViewGroup contentLayout = (ViewGroup) this.findViewById(android.R.id.content);
            setStatusBarBackground(contentLayout, getResources().getColor(R.color.transparant));
        }

        // 3.EventBus注册绑定
        EventBus.getDefault().register(this);

        // 4.黄油刀绑定框架
        ButterKnife.bind(this);

        // 5. 主动请求数据(如果有)
        initData();

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Pairs with the register call in onCreate; without it EventBus would keep a reference to the
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        // 6.EventBus取消注册绑定
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 7.获取权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only request code 1 is inspected; any other code falls to default and skips super. A
        // denied permission is logged only while shouldShowRequestPermissionRationale is true,
        // meaning it was denied without choosing not to be asked again; e.g. results {GRANTED,
        // DENIED} log just the second permission.
        switch (requestCode) {
            case 1:
                for (int i = 0; i < grantResults.length; i++) {
                    // grantResults[i] 得到授权结果，由于是不同的权限所以需要循环得到每一个受权的结果
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        // 这里就得到权限申请的状态，是拒绝，还是拒绝并且不再提示
                        boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                        if (showRequestPermission) {
                            logMessage(permissions[i] + " 权限未申请");
                        }
                    }
                }
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

            default:
                break;
        }
    }

    /**
     * 8.为状态栏设置背景色
     */
    private void setStatusBarBackground(ViewGroup contentLayout, int color) {
        // The View is created and added only on the first call; later calls just recolour the same
        // View.
        if (statusBarView == null) {
            statusBarView = new View(context);
            contentLayout.addView(statusBarView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(context)));
        }
        statusBarView.setBackgroundColor(color);
    }

    private View statusBarView;

    private static int getStatusBarHeight(Context context) {
        // getIdentifier yields 0 when no such resource exists, and getDimensionPixelSize then
        // throws Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        int height = context.getResources().getDimensionPixelSize(resourceId);
        return height;
    }

    protected void logMessage(String message) {
        logAndToast(message, false);
    }

    protected void logAndToast(String message, boolean toast) {
        Log.i("BaseActivity", message);
        if (toast) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    public abstract int getLayoutId();

    protected void initData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
    }

    public void reportEvent(String eventId) {
        b_2.a(eventId);
    }

    public void dismissProgressDialog() {
        LogUtils.log(new Object[]{"BaseActivity", "------------dismissProgressDialog-------------"});
        // Dismisses only while the dialog is attached and resumed, using the state-loss-tolerant
        // dismiss so it does not throw after state is saved; the reference is cleared only in that
        // case.
        if (progressDialog != null && progressDialog.isAdded() && progressDialog.isResumed()) {
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }
    }

}
