/*
 * Finishes the directory picker with the clicked page's folder. Its absolute path goes under the
 * "FilePathName" extra, and the result code is RESULT_OK.
 */
package com.elvator.support.file;

import android.app.Activity;
import android.content.Intent;

import com.elvator.support.ui.ItemCallback;
import com.elvator.support.ui.ItemWithCallback;

final class SelectCurrentListener implements ItemCallback {

    final DirectoryPage page;

    SelectCurrentListener(DirectoryPage page) {
        this.page = page;
    }

    @Override
    public final void onItemClicked(ItemWithCallback item) {
        Intent intent = new Intent();
        intent.putExtra("FilePathName", page.dir.getAbsolutePath());
        page.owner.setResult(Activity.RESULT_OK, intent);
        page.owner.finish();
    }
}
