package com.elvator.support.ui;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureEvent;
import com.elvator.common.gesture.GestureAction;

/**
 * Action bound to gesture 4 (swipe right) in CommonListActivity.onCreate: goes back one page, or
 * leaves the screen from the root page.
 */
final class GestureBackHandler implements GestureAction {
	final CommonListActivity activity;

	GestureBackHandler(CommonListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onGesture(MotionEvent e1, GestureEvent g) {
		activity.goBack();
	}
}
