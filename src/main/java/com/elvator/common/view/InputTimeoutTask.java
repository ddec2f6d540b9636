/*
 * Commits the picker's typed value after the input pause, but only while it is still the picker's
 * current timeout; a task replaced by a newer digit does nothing.
 */
package com.elvator.common.view;

final class InputTimeoutTask implements Runnable {
	final CommonPicker picker;
	InputTimeoutTask(CommonPicker picker) {
		this.picker = picker;
	}
	@Override
	public final void run() {
		synchronized (picker.inputLock) {
			if (picker.inputTimeout == this) {
				picker.commitInput();
				picker.inputTimeout = null;
			}
		}
	}
}
