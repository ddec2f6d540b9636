package com.elvator.recorder;

import com.elvator.support.dialog.ProgressTaskDialog;
import com.elvator.support.dialog.StringCallback;

import java.io.File;

/**
 * Builds the target path in the source file's directory and runs MarkExportTask from the source
 * path to that target, with the source's record for the marks it carries over.
 */
final class SaveAsCallback implements StringCallback {
    final SelectionEditor editor;
    final String extension;
    final String path;
    final MusicPlayUI ui;
    final RecordInfoDb recordInfo;

    SaveAsCallback(SelectionEditor selectionEditor, String path, String extension, MusicPlayUI musicPlayUI, RecordInfoDb recordInfoDb) {
        this.editor = selectionEditor;
        this.path = path;
        this.extension = extension;
        this.ui = musicPlayUI;
        this.recordInfo = recordInfoDb;
    }

    @Override
    public final void onSelected(String fileName) {
        File file = new File(this.path);
        if (!fileName.endsWith(this.extension)) {
            // The extension is appended only when missing, matching FileNameValidator.
            fileName = fileName + this.extension;
        }
        File target = new File(file.getParentFile(), fileName);
        ProgressTaskDialog.showTaskDialog(this.ui, "\u4fdd\u5b58", new MarkExportTask(this.editor, this.ui, this.path, target.getAbsolutePath(), this.recordInfo));
    }
}
