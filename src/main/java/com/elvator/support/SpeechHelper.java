/*
 * Static speech and utility helpers. A global switch decides whether speak forwards text to the
 * SpeechManager singleton, a marker file on external storage sets that switch, and isEmpty gives
 * one emptiness test for null, strings, lists and maps.
 */
package com.elvator.support;

import android.os.Environment;

import com.elvator.common.SpeechManager;

import java.io.File;
import java.util.List;
import java.util.Map;

public final class SpeechHelper {
	public static boolean verbose = Boolean.parseBoolean("false");
	public static String serverUrl = "www.app.example:8080/Server01WebSite/";
	public static String marketUrl = "market.app.example/market/";
	public static boolean testMode = false;
	/**
	 * Starts true; only updateSpeakEnabled changes it, so speech stays on until that method runs.
	 */
	private static Boolean speakEnabled = true;
	public static Boolean ttsFlag = false;

	public static void speak(String text) {
		if (speakEnabled) {
			SpeechManager.getInstance().speak(text);
		}
	}

	/**
	 * Checks for the ".igTTS" marker file and disables speech when it exists.
	 * 
	 * @return whether the marker file exists
	 */
	public static boolean updateSpeakEnabled() {
		File f = new File(Environment.getExternalStorageDirectory(), ".igTTS");
		// Speech is off exactly when the marker exists, and the file is checked again on each
		// call.
		speakEnabled = !f.exists();
		return !speakEnabled;
	}

	public static boolean isEmpty(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof String) {
			return ((String) obj).length() == 0;
		}
		if (obj instanceof List) {
			return ((List<?>) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).isEmpty();
		}
		// Any other type, including arrays and sets, counts as non-empty.
		return false;
	}

	public static void speakNow(String text) {
		// Ignores speakEnabled, so this speaks even when the marker file has turned speech off.
		SpeechManager.getInstance().speakNow(text);
	}
}
