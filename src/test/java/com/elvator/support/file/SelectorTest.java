/*
 * Runs DirectorySelector and FileSelector under Robolectric, in gesture mode (host package
 * installed, not standalone) and in normal mode. setUp marks external storage mounted and points
 * the static push API address at loopback port 9. Each test creates folders or files under the
 * shadow storage root, builds the screen, and drives it with key events sent through the activity
 * or with strokes and taps on the gesture list. Results are read from navigationLevel, the
 * selected row, the last spoken text and the intent the screen finishes with.
 */
package com.elvator.support.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.elvator.common.BaseListItem;
import com.elvator.common.CustomSpeakItem;
import com.elvator.common.ItemSpeaker;
import com.elvator.common.ListItem;
import com.elvator.common.ModeUtils;
import com.elvator.common.view.CommonGestureListView;
import com.elvator.push.PushUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The list screens (CommonListActivity on ListTouchFormActivity) as the pickers
 * run them, in gesture mode (phone app installed) and normal mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SelectorTest {
	private File root;

	@Before
	public void setUp() {
		// A static field, so the value stays set for later tests in the same process.
		PushUtils.API_URL = "http://127.0.0.1:9/querynextv2.do";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		root = Environment.getExternalStorageDirectory();
	}

	/**
	 * Both branches call setStandalone, overwriting whatever an earlier test left in the ModeUtils
	 * instance; only the on branch installs the host package into the shadow package manager.
	 */
	private static void gestureMode(boolean on) {
		if (on) {
			PackageInfo host = new PackageInfo();
			host.packageName = "com.elvator.phoneapp";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(host);
		}
		ModeUtils.getInstance().setStandalone(!on);
	}

	private static String lastSpoken() {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
		return spoken.get(spoken.size() - 1);
	}

	private static void key(Activity activity, int code) {
		// Sent through the activity, so the focused view and then the activity's own key callbacks
		// get the chance to handle it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(View view, long down, int action, long time, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, down + time, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void swipe(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		touch(view, t, MotionEvent.ACTION_DOWN, 0, 20, fromY);
		// Equal from and to y make a horizontal stroke with x 20, 150, 260; otherwise x barely
		// moves (20, 22, 24) while y travels, so swipe(v, 300, 440) is a downward stroke and
		// swipe(v, 100, 100) a rightward one.
		touch(view, t, MotionEvent.ACTION_MOVE, 50, fromY == toY ? 150 : 22, (fromY + toY) / 2);
		touch(view, t, MotionEvent.ACTION_UP, 100, fromY == toY ? 260 : 24, toY);
		// Advances the looper clock 400 ms so delayed posts from the gesture run before the
		// checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	private static List<String> shown(ListAdapter adapter) {
		List<String> names = new ArrayList<String>();
		// Every adapter item must be a ListItem; another type would throw ClassCastException.
		for (int i = 0; i < adapter.getCount(); i++)
			names.add(((ListItem) adapter.getItem(i)).name);
		return names;
	}

	@Test
	public void gestureListMovesSpeaksClicksGoesBackAndReturnsTheDirectory() {
		gestureMode(true);
		new File(root, "a").mkdirs();
		new File(root, "b").mkdirs();
		DirectorySelector selector = Robolectric.buildActivity(DirectorySelector.class).setup().get();
		assertTrue(lastSpoken().startsWith("请选择扩展存储卡"));
		assertEquals("存储卡1", shown(selector.gestureListView.getAdapter()).get(0));

		key(selector, KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(lastSpoken(), lastSpoken().contains("存储卡1"));
		key(selector, KeyEvent.KEYCODE_DPAD_CENTER);
		// Opening the card moves to level 2, whose rows are the choose-this-directory entry
		// followed by the folders a and b.
		assertEquals(2, selector.navigationLevel);
		assertEquals(java.util.Arrays.asList("选择此目录", "a", "b"), shown(selector.gestureListView.getAdapter()));
		assertTrue(lastSpoken(), lastSpoken().startsWith("当前目录:"));

		// Swipe down below the rows moves to the next row; a tap on a row selects it.
		swipe(selector.gestureListView, 300, 440);
		// Two downward strokes below the rows end on position 1, folder a.
		swipe(selector.gestureListView, 300, 440);
		assertEquals(1, selector.gestureListView.getSelectedPosition());
		assertTrue(lastSpoken(), lastSpoken().contains("a"));
		int[] at = new int[2];
		// Child 2 matches position 2 only while row 0 is the first visible child; the tap lands 5
		// px below that row's top at x 50.
		selector.gestureListView.getChildAt(2).getLocationOnScreen(at);
		long t = SystemClock.uptimeMillis();
		touch(selector.gestureListView, t, MotionEvent.ACTION_DOWN, 0, 50, at[1] + 5);
		touch(selector.gestureListView, t, MotionEvent.ACTION_UP, 50, 50, at[1] + 5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(2, selector.gestureListView.getSelectedPosition());
		assertTrue(lastSpoken(), lastSpoken().contains("b"));
		key(selector, KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(lastSpoken(), lastSpoken().contains("a"));
		// ENTER opens the selected folder a, so the level rises to 3 and its path is announced.
		key(selector, KeyEvent.KEYCODE_ENTER);
		assertEquals(3, selector.navigationLevel);
		assertTrue(lastSpoken(), lastSpoken().startsWith("当前目录:a"));

		// Swipe right goes back one level and the parent page is announced with its selection.
		swipe(selector.gestureListView, 100, 100);
		assertEquals(2, selector.navigationLevel);
		assertTrue(lastSpoken(), lastSpoken().startsWith("当前目录:") && lastSpoken().contains("a"));
		// Down to b, enter it, up to its only row (choose this directory), then ENTER picks b
		// itself as the result.
		key(selector, KeyEvent.KEYCODE_DPAD_DOWN);
		key(selector, KeyEvent.KEYCODE_ENTER);
		key(selector, KeyEvent.KEYCODE_DPAD_UP);
		key(selector, KeyEvent.KEYCODE_ENTER);
		assertTrue(selector.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
		assertEquals(new File(root, "b").getAbsolutePath(), shadowOf(selector).getResultIntent().getStringExtra("FilePathName"));
	}

	@Test
	public void pageDownOnTheLastFullPageGoesToItsStart() {
		gestureMode(true);
		for (int i = 10; i < 23; i++)
			new File(root, "d" + i).mkdirs();
		DirectorySelector selector = Robolectric.buildActivity(DirectorySelector.class).setup().get();
		key(selector, KeyEvent.KEYCODE_DPAD_DOWN);
		key(selector, KeyEvent.KEYCODE_DPAD_CENTER);
		// Robolectric draws nothing; the screen's first draw counts 7 rows a page, so 14 rows are 2 pages.
		CommonGestureListView list = selector.gestureListView;
		// Needs a laid-out list of non-zero size, since Bitmap.createBitmap throws for zero width
		// or height.
		list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
		key(selector, KeyEvent.KEYCODE_DPAD_RIGHT);
		// Page down from row 0 lands on row 7, the start of page two.
		assertEquals(7, list.getSelectedPosition());
		for (int i = 0; i < 3; i++)
			key(selector, KeyEvent.KEYCODE_DPAD_DOWN);
		key(selector, KeyEvent.KEYCODE_DPAD_RIGHT);
		// From row 10, page down on the last page returns to its start, row 7, which is d16
		// because row 1 holds d10.
		assertEquals(7, list.getSelectedPosition());
		assertTrue(lastSpoken(), lastSpoken().contains("d16"));
	}

	@Test
	public void rowsWithOnlyASecondDescriptionShowAndOwnSpeakersSpeak() {
		gestureMode(true);
		DirectorySelector selector = Robolectric.buildActivity(DirectorySelector.class).setup().get();
		final List<Object> said = new ArrayList<Object>();
		CustomSpeakItem own = new CustomSpeakItem() {
			@Override
			protected String getItem() {
				return "自读";
			}
		};
		own.speaker = new ItemSpeaker() {
			@Override
			public void speak(CustomSpeakItem item) {
				said.add(item.getCommonTitle());
			}
		};
		BaseListItem second = new BaseListItem() {
			@Override
			protected String getItem() {
				return "标题";
			}
		};
		second.setCommonDescription2("第二行");
		// A row with only a second description still gets a view, giving two children.
		selector.gestureListView.setListItems(java.util.Arrays.asList(second, own));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, selector.gestureListView.getChildCount());
		key(selector, KeyEvent.KEYCODE_DPAD_DOWN);
		key(selector, KeyEvent.KEYCODE_DPAD_DOWN);
		// The first DOWN selects the plain row and the second the own-speaker row, whose speaker
		// alone records its title.
		assertEquals(java.util.Arrays.<Object>asList("自读"), said);
	}

	@Test
	public void normalListShowsOnlyMatchingFilesAndReturnsTheChosenOne() throws Exception {
		gestureMode(false);
		File dir = new File(root, "music");
		new File(dir, "sub").mkdirs();
		new File(dir, "song.mp3").createNewFile();
		new File(dir, "note.txt").createNewFile();
		new File(dir, "sub/inner.mp3").createNewFile();
		Intent intent = new Intent().putExtra("dir", dir.getPath()).putExtra("suffix", ".mp3");
		FileSelector selector = Robolectric.buildActivity(FileSelector.class, intent).setup().get();
		assertNull(selector.gestureListView);
		// The suffix filter drops note.txt but keeps the folder sub, which is listed before
		// song.mp3.
		assertEquals(java.util.Arrays.asList("sub", "song.mp3"), shown(selector.normalListView.getAdapter()));

		selector.normalListView.performItemClick(null, 0, 0);
		// Clicking position 0 enters sub, whose only match is inner.mp3.
		assertEquals(java.util.Arrays.asList("inner.mp3"), shown(selector.normalListView.getAdapter()));
		selector.onBackPressed();
		// Back inside a subfolder goes up instead of finishing.
		assertFalse(selector.isFinishing());
		selector.normalListView.performItemClick(null, 1, 1);
		assertTrue(selector.isFinishing());
		// Clicking song.mp3 finishes with its absolute path under the extra file.
		assertEquals(new File(dir, "song.mp3").getAbsolutePath(), shadowOf(selector).getResultIntent().getStringExtra("file"));
	}
}
