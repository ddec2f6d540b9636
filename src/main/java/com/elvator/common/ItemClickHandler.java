/*
 * Looks up the explorer's currentFiles by the clicked position, so that array must match the rows
 * on screen.
 */
package com.elvator.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * Click on a FileExplorer entry: a folder is pushed as a new level, a file is returned to the
 * caller with RESULT_OK and its path in the "FilePathName" extra.
 */
final class ItemClickHandler implements AdapterView.OnItemClickListener {

	final FileExplorer explorer;

	ItemClickHandler(FileExplorer explorer) {
		this.explorer = explorer;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		File file = explorer.currentFiles[index];
		if (file.isDirectory()) {
			// The folder joins directoryStack first, so the level's listener lists it.
			explorer.directoryStack.add(file);
			// The same prevPageListener fills both page-move slots of the new level.
			explorer.pushLevel(explorer, new NavigationLevel(null, explorer.itemClickListener,
					explorer.prevPageListener, explorer.prevPageListener));
			explorer.announcePage();
		} else {
			Intent data = new Intent();
			// The caller always gets the absolute path, whichever folder the listing started in.
			data.putExtra("FilePathName", file.getAbsolutePath());
			// RESULT_OK and the path are set before finish, so they are the result the caller
			// receives.
			explorer.setResult(Activity.RESULT_OK, data);
			explorer.finish();
		}
	}
}
