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
		ListItem li = explorer.items.get(index);
		// Item ids are the string resource ids set in FileMenuBuilder; set-path uses the captured
		// detail, open uses the live currentPath.
		switch (li.id) {
		case R.string.set_path:
			explorer.setPath(li.detail);
			break;
		case R.string.open_file:
			explorer.openFolder(explorer.currentPath);
			break;
		default:
			break;
		}
	}

}
