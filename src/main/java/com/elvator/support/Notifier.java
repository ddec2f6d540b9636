/*
 * Static-only logging helper: the private constructor blocks instances, and each message is
 * written at debug level.
 */
package com.elvator.support;

import android.util.Log;

/**
 * Trace of what the support screens do and say (paths opened, keys tapped, texts built for
 * speech), written to the log under the tag "Notifier".
 */
public final class Notifier {
	private Notifier() {
	}

	public static void log(String message) {
		Log.d("Notifier", message);
	}
}
