/*
 * getCommonIconId simply forwards to the subclass hook, so each subclass supplies only a drawable
 * id.
 */
package com.elvator.common;

/**
 * List row that shows the drawable named by getIconResourceId beside its title.
 */
public abstract class IconListItem extends ListItem {

	protected abstract int getIconResourceId();

	@Override
	public int getCommonIconId() {
		return getIconResourceId();
	}
}
