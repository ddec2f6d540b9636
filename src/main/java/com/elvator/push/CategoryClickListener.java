package com.elvator.push;

import android.view.View;
import android.widget.AdapterView;

import com.elvator.common.NavigationLevel;
import com.elvator.common.SpeechManager;
import com.elvator.common.StringIds;

/**
 * 主列表的点击事件
 */
final class CategoryClickListener implements AdapterView.OnItemClickListener {

	final PushMsgActivity activity;

	CategoryClickListener(PushMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView av, View v, int position, long id) {
		activity.currentCategory = (MessageCategory) activity.items.get(position);

		if (activity.currentCategory.getCount() > 0) {
			NavigationLevel messageLevel = new NavigationLevel(null,
					activity.messageClickListener, activity.messageRefresh,
					activity.messageRefresh);

			String msg = activity.getString(StringIds.message_list_title);
			messageLevel.setAnnouncementAndHelp(msg, ",该界面是个列表界面，列出了所有示例消息");

			activity.pushLevel(activity, messageLevel);
		} else {
			SpeechManager.getInstance().speak("该分类下没有示例消息。");
		}
	}
}
