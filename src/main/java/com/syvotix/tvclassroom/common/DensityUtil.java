/*
 * Converts dp and sp to pixels through TypedValue.applyDimension with the context's display
 * metrics; dpToPx and toTextSize are plain aliases.
 */
package com.syvotix.tvclassroom.common;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp、sp 与像素的换算，按当前的屏幕密度
 */
public class DensityUtil {

    /**
     * Multiplies by the screen density: at density 2.0, 10 dp gives 20 px.
     */
    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * Uses the scaled density, so the result also follows the user's font-size setting.
     */
    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static float toTextSize(Context context, float sp) {
        return spToPx(context, sp);
    }
}
