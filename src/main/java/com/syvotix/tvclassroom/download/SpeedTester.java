/*
 * Measures download speed by reading a URL on a pool thread and reporting megabytes per second
 * about every 1.5 seconds. The worker posts messages to a Handler, which calls the Callback with
 * each speed. It then sends one finish message whether the stream ended, 12 seconds passed, cancel
 * was called or an IOException occurred. The cancelled flag is shared between the caller and the
 * worker, and release drops any messages still queued.
 */
package com.syvotix.tvclassroom.download;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.syvotix.tvclassroom.common.Logger;
import com.syvotix.tvclassroom.common.ThreadPoolManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 测试TV网络下载速度
 */
public class SpeedTester {

    private Callback callback;
    private volatile boolean cancelled = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (callback != null) {
                        // msg.obj holds the boxed Float from obtainMessage(1, downloadSpeed),
                        // which the cast unboxes.
                        callback.onProgress((float) msg.obj);
                    }
                    break;
                case 2:
                    if (callback != null) {
                        callback.onFinished();
                    }
                    break;
            }
        }
    };

    /**
     * 开始速度测试
     *
     * @param url 下载地址
     */
    public void startTest(final String url) {
        // Clears the flag so a tester that was cancelled earlier can run again.
        cancelled = false;
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                measureSpeed(url);
            }
        });
    }

    /**
     * 计算网速
     * 每1500毫秒钟计算一次网速
     *
     * @param url 下载地址
     */
    private void measureSpeed(String url) {
        //已下载总大小
        long totalDownloaded = 0;
        //每隔1.5秒计算网速
        long timeSpan = 1500;
        //下载前时间
        long startTestTime;
        //两次计算网速时间点
        long calEndTime, calBeginTime;
        //两次计算网速中间下载大小
        long calDownloadSize = 0;

        InputStream inputStream = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            // A stalled download ends the test as a failed read instead of blocking for good.
            conn.setReadTimeout(10000);
            conn.connect();
            inputStream = conn.getInputStream();
            byte[] buffer = new byte[1024];
            int len;

            startTestTime = SystemClock.uptimeMillis();
            Logger.debug("startTestTime = " + startTestTime);
            calBeginTime = startTestTime;

            // Each read adds to the total. The speed check and the time limit run only after a
            // read returns, so a stalled stream ends through the read timeout instead.
            while ((len = inputStream.read(buffer)) != -1) {
                totalDownloaded += len;

                calEndTime = SystemClock.uptimeMillis();
                if (calEndTime - calBeginTime >= timeSpan) {
                    // calDownloadSize held the total at the previous report, so this gives the
                    // bytes read since then; after the report it is set to the new total.
                    calDownloadSize = totalDownloaded - calDownloadSize;
                    //当前网速
                    float downloadSpeed = calDownloadSize * 1.0f / 1024 / 1024 / ((calEndTime - calBeginTime) * 1.0f / 1000);
                    Logger.debug("瞬时平均速度 = " + downloadSpeed + "MB");
                    handler.sendMessage(handler.obtainMessage(1, downloadSpeed));
                    calDownloadSize = totalDownloaded;
                    calBeginTime = calEndTime;
                }

                //规定时间内未下载完成
                if (SystemClock.uptimeMillis() - startTestTime >= 12000 || cancelled) {
                    if (cancelled) {
                        Logger.debug("下载取消");
                    } else {
                        Logger.debug("下载超时");
                    }
                    break;
                }
            }

            Logger.debug("下载完成");
            // Sent alike for the stream ending, a timeout and a cancel, so the callback cannot
            // tell these cases apart.
            handler.sendMessage(handler.obtainMessage(2));
        } catch (IOException e) {
            e.printStackTrace();
            Logger.debug("下载异常");
            // A read or connection failure also ends with the finish message, so onFinished covers
            // errors too.
            handler.sendMessage(handler.obtainMessage(2));
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Takes effect on the worker's next loop pass, after the current read returns.
     */
    public void cancel(){
        Logger.debug("取消下载");
        cancelled = true;
    }

    public void release() {
        Logger.debug("release");
        // Only queued messages are removed; a worker that is still running keeps downloading and
        // may post more messages until it ends.
        handler.removeCallbacksAndMessages(null);
    }

    public interface Callback {
        /**
         * 下载进度
         *
         * @param downloadSpeed 每秒下载速度
         */
        void onProgress(float downloadSpeed);

        /**
         * 下载完成或者失败
         */
        void onFinished();
    }
}
