/*
 * Progress dialog that owns a ProgressTask running a TaskCallback. showTaskDialog builds the
 * dialog, starts the task, shows the dialog and speaks the task name. Progress updates are posted
 * through a Handler to refresh the message, while touches and key releases speak the current
 * progress. Cancelling marks the dialog so ProgressTask skips its result handling, and it tries to
 * interrupt the task.
 */
package com.elvator.support.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.elvator.common.SpeechManager;
import com.elvator.support.SpeechHelper;

import java.util.concurrent.Executors;

public final class ProgressTaskDialog extends ProgressDialog implements
	DialogInterface.OnCancelListener {
	/**
	 * These package-visible fields are shared with ProgressTask and ProgressMessageUpdater.
	 */
	final Activity activity;
	protected String taskName;
	TaskCallback callback;
	int progress = 0;
	boolean cancelled = false;

	private ProgressTask task;
	/**
	 * Bound to the creating thread's looper; updateProgress posts here so setMessage runs on that
	 * thread.
	 */
	private Handler handler = new Handler();
	private Runnable updateRunnable = new ProgressMessageUpdater(this);

	private ProgressTaskDialog(Activity activity, String msg) {
		super(activity);
		this.activity = activity;
		this.taskName = msg;
		setTitle(null);
		setMessage(msg);
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		setOnCancelListener(this);
	}

	private void announceProgress() {
		if (taskName != null) {
			if (progress > 0) {
				SpeechManager.getInstance().speak(
					"正在" + taskName + ",进度:" + progress + "%");
			} else {
				SpeechManager.getInstance().speak("正在" + taskName);
			}
		}
	}

	public static void showTaskDialog(Activity activity, String msg,
		TaskCallback callback) {
		ProgressTaskDialog dialog = new ProgressTaskDialog(activity, msg);
		dialog.task = new ProgressTask(dialog);
		// Assigned before execute so doInBackground, on another thread, finds the callback.
		dialog.callback = callback;
		// On API 14 and later the task goes to a new cached thread pool instead of the default
		// executor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			dialog.task.executeOnExecutor(Executors.newCachedThreadPool(),
				new String[] { "" });
		} else {
			dialog.task.execute(new String[] { "" });
		}
		dialog.show();
		SpeechHelper.speak("正在" + msg);
	}

	public final void updateProgress(int progress) {
		this.progress = progress;
		handler.post(updateRunnable);
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent event) {
		// Only the initial press speaks, so one tap announces once.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			announceProgress();
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.cancelled = true;
		if (task != null && !task.isCancelled()) {
			// cancel(true) may interrupt the worker thread; the cancelled flag also stops
			// onPostExecute from announcing or dismissing.
			task.cancel(true);
		}
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		announceProgress();
		return super.onKeyUp(keyCode, event);
	}
}
