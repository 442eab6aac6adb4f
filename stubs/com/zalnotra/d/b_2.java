/*
 * Stand-in for the live-classroom SDK's room entry (not served; it also needs video and a
 * whiteboard): a join with a serial and a password reports class begin, an empty serial the
 * "room does not exist" code 4007, an empty password the "password needed" code 4110. It prints
 * each join request. No video.
 */
package com.zalnotra.d;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

public class b_2 {

    /** Classroom host. */
    public static String a = "localhost";

    private static final b_2 INSTANCE = new b_2();

    private com.zalnotra.c.b_2 lifecycleListener;
    private com.zalnotra.c.a_2 joinListener;

    public static b_2 b() {
        return INSTANCE;
    }

    public void a(com.zalnotra.c.b_2 lifecycleListener, com.zalnotra.c.a_2 joinListener) {
        this.lifecycleListener = lifecycleListener;
        this.joinListener = joinListener;
    }

    /** Joins as a room server would answer: later, on the main thread. */
    public void a(Activity activity, Map<String, Object> params) {
        System.out.println("classroom join " + new TreeMap<>(params));
        final Object serial = params.get("serial");
        final Object password = params.get("password");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (serial == null || TextUtils.isEmpty(serial.toString())) {
                    if (joinListener != null) joinListener.a(4007);
                } else if (password == null || TextUtils.isEmpty(password.toString())) {
                    if (joinListener != null) joinListener.a(4110);
                } else if (lifecycleListener != null) {
                    lifecycleListener.a();
                }
            }
        });
    }
}
