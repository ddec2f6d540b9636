/*
 * Sends the quick-recording and mark actions to RecordService as explicit service starts and
 * delivers them through RecordTestRig. The checks cover the state the service reports, what was
 * spoken and vibrated, and the MP3 file and marks left on disk. The microphone and encoder run on
 * real threads. The tests therefore mix main-looper idling with real sleeps and wait for those
 * threads before reading the file. RecordTestRig.setUp and tearDown wrap each test, so no service
 * or microphone source carries over.
 */
package com.elvator.recorder;

import static com.elvator.recorder.RecordTestRig.app;
import static com.elvator.recorder.RecordTestRig.deliverServiceStarts;
import static com.elvator.recorder.RecordTestRig.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;

/** The quick-recording and mark actions another app sends to RecordService. */
@RunWith(RobolectricTestRunner.class)
public class QuickRecordingTest {
	@Before
	public void setUp() {
		RecordTestRig.setUp();
	}

	@After
	public void tearDown() throws InterruptedException {
		RecordTestRig.tearDown();
	}

	/**
	 * An explicit intent that names the service and carries only the action.
	 */
	private static void send(String action) {
		app().startService(new Intent(action).setClass(app(), RecordService.class));
	}

	@Test
	public void quickActionRecordsWithoutTheSpeechServiceMarkActionMarksAndSecondQuickActionSaves() throws Exception {
		send("com.elvator.action.quick_recording");
		RecordService service = deliverServiceStarts();
		// The first quick action starts recording straight away, and no speech service is created.
		assertEquals(1, service.getState());
		assertNull(DMRecorderApplication.speakService);
		// Looper time runs the service's posted steps. The real sleep lets the capture thread,
		// which paces itself on wall time, gather audio.
		idle(1000);
		Thread.sleep(1500);

		send("com.elvator.action.recording.mark");
		deliverServiceStarts();
		Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
		// The mark is confirmed by a 150 ms vibration.
		assertEquals(150L, shadowOf(vibrator).getMilliseconds());
		Thread.sleep(300);
		idle(2000);

		send("com.elvator.action.quick_recording");
		deliverServiceStarts();
		// A second quick action stops and saves. The spoken summary gives the 2000 ms count as
		// 00:02.
		assertEquals(0, service.getState());
		RecordTestRig.finishEncoding(service);
		assertEquals(2000, service.getRecordCount());
		assertTrue(RecordTestRig.spoken().toString(), RecordTestRig.spoken().contains("结束录音, 00:02"));

		File file = new File(RecordFileUtil.getRecordFilePath(app()));
		assertTrue(file.getName(), file.getName().startsWith("录音"));
		byte[] head = new byte[2];
		FileInputStream in = new FileInputStream(file);
		in.read(head);
		in.close();
		// The first 11 bits all set form the MPEG audio frame sync, so the file starts with an
		// encoded frame.
		assertTrue((head[0] & 0xFF) == 0xFF && (head[1] & 0xE0) == 0xE0);
		RecordInfoDb info = new RecordInfoDb(app(), file);
		assertEquals(1, info.getMarkCount());
		assertTrue("the mark lies where the encoder was", ((com.elvator.recorder.bean.Mark) info.getMarks().get(0)).getPos() > 0);
		info.close();
	}

	@Test
	public void aMicrophoneFailingMidRecordingStopsItSaysSoAndKeepsTheAudio() throws Exception {
		// Replaces the tone source: the first read fills the whole request, and every later read
		// throws.
		org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
			int reads;

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				if (reads++ > 0)
					throw new IllegalStateException("microphone lost");
				return size;
			}
		});
		send("com.elvator.action.quick_recording");
		RecordService service = deliverServiceStarts();
		idle(1000);
		// Polls for up to 50 rounds of 100 ms, idling the looper each time so that messages posted
		// by the failing thread are handled.
		for (int i = 0; i < 50 && service.getState() != 0; i++) {
			Thread.sleep(100);
			idle(10);
		}
		assertTrue(RecordTestRig.spoken().toString(), RecordTestRig.spoken().contains("录音编码错误"));
		assertEquals(0, service.getState());
		RecordTestRig.finishEncoding(service);
		// More than 1000 bytes on disk shows that the audio from the first read was encoded and
		// kept.
		assertTrue(new File(RecordFileUtil.getRecordFilePath(app())).length() > 1000);
	}
}
