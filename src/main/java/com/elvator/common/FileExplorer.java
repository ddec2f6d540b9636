/*
 * Lists files under a start directory for a caller that picks the file kind through the InvokeType
 * extra. Type 3 also needs a Suffix extra. A missing type, or type 3 without a suffix, finishes at
 * once with RESULT_CANCELED. onCreate builds a root-first stack of directories from a storage root
 * down to the start path. It then creates one NavigationLevel per directory, so the back key
 * climbs one directory per press. At level 1 the back key finishes the activity. Item clicks and
 * page moves go to handler objects that hold this activity.
 */
package com.elvator.common;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;

import com.elvator.support.StorageUtils;

import java.io.File;
import java.util.ArrayList;

public class FileExplorer extends ListTouchFormActivity {

	/**
	 * Holds the File objects for each directory, ordered root-first. After onCreate its size
	 * equals navigationLevel and the size of navigationStack.
	 */
	ArrayList directoryStack = new ArrayList();
	PageListener prevPageListener = new PrevPageListener(this);
	File[] currentFiles = null;
	AdapterView.OnItemClickListener itemClickListener = new ItemClickHandler(this);
	// 1: music, 2: books, 3: files with the given suffix, 4: VCF files
	int invokeType;
	String fileSuffix = null;
	PageListener nextPageListener = new NextPageListener(this);

	/**
	 * Walks upward from startPath, inserting each directory at index 0 so the list ends
	 * root-first. The walk stops at a storage path, where "/" is prepended, or at a null parent,
	 * or just before "/mnt". For example, storage "/storage/sd" and start "/storage/sd/Music/A"
	 * give ["/", "/storage/sd", "/storage/sd/Music", "/storage/sd/Music/A"].
	 */
	private void buildDirectoryStack(String startPath) {

		String[] storage = StorageUtils.getStoragePaths(this);

		File f = new File(startPath);

		File[] files = f.listFiles(new FileNameFilter(this));
		// A null or empty filtered listing leaves the stack empty, and onCreate then falls back to
		// "/" alone.
		if (files == null || files.length == 0)
			return;

		if (storage == null || storage.length == 0)
			return;

		if (f.isDirectory()) {
			while (true) {
				directoryStack.add(0, f);
				boolean shouldBreak = false;
				for (String path : storage) {
					if (path.equals(f.getAbsolutePath())) {
						directoryStack.add(0, new File("/"));
						shouldBreak = true;
						break;
					}
				}
				if (shouldBreak)
					break;

				f = f.getParentFile();
				String parentPath = null;
				if (f != null)
					parentPath = f.getAbsolutePath();
				else
					break;

				if (parentPath == null || parentPath.equals("/mnt"))
					break;
			}
		}
	}

	@Override
	protected final void speakPageInfo() {
		// Level 1 counts entries as directories; deeper levels count books or music. Types 3 and 4
		// announce nothing here.
		if (navigationLevel == 1) {
			if (invokeType == 2) {
				speakCount("目录文件列表界面",
						"个目录");
			} else if (invokeType == 1) {
				speakCount("目录文件列表界面",
						"个目录");
			}
		} else {
			if (invokeType == 2) {
				speakCount("目录文件列表界面",
						"本书目");
			} else if (invokeType == 1) {
				speakCount("目录文件列表界面",
						"个音乐");
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		if(navigationLevel == 1){
			setResult(RESULT_CANCELED);
			SpeechManager.getInstance().speakNow("返回");
			finish();
		}else{
			announcePage();
			currentFiles = null;
			// The top directory is dropped together with the level that goBack pops, which keeps
			// the two stacks the same size.
			directoryStack.remove(directoryStack.size()-1);
			goBack(this);
			announcePage();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		String startPath = i.getStringExtra("TargetPath");
		invokeType = i.getIntExtra("InvokeType", 0);
		if (invokeType == 3) {
			fileSuffix = i.getStringExtra("Suffix");
			if (fileSuffix == null) {
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
		}

		if (invokeType == 0) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			directoryStack.clear();

			NavigationLevel currentLevel = null;
			if (startPath != null) {
				File f = new File(startPath);
				if (f.exists() && f.isDirectory()) {
					buildDirectoryStack(startPath);
				}
			}

			if (directoryStack.size() == 0)
				directoryStack.add(new File("/"));

			// This is preset to one less than the stack size, so the increment in pushLevel lands
			// on directoryStack.size(). With four directories it goes from 3 to 4.
			navigationLevel = directoryStack.size() - 1;
			currentLevel = new NavigationLevel(null, itemClickListener,
					nextPageListener, nextPageListener);

			// Only the first level gets an announcement and help. getHelpText falls back to that
			// root help for deeper levels, and type 3 gets none.
			if (invokeType == 2)
				currentLevel.setAnnouncementAndHelp(
						getString(StringIds.bookListTitle),
						"，该界面是个列表界面，列出了目录下的所有书目，如果书目条数超过一屏的显示，则显示多页。选中并单击一个书目，进入书目阅读界面。");
			else if (invokeType == 1)
				currentLevel.setAnnouncementAndHelp(
						getString(StringIds.musicListTitle),
						"，该界面是个列表界面，列出了目录下的所有音乐文件，如果音乐文件条数超过一屏的显示，则显示多页。选中单击一条音乐，进入音乐播放界面。");
			else if (invokeType == 4)
				currentLevel.setAnnouncementAndHelp("VCF文件查找界面",
						"VCF文件查找界面，该界面是个列表界面，列出了目录下所有VCF联系人备份文件，选中单机一个文件，将会进行联系人导入");

			// Index 0 gets the next-page listener. Every later index, and the level pushed below,
			// is a NavigationLevel of its own with the previous-page listener.
			for (int n = 0; n < directoryStack.size() - 1; ++n) {
				if (n == 0) {
					navigationStack.add(currentLevel);
					currentLevel = new NavigationLevel(null, itemClickListener,
							prevPageListener, prevPageListener);
				} else {
					navigationStack.add(currentLevel);
					currentLevel = new NavigationLevel(null, itemClickListener,
							prevPageListener, prevPageListener);
				}
			}
			// The last level is pushed through pushLevel rather than added directly, so its list
			// is built and onEnter runs.
			pushLevel(this, currentLevel);
		}
	}
}
