/*
 * Runs scanner.scanDirectory on the given path in its own thread once started.
 */
package com.elvator.recorder;

final class MediaScanThread extends Thread {

	MediaScanThread(MediaFileScanner mediaScanner, String path) {
		this.scanner = mediaScanner;
		this.path = path;
	}

	final MediaFileScanner scanner;
	final String path;

	public void run() {
		scanner.scanDirectory(path);
	}
}
