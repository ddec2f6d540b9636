package com.elvator.recorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * A recording on disk and the host's part around the player screen: a real MP3 from MP3Recorder,
 * its duration handed to Robolectric's player, extractor and metadata shadows, and the activities
 * and service Android would start.
 */
final class PlaybackFixture {
	static final int SAMPLE_RATE = 16000;

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Encodes millis of a tone into a real MP3 and tells the media shadows its duration. */
	static File recording(String name, int millis) throws IOException {
		File dir = new File(app().getExternalFilesDir(null), "DMRecorder");
		dir.mkdirs();
		File file = new File(dir, name);
		short[] pcm = new short[SAMPLE_RATE * millis / 1000];
		for (int i = 0; i < pcm.length; i++) {
			pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / SAMPLE_RATE));
		}
		byte[] buffer = new byte[pcm.length * 2 + 7200];
		MP3Recorder.init(SAMPLE_RATE, 1, 3, SAMPLE_RATE, 32, 5);
		FileOutputStream out = new FileOutputStream(file);
		out.write(buffer, 0, MP3Recorder.encode(pcm, pcm, pcm.length, buffer));
		out.write(buffer, 0, MP3Recorder.close(buffer));
		out.close();
		feed(file, millis);
		return file;
	}

	static void feed(File file, int millis) throws IOException {
		DataSource source = DataSource.toDataSource(file.getAbsolutePath());
		ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(millis, 0));
		MediaFormat format = MediaFormat.createAudioFormat("audio/mpeg", SAMPLE_RATE, 1);
		format.setLong(MediaFormat.KEY_DURATION, millis * 1000L);
		ShadowMediaExtractor.addTrack(source, format, Files.readAllBytes(file.toPath()));
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
	}

	static Activity host() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Starts what the host asked for: the next activity, and the playback service it starts. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		for (Intent service; (service = shadowOf(app()).getNextStartedService()) != null;) {
			if (service.getComponent() != null && service.getComponent().getClassName().equals(MusicPlayService.class.getName())) {
				Robolectric.buildService(MusicPlayService.class, service).create().startCommand(0, 1);
			}
		}
		idle(0);
		return controller;
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static List<String> spoken() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
	}

	static String lastSpoken() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
	}

	static void key(Activity activity, int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** One finger down at (x, y), moved by dx over ms milliseconds, and lifted. */
	static void touch(View view, float x, float y, float dx, long ms) {
		long t = android.os.SystemClock.uptimeMillis();
		dispatch(view, t, MotionEvent.ACTION_DOWN, t, x, y);
		if (dx != 0) {
			dispatch(view, t, MotionEvent.ACTION_MOVE, t + ms / 2, x + dx / 2, y);
		}
		dispatch(view, t, MotionEvent.ACTION_UP, t + ms, x + dx, y);
	}

	private static void dispatch(View view, long down, int action, long time, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
