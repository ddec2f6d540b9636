/*
 * Drives the confirm, text-entry and progress-task dialogs the way a user would. Each test shows a
 * dialog from a live activity, takes it back through ShadowDialog.getLatestDialog and feeds it
 * synthetic touch or key events. It then idles the main looper so posted work and speech run.
 * Speech is read from the newest shadow TextToSpeech, and every callback appends to the shared
 * results list, so a test checks both what was said and the order of outcomes.
 */
package com.elvator.support.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.elvator.support.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;

/** The gesture dialogs, shown from an activity the way their callers show them. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GestureDialogTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<Object> results = new ArrayList<Object>();

	/**
	 * Idles the main looper first so speech the dialog posted is recorded, then reads only the
	 * newest TextToSpeech instance's list.
	 */
	private static List<String> spoken() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
	}

	/**
	 * Throws IndexOutOfBoundsException when nothing has been spoken yet, since size() - 1 is then
	 * -1.
	 */
	private static String lastSpoken() {
		List<String> spoken = spoken();
		return spoken.get(spoken.size() - 1);
	}

	/** A horizontal fling across the dialog's window. */
	private static void swipe(Dialog dialog, boolean right) {
		long t = SystemClock.uptimeMillis();
		// A right fling runs x 20, 150, 280 and a left one the reverse, with y drifting only 200
		// to 202, so the 260-pixel stroke over 80 ms reads as horizontal.
		float from = right ? 20 : 280, to = right ? 280 : 20;
		MotionEvent[] events = { MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 200, 0),
				MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, (from + to) / 2, 201, 0),
				MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, to, 202, 0) };
		for (MotionEvent event : events) {
			dialog.dispatchTouchEvent(event);
			event.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private final ResultCallback recordResult = new ResultCallback() {
		@Override
		public void onResult(boolean success) {
			results.add(success);
		}
	};

	@Test
	public void confirmDialogReportsTrueOnRightSwipeAndFalseOnLeftSwipe() {
		ConfirmDialog.showConfirmDialog(activity, "删除全部消息", recordResult);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The opening announcement is the title followed by the right-to-confirm, left-to-cancel
		// instructions.
		assertEquals("删除全部消息,右划确定,左划取消", lastSpoken());
		swipe(dialog, true);
		assertFalse(dialog.isShowing());

		ConfirmDialog.showConfirmDialog(activity, "删除全部消息", recordResult);
		swipe(ShadowDialog.getLatestDialog(), false);
		// One callback per dialog: the right swipe gave true, the left swipe false.
		assertEquals(java.util.Arrays.<Object>asList(true, false), results);
		assertEquals("返回", lastSpoken());
	}

	/** A keypad key once the dialog is laid out, its focus given as on a keypad device (not in touch mode). */
	private static void key(Dialog dialog, int code) {
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		dialog.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
		dialog.dispatchKeyEvent(new KeyEvent(t, t + 50, KeyEvent.ACTION_UP, code, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void confirmDialogConfirmsOnEnterAndCentreAndCancelsOnBack() {
		ConfirmDialog.showConfirmDialog(activity, "立体声", recordResult);
		key(ShadowDialog.getLatestDialog(), KeyEvent.KEYCODE_ENTER);
		ConfirmDialog.showConfirmDialog(activity, "立体声", recordResult);
		key(ShadowDialog.getLatestDialog(), KeyEvent.KEYCODE_DPAD_CENTER);
		ConfirmDialog.showConfirmDialog(activity, "立体声", recordResult);
		key(ShadowDialog.getLatestDialog(), KeyEvent.KEYCODE_BACK);
		// ENTER and DPAD_CENTER each confirm and BACK cancels, giving one result per shown dialog.
		assertEquals(java.util.Arrays.<Object>asList(true, true, false), results);
	}

	@Test
	public void editTextDialogRefusesEmptyDeletesAsksBeforeLeavingAndHandsOverTheText() {
		StringCallback callback = new StringCallback() {
			@Override
			public void onSelected(String selected) {
				results.add(selected);
			}
		};
		EditTextDialog.showInputDialog(activity, "名称", "ab", InputType.TYPE_CLASS_TEXT,
				EditTextDialog.defaultValidator, callback);
		EditTextDialog dialog = (EditTextDialog) ShadowDialog.getLatestDialog();
		// The speech on showing includes the title joined to the same empty-input message later
		// spoken when confirming empty text, even though the text starts as ab.
		assertTrue(spoken().contains("名称，输入内容不能为空"));

		// The left button does what a left swipe does: delete the last character.
		dialog.findViewById(R.id.left_button).performClick();
		// Starting from ab, the first press removes b and announces it; the second leaves the
		// field empty.
		assertEquals("删除 b", lastSpoken());
		dialog.findViewById(R.id.left_button).performClick();
		assertEquals("", dialog.getInputText());
		// Confirming empty text is refused: the message is spoken and the dialog stays open.
		dialog.findViewById(R.id.right_button).performClick();
		assertEquals("输入内容不能为空", lastSpoken());
		assertTrue(dialog.isShowing());

		// Changed text: back asks first; a left swipe there leaves without saving.
		dialog.editText.setText("新名");
		dialog.onBackPressed();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertNotSame(dialog, prompt);
		assertTrue(lastSpoken(), lastSpoken().startsWith("您已经对文本做出了修改"));
		// A left swipe on the prompt closes the edit dialog too and fires no callback, so results
		// stays empty.
		swipe(prompt, false);
		assertFalse(dialog.isShowing());
		assertTrue(results.isEmpty());

		// A null validator is accepted here; a right swipe on the leave prompt saves, handing the
		// edited text to the callback and closing the dialog.
		EditTextDialog.showInputDialog(activity, "名称", "ab", InputType.TYPE_CLASS_TEXT, null, callback);
		dialog = (EditTextDialog) ShadowDialog.getLatestDialog();
		dialog.editText.setText("录音1");
		dialog.onBackPressed();
		swipe(ShadowDialog.getLatestDialog(), true);
		assertEquals(java.util.Arrays.<Object>asList("录音1"), results);
		assertFalse(dialog.isShowing());
	}

	/**
	 * runInBackground logs ran and returns code as the outcome; onSuccess logs success, so the log
	 * shows which steps the dialog invoked.
	 */
	private static TaskCallback task(final int code, final List<Object> log) {
		return new TaskCallback() {
			@Override
			public Integer runInBackground() {
				log.add("ran");
				return code;
			}

			@Override
			public boolean onSuccess() {
				log.add("success");
				return true;
			}
		};
	}

	@Test
	public void progressTaskDialogRunsItsTaskAndSpeaksTheOutcome() throws Exception {
		ProgressTaskDialog.showTaskDialog(activity, "上传", task(200, results));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// A stroke across the dialog reads the progress once, not at every move.
		swipe(dialog, true);
		// Two readings in all after one three-event stroke; a reading per touch event would raise
		// the count.
		assertEquals(2, java.util.Collections.frequency(spoken(), "正在上传"));
		// Polls for up to 250 rounds of 20 ms, about 5 seconds of real time, idling the looper
		// each round so what the background task posts can close the dialog.
		for (int i = 0; i < 250 && dialog.isShowing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(dialog.isShowing());
		assertEquals(java.util.Arrays.<Object>asList("ran", "success"), results);
		assertEquals("上传成功", lastSpoken());

		ProgressTaskDialog.showTaskDialog(activity, "上传", task(500, results));
		dialog = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 250 && dialog.isShowing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("上传失败", lastSpoken());
		// The 500 run adds only ran, making 2 + 1 = 3 entries: onSuccess is not called on failure.
		assertEquals(3, results.size());
	}
}
