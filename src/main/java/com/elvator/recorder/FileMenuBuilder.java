package com.elvator.recorder;

import com.elvator.common.ListItem;
import com.elvator.common.PageListener;

final class FileMenuBuilder implements PageListener {

	final FileExplorer explorer;

	FileMenuBuilder(FileExplorer fileExplorer) {
		this.explorer = fileExplorer;
	}

	/**
	 * Rebuilds the menu from scratch; the set-path item captures currentPath as its detail, which
	 * FileMenuClickListener passes to applyStoragePath.
	 */
	public final void onActivate() {
		explorer.items.clear();
		explorer.items.add(new ListItem(R.string.open_file, explorer
				.getString(R.string.open_file)));
		explorer.items.add(new ListItem(R.string.set_path, explorer
				.getString(R.string.set_path), explorer.currentPath));
		explorer.adapter.notifyDataSetChanged();
	}
}
