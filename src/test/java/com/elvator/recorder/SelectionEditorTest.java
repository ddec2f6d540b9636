/*
 * Checks SelectionEditor, which keeps the ranges deleted from a recording and maps positions
 * between the edited timeline and the original audio. Ranges are added through delete(), which
 * maps the edited bounds to the original before storing the range. The tests then check mapping in
 * both directions, which marks survive a deletion, and that cutAudio leaves every range out of a
 * file made by PlaybackFixture. PlaybackFixture's FrameExtractor shadow is active for every test
 * here.
 */
package com.elvator.recorder;

import static com.elvator.recorder.PlaybackFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;

import com.elvator.recorder.bean.Mark;
import com.elvator.recorder.bean.Selection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/** The edit session's rules: timelines with ranges removed, marks in removed ranges, the cut file. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaybackFixture.FrameExtractor.class)
public class SelectionEditorTest {

	/** Deletes edited [start, end) as EditMenuScreen does: the audio range is mapped first. */
	private static Selection delete(SelectionEditor editor, int start, int end) {
		// Both bounds are mapped while the editor does not yet hold this range, so they reflect
		// only earlier deletions.
		Selection selection = new Selection(start, end, editor.mapToOriginalPos(start), editor.mapToOriginalPos(end));
		editor.selections.add(selection);
		return selection;
	}

	@Test
	public void positionsMapBothWaysAcrossRangesDeletedOneAfterAnother() {
		SelectionEditor editor = new SelectionEditor();
		// Nothing has been deleted yet, so edited 10000–20000 is also original 10000–20000.
		Selection first = delete(editor, 10000, 20000);
		// Spans the first cut: original 5000 to 25000.
		Selection second = delete(editor, 5000, 15000);
		assertEquals(25000, second.getAudioEndPos());

		// Trace: positions before both cuts are unchanged. Edited 5000 lies just after the joined
		// cut and maps to 25000, and edited 10000 is 5000 further on, at 30000.
		assertEquals(4000, editor.mapToOriginalPos(4000));
		assertEquals(25000, editor.mapToOriginalPos(5000));
		assertEquals(30000, editor.mapToOriginalPos(10000));
		assertEquals(4000, editor.mapToEditedPos(4000));
		assertEquals(10000, editor.mapToEditedPos(30000));
		// 60000 ms of original less 20000, not 30000: the first range lies inside the second and
		// is counted once.
		assertEquals(40000, editor.subtractSelectedDuration(60000));
		// 20000, the first range's end, finds the first range even though the second also holds
		// it; 25001 lies past the second's end.
		assertSame(first, editor.findSelectionAt(20000));
		assertSame(second, editor.findSelectionAt(22000));
		assertNull(editor.findSelectionAt(25001));
	}

	@Test
	public void marksInsideADeletedRangeAreDroppedAndTheRestSorted() throws Exception {
		File file = recording("rules.mp3", 60000);
		RecordInfoDb record = new RecordInfoDb(app(), file);
		record.addMark(new Mark("后", 40000));
		record.addMark(new Mark("内", 15000));
		record.addMark(new Mark("边上", 20000));
		SelectionEditor editor = new SelectionEditor();
		// The editor's own mark at 3000 is merged with the marks stored in the record.
		editor.marks.add(new Mark("前", 3000));
		delete(editor, 10000, 20000);

		// The mark at 15000 lies inside 10000–20000 and is dropped. The one at 20000, on the edge,
		// stays, and the rest come back sorted by position.
		List<Mark> marks = editor.getAllMarks(record);
		assertEquals(3, marks.size());
		assertEquals("前", marks.get(0).getTitle());
		assertEquals("边上", marks.get(1).getTitle());
		assertEquals("后", marks.get(2).getTitle());
		assertEquals(3, record.getMarkCount());
		record.close();
	}

	@Test
	public void theCutFileLeavesOutEveryRangeWhateverTheOrderTheyWereDeletedIn() throws Exception {
		File file = recording("order.mp3", 60000);
		// Bytes in ten seconds of frames: the number of whole frames in 10 s, times bytes per
		// frame.
		long tenSeconds = 10000 * 1000 / FRAME_US * FRAME_BYTES;

		SelectionEditor later = new SelectionEditor();
		// The later range is deleted first. The earlier one lies before it, so its edited bounds
		// map to original 10000–20000 unchanged.
		delete(later, 30000, 40000);
		delete(later, 10000, 20000);
		File out = new File(file.getParentFile(), "later.mp3");
		assertEquals(true, later.cutAudio(file.getAbsolutePath(), out.getAbsolutePath()));
		// Two ten-second ranges are gone, with a tolerance of two frames for where the cuts fall.
		assertEquals(file.length() - 2 * tenSeconds, out.length(), 2 * FRAME_BYTES);

		SelectionEditor spanning = new SelectionEditor();
		delete(spanning, 10000, 20000);
		// This range maps to original 5000–25000 and contains the first, so 20 s is removed in
		// total, the same as above.
		delete(spanning, 5000, 15000);
		out = new File(file.getParentFile(), "spanning.mp3");
		assertEquals(true, spanning.cutAudio(file.getAbsolutePath(), out.getAbsolutePath()));
		assertEquals(file.length() - 2 * tenSeconds, out.length(), 2 * FRAME_BYTES);
	}
}
