/*
 * Builds one video tile. The constructor inflates the tile layout, prepares its video renderer on
 * an EGL base shared across tiles, and keeps references to the tile's overlay widgets in public
 * fields. The other public fields are plain state, such as the name, position indices and the
 * fullscreen, speaking and hand-up flags; this class only stores them for callers to set and read.
 */
package com.zalnotra.ui.holder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnotra.R;
import com.zalnotra.ui.AutoFitTextView;
import com.zalnotra.ui.CircleView;
import com.zalnotra.ui.VolumeView;

import org.tkwebrtc.EglBase;
import org.tkwebrtc.RendererCommon;
import org.tkwebrtc.SurfaceViewRenderer;

public class VideoItemHolder {

    /**
     * One EGL base shared by every tile, so tiles made again and again add no contexts of their own.
     */
    private static EglBase eglBase;

    public RelativeLayout root;
    public SurfaceViewRenderer videoRenderer;
    public RelativeLayout videoLabelLayout;
    public RelativeLayout groupLayout;
    public ImageView videoBackIcon;
    public ImageView bgVideoBackIcon;
    public ImageView micIcon;
    public VolumeView volumeView;
    public ImageView penIcon;
    public ImageView handUpIcon;
    public LinearLayout drawLayout;
    public CircleView drawCircle;
    /**
     * Starts as an empty string, so getName gives a non-null value until a caller assigns one.
     */
    public String name = "";
    public AutoFitTextView nameText;
    public RelativeLayout giftLayout;
    public ImageView gifIcon;
    public AutoFitTextView giftNumText;
    public RelativeLayout nameLabelLayout;
    public View selectedView;
    public RelativeLayout backgroundLayout;
    public TextView homeText;
    /**
     * index, groupIndex and lastIndex all start at -1 and are never changed inside this class.
     */
    public int index = -1;
    public boolean isFullscreen = false;
    public boolean isSpeaking = false;
    public boolean isHandUp = false;
    public int groupIndex = -1;
    public int lastIndex = -1;

    /**
     * The whole tile is built here; the Activity is needed only as the context for inflation.
     */
    public VideoItemHolder(Activity activity) {
        initView(activity);
    }

    private void initView(Activity activity) {
        // Inflating with a null parent leaves the tile detached and ignores the layout_ attributes
        // on its root element, so the caller decides where it is added and with what layout
        // parameters.
        root = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.tk_item_video_frame_many, null);
        videoRenderer = (SurfaceViewRenderer) root.findViewById(R.id.sf_video);
        // The shared EglBase is made with the first tile; init must run before any frame can be
        // rendered.
        if (eglBase == null) {
            eglBase = EglBase.create();
        }
        videoRenderer.init(eglBase.getEglBaseContext(), null);
        // Stacks this tile's surface above other media surfaces in the window, such as a larger
        // video surface, while it stays beneath the window's ordinary views.
        videoRenderer.setZOrderMediaOverlay(true);
        // Aspect fit shows the whole frame, leaving bars rather than cropping when the tile shape
        // differs from the video.
        videoRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        videoLabelLayout = (RelativeLayout) root.findViewById(R.id.rel_video_label);
        groupLayout = (RelativeLayout) root.findViewById(R.id.rel_group);
        videoBackIcon = (ImageView) root.findViewById(R.id.img_video_back);
        bgVideoBackIcon = (ImageView) root.findViewById(R.id.bg_video_back);
        micIcon = (ImageView) root.findViewById(R.id.img_mic);
        volumeView = (VolumeView) root.findViewById(R.id.volume);
        penIcon = (ImageView) root.findViewById(R.id.img_pen);
        handUpIcon = (ImageView) root.findViewById(R.id.img_hand_up);
        drawLayout = (LinearLayout) root.findViewById(R.id.ll_draw);
        drawCircle = (CircleView) root.findViewById(R.id.cv_draw);
        nameText = (AutoFitTextView) root.findViewById(R.id.txt_name);
        giftLayout = (RelativeLayout) root.findViewById(R.id.lin_gift);
        gifIcon = (ImageView) root.findViewById(R.id.icon_gif);
        giftNumText = (AutoFitTextView) root.findViewById(R.id.txt_gift_num);
        nameLabelLayout = (RelativeLayout) root.findViewById(R.id.lin_name_label);
        selectedView = root.findViewById(R.id.view_choose_selected);
        backgroundLayout = (RelativeLayout) root.findViewById(R.id.re_background);
        homeText = (TextView) root.findViewById(R.id.tv_home);
    }

    public String getName() {
        return name;
    }
}
