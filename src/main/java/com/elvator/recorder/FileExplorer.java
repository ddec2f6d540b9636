/*
 * Lets the user pick a storage folder to use as the recording path. onCreate gathers the storage
 * roots that exist into storageDirs and pushes the first navigation level with storageListBuilder.
 * showFolders appends a path's visible subfolders to entries and pushes a deeper level.
 * applyStoragePath checks free space and writability, saves the path in Config and finishes with
 * RESULT_OK. exitRequested is shared with the level refresher: back presses set it and showFolders
 * clears it.
 */
package com.elvator.recorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.StatFs;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elvator.common.Config;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.NavigationLevel;
import com.elvator.common.PageListener;
import com.elvator.common.SpeechManager;
import com.elvator.support.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FileExplorer extends ListTouchFormActivity {

	/**
	 * Holds at most 16 roots; onCreate fills the first validPathCount slots in the order
	 * StorageUtils returned them.
	 */
	File[] storageDirs = new File[16];
	int validPathCount;
	String[] storageLabels;
	String[] storagePaths;
	/**
	 * True when at least two storage roots exist.
	 */
	boolean multiStorage;

	/**
	 * Megabytes are block size times block count, divided twice by 1024; for example, 4096-byte
	 * blocks × 262144 blocks = 1 GiB, which returns 1024.
	 */
	public static long getTotalSizeMb(String path) {
		File file = new File(path);
		StatFs stat = new StatFs(file.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		long totalSize = blockSize * totalBlocks / 1024 / 1024;
		return totalSize;
	}

	String currentPath;

	public FileExplorer() {
		super();
		currentPath = null;
		storageLabels = (new String[] { "存储卡1", "存储卡2", "存储卡3" });
		storageListBuilder = new FileExplorerListBuilder(this);
		itemClickListener = new FileItemClickListener(this);
		menuBuilder = new FileMenuBuilder(this);
		folderClickListener = new FileMenuClickListener(this);
		entries = new ArrayList();
		folderListRefresher = new FileListRefresher(this);
		exitRequested = false;
	}

	AdapterView.OnItemClickListener itemClickListener;
	PageListener menuBuilder;

	// 列出路径下所有非隐藏的文件夹
	static void showFolders(FileExplorer explorer, String path) {
		// listFiles gives null when the path is not a readable directory. In that case neither
		// branch runs, and entries is only appended to here, never cleared.
		File[] files = new File(path).listFiles();
		if (files != null && files.length == 0) {
			Toast.makeText(explorer.getApplicationContext(), "无文件", Toast.LENGTH_SHORT).show();
		} else if (files != null) {
			List list = Arrays.asList(files);
			// Sorting the Arrays.asList view reorders the underlying files array itself.
			Collections.sort(list, new FileNameComparator(explorer));
			for (int i = 0; i < list.size(); i++) {
				File file = (File) list.get(i);
				// A child counts as a folder when listing it succeeds, and hidden ones are
				// skipped. The index i counts every sorted file, so item indices can have gaps
				// where files were skipped.
				if (new File(file.getPath()).listFiles() != null && !file.isHidden()) {
					explorer.entries.add(new FileExplorerItem(explorer, i, file.getName(), file.getPath()));
				}
			}
		}
		// Going forward: FileListRefresher moves up a folder only after a back.
		explorer.exitRequested = false;
		// A new level is pushed only when at least one folder was collected. Its folders open the
		// operation level like the storage roots do.
		if (explorer.entries.size() > 0) {
			NavigationLevel level = new NavigationLevel(null, explorer.itemClickListener,
					explorer.folderListRefresher, explorer.folderListRefresher);
			level.setAnnouncementAndHelp(explorer.getString(R.string.file_list),
					explorer.getString(R.string.file_list) + ",该界面显示打开的文件夹下所有文件夹列表");
			explorer.pushLevel(explorer, level);
		} else {
			SpeechManager.getInstance().speak("此路径下没有文件夹");
		}
	}

	// 检查剩余空间并通过创建测试文件夹确认路径可写，成功后保存为录音路径
	static void applyStoragePath(FileExplorer explorer, String path) {
		// The threshold is a count of blocks, not bytes: fewer than 10 free blocks refuses the
		// path.
		if (new StatFs(path).getAvailableBlocks() < 10) {
			SpeechManager.getInstance().speakNow("设置失败，存储卡剩余空间不足");
		} else {
			// The probe directory is deleted first if present, so file.exists() afterwards
			// reflects whether mkdirs could create it under this path.
			File file = new File(path + File.separator + "filefortest");
			if (!file.exists()) {
				file.mkdirs();
			} else {
				file.delete();
				file.mkdirs();
			}
			if (file.exists()) {
				file.delete();
				// The result is set before finish() so the calling activity receives RESULT_OK.
				explorer.setResult(RESULT_OK, new Intent());
				Config.getInstance().put("filepath", (Object) path);
				Config.getInstance();
				Config.save();
				SpeechManager.getInstance().speak("设置成功");
				explorer.finish();
			} else {
				SpeechManager.getInstance().speakNow("您的手机不支持外置存储卡，请使用内置存储卡");
			}
		}
	}

	@Override
	public void onBackPressed() {
		// At level 1, the storage-root list, back leaves the activity. Deeper, it flags
		// exitRequested and pops one level.
		if (navigationLevel == 1) {
			super.onBackPressed();
		} else {
			exitRequested = true;
			goBack(this);
		}
	}

	AdapterView.OnItemClickListener folderClickListener;
	List entries;
	private PageListener storageListBuilder;
	PageListener folderListRefresher;

	boolean exitRequested;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		validPathCount = 0;
		storagePaths = StorageUtils.getStoragePaths(this);
		// With no storage paths, the activity announces it and finishes without pushing any level.
		if (storagePaths == null) {
			SpeechManager.getInstance().speak("未检测到SD卡");
			finish();
		} else {
			int pathCount = storagePaths.length;

			for (int i = 0; i < pathCount; i++) {
				File file = new File(storagePaths[i]);
				// Paths that do not exist are skipped, so storageDirs holds only existing roots,
				// packed from slot 0.
				if (file.exists()) {
					storageDirs[validPathCount++] = file;
				}
			}

			multiStorage = validPathCount >= 2;
			NavigationLevel level = new NavigationLevel(null, itemClickListener, storageListBuilder, storageListBuilder);
			level.setAnnouncementAndHelp(getString(R.string.file_list), getString(R.string.file_list) + ",该界面显示打开的文件夹下所有文件夹列表");
			pushLevel(this, level);
		}
	}
}
