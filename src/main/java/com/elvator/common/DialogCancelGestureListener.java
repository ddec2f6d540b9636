/*
 * On its gesture, cancels the dialog activity: it announces the cancellation, sets RESULT_CANCELED
 * for the caller and finishes.
 */
package com.elvator.common;

import android.app.Activity;
import android.view.MotionEvent;

import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureEvent;

final class DialogCancelGestureListener implements GestureAction
{
	private final DialogActivity activity;

	DialogCancelGestureListener(DialogActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onGesture(MotionEvent event, GestureEvent gestureEvent)
	{
		SpeechManager.getInstance().speakNow("取消,返回");
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
