/*
 * Builds the file explorer's top-level listing from the device's storage roots.
 */
package com.elvator.common;

import com.elvator.support.StorageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Fills FileExplorer's top level. When that level is "/", it lists the storage roots that exist,
 * each by its path; any other top directory is listed like a lower level.
 */
final class NextPageListener implements PageListener {

	final FileExplorer explorer;

	NextPageListener(FileExplorer explorer) {
		this.explorer = explorer;
	}

	@Override
	public final void onActivate() {
		// The deepest directory is the last element of directoryStack.
		File top = (File) explorer.directoryStack.get(explorer.directoryStack.size() - 1);
		if (!top.getPath().equals("/")) {
			// Any top other than the filesystem root is listed by the lower-level listener, so
			// both kinds of level look the same.
			explorer.prevPageListener.onActivate();
			return;
		}
		ArrayList<File> roots = new ArrayList<File>();
		String[] paths = StorageUtils.getStoragePaths(explorer);
		// A null path list gives an empty level; paths that are not directories are skipped.
		if (paths != null) {
			for (String path : paths) {
				File root = new File(path);
				if (root.isDirectory())
					roots.add(root);
			}
		}
		explorer.currentFiles = roots.toArray(new File[roots.size()]);
		explorer.items.clear();
		for (int i = 0; i < roots.size(); i++) {
			// Each item's id is its index in currentFiles, so a click's id picks the matching
			// root.
			explorer.items.add(new ListItem(i, roots.get(i).getPath()));
		}
	}
}
