/*
 * Broadcast receiver that pauses MusicPlayService playback for calls and resumes it when the phone
 * goes idle, sharing the pausedForCall flag with the service. A media eject ends playback through
 * the service's state listener.
 */
package com.elvator.recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

final class CallPauseReceiver extends BroadcastReceiver {
	final MusicPlayService service;

	private CallPauseReceiver(MusicPlayService service) {
		super();
		this.service = service;
	}

	/* synthetic */CallPauseReceiver(MusicPlayService service, byte arg) {
		// The byte is ignored and only selects this constructor.
		this(service);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Extras are read only for PHONE_STATE.
		Bundle bundle = intent.getExtras();
		String action = intent.getAction();

		if (action != null) {
			// pausedForCall records whether this receiver paused playback, so idle later resumes
			// only what a call interrupted.
			if (action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
				// Reset first, so a flag from an earlier call never carries over when nothing is
				// playing now.
				service.pausedForCall = false;
				if (MusicPlayService.isPlaying()) {
					MusicPlayService.pausePlayback();

					service.pausedForCall = true;
				}
			} else if (action.equals("android.intent.action.PHONE_STATE")) {
				// Off-hook changes nothing, so the flag survives until idle.
				String stateString = bundle.getString("state");
				if (stateString != null) {
					// Example: if music is playing when ringing starts, playback pauses and the
					// flag is set; off-hook keeps it; idle resumes playback and clears the flag.
					// If nothing was playing at ringing, idle resumes nothing.
					if (stateString.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
						service.pausedForCall = false;
						if (MusicPlayService.isPlaying()) {
							MusicPlayService.pausePlayback();

							service.pausedForCall = true;
						}
					} else if (stateString.equals(TelephonyManager.EXTRA_STATE_IDLE) && service.pausedForCall == true) {
						MusicPlayService.resumePlayback();
						service.pausedForCall = false;
					}
				}
			} else if (action.equals("android.intent.action.MEDIA_EJECT")) {
				// On media eject the listener ends playback, and MusicPlayUiCallback closes the
				// screen.
				if (MusicPlayService.stateListener != null) {
					MusicPlayService.stateListener.onRecordEnd();
				}
			}
		}
	}
}
