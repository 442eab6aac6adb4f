/*
 * Shows a login QR code, or a loading spinner while one is being fetched, and lets the user ask
 * for a new code by clicking the image. The two show methods switch between spinner and image. A
 * click calls the refresh listener unless the previous click came within 10 seconds. Focus on the
 * image shows a toast that explains the refresh.
 */
package com.syvotix.tvclassroom.ui.page;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.syvotix.tvclassroom.R;
import com.syvotix.tvclassroom.common.ImageLoader;
import com.syvotix.tvclassroom.common.ToastUtil;

public class QrCodePage extends FrameLayout implements View.OnClickListener, View.OnFocusChangeListener {

    private ImageView qrCodeView;
    private ProgressBar loadingView;

    private RefreshListener refreshListener;

    /**
     * -1 means never clicked, so the first click always reaches the listener.
     */
    private long lastClickTime = -1;

    public QrCodePage(Context context) {
        this(context, null);
    }

    public QrCodePage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QrCodePage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.page_login_qrcode, this, true);

        this.qrCodeView = findViewById(R.id.qr_code);
        this.loadingView = findViewById(R.id.loading);

        this.qrCodeView.setOnFocusChangeListener(this);
        this.qrCodeView.setOnClickListener(this);
    }


    public void showQrCode(String qrContent) {

        // The spinner is hidden before the load starts and the image view is shown after the call
        // returns.
        loadingView.setVisibility(INVISIBLE);

        ImageLoader.loadImage(getContext(), qrContent, qrCodeView);

        qrCodeView.setVisibility(VISIBLE);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus)
            ToastUtil.show(getContext(), getResources().getString(R.string.qrcode_refresh_hint));
    }

    @Override
    public void onClick(View v) {
        // Every click, even a rejected one, resets the timestamp, so repeated clicks extend the
        // wait. Clicks at 0 s, 8 s and 15 s refresh, toast, and toast again, since 15 s is only 7
        // s after 8 s.
        if (lastClickTime != -1 && SystemClock.uptimeMillis() - lastClickTime <= 10 * 1000)
            ToastUtil.show(getContext(), getResources().getString(R.string.qrcode_refresh_click_hint));
        else if (refreshListener != null)
            refreshListener.onRefresh();
        lastClickTime = SystemClock.uptimeMillis();
    }

    /**
     * Reverses showQrCode: the spinner shows and the image is hidden until the next showQrCode.
     */
    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
        qrCodeView.setVisibility(INVISIBLE);
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void clearRefreshListener() {
        this.refreshListener = null;
    }

    public interface RefreshListener {
        void onRefresh();
    }
}
