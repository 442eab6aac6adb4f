/*
 * A PopupWindow that starts wrap-content sized, focusable, outside-touchable, with the dialog
 * animation and resize-on-keyboard mode. Outside touch and the background are kept in step. The
 * caller's drawable is held in a field and installed only while outside touch is on, with a
 * transparent drawable made when none was given. Each content view set is measured straight away
 * and given a key listener that dismisses the popup on Back.
 */
package com.zalnotra.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow {

    private Context context;
    /**
     * Caller's requested background, kept while outside touch is off so that turning it back on
     * restores it.
     */
    private Drawable background;

    public BasePopupWindow(Context context) {
        this.context = context;
        this.initDefaults();
    }

    @Override
    public void setOutsideTouchable(boolean touchable) {
        super.setOutsideTouchable(touchable);
            // Turning outside touch on installs the stored drawable, or a new transparent one;
            // turning it off removes the window background entirely.
            if (touchable) {
                if (null == this.background) {
                    this.background = new ColorDrawable(Color.TRANSPARENT);
                }
                super.setBackgroundDrawable(this.background);
            } else {
                super.setBackgroundDrawable(null);
            }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        this.background = background;
        // Routes through setOutsideTouchable so the drawable only shows when outside touch is on;
        // passing null while it is on yields the transparent default.
        this.setOutsideTouchable(this.isOutsideTouchable());
    }

    private void initDefaults() {
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // This call goes through the override above, so the popup starts with the transparent
        // background installed.
        this.setOutsideTouchable(true);
        this.setFocusable(true);
    }

    @Override
    public void setContentView(View contentView) {
        if (null != contentView) {
            // measure(0, 0) is an UNSPECIFIED spec of size 0, so the content takes its natural
            // size and its measured width and height can be read before showing. Null content is
            // ignored and the previous content stays.
            contentView.measure(0, 0);
            super.setContentView(contentView);
            this.setupKeyListener(contentView);
        }
    }

    private void setupKeyListener(View contentView) {
        if (null != contentView) {
            // The view must be focusable in touch mode to get key events, otherwise the Back
            // listener never fires.
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            contentView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key code is checked, not the action, so both the down and up events
                    // of Back reach dismiss() and are consumed; other keys return false and pass
                    // on.
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            dismiss();
                            return true;
                    }
                    return false;
                }
            });
        }
    }
}
