/*
 * Plays a video file in the room through TKRoomManager.playFile into one SurfaceViewRenderer. A
 * VideoPaint drawing layer sits above it and is kept sized to the video surface, and a second
 * renderer shows a user's camera full screen. Both renderers share one static EGL base. onStart
 * starts playback when a path was given and shows a loading animation until a frame listener sees
 * a frame, then hides it and fills the full-screen view. onStop removes that listener, and
 * onDestroyView releases both renderers, clears shared data and drops the static instance.
 */
package com.zalnotra.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.classroomsdk.common.ToolsType;
import com.classroomsdk.common.VideoPaint;
import com.classroomsdk.manage.SharePadMgr;
import com.zalnotra.R;
import com.zalnotra.room.AppConfig;
import com.zalnotra.room.ClassroomConfig;
import com.zalnotra.room.RoomStateManager;
import com.zalnotra.viewutils.VideoViewHelper;
import com.zalnotra.viewutils.ViewLayoutHelper;
import com.talkcloud.room.RoomUser;
import com.talkcloud.room.TKRoomManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.tkwebrtc.EglBase;
import org.tkwebrtc.EglRenderer;
import org.tkwebrtc.RendererCommon;
import org.tkwebrtc.SurfaceViewRenderer;

/**
 * 视频课件 MP4
 */

public class MovieFragment extends TKBaseFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.tk_fragment_movie;
	}
	@Override
	protected void initViews(View view) {

		mp4Renderer = view.findViewById(R.id.suf_mp4);
		// Both renderers share one EGL base, made once, so views made again add no contexts.
		if (eglBase == null) {
			eglBase = EglBase.create();
		}
		mp4Renderer.init(eglBase.getEglBaseContext(), null);

		loadingLayout = (RelativeLayout) view.findViewById(R.id.re_laoding);
		loadingImage = view.findViewById(R.id.loadingImageView);

		fullscreenLayout = (RelativeLayout)view.findViewById(R.id.rel_fullscreen_mp4videoitem);
		fullscreenRenderer = (SurfaceViewRenderer)fullscreenLayout.findViewById(R.id.fullscreen_sf_video);
		fullscreenRenderer.init(eglBase.getEglBaseContext(), null);
		fullscreenBgBack = (ImageView)fullscreenLayout.findViewById(R.id.fullscreen_bg_video_back);
		fullscreenImgBack = (ImageView)fullscreenLayout.findViewById(R.id.fullscreen_img_video_back);
		
		// The AppConfig flag only sets the starting visibility; a VideoWhiteboard room event can
		// show the layer later.
		if (AppConfig.showVideoWhiteboard){
			// videoPaint is assigned in onCreateView, so this relies on that having run first.
			videoPaint.setVisibility(View.VISIBLE);
		}else {
			videoPaint.setVisibility(View.INVISIBLE);
		}

		// Params passed to applyLayoutParams before the views existed are applied here.
		if (layoutParams != null){
			fullscreenRenderer.setLayoutParams(layoutParams);
			fullscreenBgBack.setLayoutParams(layoutParams);
			fullscreenImgBack.setLayoutParams(layoutParams);
		}


		// Screen size from the default display goes to the ViewLayoutHelper singleton, which binds
		// the full-screen layout until onDestroyView releases it.
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;     // 屏幕宽度（像素）
		screenHeight = metric.heightPixels;   // 屏幕高度（像素）
		if(fullscreenLayout != null){
			ViewLayoutHelper.getInstance().setScreenSize(screenWidth, screenHeight);
			ViewLayoutHelper.getInstance().bind(fullscreenLayout);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =  inflater.inflate(getLayoutId(), container,false);
		videoPaint = (VideoPaint) view.findViewById(R.id.videoPaint);
		videoPaint.setPadMgr(SharePadMgr.getInstance());
		videoPaint.setContext(getActivity());
		videoPaint.setSoundEffectsEnabled(false);
		videoPaint.requestParentFocus(false);
		videoPaint.setToolsType(ToolsType.defaule);
		return view;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Static, so it survives onDestroyView and later views reuse the same context.
	 */
	private static EglBase eglBase;
	private SurfaceViewRenderer mp4Renderer;
	private String mp4Path;
	private RelativeLayout loadingLayout;
	private ImageView loadingImage;
	private VideoPaint videoPaint;
	public int screenWidth, screenHeight;
	private RelativeLayout fullscreenLayout;
	private SurfaceViewRenderer fullscreenRenderer;
	private ImageView fullscreenBgBack;
	private ImageView fullscreenImgBack;


	public void playMp4(String path) {
		// The path is kept so onStart plays it again; mp4Renderer is null until initViews runs.
		mp4Path = path;
		TKRoomManager.getInstance().playFile(mp4Path,mp4Renderer);
	}
	private static MovieFragment instance;

	/**
	 * Lazily makes one shared fragment; onDestroyView clears the field so the next call builds a
	 * new one.
	 */
	public static MovieFragment getInstance() {
		synchronized ("") {
			if (instance == null) {
				instance = new MovieFragment();
			}
			return instance;
		}

	}

	public void hideFullscreen(){
		if(fullscreenLayout != null){
			VideoViewHelper.showUserVideo(fullscreenLayout, null, false);
		}
	}
	public void showFullscreen(int role){
		if(fullscreenLayout != null){
			VideoViewHelper.showUserVideoForRole(fullscreenLayout, null, true, role);
		}
	}
	public void setFullscreen(boolean fullscreen, int role){
		if(fullscreenLayout != null){
			VideoViewHelper.setVideoState(fullscreenLayout, fullscreen, role);
		}
	}
	public void showUserFullscreen(final String peerId){
		// Checks the renderer but uses the layout; initViews sets both, and only the renderer is
		// nulled on destroy.
		if(fullscreenRenderer != null){
			VideoViewHelper.showUserVideo(fullscreenLayout, TKRoomManager.getInstance().getUser(peerId), true);
		}
	}
	public void setUserFullscreen(final String peerId, boolean fullscreen){
		if(fullscreenRenderer != null){
			VideoViewHelper.showUserVideo(fullscreenLayout, TKRoomManager.getInstance().getUser(peerId), fullscreen);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The loading view stays up until the frame listener hides it or onStop runs.
		loadingLayout.setVisibility(View.VISIBLE);
		com.bumptech.glide.Glide.with(getActivity())
				.g()
				.load(Integer.valueOf(R.drawable.tk_loading))
				.into(loadingImage);
		// Without a path only the loading view and frame listener are set up.
		if (mp4Path != null) {

			mp4Renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
			// 播放视频文件
			TKRoomManager.getInstance().playFile(mp4Path,mp4Renderer);
			mp4Renderer.requestLayout();

			mp4Renderer.getHolder().addCallback(new SurfaceHolder.Callback(){
				@Override
				public void surfaceCreated(SurfaceHolder surfaceHolder) {
				}

				@Override
				public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
					// Resizes the drawing layer every time the video surface changes size.
					videoPaint.setPadSizeAndMode(3,width,height);
				}

				@Override
				public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

				}
			});

			// The movie surface stays behind the window while the full-screen renderer is placed
			// above everything, so its camera video covers the movie.
			mp4Renderer.setZOrderMediaOverlay(false);

			fullscreenRenderer.setZOrderOnTop(true);
			fullscreenRenderer.setZOrderMediaOverlay(true);
			fullscreenRenderer.requestLayout();

		}

		frameListener = new EglRenderer.FrameListener() {

			@Override
			public void onFrame(Bitmap bitmap) {

				// Frames arrive on the renderer's thread, so view changes are posted to the UI
				// thread.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingLayout.setVisibility(View.GONE);
						playFullscreenVideo();
					}
				});

			}
		};
		mp4Renderer.addFrameListener(frameListener, 0);
	}

	public void playFullscreenVideo(){
		// Acts only when both the app flag and the classroom setting allow full screen.
		if (AppConfig.isFullScreen && ClassroomConfig.isFullScreenVideoEnabled()){
			fullscreenLayout.setVisibility(View.VISIBLE);
			fullscreenRenderer.setZOrderMediaOverlay(true);
			fullscreenRenderer.setVisibility(View.VISIBLE);
			// In mode 0 for users whose role is not 2, the first playing user with role 2 is
			// shown, or null if none is playing. Otherwise the first role-0 user's video is played
			// into the full-screen renderer.
			if (0 == RoomStateManager.getInstance().getMode() && TKRoomManager.getInstance().getMySelf().role != 2 ){
				RoomUser teacher = null;
				for (int i = 0; i < AppConfig.playingUsers.size(); i ++){
					if (2 == AppConfig.playingUsers.get(i).role){
						teacher = AppConfig.playingUsers.get(i);
						break;
					}
				}
				VideoViewHelper.showUserVideo(fullscreenLayout, teacher, true);
			}else {
				for (int j = 0; j < AppConfig.playingUsers.size(); j ++){
					if (AppConfig.playingUsers.get(j).role == 0){
						TKRoomManager.getInstance().playVideo(AppConfig.playingUsers.get(j).peerId
								,fullscreenRenderer
								, RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
						break;
					}
				}
			}
		}
	}

	private EglRenderer.FrameListener frameListener;
	@Override
	public void onStop() {
		// Removed so a stopped fragment ignores frames; nulled so onStart makes a new listener.
		if (mp4Renderer != null && frameListener != null) {
			mp4Renderer.removeFrameListener(frameListener);
			frameListener = null;
		}
		loadingLayout.setVisibility(View.GONE);
		super.onStop();
	}
	@Override
	public void onDestroyView() {
		ViewLayoutHelper.getInstance().release();
		// Resets shared AppConfig data along with the view.
		AppConfig.dataArray = new JSONArray();
		// Releasing frees each renderer's EGL surface; later calls guarded by null checks then do
		// nothing.
		mp4Renderer.release();
		mp4Renderer = null;
		fullscreenRenderer.release();
		fullscreenRenderer = null;
		if (videoPaint != null){
			videoPaint = null;
		}
		// Clears the singleton so getInstance returns a fresh fragment next time.
		instance = null;
		super.onDestroyView();
	}

	  @Override
	protected void onVideoStarted() {
		if (null == getActivity()) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	  @Override
	protected void onVideoStopped() {
		if (null == getActivity()) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	@Override
	protected void onVideoReset() {
	}

	@Override
	public void onVideoPrepared() {
	}

	@Override
	protected void onRoomEvent(final boolean result, final String peerId, final String identity, final long ts, final Object message, final String id, final String type, final String tellWho, final JSONObject obj) {
		if (getActivity() != null){
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (result){
						// A VideoWhiteboard event lowers the movie surface out of the on-top and
						// overlay layers so the drawing layer can show above it; a failed event
						// clears the drawing.
						if (identity.equals("VideoWhiteboard")) {
							if (videoPaint != null){
								if (mp4Renderer != null){
									mp4Renderer.setZOrderMediaOverlay(false);
									mp4Renderer.setZOrderOnTop(false);
								}
								videoPaint.setVisibility(View.VISIBLE);
							}
						}
					}else {
						if (identity.equals("VideoWhiteboard") && videoPaint != null) {
							videoPaint.clearPab();
						}
					}
				}
			});

		}
	}

	@Override
	public void onMessageReceived(String id, int source) {
		if (data != null){
			data.getString(id, "");
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {

					}
				});
			}
		}
	}

	private RelativeLayout.LayoutParams layoutParams;
	/**
	 * Kept so initViews can apply it later; applied at once when the full-screen views already
	 * exist.
	 */
	public void applyLayoutParams(RelativeLayout.LayoutParams lp){
		layoutParams = lp;
		if (fullscreenRenderer != null && fullscreenBgBack != null && fullscreenImgBack != null){
			fullscreenRenderer.setLayoutParams(layoutParams);
			fullscreenBgBack.setLayoutParams(layoutParams);
			fullscreenImgBack.setLayoutParams(layoutParams);
		}

	}
}
