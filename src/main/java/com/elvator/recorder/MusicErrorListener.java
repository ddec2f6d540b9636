/*
 * Handles errors on the shared static player. A media-server death resets, releases and nulls it,
 * and other errors are ignored. Returning true reports each error as handled, so the completion
 * listener is not called.
 */
package com.elvator.recorder;

import android.media.MediaPlayer;

final class MusicErrorListener implements MediaPlayer.OnErrorListener {
	final MusicPlayService service;

	MusicErrorListener(MusicPlayService service) {
		this.service = service;
	}

	@Override
	public final boolean onError(MediaPlayer player, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			if (MusicPlayService.player != null) {
				MusicPlayService.player.reset();
				MusicPlayService.player.release();
				MusicPlayService.player = null;
			}
			break;
		default:
			break;
		}
		return true;
	}
}
