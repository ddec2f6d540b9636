/*
 * Returns the service's file name as the path and, on each call, stores the service's full file
 * path under "LastPos" in config and saves it.
 */
package com.elvator.recorder;

import com.elvator.common.Config;

final class MusicPathSupplier implements PathSupplier {
	final MusicPlayService service;

	MusicPathSupplier(MusicPlayService service) {
		this.service = service;
	}

	@Override
	public final String getPath() {
		Config.getInstance().put("LastPos", this.service.filePath);
		Config.getInstance();
		Config.save();
		return this.service.fileName;
	}
}
