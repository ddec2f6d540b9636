/*
 * Category row of the push screen. At construction it copies from activity.messages the messages
 * of one category, so later additions to activity.messages are not seen. removeCurrentMessage
 * keeps both lists in step and saves the full list.
 */
package com.elvator.push;

import com.elvator.common.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类列表项：一个推送分类，以及 activity.messages 中属于该分类的消息
 */
final class MessageCategory extends ListItem {

	final PushMsgActivity activity;

	private final List messages = new ArrayList();

	MessageCategory(PushMsgActivity activity, PushCategory category) {
		// The category's ordinal becomes the row id.
		super(category.ordinal(), category.getLabel());
		this.activity = activity;
		for (Object o : activity.messages) {
			if (((PushMessage) o).getCategory() == category) {
				messages.add(o);
			}
		}
	}

	public final int getCount() {
		return messages.size();
	}

	public final List getMessages() {
		return messages;
	}

	/**
	 * 删除当前消息并保存
	 */
	public final void removeCurrentMessage() {
		messages.remove(activity.currentMessage);
		activity.messages.remove(activity.currentMessage);
		PushMessageStore.save(activity.messages);
	}

	@Override
	protected String getDescription() {
		int unread = 0;
		for (Object o : messages) {
			if (!((PushMessage) o).isRead()) {
				unread++;
			}
		}
		// Example: five messages with two unread give 共5条,未读2条.
		return "共" + messages.size() + "条,未读" + unread + "条";
	}
}
