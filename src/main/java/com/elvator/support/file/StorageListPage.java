/*
 * First page of the directory picker. It lists the given storage paths that exist and report a
 * non-zero total size, labelling each with a fixed prefix and a running number. Picking a volume
 * opens that volume's folder page.
 */
package com.elvator.support.file;

import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.ItemWithCallback;
import com.elvator.support.ui.ListPageHandler;

import java.io.File;
import java.util.List;

public final class StorageListPage extends ListPageHandler {

    final String[] storagePaths;
    final DirectorySelector owner;

    public StorageListPage(DirectorySelector owner, CommonListActivity activity, String[] paths) {
        super(activity);
        this.owner = owner;
        storagePaths = paths;
    }

    @Override
    public final void loadItems(List list) {
        // index counts only the volumes that are kept, so labels stay consecutive: for paths A, B
        // and C with B absent, A gets number 1 and C gets number 2.
        int index = 1;
        int i = 0;
        for (int len = storagePaths.length; i < len; ) {
            String path = storagePaths[i];
            File storage = new File(path);
            if (storage.exists() && storage.getTotalSpace() > 0L) {
                list.add(new ItemWithCallback((new StringBuilder()).append("\u5b58\u50a8\u5361").append(index).toString(), new StorageClickListener(this, storage)));
                index++;
            }
            i++;
        }
    }

    @Override
    public final String getPageTitle() {
        return "\u8bf7\u9009\u62e9\u6269\u5c55\u5b58\u50a8\u5361";
    }

    @Override
    public final String getSummary() {
        return super.getSummary();
    }
}
