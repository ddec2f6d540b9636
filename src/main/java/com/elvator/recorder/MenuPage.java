package com.elvator.recorder;

import com.elvator.common.ListItem;

import java.util.List;

/**
 * UI菜单的一页。
 */
public abstract class MenuPage {
	public abstract String getTitle();
	
	public abstract void loadItems(List<ListItem> items);
	
	/**
	 * Receives the clicked row; the default ignores it.
	 */
	public void onItemSelected(ListNavigationDialog parent, ListItem pageItem) {}
}
