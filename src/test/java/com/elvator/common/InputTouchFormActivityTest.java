/*
 * Robolectric test that uses the recorder's InputActivity as a concrete form to check how the
 * shared input base handles editor actions and the soft-left key. One instance gets text and IME
 * actions, to check which action finishes the form with RESULT_OK. A second instance checks that
 * soft left finishes it with RESULT_CANCELED.
 */
package com.elvator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.elvator.recorder.InputActivity;
import com.elvator.recorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The input form base, as the recorder's name screen uses it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class InputTouchFormActivityTest {

	@Test
	public void imeActionConfirmsAndSoftLeftGoesBack() {
		InputActivity form = Robolectric.buildActivity(InputActivity.class, new Intent()).setup().get();
		EditText field = (EditText) form.findViewById(R.id.inputeditText);
		field.setText("会议");
		// A search action confirms like done; other actions leave the form open.
		field.onEditorAction(EditorInfo.IME_ACTION_GO);
		// After IME_ACTION_GO the form is still open, so only the search action below is treated
		// as confirm.
		assertFalse(form.isFinishing());
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

		// A fresh activity is built because the first one is already finishing.
		InputActivity back = Robolectric.buildActivity(InputActivity.class, new Intent()).setup().get();
		// Both down and up are sent, as a real key press delivers them.
		back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SOFT_LEFT));
		back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SOFT_LEFT));
		assertTrue(back.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
	}
}
