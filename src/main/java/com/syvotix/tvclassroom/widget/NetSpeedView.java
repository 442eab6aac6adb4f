/*
 * Speedometer view that measures download speed with a SpeedTester, moving a needle and a number
 * as samples arrive, then derives an upload figure from the average download speed. startTest
 * checks the network first and, without one, reports zero speeds at once. A run goes through
 * startDownloadTest, the tester's progress and finish callbacks, startUploadTest, and finally the
 * result listener 3 seconds later. stopTest cancels the tester and any pending report, and its
 * stopped flag keeps a late finish from going on to the upload step.
 */
package com.syvotix.tvclassroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvotix.tvclassroom.R;
import com.syvotix.tvclassroom.common.Logger;
import com.syvotix.tvclassroom.common.NetworkUtil;
import com.syvotix.tvclassroom.common.ToastUtil;
import com.syvotix.tvclassroom.download.SpeedTester;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的网速仪表View
 */
public class NetSpeedView extends RelativeLayout {

    private TextView curSpeedView;
    private ImageView pointerView;
    private OnSpeedResultListener resultListener;
    // 保存每次下载测试更新的网速实时数据，方便求平均网速
    private List<Float> speedSamples = new ArrayList<>();
    private SpeedTester speedTester;
    private float downloadSpeed;
    private float uploadSpeed;
    /**
     * Set by stopTest and cleared by startTest; checked at the start of the upload step.
     */
    private boolean stopped;
    /**
     * Needle angle in degrees for zero speed, equal to the bottom of the first band in
     * setPointerDegrees.
     */
    private final int startAngle = -30;
    public interface OnSpeedResultListener {
        void onResult(float downloadSpeed, float uploadSpeed);
    }

    public NetSpeedView(Context context) {
        this(context, null);
    }

    public NetSpeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetSpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.custom_net_speed_view, this, true);
        curSpeedView = findViewById(R.id.cur_speed);
        pointerView = findViewById(R.id.pointer);
    }

    /**
     * 修改文字网速数值
     */
    private void setSpeed(float speed) {
        // Negative values become 0; at 0 the default text shows and the needle jumps to the start
        // angle without animation.
        if (speed <= 0) { speed = 0; }
        if (speed == 0) {
            curSpeedView.setText(R.string.speed_default);
            pointerView.setRotation(startAngle);
        } else {
            // Other values show with two decimals, e.g. 3.14159 is shown as 3.14.
            String result = new DecimalFormat("0.00").format(speed);
            curSpeedView.setText(result);
            setPointerDegrees(speed);
        }
    }

    /**
     * 网速对应的指针角度：分段线性映射，每段30度，从-30度起，100及以上为210度
     */
    private void setPointerDegrees(float speed) {
        float degrees;
        // Eight bands each span 30 degrees: 7.5 falls in 5 to 10 and gives 30 + 2.5 / 5 × 30 = 45
        // degrees, 0.5 gives -15, and 100 or more pins the needle at 210.
        if (speed >= 0 && speed < 1) {
            degrees = -30 + (speed - 0) / (1 - 0) * 30;
        } else if (speed >= 1 && speed < 5) {
            degrees = 0 + (speed - 1) / (5 - 1) * 30;
        } else if (speed >= 5 && speed < 10) {
            degrees = 30 + (speed - 5) / (10 - 5) * 30;
        } else if (speed >= 10 && speed < 20) {
            degrees = 60 + (speed - 10) / (20 - 10) * 30;
        } else if (speed >= 20 && speed < 30) {
            degrees = 90 + (speed - 20) / (30 - 20) * 30;
        } else if (speed >= 30 && speed < 50) {
            degrees = 120 + (speed - 30) / (50 - 30) * 30;
        } else if (speed >= 50 && speed < 75) {
            degrees = 150 + (speed - 50) / (75 - 50) * 30;
        } else if (speed >= 75 && speed < 100) {
            degrees = 180 + (speed - 75) / (100 - 75) * 30;
        } else {
            degrees = 210;
        }
        // Animated over one second; a new value starts a fresh rotation animation from the
        // needle's current angle.
        pointerView.animate().rotation(degrees).setDuration(1000).start();
    }

    public void startTest() {
        Logger.debug("开始测速");
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(getContext());
        if (!isNetworkAvailable) {
            ToastUtil.showToast(getContext(),
                    getContext().getResources().getString(R.string.network_disconnect));
            // The listener receives 0 and 0 before the needle resets, and no tester is started.
            if (resultListener != null) {
                resultListener.onResult(0, 0);
            }
            setSpeed(0);
            return;
        }
        stopped = false;
        // Drops a report still pending from a previous run so it cannot fire during this one.
        removeCallbacks(reportResultTask);
        startDownloadTest();
    }

    public void stopTest() {
        Logger.debug("停止测速");
        if (speedTester != null) {
            speedTester.cancel();
            speedTester.release();
        }
        removeCallbacks(reportResultTask);
        stopped = true;
    }

    public void setResultListener(OnSpeedResultListener listener) {
        this.resultListener = listener;
    }

    private void startDownloadTest() {
        // An earlier tester is cancelled and released before a new one is created.
        if (speedTester != null) {
            speedTester.cancel();
            speedTester.release();
        }
        speedTester = new SpeedTester();
        // Samples are cleared for each run so the average covers only this test.
        speedSamples.clear();
        speedTester.setCallback(new SpeedTester.Callback() {
            @Override
            public void onProgress(float speed) {
                setSpeed(speed);
                speedSamples.add(speed);
            }

            @Override
            public void onFinished() {
                // 下载测试完成，计算平均下载网速
                float sum = 0;
                for (Float sample : speedSamples) {
                    sum += sample;
                }
                // Plain mean of all progress samples, e.g. samples 4, 6 and 8 average to 6.
                downloadSpeed = sum / speedSamples.size();
                startUploadTest();
            }
        });
        // The address comes from a JVM system property when it is set, otherwise from the built-in
        // default.
        speedTester.startTest(System.getProperty("tvclassroom.speedtest.url", "https://speedtest.example/TV/TestDownLoadSpeed.aspx"));
    }

    /**
     * 上传网速由下载网速模拟
     */
    private void startUploadTest() {
        if (stopped) { return; }
        Logger.debug("开始上传测试");
        // 上传网速约为下载网速的2分之1到3分之1
        uploadSpeed = (float) (downloadSpeed / (1.3 * Math.random() + 2));
        setSpeed(uploadSpeed);
        Logger.debug("test upload = " + uploadSpeed);
        // The result is reported 3 s later, after the needle shows the upload value; stopTest and
        // startTest both remove this callback.
        postDelayed(reportResultTask, 3000);
    }

    private Runnable reportResultTask = new Runnable() {
        @Override
        public void run() {
            if (resultListener != null) {
                // Reports the stored download average and derived upload value; nothing is
                // reported without a listener.
                resultListener.onResult(downloadSpeed, uploadSpeed);
            }
        }
    };
}
