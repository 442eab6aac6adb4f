/*
 * Shows one shared popup under a checkbox with camera and album choices. showMenu inflates fresh
 * content into the reused PopupWindow, wires both rows to the given listener followed by a
 * dismiss, and centres the popup horizontally under the box. Dismissing by any route unchecks the
 * box.
 */
package com.zalnotra.viewutils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalnotra.R;

public class PhotoMenuPopup {
	
    private static PhotoMenuPopup instance;

    private PopupWindow popupWindow;

    private PhotoMenuListener listener;

    public static PhotoMenuPopup getInstance() {
        synchronized (PhotoMenuPopup.class) {
            if (instance == null) {
                instance = new PhotoMenuPopup();
            }
            return instance;
        }
    }


    public void showMenu(Activity activity, final CheckBox box, final PhotoMenuListener listener) {

        // A null listener leaves the earlier one in the field; the click handlers below use the
        // parameter, not the field.
        if (listener != null) {
            this.listener = listener;
        }

        View popView = LayoutInflater.from(activity).inflate(R.layout.tk_popup_photo_control, null);
        LinearLayout cameraLayout = popView.findViewById(R.id.ll_popu_camera);
        LinearLayout selectPhotoLayout = popView.findViewById(R.id.ll_popu_selectphoto);

        // The window is created once and kept, but its content and click handlers are replaced on
        // every call.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        popupWindow.setContentView(popView);

        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCameraClick();
                }
                popupWindow.dismiss();
            }
        });

        selectPhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAlbumClick();
                }
                popupWindow.dismiss();
            }
        });


        // A background plus focusable and outside-touchable lets a tap outside or the back key
        // dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        int[] loc = new int[2];
        box.getLocationInWindow(loc);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (box != null) {
                    box.setChecked(false);
                }
            }
        });

        // Measuring with unspecified specs gives the content's natural width before it is shown,
        // which the offset below needs.
        popView.measure(0, 0);

        // For a 100-pixel box and a 160-pixel popup the offset is 50 - 80 = -30, centring the
        // popup under the box.
        int windowPos = box.getWidth() / 2 - popView.getMeasuredWidth() / 2;

        popupWindow.showAsDropDown(box, windowPos, 0, Gravity.BOTTOM);
    }

    public void dismissMenu() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public interface PhotoMenuListener {
        void onCameraClick();
        void onAlbumClick();
    }
}
