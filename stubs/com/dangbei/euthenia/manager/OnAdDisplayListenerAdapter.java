/*
 * Stand-in for the ad SDK's display listener: every callback does nothing until overridden.
 */
package com.dangbei.euthenia.manager;

public class OnAdDisplayListenerAdapter {

    public void onDisplaying() {
    }

    public void onFailed(Throwable throwable) {
    }

    public void onFinished() {
    }

    public void onClosed() {
    }

    public void onTerminated() {
    }

    public void onSkipped() {
    }

    public void onTriggered() {
    }
}
