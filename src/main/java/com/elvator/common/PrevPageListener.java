/*
 * Lists the accepted entries of one directory for the file explorer, sorted for reading.
 */
package com.elvator.common;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Fills a FileExplorer level below the top one: the accepted entries of the deepest directory in
 * directoryStack, folders first, then by name ignoring case. currentFiles keeps them in item order.
 */
final class PrevPageListener implements PageListener {

	private static final Comparator<File> FOLDERS_FIRST = new Comparator<File>() {
		@Override
		public int compare(File a, File b) {
			// Directories come before files; within each group names compare ignoring case, so
			// A.txt precedes b.txt.
			if (a.isDirectory() != b.isDirectory())
				return a.isDirectory() ? -1 : 1;
			return a.getName().compareToIgnoreCase(b.getName());
		}
	};

	final FileExplorer explorer;

	PrevPageListener(FileExplorer explorer) {
		this.explorer = explorer;
	}

	@Override
	public final void onActivate() {
		File dir = (File) explorer.directoryStack.get(explorer.directoryStack.size() - 1);
		// FileNameFilter, built with the explorer, decides which entries are listed.
		File[] files = dir.listFiles(new FileNameFilter(explorer));
		// An unreadable directory shows as empty.
		if (files == null)
			files = new File[0];
		Arrays.sort(files, FOLDERS_FIRST);
		explorer.currentFiles = files;
		explorer.items.clear();
		// Item ids are indices into currentFiles, which holds this same sorted array.
		for (int i = 0; i < files.length; i++) {
			explorer.items.add(new ListItem(i, files[i].getName()));
		}
	}
}
