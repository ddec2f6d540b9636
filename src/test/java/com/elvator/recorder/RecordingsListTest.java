package com.elvator.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.AdapterView;

import com.elvator.common.DeviceUtil;
import com.elvator.common.DialogActivity;
import com.elvator.common.ListItem;
import com.elvator.common.ModeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 5 and 10: the recordings list of RecorderActivity and what its item menu does with a file. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(sdk = 35)
public class RecordingsListTest {
	File dir;
	RecorderActivity activity;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dir = new File(Environment.getExternalStorageDirectory(), "音频存档");
		dir.mkdirs();
		com.elvator.push.PushUtils.API_URL = "http://127.0.0.1:9/";
	}

	/** A real MP3 of the given seconds of tone, as MP3Recorder encodes it, made known to the media shadows. */
	static File recording(File dir, String name, int seconds, long modified) throws Exception {
		int rate = 16000;
		MP3Recorder.init(rate, 1, 3, rate, 32, 5);
		short[] pcm = new short[rate * seconds];
		for (int i = 0; i < pcm.length; i++)
			pcm[i] = (short) (8000 * Math.sin(i * 2 * Math.PI * 440 / rate));
		byte[] buffer = new byte[pcm.length * 2 + 7200];
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(buffer, 0, MP3Recorder.encode(pcm, pcm, pcm.length, buffer));
		out.write(buffer, 0, MP3Recorder.close(buffer));
		out.close();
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
		for (int i = 0; i + 4 <= data.length;) {
			if ((data[i] & 0xff) != 0xff || (data[i + 1] & 0xe0) != 0xe0) {
				i++;
				continue;
			}
			int version = (data[i + 1] >> 3) & 3; // 3 MPEG-1, 2 MPEG-2, 0 MPEG-2.5
			int bitrate = (data[i + 2] >> 4) & 15, rateIndex = (data[i + 2] >> 2) & 3, pad = (data[i + 2] >> 1) & 1;
			if (version == 1 || bitrate == 0 || bitrate == 15 || rateIndex == 3) {
				i++;
				continue;
			}
			rate = rates[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
			int perFrame = version == 3 ? 1152 : 576;
			i += perFrame / 8 * 1000 * (version == 3 ? kbps1[bitrate] : kbps2[bitrate]) / rate + pad;
			samples += perFrame;
		}
		long ms = samples * 1000 / rate;
		String path = file.getPath();
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
		MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, rate, 1);
		format.setLong(MediaFormat.KEY_DURATION, ms * 1000);
		ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, data);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) ms, 0));
		return ms;
	}

	private RecorderActivity start() {
		activity = Robolectric.buildActivity(RecorderActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private void click(String name) {
		for (int i = 0; i < activity.items.size(); i++) {
			if (name.equals(String.valueOf(((ListItem) activity.items.get(i)).getCommonTitle()))) {
				AdapterView<?> list = activity.gestureListView != null && activity.gestureListView.isShown() ? activity.gestureListView : activity.normalListView;
				list.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError(name + " not in " + names());
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (Object item : activity.items)
			names.add(String.valueOf(((ListItem) item).getCommonTitle()));
		return names;
	}

	private static List<String> spoken() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
	}

	private void key(Activity target, int code) {
		target.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		target.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsNewestFirstAndSpeaksNameSizeAndDate() throws Exception {
		File old = recording(dir, "a.mp3", 1, 1000000000000L);
		File newest = recording(dir, "c.mp3", 1, 1700000000000L);
		recording(dir, "b.mp3", 1, 1500000000000L);
		new File(dir, "notes.txt").createNewFile();
		// Gesture lists speak each row as the user moves onto it.
		ModeUtils.getInstance().setStandalone(false);
		try {
			start();
			click("查看录音");
			key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
			key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
			key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		} finally {
			ModeUtils.getInstance().setStandalone(true);
		}
		assertEquals(Arrays.asList("c.mp3", "b.mp3", "a.mp3"), names());
		String day = new java.text.SimpleDateFormat("yyyy年M月d日", java.util.Locale.CHINA).format(new java.util.Date(newest.lastModified()));
		String size = new java.text.DecimalFormat("0.##").format(newest.length() / 1024.0) + "KB";
		List<String> said = spoken();
		assertTrue(said.toString(), said.get(said.size() - 3).contains("c.mp3,大小" + size + ",创建日期" + day));
		assertTrue(said.toString(), said.get(said.size() - 1).contains("a.mp3,大小"));
	}

	@Test
	public void emptyFolderIsSaidAndTheMenuStays() {
		new File(dir, "notes.txt").mkdir();
		start();
		click("查看录音");
		assertTrue(spoken().contains("没有找到录音文件！"));
		assertEquals(1, activity.navigationLevel);
		assertEquals(Arrays.asList("启动录音", "查看录音", "录音设置"), names());
	}

	/** Answers the DialogActivity the menu started, as the user would, and hands its result back. */
	private void answerDelete(boolean confirm) {
		org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(DialogActivity.class.getName(), asked.intent.getComponent().getClassName());
		assertEquals(1, asked.requestCode);
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, asked.intent).setup().get();
		if (confirm)
			key(dialog, KeyEvent.KEYCODE_ENTER);
		else
			dialog.onBackPressed();
		assertTrue(dialog.isFinishing());
		shadowOf(activity).receiveResult(asked.intent, shadowOf(dialog).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void deleteAsksThenRemovesFileAndRowAndGoesBack() throws Exception {
		File first = recording(dir, "a.mp3", 1, 1000000000000L);
		File second = recording(dir, "b.mp3", 1, 1500000000000L);
		new RecordInfoDb(org.robolectric.RuntimeEnvironment.getApplication(), second).setLastPos(700);
		start();
		click("查看录音");
		click("b.mp3");
		click("删除录音");
		answerDelete(false);
		assertTrue(second.isFile());
		assertEquals(3, activity.navigationLevel);

		click("删除录音");
		answerDelete(true);
		assertFalse(second.exists());
		assertEquals(0, new RecordInfoDb(activity, second).getLastPos());
		assertTrue(spoken().contains("删除成功"));
		Intent scan = shadowOf(activity).getNextStartedService();
		assertEquals(MediaFileScanner.class.getName(), scan.getComponent().getClassName());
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
		assertEquals(android.net.Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
