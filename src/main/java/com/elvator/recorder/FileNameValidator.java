/*
 * Checks a typed file name for a save-as: it returns an error message for empty input or for a
 * name already taken, and null when the name may be used.
 */
package com.elvator.recorder;

import com.elvator.support.SpeechHelper;
import com.elvator.support.dialog.ItemProvider;

import java.io.File;

final class FileNameValidator implements ItemProvider {
    final SelectionEditor editor;
    final String extension;
    final String path;

    FileNameValidator(SelectionEditor selectionEditor, String path, String extension) {
        this.editor = selectionEditor;
        this.path = path;
        this.extension = extension;
    }

    @Override
    public final int getCount() {
        return -1;
    }

    @Override
    public final String translate(String fileName) {
        if (SpeechHelper.isEmpty(fileName)) {
            return "输入内容不能为空";
        }
        File file = new File(this.path);
        // The extension is added only when missing, and the name is then looked up beside the
        // source file, the same target SaveAsCallback builds; for example "clip" with extension
        // ".amr" checks clip.amr in that folder.
        if (!fileName.endsWith(this.extension)) {
            fileName = fileName + this.extension;
        }
        File target = new File(file.getParentFile(), fileName);
        return target.exists() ? "此文件名已经存在，请重新输入" : null;
    }

    @Override
    public final String getTitle() {
        return "输入内容不能为空";
    }
}
