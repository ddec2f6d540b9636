/*
 * Key listener stub that consumes no key.
 */
package com.elvator.common.view;

import android.view.KeyEvent;
import android.view.View;

/**
 * Default key listener of CommonListView, asked before the list's own key handling; setOnKeyListener
 * replaces it. It leaves every key to the list: a held Enter or D-pad centre reaches KeyEventHandler,
 * which long-clicks the selected row.
 */
final class ListKeyListener implements View.OnKeyListener {
	ListKeyListener(CommonListView listView) {
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// False leaves the event unconsumed, so the list's own key handling always runs after this
		// listener.
		return false;
	}
}
