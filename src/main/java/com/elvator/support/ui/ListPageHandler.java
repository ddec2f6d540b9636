/*
 * Base for one page of CommonListActivity: it supplies the items, the title and the click
 * handling, and is pushed through pushHandler. onActivate clears the activity's shared item list
 * and refills it through loadItems. A click speaks the item, then runs the item's callback,
 * onCommonItem or onItemAction.
 */
package com.elvator.support.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elvator.common.BaseListItem;
import com.elvator.common.ListItem;
import com.elvator.common.PageListener;
import com.elvator.support.SpeechHelper;

import java.util.List;

public abstract class ListPageHandler implements android.widget.AdapterView.OnItemClickListener, PageListener {
	public final CommonListActivity activity;
	/**
	 * Null when the single-argument constructor is used.
	 */
	public final PageDelegate handler;

	public ListPageHandler(CommonListActivity activity) {
		this.activity = activity;
		this.handler = null;
	}

	public ListPageHandler(CommonListActivity activity, PageDelegate handler) {
		this.activity = activity;
		this.handler = handler;
	}

	protected final int invalidIndex = -5;
	protected final int defaultIndex = 0;
	protected final int noneIndex = -1;
	protected final int firstIndex = 1;

	protected final String codeKey = "code";
	protected final String tokenKey = "token";
	protected final String responseKey = "response";

	protected final String watchUserListKey = "watch_user_list";
	protected final String watchTopicListKey = "watch_topic_list";

	/**
	 * activity.items is shared by all pages, so each activation rebuilds it from empty. Subclasses
	 * should add to the list they are given rather than replace it.
	 */
	@Override
	public final void onActivate() {
		activity.items.clear();
		loadItems(activity.items);
	}

	public abstract void loadItems(List<BaseListItem> items);

	public abstract String getPageTitle();

	/**
	 * By default the summary equals the title, so the page is announced as "Title," with help
	 * "Title".
	 */
	public String getSummary() {
		return getPageTitle();
	}

	/**
	 * onActivate here does not notify the adapter itself.
	 */
	public final void refreshList() {
		// Call this after changing items outside onActivate.
		activity.adapter.notifyDataSetChanged();
	}

	public void onResult(int requestCode, int resultCode, Intent data) {
	}

	public void onItemAction(BaseListItem item) {
	}

	public void onCommonItem(ListItem item) {
	}

	@Override
	public void onItemClick(AdapterView parent, View view, final int position, final long id) {
		// position indexes activity.items directly, so the adapter must show that list in the same
		// order.
		final BaseListItem item = (BaseListItem) activity.items.get(position);
		// The item is spoken before any dispatch, including the callback path.
		SpeechHelper.speak(item.getCommonSpeakString(activity));
		if (item instanceof ItemWithCallback) {
			ItemWithCallback itemWithCallback = (ItemWithCallback) item;
			// A non-null callback returns early and skips onCommonItem. A null callback falls
			// through to the default routing below.
			if (itemWithCallback.getCallback() != null) {
				itemWithCallback.getCallback().onItemClicked(itemWithCallback);
				return;
			}

		} else if (item instanceof SpeakableItem) {
			SpeakableItem.isAutoSpeak();
		}
		// ItemWithCallback and SpeakableItem are both ListItem subclasses, so when they get here
		// they go to onCommonItem; only other BaseListItem types reach onItemAction.
		if (!(item instanceof ListItem)) {
			onItemAction(item);
		} else {
			onCommonItem((ListItem) item);
		}
	}

}
