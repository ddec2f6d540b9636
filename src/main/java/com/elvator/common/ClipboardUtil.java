/*
 * Two static helpers that keep no state; the private constructor stops anyone creating an
 * instance.
 */
package com.elvator.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

/**
 * Copies text to the clipboard and reads installed apps' version codes.
 */
public final class ClipboardUtil {
	private ClipboardUtil() {
	}

	/** Puts the text on the clipboard of the view's context. */
	public static void copy(String text, View view) {
		ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		// Only the text matters to a paste, and the clip label is fixed. setPrimaryClip replaces
		// whatever clip was there before.
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	/** The version code of the installed package, or 0 when it is not installed. */
	public static int getVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Only a missing package maps to 0; any other exception from the package manager
			// propagates to the caller.
			return 0;
		}
	}
}
