/*
 * Login-screen tab built on CheckableTab with focus scaling always on, a light white title, and
 * fixed drawables for its two states: a gradient when checked and a gray stroke when not.
 */
package com.syvotix.tvclassroom.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.syvotix.tvclassroom.R;

/**
 * 登录界面的选项卡
 */
public class LoginTab extends CheckableTab {
    public LoginTab(@NonNull Context context) {
        this(context, null);
    }

    public LoginTab(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginTab(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        titleView.setTextColor(getResources().getColor(R.color.textColor_light_white));
        // Setting this after the super constructor is enough because scaleOnFocus is only read in
        // onFocusChanged.
        scaleOnFocus = true;
    }

    @Override
    public void setCheckState(boolean checked) {
        if (this.checked == checked) { return; }
        this.checked = checked;
        if (checked) {
            checkedBgView.setBackground(getResources().getDrawable(R.drawable.bg_gradient));
        } else {
            checkedBgView.setBackground(getResources().getDrawable(R.drawable.bg_gray_stroke));
        }
    }
}
