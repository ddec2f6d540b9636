/*
 * Robolectric tests that put a ContentDetailView in a bare Activity, drive it with key and touch
 * events, and check what it speaks through the shadowed TextToSpeech, where its index, lineIndex
 * and anchor fields land, and what its long-press menu does. The helpers build each kind of input:
 * key sends a down and up pair, tap is a 50 ms touch, holdTap keeps the finger down for 600 ms,
 * drag moves in 550 ms steps, and openMenu repeats enter until it counts as a long press. Each
 * test starts from the text that setUp sets, unless it sets its own.
 */
package com.elvator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elvator.common.view.CommonGestureListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.List;

/** ContentDetailView read by keys and touch, and its menu. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ContentDetailViewTest {

	/**
	 * Three lines starting at offsets 0, 3 and 16: "ab", "cd tel:10086" and "ef". The total length
	 * is 18, so the last index is 17, and the middle line holds the tel: link the dial menu entry
	 * uses.
	 */
	private static final String TEXT = "ab\ncd tel:10086\nef";

	private Activity activity;
	private ContentDetailView view;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new ContentDetailView(activity);
		activity.setContentView(view);
		view.setText(TEXT);
	}

	private List<String> spoken() {
		// Pending main-looper tasks run first, so speech queued by posted work is already in the
		// list.
		shadowOf(Looper.getMainLooper()).idle();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		assertNotNull("nothing was spoken", tts);
		return shadowOf(tts).getSpokenTextList();
	}

	private String lastSpoken() {
		List<String> list = spoken();
		// Throws an index error when the list is still empty.
		return list.get(list.size() - 1);
	}

	private void key(int code) {
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	private void tap() {
		long t = SystemClock.uptimeMillis();
		// Down and up at the same spot 50 ms apart, so the view sees a short tap rather than a
		// hold or a swipe.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
	}

	/** A touch released in place after 600 ms. */
	private void holdTap() {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		// Advancing the looper 600 ms lets delayed callbacks fire while the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		long u = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, u, MotionEvent.ACTION_UP, 20, 20, 0));
	}

	/** Holds enter until the key listener counts a long press, then returns the menu's list. */
	private CommonGestureListView openMenu() {
		// Repeat counts 0 to 9 on ACTION_DOWN mimic a held key, and the single up ends the press.
		for (int i = 0; i < 10; i++)
			view.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, ContentDetailView.getEnterKey(), i));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, ContentDetailView.getEnterKey()));
		// The menu is taken to be the latest dialog shown, so this relies on the long press having
		// opened a new one.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return find((ViewGroup) dialog.getWindow().getDecorView());
	}

	private static CommonGestureListView find(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof CommonGestureListView)
				return (CommonGestureListView) child;
			// On a hit the subtree is searched a second time, and that search returns the same
			// view.
			if (child instanceof ViewGroup && find((ViewGroup) child) != null)
				return find((ViewGroup) child);
		}
		return null;
	}

	private static void choose(CommonGestureListView list, int id) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Entries are matched by ListItem id rather than position, so the tests do not depend
			// on menu order.
			if (((ListItem) list.getAdapter().getItem(i)).id == id) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no menu entry " + id);
	}

	@Test
	public void readsByCharacterLineSelectionAndMenu() {
		key(ContentDetailView.getNextCharKey());
		assertEquals(1, view.index);
		assertEquals("b", lastSpoken());
		key(ContentDetailView.getPrevCharKey());
		assertEquals(0, view.index);
		assertEquals("a", lastSpoken());

		key(ContentDetailView.getNextLineKey());
		assertEquals(3, view.index);
		assertEquals(1, view.lineIndex);
		assertEquals("cd tel:10086", lastSpoken());

		// Two hold-taps drop the anchor, the cursor moves on, and two quick taps speak the span.
		holdTap();
		holdTap();
		// The anchor stays at 3, where the holds happened; the two next-char presses then move the
		// cursor to 5, so the span from 3 to 5 is "cd".
		assertEquals(3, view.anchor);
		key(ContentDetailView.getNextCharKey());
		key(ContentDetailView.getNextCharKey());
		tap();
		tap();
		assertEquals("您已选中:cd", lastSpoken());

		// Menu id 0 reads out the whole text.
		choose(openMenu(), 0);
		assertEquals(TEXT, lastSpoken());

		// Menu id 13 copies the whole text to the clipboard.
		choose(openMenu(), 13);
		ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
		assertEquals(TEXT, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// Menu id 12 opens the dialer for the tel: link in the text; ACTION_DIAL does not place
		// the call.
		choose(openMenu(), 12);
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
	}

	@Test
	public void aSelectionReadWithSymbolNamesNamesOnlyTheSymbols() {
		view.setText("a.b");
		// Menu id 10 turns on reading symbols by name, so in the expected speech the letters stay
		// as they are and only the dot is replaced by its name.
		choose(openMenu(), 10);
		holdTap();
		holdTap();
		key(ContentDetailView.getNextCharKey());
		key(ContentDetailView.getNextCharKey());
		tap();
		tap();
		assertEquals("您已选中:a点b", lastSpoken());
	}

	@Test
	public void nextCharacterAfterALineKeySpeaksTheLinesFirstCharacter() {
		view.setText("Hi, 你好\nCall tel:10086 now");
		key(ContentDetailView.getNextLineKey());
		assertEquals("Call tel:10086 now", lastSpoken());
		// The first next-char press after the line key speaks the line's first character without
		// moving past it; only the second press moves on.
		key(ContentDetailView.getNextCharKey());
		assertEquals("C", lastSpoken());
		key(ContentDetailView.getNextCharKey());
		assertEquals("a", lastSpoken());
	}

	/** Finger down at x, moved to each of xs 550 ms apart, lifted at the last. */
	private void drag(int x, int... xs) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
		for (int to : xs) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(550));
			view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, to, 20, 0));
		}
		// Lifted at the last x given, so at least one x must follow the start.
		view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, xs[xs.length - 1], 20, 0));
	}

	@Test
	public void aSlowDragMovesTheCursorAndOnlyAQuickStrokeCloses() {
		key(ContentDetailView.getNextCharKey());
		// Starting at index 1, the finger moves right to left in 550 ms steps; a move this slow
		// steps the cursor back to 0 and leaves the activity running.
		drag(200, 110, 30);
		assertEquals(0, view.index);
		assertEquals("a", lastSpoken());
		assertFalse(activity.isFinishing());

		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 20, 0));
		// The same 170 px leftward move made in 100 ms counts as a quick stroke, which speaks the
		// expected prompt and finishes the activity.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 30, 20, 0));
		assertEquals("返回", lastSpoken());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cursorStopsAtTheEdges() {
		// At the start the first press still speaks the unheard character; a second is silent.
		key(ContentDetailView.getPrevCharKey());
		assertEquals(0, view.index);
		assertEquals("a", lastSpoken());
		int count = spoken().size();
		key(ContentDetailView.getPrevCharKey());
		assertEquals(count, spoken().size());

		assertEquals(TEXT.length() - 1, ContentDetailView.moveIndexHorizontal(view, 100));
		assertEquals(0, ContentDetailView.moveLineVertical(view, -1));
		assertEquals(2, ContentDetailView.moveLineVertical(view, 5));
		assertEquals(16, ContentDetailView.lineStart(view, 2));

		// A trailing newline opens no empty last line.
		view.setText("x\n");
		assertEquals(0, ContentDetailView.moveLineVertical(view, 1));
	}
}
