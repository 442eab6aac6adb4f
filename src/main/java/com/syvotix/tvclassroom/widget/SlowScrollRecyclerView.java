/*
 * RecyclerView that accepts at most one key press per 200 ms and asks a listener for more data
 * when scrolling stops at the bottom. A Handler message with what 1 serves only as a timer: no
 * handleMessage is defined, and only its pending state is checked. Key handling and load-more
 * detection are independent of each other.
 */
package com.syvotix.tvclassroom.widget;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.syvotix.tvclassroom.common.Logger;

/**
 * 带键盘反应间隔的RecycleView，可防止快速连续触发点击事件
 */
public class SlowScrollRecyclerView extends RecyclerView {

    private Handler handler;
    private OnLoadMoreListener loadMoreListener;

    public SlowScrollRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SlowScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlowScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new Handler();
        // Runs only on scroll state changes, so it fires each time scrolling settles with no room
        // left downward (canScrollVertically(1) false), and can fire repeatedly while the user
        // stays at the bottom.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    if (loadMoreListener != null) {
                        Logger.debug("Load more ...");
                        loadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is throttled; other actions such as ACTION_UP always pass through.
        // Swallowed presses do not restart the timer: with presses at 0, 100 and 250 ms, the first
        // is dispatched and starts a 200 ms window, the second is consumed, and the third is
        // dispatched.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (handler.hasMessages(1))
                return true;
            else handler.sendEmptyMessageDelayed(1, 200);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending timer message, so the first key after a reattach is not swallowed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Passing null stops load-more calls, since the scroll listener checks for null.
     */
    public void setOnDataLoaderListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface OnLoadMoreListener {
        /**
         * 加载更多
         */
        void onLoadMore();
    }

}
