/*
 * Runs the network speed test step around a NetSpeedView. Start disables itself, hides Next and
 * starts the test. The view's result callback shows both speeds, re-enables Start and shows Next.
 * It also tells the step controller whether item 0 passed. Next stops any running test and reports
 * item 1 as changed, and detaching also stops the test.
 */
package com.syvotix.tvclassroom.ui.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvotix.tvclassroom.R;
import com.syvotix.tvclassroom.common.Logger;
import com.syvotix.tvclassroom.widget.NetSpeedView;
import com.syvotix.tvclassroom.widget.OnItemStateListener;

import java.text.DecimalFormat;

public class NetSpeedPage extends RelativeLayout implements View.OnClickListener, NetSpeedView.OnSpeedResultListener {

    private TextView downloadResultView;
    private TextView uploadResultView;
    private Button startButton;
    private Button nextButton;
    private NetSpeedView speedView;
    private OnItemStateListener stepController;

    /**
     * True by default; when false, focusStartButton does nothing.
     */
    private boolean autoFocus = true;

    public NetSpeedPage(Context context) {
        this(context, null);
    }

    public NetSpeedPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetSpeedPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.page_net_speed_test, this, true);
        this.speedView = findViewById(R.id.net_speed_view);
        this.startButton = findViewById(R.id.btn_start);
        this.nextButton = findViewById(R.id.btn_next);
        this.uploadResultView = findViewById(R.id.result_upload);
        this.downloadResultView = findViewById(R.id.result_download);

        this.startButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.speedView.setResultListener(this);

        nextButton.setVisibility(INVISIBLE);
    }

    public void setStepController(OnItemStateListener stepController) {
        this.stepController = stepController;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug("--->stopTest");
        // Stops a test still running when the page leaves the window.
        speedView.stopTest();
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public void focusStartButton() {
        if (autoFocus)
            startButton.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Stops any running test before moving on to item 1.
                speedView.stopTest();
                if (stepController != null)
                    stepController.onItemChanged(1, true);
                break;
            case R.id.btn_start:
                // Start stays disabled and Next hidden until onResult arrives, so this page starts
                // one test at a time.
                startButton.setText(R.string.speed_testing);
                startButton.setEnabled(false);
                nextButton.setVisibility(INVISIBLE);
                speedView.startTest();
                break;
        }
    }

    @Override
    public void onResult(float download, float upload) {
        startButton.setText(R.string.start_speed_test);
        nextButton.setVisibility(VISIBLE);

        DecimalFormat format = new DecimalFormat("0.00");
        // Values above zero get two decimals and anything else shows as 0: download 3.5 and upload
        // 0 display as 3.50M and 0M.
        String downloadSpeed = download > 0 ? format.format(download) : "0";
        String uploadSpeed = upload > 0 ? format.format(upload) : "0";

        downloadResultView.setText(String.format("%sM", downloadSpeed));
        uploadResultView.setText(String.format("%sM", uploadSpeed));

        startButton.setEnabled(true);
        if (stepController == null)
            return;
        // Item 0 passes only when both speeds are above zero; the example above reports false.
        if (download > 0 && upload > 0)
            stepController.onItemToggled(0,true);
        else
            stepController.onItemToggled(0,false);
    }
}
