/*
 * Decides each entry by reading the explorer's invokeType and fileSuffix at call time, so a change
 * to either affects the next listing.
 */
package com.elvator.common;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Entries FileExplorer shows: every folder that is not hidden, and files of the kind asked by
 * invokeType (1 music, 2 books, 3 the given suffix, 4 VCF). Suffixes match ignoring case.
 */
final class FileNameFilter implements FilenameFilter {

	private static final String[] MUSIC = { ".mp3", ".wma", ".wav", ".aac", ".m4a", ".ogg", ".flac", ".amr", ".mid" };
	private static final String[] BOOKS = { ".txt" };

	final FileExplorer explorer;

	FileNameFilter(FileExplorer explorer) {
		this.explorer = explorer;
	}

	@Override
	public final boolean accept(File dir, String name) {
		File file = new File(dir, name);
		// Hidden entries are dropped before the folder check, so hidden folders never show.
		if (file.isHidden())
			return false;
		if (file.isDirectory())
			return true;
		// Only the name is lower-cased here; the suffix lists are already lower case.
		String lower = name.toLowerCase();
		if (explorer.invokeType == 1)
			return endsWithAny(lower, MUSIC);
		if (explorer.invokeType == 2)
			return endsWithAny(lower, BOOKS);
		if (explorer.invokeType == 3)
			return lower.endsWith(explorer.fileSuffix.toLowerCase());
		if (explorer.invokeType == 4)
			return lower.endsWith(".vcf");
		// Any other invokeType shows folders only.
		return false;
	}

	private static boolean endsWithAny(String name, String[] suffixes) {
		for (String suffix : suffixes) {
			if (name.endsWith(suffix))
				return true;
		}
		return false;
	}
}
