/*
 * Orders File objects for sorting with directories before files, otherwise by case-sensitive name
 * comparison.
 */
package com.elvator.recorder;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator implements Comparator<Object> {

	final FileExplorer explorer;

	FileNameComparator(FileExplorer fileExplorer) {
		this.explorer = fileExplorer;
	}

	public final int compare(Object o1, Object o2) {
		File dir1 = (File) o1;
		File dir2 = (File) o2;
		if ((dir1.isDirectory()) && (dir2.isFile()))
			return -1;
		if ((dir1.isFile()) && (dir2.isDirectory()))
			return 1;
		// Used when both are directories, both are files, or either is neither of these.
		return dir1.getName().compareTo(dir2.getName());
	}

}
