package com.elvator.recorder;

import com.elvator.common.ListItem;

final class DirectoryItem extends ListItem {

	DirectoryItem(
			FileExplorerListBuilder fileExplorerListBuilder, int arg2,
			String arg3, String arg4) {
		super(arg2, arg3, arg4);
		this.owner = fileExplorerListBuilder;
	}

	final FileExplorerListBuilder owner;

	/**
	 * Spoken text is the item name followed by its path, labelled as the current path.
	 */
	protected String getSpeakString() {
		return "[n0]" + name + ",当前路径[n2]" + detail;
	}

}
