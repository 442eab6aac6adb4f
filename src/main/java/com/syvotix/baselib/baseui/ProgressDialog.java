/*
 * Blocking loading dialog: it wraps its content, stays centred, uses the CommonDialog1 style and
 * ignores both outside touches and the back key, so it closes only when code dismisses it.
 */
package com.syvotix.baselib.baseui;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.syvotix.baselib.R;

public class ProgressDialog extends BaseDialog {
    private String message;
    TextView messageView;

    @Override
    public int getLayoutId() {
        return R.layout.load_dialog;
    }

    @Override
    public void initViews(View view) {
        // The text is set once, when the dialog view is built.
        messageView = (TextView) view.findViewById(R.id.tv_load_dialog);
        messageView.setText(message);
    }

    @Override
    public int getStyle() {
        return R.style.CommonDialog1;
    }

    @Override
    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public boolean isCanceledOnOutsideTouch() {
        return false;
    }

    @Override
    public boolean isDismissibleOnBack() {
        return false;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }
}
