/*
 * List entry for a directory, built from an id, name and path, whose spoken text gives the name
 * and then the path held in detail.
 */
package com.elvator.recorder;

import com.elvator.common.ListItem;

final class DirectoryItem extends ListItem {

	DirectoryItem(
			FileExplorerListBuilder fileExplorerListBuilder, int id,
			String name, String path) {
		super(id, name, path);
		this.owner = fileExplorerListBuilder;
	}

	final FileExplorerListBuilder owner;

	protected String getSpeakString() {
		return "[n0]" + name + ",当前路径[n2]" + detail;
	}

}
