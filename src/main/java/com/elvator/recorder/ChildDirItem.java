package com.elvator.recorder;

import com.elvator.common.ListItem;

final class ChildDirItem extends ListItem {

	/**
	 * arg2 is the entry's index in the sorted listing.
	 */
	ChildDirItem(FileListRefresher refresher, int arg2, String arg3,
			String arg4) {
		super(arg2, arg3, arg4);
		this.owner = refresher;
	}

	final FileListRefresher owner;

	protected String getSpeakString() {
		return "[n0]" + name + ",当前路径[n2]" + detail;
	}

}
