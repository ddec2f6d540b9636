/*
 * Forwards key events to an optional View.OnKeyListener and detects long presses. The first
 * key-down of a key schedules a LongPressTask for 1200 ms, repeated key-downs of the same key keep
 * it, and a key-up or a different key cancels it. When the task runs, it calls the
 * LongPressListener.
 */
package com.elvator.common.view;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

public final class KeyEventDispatcher {
	private View.OnKeyListener keyListener;
	LongPressListener interceptor;

	private int lastKeyCode = -1;

	private Handler handler = new Handler();
	Runnable pendingRepeat;
	Object lock = new byte[0];

	private void cancelPending() {
		synchronized (lock) {
			if (null != pendingRepeat) {
				handler.removeCallbacks(pendingRepeat);
				pendingRepeat = null;
			}
		}
	}

	public final void setKeyListener(View.OnKeyListener l) {
		keyListener = l;
	}

	public final void setInterceptor(LongPressListener interceptor) {
		this.interceptor = interceptor;
	}

	public final boolean dispatchKeyDown(View v, int keyCode, KeyEvent event) {
		// Auto-repeat key-downs carry the same code, so they do not restart the timer.
		if (lastKeyCode != keyCode) {
			cancelPending();

			lastKeyCode = keyCode;

			if (interceptor != null) {
				// report a long press if the key is still held after the delay
				pendingRepeat = new LongPressTask(this, keyCode, event);
				handler.postDelayed(pendingRepeat, 1200);
			}
		}

		return keyListener != null
		&& keyListener.onKey(v, keyCode, event);
	}

	public final boolean dispatchKeyUp(View v, int keyCode, KeyEvent event) {
		cancelPending();

		// Resetting lastKeyCode lets the next press of the same key start a new long-press timer.
		lastKeyCode = -1;

		return keyListener != null
		&& keyListener.onKey(v, keyCode, event);
	}
}
