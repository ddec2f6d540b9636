/*
 * Comparator for sorting File objects: directories come before files, and everything else is
 * ordered by name.
 */
package com.elvator.recorder;

import java.io.File;
import java.util.Comparator;

final class FileListComparator implements Comparator<Object> {

	final FileListRefresher refresher;

	FileListComparator(FileListRefresher fileListRefresher) {
		this.refresher = fileListRefresher;
	}

	public final int compare(Object o1, Object o2) {
		File f1 = (File) o1;
		File f2 = (File) o2;
		if ((f1.isDirectory()) && (f2.isFile()))
			return -1;
		if ((f1.isFile()) && (f2.isDirectory()))
			return 1;
		// Reached when both are directories, both are files, or either is neither;
		// String.compareTo is case-sensitive, so "B" sorts before "a".
		return f1.getName().compareTo(f2.getName());
	}

}
