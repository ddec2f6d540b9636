/*
 * Describes one navigation level of a list screen.
 */
package com.elvator.common;

import android.widget.AdapterView;

/**
 * One level of a ListTouchFormActivity: its items (string ids, or whatever onEnter/onReturn put
 * in the activity's items), the click listener, the text spoken on entering it and its help, and
 * the selection saved while a deeper level covers it.
 */
public class NavigationLevel {
	/**
	 * itemLabels holds string resource ids; itemDescriptions runs parallel to it but the
	 * constructor never sets it, so it stays null until assigned.
	 */
	public int[] itemLabels;
	public int[] itemDescriptions;
	public AdapterView.OnItemClickListener itemClickListener;
	public PageListener onEnter;
	public PageListener onReturn;
	public String announcement;
	public String help;
	/**
	 * A value of -1 in these two fields means no selection has been saved for the level.
	 */
	public int selectedPosition = -1;
	public int selectedTop = -1;

	public NavigationLevel(int[] itemLabels, AdapterView.OnItemClickListener itemClickListener,
			PageListener onEnter, PageListener onReturn) {
		this.itemLabels = itemLabels;
		this.itemClickListener = itemClickListener;
		this.onEnter = onEnter;
		this.onReturn = onReturn;
	}

	public final void setAnnouncementAndHelp(String announcement, String help) {
		this.announcement = announcement;
		this.help = help;
	}
}
