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

		// Only IOException is caught, and the result then stays 0, as it does for a file with no
		// audio track. The value is in microseconds. The extractor is released either way.
		MediaExtractor extractor = new MediaExtractor();
		try {
			extractor.setDataSource(filename);

			int audioTrackIndex = findAudioTrack(extractor);
			if (audioTrackIndex < 0)
				return durationUs;
			MediaFormat format = extractor.getTrackFormat(audioTrackIndex);

			durationUs = format.getLong(MediaFormat.KEY_DURATION);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			extractor.release();
		}
		return durationUs;
	}
}
