/*
 * Lists teachers in BookItemView cells built in code, each with a picture, a name, the subjects
 * joined by spaces and a book tab. The two focus ids are fixed at construction and steer
 * remote-control focus upward from the first row and leftward from every row. A click goes to the
 * OnItemClickListener if one is set, otherwise to the TimeItemCallback, and never to both. setData
 * replaces all rows, addData appends with an insert notice, and remove drops one row and rebinds
 * the rows after it.
 */
package com.syvotix.tvclassroom.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.syvotix.tvclassroom.R;
import com.syvotix.tvclassroom.model.TeacherBean;
import com.syvotix.tvclassroom.widget.BookItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师列表：每行一个 BookItemView。upFocusId / leftFocusId 为 View.NO_ID 时不设置，否则分别作为第一行向上、
 * 每一行向左的焦点目标。
 */
public class TeacherAdapter extends RecyclerView.Adapter<TeacherAdapter.ViewHolder> {

    /**
     * Final and owned by the adapter: callers' lists are copied into it, so clearing or editing
     * those lists later has no effect here.
     */
    private final List<TeacherBean> data = new ArrayList<>();
    private final int upFocusId;
    private final int leftFocusId;
    private OnItemClickListener onItemClickListener;
    private TimeItemCallback itemCallback;

    public TeacherAdapter(int upFocusId, int leftFocusId) {
        this.upFocusId = upFocusId;
        this.leftFocusId = leftFocusId;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setItemCallback(TimeItemCallback itemCallback) {
        this.itemCallback = itemCallback;
    }

    public void setData(List<TeacherBean> teachers) {
        data.clear();
        data.addAll(teachers);
        notifyDataSetChanged();
    }

    public void addData(List<TeacherBean> teachers) {
        int start = data.size();
        data.addAll(teachers);
        notifyItemRangeInserted(start, teachers.size());
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void remove(int position) {
        if (position >= 0 && position < data.size()) {
            data.remove(position);
            notifyItemRemoved(position);
            // Rebinds the rows after the removed one so their positions are set again, including
            // the up-focus target that only row 0 carries. For example, with 5 rows, remove(0)
            // rebinds rows 0 to 3 of the remaining 4.
            notifyItemRangeChanged(position, data.size() - position);
        }
    }

    public TeacherBean getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BookItemView itemView = new BookItemView(parent.getContext());
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        TeacherBean teacher = data.get(position);
        BookItemView itemView = (BookItemView) holder.itemView;
        itemView.loadHeaderImage(teacher.getTutorPic(), teacher.getSex());
        itemView.setTeacherName(teacher.getFullName());
        List<String> subjects = teacher.getSubjects();
        // A null subject list shows as an empty line instead of failing inside join.
        itemView.setTeacherIntroduce(subjects == null ? "" : TextUtils.join(" ", subjects));
        itemView.setTabText(itemView.getResources().getString(R.string.tab_book));
        // Assigned on every bind, NO_ID included, because a recycled cell that was row 0 must lose
        // its up target when it is bound to a later row.
        itemView.setNextFocusUpId(position == 0 && upFocusId != View.NO_ID ? upFocusId : View.NO_ID);
        if (leftFocusId != View.NO_ID) {
            itemView.setNextFocusLeftId(leftFocusId);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                } else if (itemCallback != null) {
                    itemCallback.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
