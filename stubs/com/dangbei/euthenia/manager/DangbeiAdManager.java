/*
 * Stand-in for the ad SDK's manager (not served anywhere): it hands out splash and exit ad
 * containers that show no ad. isExitOrSplashShowing() is true only while a container is open.
 */
package com.dangbei.euthenia.manager;

import android.content.Context;

import com.dangbei.euthenia.ui.IAdContainer;

public class DangbeiAdManager {

    private static final DangbeiAdManager INSTANCE = new DangbeiAdManager();

    private boolean showing;

    public static DangbeiAdManager getInstance() {
        return INSTANCE;
    }

    public IAdContainer createSplashAdContainer(Context context) {
        return new IAdContainer();
    }

    public IAdContainer createExitAdContainer(Context context) {
        return new IAdContainer();
    }

    public boolean isExitOrSplashShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }
}
