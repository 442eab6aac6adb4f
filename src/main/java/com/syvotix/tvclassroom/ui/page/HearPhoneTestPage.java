/*
 * Runs the earphone test step. The play button plays an asset sound on a dedicated player thread
 * and, below Android P, a Lottie animation, then reveals the pass and fail buttons. Pass or fail
 * reports the result for item 1 and moves the controller to item 2. Key handling on the play
 * button blocks D-pad up always, and blocks down until the result buttons appear. Detaching stops
 * playback, drops queued plays and quits the thread.
 */
package com.syvotix.tvclassroom.ui.page;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvotix.tvclassroom.R;
import com.syvotix.tvclassroom.common.MediaPlayerManager;
import com.syvotix.tvclassroom.widget.OnItemStateListener;
import com.airbnb.lottie.LottieAnimationView;

public class HearPhoneTestPage extends RelativeLayout implements View.OnClickListener {
    private LottieAnimationView lottieView;
    private OnItemStateListener stepController;
    private long lastPlayClickTime = -1;
    private boolean autoFocus = true;
    private TextView playingHint;
    private Button playButton;
    private Button passButton;
    private Button failedButton;
    /**
     * The thread is started in the constructor and quit on detach. Play requests are posted to it
     * through playerHandler, so the media calls run off the UI thread.
     */
    private HandlerThread playerThread;
    private Handler playerHandler;

    public HearPhoneTestPage(Context context) {
        this(context, null);
    }

    public HearPhoneTestPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HearPhoneTestPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Below Android P, the layout with the Lottie view is used and its images load from the
        // "images" assets folder. On P and later, lottieView stays null, so every use of it checks
        // the version first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            LayoutInflater.from(context).inflate(R.layout.page_hearphone_test, this, true);
            lottieView = findViewById(R.id.animation_view);
            lottieView.setImageAssetsFolder("images");
        } else {
            LayoutInflater.from(context).inflate(R.layout.page_hearphone_test_android_p, this, true);
        }
        playingHint = findViewById(R.id.playing_hint);
        playButton = findViewById(R.id.btn_play);
        playButton.setOnClickListener(this);
        passButton = findViewById(R.id.btn_pass);
        passButton.setOnClickListener(this);
        failedButton = findViewById(R.id.btn_failed);
        failedButton.setOnClickListener(this);
        passButton.setVisibility(INVISIBLE);
        failedButton.setVisibility(INVISIBLE);

        playButton.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes the key. Up never leaves the play button, and down is
                // let through only once the pass button is visible, which happens after the first
                // play.
                int action = event.getAction();
                if (action == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        if (passButton.getVisibility() != VISIBLE) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        // add media player handler thread
        playerThread = new HandlerThread("Player");
        playerThread.start();
        playerHandler = new Handler(playerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message 1 stops any current sound before playing the asset, so a second play
                // starts the sound over instead of overlapping it.
                if (msg.what == 1) {
                    MediaPlayerManager.getInstance().stop();
                    MediaPlayerManager.getInstance().playAsset(getContext(), "Syvotix.mp3");
                }
            }
        };
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoFocus) {
            playButton.requestFocus();
        }
    }

    public void setStepController(OnItemStateListener stepController) {
        this.stepController = stepController;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MediaPlayerManager.getInstance().stop();
        // Queued play messages are removed before the thread quits, so none run after detach.
        playerHandler.removeCallbacksAndMessages(null);
        playerThread.quit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_play:
                // The same 2000 ms throttle as the camera page. For example, presses at 1000 and
                // 2500 ms uptime give only one play.
                if (SystemClock.uptimeMillis() - lastPlayClickTime < 2000) {
                    return;
                }
                lastPlayClickTime = SystemClock.uptimeMillis();
                // The animation is started only when it is not already running.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && !lottieView.isAnimating()) {
                    lottieView.playAnimation();
                }
                playerHandler.sendEmptyMessage(1);
                passButton.setVisibility(VISIBLE);
                failedButton.setVisibility(VISIBLE);
                playingHint.setVisibility(VISIBLE);
                break;
            case R.id.btn_pass:
                if (stepController != null) {
                    // Pass and fail both move to item 2. They differ only in the result reported
                    // for item 1.
                    stepController.onItemToggled(1, true);
                    stepController.onItemChanged(2, true);
                }
                break;
            case R.id.btn_failed:
                if (stepController != null) {
                    stepController.onItemToggled(1, false);
                    stepController.onItemChanged(2, true);
                }
                break;
            default:
                break;
        }
    }
}
