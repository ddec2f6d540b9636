/*
 * Runs 200 ms after InputMethodUtil.postShowSoftInput. It focuses the field; only when the current
 * input method is not one of the two recognized packages does it stop speech and ask
 * InputMethodManager to show the keyboard.
 */
package com.elvator.common;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowSoftInputRunnable implements Runnable
{
	private final EditText textField;
	private final Context context;

	ShowSoftInputRunnable(EditText textField, Context context)
	{
		this.textField = textField;
		this.context = context;
	}

	@Override
	public final void run()
	{
		if (!textField.hasFocus())
		{
			textField.requestFocus();
		}

		// With a recognized input method, the field only receives focus.
		if (InputMethodUtil.isElvatorInputMethod(context))
		{
			return;
		}

		SpeechManager.getInstance().stop();
		if (!textField.hasFocus())
		{
			textField.requestFocus();
		}

		textField.setFocusable(true);
		textField.setFocusableInTouchMode(true);

		InputMethodManager ims = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		ims.showSoftInput(textField, 0);
	}
}
