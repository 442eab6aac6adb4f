/*
 * Shows lessons in StudyItemView cells built in code, filling each from a LessonBean with its
 * time, teacher, course, tool and tutor picture. The upcoming flag is fixed at construction. When
 * it is true, each row gets a tab that either enters the room or switches tool; when it is false,
 * the tab and ready time are hidden. setData replaces the list with a full refresh and appendData
 * adds rows with an insert notice. updateData replaces the list silently, for a DiffUtil result
 * the caller dispatches, and clearData or clear empties it.
 */
package com.syvotix.tvclassroom.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.syvotix.tvclassroom.R;
import com.syvotix.tvclassroom.model.LessonBean;
import com.syvotix.tvclassroom.widget.StudyItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表：每行一个 StudyItemView。待上课程（upcoming 为 true）的学习工具为 A-Classroom 时点击进入教室，
 * 否则切换学习工具；已完成课程不显示选项卡和准备时间。
 */
public class StudyAdapter extends RecyclerView.Adapter<StudyAdapter.ViewHolder> {

    /**
     * Compared by calling equals on this constant, so a lesson with a null tool simply gets the
     * switch-tool tab.
     */
    private static final String TV_CLASSROOM = "A-Classroom";

    private List<LessonBean> data = new ArrayList<>();
    private final boolean upcoming;
    private OnItemClickListener onItemClickListener;

    public StudyAdapter(boolean upcoming) {
        this.upcoming = upcoming;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Copies the given list, so later edits to the caller's list don't reach the adapter, and
     * appendData always has a mutable ArrayList to grow.
     */
    public void setData(List<LessonBean> lessons) {
        data = new ArrayList<>(lessons);
        notifyDataSetChanged();
    }

    public void appendData(List<LessonBean> lessons) {
        int start = data.size();
        data.addAll(lessons);
        // Notifies only the new range: with 10 rows and 3 appended, rows 10 to 12 are reported as
        // inserted.
        notifyItemRangeInserted(start, lessons.size());
    }

    /**
     * 只替换数据，由调用方分发 DiffUtil 的更新
     */
    public void updateData(List<LessonBean> lessons) {
        // Makes no notify call, so the caller must dispatch its DiffUtil result after this or the
        // screen keeps showing the old rows.
        data = new ArrayList<>(lessons);
    }

    public List<LessonBean> getData() {
        // Returns the adapter's own list, so a caller that edits it must also notify the adapter.
        return data;
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    public void clear() {
        clearData();
    }

    /**
     * Returns null for an out-of-range position such as RecyclerView.NO_POSITION (-1).
     */
    public LessonBean getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        StudyItemView itemView = new StudyItemView(parent.getContext());
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        LessonBean lesson = data.get(position);
        StudyItemView itemView = (StudyItemView) holder.itemView;
        itemView.setStudyTime(lesson.getClassTime());
        itemView.setTeacher(lesson.getFullName());
        itemView.setLesson(lesson.getCourseName());
        itemView.setStudyTool(lesson.getClassTool());
        itemView.loadImage(lesson.getTutorPic(), lesson.getSex());
        if (upcoming) {
            boolean enterRoom = TV_CLASSROOM.equals(lesson.getClassTool());
            itemView.setEnterRoom(enterRoom);
            itemView.setTabText(itemView.getResources().getString(enterRoom ? R.string.tab_enter_room : R.string.tab_switch_tool));
        } else {
            itemView.hideTabAndReadyTime();
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
