/*
 * Binds a screen that combines video and whiteboard. The constructor stores the root view and runs
 * the lookups, filling the inherited fields first and then the video container, the web and
 * whiteboard containers, the menu and the whiteboard frame.
 */
package com.zalnotra.ui.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalnotra.R;

public class VideoWbHolder extends BaseLayoutHolder {

    public FrameLayout videoContainer;
    public RelativeLayout webLayout;
    public RelativeLayout wbContainerLayout;
    public LinearLayout menuLayout;
    public FrameLayout whiteboardFrame;

    /**
     * rootView must be set before initViews, because every lookup in both classes starts from it.
     */
    public VideoWbHolder(View rootView) {
        this.rootView = rootView;
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        videoContainer = (FrameLayout) rootView.findViewById(R.id.video_container);
        webLayout = (RelativeLayout) rootView.findViewById(R.id.rl_web);
        wbContainerLayout = (RelativeLayout) rootView.findViewById(R.id.ll_wb_container);
        menuLayout = (LinearLayout) rootView.findViewById(R.id.lin_menu);
        whiteboardFrame = (FrameLayout) rootView.findViewById(R.id.wb_protogenesis);
    }

}
