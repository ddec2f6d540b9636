package com.elvator.recorder;

import com.elvator.common.ListItem;

final class ChildDirItem extends ListItem {

	/**
	 * id is the entry's index in the sorted listing.
	 */
	ChildDirItem(FileListRefresher refresher, int id, String name,
			String path) {
		super(id, name, path);
		this.owner = refresher;
	}

	final FileListRefresher owner;

	protected String getSpeakString() {
		return "[n0]" + name + ",当前路径[n2]" + detail;
	}

}
