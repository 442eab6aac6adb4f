/*
 * LinearLayoutManager that holds focus on the first or last item when the remote tries to move
 * past the list's ends. onInterceptFocusSearch looks up the focused item's position; at the last
 * item a right or down move, and at the first item a left or up move, returns the focused view
 * itself so focus stays put. Any other move goes to the default search.
 */
package com.syvotix.tvclassroom.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.syvotix.tvclassroom.common.Logger;

/** 在首尾条目处拦截焦点移出的LinearLayoutManager */
public class FixFocusLayoutManager extends LinearLayoutManager {
    /**
     * All four flags start true; only the first-item flags have setters, so right and down at the
     * last item are always held.
     */
    private boolean firstItemUpEnabled = true;
    private boolean lastItemDownEnabled = true;
    private boolean firstItemLeftEnabled = true;
    private boolean lastItemRightEnabled = true;

    public FixFocusLayoutManager(Context context) {
        super(context);
    }

    public FixFocusLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public FixFocusLayoutManager(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                                 int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Nullable
    @Override
    public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler,
                                    RecyclerView.State state) {
        return super.onFocusSearchFailed(focused, direction, recycler, state);
    }

    public void setFirstItemUpEnabled(boolean firstItemUpEnabled) {
        this.firstItemUpEnabled = firstItemUpEnabled;
    }

    public void setFirstItemLeftEnabled(boolean firstItemLeftEnabled) {
        this.firstItemLeftEnabled = firstItemLeftEnabled;
    }

    @Nullable
    @Override
    public View onInterceptFocusSearch(@NonNull View focused, int direction) {
        int position = getPosition(focused);
        // The last-item check comes first, so in a one-item list, where position 0 is also the
        // last, only right and down are held and left or up fall through.
        if (position == getItemCount() - 1) {
            // Directions are checked regardless of orientation, so a vertical list also holds
            // right at its last item.
            if ((lastItemRightEnabled && direction == View.FOCUS_RIGHT)
                    || lastItemDownEnabled && direction == View.FOCUS_DOWN) {
                Logger.debug("-->last");
                // Returning the current view gives RecyclerView that view as the search result, so
                // focus stays where it is.
                return focused;
            }
        } else if (position == 0) {
            if ((firstItemLeftEnabled && direction == View.FOCUS_LEFT)
                    || (firstItemUpEnabled && direction == View.FOCUS_UP)) {
                Logger.debug("<--last");
                return focused;
            }
        }
        // The default LayoutManager implementation returns null, letting the normal focus search
        // run.
        return super.onInterceptFocusSearch(focused, direction);
    }
}
