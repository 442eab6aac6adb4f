/*
 * Same shape as OnItemClickListener; TeacherAdapter calls it only as a fallback.
 */
package com.syvotix.tvclassroom.adapter;

import android.view.View;

/** 按时间约课列表中老师项的点击回调 */
public interface TimeItemCallback {
    void onItemClick(View view, int position);
}
