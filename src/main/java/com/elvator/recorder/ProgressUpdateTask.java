/*
 * While playback continues, reports the current path and position to the state listener once a
 * second and reposts itself; when playback stops, the rescheduling stops too.
 */
package com.elvator.recorder;

final class ProgressUpdateTask implements Runnable {
	final MusicPlayService service;

	ProgressUpdateTask(MusicPlayService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		boolean isPlaying = MusicPlayService.isPlaying();
		// Reporting needs UI mode and a listener. Rescheduling depends only on playback, so the
		// loop keeps running even without a listener.
		if (!service.playInNoUi && MusicPlayService.stateListener != null && isPlaying) {
			String path = service.callback.getPath();
			MusicPlayService.player.getDuration();
			MusicPlayService.stateListener.onRecordEvent(path, MusicPlayService.player.getCurrentPosition());
		}
		if (isPlaying) {
			service.handler.postDelayed(service.positionUpdater, 1000);
		}
	}
}
