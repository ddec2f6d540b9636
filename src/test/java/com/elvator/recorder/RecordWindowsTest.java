/*
 * Exercises the recording menu and RecordWindows together. Each test builds RecorderActivity,
 * opens the recording window through two list clicks and delivers the RecordService starts. The
 * window is then driven with taps, double taps and swipes from RecordTestRig. Confirm dialogs run
 * as separate DialogActivity instances, and their result is handed back to the window by hand.
 * Because capture and encoding run on real threads, the tests alternate looper idling with real
 * sleeps and call finishEncoding before reading the saved MP3, its marks or what was spoken.
 */
package com.elvator.recorder;

import static com.elvator.recorder.RecordTestRig.app;
import static com.elvator.recorder.RecordTestRig.deliverServiceStarts;
import static com.elvator.recorder.RecordTestRig.idle;
import static com.elvator.recorder.RecordTestRig.spoken;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvator.common.Config;
import com.elvator.common.DialogActivity;
import com.elvator.common.ViewIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;

/** Create a recording, name it, then record, pause, mark, save or cancel in the window. */
@RunWith(RobolectricTestRunner.class)
public class RecordWindowsTest {
	/**
	 * Built fresh for every test, after the rig has installed storage and the microphone.
	 */
	private RecorderActivity menu;

	@Before
	public void setUp() {
		RecordTestRig.setUp();
		menu = Robolectric.buildActivity(RecorderActivity.class).setup().get();
	}

	@After
	public void tearDown() throws InterruptedException {
		RecordTestRig.tearDown();
	}

	private void click(int position) {
		// Clicks go to whichever list is on screen: normalListView when it is shown, otherwise
		// gestureListView. The position doubles as the row id.
		ListView list = menu.normalListView != null && menu.normalListView.isShown() ? menu.normalListView : menu.gestureListView;
		list.performItemClick(list.getChildAt(position), position, position);
		// A short idle lets the click's posted work run before the next step.
		idle(10);
	}

	/** 启动录音, then 开始录音: the window opens with its service. */
	private RecordWindows openWindow() {
		click(0);
		click(0);
		// The second click must have asked for RecordWindows, and the window is built from that
		// intent.
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(RecordWindows.class.getName(), intent.getComponent().getClassName());
		RecordWindows windows = Robolectric.buildActivity(RecordWindows.class, intent).setup().get();
		// The menu's own start asks about a desktop shortcut; only the window's dialogs matter here.
		while (shadowOf(menu).getNextStartedActivity() != null) {
		}
		// The window's start of RecordService is delivered only after the leftover menu starts are
		// dropped.
		deliverServiceStarts();
		return windows;
	}

	/** Answers the window's confirm dialog with a right swipe, as the user does. */
	private static void confirm(RecordWindows windows) {
		// The dialog must be the next activity the window started.
		Intent intent = shadowOf(windows).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), intent.getComponent().getClassName());
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
		RecordTestRig.swipe(dialog.findViewById(ViewIds.dialogPanel), 1, 0);
		// Robolectric does not return results on its own, so the dialog's result code is passed to
		// the window here.
		shadowOf(windows).receiveResult(intent, shadowOf(dialog).getResultCode(), null);
	}

	@Test
	public void createStoresAFreshNameAndInputRefusesAnEmptyOne() {
		// The first click stores a fresh default name: the prefix, then eight digits and three
		// dot-separated two-digit groups.
		click(0);
		String fresh = Config.getInstance().getString("filename", "");
		assertTrue(fresh, fresh.matches("录音\\d{8}\\.\\d\\d\\.\\d\\d\\.\\d\\d"));
		// The menu then shows three items, and item 2 opens the name input.
		assertEquals(3, menu.items.size());

		click(2);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		InputActivity input = Robolectric.buildActivity(InputActivity.class, intent).setup().get();
		EditText field = (EditText) input.findViewById(R.id.inputeditText);
		// An empty name keeps the input open and is refused aloud. A non-empty name is saved to
		// Config and finishes the input.
		field.setText("");
		input.onConfirm();
		assertFalse(input.isFinishing());
		assertEquals("文件名不能为空，请输入文件名", spoken().get(spoken().size() - 1));
		field.setText("会议");
		input.onConfirm();
		assertTrue(input.isFinishing());
		assertEquals("会议", Config.getInstance().getString("filename", ""));

		// Once the result reaches the menu, item 2 shows the new name, and the record path ends in
		// the archive folder with that name plus .mp3.
		shadowOf(menu).receiveResult(intent, shadowOf(input).getResultCode(), null);
		assertEquals("会议", ((com.elvator.common.ListItem) menu.items.get(2)).detail);
		assertTrue(RecordFileUtil.getRecordFilePath(menu).endsWith("/音频存档/会议.mp3"));
	}

	@Test
	public void tapRecordsAfterTheToneMarksPausesAndSavesAnMp3() throws Exception {
		RecordWindows windows = openWindow();
		RecordService service = RecordService.getInstance();
		android.view.View screen = windows.findViewById(R.id.linearrecording);
		TextView status = (TextView) windows.findViewById(R.id.textviewrecording);

		// A tap starts recording (state 1), but the encoder exists only after the 200 ms prompt
		// tone, which the next 1000 ms of looper time lets play.
		RecordTestRig.tap(screen);
		idle(400);
		assertEquals(1, service.getState());
		assertNull("capture waits for the tone", service.recorder.mp3Encoder);
		idle(1000);
		assertTrue(service.recorder.mp3Encoder.isAlive());
		// The real sleep lets capture gather audio, and the looper time moves the on-screen timer
		// to 00:03.
		Thread.sleep(1500);
		idle(3000);
		assertEquals("00:03", windows.recordTimeView.getText().toString());

		// A double tap adds a mark and its service start is delivered. The single mark is checked
		// later in the saved file.
		RecordTestRig.doubleTap(screen);
		idle(400);
		deliverServiceStarts();
		Thread.sleep(300);
		// A further single tap pauses, shown as state 2 and the pause status text.
		RecordTestRig.tap(screen);
		idle(400);
		assertEquals(2, service.getState());
		assertEquals("暂停录音", status.getText().toString());

		// A right swipe asks to save. Confirming finishes the window, and the file is read once
		// encoding ends.
		RecordTestRig.swipe(screen, 1, 0);
		confirm(windows);
		RecordTestRig.finishEncoding(service);
		assertTrue(windows.isFinishing());

		File file = new File(RecordFileUtil.getRecordFilePath(app()));
		byte[] head = new byte[3];
		FileInputStream in = new FileInputStream(file);
		in.read(head);
		in.close();
		// More than 4000 bytes and a frame sync at the head show that real audio was saved.
		assertTrue(file.length() > 4000);
		assertTrue("MP3 frame sync", (head[0] & 0xFF) == 0xFF && (head[1] & 0xE0) == 0xE0);
		RecordInfoDb info = new RecordInfoDb(app(), file);
		assertEquals(1, info.getMarkCount());
		info.close();
	}

	@Test
	public void toggleGoesIdleRecordingPausedRecordingAndBackWaitsOutTheStartThenAsks() throws Exception {
		RecordWindows windows = openWindow();
		RecordService service = RecordService.getInstance();
		android.view.View screen = windows.findViewById(R.id.linearrecording);
		RecordTestRig.tap(screen);
		idle(400);
		assertEquals(1, service.getState());
		// Back during the start and a second tap within two seconds are both ignored: no dialog
		// opens and the window stays open.
		windows.onBackPressed();
		RecordTestRig.tap(screen);
		idle(400);
		assertEquals("a second tap within two seconds is dropped", 1, service.getState());
		assertNull(shadowOf(windows).getNextStartedActivity());
		assertFalse(windows.isFinishing());
		// Once two seconds have passed, taps toggle the state from 1 to 2 and back to 1, each
		// followed by 2400 ms of looper time.
		idle(2000);
		Thread.sleep(300);
		RecordTestRig.tap(screen);
		idle(2400);
		assertEquals(2, service.getState());
		RecordTestRig.tap(screen);
		idle(2400);
		assertEquals(1, service.getState());

		// Back while recording now opens the confirm dialog. Confirming stops recording (state 0)
		// and closes the window.
		windows.onBackPressed();
		confirm(windows);
		assertTrue(windows.isFinishing());
		assertEquals(0, service.getState());
	}

	@Test
	public void cancelDeletesANewRecordingButKeepsAContinuedFile() throws Exception {
		RecordWindows windows = openWindow();
		RecordService service = RecordService.getInstance();
		android.view.View screen = windows.findViewById(R.id.linearrecording);
		RecordTestRig.tap(screen);
		idle(1400);
		Thread.sleep(800);
		idle(2000);
		// A downward swipe pauses first (state 2) and asks to cancel.
		RecordTestRig.swipe(screen, 0, 1);
		assertEquals(2, service.getState());
		confirm(windows);
		RecordTestRig.finishEncoding(service);
		File file = new File(RecordFileUtil.getRecordFilePath(app()));
		// Cancelling a new recording deletes its file, keeps the window open and resets the timer.
		assertFalse(file.exists());
		assertFalse(windows.isFinishing());
		assertEquals("00:00", windows.recordTimeView.getText().toString());

		File kept = new File(file.getParentFile(), "旧录音.mp3");
		// A four-byte file beginning with a frame header is the existing recording to continue.
		java.nio.file.Files.write(kept.toPath(), new byte[] { (byte) 0xFF, (byte) 0xFB, 0, 0 });
		// The ContinueR type, with originalpath and RecordTime 5000, opens the window in continue
		// mode on that file.
		Intent cont = new Intent(app(), RecordWindows.class).setType("ContinueR");
		cont.putExtra("originalpath", kept.getAbsolutePath()).putExtra("RecordTime", 5000L);
		windows = Robolectric.buildActivity(RecordWindows.class, cont).setup().get();
		service = deliverServiceStarts();
		screen = windows.findViewById(R.id.linearrecording);
		RecordTestRig.tap(screen);
		idle(1400);
		Thread.sleep(500);
		idle(2000);
		RecordTestRig.swipe(screen, 0, 1);
		confirm(windows);
		RecordTestRig.finishEncoding(service);
		// Cancelling a continued recording keeps the file and returns the timer to the 5000 ms it
		// started from, 00:05.
		assertTrue(kept.exists());
		assertEquals("00:05", windows.recordTimeView.getText().toString());
	}

	@Test
	public void aCaptureFailureNamesItsCauseAndClosesTheWindow() {
		RecordWindows windows = openWindow();
		RecordService service = RecordService.getInstance();
		// With RECORD_AUDIO denied, message 1001 sent to the recorder's handler speaks the
		// permission hint and closes the window. With the permission granted, the same message
		// speaks a different hint.
		shadowOf(app()).denyPermissions(android.Manifest.permission.RECORD_AUDIO);
		service.recorder.handleMessage(android.os.Message.obtain(service.recorder, 1001));
		assertTrue(spoken().contains("请在原生应用管理,允许晨曦录音机录音权限后再试。"));
		assertTrue(windows.isFinishing());
		shadowOf(app()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
		service.recorder.handleMessage(android.os.Message.obtain(service.recorder, 1001));
		assertEquals("其他应用正在录音请关闭后再试。", spoken().get(spoken().size() - 1));
	}

	@Test
	public void savingOntoAFileTooShortToJoinKeepsTheNewAudioAndSaysSo() throws Exception {
		File dir = new File(RecordFileUtil.getRecordFilePath(app())).getParentFile();
		// The old file is a bare four-byte frame header, registered with the extractor as a mono
		// audio/mpeg track of zero duration.
		File old = new File(dir, "旧录音.mp3");
		byte[] data = { (byte) 0xFF, (byte) 0xFB, 0, 0 };
		java.nio.file.Files.write(old.toPath(), data);
		android.media.MediaFormat format = android.media.MediaFormat.createAudioFormat("audio/mpeg", 44100, 1);
		format.setLong(android.media.MediaFormat.KEY_DURATION, 0L);
		org.robolectric.shadows.ShadowMediaExtractor.addTrack(org.robolectric.shadows.util.DataSource.toDataSource(old.getAbsolutePath()), format, data);
		// Continue mode without RecordTime.
		Intent cont = new Intent(app(), RecordWindows.class).setType("ContinueR").putExtra("originalpath", old.getAbsolutePath());
		RecordWindows windows = Robolectric.buildActivity(RecordWindows.class, cont).setup().get();
		RecordService service = deliverServiceStarts();
		android.view.View screen = windows.findViewById(R.id.linearrecording);
		RecordTestRig.tap(screen);
		idle(1400);
		Thread.sleep(1000);
		// About a second of real capture, then a right swipe saves onto the old file.
		RecordTestRig.swipe(screen, 1, 0);
		confirm(windows);
		RecordTestRig.finishEncoding(service);
		// Joining onto the old file fails and is announced, yet addfile.mp3 beside it keeps more
		// than 1000 bytes of the new audio.
		assertTrue(spoken().toString(), spoken().contains("录音编码错误"));
		assertTrue(new File(dir, "addfile.mp3").length() > 1000);
	}
}
