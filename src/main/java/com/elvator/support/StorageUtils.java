/*
 * Stateless static helpers that read the environment. getStoragePaths combines the Environment
 * state with the context's external files folders, getDeviceId reads secure settings, and
 * isNotifyDisabled checks for a file on the shared storage. They keep no state, so they can be
 * called in any order.
 */
package com.elvator.support;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage and device facts: the mounted storage roots, the device id sent with push requests, and
 * the ".igNotify" marker file that turns the push tone off by default.
 */
public final class StorageUtils {
	private StorageUtils() {
	}

	/**
	 * The roots of the mounted storages: the shared storage first, then removable cards, found
	 * from the app's own folders on each ("<root>/Android/data/<package>/files"). Null when none
	 * is mounted.
	 */
	public static String[] getStoragePaths(Context context) {
		List<String> paths = new ArrayList<String>();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
		}
		// An entry of getExternalFilesDirs can be null when that storage is unavailable, so null
		// entries are skipped below.
		File[] appDirs = context.getExternalFilesDirs(null);
		if (appDirs != null) {
			for (File dir : appDirs) {
				if (dir == null) {
					continue;
				}
				String path = dir.getAbsolutePath();
				// The root is the text before "/Android/data/"; for example
				// "/storage/ABCD/Android/data/p/files" gives "/storage/ABCD". A path without that
				// part, or one that starts with it (index 0), gives no root.
				int end = path.indexOf("/Android/data/");
				String root = end > 0 ? path.substring(0, end) : null;
				// The contains check drops a root already added, such as the shared storage added
				// first, so each root appears once.
				if (root != null && !paths.contains(root)
						&& Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
					paths.add(root);
				}
			}
		}
		// Returns null rather than an empty array, so callers must check for null.
		return paths.isEmpty() ? null : paths.toArray(new String[paths.size()]);
	}

	/** The Android id of the device, which stands for it in push requests. */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** True while the ".igNotify" marker file exists in the storage root. */
	public static boolean isNotifyDisabled() {
		return new File(Environment.getExternalStorageDirectory(), ".igNotify").exists();
	}
}
