/*
 * Keyed by context class name; a pause without a matching resume logs nothing.
 */
package com.c.a;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

/**
 * Stand-in for the analytics library the app reports screen time to (not part of this project).
 * b(Context) marks a screen resumed and a(Context) logs how long it was shown; nothing is sent.
 */
public final class b {
	private static final java.util.Map<String, Long> resumed = new java.util.HashMap<String, Long>();

	private b() {
	}

	/** onPause of a screen. */
	public static synchronized void a(Context context) {
		Long start = resumed.remove(context.getClass().getName());
		if (start != null) {
			Log.d("Analytics", context.getClass().getSimpleName() + " shown "
					+ (SystemClock.elapsedRealtime() - start) + " ms");
		}
	}

	/** onResume of a screen. */
	public static synchronized void b(Context context) {
		resumed.put(context.getClass().getName(), SystemClock.elapsedRealtime());
	}
}
