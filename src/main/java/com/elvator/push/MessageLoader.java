/*
 * Page listener that, on activation, sorts the activity's messages and refills the shared items
 * list with the current category's messages.
 */
package com.elvator.push;

import com.elvator.common.PageListener;

/**
 * 消息列表：当前分类的消息，未读的在前
 */
final class MessageLoader implements PageListener {

	final PushMsgActivity activity;

	MessageLoader(PushMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onActivate() {
		activity.sortMessages();
		activity.items.clear();
		activity.items.addAll(activity.currentCategory.getMessages());
	}
}
