/*
 * Holds only static helpers. init stores the application context, and the helpers that take no
 * context read it, falling back to defaults when it is still null. Gesture recognition shares
 * gestureStart and gestureStartTime with ContentDetailView.recordEvent, which sets them on touch
 * down, and recognizeGesture measures the hold from that time. The rest are stateless conversions
 * and system calls.
 */
package com.elvator.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Device helpers shared by the screens: the application context, storage, calls, feedback,
 * time/size/date text, the device model, and the recognizer of the touch gestures recorded in
 * TouchFormActivity.touchPoints.
 */
public final class DeviceUtil {
	/** Gesture codes returned by recognizeGesture. */
	public static final int GESTURE_NONE = 0;
	public static final int GESTURE_RIGHT = 257;
	public static final int GESTURE_LEFT = 258;
	public static final int GESTURE_UP = 259;
	public static final int GESTURE_DOWN = 260;
	public static final int GESTURE_TAP = 261;
	/** Released in place after 500 ms, before the long press. */
	public static final int GESTURE_HOLD_TAP = 266;
	/** Held in place for 1000 ms or more. */
	public static final int GESTURE_LONG_PRESS = 267;

	public static Context appContext = null;

	/** The down point of the gesture being recognised and its down time (uptime ms). */
	static Point gestureStart = null;
	static long gestureStartTime = 0;

	private DeviceUtil() {
	}

	/** Keeps the application context for code that has none of its own. */
	public static void init(Context context) {
		// Falls back to the given context when it returns no application context.
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** Volume keys of every screen change the media volume, the stream speech and playback use. */
	public static void attachActivity(Activity activity) {
		init(activity);
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Classifies the points recorded since the finger went down; an id of -1 marks the point where
	 * it went up. A movement of at least 80 dp along one axis released within 500 ms is a swipe, a
	 * slower one a drag (none), a smaller one a tap, hold-tap or long press by how long the finger
	 * stayed down.
	 */
	public static int recognizeGesture(List<Point> points, List<Integer> ids) {
		if (points == null || points.isEmpty()) {
			// GESTURE_NONE also stands for a drag and for a press that has not yet been decided.
			return GESTURE_NONE;
		}
		Point first = points.get(0);
		long now = SystemClock.uptimeMillis();
		// The check is by identity. When the first point is the one recordEvent stored, the down
		// time stands. Any other list restarts the clock now, so its hold time counts from this
		// call.
		if (first != gestureStart) {
			gestureStart = first;
			gestureStartTime = now;
		}
		Point last = points.get(points.size() - 1);
		// The finger is still down when the last id is not -1; an empty id list also counts as
		// still down.
		boolean up = !ids.isEmpty() && ids.get(ids.size() - 1) == -1;
		// Without init, the thresholds use density 1, so they are raw pixels.
		float density = appContext != null ? appContext.getResources().getDisplayMetrics().density : 1f;
		int dx = last.x - first.x;
		int dy = last.y - first.y;
		long held = now - gestureStartTime;
		// Example at density 2: within 40 px on both axes counts as in place. Held for 1200 ms, it
		// gives LONG_PRESS even before lifting; lifted at 700 ms it gives HOLD_TAP, and lifted at
		// 200 ms it gives TAP.
		if (Math.abs(dx) < 20 * density && Math.abs(dy) < 20 * density) {
			if (held >= 1000) {
				return GESTURE_LONG_PRESS;
			}
			if (!up) {
				// Still down and under a second, so there is no gesture yet.
				return GESTURE_NONE;
			}
			return held >= 500 ? GESTURE_HOLD_TAP : GESTURE_TAP;
		}
		// Moves between 20 and 80 dp, moves not yet lifted, and moves lasting 500 ms or more are
		// not swipes.
		if (!up || held >= 500 || Math.max(Math.abs(dx), Math.abs(dy)) < 80 * density) {
			return GESTURE_NONE;
		}
		// The larger axis wins and ties go horizontal. At density 2, dx 200 with dy -50 gives
		// RIGHT, and dx 30 with dy -170 gives UP.
		if (Math.abs(dx) >= Math.abs(dy)) {
			return dx > 0 ? GESTURE_RIGHT : GESTURE_LEFT;
		}
		return dy > 0 ? GESTURE_DOWN : GESTURE_UP;
	}

	/**
	 * Calls the number, through the phone app of this product when it is installed; without the
	 * call permission the dialer opens with the number.
	 */
	public static void callPhone(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
		// The intent is limited to that package only when it is installed; otherwise any app
		// handling ACTION_CALL may take it.
		if (isPackageInstalled(context, "com.elvator.phonepackage")) {
			intent.setPackage("com.elvator.phonepackage");
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (SecurityException e) {
			// A missing CALL_PHONE permission throws SecurityException. The dial intent reuses the
			// tel data and the flags, so NEW_TASK carries over.
			context.startActivity(new Intent(Intent.ACTION_DIAL, intent.getData()).addFlags(intent.getFlags()));
		} catch (ActivityNotFoundException e) {
			// When nothing handles the call, the dialer is tried in the same way.
			context.startActivity(new Intent(Intent.ACTION_DIAL, intent.getData()).addFlags(intent.getFlags()));
		}
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** A short vibration confirming a step, for example a line switch in a list. */
	public static void performFeedback(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// A null service or a device with no vibrator gives no feedback rather than an error.
		if (vibrator != null && vibrator.hasVibrator()) {
			vibrator.vibrate(30L);
		}
	}

	/**
	 * Takes transient audio focus before a prompt tone and recording, so other playback pauses
	 * meanwhile.
	 */
	public static void prepareAudio(Context context) {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (audio != null) {
			// No listener is passed, so focus changes are not reported back, and focus is not
			// released here.
			audio.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		}
	}

	/** One-line text field whose keyboard action is "done", with the cursor after the text. */
	public static void prepareEditText(EditText editText) {
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		editText.setSingleLine(true);
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		editText.setSelection(editText.getText().length());
	}

	public static boolean supportsTelephony() {
		// false before init, as with isNumberKeyDevice.
		return appContext != null
				&& appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	/** Phones with a 12-key number pad. */
	public static boolean isNumberKeyDevice() {
		return appContext != null
				&& appContext.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_12KEY;
	}

	/** Manufacturer, model and product joined by "_", e.g. "NOAIN_NOAIN X7-C_NOAIN_X7-C". */
	public static String getDeviceModel() {
		return Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.PRODUCT;
	}

	/** The shared (external) storage root where recordings are kept. */
	public static File getStorageDirectory(Context context) {
		return Environment.getExternalStorageDirectory();
	}

	public static boolean isStorageAvailable(Context context) {
		// Only MEDIA_MOUNTED counts, so a read-only mount returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Milliseconds as whole seconds, "mm:ss", or "h:mm:ss" from one hour on. */
	public static String formatDuration(int millis) {
		// Integer division drops the remainder. For example, 3,725,999 ms gives 3725 s, shown as
		// '1:02:05', and 65,400 ms gives '01:05'.
		int seconds = millis / 1000;
		int hours = seconds / 3600;
		int minutes = seconds % 3600 / 60;
		int secs = seconds % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
		}
		// Below an hour, minutes stay under 60, so the most this branch shows is '59:59'.
		return String.format(Locale.US, "%02d:%02d", minutes, secs);
	}

	/** Milliseconds as formatDuration shows whole seconds. */
	public static String formatTime(int millis) {
		return formatDuration(millis);
	}

	/** Bytes as "512B", "1.5KB", "2.25MB" or "1.1GB". */
	public static String formatSize(long bytes) {
		// '0.##' keeps up to two decimals and drops trailing zeros; for example, 1536 bytes gives
		// '1.5KB'.
		DecimalFormat format = new DecimalFormat("0.##");
		if (bytes < 1024) {
			return bytes + "B";
		}
		if (bytes < 1024 * 1024) {
			return format.format(bytes / 1024.0) + "KB";
		}
		if (bytes < 1024L * 1024 * 1024) {
			return format.format(bytes / (1024.0 * 1024)) + "MB";
		}
		// Anything from 1 GB up stays in GB, since there is no larger unit.
		return format.format(bytes / (1024.0 * 1024 * 1024)) + "GB";
	}

	public static String formatDate(long time) {
		// A new formatter is made on each call, with a Chinese-locale pattern, and it uses the
		// device's default time zone.
		return new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA).format(new Date(time));
	}
}
