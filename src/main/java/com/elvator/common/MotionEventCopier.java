/*
 * Turns hover events into touch events so code written for touches can handle them.
 */
package com.elvator.common;

import android.view.MotionEvent;

/**
 * Copies a hover event as the matching touch event (enter as down, move as move, exit as up), so
 * hover input from touch exploration can go through touch handling. The caller recycles the copy.
 */
public final class MotionEventCopier
{
	private MotionEventCopier()
	{
	}

	public static MotionEvent copy(MotionEvent event)
	{
		// obtain makes a separate event, so the caller's hover event is left unchanged and both
		// must be recycled separately.
		MotionEvent copy = MotionEvent.obtain(event);
		// Actions other than the three hover ones are copied with their action unchanged.
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_HOVER_ENTER:
				copy.setAction(MotionEvent.ACTION_DOWN);
				break;
			case MotionEvent.ACTION_HOVER_MOVE:
				copy.setAction(MotionEvent.ACTION_MOVE);
				break;
			case MotionEvent.ACTION_HOVER_EXIT:
				copy.setAction(MotionEvent.ACTION_UP);
				break;
		}
		return copy;
	}
}
