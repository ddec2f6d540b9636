package com.elvator.input;

import android.os.SystemClock;
import android.view.KeyEvent;

/**
 * Key-tap detector: fed every key down and key up, it reports to its KeyEventHandler each key
 * that was released within TAP_TIMEOUT of its first down. Longer holds (and their auto-repeats)
 * are left to the caller's own long-press handling.
 */
public final class KeyEventLogger {
	static final long TAP_TIMEOUT = 1000;

	private KeyEventHandler handler;
	private int downKeyCode = -1;
	private long downTime;

	public final void setHandler(KeyEventHandler handler) {
		this.handler = handler;
	}

	public final void onKeyDown(int keyCode, KeyEvent event) {
		// Auto-repeated downs of the held key keep the first down time.
		if (keyCode == downKeyCode && event != null && event.getRepeatCount() > 0) {
			return;
		}
		downKeyCode = keyCode;
		downTime = SystemClock.uptimeMillis();
	}

	public final void onKeyUp(int keyCode) {
		// A key up without its own down (another key went down in between) is no tap.
		if (keyCode != downKeyCode) {
			return;
		}
		downKeyCode = -1;
		if (handler != null && SystemClock.uptimeMillis() - downTime <= TAP_TIMEOUT) {
			handler.onKeyTap(keyCode);
		}
	}
}
