/*
 * Refreshes the explorer list when its page becomes active. When exitRequested is set, it first
 * moves currentPath up one level and fills explorer.entries with the listable, non-hidden entries
 * of that folder, sorted with directories first. In every case the pending entries then replace
 * explorer.items, the entries list is emptied, and the adapter is told to redraw.
 */
package com.elvator.recorder;

import android.widget.Toast;

import com.elvator.common.PageListener;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class FileListRefresher implements PageListener {

	final FileExplorer explorer;

	FileListRefresher(FileExplorer fileExplorer) {
		this.explorer = fileExplorer;
	}

	public final void onActivate() {
		if (explorer.exitRequested) {
			// Going back means listing the parent of the folder that was open.
			explorer.currentPath = new File(explorer.currentPath).getParent();
			File[] files = new File(explorer.currentPath).listFiles();
			// An empty folder only shows a toast, so entries stays empty and the list is cleared
			// below.
			if (files != null && files.length == 0)
				Toast.makeText(explorer.getApplicationContext(), "无文件", Toast.LENGTH_SHORT)
						.show();
			else if (files != null) {
				// Arrays.asList wraps the array, so the sort reorders the files array in place.
				List<File> directories = Arrays.asList(files);
				Collections.sort(directories, new FileListComparator(this));
				for (int i = 0; i < directories.size(); i++) {
					File sub = new File(directories.get(i).getPath());
					// Only entries whose listFiles is non-null and that are not hidden are kept,
					// so ids can skip numbers: the id is the index in the sorted list.
					if (sub.listFiles() != null && !directories.get(i).isHidden())
						explorer.entries.add(new ChildDirItem(this, i, directories
								.get(i).getName(), directories.get(i).getPath()));
				}
			}
		}
		// Entries act as a staging list that is moved into items and then emptied.
		explorer.items.clear();
		explorer.items.addAll(explorer.entries);
		explorer.entries.clear();
		explorer.adapter.notifyDataSetChanged();
	}
}
