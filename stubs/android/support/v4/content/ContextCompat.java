package android.support.v4.content;

import android.content.Context;
import android.os.Process;

/**
 * Stand-in for the support library's ContextCompat (not part of this project): only
 * checkSelfPermission, asking the context whether this process holds the permission.
 */
public final class ContextCompat {
	private ContextCompat() {
	}

	/** PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1). */
	public static int checkSelfPermission(Context context, String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}
}
