/*
 * Runs when speech finishes and posts the picker's pending action after the picker's delay,
 * marking it pending. If selectValue has replaced or cleared that action in the meantime, nothing
 * is posted.
 */
package com.elvator.common.view;

final class PickerTickTask implements Runnable {
	final CommonPicker picker;
	final Runnable callback;

	PickerTickTask(CommonPicker picker, Runnable runnable) {
		this.picker = picker;
		this.callback = runnable;
	}

	@Override
	public final void run() {
		synchronized (picker.lock) {
			if (picker.pendingRunnable == callback) {
				picker.handler.postDelayed(picker.pendingRunnable, picker.delay);
				picker.pending = true;
			}
		}
	}
}
