package com.elvator.push;

import java.util.Comparator;

/**
 * 消息比较器
 */
final class MessageComparator implements Comparator {

	final PushMsgActivity activity;

	MessageComparator(PushMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int compare(Object first, Object second) {
		final PushMessage message = (PushMessage) first;
		final PushMessage message1 = (PushMessage) second;
		if (message.isRead() && message1.isRead() || !message.isRead()
				&& !message1.isRead()) {
			if (message.getTime() == null || message1.getTime() == null) {
				return 0;
			} else {
				return Long.compare(message1.getTime().getTime(), message.getTime()
						.getTime());
			}
		} else if (message.isRead() && !message1.isRead()) {
			return 1;
		} else if (!message.isRead() && message1.isRead()) {
			return -1;
		} else {
			return 0;
		}
	}
}
