/*
 * Screen for changing the recording file name. It holds a single text field, and on confirm a
 * non-empty entry is stored in Config under "filename" and saved. The activity then finishes with
 * RESULT_OK and speaks a confirmation.
 */
package com.elvator.recorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.elvator.common.Config;
import com.elvator.common.DeviceUtil;
import com.elvator.common.InputMethodUtil;
import com.elvator.common.InputTouchFormActivity;
import com.elvator.common.SpeechManager;

public class InputActivity extends InputTouchFormActivity {

	private String title = null;
	private EditText fileNameInput = null;

	@Override
	protected final void onConfirm() {
		// With empty text nothing is saved and the activity stays open: the keyboard is shown
		// again and the user hears that a name is required.
		if (TextUtils.isEmpty(fileNameInput.getText())) {
			InputMethodUtil.postShowSoftInput(fileNameInput);
			SpeechManager.getInstance().speakNow("文件名不能为空，请输入文件名");
		} else {
			Config.getInstance().put("filename", (Object) fileNameInput.getText().toString());
			Config.getInstance();
			// Saved immediately after put, so the new name is written before the caller is told
			// RESULT_OK.
			Config.save();
			Intent resultIntent = new Intent();
			this.setResult(RESULT_OK, resultIntent);

			SpeechManager.getInstance().speak("修改成功，返回");
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		SpeechManager.getInstance().speak("返回");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.input_activity);

		TextView inputtextView = (TextView) findViewById(R.id.inputtextView);
		fileNameInput = (EditText) findViewById(R.id.inputeditText);

		title = getString(R.string.filename_change);

		inputtextView.setText(title);
		fileNameInput.requestFocus();
		DeviceUtil.prepareEditText(fileNameInput);

		// The same string serves as the on-screen label, the base form's title, and the start of
		// its help text.
		titleText = getString(R.string.filename_change);
		helpText = getString(R.string.filename_change) + ",该界面是个文字输入框，可以输入需要修改的文件名";

		registerEditText(fileNameInput);

		initOkButton();
	}
}
