package com.elvator.recorder;

import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;

import java.util.List;

/**
 * UI菜单的一页。
 */
public abstract class MenuPage {
	public abstract String getTitle();
	
	public abstract void loadItems(List<ListItem> items);
	
	/**
	 * Receives only CommandListItem rows; the default ignores them.
	 */
	public void onItemSelected(ListNavigationDialog parent, CommandListItem pageItem) {}
}
