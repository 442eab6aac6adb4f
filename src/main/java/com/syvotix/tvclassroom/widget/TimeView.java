/*
 * Clock view whose Handler message with what 1 formats the current time, splits it on '#' into a
 * time line and a weekday-and-date text, and then queues the next update 30 seconds later while
 * the view is attached. updateTime queues the first message from the constructor, and
 * onAttachedToWindow restarts the chain.
 */
package com.syvotix.tvclassroom.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvotix.tvclassroom.R;

import java.text.SimpleDateFormat;

/**
 * 时间View，（只用于显示）
 */
public class TimeView extends RelativeLayout {

    private TimeViewHolder viewHolder;
    /**
     * '#' is not a pattern letter, so SimpleDateFormat copies it literally: the result splits into
     * parts[0] as HH:mm and parts[1] as the weekday, a newline and the date. The weekday name
     * follows the default locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm#EEEE\nyyyy-MM-dd");
    /**
     * Starts true so the message queued from the constructor can already reschedule before the
     * view is attached.
     */
    private boolean attached = true;

    public TimeView(Context context) {
        this(context, null);
    }

    public TimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Field initializers run before the constructor body, so this handler and dateFormat exist by
     * the time initView calls updateTime.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Formatted when shown, not when queued 30 s before.
                String[] parts = dateFormat.format(System.currentTimeMillis()).split("#");
                viewHolder.timeText.setText(parts[0]);
                viewHolder.dateText.setText(parts[1]);
                scheduleNextUpdate();
            }
        }
    };

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.custom_time_view, this);
        viewHolder = new TimeViewHolder(view);
        updateTime();
    }

    private void updateTime() {
        handler.sendMessage(handler.obtainMessage(1, dateFormat.format(System.currentTimeMillis())));
    }

    //每30秒更新一次
    private void scheduleNextUpdate() {
        if (attached) {
            // Removing pending messages first keeps only one update chain, even when attach
            // happens while a message is already queued.
            handler.removeMessages(1);
            handler.sendMessageDelayed(handler.obtainMessage(1, dateFormat.format(System.currentTimeMillis())), 30 * 1000);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        scheduleNextUpdate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A message already queued is not removed, so it still fires once after detach and then
        // does not reschedule.
        attached = false;
        super.onDetachedFromWindow();
    }

    /**
     * ViewHolder
     */
    static class TimeViewHolder {
        View view;
        TextView timeText;
        TextView dateText;

        TimeViewHolder(View view) {
            this.view = view;
            timeText = view.findViewById(R.id.textView_Time);
            dateText = view.findViewById(R.id.textView_Date);
        }
    }

}
