package com.elvator.push;

import android.view.View;
import android.widget.AdapterView;

import com.elvator.common.NavigationLevel;
import com.elvator.common.StringIds;

/**
 * 消息列表的点击处理
 */
final class MessageClickListener implements AdapterView.OnItemClickListener {

	final PushMsgActivity activity;

	MessageClickListener(PushMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView av, View v, int position, long id) {
		activity.currentMessage = (PushMessage) activity.items.get(position);

		try {
			activity.currentMessage.markRead();
			// 保存当前更改
			PushMessageStore.save(activity.messages);
		} catch (Exception e) {
		}

		final NavigationLevel opLevel = new NavigationLevel(null,
				activity.messageOpClickListener, activity.messageOpRefresh, activity.messageOpRefresh);
		final String msg = activity.getString(StringIds.message_menu_title);
		opLevel.setAnnouncementAndHelp(msg, ",该界面可以对消息进行对应的操作，查看，分享，删除或者删除所有消息");

		activity.pushLevel(activity, opLevel);
	}
}
