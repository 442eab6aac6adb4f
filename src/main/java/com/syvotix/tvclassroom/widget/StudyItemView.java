/*
 * Focusable card for one study entry that inflates an avatar, several texts and a CheckableTab.
 * The card itself takes focus and blocks its children, and onFocusChanged mirrors that focus into
 * the tab's checked state. Setters fill the texts. The ready time stays hidden until setReadyTime
 * shows it, and hideTabAndReadyTime removes both the tab and the ready time. The enterRoom flag is
 * only stored here for callers to read.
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

public class StudyItemView extends RelativeLayout {

    private ImageView headerImage;
    private TextView studyTime;
    private TextView teacher;
    private TextView lesson;
    private TextView studyTool;
    private TextView readyTime;
    private TextView toolHint;
    private CheckableTab checkableTab;

    /**
     * Defaults to true and is only read back through isEnterRoom; nothing in this class acts on
     * it.
     */
    private boolean enterRoom = true;

    public StudyItemView(Context context) {
        this(context, null);
    }

    public StudyItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.custom_study_view, this, true);

        checkableTab = findViewById(R.id.btn_item);
        headerImage = findViewById(R.id.image_header);
        studyTime = findViewById(R.id.my_study_time);
        teacher = findViewById(R.id.my_teacher);
        lesson = findViewById(R.id.my_lesson);
        studyTool = findViewById(R.id.my_study_tool);
        readyTime = findViewById(R.id.my_ready_time);
        // INVISIBLE keeps the ready time's space until hideTabAndReadyTime removes it.
        // setReadyTime shows it with its text.
        readyTime.setVisibility(INVISIBLE);
        toolHint = findViewById(R.id.my_tool_hint);

        setFocusable(true);
        setFocusableInTouchMode(true);
        // Blocking descendants makes the whole card the focus target, so the CheckableTab never
        // takes focus itself and only reflects the card's focus.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setClickable(true);
        setBackground(getResources().getDrawable(R.drawable.sl_item_view_study));
    }

    /**
     * 隐藏提醒进教室 和 即将准备时间
     */
    public void hideTabAndReadyTime(){
        // GONE, unlike the INVISIBLE set in the constructor, frees the space; a later setReadyTime
        // makes the ready time visible again.
        checkableTab.setVisibility(GONE);
        readyTime.setVisibility(GONE);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The tab is checked exactly while the card holds focus, so moving between cards with the
        // keys checks one tab and unchecks the previous one.
        if (gainFocus) checkableTab.setCheckState(true);
        else checkableTab.setCheckState(false);
    }

    /**
     * 下载图片
     */
    public void loadImage(String url, int sex) {
        // The url, sex value and target image are handed on unchanged to ImageLoader.loadAvatar.
        ImageLoader.loadAvatar(getContext(), url, sex, headerImage);
    }

    public void setTabText(String text) {
        checkableTab.setText(text);
    }

    public boolean isEnterRoom() {
        return enterRoom;
    }

    public void setEnterRoom(boolean enterRoom) {
        this.enterRoom = enterRoom;
    }

    public void setStudyTime(String text) {
        studyTime.setText(text);
    }

    public void setTeacher(String text) {
        teacher.setText(text);
    }

    public void setLesson(String text) {
        lesson.setText(text);
    }

    public void setStudyTool(String text){
        studyTool.setText(text);
    }

    public void setReadyTime(String text){
        readyTime.setText(text);
        // Showing the text here keeps the ready time hidden until it has content.
        readyTime.setVisibility(VISIBLE);
    }


}
