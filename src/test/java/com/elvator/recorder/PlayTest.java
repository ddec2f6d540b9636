package com.elvator.recorder;

import static com.elvator.recorder.PlaybackFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** Job 6: play a recording from its saved position, pause, seek, leave and come back. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	@Test
	public void playStartsAtTheSavedPositionPausesSeeksAndSavesOnLeaving() throws Exception {
		File file = recording("play.mp3", 60000);
		Activity host = host();
		RecordInfoDb db = new RecordInfoDb(host, file);
		db.setLastPos(20000);
		db.close();

		MusicPlayUI.launch(host, file);
		ActivityController<MusicPlayUI> ui = next(host, MusicPlayUI.class);
		System.out.println("player " + MusicPlayService.player + " pos " + MusicPlayService.getCurrentPosition() + " playing " + MusicPlayService.isPlaying() + " bar " + MusicPlayUI.seekBar.getProgress() + "/" + MusicPlayUI.seekBar.getMax());
		idle(1500);
		System.out.println("player " + MusicPlayService.player + " pos " + MusicPlayService.getCurrentPosition() + " playing " + MusicPlayService.isPlaying() + " bar " + MusicPlayUI.seekBar.getProgress() + "/" + MusicPlayUI.seekBar.getMax());
		View root = ui.get().findViewById(R.id.linearlayout);
		touch(root, 100, 100, 0, 80);
		idle(400);
		System.out.println("player " + MusicPlayService.player + " pos " + MusicPlayService.getCurrentPosition() + " playing " + MusicPlayService.isPlaying() + " bar " + MusicPlayUI.seekBar.getProgress());
		System.out.println(spoken());
		key(ui.get(), KeyEvent.KEYCODE_DPAD_RIGHT);
		idle(300);
		System.out.println("player " + MusicPlayService.player + " pos " + MusicPlayService.getCurrentPosition() + " playing " + MusicPlayService.isPlaying() + " bar " + MusicPlayUI.seekBar.getProgress());
		System.out.println(spoken());
		ui.get().onBackPressed();
		ui.pause().stop().destroy();
		MusicPlayUI.launch(host, file);
		ActivityController<MusicPlayUI> again = next(host, MusicPlayUI.class);
		System.out.println("player " + MusicPlayService.player + " pos " + MusicPlayService.getCurrentPosition() + " playing " + MusicPlayService.isPlaying() + " bar " + MusicPlayUI.seekBar.getProgress());
	}
}
