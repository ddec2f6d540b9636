package com.elvator.common.view;

import android.view.KeyEvent;
import android.view.View;

/**
 * Default key listener of CommonListView, asked before the list's own key handling; setOnKeyListener
 * replaces it. It leaves every key to the list: a held Enter or D-pad centre reaches KeyEventHandler,
 * which long-clicks the selected row.
 */
final class ListKeyListener implements View.OnKeyListener, LongPressListener {
	private final CommonListView listView;

	ListKeyListener(CommonListView listView) {
		this.listView = listView;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/** A long press already turned into a long click is consumed, so it is not repeated. */
	@Override
	public final boolean onLongPress(int keyCode, KeyEvent event) {
		return listView.longClickHandled;
	}
}
