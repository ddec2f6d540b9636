/*
 * Activity that lets the user pick a writable directory. It starts on a page listing storage
 * volumes. Choosing a volume or folder pushes a DirectoryPage, and that page's first entry
 * finishes the activity with the folder's path. listDirectories is the shared listing step those
 * pages use, filtering through DirectoryFilter and ordering through DirectoryComparator.
 */
package com.elvator.support.file;

import android.os.Bundle;

import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.StorageUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DirectorySelector extends CommonListActivity {

    final FilenameFilter fileFilter = new DirectoryFilter(this);

    // Returns the sorted writable subdirectories, or null if the directory cannot be listed.
    List listDirectories(File file) {
        List list;
        if (file.listFiles(fileFilter) == null) {
            list = null;
        } else {
            // Arrays.asList gives a fixed-size list backed by the array, so the sort happens in
            // place and callers cannot add or remove entries.
            list = Arrays.asList(file.listFiles(fileFilter));
            Collections.sort(list, new DirectoryComparator(this));
        }
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText = "\u9009\u62e9\u76ee\u5f55\u754c\u9762,\u53f3\u5212\u9009\u62e9\u5f53\u524d\u76ee\u5f55";
        String[] storagePaths = StorageUtils.getStoragePaths(this);
        pushHandler(new StorageListPage(this, this, storagePaths));
    }
}
