/*
 * Keeps a view shown while in use: each show call fades it in if hidden and restarts a
 * three-second timer. When the timer expires it sends message 1 to HideHandler, which fades the
 * view out, clears visible and notifies the listener.
 */
package com.zalnotra.viewutils;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zalnotra.tools.ViewFader;

public class AutoHideController {

	private View anchor;

	public boolean visible = false;

	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			handler.obtainMessage(1).sendToTarget();
		}
	};

	private OnHideListener listener;

	private HideHandler handler;

	public AutoHideController(OnHideListener listener) {
		this.listener = listener;
		handler = new HideHandler();
	}

	// Shows the view and hides it again after three seconds without interaction
	public void show(View view) {
		this.anchor = view;
		// Cancelling the pending hide first makes each call restart the timer.
		handler.removeCallbacks(hideRunnable);
		if (!visible) {
			ViewFader.getInstance().fadeIn(view);
			visible = true;
		}
		handler.postDelayed(hideRunnable, 3000);
	}

	public class HideHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The visible check turns a late message into a no-op.
			if (msg.what == 1 && visible) {
				ViewFader.getInstance().fadeOut(anchor);
				visible = false;
				if (listener != null)
					listener.onHidden();
			}
		}
	}

	public interface OnHideListener {

		void onHidden();
	}
}
