/*
 * Base layout for test pages that holds the step listener and whether the page should take focus
 * when shown. Subclasses decide how both values are used.
 */
package com.syvotix.tvclassroom.ui.page;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.syvotix.tvclassroom.widget.OnItemStateListener;

public abstract class BaseMicTestPage extends RelativeLayout {
    /**
     * Stays null until setStepController is called.
     */
    protected OnItemStateListener stepController;
    /**
     * Defaults to true until a caller turns it off with setAutoFocus.
     */
    protected boolean autoFocus = true;

    public BaseMicTestPage(Context context) {
        this(context, null);
    }

    public BaseMicTestPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseMicTestPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStepController(OnItemStateListener stepController) {
        this.stepController = stepController;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }
}
