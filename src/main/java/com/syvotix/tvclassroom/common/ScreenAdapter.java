/*
 * Rescales display density so a layout 960 dp wide fills the screen width, writing the new values
 * into both the application's and the activity's DisplayMetrics. The first call saves the original
 * density and scaled density, and registers a callback that re-reads the scaled density when the
 * configuration changes. Later calls reuse the saved values.
 */
package com.syvotix.tvclassroom.common;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * 适配
 */

public class ScreenAdapter {

    /**
     * Design width in dp that every screen width is mapped onto.
     */
    private static final int SCREEN_WIDTH = 960;
    private static float baseDensity;
    private static float baseScaledDensity;

    /**
     * 全局适配
     */
    public static void adaptScreen(Activity activity, final Application application) {
        final DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        // baseDensity is zero only before the first call, so the original values are saved, and
        // the callback registered, just once.
        if (baseDensity == 0) {
            baseDensity = metrics.density;
            baseScaledDensity = metrics.scaledDensity;
            application.registerComponentCallbacks(new ComponentCallbacks() {

                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale > 0) {
                        baseScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }

        //density
        float targetDensity = metrics.widthPixels * 1.0f / SCREEN_WIDTH;
        //fontsize  字体大小
        float targetScaleDensity = baseScaledDensity / baseDensity * targetDensity;
        // Example: a screen 1920 pixels wide gives density 2.0. With an original density of 1.5
        // and scaled density of 1.8 (font scale 1.2), the new scaled density is 1.8 / 1.5 × 2.0 =
        // 2.4, which keeps the font ratio, and densityDpi becomes 160 × 2.0 = 320.
        int targetDensityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * targetDensity);

        metrics.density = targetDensity;
        metrics.scaledDensity = targetScaleDensity;
        metrics.densityDpi = targetDensityDpi;

        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        displayMetrics.density = targetDensity;
        displayMetrics.scaledDensity = targetScaleDensity;
        displayMetrics.densityDpi = targetDensityDpi;
    }
}
