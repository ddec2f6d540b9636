/*
 * Drives MarksActivity over a 60-second recording with three marks written through RecordInfoDb.
 * The list shows a search row and then the marks; a search filters by title, a mark opens a
 * submenu to jump, rename or delete, and a jump opens MusicPlayUI at the mark. After each change
 * the marks are read back from the database to compare stored titles and positions. A second test
 * checks that the activity speaks a notice and finishes when the recording has no marks.
 */
package com.elvator.recorder;

import static com.elvator.recorder.PlaybackFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.elvator.common.BaseListItem;
import com.elvator.push.PushUtils;
import com.elvator.recorder.bean.Mark;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A recording's marks listed, searched, renamed, deleted, and opened in the player. */
@RunWith(RobolectricTestRunner.class)
public class MarksTest {

	@After
	public void stopPlayback() {
		// Runs the fixture's teardown after the test, whether it passed or failed.
		tearDown();
	}

	private static ListView list(MarksActivity a) {
		// The normal list counts only when it exists and is on screen; otherwise the gesture list
		// is read.
		return a.normalListView != null && a.normalListView.isShown() ? a.normalListView : a.gestureListView;
	}

	private static List<String> shown(MarksActivity a) {
		List<String> names = new ArrayList<String>();
		for (Object item : a.items) {
			// Titles are turned into Strings so that the lists compare with equals.
			names.add(String.valueOf(((BaseListItem) item).getCommonTitle()));
		}
		return names;
	}

	private static void click(MarksActivity a, String name) {
		// A name not shown gives -1.
		int position = shown(a).indexOf(name);
		list(a).performItemClick(null, position, position);
		idle(0);
	}

	private static void enter(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(com.elvator.support.R.id.edit_text)).setText(text);
		dialog.findViewById(com.elvator.support.R.id.right_button).performClick();
		idle(0);
	}

	private static List<String> stored(File file) {
		// A fresh handle, closed after reading, so the result is what the database holds.
		RecordInfoDb db = new RecordInfoDb(app(), file);
		List<String> titles = new ArrayList<String>();
		for (Object mark : db.getMarks()) {
			// Pairs such as 讨论@20000 let one list compare titles and positions together.
			titles.add(((Mark) mark).getTitle() + "@" + ((Mark) mark).getPos());
		}
		db.close();
		return titles;
	}

	@Test
	public void marksAreListedSearchedRenamedDeletedAndOpenThePlayer() throws Exception {
		// Push requests go to a local URL that no server in this test answers.
		PushUtils.API_URL = "http://127.0.0.1:9/querynextv2.do";
		File file = recording("meeting.mp3", 60000);
		RecordInfoDb db = new RecordInfoDb(app(), file);
		db.addMark(new Mark("会议开始", 5000));
		db.addMark(new Mark("讨论", 20000));
		db.addMark(new Mark("会议结束", 50000));
		db.close();
		Activity host = host();
		MarksActivity.launch(host, file);
		// launch only starts the activity from host; the started intent is taken here and built,
		// so its extras reach MarksActivity.
		MarksActivity marks = Robolectric.buildActivity(MarksActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		idle(0);
		assertEquals(Arrays.asList("标记搜索", "会议开始", "讨论", "会议结束"), shown(marks));

		click(marks, "标记搜索");
		enter("午饭");
		// A search with no match speaks a notice and leaves all four rows.
		assertEquals("找不到相关标记", lastSpoken());
		assertEquals(4, shown(marks).size());
		click(marks, "标记搜索");
		enter("会议");
		// A matching search keeps only the titles containing the term, and the search row is
		// dropped.
		assertEquals(Arrays.asList("会议开始", "会议结束"), shown(marks));

		click(marks, "会议结束");
		// Clicking a mark replaces the rows with its three actions.
		assertEquals(Arrays.asList("跳转", "标记命名", "删除标记"), shown(marks));
		click(marks, "标记命名");
		enter("散会");
		assertEquals("标记命名成功", lastSpoken());
		// Only the title changes in the store; the position stays 50000.
		assertEquals(Arrays.asList("会议开始@5000", "讨论@20000", "散会@50000"), stored(file));
		// The list returns to the search results, where the renamed mark no longer matches.
		assertEquals(Arrays.asList("会议开始"), shown(marks));

		click(marks, "会议开始");
		click(marks, "删除标记");
		assertEquals("删除成功", lastSpoken());
		// Deleting removes the mark from the store and returns to the full list with its search
		// row.
		assertEquals(Arrays.asList("讨论@20000", "散会@50000"), stored(file));
		assertEquals(Arrays.asList("标记搜索", "讨论", "散会"), shown(marks));

		click(marks, "讨论");
		click(marks, "跳转");
		next(marks, MusicPlayUI.class);
		// The jump opens the player with both the service position and the bar at the mark's 20000
		// ms.
		assertEquals(20000, MusicPlayService.getCurrentPosition());
		assertEquals(20000, MusicPlayUI.seekBar.getProgress());
	}

	@Test
	public void aRecordingWithoutMarksSaysSoAndCloses() throws Exception {
		// A 3-second recording with no marks written for it.
		File file = recording("plain.mp3", 3000);
		Activity host = host();
		MarksActivity.launch(host, file);
		MarksActivity marks = Robolectric.buildActivity(MarksActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		assertEquals("您还未添加任何标记!", lastSpoken());
		assertTrue(marks.isFinishing());
	}
}
