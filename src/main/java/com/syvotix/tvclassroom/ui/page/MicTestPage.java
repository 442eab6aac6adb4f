/*
 * Runs the microphone check step on the record-then-play-back pattern. Each accepted press of the
 * record button alternates between recording into a cache file and playing that file back. The
 * media calls run on a background HandlerThread and are driven by message 2 (record) and message 1
 * (play). After the first playback the pass and failed buttons appear and report the outcome to
 * the inherited step controller. Detaching stops recorder and player and ends the thread.
 */
package com.syvotix.tvclassroom.ui.page;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvotix.tvclassroom.R;
import com.syvotix.tvclassroom.common.Logger;
import com.syvotix.tvclassroom.common.MediaPlayerManager;
import com.syvotix.tvclassroom.common.MediaRecorderManager;
import com.syvotix.tvclassroom.common.ToastUtil;
import com.airbnb.lottie.LottieAnimationView;

@Deprecated
public class MicTestPage extends BaseMicTestPage implements View.OnClickListener {

    /**
     * Every recording overwrites this one file in the app cache directory, and both the record and
     * the play message use it.
     */
    private final String outputPath = getContext().getCacheDir() + "/test.aac";
    private LottieAnimationView animationView;
    private Button recordButton;
    private Button passButton;
    private Button failedButton;
    private TextView hintView;

    private HandlerThread playerThread;
    private Handler playerHandler;

    private boolean recording;
    private long lastRecordClickTime = -1;

    public MicTestPage(Context context) {
        this(context, null);
    }

    public MicTestPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicTestPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Below Android P the layout with the Lottie animation is used and its images come from
        // the images assets folder; from P on, animationView stays null, so each use of it repeats
        // this version check.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
            LayoutInflater.from(context).inflate(R.layout.page_mic_test, this, true);
            this.animationView = findViewById(R.id.animation_view);
            animationView.setImageAssetsFolder("images");
        } else
            LayoutInflater.from(context).inflate(R.layout.page_mic_test_android_p, this, true);

        this.recordButton = findViewById(R.id.btn_record);
        this.passButton = findViewById(R.id.btn_pass);
        this.failedButton = findViewById(R.id.btn_failed);
        this.hintView = findViewById(R.id.playing_hint);


        this.recordButton.setOnClickListener(this);
        this.passButton.setOnClickListener(this);
        this.failedButton.setOnClickListener(this);

        this.passButton.setVisibility(INVISIBLE);
        this.failedButton.setVisibility(INVISIBLE);


        // Keeps D-pad focus on the record button: up is always consumed, and down is consumed
        // until the pass button is shown after a playback; key-up events and other keys pass
        // through.
        this.recordButton.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
                        return true;
                    else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && passButton.getVisibility() != VISIBLE)
                        return true;
                    else
                        return false;
                } else
                    return false;
            }
        });

        // Recorder and player calls run on this background thread; one looper handles both
        // messages, so a record followed by a play runs in the order sent.
        playerThread = new HandlerThread("Player");
        playerThread.start();
        playerHandler = new Handler(playerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Play stops the recorder first, then plays the file it wrote; record stops any
                // playback first, then records into the same path.
                if (msg.what == 1/* play */) {
                    MediaRecorderManager.getInstance().stopRecording();
                    MediaPlayerManager.getInstance().playUri(getContext(), outputPath);
                } else if (msg.what == 2/* record */) {
                    MediaPlayerManager.getInstance().stop();
                    MediaRecorderManager.getInstance().startRecording(outputPath);
                }
            }
        };

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // autoFocus comes from the base page; when it is false, attaching leaves focus where it
        // is.
        if (autoFocus)
            recordButton.requestFocus();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops recorder and player directly, then drops queued messages and quits the thread, so
        // pending record or play messages never run.
        MediaRecorderManager.getInstance().stopRecording();
        MediaPlayerManager.getInstance().stop();
        playerHandler.removeCallbacksAndMessages(null);
        playerThread.quit();
        Logger.debug("release camera and mic");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Pass and failed both call onItemToggled for item 2 with the outcome, then
            // onItemChanged(3, true); without a step controller nothing happens.
            case R.id.btn_pass:
                if (stepController != null) {
                    Logger.debug("pass");
                    stepController.onItemToggled(2, true);
                    stepController.onItemChanged(3, true);
                }
                break;
            case R.id.btn_failed:
                if (stepController != null) {
                    Logger.debug("failed");
                    stepController.onItemToggled(2, false);
                    stepController.onItemChanged(3, true);
                }
                break;
            case R.id.btn_record:
                // Accepted presses must be at least 3000 ms apart. Rejected presses do not update
                // the timestamp: with a press accepted at 10,000 ms, one at 12,000 ms gets the
                // hint and one at 13,000 ms is accepted.
                if (SystemClock.uptimeMillis() - lastRecordClickTime < 3000) {
                    ToastUtil.show(getContext(), getContext().getResources().getString(R.string.record_hint));
                    return;
                }
                lastRecordClickTime = SystemClock.uptimeMillis();

                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
                    if (!animationView.isAnimating())
                        animationView.playAnimation();
                }

                // The flag alternates per accepted press. The first sends record and relabels the
                // button to play. The second sends play, shows the pass and failed buttons, and
                // relabels it to record.
                if (!recording) {
                    recordButton.setText(R.string.start_play);
                    playerHandler.sendEmptyMessage(2);
                    hintView.setVisibility(VISIBLE);
                    hintView.setText(R.string.recording);
                    recording = true;
                } else {
                    recordButton.setText(R.string.start_record);
                    playerHandler.sendEmptyMessage(1);
                    hintView.setVisibility(VISIBLE);
                    hintView.setText(R.string.playing);
                    passButton.setVisibility(VISIBLE);
                    failedButton.setVisibility(VISIBLE);
                    recording = false;
                }
                break;
        }
    }
}
