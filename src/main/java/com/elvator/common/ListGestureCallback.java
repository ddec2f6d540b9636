/*
 * Speaks the range of rows on screen after a list scroll settles, for users who cannot see the
 * list.
 */
package com.elvator.common;

import com.elvator.common.view.OnValueChangedListener;

/**
 * Scroll listener of a list screen's gesture list. Once a fling or a held key has moved the list
 * and it settles, it tells which rows are now on screen, e.g. "第11到20项，共35项".
 */
final class ListGestureCallback implements OnValueChangedListener {
	private final ListTouchFormActivity activity;

	ListGestureCallback(ListTouchFormActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onValueChanged(int firstVisible, int lastVisible) {
		// A negative or inverted range, or a screen whose adapter is not set yet, speaks nothing.
		if (firstVisible < 0 || lastVisible < firstVisible || activity.adapter == null)
			return;
		// Positions arrive 0-based and are spoken 1-based: first 0 and last 9 of 12 rows read
		// 第1到10项，共12项.
		SpeechManager.getInstance().speak("第" + (firstVisible + 1) + "到" + (lastVisible + 1)
				+ "项，共" + activity.adapter.getCount() + "项");
	}
}
