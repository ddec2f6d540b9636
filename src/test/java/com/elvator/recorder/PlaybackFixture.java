/*
 * Supplies the player tests with a tone encoded into a real MP3 and a frame-by-frame extractor
 * shadow. It also supplies helpers that start the requested activity and service, advance the main
 * looper and send keys and touches. recording() must run before the screen is launched, so that
 * the shadows know the file's length. next() must follow each launch, to build the started
 * activity and deliver the service starts. The service controller stays in a static field from the
 * first next() until tearDown().
 */
package com.elvator.recorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * A recording on disk and the host's part around the player screen: a real MP3 from MP3Recorder,
 * its duration handed to Robolectric's player, extractor and metadata shadows, and the activities
 * and service Android would start.
 */
final class PlaybackFixture {
	/**
	 * Shared by the PCM tone, the encoder setup and the extractor format, so all three agree on
	 * the rate.
	 */
	static final int SAMPLE_RATE = 16000;
	/** MPEG-2 layer III at 32 kbps and 16 kHz: every frame is 144 bytes and lasts 36 ms. */
	static final int FRAME_BYTES = 144;
	/**
	 * 144 bytes at 32 kbps last 144 * 8 / 32000 s = 36 ms. Sample times and seeks convert between
	 * bytes and time through these two constants.
	 */
	static final long FRAME_US = 36000;

	/**
	 * Robolectric's extractor hands out the whole track as one sample, has no sample times and
	 * moves the caller's buffer position. A device's reads one frame at a time into the buffer
	 * without moving it, reports each frame's time, and seeks by time.
	 */
	@Implements(MediaExtractor.class)
	public static class FrameExtractor extends ShadowMediaExtractor {
		/**
		 * The superclass keeps one read offset per track in a private field, reached by
		 * reflection. The other helpers read its fields the same way.
		 */
		private int[] positions() {
			return ReflectionHelpers.getField(this, "trackSampleReadPositions");
		}

		private int track() {
			return ReflectionHelpers.getField(this, "selectedTrackIndex");
		}

		@Implementation
		protected int readSampleData(ByteBuffer buffer, int offset) {
			// Reading into a private 144-byte buffer keeps each read to one frame and lets the
			// shadow move that buffer's position instead of the caller's.
			ByteBuffer frame = ByteBuffer.allocate(FRAME_BYTES);
			int read = super.readSampleData(frame, 0);
			if (read > 0) {
				// duplicate() shares the caller's content but has its own position, so the copy
				// lands at offset and the caller's buffer position stays where it was.
				ByteBuffer target = buffer.duplicate();
				target.position(offset);
				target.put(frame.array(), 0, read);
			}
			return read;
		}

		@Implementation
		protected long getSampleTime() {
			List<?> tracks = ReflectionHelpers.getField(this, "tracks");
			byte[] data = ReflectionHelpers.getField(tracks.get(track()), "sampleData");
			int position = positions()[track()];
			// Time comes from the byte offset: at offset 119952, 119952 / 144 = 833 frames, and
			// 833 * 36000 = 29988000 us. Past the end it returns -1, the extractor's end-of-stream
			// value.
			return position < data.length ? position / FRAME_BYTES * FRAME_US : -1;
		}

		@Implementation
		protected void seekTo(long timeUs, int mode) {
			// A seek rounds down to a frame start: 30000000 us / 36000 = 833, times 144 = byte
			// 119952. The last-read size for the track is cleared along with the move.
			positions()[track()] = (int) (timeUs / FRAME_US) * FRAME_BYTES;
			((int[]) ReflectionHelpers.getField(this, "trackLastReadSize"))[track()] = 0;
		}
	}

	/**
	 * Set the first time next() sees a start for MusicPlayService, and reused for later starts
	 * until tearDown() destroys it.
	 */
	private static ServiceController<MusicPlayService> playback;

	/** Ends the playback service as the system does when its last client leaves. */
	static void tearDown() {
		// Destroys the service only while the holder still has one, so a test that never started
		// it skips this step. The static player is cleared in both cases.
		if (MusicPlayServiceHolder.getInstance().getService() != null) {
			playback.destroy();
		}
		MusicPlayService.player = null;
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Encodes millis of a tone into a real MP3 and tells the media shadows its duration. */
	static File recording(String name, int millis) throws IOException {
		// Files go to a DMRecorder folder under the app's external files directory.
		File dir = new File(app().getExternalFilesDir(null), "DMRecorder");
		dir.mkdirs();
		File file = new File(dir, name);
		// One sample per 1/16000 s: 60000 ms gives 960000 samples, each a 440 Hz sine of amplitude
		// 8000.
		short[] pcm = new short[SAMPLE_RATE * millis / 1000];
		for (int i = 0; i < pcm.length; i++) {
			pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / SAMPLE_RATE));
		}
		// Two bytes per input sample plus 7200 spare give the encoder room for its frames and for
		// the flush.
		byte[] buffer = new byte[pcm.length * 2 + 7200];
		// 16000 and 32 match the rate and bitrate given for FRAME_BYTES.
		MP3Recorder.init(SAMPLE_RATE, 1, 3, SAMPLE_RATE, 32, 5);
		FileOutputStream out = new FileOutputStream(file);
		// encode() and close() return how many bytes they put into buffer, so only those bytes are
		// written. close() adds what the encoder still held.
		out.write(buffer, 0, MP3Recorder.encode(pcm, pcm, pcm.length, buffer));
		out.write(buffer, 0, MP3Recorder.close(buffer));
		out.close();
		feed(file, millis);
		return file;
	}

	/**
	 * Registers the same length three ways. The player gets milliseconds. The extractor gets
	 * microseconds, as a long so the product cannot overflow, on an audio track carrying the
	 * file's real bytes for FrameExtractor to split. The metadata retriever gets a string of
	 * milliseconds.
	 */
	static void feed(File file, int millis) throws IOException {
		DataSource source = DataSource.toDataSource(file.getAbsolutePath());
		ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(millis, 0));
		MediaFormat format = MediaFormat.createAudioFormat("audio/mpeg", SAMPLE_RATE, 1);
		format.setLong(MediaFormat.KEY_DURATION, millis * 1000L);
		ShadowMediaExtractor.addTrack(source, format, Files.readAllBytes(file.toPath()));
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
	}

	static Activity host() {
		// A bare activity whose only role is to be the caller of MusicPlayUI.launch.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Starts what the host asked for: the next activity, and the playback service it starts. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		// Takes the activity the host asked to start. The screen asks for the service during
		// setup, so services are drained only afterwards.
		Intent intent = shadowOf(from).getNextStartedActivity();
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		// Every queued service start is taken, and starts for other services are dropped.
		for (Intent service; (service = shadowOf(app()).getNextStartedService()) != null;) {
			if (service.getComponent() != null && service.getComponent().getClassName().equals(MusicPlayService.class.getName())) {
				// A new service is created only while none is registered in the holder, so a
				// relaunch delivers its start to the running service.
				if (MusicPlayServiceHolder.getInstance().getService() == null) {
					playback = Robolectric.buildService(MusicPlayService.class, service).create();
				}
				playback.withIntent(service).startCommand(0, 1);
			}
		}
		// Runs what setup and the service posted to the main thread at the current time.
		idle(0);
		return controller;
	}

	static void idle(long millis) {
		// Moves the main looper's clock forward by millis and runs everything that falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static List<String> spoken() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
	}

	static String lastSpoken() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
	}

	static void key(Activity activity, int code) {
		long t = SystemClock.uptimeMillis();
		// Down and up share the down time, and the up comes 50 ms later.
		activity.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
		activity.dispatchKeyEvent(new KeyEvent(t, t + 50, KeyEvent.ACTION_UP, code, 0));
	}

	/** A tap, then the wait for a second tap that makes it a single tap. */
	static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		dispatch(view, t, MotionEvent.ACTION_DOWN, t, 100, 100);
		dispatch(view, t, MotionEvent.ACTION_UP, t + 60, 100, 100);
		// 400 ms passes the platform's double-tap timeout, after which the detector reports a
		// single tap.
		idle(400);
	}

	static void longPress(View view) {
		long t = SystemClock.uptimeMillis();
		dispatch(view, t, MotionEvent.ACTION_DOWN, t, 100, 100);
		// Holding for 1000 ms of looper time passes the long-press timeout. The up then takes its
		// time from the clock after that wait.
		idle(1000);
		dispatch(view, t, MotionEvent.ACTION_UP, SystemClock.uptimeMillis(), 100, 100);
		idle(0);
	}

	/** A slow one-finger drag to the right, one move of dx pixels every 500 ms. */
	static void drag(View view, float dx, int moves) {
		long t = SystemClock.uptimeMillis();
		float x = 40;
		// The drag starts at x = 40. With moves = 2 the moves come at t + 500 and t + 1000, and
		// the up at t + 1100 at x = 40 + 2 * dx.
		dispatch(view, t, MotionEvent.ACTION_DOWN, t, x, 100);
		for (int i = 1; i <= moves; i++) {
			x += dx;
			dispatch(view, t, MotionEvent.ACTION_MOVE, t + 500 * i, x, 100);
		}
		dispatch(view, t, MotionEvent.ACTION_UP, t + 500 * moves + 100, x, 100);
		idle(0);
	}

	private static void dispatch(View view, long down, int action, long time, float x, float y) {
		// Each event comes from the shared pool and goes back to it once the view has handled it.
		MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
