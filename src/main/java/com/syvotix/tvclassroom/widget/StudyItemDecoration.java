/*
 * Item decoration that puts a fixed 15 dp gap below every item in the list, including the last
 * one.
 */
package com.syvotix.tvclassroom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syvotix.tvclassroom.common.DensityUtil;

public class StudyItemDecoration extends RecyclerView.ItemDecoration {

    private int offset;

    public StudyItemDecoration(Context context) {
        // The dp value is converted once here and the result truncated to int, so each offset call
        // reuses it.
        offset = (int)DensityUtil.dpToPx(context,15);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // super leaves outRect at zero, so only the bottom edge gets space and no gap is added
        // above the first item.
        outRect.bottom = offset;
    }
}
