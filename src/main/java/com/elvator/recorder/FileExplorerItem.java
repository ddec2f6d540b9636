package com.elvator.recorder;

import com.elvator.common.ListItem;

/**
 * List entry for a file-explorer location, built from an id, name and path, spoken as its name
 * followed by its path.
 */
final class FileExplorerItem extends ListItem {

	FileExplorerItem(FileExplorer fileExplorer, int id, String name,
			String path) {
		super(id, name, path);
		this.explorer = fileExplorer;
	}

	final FileExplorer explorer;

	protected String getSpeakString() {
		return "[n0]" + name + ",当前路径[n2]" + detail;
	}

}
