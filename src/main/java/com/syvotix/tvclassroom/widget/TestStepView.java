/*
 * Row that shows a step's number next to its title, with the title read from the stepTitle
 * attribute or set by setTitle. The number is kept in a field so that setStepFocused can clear it
 * and restore it, swapping the background between focused and normal.
 */
package com.syvotix.tvclassroom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvotix.tvclassroom.R;

/**
 * 测试步骤布局
 */
public class TestStepView extends LinearLayout {

    /**
     * Stays null until setStepIndex runs, so focusing a step before then shows empty text.
     */
    private String stepIndexText;
    private TextView indexView;
    private TextView titleView;

    public TestStepView(Context context) {
        this(context, null);
    }

    public TestStepView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TestStepView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.custom_step_view, this, true);
        indexView = findViewById(R.id.step_index);
        titleView = findViewById(R.id.step_text);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TestStepView);
        String title = ta.getString(R.styleable.TestStepView_stepTitle);
        ta.recycle();

        titleView.setText(title);
    }

    /**
     * Shows the number at once regardless of focus, so a following setStepFocused(false) is needed
     * for a step that should start unfocused.
     */
    public void setStepIndex(int index) {
        stepIndexText = String.valueOf(index);
        indexView.setText(stepIndexText);
    }

    public void setStepFocused(boolean focused) {
        if (focused) {
            indexView.setText(stepIndexText);
            indexView.setBackgroundResource(R.drawable.bg_step_focused);
        } else {
            // An unfocused step shows only its background, with no number.
            indexView.setText("");
            indexView.setBackgroundResource(R.drawable.bg_step_normal);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

}
