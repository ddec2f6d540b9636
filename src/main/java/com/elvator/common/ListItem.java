/*
 * Holds one row's id and texts for BaseListItem to display and read.
 */
package com.elvator.common;

/**
 * Plain list row: an id the click listeners switch on, a name shown as the title and an optional
 * detail shown as the description.
 */
public class ListItem extends BaseListItem {
	public int id;
	public String name;
	public String detail;

	public ListItem() {
	}

	public ListItem(int id, String name) {
		this(id, name, null);
	}

	/**
	 * The detail may be null; the two-argument constructor passes null for rows without a
	 * description.
	 */
	public ListItem(int id, String name, String detail) {
		this.id = id;
		this.name = name;
		this.detail = detail;
	}

	@Override
	protected String getItem() {
		return name;
	}

	@Override
	protected String getDescription() {
		return detail;
	}
}
