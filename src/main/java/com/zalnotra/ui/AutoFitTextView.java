/*
 * Keeps a one-line, top-aligned text view's font small enough for a line of text to fit the view's
 * height. At construction it copies the view's paint and records the starting text size. When the
 * text or the height changes, it starts again from that size and steps down one pixel at a time
 * until the paint's ascent-to-descent span fits the height less padding, stopping at a 2 px floor.
 * It then applies the size in sp.
 */
package com.zalnotra.ui;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import skin.support.widget.SkinCompatTextView;

public class AutoFitTextView extends SkinCompatTextView {

    /** 默认最小字体*/
    private float minTextSize = 2f;
    /**
     * Separate copy of the view's paint, used only for measuring, so trial sizes never change the
     * drawn text.
     */
    private Paint initPaint;
    /**
     * Starting size in pixels, taken once at construction; every fit restarts from here, so text
     * can grow back after it has shrunk.
     */
    private float defaultTextSize;


    public AutoFitTextView(Context context) {
        this(context, null);
    }

    public AutoFitTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setGravity(Gravity.TOP);
        this.setLines(1);
        initPaintAndDefaults();
    }


    private void initPaintAndDefaults() {
        initPaint = new TextPaint();
        initPaint.set(this.getPaint());
        defaultTextSize = this.getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before,
            int after) {
        // Before layout getHeight() is 0 and no fit happens; onSizeChanged covers the first real
        // height.
        fitTextToHeight(text.toString(), getHeight());
        super.onTextChanged(text, start, before, after);
    }

    private void fitTextToHeight(
            String text, int height) {
        if (height > 0) {
            // Example: height 40 with 4 px top and bottom padding gives a target of 30, because 2
            // px more is held back.
            int targetHeight = height
                    - this.getPaddingTop() - this.getPaddingBottom() - 2;

            float size = defaultTextSize;
            initPaint.setTextSize(size);

            // Span shrinks with each 1 px step; on reaching minTextSize the loop stops there even
            // if the line still overflows.
            while (initPaint.descent() - initPaint.ascent() > targetHeight) {
                size--;
                if (size <= minTextSize) {
                    size = minTextSize;
                    break;
                }
                initPaint.setTextSize(size);
            }

            // 设置字号
            this.setTextSize(convertPixelsToSp(this.getContext(), size));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a height change triggers a refit; width changes alone keep the current size.
        if (h != oldh) {
            fitTextToHeight(this.getText().toString(), h);
        }
    }


    /**
     * Undoes the scaledDensity factor that setTextSize(float) applies to sp, so the pixel size is
     * kept; 30 px at scaledDensity 2.0 gives 15 sp.
     */
    public static float convertPixelsToSp(Context context, float pxValue) {

        final float scale = context.getResources().getDisplayMetrics().scaledDensity;

        return pxValue / scale;
    }

}
