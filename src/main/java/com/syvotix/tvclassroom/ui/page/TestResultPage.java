/*
 * Shows four pass/fail rows, for speed, hearphone, mic and camera, that fade in one after another
 * when the page is built. Callers fill in each row through its setter once that test finishes, and
 * SettingResultView.setState holds the shown state.
 */
package com.syvotix.tvclassroom.ui.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.syvotix.tvclassroom.R;
import com.syvotix.tvclassroom.widget.SettingResultView;

/** 电视测试结果界面 */
public class TestResultPage extends LinearLayout {
    private SettingResultView speedResultView;
    private SettingResultView hearphoneResultView;
    private SettingResultView micResultView;
    private SettingResultView cameraResultView;

    public TestResultPage(Context context) {
        this(context, null);
    }

    public TestResultPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TestResultPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.page_test_result, this, true);
        speedResultView = findViewById(R.id.result_speed);
        hearphoneResultView = findViewById(R.id.result_hearphone);
        micResultView = findViewById(R.id.result_mic);
        cameraResultView = findViewById(R.id.result_camera);
        // The animation is started only from the constructor, so it plays once per page instance.
        playEntranceAnimation();
    }

    /** 结果条目入场动画 */
    private void playEntranceAnimation() {
        // All rows start fully transparent so none is visible before its own delayed fade begins.
        speedResultView.setAlpha(0);
        hearphoneResultView.setAlpha(0);
        micResultView.setAlpha(0);
        cameraResultView.setAlpha(0);
        // Each row fades in over 800 ms with start delays stepping by 200 ms, from speed at 200 ms
        // to camera at 800 ms, so the last row is fully shown 1600 ms after start.
        speedResultView.animate().alpha(1).setDuration(800).setStartDelay(200).start();
        hearphoneResultView.animate().alpha(1).setDuration(800).setStartDelay(400).start();
        micResultView.animate().alpha(1).setDuration(800).setStartDelay(600).start();
        cameraResultView.animate().alpha(1).setDuration(800).setStartDelay(800).start();
    }

    /**
     * The flag is forwarded unchanged; the four setters are independent and can be called before
     * or after the fade-in.
     */
    public void setSpeedResult(boolean passed) {
        speedResultView.setState(passed);
    }

    public void setHearphoneResult(boolean passed) {
        hearphoneResultView.setState(passed);
    }

    public void setMicResult(boolean passed) {
        micResultView.setState(passed);
    }

    public void setCameraResult(boolean passed) {
        cameraResultView.setState(passed);
    }
}
