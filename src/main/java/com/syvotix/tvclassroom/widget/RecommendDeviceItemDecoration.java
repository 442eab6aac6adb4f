/*
 * Gives every item in a RecyclerView the same margin: 9 dp on the left and right and 11 dp on the
 * top and bottom, converted to pixels once in the constructor. Neighbors therefore sit 18 dp apart
 * side by side and 22 dp apart vertically, while the outer edges keep only the single 9 or 11 dp.
 * The draw hooks add nothing beyond the base class.
 */
package com.syvotix.tvclassroom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syvotix.tvclassroom.common.DensityUtil;

public class RecommendDeviceItemDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpacing;
    private int verticalSpacing;

    public RecommendDeviceItemDecoration(Context context) {
        // Casting to int drops any fractional pixel from the conversion.
        verticalSpacing = (int) DensityUtil.dpToPx(context, 11);
        horizontalSpacing = (int) DensityUtil.dpToPx(context, 9);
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
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The super call sets outRect to zero; each side is then overwritten, so an item's
        // position plays no part in its spacing.
        outRect.left = horizontalSpacing;
        outRect.right = horizontalSpacing;
        outRect.top = verticalSpacing;
        outRect.bottom = verticalSpacing;
    }
}
