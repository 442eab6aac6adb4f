/*
 * Builds two booking dialogs from layouts: one asks the user to confirm a teacher and a class
 * time, the other shows the result. Each method inflates its layout, fills the text views, wires
 * its buttons to dismiss the dialog and call an optional ConfirmListener, sets a fixed size in dp
 * and shows the dialog. If the dialog has no window, the content is skipped but show is still
 * called.
 */
package com.syvotix.tvclassroom.common;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.syvotix.tvclassroom.R;

public class DialogUtils {

    public static void showConfirmDialog(Context context, String teacherName, String bookTime,
                                         final ConfirmListener listener) {
        final Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        if (window != null) {
            // requestFeature must run before any content is set on the window, or it throws, so it
            // comes before setContentView.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.dialog_book_confirm, null);
            TextView teacherTv = view.findViewById(R.id.book_teacher);
            teacherTv.setText(String.format("上课老师：%s", teacherName));
            TextView timeTv = view.findViewById(R.id.book_time);
            timeTv.setText(String.format("上课时间：%s", bookTime));

            view.findViewById(R.id.confirm)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A click that arrives after dismissal fails the isShowing check, so
                            // the listener is not called again.
                            if (dialog.isShowing()) {
                                if (listener != null) {
                                    // Here the listener runs before dismiss, while in
                                    // showResultDialog it runs after dismiss.
                                    listener.onConfirm();
                                }
                                dialog.dismiss();
                            }
                        }
                    });
            view.findViewById(R.id.cancel)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });

            dialog.setContentView(view);

            // The size is written straight into the window's attributes object before show, which
            // uses those attributes when it adds the window. The casts to int drop any fraction of
            // the value DensityUtil returns.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = (int) DensityUtil.dpToPx(context, 300);
            layoutParams.height = (int) DensityUtil.dpToPx(context, 180);
        }
        dialog.show();
    }

    public static void showResultDialog(Context context, String teacherName, String bookTime,
                                        final ConfirmListener listener) {
        final Dialog dialog = new Dialog(context, R.style.TransparentDialog);
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.dialog_book_result, null);
            Button okButton = view.findViewById(R.id.dialog_btn_ok);
            TextView teacherTv = view.findViewById(R.id.teacher);
            TextView timeTv = view.findViewById(R.id.time);

            teacherTv.setText(teacherName);
            timeTv.setText(bookTime);
            // Focus is put on OK so that the first key press acts on it without moving focus
            // first.
            okButton.requestFocus();

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        // Dismissing first means the dialog is already closed when onConfirm runs.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                }
            });

            dialog.setContentView(view);

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = (int) DensityUtil.dpToPx(context, 260);
            layoutParams.height = (int) DensityUtil.dpToPx(context, 203);
        }
        dialog.show();
    }

    /**
     * Called when the user confirms; both dialogs treat a null listener as no callback.
     */
    public interface ConfirmListener {
        void onConfirm();
    }
}
