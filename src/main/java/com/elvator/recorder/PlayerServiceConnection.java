/*
 * Binding callbacks for the speech service. On connect it wraps the binder as an ISpeakService,
 * stores it in MusicPlayServiceHolder, and hands it to SpeechManager with the app context and the
 * holder's static connection, which is the object receiving these callbacks. On disconnect it
 * clears the slot and passes null the same way.
 */
package com.elvator.recorder;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elvator.common.DeviceUtil;
import com.elvator.common.SpeechManager;
import com.elvator.tts.SpeakServiceStub;

final class PlayerServiceConnection implements ServiceConnection
{
    PlayerServiceConnection()
    {
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        MusicPlayServiceHolder.speakService = SpeakServiceStub.asInterface(service);
        SpeechManager.getInstance().setSpeakService(MusicPlayServiceHolder.speakService, DeviceUtil.appContext, MusicPlayServiceHolder.serviceConnection);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        MusicPlayServiceHolder.speakService = null;
        SpeechManager.getInstance().setSpeakService(MusicPlayServiceHolder.speakService, DeviceUtil.appContext, MusicPlayServiceHolder.serviceConnection);
    }
}
