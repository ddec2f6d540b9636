/*
 * On playback completion, speaks a fixed prompt when the service plays without a UI. Otherwise, if
 * a state listener is registered, it reports the callback's path and the shared player's duration
 * to that listener.
 */
package com.elvator.recorder;

import android.media.MediaPlayer;

import com.elvator.common.SpeechManager;

final class MusicCompletionListener implements MediaPlayer.OnCompletionListener {
	final MusicPlayService service;

	MusicCompletionListener(MusicPlayService service) {
		this.service = service;
	}

	@Override
	public final void onCompletion(MediaPlayer player) {
		if (service.playInNoUi == true) {
			SpeechManager.getInstance().speak("播放完成");
		} else if (MusicPlayService.stateListener != null) {
			MusicPlayService.stateListener.onRecordEvent(service.callback.getPath(), MusicPlayService.player.getDuration());
		}
	}
}
