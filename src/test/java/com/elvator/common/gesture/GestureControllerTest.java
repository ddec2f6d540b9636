/*
 * Drives GestureController and KeyEventLogger with synthetic MotionEvents and KeyEvents under
 * Robolectric, and checks which handler ids fire and in what order. setUp registers a recording
 * handler for each id, so the shared list seen captures every id the controller reports. touch and
 * twoFingers build events timed from start. idle advances the paused main looper so that delayed
 * callbacks, such as the double-tap wait and the long press, can fire. The dialog, mappable and
 * key tests use their own targets instead of seen.
 */
package com.elvator.common.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.elvator.common.DialogActivity;
import com.elvator.common.ViewIds;
import com.elvator.input.KeyEventLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Touch gestures and key taps, fed as the framework delivers them. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(sdk = 35)
public class GestureControllerTest {
	private View view;
	private GestureController controller;
	/**
	 * Filled by every handler registered in record; tests compare it with the expected id order
	 * and clear it between phases.
	 */
	private final List<Integer> seen = new ArrayList<Integer>();
	/**
	 * Down time shared by every event of a gesture, since each time argument is an offset from it;
	 * later gestures in one test reuse it with larger offsets unless a test resets it.
	 */
	private long start;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new FrameLayout(activity);
		activity.setContentView(view);
		controller = new GestureController(activity, view);
		// Every id a test may expect gets a recorder; an id left off this list would never appear
		// in seen.
		for (int id : new int[] { 1, 2, 3, 4, 20, 21, 22, 23, 24, 25, 26, 27, -8, -9, -10, -11 })
			record(id);
		// Taken after setup, so event offsets are measured from the clock as it stands when the
		// test body starts.
		start = SystemClock.uptimeMillis();
	}

	private void record(final int id) {
		// The anonymous handler captures id, so it reports the id it was registered under whatever
		// the event holds.
		controller.addGestureHandler(id, new GestureAction() {
			@Override
			public void onGesture(MotionEvent event, GestureEvent gestureEvent) {
				seen.add(id);
			}
		});
	}

	private static void touch(View target, long downTime, int action, long time, float x, float y) {
		// Event time is downTime plus the offset, so the gaps between events are what the
		// controller measures; the event goes back to the pool after dispatch.
		MotionEvent event = MotionEvent.obtain(downTime, downTime + time, action, x, y, 0);
		target.dispatchTouchEvent(event);
		event.recycle();
	}

	private void touch(int action, long time, float x, float y) {
		touch(view, start, action, time, x, y);
	}

	/**
	 * Two pointers with ids 0 and 1 sit at x 100 and x 200 on the same y, so changing y between
	 * calls moves both fingers together.
	 */
	private void twoFingers(int action, long time, float y) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 100 + 100 * i;
			coords[i].y = y;
		}
		// Pointer count 2 with the arrays above; meta and button state 0, x and y precision 1,
		// device, edge flags, source and flags all 0.
		MotionEvent event = MotionEvent.obtain(start, start + time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void idle(long millis) {
		// Moves the shadow clock forward by millis and runs whatever became due, so delayed
		// callbacks fire without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void dialogSwipeRightConfirmsAndSwipeLeftCancels() {
		DialogActivity confirm = Robolectric.buildActivity(DialogActivity.class).setup().get();
		View panel = confirm.findViewById(ViewIds.dialogPanel);
		long t = SystemClock.uptimeMillis();
		// A 240 px rightward drag in 100 ms on the dialog panel is expected to finish the dialog
		// with RESULT_OK; the same drag leftward below finishes it with RESULT_CANCELED.
		touch(panel, t, MotionEvent.ACTION_DOWN, 0, 20, 200);
		touch(panel, t, MotionEvent.ACTION_MOVE, 50, 150, 205);
		touch(panel, t, MotionEvent.ACTION_UP, 100, 260, 210);
		assertTrue(confirm.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());

		DialogActivity cancel = Robolectric.buildActivity(DialogActivity.class).setup().get();
		panel = cancel.findViewById(ViewIds.dialogPanel);
		touch(panel, t, MotionEvent.ACTION_DOWN, 0, 260, 200);
		touch(panel, t, MotionEvent.ACTION_UP, 100, 20, 200);
		assertTrue(cancel.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
	}

	@Test
	public void tapWaitsOutTheDoubleTapWindowAndTwoQuickTapsAreOneDoubleTap() {
		touch(MotionEvent.ACTION_DOWN, 0, 100, 100);
		touch(MotionEvent.ACTION_UP, 80, 100, 100);
		// 27 is reported as soon as the finger goes down, but the tap id is not reported yet.
		assertEquals(Arrays.asList(27), seen);
		// The tap id 20 appears only after 400 ms, so a single tap is held until no second tap can
		// follow.
		idle(400);
		assertEquals(Arrays.asList(27, 20), seen);

		seen.clear();
		start = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, 0, 100, 100);
		touch(MotionEvent.ACTION_UP, 60, 100, 100);
		// The second down comes 90 ms after the first up (150 minus 60) and only 3 px right and 1
		// px down, so the pair is expected as one 21 after two 27s, with no 20.
		touch(MotionEvent.ACTION_DOWN, 150, 103, 101);
		touch(MotionEvent.ACTION_UP, 200, 103, 101);
		idle(1000);
		assertEquals(Arrays.asList(27, 27, 21), seen);
	}

	@Test
	public void moveIsASwipeOnlyWhenFastAndFar() {
		// The finger moves up 150 px in 80 ms, fast and far: 27 on down, 25 on the move, then 1 on
		// up.
		touch(MotionEvent.ACTION_DOWN, 0, 100, 300);
		touch(MotionEvent.ACTION_MOVE, 40, 98, 200);
		touch(MotionEvent.ACTION_UP, 80, 98, 150);
		assertEquals(Arrays.asList(27, 25, 1), seen);

		seen.clear();
		// A slow drag of 50 px over 1000 ms: one 25 per move, and the up gives 22 instead of a
		// swipe id.
		touch(MotionEvent.ACTION_DOWN, 1000, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 1300, 120, 100);
		touch(MotionEvent.ACTION_MOVE, 1600, 140, 100);
		touch(MotionEvent.ACTION_UP, 2000, 150, 100);
		assertEquals(Arrays.asList(27, 25, 25, 22), seen);

		seen.clear();
		touch(MotionEvent.ACTION_DOWN, 3000, 100, 100);
		// The finger moves 30 px in 20 ms, fast but short.
		touch(MotionEvent.ACTION_MOVE, 3010, 100, 120);
		touch(MotionEvent.ACTION_UP, 3020, 100, 130);
		assertEquals("fast but shorter than 40dp", Arrays.asList(27, 25, 22), seen);
	}

	@Test
	public void holdIsALongPressAndLiftEndsIt() {
		touch(MotionEvent.ACTION_DOWN, 0, 100, 100);
		// While the finger stays down, idling 1000 ms lets the delayed callback report 23; the
		// later up then adds 24.
		idle(1000);
		assertEquals(Arrays.asList(27, 23), seen);
		touch(MotionEvent.ACTION_UP, 1000, 100, 100);
		assertEquals(Arrays.asList(27, 23, 24), seen);

		seen.clear();
		// With long click off, the same hold and lift count as a tap, so 20 arrives after the
		// double-tap wait.
		controller.setLongClickEnabled(false);
		touch(MotionEvent.ACTION_DOWN, 2000, 100, 100);
		idle(1000);
		touch(MotionEvent.ACTION_UP, 3000, 100, 100);
		idle(400);
		assertEquals(Arrays.asList(27, 20), seen);
	}

	@Test
	public void twoFingerSwipeIsReportedOnceWithItsMoves() {
		touch(MotionEvent.ACTION_DOWN, 0, 100, 100);
		// The second pointer, at index 1, goes down 10 ms after the first; both then move down 160
		// px in two steps.
		twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 100);
		twoFingers(MotionEvent.ACTION_MOVE, 50, 180);
		twoFingers(MotionEvent.ACTION_MOVE, 90, 260);
		twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 270);
		touch(MotionEvent.ACTION_UP, 110, 100, 270);
		idle(1000);
		// One 26 is expected per two-finger move, plus a single -10 after the idle; the first
		// finger's own lift adds no tap or swipe id.
		assertEquals(Arrays.asList(27, 26, 26, -10), seen);
	}

	@Test
	public void gestureWithoutActionGoesToTheMappable() {
		final List<Integer> keys = new ArrayList<Integer>();
		// This second controller has no handlers of its own. A 180 px right swipe reaches the
		// mappable as keys 27 and 4, and seen, fed by the setUp controller, stays empty.
		GestureController bare = new GestureController(view.getContext(), view);
		bare.addMappable(new GestureMappable() {
			@Override
			public boolean handleKeyEvent(int key) {
				keys.add(key);
				return true;
			}
		});
		touch(MotionEvent.ACTION_DOWN, 0, 20, 100);
		touch(MotionEvent.ACTION_UP, 100, 200, 100);
		assertEquals(Arrays.asList(27, 4), keys);
		assertTrue(seen.isEmpty());
	}

	@Test
	public void onlyAQuickPressOfTheSameKeyIsATap() {
		final List<Integer> taps = new ArrayList<Integer>();
		KeyEventLogger logger = new KeyEventLogger();
		logger.setHandler(new com.elvator.input.KeyEventHandler() {
			@Override
			public boolean onKeyTap(int keyCode) {
				taps.add(keyCode);
				return true;
			}
		});
		// Only STAR is expected as a tap. DPAD_LEFT is held for 1500 ms by SystemClock.sleep, and
		// the down of key 1 is followed by the up of a different key, 2.
		logger.onKeyDown(KeyEvent.KEYCODE_STAR, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_STAR));
		logger.onKeyUp(KeyEvent.KEYCODE_STAR);
		logger.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		SystemClock.sleep(1500);
		logger.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT);
		logger.onKeyDown(KeyEvent.KEYCODE_1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
		logger.onKeyUp(KeyEvent.KEYCODE_2);
		assertEquals(Arrays.asList(KeyEvent.KEYCODE_STAR), taps);
	}
}
