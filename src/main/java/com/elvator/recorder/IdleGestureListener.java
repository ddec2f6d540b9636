/*
 * A gesture handler whose onGesture ignores its input, so a gesture bound to it has no effect; the
 * dialog it is given is stored but never used.
 */
package com.elvator.recorder;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureEvent;

final class IdleGestureListener implements GestureAction {
	final ListNavigationDialog dialog;

	IdleGestureListener(ListNavigationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onGesture(MotionEvent event, GestureEvent info) {
		// 不做任何处理
	}
}
