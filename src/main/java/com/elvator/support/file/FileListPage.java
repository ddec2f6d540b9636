/*
 * Shows one folder's filtered entries in the file picker. Choosing a file finishes the
 * FileSelector with its absolute path under the "file" extra. Choosing a folder either pushes a
 * page for its entries or speaks a message when it has none.
 */
package com.elvator.support.file;

import android.app.Activity;
import android.content.Intent;

import com.elvator.common.ListItem;
import com.elvator.support.SpeechHelper;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.ItemWithCallback;
import com.elvator.support.ui.ListPageHandler;

import java.io.File;
import java.util.List;

public final class FileListPage extends ListPageHandler {

    final FileSelector owner;
    List files;

    public FileListPage(FileSelector owner, CommonListActivity activity, List fileList) {
        super(activity);
        this.owner = owner;
        files = fileList;
    }

    @Override
    public final void onCommonItem(ListItem item) {
        // Item ids are the list indices assigned in loadItems, so item.id picks the matching File.
        File file = (File) files.get(item.id);
        if (file.isFile()) {
            Intent intent = new Intent();
            intent.putExtra("file", file.getAbsolutePath());
            owner.setResult(Activity.RESULT_OK, intent);
            owner.finish();
        } else {
            List list = owner.listEntries(file);
            if (!SpeechHelper.isEmpty(list)) {
                owner.pushHandler(new FileListPage(owner, activity, list));
            } else {
                SpeechHelper.speakNow("\u76ee\u5f55\u4e2d\u6ca1\u6709\u7b26\u5408\u8981\u6c42\u7684\u6587\u4ef6");
            }
        }
    }

    @Override
    public final void loadItems(List list) {
        for (int i = 0; i < files.size(); i++) {
            File file = (File) files.get(i);
            list.add(new ItemWithCallback(i, file.getName()));
        }
    }

    @Override
    public final String getPageTitle() {
        // The title reads the first entry's parent folder, so the page needs a non-empty list;
        // both places that build this page check with SpeechHelper.isEmpty first.
        return (new StringBuilder("\u5f53\u524d\u76ee\u5f55:")).append(((File) files.get(0)).getParentFile().getName()).toString();
    }
}
