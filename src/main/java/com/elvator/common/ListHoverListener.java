/*
 * Lets touch-exploration users still drive the gesture list by replaying their hover events as
 * touches.
 */
package com.elvator.common;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hover listener of a list screen's gesture list. With touch exploration on, the system turns
 * touches into hover events; they are copied back into touch events so the list's gestures still
 * work. Otherwise hover is consumed.
 */
final class ListHoverListener implements View.OnHoverListener {
	private final ListTouchFormActivity activity;

	ListHoverListener(ListTouchFormActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onHover(View v, MotionEvent event) {
		// Returning true consumes the hover, so without touch exploration the list never receives
		// it.
		if (!SpeechManager.getInstance().isTouchExplorationEnabled())
			return true;
		MotionEvent touch = MotionEventCopier.copy(event);
		boolean handled = activity.gestureListView.dispatchTouchEvent(touch);
		// The copy is needed only during the synchronous dispatch, so it is recycled as soon as
		// that returns.
		touch.recycle();
		return handled;
	}
}
