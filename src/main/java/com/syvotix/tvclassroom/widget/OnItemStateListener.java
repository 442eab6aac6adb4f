/*
 * Callback interface that receives an item position and its checked flag through two methods.
 */
package com.syvotix.tvclassroom.widget;

/**
 * 简单的选中状态接口
 */
public interface OnItemStateListener {
    void onItemChanged(int position, boolean isChecked);

    void onItemToggled(int position, boolean isChecked);
}
