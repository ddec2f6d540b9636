/*
 * Offers a home-screen shortcut once per install and creates it when the user accepts. start()
 * reads and then sets a Config flag before it opens DialogActivity for a result under
 * REQUEST_CODE. The activity then calls onConfirmed() when the answer is yes. onConfirmed() pins
 * the shortcut through ShortcutManager on Android 8.0 and later, or through the launcher's install
 * broadcast before that, and speaks the outcome.
 */
package com.elvator.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

/**
 * First-launch offer of a home-screen shortcut to the app's main screen. start() asks once (the
 * answer comes back to the activity with request code 1000); onConfirmed() creates the shortcut.
 */
public final class LaunchHelper {
	/**
	 * The request code start() passes; a result arriving with this code is the answer to the
	 * shortcut prompt.
	 */
	static final int REQUEST_CODE = 1000;
	private static final String KEY_OFFERED = "shortcut_offered";

	private final String appName;
	private final Activity activity;

	public LaunchHelper(String appName, Activity activity) {
		this.appName = appName;
		this.activity = activity;
	}

	/** Asks through DialogActivity, the first time only; the offer is remembered in Config. */
	public void start() {
		if (Config.getInstance().getBoolean(KEY_OFFERED, false)) {
			return;
		}
		// The flag is written before the dialog opens, so a prompt that is dismissed or ignored is
		// still never shown again.
		Config.getInstance().put(KEY_OFFERED, Boolean.TRUE);
		Intent intent = new Intent(activity, DialogActivity.class);
		intent.putExtra("PromptString", "是否在桌面创建" + appName + "的快捷方式？");
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	/** Pins a shortcut named after the app that opens the activity that asked. */
	public void onConfirmed() {
		// The shortcut's intent names the asking activity's own class with ACTION_MAIN, so tapping
		// it opens that same screen.
		Intent launch = new Intent(activity, activity.getClass());
		launch.setAction(Intent.ACTION_MAIN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ShortcutManager manager = activity.getSystemService(ShortcutManager.class);
			// Without a manager or launcher support nothing is pinned; the user only hears that
			// shortcuts are not supported, and the success message is skipped.
			if (manager == null || !manager.isRequestPinShortcutSupported()) {
				SpeechManager.getInstance().speak("您的手机不支持创建快捷方式");
				return;
			}
			ShortcutInfo shortcut = new ShortcutInfo.Builder(activity, "main")
					.setShortLabel(appName)
					.setIcon(Icon.createWithResource(activity, activity.getApplicationInfo().icon))
					.setIntent(launch)
					.build();
			// A null callback means the app is not told when the launcher finishes the pin
			// request.
			manager.requestPinShortcut(shortcut, null);
		} else {
			// Before Android 8.0 the shortcut is requested through the launcher's install
			// broadcast, with name, target intent and app icon as extras.
			Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			install.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
			install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
			install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(activity, activity.getApplicationInfo().icon));
			activity.sendBroadcast(install);
		}
		SpeechManager.getInstance().speak("已创建快捷方式");
	}
}
