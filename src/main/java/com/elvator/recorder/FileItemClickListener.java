/*
 * Handles a tap on a folder in the explorer list by making that folder the current path and
 * pushing a new navigation level for operating on it.
 */
package com.elvator.recorder;

import android.view.View;
import android.widget.AdapterView;

import com.elvator.common.ListItem;
import com.elvator.common.NavigationLevel;

final class FileItemClickListener implements AdapterView.OnItemClickListener {

	final FileExplorer explorer;

	FileItemClickListener(FileExplorer fileExplorer) {
		this.explorer = fileExplorer;
	}

	public final void onItemClick(AdapterView<?> adapterView, View view,
			int index, long id) {
		ListItem li = (ListItem) explorer.items.get(index);
		// currentPath is set before the level is pushed, so the set-path and open items built for
		// the new level see the tapped folder.
		explorer.currentPath = li.detail;
		// folderClickListener and menuBuilder (given twice) are passed to the new level.
		NavigationLevel nl = new NavigationLevel(null,
				explorer.folderClickListener, explorer.menuBuilder,
				explorer.menuBuilder);
		nl.setAnnouncementAndHelp(explorer.getString(R.string.operate_level), explorer
				.getString(R.string.operate_level)
				+ ",该界面是对文件夹的操作，可以打开此文件夹或者设置此文件夹路径");
		explorer.pushLevel(explorer, nl);
	}

}
