/*
 * Shows toasts: show and its aliases showToast, showHint and showTip use LENGTH_SHORT, while
 * showLong and showLongToast use LENGTH_LONG.
 */
package com.syvotix.tvclassroom.common;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具：show 系列为短提示，showLong 系列为长提示
 */
public class ToastUtil {

    /**
     * Toast needs a thread with a Looper, normally the main thread.
     */
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showHint(Context context, String text) {
        show(context, text);
    }

    public static void showTip(Context context, String text) {
        show(context, text);
    }

    public static void showLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(Context context, String text) {
        showLong(context, text);
    }
}
