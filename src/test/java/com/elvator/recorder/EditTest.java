/*
 * Walks MusicPlayUI's edit mode end to end on a 60-second recording from PlaybackFixture. A tap
 * and seeks lead to a long press that sets the start, and holding Enter sets the end and opens a
 * menu. The range is then played and deleted, a mark is added, and the rest is saved under a new
 * name. The saved file's length and its stored marks are checked against a 10-second cut. Helpers
 * read and click ListNavigationDialog rows by name and fill the edit-text dialogs; keys, gestures,
 * idling and speech come from PlaybackFixture.
 */
package com.elvator.recorder;

import static com.elvator.recorder.PlaybackFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elvator.common.ListItem;
import com.elvator.recorder.bean.Mark;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** In edit mode pick a range, play it, delete it and save the rest as a new file. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaybackFixture.FrameExtractor.class)
public class EditTest {

	@After
	public void stopPlayback() {
		// Runs the fixture's teardown after the test, whether it passed or failed.
		tearDown();
	}

	private static void seek(Activity ui, int steps) {
		for (int i = 0; i < steps; i++) {
			// In this test 20 presses move the position about 10 seconds: the start lands near
			// 10000 ms and the end near 20000 ms.
			key(ui, KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		idle(300);
	}

	private static List<String> menu(Dialog dialog) {
		ListView list = (ListView) dialog.findViewById(R.id.list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((ListItem) list.getAdapter().getItem(i)).name);
		}
		return names;
	}

	private static void choose(Dialog dialog, String name) {
		ListView list = (ListView) dialog.findViewById(R.id.list);
		// A name not in the menu gives -1, which is then passed to performItemClick.
		int position = menu(dialog).indexOf(name);
		list.performItemClick(null, position, position);
		idle(0);
	}

	private static void enter(Dialog dialog, String text) {
		((EditText) dialog.findViewById(com.elvator.support.R.id.edit_text)).setText(text);
		// The right button submits the typed text.
		dialog.findViewById(com.elvator.support.R.id.right_button).performClick();
		idle(0);
	}

	@Test
	public void aDeletedRangeIsLeftOutOfTheSavedFileAndItsMarksMove() throws Exception {
		File file = recording("edit.mp3", 60000);
		Activity host = host();
		RecordInfoDb db = new RecordInfoDb(host, file);
		db.addMark(new Mark("开头", 5000));
		db.addMark(new Mark("删掉", 15000));
		db.addMark(new Mark("结尾", 40000));
		db.close();
		MusicPlayUI.launchForEdit(host, file);
		MusicPlayUI ui = next(host, MusicPlayUI.class).get();
		View screen = ui.findViewById(R.id.linearlayout);

		tap(screen);
		seek(ui, 20);
		longPress(screen);
		assertEquals("设为起始点", lastSpoken());
		seek(ui, 20);
		// The end point by holding Enter: its repeat turns into a long press, and no tap follows.
		boolean playing = MusicPlayService.isPlaying();
		long t = android.os.SystemClock.uptimeMillis();
		ui.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0));
		// A repeat with count 1 and FLAG_LONG_PRESS comes 600 ms after the down, and the up comes
		// at 700 ms.
		ui.dispatchKeyEvent(new KeyEvent(t, t + 600, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 1, 0, -1, 0, KeyEvent.FLAG_LONG_PRESS));
		ui.dispatchKeyEvent(new KeyEvent(t, t + 700, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0));
		idle(0);
		assertEquals(playing, MusicPlayService.isPlaying());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ListNavigationDialog);
		assertEquals(java.util.Arrays.asList("播放", "删除选区", "取消选择"), menu(dialog));

		choose(dialog, "播放");
		assertFalse(dialog.isShowing());
		assertTrue(MusicPlayService.isPlaying());
		// Playback starts at the range start, 10000 ms, within 100 ms.
		assertEquals(10000, MusicPlayService.getCurrentPosition(), 100);
		// 10100 ms covers the 10-second range; playback stops at its end and the bar shows 20000.
		idle(10100);
		assertFalse(MusicPlayService.isPlaying());
		assertEquals(20000, MusicPlayUI.seekBar.getProgress());
		assertTrue(spoken().contains("点击播放虫听"));

		longPress(screen);
		dialog = ShadowDialog.getLatestDialog();
		choose(dialog, "删除选区");
		assertEquals("已删除！", lastSpoken());
		// Removing 10000 of 60000 ms leaves a bar of 50000, with the position back at 10000, where
		// the range began.
		assertEquals(50000, MusicPlayUI.seekBar.getMax());
		assertEquals(10000, MusicPlayUI.seekBar.getProgress());
		// A mark added after the deleted range lands where the bar stands in the saved file.
		key(ui, KeyEvent.KEYCODE_STAR);
		key(ui, KeyEvent.KEYCODE_STAR);
		enter(ShadowDialog.getLatestDialog(), "新标记");

		// Two POUND presses open the file-name dialog.
		key(ui, KeyEvent.KEYCODE_POUND);
		key(ui, KeyEvent.KEYCODE_POUND);
		Dialog name = ShadowDialog.getLatestDialog();
		enter(name, "edit");
		// The name edit matches the existing edit.mp3, so it is refused and the dialog stays open.
		assertEquals("此文件名已经存在，请重新输入", lastSpoken());
		assertTrue(name.isShowing());
		enter(name, "cut");
		// The save finishes asynchronously, so the loop sleeps and idles up to 100 times, about
		// five seconds, until the activity finishes.
		for (int i = 0; i < 100 && !ui.isFinishing(); i++) {
			Thread.sleep(50);
			idle(0);
		}
		assertTrue(ui.isFinishing());
		assertEquals("保存成功", lastSpoken());

		File cut = new File(file.getParentFile(), "cut.mp3");
		// The cut's length in microseconds divided by FRAME_US gives whole frames, truncated
		// before multiplying by FRAME_BYTES; the tolerance below allows two frames at the range
		// edges.
		long removed = 10000 * 1000 / FRAME_US * FRAME_BYTES;
		assertEquals(file.length() - removed, cut.length(), 2 * FRAME_BYTES);
		RecordInfoDb saved = new RecordInfoDb(host, cut);
		List<Mark> marks = saved.getMarks();
		// Marks after the range move back 10000 ms, so 40000 becomes 30000; 5000 lies before the
		// range and is kept; the mark at 15000 lay inside it and is gone.
		assertEquals(3, marks.size());
		assertEquals("开头", marks.get(0).getTitle());
		assertEquals(5000, marks.get(0).getPos());
		assertEquals("新标记", marks.get(1).getTitle());
		assertEquals(10000, marks.get(1).getPos());
		assertEquals("结尾", marks.get(2).getTitle());
		assertEquals(30000, marks.get(2).getPos());
		saved.close();
		db = new RecordInfoDb(host, file);
		// The source file keeps its own marks: its third mark is still at 40000.
		assertEquals(40000, ((Mark) db.getMarks().get(2)).getPos());
		db.close();
	}
}
