/*
 * Background task that exports a recording to outputPath. It copies the whole file when there are
 * no selections, otherwise it cuts the selections out with the editor. It then writes the marks
 * that survive, moved to their new positions, into a record database for the output file. It
 * returns -1 when the copy or cut fails and 200 otherwise; on success the player UI is finished.
 */
package com.elvator.recorder;

import com.elvator.recorder.bean.Mark;
import com.elvator.support.dialog.TaskCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

final class MarkExportTask implements TaskCallback {

	final SelectionEditor editor;
	final MusicPlayUI playUi;
	final String sourcePath;
	final String outputPath;
	final RecordInfoDb record;

	MarkExportTask(SelectionEditor editor, MusicPlayUI ui, String sourcePath, String outputPath, RecordInfoDb record) {
		this.editor = editor;
		this.playUi = ui;
		this.sourcePath = sourcePath;
		this.outputPath = outputPath;
		this.record = record;
	}

	@Override
	public boolean onSuccess() {
		playUi.finish();
		return false;
	}

	@Override
	public Integer runInBackground() {
		// With no selections the file is copied unchanged, so the mark positions map through
		// unchanged as well.
		if (editor.selections.isEmpty()) {
			if (!SelectionEditor.copyFile(sourcePath, outputPath)) {
				return -1;
			}
		} else if (!editor.cutAudio(sourcePath, outputPath)) {
			return -1;
		}
		// The source's stored marks and the pending ones; each kept mark is copied at its new
		// position, so the source's own marks stay as they are.
		List<Mark> marks = new ArrayList<Mark>();
		marks.addAll(editor.getAllMarks(record));
		ListIterator<Mark> it = marks.listIterator();
		while (it.hasNext()) {
			Mark mark = it.next();
			// A mark inside a removed selection is dropped; any other mark is replaced in the list
			// by a copy at its mapped position.
			if (editor.isInSelection(mark)) {
				it.remove();
			} else {
				int pos = mark.getPos();
				it.set(new Mark(mark.getTitle(), editor.mapToEditedPos(pos)));
			}
		}
		// The output's mark store is created only when at least one mark remains, and the marks
		// are sorted by Mark's own ordering before saving.
		if (!marks.isEmpty()) {
			Collections.sort(marks);
			File output = new File(outputPath);
			RecordInfoDb infoDb = new RecordInfoDb(playUi, output);
			infoDb.setMarks(marks);
			infoDb.close();
		}
		return 200;
	}
}
