/*
 * Checks CommonPicker against key input under Robolectric. DPAD presses step through the labels of
 * a range from 0 to 3, each new label is spoken, and a digit key picks a value directly.
 * lastSpoken drains the main looper before reading the last text sent to the shadow TextToSpeech.
 */
package com.elvator.common.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;

/** The value picker moved by keys and typed digits. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CommonPickerTest {

	private static String lastSpoken() {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
		// Throws if nothing has been spoken yet, because it indexes the list size minus one.
		return spoken.get(spoken.size() - 1);
	}

	private static void key(CommonPicker picker, int code) {
		// A press needs both halves: a down and then an up of the same code.
		picker.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		picker.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	@Test
	public void keysAndDigitsChangeTheValueWithinRangeAndSpeakIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CommonPicker picker = new CommonPicker(activity, null);
		activity.setContentView(picker);
		picker.setRange(0, 3, new String[] { "低", "中", "高", "超高" });
		key(picker, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("中", picker.getText().toString());
		assertEquals("中", lastSpoken());
		// From index 1, two UP presses reach 0 and then stay there, so the value stops at the
		// bottom of the range instead of wrapping.
		key(picker, KeyEvent.KEYCODE_DPAD_UP);
		key(picker, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals("低", picker.getText().toString());

		// One digit that cannot grow within 0..3 is taken at once; 7 is out of range and dropped.
		key(picker, KeyEvent.KEYCODE_3);
		assertEquals("超高", lastSpoken());
		key(picker, KeyEvent.KEYCODE_7);
		// Lets any delayed digit handling run before checking that 7 left the value set by 3.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
		assertEquals("超高", picker.getText().toString());
	}
}
