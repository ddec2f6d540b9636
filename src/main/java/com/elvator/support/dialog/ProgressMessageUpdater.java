/*
 * Runnable that refreshes a ProgressTaskDialog's message from taskName and progress. Zero or
 * negative progress shows only the task, 45 adds "45%", and a null taskName changes nothing.
 */
package com.elvator.support.dialog;

final class ProgressMessageUpdater implements Runnable {
	final ProgressTaskDialog dialog;

	ProgressMessageUpdater(ProgressTaskDialog dialog) {
		this.dialog = dialog;
	}

	public final void run() {
		if (dialog.taskName != null) {
			if (dialog.progress > 0) {
				dialog.setMessage("正在" + dialog.taskName + ",进度:"
					+ dialog.progress + "%");
			} else {
				dialog.setMessage("正在" + dialog.taskName);
			}
		}
	}
}
