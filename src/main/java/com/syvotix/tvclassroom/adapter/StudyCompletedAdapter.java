/*
 * Reuses StudyAdapter as is; rows hide their tab only when upcoming is false.
 */
package com.syvotix.tvclassroom.adapter;

/**
 * 已完成课程列表，行内不显示选项卡和准备时间
 */
public class StudyCompletedAdapter extends StudyAdapter {

    public StudyCompletedAdapter(boolean upcoming) {
        super(upcoming);
    }
}
