package com.elvator.recorder;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureCallback;
import com.elvator.common.gesture.GestureInfo;

final class BackGestureListener implements GestureCallback {
	final ListNavigationDialog dialog;

	BackGestureListener(ListNavigationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onGesture(MotionEvent event, GestureInfo info) {
		// Same path as the Back key: pops a level or dismisses the dialog.
		dialog.onBackPressed();
	}
}
