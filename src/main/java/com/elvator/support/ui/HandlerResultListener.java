/*
 * Adapts a ListPageHandler into a NavigationLevel, so the activity's stack can present it as a
 * page and forward activity results to it.
 */
package com.elvator.support.ui;

import android.content.Intent;
import android.widget.AdapterView;

import com.elvator.common.PageListener;
import com.elvator.common.NavigationLevel;

public final class HandlerResultListener extends NavigationLevel {

	protected ListPageHandler handler = null;

	private HandlerResultListener(AdapterView.OnItemClickListener onItemClickListener, PageListener list, PageListener pageListener) {
		super(null, onItemClickListener, list, pageListener);
	}

	/**
	 * One handler fills all three listener roles. The announcement is the title plus a comma, and
	 * the help is the summary, which defaults to the title.
	 */
	public HandlerResultListener(ListPageHandler handler) {
		this(handler, handler, handler);
		this.setAnnouncementAndHelp(handler.getPageTitle() + ",", handler.getSummary());
		this.handler = handler;
	}

	/**
	 * Forwards every result with no filtering; the handler decides by requestCode.
	 */
	public final void dispatchResult(int requestCode, int resultCode, Intent data) {
		if (handler != null) {
			handler.onResult(requestCode, resultCode, data);
		}
	}

}
