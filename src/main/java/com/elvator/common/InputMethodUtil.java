/*
 * Soft-keyboard helpers: one posts a delayed request to show the keyboard for a text field, and
 * the other checks whether the current default input method contains either of two package names.
 */
package com.elvator.common;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.widget.EditText;

public final class InputMethodUtil
{
	/**
	 * Created when the class loads, so it binds to the looper of the thread that first uses this
	 * class.
	 */
	private static final Handler mainHandler = new Handler();

	public static void postShowSoftInput(final EditText textField)
	{
		final Context context = textField.getContext();
		mainHandler.postDelayed(new ShowSoftInputRunnable(textField, context), 200);
	}

	public static boolean isElvatorInputMethod(final Context context)
	{
		String currentInputMethod = Settings.Secure.getString(
				context.getContentResolver(), "default_input_method");
		if (currentInputMethod != null
				&& (currentInputMethod.contains("com.elvator.inputmethod") || currentInputMethod
						.contains("com.elvator.phoneapp")))
		{
			return true;
		}
		return false;
	}
}
