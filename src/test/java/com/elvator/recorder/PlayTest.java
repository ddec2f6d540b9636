/*
 * Drives the player screen end to end under Robolectric. Each test writes a recording and its
 * record (saved position, marks) through RecordInfoDb, opens MusicPlayUI from a bare host
 * activity, and lets PlaybackFixture.next start both the screen and MusicPlayService. Keys and
 * touches go to the screen while the main looper is advanced by hand. The checks read the
 * service's position, the static seek bar and the last text-to-speech output. The service
 * controller is kept between launches within a test, so a relaunch reuses the live service, and it
 * is destroyed after each test.
 */
package com.elvator.recorder;

import static com.elvator.recorder.PlaybackFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaFormat;
import android.view.KeyEvent;
import android.view.View;

import com.elvator.recorder.bean.Mark;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

/** Play a recording from its saved position, pause, seek, jump between marks, leave. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	/**
	 * Runs after every test, so the next one starts with no playback service and no static player
	 * left from this one.
	 */
	@After
	public void stopPlayback() {
		tearDown();
	}

	@Test
	public void playStartsAtTheSavedPositionTapPausesSeeksMoveTheBarAndLeavingSavesIt() throws Exception {
		File file = recording("play.mp3", 60000);
		Activity host = host();
		RecordInfoDb db = new RecordInfoDb(host, file);
		// 20000 ms of 60000 is saved before launch, and the database is closed first so the screen
		// opens the record on its own.
		db.setLastPos(20000);
		db.close();

		// Reading the saved position leaves no query cursor open.
		int open = ShadowCloseGuard.getErrors().size();
		MusicPlayUI.launch(host, file);
		assertEquals(open, ShadowCloseGuard.getErrors().size());
		MusicPlayUI ui = next(host, MusicPlayUI.class).get();
		// The screen starts from the saved 20000 ms, and the bar's maximum is the 60000 ms handed
		// to the media shadows.
		assertEquals(20000, MusicPlayService.getCurrentPosition());
		assertEquals(20000, MusicPlayUI.seekBar.getProgress());
		assertEquals(60000, MusicPlayUI.seekBar.getMax());
		assertTrue(MusicPlayService.isPlaying());
		// One second of looper time moves the bar along with playback: 20000 + 1000 = 21000.
		idle(1000);
		assertEquals(21000, MusicPlayUI.seekBar.getProgress());

		View screen = ui.findViewById(R.id.linearlayout);
		// A single tap pauses, and the pause is announced with the position in whole seconds, 21.
		tap(screen);
		assertFalse(MusicPlayService.isPlaying());
		assertEquals("暂停，0分21秒", lastSpoken());

		// Two steps right and one left leave one net step. Going from 21000 to 21500 shows that
		// each arrow step is 500 ms, and the spoken position keeps the half second.
		key(ui, KeyEvent.KEYCODE_DPAD_RIGHT);
		key(ui, KeyEvent.KEYCODE_DPAD_RIGHT);
		key(ui, KeyEvent.KEYCODE_DPAD_LEFT);
		idle(300);
		assertEquals(21500, MusicPlayUI.seekBar.getProgress());
		assertEquals(21500, MusicPlayService.getCurrentPosition());
		assertEquals("0分21.5秒", lastSpoken());

		// A drag over a tenth of the screen width moves a tenth of the recording.
		int width = ui.getResources().getDisplayMetrics().widthPixels;
		drag(screen, width / 10f, 2);
		idle(300);
		// 21500 + 6000 = 27500, where 6000 ms is a tenth of the 60000 ms recording. The drag seeks
		// but does not resume playback.
		assertEquals(27500, MusicPlayUI.seekBar.getProgress());
		assertEquals(27500, MusicPlayService.getCurrentPosition());
		assertFalse(MusicPlayService.isPlaying());

		// Back finishes the screen and keeps 27500 as the saved position, which the second launch
		// reads again.
		ui.onBackPressed();
		assertTrue(ui.isFinishing());
		MusicPlayUI.launch(host, file);
		next(host, MusicPlayUI.class);
		assertEquals(27500, MusicPlayService.getCurrentPosition());
		assertEquals(27500, MusicPlayUI.seekBar.getProgress());
	}

	@Test
	public void upAndDownJumpToTheNeighbouringMarkAndSpeakItsTitle() throws Exception {
		File file = recording("marks.mp3", 60000);
		Activity host = host();
		RecordInfoDb db = new RecordInfoDb(host, file);
		// Marks are stored out of order, at 30000 and then 5000, and playback is saved at 10000,
		// between them.
		db.addMark(new Mark("中间", 30000));
		db.addMark(new Mark("开头", 5000));
		db.setLastPos(10000);
		db.close();
		MusicPlayUI.launch(host, file);
		MusicPlayUI ui = next(host, MusicPlayUI.class).get();

		// Down from 10000 goes to the next mark at 30000, moves the bar there and speaks the
		// mark's title.
		key(ui, KeyEvent.KEYCODE_DPAD_DOWN);
		idle(1000);
		assertEquals(30000, MusicPlayUI.seekBar.getProgress());
		assertTrue(spoken().contains("中间"));
		// Playback resumes at the mark: 300 ms later the position lies in [30000, 30300) and the
		// time is spoken.
		idle(300);
		int playing = MusicPlayService.getCurrentPosition();
		assertTrue(playing + "", playing >= 30000 && playing < 30300);
		assertTrue(MusicPlayService.isPlaying());
		assertEquals("0分30秒", lastSpoken());

		// Up from about 30300 goes back to the mark at 5000. A second Up from there finds no
		// earlier mark and speaks that instead.
		key(ui, KeyEvent.KEYCODE_DPAD_UP);
		idle(1000);
		assertEquals(5000, MusicPlayUI.seekBar.getProgress());
		assertTrue(spoken().contains("开头"));
		idle(300);
		key(ui, KeyEvent.KEYCODE_DPAD_UP);
		idle(1000);
		assertEquals("没有上一个标记了", lastSpoken());
	}

	@Test
	public void aFileWithoutAnAudioTrackOpensWithNoLength() throws Exception {
		// The clip is placed beside a generated recording, so it lies in the recordings folder,
		// and it holds 1440 zero bytes.
		File file = new File(recording("clip.mp3", 1000).getParentFile(), "clip.3gp");
		Files.write(file.toPath(), new byte[1440]);
		// Only a video track is registered, and the player shadow gets no info for this file.
		ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getAbsolutePath()), MediaFormat.createVideoFormat("video/3gpp", 176, 144), new byte[1440]);
		Activity host = host();
		MusicPlayUI.launch(host, file);
		MusicPlayUI ui = next(host, MusicPlayUI.class).get();
		// The screen opens anyway, with a zero-length bar, and still speaks its title.
		assertFalse(ui.isFinishing());
		assertEquals(0, MusicPlayUI.seekBar.getMax());
		assertTrue(spoken().contains("录音播放界面"));
	}
}
