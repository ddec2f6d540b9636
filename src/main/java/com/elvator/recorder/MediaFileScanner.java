package com.elvator.recorder;

import android.app.Service;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.IBinder;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A started-only service, because onBind returns null.
 */
public class MediaFileScanner extends Service implements
		MediaScannerConnection.MediaScannerConnectionClient {
	private MediaScannerConnection scanner = null;
	/** Paths asked for while connect is still pending; scanned once it connects. */
	private final Queue<String> pending = new ConcurrentLinkedQueue<String>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		scanner = new MediaScannerConnection(this, this);
		// connect is asynchronous. Until it is connected, every isConnected check fails, and
		// onStartCommand keeps its path for onMediaScannerConnected.
		scanner.connect();
	}

	@Override
	public void onDestroy() {
		if (scanner != null && scanner.isConnected()) {
			scanner.disconnect();
		}
		super.onDestroy();
	}

	/**
	 * Recurses through subfolders and scans every file. Folders whose listFiles is null are
	 * skipped.
	 */
	final void scanDirectory(String path) {
		if (scanner != null && scanner.isConnected()) {
			File dir = new File(path);
			if (dir.isDirectory()) {
				File[] files = dir.listFiles();
				if (files != null) {
					for (File file : files) {
						if (file.isDirectory()) {
							scanDirectory(file.getAbsolutePath());
						} else {
							scanner.scanFile(file.getAbsolutePath(), null);
						}
					}
				}
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String path = intent.getStringExtra("path");
			if (path != null) {
				File file = new File(path);
				// Before the scanner connects the path waits. A folder is scanned on a separate
				// thread, a single file here.
				if (scanner == null || !scanner.isConnected()) {
					pending.add(path);
				} else if (file.isDirectory()) {
					new MediaScanThread(this, path).start();
				} else if (file.isFile() && scanner != null
						&& scanner.isConnected()) {
					file = new File(path);
					if (file.isFile()) {
						scanner.scanFile(path, null);
					}
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onMediaScannerConnected() {
		for (String path; (path = pending.poll()) != null;) {
			if (new File(path).isDirectory()) {
				new MediaScanThread(this, path).start();
			} else if (new File(path).isFile()) {
				scanner.scanFile(path, null);
			}
		}
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
	}
}
