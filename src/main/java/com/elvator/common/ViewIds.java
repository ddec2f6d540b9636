/*
 * Names the view ids that the shared list screen, its rows and the confirm dialog look up in their
 * layouts.
 */
package com.elvator.common;

import com.elvator.support.R;

/**
 * View ids looked up in the list screen, row and dialog layouts.
 */
public final class ViewIds {
	public static final int listView = R.id.list_view;
	public static final int title = R.id.title;
	public static final int description = R.id.description;
	public static final int description2 = R.id.description2;
	public static final int icon = R.id.icon;
	public static final int dialogPanel = R.id.dialog_panel;
	public static final int dialogPrompt = R.id.dialog_prompt;
}
