/*
 * Gives every screen the same speech setup. onCreate hands the activity to DeviceUtil and
 * SpeechManager, onResume speaks titleText each time the screen comes to the front, and releasing
 * the menu key interrupts speech with the help text. titleText must be set before onResume runs to
 * be spoken. Subclasses take their key codes from the static getters.
 */
package com.elvator.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.ArrayList;

/**
 * Base of the app's screens. It attaches speech, speaks titleText when the screen comes up, speaks
 * the help text when the menu key is released, and names the keys its screens react to.
 */
public abstract class TouchFormActivity extends Activity {
	/** Points of the touch gesture being made, and each point's pointer id (-1 where it went up). */
	public static final ArrayList<Point> touchPoints = new ArrayList<Point>();
	/**
	 * Parallel to touchPoints: entry i is the pointer id of point i. Both lists are static, so
	 * every screen shares them.
	 */
	public static final ArrayList<Integer> touchIds = new ArrayList<Integer>();

	/**
	 * Set to the activity itself in onCreate; null before that.
	 */
	protected Context formContext = null;
	/** Spoken when the screen comes up; null or empty speaks nothing. */
	protected String titleText = null;
	/** Spoken on request (menu key). */
	protected String helpText = null;

	public static int getPrevKeyCode() {
		return KeyEvent.KEYCODE_DPAD_UP;
	}

	public static int getNextKeyCode() {
		return KeyEvent.KEYCODE_DPAD_DOWN;
	}

	public static int getPageUpKeyCode() {
		return KeyEvent.KEYCODE_DPAD_LEFT;
	}

	public static int getPageDownKeyCode() {
		return KeyEvent.KEYCODE_DPAD_RIGHT;
	}

	public static int getEnterKeyCode() {
		return KeyEvent.KEYCODE_ENTER;
	}

	public static int getCenterKeyCode() {
		return KeyEvent.KEYCODE_DPAD_CENTER;
	}

	/**
	 * Confirm and center are the same key, so a screen cannot tell them apart by key code.
	 */
	public static int getConfirmKeyCode() {
		return KeyEvent.KEYCODE_DPAD_CENTER;
	}

	/** Recording keys, as the gestures of the recording screen: center taps, up plays. */
	public static int getRecordToggleKeyCode() {
		// The recording keys reuse the directional and center keys, so the same key code means
		// something else on the recording screen.
		return KeyEvent.KEYCODE_DPAD_CENTER;
	}

	public static int getRecordPlayKeyCode() {
		return KeyEvent.KEYCODE_DPAD_UP;
	}

	/** Down cancels, left goes back, right saves. */
	public static int getRecordCancelKeyCode() {
		return KeyEvent.KEYCODE_DPAD_DOWN;
	}

	public static int getRecordBackKeyCode() {
		return KeyEvent.KEYCODE_DPAD_LEFT;
	}

	public static int getRecordSaveKeyCode() {
		return KeyEvent.KEYCODE_DPAD_RIGHT;
	}

	/** helpText, else the title, else a notice that the screen has no help. */
	protected String getHelpText() {
		if (helpText != null && helpText.length() > 0) {
			return helpText;
		}
		if (titleText != null && titleText.length() > 0) {
			return titleText;
		}
		return "此界面尚未提供帮助信息";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		formContext = this;
		DeviceUtil.attachActivity(this);
		SpeechManager.getInstance().attachActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Spoken on every resume, so returning from another screen repeats the title.
		if (titleText != null && titleText.length() > 0) {
			SpeechManager.getInstance().speak(titleText);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// speakNow flushes current speech so the help is heard at once; returning true
			// consumes the key.
			SpeechManager.getInstance().speakNow(getHelpText());
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
