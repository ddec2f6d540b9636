package com.elvator.push;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;

import com.elvator.common.DeviceUtil;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.NavigationLevel;
import com.elvator.common.PageListener;
import com.elvator.common.SpeechManager;

import java.util.Collections;
import java.util.List;

public class PushMsgActivity extends ListTouchFormActivity {

	private final AdapterView.OnItemClickListener categoryClickListener = new CategoryClickListener(
			this);

	private final PageListener refreshCallback = new CategoryLoader(this);

	AdapterView.OnItemClickListener messageClickListener = new MessageClickListener(
			this);

	protected final int REQUEST_DELETE_ONE = 0;

	protected final int REQUEST_DELETE_ALL = 1;

	List messages;

	MessageCategory currentCategory;

	PushMessage currentMessage;

	AdapterView.OnItemClickListener messageOpClickListener = new MessageOpClickListener(this);

	public final void sortMessages() {
		Collections.sort(currentCategory.getMessages(), new MessageComparator(this));
	}

	PageListener messageOpRefresh = new MessageOpLoader(this);

	PageListener messageRefresh = new MessageLoader(this);

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_DELETE_ONE:
			if (resultCode == RESULT_OK) {
				currentCategory.removeCurrentMessage();

				SpeechManager.getInstance().speakNow("删除成功");

				if (currentCategory.getCount() > 0) {
					goBack(this);
				} else {
					if (messages.isEmpty())
						finish();
					else
						goBackLevels(this, 2);
				}
			}
			break;

		case REQUEST_DELETE_ALL:
			if (resultCode == RESULT_OK) {
				messages.removeAll(currentCategory.getMessages());
				PushMessageStore.save(messages);
				SpeechManager.getInstance().speakNow("删除成功");

				if (messages.isEmpty())
					finish();
				else
					goBackLevels(this, 2);
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		SpeechManager.getInstance().speak("返回");

		if (navigationLevel > 1) {
			goBack(this);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DeviceUtil.attachActivity(this);
		DeviceUtil.init(this);

		try {
			messages = PushMessageStore.load();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (messages == null) {
			SpeechManager.getInstance().speakNow("没有示例消息!");
			finish();
			return;
		}

		final NavigationLevel mainLevel = new NavigationLevel(null,
				categoryClickListener, refreshCallback, refreshCallback);
		String msg = "示例消息主界面";
		mainLevel.setAnnouncementAndHelp(msg, ",该界面是个列表界面，列出了所有示例消息分类");
		pushLevel(this, mainLevel);
	}
}
