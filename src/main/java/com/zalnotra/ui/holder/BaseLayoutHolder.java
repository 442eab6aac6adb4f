/*
 * Gathers references to the widgets of a shared room screen into public fields, so other code can
 * reach them without repeating lookups. initViews reads them all from rootView, but nothing here
 * sets rootView: subclasses assign it first and then call initViews, and their overrides call this
 * version before looking up their own views. Many widgets are searched inside a container found a
 * step earlier, so each container lookup must succeed before its children are read. Until
 * initViews has run, every field holds null.
 */
package com.zalnotra.ui.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalnotra.R;

import org.tkwebrtc.SurfaceViewRenderer;

import pl.droidsonroids.gif.GifImageView;

/**
 * Has no constructor of its own. SideLayoutHolder and VideoWbHolder set rootView in their
 * constructors and then trigger the lookups; an instance built directly would leave rootView null
 * and fail on the first lookup in initViews.
 */
public class BaseLayoutHolder {

    /**
     * Loading overlay: the container, plus the image and text that initViews finds only inside it.
     */
    public RelativeLayout loadingLayout;
    public ImageView loadingImage;
    public TextView loadingText;
    /**
     * Title bar widgets, down to flipCameraIcon. Each one after titleBarLayout is searched within
     * the title bar's subtree, so a widget placed elsewhere comes back null.
     */
    public RelativeLayout titleBarLayout;
    public LinearLayout topLayout;
    public ImageView backIcon;
    public TextView classBeginText;
    public TextView handUpText;
    public LinearLayout timeLayout;
    public TextView colon1Text;
    public TextView colon2Text;
    public TextView hourText;
    public TextView minuteText;
    public TextView secondText;
    public LinearLayout wifiLayout;
    public ImageView wifiIcon;
    public TextView wifiStatusText;
    public ImageView wifiDownIcon;
    public LinearLayout topRightLayout;
    public RelativeLayout memberListLayout;
    public CheckBox memberListCheck;
    public ImageView handIcon;
    public TextView handContentText;
    public CheckBox mediaListCheck;
    public CheckBox toolCaseCheck;
    public CheckBox controlCheck;
    public CheckBox choosePhotoCheck;
    public ImageView flipCameraIcon;
    public RelativeLayout controlLayout;
    /**
     * Audio player widgets. All are read from inside audioControlLayout except audioSeekLayout,
     * which is read from the whole root.
     */
    public RelativeLayout audioControlLayout;
    public FrameLayout playDiskLayout;
    public GifImageView diskGifView;
    public ImageView playIcon;
    public LinearLayout audioSeekLayout;
    public TextView mediaNameText;
    public TextView mediaTimeText;
    public SeekBar mediaSeekBar;
    public ImageView mediaVoiceIcon;
    public SeekBar mediaVoiceSeekBar;
    public LinearLayout closeMp3Layout;
    /**
     * Chat panel: the container, plus the message toggle, unread counter, input icon, mute toggle
     * and message list found inside it.
     */
    public RelativeLayout bottomChatLayout;
    public RelativeLayout messageLayout;
    public CheckBox messageCheck;
    public TextView unreadCountText;
    public ImageView openInputIcon;
    public CheckBox shutChatCheck;
    public ListView chatList;
    /**
     * Fullscreen video panel; its renderer and back icons are searched inside
     * fullscreenVideoLayout.
     */
    public RelativeLayout fullscreenVideoLayout;
    public SurfaceViewRenderer fullscreenRenderer;
    public ImageView fullscreenBgBackIcon;
    public ImageView fullscreenBackIcon;
    public RelativeLayout fullscreenBackgroundLayout;
    public TextView inBackText;
    public RelativeLayout playBackLayout;
    public RelativeLayout playBackBarLayout;
    public RelativeLayout backLayout;
    public TextView backNameText;
    /**
     * Drawing tools panel; everything down to dividerView8 is read from inside toolsLayout.
     */
    public LinearLayout toolsLayout;
    public LinearLayout allToolsLayout;
    public ImageView toolsBottomLineIcon;
    public LinearLayout toolsTopLayout;
    public ImageView defaultToolIcon;
    public ImageView penToolIcon;
    public ImageView fontToolIcon;
    public ImageView formToolIcon;
    public ImageView eraserToolIcon;
    public ImageView topArrowsIcon;
    public View dividerView1;
    public View dividerView2;
    public View dividerView7;
    public View dividerView8;
    /**
     * Page controls. Both containers come from the root, while the arrows, counter, zoom,
     * fullscreen and remark icons come from pagesIncludeLayout.
     */
    public LinearLayout pagesLayout;
    public LinearLayout pagesIncludeLayout;
    public ImageView pageLeftIcon;
    public TextView pageNumsText;
    public ImageView pageRightIcon;
    public ImageView pageLargeIcon;
    public ImageView pageSmallIcon;
    public ImageView pageFullScreenIcon;
    public ImageView pageRemarkIcon;
    public LinearLayout remarkLayout;
    public TextView remarkText;

    /**
     * The inflated screen that every lookup starts from. A subclass must assign it before
     * initViews runs, or the first findViewById call throws a NullPointerException.
     */
    protected View rootView;

    /**
     * Fills every field by id in one pass. Each cast must match the widget type in the layout, or
     * a ClassCastException is thrown, and an id absent from the searched subtree gives null. A
     * null container makes the lookups under it throw, so each container is found before its
     * children. Subclass overrides call this before their own lookups.
     */
    protected void initViews() {
        // The loading container must be found first, because the next two lookups run on it rather
        // than on rootView.
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.re_laoding);
        loadingImage = (ImageView) loadingLayout.findViewById(R.id.loadingImageView);
        loadingText = (TextView) loadingLayout.findViewById(R.id.tv_load);
        // Searching the title bar's subtree limits each lookup to that part of the screen, and it
        // depends on this container being present.
        titleBarLayout = (RelativeLayout) rootView.findViewById(R.id.title_bar);
        topLayout = (LinearLayout) titleBarLayout.findViewById(R.id.ll_top);
        backIcon = (ImageView) titleBarLayout.findViewById(R.id.img_back);
        classBeginText = (TextView) titleBarLayout.findViewById(R.id.txt_class_begin);
        handUpText = (TextView) titleBarLayout.findViewById(R.id.txt_hand_up);
        timeLayout = (LinearLayout) titleBarLayout.findViewById(R.id.lin_time);
        colon1Text = (TextView) titleBarLayout.findViewById(R.id.txt_mao_01);
        colon2Text = (TextView) titleBarLayout.findViewById(R.id.txt_mao_02);
        hourText = (TextView) titleBarLayout.findViewById(R.id.txt_hour);
        minuteText = (TextView) titleBarLayout.findViewById(R.id.txt_min);
        secondText = (TextView) titleBarLayout.findViewById(R.id.txt_ss);
        wifiLayout = (LinearLayout) titleBarLayout.findViewById(R.id.lin_wifi);
        wifiIcon = (ImageView) titleBarLayout.findViewById(R.id.img_wifi);
        wifiStatusText = (TextView) titleBarLayout.findViewById(R.id.txt_wifi_status);
        wifiDownIcon = (ImageView) titleBarLayout.findViewById(R.id.img_wifi_down);
        topRightLayout = (LinearLayout) titleBarLayout.findViewById(R.id.re_top_right);
        memberListLayout = (RelativeLayout) titleBarLayout.findViewById(R.id.rl_member_list);
        memberListCheck = (CheckBox) titleBarLayout.findViewById(R.id.cb_member_list);
        handIcon = (ImageView) titleBarLayout.findViewById(R.id.iv_hand);
        handContentText = (TextView) titleBarLayout.findViewById(R.id.txt_hand_content);
        mediaListCheck = (CheckBox) titleBarLayout.findViewById(R.id.cb_file_person_media_list);
        toolCaseCheck = (CheckBox) titleBarLayout.findViewById(R.id.cb_tool_case);
        controlCheck = (CheckBox) titleBarLayout.findViewById(R.id.cb_control);
        choosePhotoCheck = (CheckBox) titleBarLayout.findViewById(R.id.cb_choose_photo);
        flipCameraIcon = (ImageView) titleBarLayout.findViewById(R.id.flip_camera);
        controlLayout = (RelativeLayout) rootView.findViewById(R.id.rel_control_layout);
        audioControlLayout = (RelativeLayout) rootView.findViewById(R.id.lin_audio_control);
        playDiskLayout = (FrameLayout) audioControlLayout.findViewById(R.id.fl_play_disk);
        diskGifView = (GifImageView) audioControlLayout.findViewById(R.id.img_disk);
        playIcon = (ImageView) audioControlLayout.findViewById(R.id.img_play);
        // Unlike its neighbours, this comes from rootView, so it is found wherever it sits in the
        // layout, even outside the audio container.
        audioSeekLayout = (LinearLayout) rootView.findViewById(R.id.lin_audio_seek);
        mediaNameText = (TextView) audioControlLayout.findViewById(R.id.txt_media_name);
        mediaTimeText = (TextView) audioControlLayout.findViewById(R.id.txt_media_time);
        mediaSeekBar = (SeekBar) audioControlLayout.findViewById(R.id.sek_media);
        mediaVoiceIcon = (ImageView) audioControlLayout.findViewById(R.id.img_media_voice);
        mediaVoiceSeekBar = (SeekBar) audioControlLayout.findViewById(R.id.sek_media_voice);
        closeMp3Layout = (LinearLayout) audioControlLayout.findViewById(R.id.ll_close_mp3);
        // The chat container has to resolve before the six chat widgets below are searched inside
        // it.
        bottomChatLayout = (RelativeLayout) rootView.findViewById(R.id.lin_bottom_chat);
        messageLayout = (RelativeLayout) bottomChatLayout.findViewById(R.id.rl_message);
        messageCheck = (CheckBox) bottomChatLayout.findViewById(R.id.cb_message);
        unreadCountText = (TextView) bottomChatLayout.findViewById(R.id.tv_no_read_message_number);
        openInputIcon = (ImageView) bottomChatLayout.findViewById(R.id.iv_open_input);
        shutChatCheck = (CheckBox) bottomChatLayout.findViewById(R.id.cb_choose_shut_chat);
        chatList = (ListView) bottomChatLayout.findViewById(R.id.lv_chat);
        // Same pattern: the fullscreen container comes first, then its renderer, two back icons,
        // background layout and text.
        fullscreenVideoLayout = (RelativeLayout) rootView.findViewById(R.id.rel_fullscreen_videoitem);
        fullscreenRenderer = (SurfaceViewRenderer) fullscreenVideoLayout.findViewById(R.id.fullscreen_sf_video);
        fullscreenBgBackIcon = (ImageView) fullscreenVideoLayout.findViewById(R.id.fullscreen_bg_video_back);
        fullscreenBackIcon = (ImageView) fullscreenVideoLayout.findViewById(R.id.fullscreen_img_video_back);
        fullscreenBackgroundLayout = (RelativeLayout) fullscreenVideoLayout.findViewById(R.id.re_suf_background);
        inBackText = (TextView) fullscreenVideoLayout.findViewById(R.id.tv_inback);
        // playBackLayout is read directly from the root; backLayout and backNameText are searched
        // only inside playBackBarLayout.
        playBackLayout = (RelativeLayout) rootView.findViewById(R.id.re_play_back);
        playBackBarLayout = (RelativeLayout) rootView.findViewById(R.id.rel_play_back_bar);
        backLayout = (RelativeLayout) playBackBarLayout.findViewById(R.id.re_back);
        backNameText = (TextView) playBackBarLayout.findViewById(R.id.tv_back_name);
        toolsLayout = (LinearLayout) rootView.findViewById(R.id.tools_include);
        allToolsLayout = (LinearLayout) toolsLayout.findViewById(R.id.ll_tools_all);
        toolsBottomLineIcon = (ImageView) toolsLayout.findViewById(R.id.tools_bottom_line);
        toolsTopLayout = (LinearLayout) toolsLayout.findViewById(R.id.tools_top);
        defaultToolIcon = (ImageView) toolsLayout.findViewById(R.id.tool_default);
        penToolIcon = (ImageView) toolsLayout.findViewById(R.id.tools_pen);
        fontToolIcon = (ImageView) toolsLayout.findViewById(R.id.tools_font);
        formToolIcon = (ImageView) toolsLayout.findViewById(R.id.tools_form);
        eraserToolIcon = (ImageView) toolsLayout.findViewById(R.id.tools_eraser);
        topArrowsIcon = (ImageView) toolsLayout.findViewById(R.id.iv_top_arrows);
        // Divider views need no cast, because only the base View type is stored.
        dividerView1 = toolsLayout.findViewById(R.id.view1);
        dividerView2 = toolsLayout.findViewById(R.id.view2);
        dividerView7 = toolsLayout.findViewById(R.id.view7);
        dividerView8 = toolsLayout.findViewById(R.id.view8);
        // Both page containers are found from the root; only pagesIncludeLayout is used as the
        // scope for the icons and counter that follow.
        pagesLayout = (LinearLayout) rootView.findViewById(R.id.pages_include_ll);
        pagesIncludeLayout = (LinearLayout) rootView.findViewById(R.id.pages_include);
        pageLeftIcon = (ImageView) pagesIncludeLayout.findViewById(R.id.page_iv_left);
        pageNumsText = (TextView) pagesIncludeLayout.findViewById(R.id.page_tv_nums);
        pageRightIcon = (ImageView) pagesIncludeLayout.findViewById(R.id.page_iv_right);
        pageLargeIcon = (ImageView) pagesIncludeLayout.findViewById(R.id.page_iv_large);
        pageSmallIcon = (ImageView) pagesIncludeLayout.findViewById(R.id.page_iv_small);
        pageFullScreenIcon = (ImageView) pagesIncludeLayout.findViewById(R.id.page_iv_full_screen);
        pageRemarkIcon = (ImageView) pagesIncludeLayout.findViewById(R.id.page_iv_remark);
        // The remark container and its text are both read from the root, not from the page
        // controls.
        remarkLayout = (LinearLayout) rootView.findViewById(R.id.remark_ll);
        remarkText = (TextView) rootView.findViewById(R.id.remark_tv);
    }

}
