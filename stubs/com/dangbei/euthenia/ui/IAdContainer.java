/*
 * Stand-in for the ad SDK's ad container: open() has no ad to show, so it reports displaying
 * and then finished at once, marking the manager as showing in between.
 */
package com.dangbei.euthenia.ui;

import com.dangbei.euthenia.manager.DangbeiAdManager;
import com.dangbei.euthenia.manager.OnAdDisplayListenerAdapter;

public class IAdContainer {

    private OnAdDisplayListenerAdapter listener = new OnAdDisplayListenerAdapter();

    public void setOnAdDisplayListener(OnAdDisplayListenerAdapter listener) {
        this.listener = listener;
    }

    public void open() {
        DangbeiAdManager.getInstance().setShowing(true);
        listener.onDisplaying();
        DangbeiAdManager.getInstance().setShowing(false);
        listener.onFinished();
    }
}
