/*
 * A horizontal colour picker made of a swatch on the left showing the chosen colour and a strip of
 * 24 palette cells beside it. onMeasure turns the view size into one scale factor over a base
 * layout 8+19+8·n units wide and 39 high. It fills the cell, swatch and offset fields that the
 * cell helpers, onDraw and onTouchEvent all read. A press on the strip starts a selection, and
 * dragging moves it and shows an enlarged chip of the colour above the cell. Lifting the finger
 * hands the colour string to the listener.
 */
package com.zalnotra.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSelectorView extends View {

    private Context context;
    private Paint paint;
    private Path path;
    private RectF barRect;
    private RectF rect;
    private int viewHeight;
    private int viewWidth;
    private ColorSelectResultListener listener;


    /**
     * ARGB hex strings, parsed on every use; the first one becomes the view background at
     * construction.
     */
    private String backgroundColor = "#80160C30";
    private String translucentColor = "#4DFFFFFF";
    private String indicatorColor = "#FFFFFF";

    /**
     * Left-to-right order of the strip; a touch index maps straight into this array.
     */
    private String[] paletteColors = {"#000000","#9B9B9B", "#FFFFFF", "#FF87A3", "#FF515F", "#FF0000", "#E18838",
                                    "#AC6B00", "#864706", "#FF7E0B", "#FFD33B", "#FFF52B", "#B3D330",
                                    "#88BA44", "#56A648", "#53B1A4", "#68C1FF", "#058CE5", "#0B48FF",
                                    "#C1C7FF", "#D25FFA", "#6E3087", "#3D2484", "#142473",};


    private float cornerRadius = 2;
    private float strokeWidth = 1;
    private float indicatorStrokeWidth = 2;
    /**
     * Pixel margin that is not scaled, unlike the cell sizes.
     */
    private float padding = 5;

    /**
     * Placeholder sizes that onMeasure overwrites on every measure.
     */
    private int cellWidth = 8;
    private int barHeight = 19;
    private int indicatorSize = 16;

    /**
     * Offsets that centre the scaled layout inside the view.
     */
    private int topOffset = 0;
    private int leftOffset = 0;

    /**
     * Index into paletteColors; touch handling clamps it to 0..length-1.
     */
    private int selectedIndex = 0;

    public ColorSelectorView(Context context) {
        this(context, null);
    }

    public ColorSelectorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSelectorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    private void initPaints() {
        this.setBackgroundColor(Color.parseColor(backgroundColor));
        paint = new Paint();
        paint.setAntiAlias(true);
        path = new Path();
        barRect = new RectF();
        rect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();

        // 按基准尺寸（格宽8、色块19、高39）等比缩放
        float p1 = (viewWidth - 2 * padding) / (8 + 19 + 8 * paletteColors.length);
        float p2 = (viewHeight - 2 * padding) / 39f;
        float p = Math.min(p1, p2);
        cellWidth = (int) (p * 8);
        barHeight = (int) (p * 19);
        topOffset = (viewHeight - barHeight) / 2;
        leftOffset = (int) ((viewWidth - (8 + 19 + 8 * paletteColors.length) * p) / 2);
        indicatorSize = (int) (p * 16);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor(indicatorColor));
        paint.setStrokeWidth(strokeWidth);
        // White outline around the left swatch, barHeight plus stroke wide.
        rect.set(leftOffset + padding,
                strokeWidth / 2 + topOffset,
                strokeWidth * 2 + barHeight - strokeWidth / 2 + padding + leftOffset ,
                strokeWidth * 2 + barHeight - strokeWidth / 2 + topOffset);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        //画色值
        if (touching) {
            rect.set(cellLeft(selectedIndex) - indicatorSize / 4,
                    cellTop(selectedIndex) - indicatorSize - 10,
                    cellRight(selectedIndex) + indicatorSize / 4,
                    cellTop(selectedIndex) - 10);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }

        paint.setColor(Color.parseColor(translucentColor));
        // Translucent backing behind the cells. barRect is also the touch hit area, and it is only
        // set here, so touches before the first draw fall outside an empty rect.
        barRect.set(strokeWidth / 2 + cellWidth + barHeight + padding + leftOffset,
                strokeWidth / 2 + topOffset,
                strokeWidth * 2 + cellWidth * paletteColors.length - strokeWidth / 2 + cellWidth + barHeight + padding + leftOffset,
                strokeWidth * 2 + barHeight - strokeWidth / 2 + topOffset);
        canvas.drawRect(barRect, paint);

        paint.setStyle(Paint.Style.FILL);
        // Fills the swatch with the selected colour, so it shows the last choice even when not
        // touching.
        paint.setColor(Color.parseColor(paletteColors[selectedIndex]));
        rect.set(
                strokeWidth / 2 + padding + leftOffset,
                strokeWidth / 2 + topOffset + strokeWidth / 2,
                strokeWidth * 2 + padding + barHeight - strokeWidth / 2 + leftOffset - strokeWidth / 2,
                strokeWidth * 2 + barHeight - strokeWidth / 2 + topOffset - strokeWidth / 2);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        if (touching) {
            paint.setColor(Color.parseColor(paletteColors[selectedIndex]));
            // Fills the chip with the selected colour, inset by half a stroke inside its outline.
            rect.set(cellLeft(selectedIndex) - indicatorSize / 4 + strokeWidth / 2,
                    cellTop(selectedIndex) - indicatorSize + strokeWidth / 2 - 10,
                    cellRight(selectedIndex) + indicatorSize / 4 - strokeWidth / 2,
                    cellTop(selectedIndex) - strokeWidth / 2 - 10);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            paint.setColor(Color.parseColor(indicatorColor));
            path.reset();
            //三角形
            path.moveTo(cellLeft(selectedIndex) + indicatorSize / 8, cellTop(selectedIndex) - 10);
            path.lineTo(cellRight(selectedIndex) - indicatorSize / 8, cellTop(selectedIndex) - 10);
            path.lineTo(cellLeft(selectedIndex) + indicatorSize / 4, cellTop(selectedIndex) - 10 + cellLeft(4) / 32);
            path.lineTo(cellLeft(selectedIndex) + indicatorSize / 8, cellTop(selectedIndex) - 10);
            path.close();
            canvas.drawPath(path, paint);
        }

        // Cells are drawn over the translucent backing, each in its own palette colour.
        for (int i = 0; i < paletteColors.length; i ++) {
            String color = paletteColors[i];
            float left = cellLeft(i);
            float top = cellTop(i);
            float right = cellRight(i);
            float bottom = cellBottom(i);
            rect.set(left, top, right, bottom);
            paint.setColor(Color.parseColor(color));
            canvas.drawRect(rect, paint);
        }

        paint.setStyle(Paint.Style.STROKE);
        if (touching) {
            paint.setStrokeWidth(indicatorStrokeWidth);
            paint.setColor(Color.parseColor(indicatorColor));
            // The rect is grown by half the stroke width so the border's inner edge lines up with
            // the cell edge and leaves the colour uncovered.
            rect.set(cellLeft(selectedIndex) - indicatorStrokeWidth / 2,
                    cellTop(selectedIndex) - indicatorStrokeWidth / 2,
                    cellRight(selectedIndex) + indicatorStrokeWidth / 2,
                    cellBottom(selectedIndex) + indicatorStrokeWidth / 2);
            canvas.drawRect(rect, paint);
        }
        paint.setStyle(Paint.Style.FILL);
    }

    private float cellLeft(int index) {
        return strokeWidth + cellWidth * index + cellWidth + barHeight + padding + leftOffset;
    }

    /**
     * All cells share one row, so index has no effect on top or bottom.
     */
    private float cellTop(int index) {
        return strokeWidth + topOffset;
    }

    private float cellRight(int index) {
        return strokeWidth + cellWidth * (index + 1) + cellWidth + barHeight + padding + leftOffset;
    }

    private float cellBottom(int index) {
        return strokeWidth + barHeight + topOffset;
    }

    @Override
    public boolean performClick() {
        // ACTION_UP calls this so click listeners and accessibility treat the gesture as a click.
        return super.performClick();
    }

    private boolean touching = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                // barRect comes from the last onDraw. Returning false on a miss means the rest of
                // this gesture, including UP, is not delivered here.
                if (barRect.contains(x, y)) {
                    touching = true;
                    // Example with cellWidth 17: x 40 px right of barRect.left gives 40/17 = 2.35,
                    // truncated to cell 2. The rect runs past the last cell by the stroke, so the
                    // right edge can give 24, which is clamped to 23.
                    selectedIndex = (int) ((x - barRect.left) / cellWidth);
                    if (selectedIndex > paletteColors.length - 1) {
                        selectedIndex = paletteColors.length - 1;
                    } else if (selectedIndex < 0) {
                        selectedIndex = 0;
                    }
                    postInvalidate();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // Moves are not hit-tested, so dragging beyond either end keeps the first or last
                // cell selected.
                touching = true;
                selectedIndex = (int) ((event.getX() -barRect.left) / cellWidth);
                if (selectedIndex > paletteColors.length - 1) {
                    selectedIndex = paletteColors.length - 1;
                } else if (selectedIndex < 0) {
                    selectedIndex = 0;
                }
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                performClick();
                touching = false;
                // setColorSelectResultListen must have been called before any gesture ends, since
                // the listener is called without a check.
                listener.onColorSelected(paletteColors[selectedIndex]);
                postInvalidate();
                break;
        }
        return true;
    }

    public void setColorSelectResultListen(ColorSelectResultListener listen) {
        this.listener = listen;
    }

    interface ColorSelectResultListener {
        void onColorSelected(String color);
    }
}
