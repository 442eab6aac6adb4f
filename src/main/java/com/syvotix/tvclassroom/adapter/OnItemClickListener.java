/*
 * Receives the clicked row's view and its adapter position at click time.
 */
package com.syvotix.tvclassroom.adapter;

import android.view.View;

/** 列表项点击监听 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
