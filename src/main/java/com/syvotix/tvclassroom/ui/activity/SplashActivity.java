/*
 * Shows a splash ad when the ad manager can create a container, then routes the user after a
 * two-second delay based on what is stored in the "user" preferences. Only the listener's onFailed
 * and onFinished callbacks, or a missing container, call navigateNext; the other callbacks only
 * log. A stored uid and coid rebuild a UserBean that is handed to HomeActivity; otherwise
 * LoginActivity opens. The splash finishes in either case, and the back key is swallowed while it
 * is showing.
 */
package com.syvotix.tvclassroom.ui.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.syvotix.tvclassroom.common.Logger;
import com.syvotix.tvclassroom.model.UserBean;
import com.dangbei.euthenia.manager.DangbeiAdManager;
import com.dangbei.euthenia.manager.OnAdDisplayListenerAdapter;
import com.dangbei.euthenia.ui.IAdContainer;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null container means there is no ad to show, which the else branch below handles by
        // navigating at once.
        IAdContainer splashAdContainer = DangbeiAdManager.getInstance().createSplashAdContainer(this);
        Logger.debug("");
        if (splashAdContainer != null) {
            Logger.debug("");
            splashAdContainer.setOnAdDisplayListener(new OnAdDisplayListenerAdapter() {

                @Override
                public void onDisplaying() {
                    Logger.debug("");
                }

                @Override
                public void onFailed(Throwable throwable) {
                    super.onFailed(throwable);
                    Logger.debug(""+throwable);
                    // A failed ad still moves on, so the user is not left on the splash screen.
                    navigateNext();
                }

                @Override
                public void onFinished() {
                    Logger.debug("");
                    // 广告显示完毕
                    navigateNext();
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
                public void onSkipped() {
                    Logger.debug("");
                }

                @Override
                public void onTriggered() {
                    Logger.debug("");
                }
            });
            // Opening starts the ad display; from here, navigation waits for onFailed or
            // onFinished.
            splashAdContainer.open();
        } else {
            // 没有广告时直接进入下一页
            navigateNext();
        }
    }

    private void navigateNext() {
        // The next screen is chosen only after 2000 ms, whichever callback or branch triggered it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
                // -1 marks a missing id, and both ids must be present to count as logged in; for
                // example, uid 42 with coid -1 still goes to login.
                long uid = sp.getLong("uid", -1);
                long coid = sp.getLong("coid", -1);
                boolean isVip = sp.getBoolean("isVip", false);
                String userAccount = sp.getString("userAccount", "");
                String ip = sp.getString("ip", "");
                if (uid!=-1&&coid!=-1){
                    Bundle bundle = new Bundle();
                    UserBean userBean = new UserBean();
                    userBean.setUid(uid);
                    userBean.setCoid(coid);
                    userBean.setVip(isVip);
                    userBean.setUserAccount(userAccount);
                    userBean.setIp(ip);
                    // Stored as a Serializable under "UserBean", the same key StudyActivity reads
                    // its extra from.
                    bundle.putSerializable("UserBean", userBean);
                    HomeActivity.start(SplashActivity.this, bundle);
                }else {
                    LoginActivity.start(SplashActivity.this,null);
                }
                // Runs after either branch, so the splash does not stay in the back stack.
                finish();
            }
        }, 2000);

    }

    @Override protected void onResume() {
        super.onResume();
        // Paired with the onPause call below so the analytics agent can time this screen.
        MobclickAgent.onResume(this);
    }

    @Override protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 启动页要禁止返回键退回桌面
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consuming every back event here means the default back handling never closes the splash.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
