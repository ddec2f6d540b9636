/*
 * Binds a gesture to the dialog's back handling: every gesture delivered here calls onBackPressed,
 * which steps up a menu level or closes the dialog.
 */
package com.elvator.recorder;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureEvent;

final class BackGestureListener implements GestureAction {
	final ListNavigationDialog dialog;

	BackGestureListener(ListNavigationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onGesture(MotionEvent event, GestureEvent info) {
		dialog.onBackPressed();
	}
}
