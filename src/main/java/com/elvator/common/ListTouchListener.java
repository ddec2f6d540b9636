/*
 * Speaks a notice when a scroll brings the first or the last row of the list into view.
 */
package com.elvator.common;

import com.elvator.common.view.SelectionListener;

/**
 * Gesture tracker of a list screen's gesture list. The adapter reports each row it binds; a row
 * bound while the list scrolls is one coming into view, and when that is the first or the last
 * row the user hears that the scroll has reached the top or the end of the list.
 */
final class ListTouchListener implements SelectionListener {
	private final ListTouchFormActivity activity;
	/**
	 * Starts at -1, which is never a row index, so the first report is never taken as a repeat.
	 */
	private int lastIndex = -1;

	ListTouchListener(ListTouchFormActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSelectionChanged(int selectIndex, boolean outOfList) {
		// Without an adapter the count is 0, which fails the count check and keeps the listener
		// silent.
		int count = activity.adapter == null ? 0 : activity.adapter.getCount();
		// A row bound again without moving (a relayout) says nothing twice.
		if (outOfList && selectIndex != lastIndex && count > 1) {
			// With 35 rows, index 0 speaks the top notice and index 34 the bottom one; a one-row
			// list is both top and bottom, so count > 1 keeps it silent.
			if (selectIndex == 0)
				SpeechManager.getInstance().speak("已到列表顶部");
			else if (selectIndex == count - 1)
				SpeechManager.getInstance().speak("已到列表底部");
		}
		// Updated on every report, scrolling or not, so the repeat check always compares with the
		// last bound row.
		lastIndex = selectIndex;
	}
}
