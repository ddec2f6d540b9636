/*
 * Handles taps on the folder menu, acting on the item's id, which is the string resource id of its
 * label.
 */
package com.elvator.recorder;

import android.view.View;
import android.widget.AdapterView;

import com.elvator.common.ListItem;

final class FileMenuClickListener implements AdapterView.OnItemClickListener {

	final FileExplorer explorer;

	FileMenuClickListener(FileExplorer fileExplorer) {
		this.explorer = fileExplorer;
	}

	public final void onItemClick(AdapterView<?> adapterView, View view,
			int index, long id) {
		ListItem li = (ListItem) explorer.items.get(index);
		// set_path applies the path stored in the item's detail; open_file lists the folders under
		// currentPath; other ids are ignored.
		switch (li.id) {
		case R.string.set_path:
			FileExplorer.applyStoragePath(explorer, li.detail);
			break;
		case R.string.open_file:
			FileExplorer.showFolders(explorer, explorer.currentPath);
			break;
		default:
			break;
		}
	}

}
