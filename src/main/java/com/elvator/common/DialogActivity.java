/*
 * Shows a spoken confirmation dialog whose mode comes from the launching intent's MIME type. The
 * mode is Delete when no type is set, or Alarm, Call or Weiboregister. Intent extras supply the
 * shown prompt, a separate spoken prompt, a text size and, for Call, a phone number. Swipe-right,
 * swipe-left and tap handlers are bound to the panel, and the confirm key or Enter finishes the
 * dialog directly. Back cancels with RESULT_CANCELED, and each resume re-speaks the prompt.
 */
package com.elvator.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvator.common.gesture.GestureController;

public class DialogActivity extends TouchFormActivity {
	String actionType = null;
	String phoneNumber = null;
	float textSize = -1f;
	String promptText = null;
	private String promptTextForSpeak = null;
	long startTime;
	GestureController gestureHelper = null;
	boolean finished = false;

	@Override
	public void onBackPressed() {
		SpeechManager.getInstance().speakNow("取消,返回");
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.dialogLayout);

		startTime = System.currentTimeMillis();
		Intent i = getIntent();
		// getIntExtra yields the int default -1 when the extra is absent. It is widened to float,
		// so the check below treats -1 as "keep the layout's size".
		textSize = i.getIntExtra("TextSize", -1);
		// The intent's type is used as a mode selector, not as a real MIME type.
		actionType = i.getType();
		if (actionType == null)
			actionType = "Delete";
		// Alarm mode lets the dialog show over the lock screen and wake the display. It appends no
		// swipe suffix to the prompt.
		if (actionType.equals("Alarm")) {
			Window win = getWindow();
			win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
					| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		promptText = i.getStringExtra("PromptString");
		promptTextForSpeak = i.getStringExtra("PromptStringForSpeak");

		View panel = findViewById(ViewIds.dialogPanel);
		TextView prompt = (TextView) findViewById(ViewIds.dialogPrompt);
		if (actionType.equals("Delete")) {
			if (promptText != null)
				promptText += "右划确定,左划取消！";
			else
				promptText = "确定要删除吗?右划确定,左划取消！";
			// The spoken prompt gets the suffix only when it was supplied. Otherwise onResume
			// falls back to promptText, which already carries it.
			if (promptTextForSpeak != null)
				promptTextForSpeak += "右划确定,左划取消！";
		} else if (actionType.equals("Call")) {
			phoneNumber = i.getStringExtra("PhoneNumber");
			promptText += "右划呼叫,左划取消！";
			if (promptTextForSpeak != null)
				promptTextForSpeak += "右划确定,左划取消！";
		} else if (actionType.equals("Weiboregister")) {
			promptText += "右划确定,左划取消！";
			if (promptTextForSpeak != null)
				promptTextForSpeak += "右划确定,左划取消！";
		}
		prompt.setText(promptText);
		if (textSize != -1) {
			prompt.setTextSize(textSize);
		}

		// helpText is inherited and is built after promptText has its suffix, so help repeats the
		// full prompt.
		helpText = getString(StringIds.dialogHelp) + "," + promptText;
		
		gestureHelper = new GestureController(this, panel);
		gestureHelper.init();
		// Right swipe confirms, left swipe cancels and tap re-speaks. These handlers keep this
		// activity for their callbacks.
		gestureHelper.addGestureHandler(GestureController.SWIPE_RIGHT, new DialogConfirmGestureListener(this));
		gestureHelper.addGestureHandler(GestureController.SWIPE_LEFT, new DialogCancelGestureListener(this));
		gestureHelper.addGestureHandler(GestureController.TAP, new DialogSpeakGestureListener(this));
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == getConfirmKeyCode() || keyCode == KeyEvent.KEYCODE_ENTER) {
			// The Call path dials only for a non-empty number and never calls setResult. The
			// caller therefore sees whatever result was set before, which is RESULT_CANCELED by
			// default.
			if (actionType.equals("Call")) {
				if (phoneNumber.length() > 0)
					DeviceUtil.callPhone(this,
							phoneNumber);
			} else {
				SpeechManager.getInstance().speak("确定");
				setResult(RESULT_OK);
			}
			finish();
			return true;
		} else
			return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The spoken variant takes priority over the displayed text when both exist.
		if (promptTextForSpeak != null)
			SpeechManager.getInstance().speak("[n1]" + promptTextForSpeak);
		else if (promptText != null)
			SpeechManager.getInstance().speak("[n1]" + promptText);
	}
}
