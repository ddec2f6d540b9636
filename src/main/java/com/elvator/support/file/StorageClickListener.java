/*
 * Opens the root of a chosen storage volume by pushing a DirectoryPage for it, using the storage
 * page's owner and activity.
 */
package com.elvator.support.file;

import com.elvator.support.ui.ItemCallback;
import com.elvator.support.ui.ItemWithCallback;

import java.io.File;

final class StorageClickListener implements ItemCallback {

    final StorageListPage page;
    final File file;

    StorageClickListener(StorageListPage page, File file) {
        this.page = page;
        this.file = file;
    }

    @Override
    public final void onItemClicked(ItemWithCallback item) {
        page.owner.pushHandler(new DirectoryPage(page.owner, page.activity, file));
    }
}
