/*
 * List entry for a root directory, always with id 0, whose spoken text gives its name and then its
 * path.
 */
package com.elvator.recorder;

import com.elvator.common.ListItem;

final class RootDirItem extends ListItem {

	RootDirItem(FileExplorerListBuilder fileExplorerListBuilder, String name,
			String path) {
		super(0, name, path);
		this.owner = fileExplorerListBuilder;
	}

	final FileExplorerListBuilder owner;

	protected String getSpeakString() {
		return "[n0]" + name + ",当前路径[n2]" + detail;
	}
}
