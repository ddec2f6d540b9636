/*
 * Holds the state of one pending key press at a time. onKeyDown records the key and its time, and
 * onKeyUp decides whether the press was a tap and calls the handler. A new down of any key
 * replaces the pending one.
 */
package com.elvator.input;

import android.os.SystemClock;
import android.view.KeyEvent;

/**
 * Key-tap detector: fed every key down and key up, it reports to its KeyEventHandler each key
 * that was released within TAP_TIMEOUT of its first down without repeating. It tracks each down,
 * so a held key (whose auto-repeats make it no tap) reaches the caller's onKeyLongPress.
 */
public final class KeyEventLogger {
	/**
	 * Measured in milliseconds of SystemClock uptime; a release exactly 1000 ms after the down
	 * still counts as a tap.
	 */
	static final long TAP_TIMEOUT = 1000;

	private KeyEventHandler handler;
	/**
	 * -1 means no press is pending.
	 */
	private int downKeyCode = -1;
	private long downTime;
	private boolean held;

	public final void setHandler(KeyEventHandler handler) {
		this.handler = handler;
	}

	public final void onKeyDown(int keyCode, KeyEvent event) {
		// Auto-repeated downs of the held key keep the first down time.
		if (keyCode == downKeyCode && event != null && event.getRepeatCount() > 0) {
			held = true;
			return;
		}
		if (event != null) {
			event.startTracking();
		}
		downKeyCode = keyCode;
		downTime = SystemClock.uptimeMillis();
		held = false;
	}

	public final void onKeyUp(int keyCode) {
		// A key up without its own down (another key went down in between) is no tap.
		if (keyCode != downKeyCode) {
			return;
		}
		// Cleared before the check, so a second up of the same key is ignored.
		downKeyCode = -1;
		if (handler != null && !held && SystemClock.uptimeMillis() - downTime <= TAP_TIMEOUT) {
			handler.onKeyTap(keyCode);
		}
	}
}
