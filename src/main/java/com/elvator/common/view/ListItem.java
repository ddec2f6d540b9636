/*
 * Subclasses supply the default spoken text through getDfCommonSpeakString, and
 * getCommonSpeakString forwards to it unless it is overridden.
 */
package com.elvator.common.view;

import android.content.Context;

import com.elvator.common.handler.ItemActionListener;

/**
 * Root of every row shown by CommonListView and CommonNormalListView: it gives the text the list
 * speaks for the row and keeps the handler the row was built with.
 */
public abstract class ListItem {
	/**
	 * May be null, which is what the no-argument constructor passes.
	 */
	protected final ItemActionListener launchHandler;

	public ListItem() {
		this(null);
	}

	public ListItem(ItemActionListener launchHandler) {
		this.launchHandler = launchHandler;
	}

	/**
	 * The text spoken when the row is selected or clicked.
	 */
	public String getCommonSpeakString(Context context) {
		// Overriding this changes what is spoken, while getDfCommonSpeakString stays the default.
		return getDfCommonSpeakString(context);
	}

	/**
	 * Rows that say their own position return true; CommonListView then leaves out the serial
	 * number.
	 */
	public boolean notToReportSerialNum() {
		return false;
	}

	protected abstract String getDfCommonSpeakString(Context context);
}
