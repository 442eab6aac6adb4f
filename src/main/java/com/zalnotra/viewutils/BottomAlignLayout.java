/*
 * Pins each video item to the bottom of its RelativeLayout parent. ItemLayout.place first lays the
 * item out from the list size and height ratio, then its margins and translations are zeroed and
 * its parent-top rule is replaced by a parent-bottom rule.
 */
package com.zalnotra.viewutils;

import android.widget.RelativeLayout;

import com.zalnotra.ui.holder.VideoItemHolder;

import java.util.ArrayList;

public class BottomAlignLayout {

    public static void arrangeItems(ArrayList<VideoItemHolder> items, RelativeLayout parent, double heightRatio) {

        for (int i = 0; i < items.size(); i++) {

            final VideoItemHolder item = items.get(i);

            ItemLayout.place(item, parent, items.size(), 1, heightRatio);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) item.root.getLayoutParams();
            params.bottomMargin = 0;
            params.topMargin = 0;
            params.leftMargin = 0;
            // Removing the top rule keeps the item from being stretched between both edges.
            params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            item.root.setTranslationX(0);
            item.root.setTranslationY(0);
            item.root.setLayoutParams(params);
        }
    }
}
