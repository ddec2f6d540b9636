/*
 * A list item that can carry an ItemCallback. ListPageHandler.onItemClick runs that callback in
 * place of onCommonItem whenever it is non-null.
 */
package com.elvator.support.ui;

import com.elvator.common.ListItem;

public class ItemWithCallback extends ListItem {

	private final ItemCallback callback;

	public ItemWithCallback() {
		this.callback = null;
	}

	public ItemWithCallback(int type, String name) {
		super(type, name, "");
		this.callback = null;
	}

	public ItemWithCallback(String name, ItemCallback callback) {
		this(name, "", callback);
	}

	/**
	 * Items with a callback always use type 0.
	 */
	public ItemWithCallback(String name, String summary, ItemCallback callback) {
		super(0, name, summary);
		this.callback = callback;
	}

	public final ItemCallback getCallback() {
		return callback;
	}

	@Override
	protected String getSpeakString() {
		// With name "Settings" and description "Audio", this yields "Settings,Audio". A null
		// description yields the name alone.
		if (!(this.getDescription() == null)) {
			return this.getItem() + "," + this.getDescription();
		} else {
			return this.getItem();
		}
	}

}
