/*
 * Runs the login screen with three tabs: QR code, message and register. Each tab has a page built
 * on first use and shown in a shared container. The QR flow creates a login id from Build.ID and
 * the current time, requests a QR code for it, then polls the login result with the Base64 form of
 * the id once a second. The polls and QR retries go through the main-looper handler, message 1 for
 * a poll and 2 for a QR retry. A login from a poll, or from the message or register pages through
 * onLoginSucceeded, ends in handleLoginSuccess. That method stops the handler, saves the user,
 * opens the home screen and finishes. onDestroy clears the active flag so network answers arriving
 * later are ignored.
 */
package com.syvotix.tvclassroom.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.syvotix.tvclassroom.R;
import com.syvotix.tvclassroom.base.BaseActivity;
import com.syvotix.tvclassroom.common.Logger;
import com.syvotix.tvclassroom.common.ToastUtil;
import com.syvotix.tvclassroom.device.Permissions;
import com.syvotix.tvclassroom.download.AccountApi;
import com.syvotix.tvclassroom.download.ApiCallbacks;
import com.syvotix.tvclassroom.model.UserBean;
import com.syvotix.tvclassroom.ui.page.MessagePage;
import com.syvotix.tvclassroom.ui.page.OnLoginStateListener;
import com.syvotix.tvclassroom.ui.page.QrCodePage;
import com.syvotix.tvclassroom.ui.page.RegisterPage;
import com.syvotix.tvclassroom.widget.LoginTab;
import com.dangbei.euthenia.manager.DangbeiAdManager;
import com.dangbei.euthenia.manager.OnAdDisplayListenerAdapter;
import com.dangbei.euthenia.ui.IAdContainer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * 登录页面
 */

public class LoginActivity extends BaseActivity implements OnLoginStateListener {
    /**
     * Copies params into the intent as extras, and a null Bundle adds none.
     */
    public static void start(Context context, Bundle params) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (params != null) {
            intent.putExtras(params);
        }
        context.startActivity(intent);
    }

    /**
     * Holds only the page of the focused tab; switchTab empties it before adding one.
     */
    private FrameLayout contentLayout;
    private QrCodePage qrCodePage;
    private MessagePage messagePage;
    private RegisterPage registerPage;

    /**
     * The order here sets each tab's index, 0 to 2, which the focus listener uses to check exactly
     * one tab.
     */
    private int[] tabIds = new int[]{
            R.id.tab_qrcode,
            R.id.tab_message,
            R.id.tab_register
    };
    private ArrayList<LoginTab> tabs = new ArrayList<>();
    /**
     * The login id lives in a ThreadLocal, so initLoginId and refreshQrCode, which write it, and
     * requestQrCode and pollLoginState, which read it, see the same id only when they run on the
     * same thread.
     */
    private ThreadLocal<String> loginIdHolder = new ThreadLocal<>();
    private View lastFocusedTab;
    /**
     * Set to false in onDestroy; every network callback returns at once when it is false, so
     * nothing is scheduled or shown after the screen is gone.
     */
    private boolean active = true;
    /**
     * Set by refreshQrCode so that only the answer to a manual refresh shows the "refreshed"
     * toast.
     */
    private boolean qrRefreshPending = false;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                pollLoginState();
            } else if (msg.what == 2) {
                requestQrCode();
            }
        }
    };
    private View.OnKeyListener tabKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Right on the message or register tab moves focus into that page's last focused view
            // and consumes the key even when the page is not built yet; other keys and the QR tab
            // keep default focus handling.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                switch (v.getId()) {
                    case R.id.tab_message:
                        if (messagePage != null) {
                            messagePage.getLastFocused().requestFocus();
                        }
                        return true;
                    case R.id.tab_register:
                        if (registerPage != null) {
                            registerPage.getLastFocused().requestFocus();
                        }
                        return true;
                }
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initTabs();
        checkPermissions();
        initLoginId();
    }

    private void initTabs() {
        contentLayout = findViewById(R.id.content_page);
        for (int i = 0; i < tabIds.length; i++) {
            // setIndex(i) ties each tab to its position in tabIds, which the focus listener
            // compares against.
            LoginTab tab = findViewById(tabIds[i]);
            tab.setIndex(i);
            tab.setOnKeyListener(tabKeyListener);
            tabs.add(tab);

            tab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        int focusedIndex = ((LoginTab) v).getIndex();
                        for (int j = 0; j < tabs.size(); j++) {
                            tabs.get(j).setCheckState(focusedIndex == j);
                        }

                        // The page switches only when focus reaches a different tab;
                        // lastFocusedTab starts null, so the first focused tab always builds its
                        // page.
                        if (lastFocusedTab != v) {
                            switchTab(v.getId());
                        }
                        lastFocusedTab = v;
                    }
                }
            });
        }
    }

    /**
     * 请求相关权限
     */
    private void checkPermissions() {
        // Same permission request as the home screen: only when a permission is missing, with
        // request code 0.
        if (!EasyPermissions.hasPermissions(this, Permissions.permissions)) {
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 0, Permissions.permissions)
                    .setRationale(R.string.permission_rationale)
                    .build());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 获取loginid
     */
    private void initLoginId() {
        // A new id, Build.ID plus "_" plus the current milliseconds, is made only when none is
        // held; the QR request below always runs.
        if (TextUtils.isEmpty(loginIdHolder.get())) {
            String uniqueId = Build.ID + "_" + System.currentTimeMillis();
            loginIdHolder.set(uniqueId);
            Logger.debug("原始 id =" + uniqueId);
            Logger.debug("base64 id =" + encodeBase64(uniqueId));
        }
        requestQrCode();
    }

    /**
     * 请求二维码
     */
    private void requestQrCode() {
        // The QR code is requested with the raw id. On success the QR page is built if the tab has
        // not shown it yet, the code is displayed and the first poll is queued.
        AccountApi.getInstance().getWechatQrCode(loginIdHolder.get(), new ApiCallbacks.MessageCallback() {
            @Override
            public void onSuccess(String qrCodeUrl) {
                if (!active) return;
                if (qrCodePage == null) {
                    qrCodePage = new QrCodePage(LoginActivity.this);
                }
                qrCodePage.showQrCode(qrCodeUrl);
                // The first login poll runs 1.5 s after a QR code is shown. A poll already queued
                // is dropped, so a refresh keeps a single poll loop.
                handler.removeMessages(1);
                handler.sendMessageDelayed(handler.obtainMessage(1), 1500);
                if (qrRefreshPending) {
                    ToastUtil.showLongToast(LoginActivity.this, getResources().getString(R.string.qrcode_is_refreshed));
                    qrRefreshPending = false;
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!active) return;
                // A failed QR request is retried after 1 s, dropping any retry already queued so
                // only one is pending.
                handler.removeMessages(2);
                handler.sendMessageDelayed(handler.obtainMessage(2), 1000);
            }
        });
    }

    /**
     * 轮询登录状态
     */
    private void pollLoginState() {
        String loginId = loginIdHolder.get();
        // Without an id the poll loop stops here and nothing is rescheduled.
        if (TextUtils.isEmpty(loginId)) return;

        // The result is asked for with the Base64 form of the id, while requestQrCode sends the
        // raw id.
        loginId = encodeBase64(loginId);
        AccountApi.getInstance().getWechatQrCodeLoginResult(loginId, new ApiCallbacks.UserCallback() {
            @Override
            public void onUserLoaded(UserBean user) {
                if (!active) return;
                ToastUtil.showToast(LoginActivity.this, getResources().getString(R.string.hint_login_success));
                handleLoginSuccess(user);
            }

            @Override
            public void onError(String msg) {
                if (!active) return;
                // Login is not confirmed yet, so poll again after 1 s, in place of any poll
                // already queued.
                handler.removeMessages(1);
                handler.sendMessageDelayed(handler.obtainMessage(1), 1000);
            }
        });
    }

    private String encodeBase64(String origin) {
        // getBytes uses the platform default charset, and Base64.DEFAULT output may contain line
        // breaks, so the result can differ from a no-wrap encoding of the same id.
        byte[] bytes = origin.getBytes();
        bytes = Base64.encode(bytes, Base64.DEFAULT);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * 切换tab
     */
    private void switchTab(int id) {
        // Pages are kept in fields and only detached here, so each one keeps its state when the
        // user returns to its tab.
        contentLayout.removeAllViews();
        switch (id) {
            case R.id.tab_qrcode:
                if (qrCodePage == null) {
                    qrCodePage = new QrCodePage(this);
                }
                // The page may have been built by the first QR answer, so the listener is set here.
                qrCodePage.setRefreshListener(new QrCodePage.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshQrCode();
                    }
                });
                contentLayout.addView(qrCodePage);
                break;
            case R.id.tab_message:
                if (messagePage == null) {
                    // The message and register pages report a login through onLoginSucceeded,
                    // which leads to the same handleLoginSuccess as a QR poll.
                    messagePage = new MessagePage(this);
                    messagePage.setOnLoginStateListener(this);
                }
                contentLayout.addView(messagePage);
                break;
            case R.id.tab_register:
                if (registerPage == null) {
                    registerPage = new RegisterPage(this);
                    registerPage.setOnLoginStateListener(this);
                }
                contentLayout.addView(registerPage);
                break;
            default:break;
        }
    }

    /**
     * 刷新二维码
     */
    private void refreshQrCode() {
        // Does nothing before the QR page exists. Otherwise it shows the loading state, replaces
        // the id and requests a new code; the poll reads the holder on every run, so later polls
        // use the new id.
        if (qrCodePage != null) {
            qrRefreshPending = true;
            qrCodePage.showLoading();
            String uniqueId = Build.ID + "_" + System.currentTimeMillis();
            loginIdHolder.set(uniqueId);
            Logger.debug("刷新原始 id =" + uniqueId);
            Logger.debug("刷新base64 id =" + encodeBase64(uniqueId));
            requestQrCode();
        }
    }

    /**
     * 处理登录成功后续操作 :保存用户信息, 进入首页
     */
    private void handleLoginSuccess(UserBean user) {
        // Both pending messages are dropped first so no poll or QR retry runs after the user has
        // logged in.
        handler.removeMessages(1);
        handler.removeMessages(2);
        Logger.debug("登录成功: " + user);
        // The user is stored, then handed to HomeActivity under the "UserBean" key it reads;
        // finish removes the login screen so Back does not return to it.
        saveUser(user);
        Bundle params = new Bundle();
        params.putSerializable("UserBean", user);

        HomeActivity.start(this, params);
        finish();
    }

    private void saveUser(UserBean user) {
        // Writes five fields into the "user" preferences file, each through its own editor and
        // apply; the logout in SettingActivity clears this same file.
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        sharedPreferences.edit().putLong("uid", user.getUid()).apply();
        sharedPreferences.edit().putLong("coid", user.getCoid()).apply();
        sharedPreferences.edit().putBoolean("isVip", user.isVip()).apply();
        sharedPreferences.edit().putString("userAccount", user.getUserAccount()).apply();
        sharedPreferences.edit().putString("ip", user.getIp()).apply();

    }

    @Override
    protected void onDestroy() {
        // The flag is cleared first so callbacks that land during or after teardown return early;
        // then queued messages are removed and the page listeners are detached before the pages
        // are dropped.
        active = false;
        handler.removeCallbacksAndMessages(null);
        Logger.debug("release pages");
        contentLayout.removeAllViews();
        if (qrCodePage != null) {
            qrCodePage.clearRefreshListener();
            qrCodePage = null;
        }
        if (messagePage != null) {
            messagePage.clearLoginStateListener();
            messagePage = null;
        }
        if (registerPage != null) {
            registerPage.clearLoginStateListener();
            registerPage = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLoginSucceeded(UserBean user) {
        // Called by the message and register pages; it takes the same exit path as a successful QR
        // poll.
        handleLoginSuccess(user);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Same exit-ad handling as the home screen: Back or Escape opens the ad, and the screen
        // closes when the ad finishes or fails.
        if (!DangbeiAdManager.getInstance().isExitOrSplashShowing()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)) {
                IAdContainer adContainer = DangbeiAdManager.getInstance().createExitAdContainer(LoginActivity.this);
                if (adContainer != null) {
                    Logger.debug("");
                    adContainer.setOnAdDisplayListener(new OnAdDisplayListenerAdapter() {
                        @Override
                        public void onTriggered() {
                            Logger.debug("");
                        }

                        @Override
                        public void onSkipped() {
                            Logger.debug("");
                        }

                        @Override
                        public void onFinished() {
                            Logger.debug("");
                            finish();
                        }

                        @Override
                        public void onClosed() {
                            Logger.debug("");
                        }

                        @Override
                        public void onTerminated() {
                            Logger.debug("");
                        }

                        @Override
                        public void onFailed(Throwable throwable) {
                            super.onFailed(throwable);
                            Logger.debug(throwable + "");
                            finish();
                        }
                    });
                    adContainer.open();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
