package com.elvator.recorder;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureCallback;
import com.elvator.common.gesture.GestureInfo;

/**
 * Bound to gesture 4 so that gesture triggers no action.
 */
final class IdleGestureListener implements GestureCallback {
	final ListNavigationDialog dialog;

	IdleGestureListener(ListNavigationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onGesture(MotionEvent event, GestureInfo info) {
		// 不做任何处理
	}
}
