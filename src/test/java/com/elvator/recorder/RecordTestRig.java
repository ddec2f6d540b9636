/*
 * Prepares the Android host for the recording tests and drives them. setUp mounts external storage
 * with free space, gives every media file 200 ms and installs a microphone that returns a 440 Hz
 * tone in real time. deliverServiceStarts hands queued starts to RecordService, and finishEncoding
 * waits for the encoder and capture threads. tearDown stops and destroys whatever service is left.
 * The touch helpers build down, move and up sequences timed from one down time, and callers must
 * idle the main looper themselves afterwards.
 */
package com.elvator.recorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;

import com.elvator.push.PushUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The host's part for the recording tests: a microphone giving a 440 Hz tone, the prompt tone, storage. */
final class RecordTestRig {
	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void setUp() {
		PushUtils.API_URL = "http://127.0.0.1:9/querynextv2.do";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers block counts for the storage directory (1000000 total, 500000 free and
		// available), so storage queries see room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
		// Every media source reports 200 ms with no preparation delay, so the prompt tone ends
		// after 200 ms of looper time.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			long sample;

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// Fills 16-bit little-endian samples, low byte first. sample persists between
				// reads so the sine continues, and an odd last byte is left unchanged.
				for (int i = 0; i + 1 < size; i += 2, sample++) {
					short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 44100.0));
					data[offset + i] = (byte) s;
					data[offset + i + 1] = (byte) (s >> 8);
				}
				// A real microphone delivers in real time (SystemClock.sleep would move the test's clock).
				try {
					// Sleeps as long as the bytes take at 44100 Hz and two bytes a sample: 4410
					// bytes give 4410 * 1000 / 88200 = 50 ms.
					Thread.sleep(size * 1000L / (2 * 44100));
				} catch (InterruptedException e) {
					// Restores the interrupt flag so the capture thread can still see it.
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
	}

	/** Stops what a test left running, so the next one starts without a service. */
	static void tearDown() throws InterruptedException {
		RecordService service = RecordService.getInstance();
		if (service != null) {
			// Any state other than 0 is stopped first. The encoder then gets up to 10 s to finish
			// before onDestroy runs.
			if (service.getState() != 0) {
				service.stopRecording(false);
			}
			if (service.recorder != null && service.recorder.mp3Encoder != null) {
				service.recorder.mp3Encoder.join(10000);
			}
			service.onDestroy();
		}
		// Drops a source set by a test, such as the failing microphone in QuickRecordingTest, so
		// that it does not reach the next test.
		ShadowAudioRecord.clearSource();
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Hands the starts sent to RecordService to it, as the system does. */
	static RecordService deliverServiceStarts() {
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			if (intent.getComponent() == null || !RecordService.class.getName().equals(intent.getComponent().getClassName())) {
				continue;
			}
			// The first start builds and creates the service and runs its start. Later starts go
			// straight to the existing instance's onStartCommand.
			if (RecordService.getInstance() == null) {
				Robolectric.buildService(RecordService.class, intent).create().startCommand(0, 1);
			} else {
				RecordService.getInstance().onStartCommand(intent, 0, 1);
			}
		}
		// Null when no start for RecordService was queued and none had been created before.
		return RecordService.getInstance();
	}

	/** Lets the capture and encoder threads work on real time, then the encoder finish. */
	static void finishEncoding(RecordService service) throws InterruptedException {
		// The encoder is joined first, for up to 20 s, then each RecordingThread for up to 5 s.
		// The final idle runs what those threads posted to the main thread.
		service.recorder.mp3Encoder.join(20000);
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof RecordingThread) {
				thread.join(5000);
			}
		}
		idle(10);
	}

	static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		// Down and up 60 ms apart at (100, 100), with no idle afterwards.
		touch(view, t, MotionEvent.ACTION_DOWN, 0, 100, 100);
		touch(view, t, MotionEvent.ACTION_UP, 60, 100, 100);
	}

	static void doubleTap(View view) {
		long t = SystemClock.uptimeMillis();
		touch(view, t, MotionEvent.ACTION_DOWN, 0, 100, 100);
		touch(view, t, MotionEvent.ACTION_UP, 60, 100, 100);
		// The second tap comes 150 ms after the first down and lands 2 px and 1 px away, close
		// enough in time and place for a double tap.
		touch(view, t, MotionEvent.ACTION_DOWN, 150, 102, 101);
		touch(view, t, MotionEvent.ACTION_UP, 200, 102, 101);
	}

	/** A fast swipe of 240 px; dx/dy give its direction. */
	static void swipe(View view, int dx, int dy) {
		long t = SystemClock.uptimeMillis();
		touch(view, t, MotionEvent.ACTION_DOWN, 0, 300, 300);
		// The finger covers 240 px in 100 ms, 2400 px per second. swipe(view, 1, 0) goes right and
		// swipe(view, 0, 1) goes down.
		touch(view, t, MotionEvent.ACTION_MOVE, 50, 300 + dx * 120, 300 + dy * 120);
		touch(view, t, MotionEvent.ACTION_UP, 100, 300 + dx * 240, 300 + dy * 240);
	}

	private static void touch(View view, long downTime, int action, long time, float x, float y) {
		// time is an offset from downTime.
		MotionEvent event = MotionEvent.obtain(downTime, downTime + time, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static List<String> spoken() {
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Returns an empty list before any text-to-speech instance exists, so checks made before
		// the first utterance do not fail on null.
		return tts == null ? new ArrayList<String>() : shadowOf(tts).getSpokenTextList();
	}
}
