/*
 * ServiceConnection that keeps DMRecorderApplication's static speech-service fields in step with
 * the binding and hands every change to the SpeechManager singleton. On connect the binder is
 * wrapped by SpeakServiceStub.asInterface and the pending-bind flag is cleared; on disconnect the
 * field is set to null. Both callbacks pass the application context and
 * DMRecorderApplication.speakConnection along.
 */
package com.elvator.recorder;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elvator.common.DeviceUtil;
import com.elvator.common.SpeechManager;
import com.elvator.tts.SpeakServiceStub;

/**
 * Connection that hands the bound speech service to SpeechManager.
 */
final class SpeakServiceConnection implements ServiceConnection {
  SpeakServiceConnection() {
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service) {
    // The binder is kept in a static field so other code can reach it.
    DMRecorderApplication.speakService = SpeakServiceStub.asInterface(service);
    // Cleared only on connect; a disconnect leaves speakBindPending as it is.
    DMRecorderApplication.speakBindPending = false;
    SpeechManager.getInstance().setSpeakService(DMRecorderApplication.speakService, DeviceUtil.appContext, DMRecorderApplication.speakConnection);
  }

  @Override
  public final void onServiceDisconnected(ComponentName name) {
    // On disconnect, null is passed on, so SpeechManager drops the service too.
    DMRecorderApplication.speakService = null;
    SpeechManager.getInstance().setSpeakService(DMRecorderApplication.speakService, DeviceUtil.appContext, DMRecorderApplication.speakConnection);
  }
}
