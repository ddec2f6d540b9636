/*
 * Base for form screens with registered text fields and an OK button. Subclasses implement
 * onConfirm, which is reached from an OK click, an IME Done/Next/Search action, or the soft-right
 * key. While two or more fields are registered, focusing a field relabels the OK button to "next"
 * or "done" by its place in registration order. onResume re-applies that label for the focused
 * field and asks for the soft keyboard.
 */
package com.elvator.common;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvator.recorder.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class InputTouchFormActivity extends TouchFormActivity implements
		View.OnClickListener, android.widget.TextView.OnEditorActionListener,
		android.view.View.OnFocusChangeListener {

	protected Button okButton = null;
	/**
	 * Registration order decides which field counts as last.
	 */
	private final List editTexts = new ArrayList();

	/**
	 * The button is optional here; a layout without bt_ok leaves okButton null.
	 */
	protected final void initOkButton() {
		okButton = (Button) findViewById(R.id.bt_ok);
		if (okButton != null) {
			okButton.setOnClickListener(this);
		}
	}

	protected final void registerEditText(EditText editText) {
		editTexts.add(editText);
		editText.setOnEditorActionListener(this);
		editText.setOnFocusChangeListener(this);
	}

	protected abstract void onConfirm();

	@Override
	public void onClick(View view) {
		onConfirm();
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		boolean result = false;
		if (actionId == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_ACTION_NEXT
				|| actionId == EditorInfo.IME_ACTION_SEARCH) {

			// "Done" on a multi-line text field inserts a new line instead of confirming
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				// The check matches only a text-class field with the multi-line flag. Returning
				// false there leaves the editor to handle the key itself.
				if ((textView.getInputType() & (InputType.TYPE_MASK_CLASS
						| InputType.TYPE_TEXT_FLAG_MULTI_LINE)) == (InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_FLAG_MULTI_LINE)) {
					return result;
				}
			}

			onConfirm();
			result = true;
		}

		return result;
	}

	@Override
	public void onFocusChange(View view, boolean focused) {
		// With three fields, focusing index 0 or 1 shows "next" and index 2 shows "done". An
		// unregistered view (index -1) also shows "done". This path needs okButton set by
		// initOkButton.
		if (focused && editTexts.size() > 1) {
			int position = editTexts.indexOf(view);
			if (position >= 0 && position < editTexts.size() - 1) {
				okButton.setText(getString(StringIds.next));
			} else {
				okButton.setText(getString(StringIds.done));
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The soft keys are handled, but the event still goes to super, whose result is returned.
		if (KeyEvent.KEYCODE_SOFT_RIGHT == event.getKeyCode()) {
			onConfirm();
		} else if (KeyEvent.KEYCODE_SOFT_LEFT == event.getKeyCode()) {
			onBackPressed();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!editTexts.isEmpty()) {
			// The first registered field is the default when none holds focus.
			EditText focused = (EditText) editTexts.get(0);
			for (Iterator iterator = editTexts.iterator(); iterator.hasNext();) {
				EditText editText = (EditText) iterator.next();
				if (editText.hasFocus()) {
					focused = editText;
					break;
				}
			}

			onFocusChange(focused, true);
			InputMethodUtil.postShowSoftInput(focused);
		}
	}
}
