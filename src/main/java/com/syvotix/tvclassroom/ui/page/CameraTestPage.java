/*
 * Runs the camera test step. It opens camera 0, falling back to the front camera, and previews it
 * on a SurfaceView, or shows a disconnected overlay when the device reports no camera. Both the
 * surface callbacks and the open button lead to openCamera, which starts a preview only while
 * surfaceReady is true. The next button releases the camera, reports item 3 as passed only if a
 * camera exists and a preview has started, then moves the controller to item 4. Detaching from the
 * window also releases the camera.
 */
package com.syvotix.tvclassroom.ui.page;

import android.content.Context;
import android.hardware.Camera;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvotix.tvclassroom.R;
import com.syvotix.tvclassroom.common.Logger;
import com.syvotix.tvclassroom.common.ToastUtil;
import com.syvotix.tvclassroom.widget.OnItemStateListener;

import java.io.IOException;

/**
 * 摄像头测试界面
 */
public class CameraTestPage extends RelativeLayout implements SurfaceHolder.Callback, View.OnClickListener {
    private OnItemStateListener stepController;

    private Camera camera;
    private Button openCameraButton;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    private TextView connectStateText;
    private ImageView cameraImage;
    private TextView connectHintText;
    private View disconnectOverlay;

    /**
     * Only the first surfaceCreated tries to open the camera automatically. Later surface
     * creations only give a camera the page holds its preview again; opening is left to the
     * button.
     */
    private boolean firstConnect = true;
    /**
     * Preview can start only once the surface exists, and stops with it. Until then, openCamera
     * shows the disconnected UI.
     */
    private boolean surfaceReady;
    /**
     * Set true only after a preview starts, and set false when opening or previewing fails.
     * Releasing the camera does not clear it.
     */
    private boolean cameraOpened = false;
    private boolean autoFocus = true;

    /**
     * Uptime of the last accepted click on the open button. The initial -1 lets the first click
     * through.
     */
    private long lastOpenClickTime = -1;

    public CameraTestPage(Context context) {
        this(context, null);
    }

    public CameraTestPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraTestPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is attached to this page, so the findViewById calls below find its children.
        LayoutInflater.from(context).inflate(R.layout.page_camera_test, this, true);
        openCameraButton = findViewById(R.id.btn_open_camera);
        Button nextButton = findViewById(R.id.btn_next);
        surfaceView = findViewById(R.id.surface_view);
        disconnectOverlay = findViewById(R.id.camera_overlay);
        connectStateText = findViewById(R.id.connect_state);
        connectHintText = findViewById(R.id.connect_hint);
        cameraImage = findViewById(R.id.image_camera);

        surfaceHolder = surfaceView.getHolder();
        // This callback drives surfaceReady and the automatic open on the first surface creation.
        surfaceHolder.addCallback(this);

        openCameraButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    public void setStepController(OnItemStateListener stepController) {
        this.stepController = stepController;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoFocus) {
            openCameraButton.requestFocus();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once detached, the page holds no camera. Nothing reopens it on reattach, so the next
        // open comes from the button.
        releaseCamera();
    }

    /**
     * 显示或隐藏界面上的断开连接视图，并对应显示不同的布局
     *
     * @param show true显示断开连接视图，false显示预览画面
     */
    private void showDisconnectOverlay(boolean show) {
        Logger.debug("-->showDisconnectOverlay:" + show);
        if (show) {
            disconnectOverlay.setVisibility(View.VISIBLE);
            surfaceView.setVisibility(View.INVISIBLE);
        } else {
            disconnectOverlay.setVisibility(View.INVISIBLE);
            surfaceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示未连接摄像头时的界面ui
     */
    private void showDisconnectUi() {
        cameraImage.setImageResource(R.drawable.ic_camera_disconnect);
        connectStateText.setText(getResources().getString(R.string.disconnect));
        connectHintText.setText(getResources().getString(R.string.hint_disconnect));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_open_camera:
                // Clicks within 2000 ms of the last accepted one are ignored. For example, clicks
                // at 5000 and 6500 ms uptime give one open, and a click at 7100 ms is handled.
                if (SystemClock.uptimeMillis() - lastOpenClickTime < 2000) {
                    return;
                }
                lastOpenClickTime = SystemClock.uptimeMillis();
                if (camera != null) {
                    Logger.debug("已经打开了摄像头，不做任何操作");
                    return;
                }
                if (Camera.getNumberOfCameras() > 0) {
                    Logger.debug("摄像头已连接");
                    showDisconnectOverlay(false);
                    openCamera();
                } else {
                    Logger.debug("摄像头未连接");
                    releaseCamera();
                    showDisconnectUi();
                    showDisconnectOverlay(true);
                }
                break;
            case R.id.btn_next:
                releaseCamera();
                if (stepController != null) {
                    // The result needs both a camera present now and a preview that started
                    // earlier. The release above runs even when no controller is set.
                    boolean pass = Camera.getNumberOfCameras() > 0 && cameraOpened;
                    stepController.onItemToggled(3, pass);
                    stepController.onItemChanged(4, true);
                }
                break;
            default:
                break;
        }
    }

    private void openCamera() {
        Logger.debug("打开摄像头");
        if (camera == null) {
            try {
                // If open(0) throws, the catch runs. The front-camera fallback is tried only when
                // open(0) returns null.
                camera = Camera.open(0);
                if (camera == null) {
                    camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.debug("-->open failed");
                camera = null;
                ToastUtil.showLong(getContext(), getResources().getString(R.string.camera_connect_failed));
                cameraOpened = false;
            }
            // Without a ready surface, the camera is kept without a preview and the disconnected
            // text is set. A later surfaceCreated then releases it and opens it again on the new
            // surface.
            if (camera != null && surfaceReady) {
                Logger.debug("-->open");
                try {
                    camera.setPreviewDisplay(surfaceHolder);
                    // An orientation of 0 leaves the preview unrotated.
                    camera.setDisplayOrientation(0);
                    camera.startPreview();
                    Logger.debug("-->startPreview");
                    cameraOpened = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    cameraOpened = false;
                }
            } else {
                // 摄像头未打开或预览界面未就绪时显示未连接的界面
                showDisconnectUi();
            }
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            Logger.debug("-->releaseCamera");
            // The preview callback is cleared and the preview stopped before release. Setting
            // camera to null lets openCamera open it again.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.lock();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.debug("surfaceCreated");
        surfaceReady = true;
        int numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras <= 0) {
            Logger.debug("numberOfCameras <= 0");
            // 未连接摄像头时显示未连接页面
            showDisconnectUi();
            showDisconnectOverlay(true);
            // The first-time flag is cleared even without a camera, so a camera that appears later
            // is not opened automatically.
            firstConnect = false;
        } else if (firstConnect) {
            // 首次进行摄像头测试时，如果摄像头已连接，默认打开摄像头
            Logger.debug("初次已连接摄像头，默认尝试打开");
            openCamera();
            firstConnect = false;
        } else if (camera != null) {
            // A camera opened while the surface was away gets its preview on the new surface.
            releaseCamera();
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared here. The camera stays held, and the next surfaceCreated moves
        // its preview to the new surface.
        surfaceReady = false;
    }
}
