package com.elvator.recorder;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;

public final class AudioTrackHelper {
	/**
	 * Returns the first track whose MIME type starts with "audio", or -1 if there is none.
	 */
	public static int findAudioTrack(MediaExtractor extractor) {
		int trackCount = extractor.getTrackCount();
		int audioTrackIndex = -1;

		for (int index = 0; index < trackCount; ++index) {
			MediaFormat format = extractor.getTrackFormat(index);

			if (format.getString(MediaFormat.KEY_MIME).startsWith("audio")) {
				audioTrackIndex = index;
				break;
			}
		}

		return audioTrackIndex;
	}

	public static long getDurationUs(String filename) {
		long durationUs = 0L;

		// Only IOException is caught, and the result then stays 0. The value is in microseconds.
		try {
			MediaExtractor extractor = new MediaExtractor();
			extractor.setDataSource(filename);

			int audioTrackIndex = findAudioTrack(extractor);
			MediaFormat format = extractor.getTrackFormat(audioTrackIndex);

			durationUs = format.getLong(MediaFormat.KEY_DURATION);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return durationUs;
	}
}
