/*
 * Gesture action that ignores the event details and always calls seekBy(500) on the play screen,
 * so every matching gesture requests the same fixed step.
 */
package com.elvator.recorder;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureEvent;

final class SeekGestureHandler implements GestureAction {
	final MusicPlayUI ui;

	SeekGestureHandler(MusicPlayUI musicPlayUI) {
		ui = musicPlayUI;
	}

	@Override
	public final void onGesture(MotionEvent motionEvent, GestureEvent gestureEvent) {
		ui.seekBy(500);
	}
}
