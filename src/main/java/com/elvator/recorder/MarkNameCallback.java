package com.elvator.recorder;

import com.elvator.recorder.bean.Mark;
import com.elvator.support.SpeechHelper;
import com.elvator.support.dialog.StringCallback;

final class MarkNameCallback implements StringCallback {
    final SelectionEditor editor;
    final boolean inSelection;
    final int position;
    final RecordInfoDb recordInfo;

    MarkNameCallback(SelectionEditor selectionEditor, int position, boolean inSelection, RecordInfoDb recordInfoDb) {
        this.editor = selectionEditor;
        this.position = position;
        this.inSelection = inSelection;
        this.recordInfo = recordInfoDb;
    }

    @Override
    public final void onSelected(String title) {
        // position is the player's, already on the original timeline that the mark stores. Pending
        // marks stay in the editor, the rest are saved at once.
        Mark mark = new Mark(title, this.position);
        if (this.inSelection) {
            this.editor.marks.add(mark);
        } else {
            this.recordInfo.addMark(mark);
        }
        SpeechHelper.speakNow("\u6dfb\u52a0\u6210\u529f");
    }
}
