/*
 * Runs after the long-press delay and calls the dispatcher's interceptor, but only while it is
 * still the dispatcher's pending task. A key-up or another key clears or replaces that field under
 * the same lock, which turns a late run into a no-op.
 */
package com.elvator.common.view;

import android.view.KeyEvent;

final class LongPressTask implements Runnable {
	final KeyEventDispatcher dispatcher;
	final int keyCode;
	final KeyEvent event;

	LongPressTask(KeyEventDispatcher dispatcher, int keyCode, KeyEvent event) {
		this.dispatcher = dispatcher;
		this.keyCode = keyCode;
		this.event = event;
	}
	@Override
	public final void run() {
		synchronized (dispatcher.lock) {
			if (dispatcher.pendingRepeat == this) {
				if (dispatcher.interceptor != null){
					dispatcher.interceptor.onLongPress(keyCode, event);
				}
				dispatcher.pendingRepeat = null;
			}
		}
	}
}
