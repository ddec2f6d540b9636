/*
 * Maps a click in the operation menu to an action on activity.currentMessage, by the row id that
 * MessageOpLoader set. Deletions are not done here: they open DialogActivity for a result, and the
 * request code tells the activity which deletion was confirmed.
 */
package com.elvator.push;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elvator.common.DialogActivity;
import com.elvator.common.ListItem;
import com.elvator.common.SpeechManager;

/**
 * 消息操作菜单的点击处理：查看读出消息，分享发送消息，删除和删除所有先经 DialogActivity 确认
 */
final class MessageOpClickListener implements AdapterView.OnItemClickListener {

	final PushMsgActivity activity;

	MessageOpClickListener(PushMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView av, View v, int position, long id) {
		// Looks up the row by its position in activity.items, so items must still hold the menu
		// rows; an id that matches no case does nothing.
		switch (((ListItem) activity.items.get(position)).id) {
		case MessageOpLoader.VIEW:
			SpeechManager.getInstance().speak(activity.currentMessage.getContent());
			break;

		case MessageOpLoader.SHARE:
			final Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_TEXT, activity.currentMessage.getContent());
			// A failure to start the chooser is printed, and the click is otherwise ignored.
			try {
				activity.startActivity(Intent.createChooser(share, "分享"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case MessageOpLoader.DELETE:
			confirm("确定要删除这条消息吗？\n", activity.REQUEST_DELETE_ONE);
			break;

		case MessageOpLoader.DELETE_ALL:
			confirm("确定要删除" + activity.currentCategory.name + "的所有消息吗？\n",
					activity.REQUEST_DELETE_ALL);
			break;
		}
	}

	private void confirm(String prompt, int requestCode) {
		final Intent intent = new Intent(activity.getApplication(), DialogActivity.class);
		intent.putExtra("PromptString", prompt);
		intent.setType("Delete");
		activity.startActivityForResult(intent, requestCode);
	}
}
