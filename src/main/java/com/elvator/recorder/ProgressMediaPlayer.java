/*
 * A MediaPlayer whose start also schedules the service's position updater one second later, unless
 * the service is playing without UI.
 */
package com.elvator.recorder;

import android.media.MediaPlayer;

final class ProgressMediaPlayer extends MediaPlayer {
	final MusicPlayService service;

	ProgressMediaPlayer(MusicPlayService service) {
		this.service = service;
	}

	@Override
	public final void start() {
		super.start();
		if (!service.playInNoUi) {
			// Removing any pending run first keeps repeated starts from stacking updates.
			service.handler.removeCallbacks(service.positionUpdater);
			service.handler.postDelayed(service.positionUpdater, 1000);
		}
	}
}
