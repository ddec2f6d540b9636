/*
 * Adapts CommonListItem's generic getters to typed string hooks: the title and description go
 * straight to the subclass, and speech falls back to the parent only when the subclass gives no
 * speak string.
 */
package com.elvator.common;

import android.content.Context;

import com.elvator.common.view.CommonListItem;

/**
 * List row whose title, description and spoken text come from getItem, getDescription and
 * getSpeakString, so subclasses only say what they show.
 */
public abstract class BaseListItem extends CommonListItem {

	protected abstract String getItem();

	/**
	 * Null means the row has no description.
	 */
	protected String getDescription() {
		return null;
	}

	/**
	 * Null means the row speaks its title and description as CommonListItem does.
	 */
	protected String getSpeakString() {
		return null;
	}

	@Override
	public Object getCommonTitle() {
		return getItem();
	}

	@Override
	public Object getCommonDescription() {
		return getDescription();
	}

	@Override
	protected String getDfCommonSpeakString(Context context) {
		String speak = getSpeakString();
		// Any non-null string replaces what the parent would speak; the two are never combined.
		return speak != null ? speak : super.getDfCommonSpeakString(context);
	}
}
