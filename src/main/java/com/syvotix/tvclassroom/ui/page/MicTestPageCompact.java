/*
 * Runs the same microphone check as the deprecated page, but drives the shared AudioRecorder
 * directly from the click instead of through a HandlerThread. Each accepted press alternates
 * between recording raw PCM into a cache file and stopping to play it back. After the first
 * playback the pass and failed buttons report to the step controller. Detaching releases the
 * recorder.
 */
package com.syvotix.tvclassroom.ui.page;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvotix.tvclassroom.R;
import com.syvotix.tvclassroom.common.AudioRecorder;
import com.syvotix.tvclassroom.common.Logger;
import com.syvotix.tvclassroom.common.ToastUtil;
import com.airbnb.lottie.LottieAnimationView;

public class MicTestPageCompact extends BaseMicTestPage implements View.OnClickListener {

    /**
     * A PCM file in the app cache directory, overwritten on every recording.
     */
    private final String outputPath = getContext().getCacheDir() + "/test.pcm";
    private LottieAnimationView animationView;
    private Button recordButton;
    private Button passButton;
    private Button failedButton;
    private TextView hintView;

    private boolean recording;
    private long lastRecordClickTime = -1;

    public MicTestPageCompact(Context context) {
        this(context, null);
    }

    public MicTestPageCompact(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicTestPageCompact(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // animationView exists only below Android P, which matches the same check before
        // playAnimation in onClick.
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


        // Up is always consumed, and down is consumed while the pass button is hidden, so focus
        // stays on the record button until a playback has happened.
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
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoFocus)
            recordButton.requestFocus();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The only cleanup here is releasing the shared AudioRecorder; this page creates no thread
        // or handler of its own.
        AudioRecorder.getInstance().release();
        Logger.debug("release camera and mic");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pass:
                // Both result buttons call onItemToggled for item 2 with the outcome, then
                // onItemChanged(3, true), and only when a step controller is set.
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
                // Same 3000 ms gap between accepted presses, measured from the last accepted one
                // because a rejected press returns before the timestamp is updated.
                if (SystemClock.uptimeMillis() - lastRecordClickTime < 3000) {
                    ToastUtil.show(getContext(), getContext().getResources().getString(R.string.record_hint));
                    return;
                }
                lastRecordClickTime = SystemClock.uptimeMillis();

                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
                    if (!animationView.isAnimating())
                        animationView.playAnimation();
                }

                // The first accepted press starts recording into outputPath; the next one stops it
                // and plays it back through stopAndPlay, then shows the result buttons.
                if (!recording) {
                    recordButton.setText(R.string.start_play);
                    AudioRecorder.getInstance().startRecording(getContext(), outputPath);
                    hintView.setVisibility(VISIBLE);
                    hintView.setText(R.string.recording);
                    recording = true;
                } else {
                    recordButton.setText(R.string.start_record);
                    AudioRecorder.getInstance().stopAndPlay();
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
