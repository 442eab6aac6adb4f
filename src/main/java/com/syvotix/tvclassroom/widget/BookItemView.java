/*
 * Focusable card for one textbook entry, showing a tab title, teacher avatar, name and
 * introduction. The card as a whole takes focus, and each focus change is mirrored onto the inner
 * CheckableTab's checked state, so the tab's background follows the remote's selection. Content is
 * filled through the setters after construction.
 */
package com.syvotix.tvclassroom.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvotix.tvclassroom.R;
import com.syvotix.tvclassroom.common.ImageLoader;

/**
 * 课本条目View
 */
public class BookItemView extends RelativeLayout {
    private CheckableTab tab;
    private ImageView headerImage;
    private TextView teacherNameView;
    private TextView teacherIntroduceView;
    private TextView hintView;

    public BookItemView(Context context) {
        this(context, null);
    }

    public BookItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.custom_book_view, this, true);
        tab = findViewById(R.id.btn_book);
        headerImage = findViewById(R.id.image_header);
        teacherNameView = findViewById(R.id.teacher_name);
        teacherIntroduceView = findViewById(R.id.teacher_introduce);
        hintView = findViewById(R.id.hint);
        // The hint starts INVISIBLE rather than GONE, so it still keeps its space in the layout.
        hideHint();
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Blocking descendant focus keeps focus on the card itself, so the inner tab never gets
        // focus directly and relies on onFocusChanged below for its state.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setClickable(true);
        setBackground(getResources().getDrawable(R.drawable.item_view_purple_normal));
    }

    public void hideHint() {
        hintView.setVisibility(INVISIBLE);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // setCheckState ignores a value equal to the current one, so repeated focus events cause
        // no extra background changes.
        if (gainFocus) {
            tab.setCheckState(true);
        } else {
            tab.setCheckState(false);
        }
    }

    /**
     * 加载头像
     * @param url 头像URL
     * @param sex 老师性别，决定默认头像
     */
    public void loadHeaderImage(String url, int sex) {
        // sex is passed through to ImageLoader, which uses it to choose the default avatar.
        ImageLoader.loadAvatar(getContext(), url, sex, headerImage);
    }

    public void setTabText(String text) {
        tab.setText(text);
    }

    public void setTeacherIntroduce(String introduce) {
        teacherIntroduceView.setText(introduce);
    }

    public void setTeacherName(String name) {
        teacherNameView.setText(name);
    }
}
