/*
 * Sets the lifecycle order for every service: DeviceUtil.init runs right after super.onCreate,
 * before the code of any subclass that calls super first.
 */
package com.elvator.common;

import android.app.Service;

/**
 * Base of the app's services (recording, playback): on creation it keeps the application context
 * for the shared helpers, so a service started on its own (quick recording) can speak and find
 * storage; on destruction it takes down the foreground notification its subclass put up.
 */
public abstract class CommonService extends Service {
	@Override
	public void onCreate() {
		super.onCreate();
		DeviceUtil.init(this);
	}

	@Override
	public void onDestroy() {
		// true also removes the notification.
		stopForeground(true);
		super.onDestroy();
	}
}
