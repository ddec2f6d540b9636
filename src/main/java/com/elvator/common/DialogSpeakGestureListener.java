/*
 * On its gesture, repeats the dialog's prompt aloud with a fixed tag prefixed for the speech
 * manager; a null prompt speaks nothing.
 */
package com.elvator.common;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureEvent;

final class DialogSpeakGestureListener implements GestureAction
{
	private final DialogActivity activity;

	DialogSpeakGestureListener(DialogActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onGesture(MotionEvent event, GestureEvent gestureEvent)
	{
		if( activity.promptText != null ) {
			SpeechManager.getInstance().speak("[n1]" + activity.promptText);
		}
	}

}
