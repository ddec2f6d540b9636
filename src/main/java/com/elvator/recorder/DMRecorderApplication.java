/*
 * Application-wide setup: loads the recorder's saved settings from a file in the app's private
 * files directory, keeps the application context in a static field for code that has no Context of
 * its own, and asks the system to bind an external speech service. speakConnection receives the
 * results of that bind, and unbindSpeakService drops it while swallowing any exception the unbind
 * throws.
 */
package com.elvator.recorder;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public class DMRecorderApplication extends Application {

	private static Context appContext;

	public static Context getAppContext() {
		return appContext;
	}

	public static com.elvator.tts.ISpeakService speakService = null;

	/** True from a bind the system accepted until the speech service's connection first reports. */
	static boolean speakBindPending = false;

	@Override
	public void onCreate() {
		super.onCreate();

		// 该文件用来存储recorder中所有的设置
		com.elvator.common.Config.load(this.getFilesDir().getAbsolutePath() + "/config.data");
		appContext = this;
		com.elvator.common.DeviceUtil.init(this);

		Intent serviceIntent = new Intent("com.elvator.phoneapp.SpeakServiceForApp");
		serviceIntent.setPackage("com.elvator.phoneapp");
		speakBindPending = bindService(serviceIntent, speakConnection, Context.BIND_AUTO_CREATE);
	}

	public static void unbindSpeakService(Context context) {
		try {
			context.unbindService(speakConnection);
		} catch (Exception e) {
		}
	}

	/**
	 * Static fields are initialized when the class is first loaded, before any instance exists, so
	 * this connection is already non-null when onCreate passes it to bindService.
	 */
	public static ServiceConnection speakConnection = new SpeakServiceConnection();

}
