/*
 * Fills the shared items list with the four operation rows. Their ids equal their positions, 0 to
 * 3, and are the values MessageOpClickListener switches on.
 */
package com.elvator.push;

import com.elvator.common.ListItem;
import com.elvator.common.PageListener;

/**
 * 消息操作菜单：查看，分享，删除，删除所有
 */
final class MessageOpLoader implements PageListener {

	static final int VIEW = 0;
	static final int SHARE = 1;
	static final int DELETE = 2;
	static final int DELETE_ALL = 3;

	final PushMsgActivity activity;

	MessageOpLoader(PushMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onActivate() {
		// Clearing first keeps repeated activations from piling up rows.
		activity.items.clear();
		activity.items.add(new ListItem(VIEW, "查看"));
		activity.items.add(new ListItem(SHARE, "分享"));
		activity.items.add(new ListItem(DELETE, "删除"));
		activity.items.add(new ListItem(DELETE_ALL, "删除所有"));
	}
}
