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
     * Starts fully transparent, with alpha 00.
     */
    String color="#00000000";
    private int diameter=8;
    private int measuredHeight=8;

    Paint paint;
    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The paint is created here, the constructor used when inflating from XML.
        paint = new Paint();
        paint.setColor(Color.parseColor(color));
        paint.setStyle(Paint.Style.FILL);//实心
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.setMeasuredDimension(heightMeasureSpec, heightMeasureSpec);
        // The diameter follows the measured width.
        this.diameter =this.getMeasuredWidth();
        this.measuredHeight = this.getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centre and radius use integer halves. For example, a diameter of 9 gives centre (4,4)
        // and radius 4.
        canvas.drawCircle(diameter/2,diameter/2,diameter/2, paint);
    }

    /**
     * 设置颜色
     * @param color
     */
    public void setColor(String color){
        // Must be a string Color.parseColor accepts, otherwise it throws IllegalArgumentException.
        this.color=color;
        this.paint.setColor(Color.parseColor(this.color));
        this.postInvalidate();
    }
}
