/*
 * Draws a filled, anti-aliased circle in a square view whose side comes from the height spec
 * alone. The colour is a hex string parsed into the paint; it starts with zero alpha, so nothing
 * shows until setColor gives a new colour and schedules a redraw.
 */
package com.zalnotra.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形
 */
public class CircleView extends View {

    /**
     * Parsed with Color.parseColor, which throws IllegalArgumentException for strings it does not
     * recognise.
     */
    String color="#00000000";
    /**
     * Side of the square from the last measure; onDraw uses it as the circle's bounding box.
     */
    private int diameter=8;
    private int measuredHeight=8;

    Paint paint;
    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The paint is created here, where every constructor leads.
        paint = new Paint();
        paint.setColor(Color.parseColor(color));
        paint.setStyle(Paint.Style.FILL);//实心
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A square as high as a fixed height; wrap_content or no limit takes the default 8 px.
        int size = resolveSize(8, heightMeasureSpec);
        // The width spec is ignored, so the view is always as wide as it is tall.
        this.setMeasuredDimension(size, size);
        this.diameter =this.getMeasuredWidth();
        this.measuredHeight = this.getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer halves: a 9 px side gives centre 4,4 and radius 4, leaving the last pixel row
        // and column empty.
        canvas.drawCircle(diameter/2,diameter/2,diameter/2, paint);
    }

    /**
     * 设置颜色
     * @param color
     */
    public void setColor(String color){
        this.color=color;
        this.paint.setColor(Color.parseColor(this.color));
        // postInvalidate may be called from any thread; the new colour shows on the next draw.
        this.postInvalidate();
    }
}
