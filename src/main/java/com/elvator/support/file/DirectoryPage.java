/*
 * Builds one page of the directory picker for a single folder. The page starts with a fixed entry
 * that returns this folder as the result, followed by one entry per listed subfolder that opens a
 * deeper page through the owner.
 */
package com.elvator.support.file;

import com.elvator.support.SpeechHelper;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.ItemWithCallback;
import com.elvator.support.ui.ListPageHandler;

import java.io.File;
import java.util.List;

public final class DirectoryPage extends ListPageHandler {

    final File dir;
    final DirectorySelector owner;

    public DirectoryPage(DirectorySelector owner, CommonListActivity activity, File dir) {
        super(activity);
        this.owner = owner;
        this.dir = dir;
    }

    @Override
    public final void loadItems(List list) {
        List files = owner.listDirectories(dir);
        // The select-this-folder entry is added first and unconditionally, so it stays at the top
        // even when no subfolder items follow.
        list.add(new ItemWithCallback("\u9009\u62e9\u6b64\u76ee\u5f55", new SelectCurrentListener(this)));
        if (!SpeechHelper.isEmpty(files)) {
            for (int i = 0; i < files.size(); i++) {
                File file = (File) files.get(i);
                list.add(new ItemWithCallback(file.getName(), new EnterDirectoryListener(this, file)));
            }
        }
    }

    @Override
    public final String getPageTitle() {
        // The title is a fixed prefix followed by the folder's own name; for example,
        // /sdcard/Music gives the prefix plus "Music".
        return (new StringBuilder()).append("\u5f53\u524d\u76ee\u5f55:").append(dir.getName()).toString();
    }
}
