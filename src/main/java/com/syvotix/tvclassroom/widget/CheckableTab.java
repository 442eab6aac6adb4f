/*
 * Focusable tab that keeps its own checked flag and swaps the background of an inner view between
 * a checked and a normal drawable, with title, icon, colors and backgrounds read from XML
 * attributes. setCheckState only acts on a real change, so the constructor calls resetState to
 * force the normal background once before applying the checked value from the layout. When
 * scaleOnFocus is on, gaining focus grows the content to 1.1x and losing it shrinks it back.
 * Subclasses may override setCheckState to use other drawables, and that override also runs during
 * this constructor.
 */
package com.syvotix.tvclassroom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvotix.tvclassroom.R;
import com.syvotix.tvclassroom.common.DensityUtil;

/**
 * 可选中的选项卡的简单封装。
 * 能记住选中状态并可在获得焦点时放大。选中后背景色改变，未选中背景色恢复正常。
 * */
public class CheckableTab extends FrameLayout {
    /**
     * Child that is scaled on focus when scaleOnFocus is true.
     */
    protected View contentView;
    /** 选中背景 */
    protected Drawable checkedBackground;
    /** 正常背景 */
    protected Drawable normalBackground;
    /** 选项索引 */
    protected int index;
    protected Drawable icon;
    protected TextView titleView;
    protected String text;
    protected float textSize;
    protected int textColor;
    /**
     * View whose background shows the checked or normal drawable; the tab's own background is the
     * fixed drawable set in the constructor.
     */
    protected View checkedBgView;
    protected ImageView imageView;
    /**
     * Guarded by setCheckState: the background changes only when this flag actually flips.
     */
    protected boolean checked;
    protected boolean scaleOnFocus;

    public CheckableTab(@NonNull Context context) {
        this(context, null);
    }

    public CheckableTab(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckableTab(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckableTab);
        checked = a.getBoolean(R.styleable.CheckableTab_tabChecked, false);
        scaleOnFocus = a.getBoolean(R.styleable.CheckableTab_tabAnimateFocus, false);
        // 获取选项索引
        index = a.getInt(R.styleable.CheckableTab_tabIndex, 0);
        // Defaults: white text at 22 sp converted to pixels, index 0, unchecked and no focus
        // scaling.
        textColor = a.getColor(R.styleable.CheckableTab_tabTextColor, getResources().getColor(R.color.white));
        textSize = a.getDimension(R.styleable.CheckableTab_tabTextSize, DensityUtil.spToPx(context, 22));
        text = a.getString(R.styleable.CheckableTab_tabText);
        icon = a.getDrawable(R.styleable.CheckableTab_tabIcon);
        // Either drawable is null when its attribute is absent, and setting a null background
        // clears checkedBgView's background.
        checkedBackground = a.getDrawable(R.styleable.CheckableTab_tabCheckedBg);
        normalBackground = a.getDrawable(R.styleable.CheckableTab_tabNormalBg);
        // Recycled before inflation; every needed value has already been copied into a field.
        a.recycle();
        LayoutInflater.from(context).inflate(R.layout.custom_checkable_tab, this, true);
        contentView = findViewById(R.id.content);
        checkedBgView = findViewById(R.id.checked_bg);
        imageView = findViewById(R.id.image);
        titleView = findViewById(R.id.title);
        // Without a tabIcon the image view is set to GONE, so it takes no space in the layout.
        if (icon == null) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setImageDrawable(icon);
        }
        titleView.setText(text);
        // The size goes onto the Paint directly, in the pixels that getDimension returned.
        titleView.getPaint().setTextSize(textSize);
        titleView.setTextColor(textColor);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setClickable(true);
        setBackground(getResources().getDrawable(R.drawable.sl_login_tab));
        // The checked state from the layout is kept, with its background.
        boolean checkedInLayout = checked;
        // Trace with tabChecked true: resetState sets the flag to true, flips it to false and
        // applies the normal background, then setCheckState(true) applies the checked one; with
        // false only the normal background is applied.
        resetState();
        setCheckState(checkedInLayout);
    }

    /**
     * 重置选中状态。将选中状态改为选中后，再恢复到未选中的状态。
     */
    public void resetState() {
        // Setting the flag to true first makes the next setCheckState(false) a real change, so the
        // normal background is applied even when the tab was already unchecked.
        checked = true;
        setCheckState(false);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setCheckState(boolean checked) {
        // Equal calls return early, so a drawable replaced with setCheckedBg or setNormalBg only
        // shows after the next real state change.
        if (this.checked == checked) { return; }
        this.checked = checked;
        if (checked) {
            checkedBgView.setBackground(checkedBackground);
        } else {
            checkedBgView.setBackground(normalBackground);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (!scaleOnFocus) { return; }
        if (gainFocus) {
            // contentView is scaled, not the tab itself, with the default animation duration; the
            // other branch returns it to 1x.
            contentView.animate().scaleX(1.1f).scaleY(1.1f).start();
        } else {
            contentView.animate().scaleX(1f).scaleY(1f).start();
        }
    }

    /** 设置选项索引 */
    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /** 修改标题 */
    public void setText(String text) {
        this.text = text;
        titleView.setText(text);
    }

    public void setTextColor(int textColor) {
        titleView.setTextColor(textColor);
    }

    public void setTextSize(float textSize) {
        titleView.getPaint().setTextSize(textSize);
    }

    public void setCheckedBg(@DrawableRes int bg) {
        checkedBackground = getResources().getDrawable(bg);
    }

    public void setNormalBg(@DrawableRes int bg) {
        normalBackground = getResources().getDrawable(bg);
    }

    public String getText() {
        return text;
    }
}
