/*
 * Robolectric tests that start DialogActivity with an Intent whose type picks the kind of dialog
 * and whose extras carry the prompt and the phone number, then press keys and check the prompt
 * view, the speech, the result code and any activity started. The Delete kind appends a fixed
 * instruction to the prompt, then both shows and speaks the result. Confirming gives RESULT_OK and
 * back gives RESULT_CANCELED with a spoken notice. The Call kind starts the call itself and sets
 * no result intent.
 */
package com.elvator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;

/**
 * DialogActivity started for a result as its callers start it, answered by keys (the
 * swipes are in GestureControllerTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DialogActivityTest {

	private static DialogActivity start(Intent intent) {
		return Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
	}

	private static String lastSpoken() {
		// Runs the main looper first so speech from posted work is recorded; it fails if no
		// TextToSpeech was ever created.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
		return spoken.get(spoken.size() - 1);
	}

	private static void key(Activity activity, int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	@Test
	public void deleteKindConfirmsByKeyAndCancelsByBack() {
		// The intent type, not an extra, selects the Delete kind.
		DialogActivity confirm = start(new Intent().setType("Delete").putExtra("PromptString", "删除录音1?"));
		assertEquals("删除录音1?右划确定,左划取消！", ((TextView) confirm.findViewById(ViewIds.dialogPrompt)).getText().toString());
		assertEquals("删除录音1?右划确定,左划取消！", lastSpoken());
		key(confirm, TouchFormActivity.getConfirmKeyCode());
		assertTrue(confirm.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());

		// Without a PromptString extra the dialog still starts, and back still cancels it.
		DialogActivity cancel = start(new Intent().setType("Delete"));
		key(cancel, KeyEvent.KEYCODE_BACK);
		assertTrue(cancel.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
		assertEquals("取消,返回", lastSpoken());
	}

	@Test
	public void callKindDialsTheNumberOnConfirm() {
		DialogActivity call = start(new Intent().setType("Call").putExtra("PromptString", "呼叫张三")
				.putExtra("PhoneNumber", "10086"));
		// Plain KEYCODE_ENTER is enough to confirm this kind.
		key(call, KeyEvent.KEYCODE_ENTER);
		Intent dial = shadowOf(call).getNextStartedActivity();
		// ACTION_CALL places the call directly, with the number turned into a tel: URI.
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:10086", dial.getData().toString());
		assertTrue(call.isFinishing());
		assertNull(shadowOf(call).getResultIntent());
	}
}
