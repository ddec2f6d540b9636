/*
 * Binder holding the playback service, for clients that bind to it.
 */
package com.elvator.recorder;

import android.os.Binder;

public final class MusicPlayBinder extends Binder {
	final MusicPlayService service;

	public MusicPlayBinder(MusicPlayService service) {
		super();
		this.service = service;
	}
}
