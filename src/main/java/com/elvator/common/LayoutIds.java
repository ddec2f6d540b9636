/*
 * Maps the support library's list, row and dialog layout resources to names the common screens
 * use, so one layout serves both list modes.
 */
package com.elvator.common;

import com.elvator.support.R;

/**
 * Layout ids of the list screens, their rows and the confirm dialog. Normal mode rows share the
 * gesture mode row layouts.
 */
public final class LayoutIds {
	public static final int gestureListLayout = R.layout.common_gesture_list;
	public static final int normalListLayout = R.layout.common_normal_list;
	public static final int dialogLayout = R.layout.common_dialog;
	public static final int listItem = R.layout.common_list_item;
	public static final int listItemIcon = R.layout.common_list_item_icon;
	public static final int listItemDescription = R.layout.common_list_item_description;
	public static final int listItemIconDescription = R.layout.common_list_item_icon_description;
	public static final int listItemDescription2 = R.layout.common_list_item_description2;
	/**
	 * The normal* ids alias the gesture ones rather than naming separate layouts, so editing a
	 * gesture row layout changes the matching normal-mode row as well.
	 */
	public static final int normalListItem = listItem;
	public static final int normalListItemIcon = listItemIcon;
	public static final int normalListItemDescription = listItemDescription;
	public static final int normalListItemIconDescription = listItemIconDescription;
}
