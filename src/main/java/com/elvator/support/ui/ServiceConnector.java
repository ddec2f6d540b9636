/*
 * Receives bind events for the speech service. On connect it wraps the binder, stores it in
 * CommonListActivity.service and gives it to SpeechManager with the activity and its connection.
 * On disconnect it clears the field and passes null to SpeechManager.
 */
package com.elvator.support.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elvator.common.SpeechManager;
import com.elvator.tts.SpeakServiceStub;

final class ServiceConnector implements ServiceConnection {
	final CommonListActivity activity;

	ServiceConnector(CommonListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		CommonListActivity.service = SpeakServiceStub.asInterface(service);
		SpeechManager.getInstance().setSpeakService(CommonListActivity.service, activity,
				activity.serviceConnection);
		CommonListActivity.onServiceBound();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		SpeechManager.getInstance().setSpeakService(CommonListActivity.service = null, activity,
				activity.serviceConnection);
	}
}
