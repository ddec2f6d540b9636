/*
 * Holds the process-wide choice between gesture lists and normal lists and answers key questions
 * for list screens. The choice is a Boolean that stays null until setStandalone is called, so
 * isModeSet tells callers whether a mode was decided, while isNormalListMode treats the undecided
 * state as gesture mode.
 */
package com.elvator.common;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.widget.Toast;

import com.elvator.common.gesture.GestureController;

/**
 * Which kind of list the screens show. With the phone app of this product installed the lists are
 * gesture lists driven by its speech service; standalone they are normal Android lists. Also names
 * the keys gesture lists move and go back with.
 */
public final class ModeUtils {
	private static final ModeUtils instance = new ModeUtils();

	/**
	 * Three states: null undecided, TRUE standalone with normal lists, FALSE gesture lists.
	 */
	private Boolean standalone = null;

	public static ModeUtils getInstance() {
		return instance;
	}

	public static boolean isModeSet() {
		return instance.standalone != null;
	}

	public void setStandalone(boolean standalone) {
		this.standalone = Boolean.valueOf(standalone);
	}

	/** Normal lists only when set standalone; gesture lists until a mode is set. */
	public static boolean isNormalListMode() {
		return instance.standalone != null && instance.standalone.booleanValue();
	}

	/** Whether the device has a hardware keyboard, so prompts name keys instead of swipes. */
	public static boolean isKeyboardMode() {
		// Before DeviceUtil holds an application context this reports no keyboard.
		return DeviceUtil.appContext != null && DeviceUtil.appContext.getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS;
	}

	/** Shows the message as a short toast, for users who read the screen. */
	public static void showMessage(Activity activity, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The list's GestureMappable hands these the ids of gestures nothing else took: swipe right
	 * (4, also KEYCODE_BACK) goes back, swipe up (1) and down (2) move to the previous and next row.
	 */
	public boolean isBackKey(int keyCode) {
		// Escape counts as back as well, for hardware keyboards.
		return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE;
	}

	public boolean isPreviousKey(int keyCode) {
		// Compares against gesture ids from GestureController, not Android key codes.
		return keyCode == GestureController.SWIPE_UP;
	}

	public boolean isNextKey(int keyCode) {
		return keyCode == GestureController.SWIPE_DOWN;
	}
}
