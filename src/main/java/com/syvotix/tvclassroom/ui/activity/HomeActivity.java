/*
 * Runs the home screen of the TV classroom app. It shows study and book tabs plus a settings
 * entry. onCreate picks a layout by Android version, wires focus and click handling, asks for
 * permissions, reads the logged-in UserBean from the launching intent, prepares an endless
 * rotation of the settings icon and starts an update check. Focus drives the visuals: focused tabs
 * play their Lottie animation, and the settings icon spins only while its container is not
 * focused. Clicks pass the UserBean on to the study or book screen. Back and Escape first try to
 * show an exit ad before the activity closes.
 */
package com.syvotix.tvclassroom.ui.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.syvotix.tvclassroom.R;
import com.syvotix.tvclassroom.base.BaseActivity;
import com.syvotix.tvclassroom.common.Logger;
import com.syvotix.tvclassroom.common.ToastUtil;
import com.syvotix.tvclassroom.device.Permissions;
import com.syvotix.tvclassroom.model.UserBean;
import com.airbnb.lottie.LottieAnimationView;
import com.dangbei.euthenia.manager.DangbeiAdManager;
import com.dangbei.euthenia.manager.OnAdDisplayListenerAdapter;
import com.dangbei.euthenia.ui.IAdContainer;
import com.dangbei.update.Update;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * 首页
 */

public class HomeActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Copies params into the intent as extras, and a null Bundle adds none; the "UserBean" extra
     * read by initUser arrives through here.
     */
    public static void start(Context context, Bundle params) {
        Intent intent = new Intent(context, HomeActivity.class);
        if (params != null) {
            intent.putExtras(params);
        }
        context.startActivity(intent);
    }

    private UserBean userBean;
    private View settingsView;
    private View settingsContainerView;
    private LottieAnimationView studyAnimView;
    private LottieAnimationView bookAnimView;
    private ValueAnimator rotateAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在此判断下android 系统版本
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Before Android P the layout with Lottie tab animations is used; from P on a separate
            // layout is loaded, and initViews then leaves the animation views null.
            setContentView(R.layout.activity_home);
            Logger.debug(Build.VERSION.SDK_INT + ", below android P");
        } else {
            setContentView(R.layout.activity_home_android_p);
            Logger.debug(Build.VERSION.SDK_INT + ", is android P");
        }
        // initViews must run first: the rotation listener writes to settingsView, and onResume and
        // onFocusChange read settingsContainerView, both of which it looks up.
        initViews();
        requestPermissions();
        initUser();
        initRotateAnimator();
        checkUpdate();

    }

    private void checkUpdate() {
        Update update = new Update(this, "YOUR_DANGBEI_UPDATE_KEY");
        update.startUpdate(false);
    }

    private void initViews() {
        View studyTab = findViewById(R.id.study);
        View bookTab = findViewById(R.id.book);
        settingsView = findViewById(R.id.settings);
        settingsContainerView = findViewById(R.id.settings_container);

        // The Lottie views are only looked up on the pre-P layout, matching the choice in
        // onCreate; their image frames come from the "images" asset folder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            studyAnimView = findViewById(R.id.study_anim_view);
            studyAnimView.setImageAssetsFolder("images");
            bookAnimView = findViewById(R.id.book_anim_view);
            bookAnimView.setImageAssetsFolder("images");
        }
        // Listeners are attached before studyTab.requestFocus, so the initial focus already goes
        // through onFocusChange and starts the study animation on pre-P devices.
        studyTab.setOnFocusChangeListener(this);
        bookTab.setOnFocusChangeListener(this);
        settingsContainerView.setOnFocusChangeListener(this);
        studyTab.setOnClickListener(this);
        bookTab.setOnClickListener(this);
        settingsContainerView.setOnClickListener(this);
        studyTab.requestFocus();
        // Both tabs fade to full opacity over 1000 ms, with the book tab starting 300 ms after the
        // study tab so they appear one after the other.
        studyTab.animate().alpha(1).setDuration(1000).start();
        bookTab.animate().alpha(1).setDuration(1000).setStartDelay(300).start();
    }

    private void initUser() {
        // Null when the activity was started without a "UserBean" extra; onClick checks for that
        // case.
        userBean = (UserBean) getIntent().getSerializableExtra("UserBean");
    }

    private void initRotateAnimator() {
        // One full turn from 0 to 360 degrees every 4000 ms at constant speed, restarting forever;
        // it is only configured here and is started by onResume and onFocusChange.
        rotateAnimator = ValueAnimator.ofFloat(0f, 360f);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                settingsView.setRotation((Float) animation.getAnimatedValue());
            }
        });
        rotateAnimator.setDuration(4000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    /**
     * 申请相应权限
     */
    private void requestPermissions() {
        // Asks only when at least one listed permission is missing, using request code 0; the
        // answer comes back through onRequestPermissionsResult.
        if (!EasyPermissions.hasPermissions(this, Permissions.permissions)) {
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 0, Permissions.permissions)
                    .setRationale(R.string.permission_rationale)
                    .build());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the result to EasyPermissions so it can report granted and denied permissions for
        // this request.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The icon is kept still while the settings container holds focus, the same rule
        // onFocusChange applies, so resuming with settings selected does not start the spin.
        if (!settingsContainerView.isFocused()) {
            rotateAnimator.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the rotation whenever the screen is paused; onResume decides whether to start it
        // again.
        rotateAnimator.end();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.study:
                // The animation views exist only before P, and the null check skips them
                // otherwise; losing focus pauses and rewinds to progress 0, so the next focus
                // plays from the first frame.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    if (studyAnimView != null) {
                        if (hasFocus) {
                            studyAnimView.playAnimation();
                        } else {
                            studyAnimView.pauseAnimation();
                            studyAnimView.setProgress(0);
                        }
                    }
                }
                break;
            case R.id.book:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    if (bookAnimView != null) {
                        if (hasFocus) {
                            bookAnimView.playAnimation();
                        } else {
                            bookAnimView.pauseAnimation();
                            bookAnimView.setProgress(0);
                        }
                    }
                }
                break;
            case R.id.settings_container:
                // The rotation is the reverse of the tab animations: the icon stands still while
                // its container is focused and spins when focus leaves it.
                if (hasFocus) {
                    // 停止旋转
                    rotateAnimator.end();
                } else {
                    // 持续旋转
                    rotateAnimator.start();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // With no user, the first click shows the re-login toast, stores an empty UserBean and
        // returns; because the field is no longer null, a later click goes on to the switch with
        // that empty bean.
        if (userBean == null) {
            userBean = new UserBean();
            ToastUtil.showLongToast(this, getResources().getString(R.string.re_login));
            return;
        }
        switch (v.getId()) {
            case R.id.study:
                // Study and book screens receive the user under the same "UserBean" key this
                // activity reads, while settings is started with no extras.
                Bundle studyParams = new Bundle();
                studyParams.putSerializable("UserBean", userBean);
                StudyActivity.start(this, studyParams);
                break;
            case R.id.book:
                Bundle bookParams = new Bundle();
                bookParams.putSerializable("UserBean", userBean);
                BookActivity.start(this, bookParams);
                break;
            case R.id.settings_container:
                SettingActivity.start(this, null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While no exit or splash ad is showing, a Back or Escape key-down opens an exit ad and
        // consumes the key. The activity then closes only when the ad finishes or fails. If no ad
        // container is returned, the key falls through to the default handling.
        if (!DangbeiAdManager.getInstance().isExitOrSplashShowing()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)) {
                IAdContainer adContainer = DangbeiAdManager.getInstance().createExitAdContainer(HomeActivity.this);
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
                            // A finished ad closes the home screen, completing the Back press.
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
                            // On failure the screen still closes, so Back never leaves the user
                            // stuck; skipped, closed and terminated callbacks only log.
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
