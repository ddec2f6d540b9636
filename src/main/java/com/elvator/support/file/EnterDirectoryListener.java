/*
 * Opens a subfolder in the directory picker by pushing a new DirectoryPage for it, reusing the
 * clicked page's owner and list activity.
 */
package com.elvator.support.file;

import com.elvator.support.ui.ItemCallback;
import com.elvator.support.ui.ItemWithCallback;

import java.io.File;

final class EnterDirectoryListener implements ItemCallback {

    final DirectoryPage page;
    final File file;

    EnterDirectoryListener(DirectoryPage page, File file) {
        this.page = page;
        this.file = file;
    }

    @Override
    public final void onItemClicked(ItemWithCallback item) {
        page.owner.pushHandler(new DirectoryPage(page.owner, page.activity, file));
    }
}
