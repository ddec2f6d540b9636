/*
 * Gesture action bound to a MusicPlayUI that calls selectCurrentPoint on every firing and ignores
 * the motion and gesture events it is given.
 */
package com.elvator.recorder;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureEvent;

final class SelectPointGestureHandler implements GestureAction {
	final MusicPlayUI ui;

	SelectPointGestureHandler(MusicPlayUI musicPlayUI) {
		ui = musicPlayUI;
	}

	@Override
	public final void onGesture(MotionEvent motionEvent, GestureEvent gestureEvent) {
		// This gesture selects a point at the current position and does not toggle playback.
		ui.selectCurrentPoint();
	}
}
