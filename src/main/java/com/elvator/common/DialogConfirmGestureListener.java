/*
 * On its gesture, confirms the dialog activity. A "Call" action places a call when a number is
 * present and sets no result; any other action speaks a confirmation and returns RESULT_OK. The
 * activity finishes in every case.
 */
package com.elvator.common;

import android.app.Activity;
import android.view.MotionEvent;

import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureEvent;

final class DialogConfirmGestureListener implements GestureAction
{
	private final DialogActivity activity;

	DialogConfirmGestureListener(DialogActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onGesture(MotionEvent event, GestureEvent gestureEvent)
	{
		if (activity.actionType.equals("Call"))
		{
			if (activity.phoneNumber.length() > 0)
			{
				DeviceUtil.callPhone(activity,
						activity.phoneNumber);
			}
		}
		else
		{
			SpeechManager.getInstance().speak("确定");
			activity.setResult(Activity.RESULT_OK);
		}

		activity.finish();
	}

}
