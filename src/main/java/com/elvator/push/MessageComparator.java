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
		final PushMessage other = (PushMessage) second;
		if (message.isRead() && other.isRead() || !message.isRead()
				&& !other.isRead()) {
			if (message.getTime() == null || other.getTime() == null) {
				return 0;
			} else {
				return Long.compare(other.getTime().getTime(), message.getTime()
						.getTime());
			}
		} else if (message.isRead() && !other.isRead()) {
			return 1;
		} else if (!message.isRead() && other.isRead()) {
			return -1;
		} else {
			return 0;
		}
	}
}
