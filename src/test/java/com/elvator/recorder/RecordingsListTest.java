/*
 * Drives RecorderActivity's recordings list the way a user would, using real MP3 files. setUp
 * mounts shadow storage and makes the folder. recording() encodes a tone into a file, and
 * register() reads its frames so that the extractor, retriever and player shadows all report the
 * same length. start() builds the activity, and click() and key() act on it and then drain the
 * main looper, so posted work has run before anything is asserted. Robolectric only records the
 * services the app asks for, so nextService() finds each start and startService() runs it. A
 * ContentProvider at the media store authority and two shadow classes record scans and keep the
 * playback speed.
 */
package com.elvator.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.AdapterView;

import com.elvator.common.DialogActivity;
import com.elvator.common.ListItem;
import com.elvator.common.ModeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The recordings list of RecorderActivity and what its item menu does with a file. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(sdk = 35)
public class RecordingsListTest {
	/**
	 * The recordings folder on shadow external storage; setUp makes it for every test, and
	 * recording() writes into it.
	 */
	File dir;
	/**
	 * Set by start(); click(), names() and answerDelete() all read this instance, so start() must
	 * run before them.
	 */
	RecorderActivity activity;

	@Before
	public void setUp() {
		// Storage is reported as mounted before anything touches it, so the activity sees the
		// folder as usable.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dir = new File(Environment.getExternalStorageDirectory(), "音频存档");
		dir.mkdirs();
		// PushUtils.API_URL is a static that outlives each test; pointing it at a loopback address
		// keeps any push request on the host.
		com.elvator.push.PushUtils.API_URL = "http://127.0.0.1:9/";
	}

	/** A real MP3 of the given seconds of tone, as MP3Recorder encodes it, made known to the media shadows. */
	static File recording(File dir, String name, int seconds, long modified) throws Exception {
		int rate = 16000;
		// init runs before every file with the same 16000 rate, so each recording is encoded at
		// 16000 Hz; register() later reads that rate back from the frames.
		MP3Recorder.init(rate, 1, 3, rate, 32, 5);
		// One second is 16000 samples; a 440 Hz sine of amplitude 8000 stays well inside the short
		// range of ±32767.
		short[] pcm = new short[rate * seconds];
		for (int i = 0; i < pcm.length; i++)
			pcm[i] = (short) (8000 * Math.sin(i * 2 * Math.PI * 440 / rate));
		// Room for two bytes per input sample plus 7200. encode and close both write from offset 0
		// and return how many bytes to copy out, so one buffer serves both calls.
		byte[] buffer = new byte[pcm.length * 2 + 7200];
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		// The same array is passed as both channels, and only the returned byte count is written
		// out.
		out.write(buffer, 0, MP3Recorder.encode(pcm, pcm, pcm.length, buffer));
		// Whatever close returns is written after the encoded bytes, so the file ends with it.
		out.write(buffer, 0, MP3Recorder.close(buffer));
		out.close();
		// The time is set after the stream is closed. The list's order comes only from this value,
		// not from the name.
		file.setLastModified(modified);
		register(file);
		return file;
	}

	/** Length in ms from the MP3 frames the file holds; fed to the extractor, retriever and player shadows. */
	static long register(File file) throws Exception {
		RandomAccessFile in = new RandomAccessFile(file, "r");
		byte[] data = new byte[(int) in.length()];
		in.readFully(data);
		in.close();
		int[] rates = { 44100, 48000, 32000 };
		int[] kbps1 = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
		int[] kbps2 = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };
		long samples = 0;
		int rate = 0;
		// Walks byte by byte looking for an MPEG frame header: 0xff followed by a byte whose top
		// three bits are all set. Any other byte moves the scan on by one. The loop stops once
		// fewer than four bytes remain.
		for (int i = 0; i + 4 <= data.length;) {
			if ((data[i] & 0xff) != 0xff || (data[i + 1] & 0xe0) != 0xe0) {
				i++;
				continue;
			}
			int version = (data[i + 1] >> 3) & 3; // 3 MPEG-1, 2 MPEG-2, 0 MPEG-2.5
			int bitrate = (data[i + 2] >> 4) & 15, rateIndex = (data[i + 2] >> 2) & 3, pad = (data[i + 2] >> 1) & 1;
			// Reserved version 1, bitrate index 0 or 15, and rate index 3 do not make a usable
			// header, so these bytes are skipped like non-sync bytes.
			if (version == 1 || bitrate == 0 || bitrate == 15 || rateIndex == 3) {
				i++;
				continue;
			}
			// The table holds MPEG-1 rates, halved for MPEG-2 and quartered for MPEG-2.5. For
			// example, rate index 2 gives 32000, and shifting it once gives 16000 for an MPEG-2
			// frame.
			rate = rates[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
			int perFrame = version == 3 ? 1152 : 576;
			// Jumps over the whole frame: samples/8 × bitrate / rate, plus one padding byte.
			// Example: an MPEG-2 frame at kbps2 index 4 (32) and 16000 Hz is 576/8 × 1000 × 32 /
			// 16000 = 144 bytes and adds 576 samples, which is 36 ms.
			i += perFrame / 8 * 1000 * (version == 3 ? kbps1[bitrate] : kbps2[bitrate]) / rate + pad;
			samples += perFrame;
		}
		// Converts the sample count to ms at the rate of the last frame found. If the file holds
		// no valid frame, rate stays 0 and this division throws ArithmeticException.
		long ms = samples * 1000 / rate;
		String path = file.getPath();
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
		MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, rate, 1);
		// KEY_DURATION is in microseconds, hence ms × 1000.
		format.setLong(MediaFormat.KEY_DURATION, ms * 1000);
		// The extractor gets the file's raw bytes as the track's data, along with a format of the
		// parsed rate and one channel.
		ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, data);
		// The player learns the same duration, with 0 as its preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) ms, 0));
		return ms;
	}

	private RecorderActivity start() {
		// setup() takes the activity through create, start and resume; idling afterwards runs
		// whatever it posted while starting.
		activity = Robolectric.buildActivity(RecorderActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private void click(String name) {
		for (int i = 0; i < activity.items.size(); i++) {
			// Matches the spoken title of each row; the first row with that title is clicked.
			if (name.equals(String.valueOf(((ListItem) activity.items.get(i)).getCommonTitle()))) {
				// In gesture mode the gesture list is the one on screen and must take the click;
				// otherwise the normal list does.
				AdapterView<?> list = activity.gestureListView != null && activity.gestureListView.isShown() ? activity.gestureListView : activity.normalListView;
				// The position and the id are both the row index.
				list.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// The failure message lists the current titles, so a menu that did not open is easy to
		// spot.
		throw new AssertionError(name + " not in " + names());
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (Object item : activity.items)
			names.add(String.valueOf(((ListItem) item).getCommonTitle()));
		return names;
	}

	private static List<String> spoken() {
		// Reads only the most recent TextToSpeech instance, so text spoken by an earlier instance
		// is not included.
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
	}

	/** The next start of the given service, as the system would see it (starts are recorded app-wide). */
	static Intent nextService(Class<?> type) {
		// Starts are queued on the application rather than the activity, so the loop drops starts
		// of other services until it reaches one of the given type. Once the queue is empty,
		// started becomes null and the loop fails with NullPointerException, so the start must
		// already have been caused.
		Intent started;
		do
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (started.getComponent() == null || !started.getComponent().getClassName().equals(type.getName()));
		return started;
	}

	static <T extends android.app.Service> ServiceController<T> startService(Class<T> type) {
		// Creates the service, then delivers one onStartCommand with the found intent, flags 0 and
		// start id 1.
		return Robolectric.buildService(type, nextService(type)).create().startCommand(0, 1);
	}

	private void key(Activity target, int code) {
		// A key goes through as a down/up pair, as hardware sends it, before the looper is
		// drained.
		target.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		target.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsNewestFirstAndSpeaksNameSizeAndDate() throws Exception {
		// The modified times are set out of name order (a oldest, c newest, b between), so the
		// expected order c, b, a can come only from the dates.
		recording(dir, "a.mp3", 1, 1000000000000L);
		File newest = recording(dir, "c.mp3", 1, 1700000000000L);
		recording(dir, "b.mp3", 1, 1500000000000L);
		// A file that is not an mp3 sits in the folder to show it is left off the list.
		new File(dir, "notes.txt").createNewFile();
		// Gesture lists speak each row as the user moves onto it.
		ModeUtils.getInstance().setStandalone(false);
		try {
			start();
			click("查看录音");
			// Each DPAD_DOWN moves one row and speaks it, so after three moves the last three
			// spoken texts are the rows in list order.
			key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
			key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
			key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		} finally {
			// ModeUtils is a singleton that outlives the test, so standalone mode is restored even
			// if a step throws.
			ModeUtils.getInstance().setStandalone(true);
		}
		assertEquals(Arrays.asList("c.mp3", "b.mp3", "a.mp3"), names());
		String day = new java.text.SimpleDateFormat("yyyy年M月d日", java.util.Locale.CHINA).format(new java.util.Date(newest.lastModified()));
		// Size in KB with at most two decimals and no trailing zeros: for example, 4200 bytes is
		// 4.1015625 KB, spoken as 4.1KB.
		String size = new java.text.DecimalFormat("0.##").format(newest.length() / 1024.0) + "KB";
		List<String> said = spoken();
		// The newest file, c, is third from last, and the oldest, a, is spoken last.
		assertTrue(said.toString(), said.get(said.size() - 3).contains("c.mp3,大小" + size + ",创建日期" + day));
		assertTrue(said.toString(), said.get(said.size() - 1).contains("a.mp3,大小"));
	}

	@Test
	public void emptyFolderIsSaidAndTheMenuStays() throws Exception {
		// Only a non-mp3 file is present, so the folder counts as empty.
		new File(dir, "notes.txt").createNewFile();
		start();
		click("查看录音");
		assertTrue(spoken().contains("没有找到录音文件！"));
		// The activity stays on the main menu (level 1) instead of opening an empty list.
		assertEquals(1, activity.navigationLevel);
		assertEquals(Arrays.asList("启动录音", "查看录音", "录音设置"), names());
	}

	/** Answers the DialogActivity the menu started, as the user would, and hands its result back. */
	private void answerDelete(boolean confirm) {
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(DialogActivity.class.getName(), asked.intent.getComponent().getClassName());
		// Delete confirmation is asked for with request code 1, and the activity's result handling
		// depends on that code.
		assertEquals(1, asked.requestCode);
		// The dialog is built from the very intent the menu sent, so it shows what the menu asked.
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, asked.intent).setup().get();
		// ENTER confirms, and back cancels; either way the dialog must finish with a result code.
		if (confirm)
			key(dialog, KeyEvent.KEYCODE_ENTER);
		else
			dialog.onBackPressed();
		assertTrue(dialog.isFinishing());
		// The dialog's result code goes back with no data intent, and idling lets the activity act
		// on it.
		shadowOf(activity).receiveResult(asked.intent, shadowOf(dialog).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void deleteAsksThenRemovesFileAndRowAndGoesBack() throws Exception {
		File first = recording(dir, "a.mp3", 1, 1000000000000L);
		File second = recording(dir, "b.mp3", 1, 1500000000000L);
		// A stored last position for b, so the later check can show that deleting the file also
		// clears its record.
		new RecordInfoDb(RuntimeEnvironment.getApplication(), second).setLastPos(700);
		start();
		click("查看录音");
		click("b.mp3");
		click("删除录音");
		// Cancelling leaves the file in place and keeps the item's menu open at level 3.
		answerDelete(false);
		assertTrue(second.isFile());
		assertEquals(3, activity.navigationLevel);

		click("删除录音");
		answerDelete(true);
		assertFalse(second.exists());
		// A fresh RecordInfoDb for the deleted file reads 0, not the 700 stored earlier.
		assertEquals(0, new RecordInfoDb(activity, second).getLastPos());
		assertTrue(spoken().contains("删除成功"));
		// After a delete, MediaFileScanner is started with the removed file's path, so the media
		// store can drop it.
		Intent scan = nextService(MediaFileScanner.class);
		assertEquals(second.getAbsolutePath(), scan.getStringExtra("path"));
		// One recording is left: back to the list, which now holds it alone.
		assertEquals(2, activity.navigationLevel);
		assertEquals(Arrays.asList("a.mp3"), names());

		click("a.mp3");
		click("删除录音");
		answerDelete(true);
		assertFalse(first.exists());
		// None left: back past the empty list to the main menu.
		assertEquals(1, activity.navigationLevel);
		assertEquals(Arrays.asList("启动录音", "查看录音", "录音设置"), names());
	}

	@Test
	public void shareStartsAChooserWithTheFile() throws Exception {
		File file = recording(dir, "a.mp3", 1, 1000000000000L);
		start();
		click("查看录音");
		click("a.mp3");
		click("分享");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// Android refuses a file:// link leaving an app that targets 24 or later.
		assertTrue(activity.getApplicationInfo().targetSdkVersion < android.os.Build.VERSION_CODES.N);
	}

	/** Robolectric's player keeps no playback speed; this host part keeps the one set. */
	@Implements(android.media.MediaPlayer.class)
	public static class SpeedPlayerShadow extends ShadowMediaPlayer {
		/**
		 * Starts as a fresh PlaybackParams, so a player whose speed was never set reports the
		 * default.
		 */
		PlaybackParams params = new PlaybackParams();

		@Implementation
		protected PlaybackParams getPlaybackParams() {
			return params;
		}

		@Implementation
		protected void setPlaybackParams(PlaybackParams params) {
			// Keeps the very object passed, so the getter returns exactly what the app set.
			this.params = params;
		}
	}

	@Test
	@org.robolectric.annotation.Config(shadows = SpeedPlayerShadow.class)
	public void speedMenuPlaysAtTheChosenSpeed() throws Exception {
		// Two seconds long, so playback is still running when it is checked.
		File file = recording(dir, "a.mp3", 2, 1000000000000L);
		start();
		click("查看录音");
		click("a.mp3");
		click("变速播放");
		// Eight speed choices; picking one starts MusicPlayUI instead of opening another level.
		assertEquals(Arrays.asList("慢速0.5", "慢速1.0", "慢速1.5", "慢速2.0", "快速0.5", "快速1.0", "快速1.5", "快速2.0"), names());
		// The assertion below expects 1.5 for 快速0.5, that is, normal speed 1.0 plus 0.5.
		click("快速0.5");
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(MusicPlayUI.class.getName(), play.getComponent().getClassName());
		// Setting up MusicPlayUI is what asks for MusicPlayService; startService() then finds that
		// start and runs it.
		Robolectric.buildActivity(MusicPlayUI.class, play).setup();
		ServiceController<MusicPlayService> service = startService(MusicPlayService.class);
		try {
			assertTrue(MusicPlayService.isPlaying());
			assertEquals(file.getAbsolutePath(), service.get().filePath);
			// MusicPlayService.player is static and read straight from the class; the shadow above
			// kept the speed it was given.
			assertEquals(1.5f, MusicPlayService.player.getPlaybackParams().getSpeed(), 0.001f);
		} finally {
			// The service is torn down even when an assertion fails, so playback does not carry
			// into the next test.
			service.destroy();
		}
	}

	@Test
	public void continueRecordingHandsTheFileOverAndItGrows() throws Exception {
		File file = recording(dir, "a.mp3", 2, 1000000000000L);
		// register() reads the file again and returns its length in ms, the duration the app is
		// expected to pass on.
		long before = file.length(), ms = register(file);
		start();
		click("查看录音");
		click("a.mp3");
		click("继续录音");
		// The menu returns to the list (level 2) while the recording window opens.
		assertEquals(2, activity.navigationLevel);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(RecordWindows.class.getName(), open.getComponent().getClassName());
		assertEquals("ContinueR", open.getType());
		assertEquals(file.getPath(), open.getStringExtra("originalpath"));
		assertEquals(ms, open.getLongExtra("RecordTime", 0));
		// The sample rate comes from the existing file, 16000, so the appended audio matches it.
		assertEquals(16000, open.getIntExtra("sampleRate", 0));

		Robolectric.buildActivity(RecordWindows.class, open).setup();
		ServiceController<RecordService> controller = startService(RecordService.class);
		RecordService service = controller.get();
		// The recording counter starts at the existing length in ms, not at 0.
		assertEquals((int) ms, service.getRecordCount());
		// The host's microphone: silence at the real rate, and room on the card.
		ShadowStatFs.registerStats(dir, 100000, 50000, 50000);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
				try {
					// Sleeping one ms per 32 bytes paces reads at 32000 bytes a second, which is
					// 16000 two-byte samples, the rate the file was made at. The full count is
					// returned, and the buffer is left unwritten.
					Thread.sleep(sizeInBytes / 32);
				} catch (InterruptedException e) {
				}
				return sizeInBytes;
			}
		});
		// Records for about 1.5 s of real time, places a mark during it, then stops.
		service.recorder.startRecording();
		Thread.sleep(1500);
		service.recorder.mp3Encoder.markPosition();
		service.stopRecording(true);
		// Waits up to 10 s for the encoder thread to finish writing, so the file is complete
		// before it is measured.
		service.recorder.mp3Encoder.join(10000);
		assertTrue(file.length() > before);
		// About 1.5 s was appended, so the new length must exceed the old one by more than 500 ms.
		assertTrue(register(file) > ms + 500);
		// A mark made while appending lies in the new audio, after the old (both in ms).
		int mark = ((com.elvator.recorder.bean.Mark) new RecordInfoDb(activity, file).getMarks().get(0)).getPos();
		// The upper bound of ms + 2000 covers the 1.5 s appended, with room to spare.
		assertTrue(mark + " after " + ms, mark > ms && mark < ms + 2000);
		controller.destroy();
	}

	@Test
	public void continueRecordingOnAFileWithoutADurationStartsFromNought() throws Exception {
		File file = recording(dir, "a.mp3", 1, 1000000000000L);
		// Replaces the registered duration with null, as for a file whose length cannot be read.
		ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, null);
		start();
		click("查看录音");
		click("a.mp3");
		click("继续录音");
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(RecordWindows.class.getName(), open.getComponent().getClassName());
		assertEquals(file.getPath(), open.getStringExtra("originalpath"));
		// A default of -1 shows that the extra is present and set to 0, not simply absent.
		assertEquals(0, open.getLongExtra("RecordTime", -1));
	}

	/** The media store's scan call, as the host's media provider receives it. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Static, so tests clear it first. It is synchronized because scans may arrive on another
		 * thread while awaitScanned polls it.
		 */
		static final List<String> scanned = Collections.synchronizedList(new ArrayList<String>());

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Records arg, the path handed to the media store; method and extras are not checked.
			scanned.add(arg);
			return new Bundle();
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Only call is used here; the other operations return empty values.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	private static void awaitScanned(int count) throws InterruptedException {
		// Polls up to 100 times at 50 ms intervals, about 5 s, then returns quietly; the
		// assertions that follow decide the outcome.
		for (int i = 0; i < 100 && MediaStoreProvider.scanned.size() < count; i++)
			Thread.sleep(50);
	}

	@Test
	public void mediaScannerScansSavedFilesAndFolders() throws Exception {
		// The list is static, so entries from other tests are cleared first.
		MediaStoreProvider.scanned.clear();
		// Registering at MediaStore.AUTHORITY routes the app's media store calls to this provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		File saved = recording(dir, "a.mp3", 1, 1000000000000L);
		File inner = new File(dir, "sub");
		inner.mkdir();
		File nested = recording(inner, "b.mp3", 1, 1000000000000L);
		Context app = RuntimeEnvironment.getApplication();

		// Asking for a file path starts MediaFileScanner, which scans exactly that one path.
		RecordService.scanPath(app, saved.getAbsolutePath());
		ServiceController<MediaFileScanner> scanner = startService(MediaFileScanner.class);
		awaitScanned(1);
		assertEquals(Arrays.asList(saved.getAbsolutePath()), MediaStoreProvider.scanned);

		RecordService.scanPath(app, dir.getAbsolutePath());
		// The second request reaches the already created service as a new command, with start id 2
		// and the new intent.
		scanner.withIntent(nextService(MediaFileScanner.class)).startCommand(0, 2);
		awaitScanned(3);
		// Three entries in all: the earlier file plus two from the folder scan, one of them the
		// file in its subfolder.
		assertEquals(3, MediaStoreProvider.scanned.size());
		assertTrue(MediaStoreProvider.scanned.contains(nested.getAbsolutePath()));
		scanner.destroy();
	}

	/** As on the devices the app is built for (API 23): connect binds the scanner service, which answers a moment later. */
	@Implements(android.media.MediaScannerConnection.class)
	public static class BindingScanner {
		@org.robolectric.annotation.RealObject
		android.media.MediaScannerConnection real;
		/**
		 * False until the delayed post below has run.
		 */
		boolean connected;

		@Implementation
		protected void connect() {
			// Connecting completes 50 ms later on the main looper, not at once. The client is read
			// from the connection's private mClient field and is then told it is connected.
			new android.os.Handler(Looper.getMainLooper()).postDelayed(() -> {
				connected = true;
				org.robolectric.util.ReflectionHelpers.<android.media.MediaScannerConnection.MediaScannerConnectionClient>getField(real, "mClient").onMediaScannerConnected();
			}, 50);
		}

		@Implementation
		protected boolean isConnected() {
			return connected;
		}

		@Implementation
		protected void scanFile(String path, String mimeType) {
			// Writes to the same list the provider uses, so assertions read one place for both
			// kinds of scan.
			MediaStoreProvider.scanned.add(path);
		}
	}

	@Test
	@org.robolectric.annotation.Config(shadows = BindingScanner.class)
	public void aScanAskedWhileTheScannerBindsIsDoneOnceBound() throws Exception {
		MediaStoreProvider.scanned.clear();
		File saved = recording(dir, "a.mp3", 1, 1000000000000L);
		RecordService.scanPath(RuntimeEnvironment.getApplication(), saved.getAbsolutePath());
		ServiceController<MediaFileScanner> scanner = startService(MediaFileScanner.class);
		// Advances main-looper time by 100 ms, past the 50 ms delay, so the connection completes
		// and the scan asked for earlier is carried out.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		assertEquals(Arrays.asList(saved.getAbsolutePath()), MediaStoreProvider.scanned);
		scanner.destroy();
	}

	@Test
	public void aCallPausesPlaybackAndItResumesAfter() throws Exception {
		// Five seconds long, so playback is still running through both calls.
		recording(dir, "a.mp3", 5, 1000000000000L);
		start();
		click("查看录音");
		click("a.mp3");
		click("播放录音");
		Robolectric.buildActivity(MusicPlayUI.class, shadowOf(activity).getNextStartedActivity()).setup();
		ServiceController<MusicPlayService> service = startService(MusicPlayService.class);
		try {
			assertTrue(MusicPlayService.isPlaying());
			Context app = RuntimeEnvironment.getApplication();
			Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
			// A ringing broadcast must pause playback.
			app.sendBroadcast(ringing.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(MusicPlayService.isPlaying());
			Intent idle = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
			// Returning to idle must resume it.
			app.sendBroadcast(idle.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(MusicPlayService.isPlaying());
		} finally {
			service.destroy();
		}
	}
}
