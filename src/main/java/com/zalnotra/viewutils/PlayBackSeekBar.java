/*
 * Floating playback bar: a popup at the bottom of the anchor holding a play/pause image, a 0–100
 * seek bar and an elapsed/total time label. Seek drags and play taps drive TKPlayBackManager,
 * while updateProgress maps playback times in the startTime–endTime range onto the bar. Every
 * interaction calls the AutoHideController's show, so setHideController must run before any touch;
 * it also shows the popup.
 */
package com.zalnotra.viewutils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.classroomsdk.manage.WhiteBoradConfig;
import com.classroomsdk.tools.ScreenScale;
import com.zalnotra.R;
import com.zalnotra.tools.TimeUtils;
import com.talkcloud.room.TKPlayBackManager;

import skin.support.annotation.Skinable;

@Skinable
public class PlayBackSeekBar {

	View anchorView;

	private Activity activity;

	private PopupWindow popupWindow;

	public RelativeLayout rootLayout;

	public ImageView playImage;

	public SeekBar seekBar;

	public TextView timeText;

	public long startTime;

	public long endTime;

	long currentTime;

	public View contentView;

	/**
	 * Last position as a fraction of the range, raised by updateProgress and set by seeks; the
	 * shown progress is not allowed to fall behind it.
	 */
	private double progressRatio = 0;

	private boolean playing = true;

	/**
	 * Set by resetPlayback so the next seek or play starts over rather than resuming.
	 */
	private boolean reset = false;

	int popupYOffset;

	private AutoHideController hideController;

	public PlayBackSeekBar(Activity activity, View anchorView) {
		this.activity = activity;
		this.anchorView = anchorView;
		initView();
	}

	public void initView() {
		contentView = LayoutInflater.from(activity).inflate(R.layout.tk_layout_play_back_seek, null);
		rootLayout = (RelativeLayout) contentView.findViewById(R.id.rel_play_back);
		playImage = (ImageView) rootLayout.findViewById(R.id.img_play_back);
		seekBar = (SeekBar) rootLayout.findViewById(R.id.sek_play_back);
		timeText = (TextView) rootLayout.findViewById(R.id.txt_play_back_time);

		bindListeners();

		int popupWidth = ScreenScale.getScreenWidth() - 80;
		int popupHeight = 110;
		if(popupWindow == null) {
			popupWindow = new PopupWindow(popupWidth, popupHeight);
		}
		popupWindow.setContentView(contentView);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(false);
		popupWindow.setTouchable(true);

		int[] location = new int[2];
		anchorView.getLocationOnScreen(location);

		popupYOffset = -popupWindow.getHeight();
	}

	private void bindListeners() {

		rootLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the bar restarts the hide timer and is consumed.
				hideController.show(rootLayout);
				return true;
			}
		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int progress = 0;
			boolean fromUser = false;

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					this.progress = progress;
					this.fromUser = fromUser;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				hideController.show(rootLayout);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				hideController.show(rootLayout);

				progressRatio = progress / 100.0;
				// With progress 40, startTime 1000 and endTime 11000, seekTime is 0.4 × 10000 +
				// 1000 = 5000.
				long seekTime = (long) (progress * 1.0 / 100 * (endTime - startTime) + startTime);

				// After resetPlayback a drag does not seek to the dragged spot: playback goes to 0
				// and stays paused.
				if (reset) {
					playImage.setImageResource(R.drawable.tk_btn_play_normal);
					TKPlayBackManager.getInstance().seekPlayback(0);
					playing = false;
				} else {
					playImage.setImageResource(R.drawable.tk_btn_pause_normal);
					TKPlayBackManager.getInstance().seekPlayback(seekTime);
					TKPlayBackManager.getInstance().resumePlayBack();
					playing = true;
				}

				reset = false;
			}
		});

		playImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (playing) {
					hideController.show(rootLayout);
					TKPlayBackManager.getInstance().pausePlayback();
					playImage.setImageResource(R.drawable.tk_btn_play_normal);
				} else {
					hideController.show(rootLayout);
					// After a reset, play restarts from startTime instead of resuming where it
					// stopped.
					if (reset) {
						TKPlayBackManager.getInstance().seekPlayback(startTime);
						TKPlayBackManager.getInstance().resumePlayBack();

						currentTime = startTime;
						playImage.setImageResource(R.drawable.tk_btn_pause_normal);

						reset = false;
					} else {
						TKPlayBackManager.getInstance().resumePlayBack();
						playImage.setImageResource(R.drawable.tk_btn_pause_normal);
					}
				}

				// The flag is flipped after both branches and then passed on so the whiteboard
				// matches the new state.
				playing = !playing;

				WhiteBoradConfig.getsInstance().playbackPlayAndPauseController(playing);
			}
		});
	}

	/**
	 * Shows the bar and starts its hide timer at once; the listeners call this controller, so they
	 * rely on it being set.
	 */
	public void setHideController(AutoHideController hideController) {
		this.hideController = hideController;

		this.hideController.show(rootLayout);

		showPopup();
	}

	public void resetPlayback() {
		progressRatio = 0;
		playImage.setImageResource(R.drawable.tk_btn_play_normal);
		seekBar.setProgress(0);
		playing = false;
		reset = true;
	}

	public void setRange(long start, long end) {
		startTime = start;
		endTime = end;
	}

	public void updateProgress(long time) {
		currentTime = time;
		// With startTime 1000, endTime 11000 and time 4000 the ratio is 0.3.
		double ratio = (currentTime - startTime) / (double) (endTime - startTime);
		// Never let the progress fall behind the last seek position
		if (ratio < progressRatio) {
			// If a seek left progressRatio at 0.5, a 0.3 update seeks again to 0.5 × 10000 + 1000
			// = 6000 and the bar stays at 50.
			TKPlayBackManager.getInstance().seekPlayback((long) (progressRatio * (endTime - startTime) + startTime));
			ratio = progressRatio;
		} else
			progressRatio = ratio;
		seekBar.setProgress((int) (ratio * 100));

		// Both times are relative to startTime, e.g. elapsed 3000 of 10000 before TimeUtils
		// formats them.
		String currentTimeStr = TimeUtils.formatTime(currentTime - startTime);
		String totalTimeStr = TimeUtils.formatTime(endTime - startTime);
		timeText.setText(currentTimeStr + "/" + totalTimeStr);
	}

	public void resetProgress() {
		progressRatio = 0;
	}

	public void showPopup() {
		// Showing is skipped while the activity is finishing.
		if (activity != null && !activity.isFinishing()) {
			popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, popupYOffset);
		}
	}

	public void dismissPopup() {
		if (activity != null && !activity.isFinishing() && popupWindow != null) {
			popupWindow.dismiss();
		}
	}
}
