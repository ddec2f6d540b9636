/*
 * Opens the 录音设置 level of RecorderActivity before every test, then changes one setting by clicking
 * rows and dialog buttons. Each test checks the spoken reply, the text shown on the row, and the
 * value read back after reloading config.data. Where a setting affects recording, nextRecording()
 * starts RecordService with an empty intent and inspects the recorder it prepares. The folder test
 * also drives FileExplorer, started for a result, and hands that result back to the activity.
 */
package com.elvator.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.elvator.common.Config;
import com.elvator.common.ListItem;
import com.elvator.common.ModeUtils;
import com.elvator.push.PushUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The settings level of the main menu (录音设置), each setting chosen as a user does and
 * read back from a fresh load of files/config.data.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private RecorderActivity activity;
	private String configFile;

	@Before
	public void openSettings() {
		// Standalone mode keeps the normal list in use, which is the one click() targets;
		// ModeUtils is a singleton, so it is set every time.
		ModeUtils.getInstance().setStandalone(true);
		// A static that outlives each test; a loopback address keeps any push request on the host.
		PushUtils.API_URL = "http://127.0.0.1:9/querynextv2.do";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		configFile = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath() + "/config.data";
		activity = Robolectric.buildActivity(RecorderActivity.class).setup().get();
		// The settings level is opened by finding its row's position by name.
		click(activity, names(activity).indexOf("录音设置"));
	}

	private static List<String> names(com.elvator.common.ListTouchFormActivity a) {
		List<String> names = new ArrayList<String>();
		for (Object item : a.items)
			names.add(item instanceof SettingItem ? ((SettingItem) item).item : ((ListItem) item).name);
		return names;
	}

	private static void click(com.elvator.common.ListTouchFormActivity a, int position) {
		// The position and the id are both the row index; idling lets the click's posted work run.
		a.normalListView.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String setting(String name) {
		// The value a setting row currently shows, found by the row's name.
		return ((SettingItem) activity.items.get(names(activity).indexOf(name))).setting;
	}

	private static String spoken() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
	}

	private <T> String stored(String key, T defValue) {
		// Reloads from the file before reading, so a value set only in memory would not pass.
		// defValue comes back when the key is absent.
		Config.load(configFile);
		return String.valueOf(Config.getInstance().get(key, defValue));
	}

	/** The recorder RecordService prepares when RecordWindows starts it without a path or rate. */
	private static RecordHandler nextRecording() {
		// With no path or rate in the intent, the prepared recorder must fall back to the stored
		// settings.
		RecordService service = Robolectric.buildService(RecordService.class, new Intent()).create().startCommand(0, 1).get();
		return service.recorder;
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static void press(Dialog d, int button) {
		// The button is found by view id and clicked, then the looper is drained so its handler
		// has run.
		d.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void formatIsStoredAndNamesTheNextRecording() {
		assertEquals("mp3", setting("录音格式"));
		click(activity, names(activity).indexOf("录音格式"));
		assertEquals(Arrays.asList("MP3", "AMR", "3GP"), names(activity));
		// Position 1 is AMR in the list just checked.
		click(activity, 1);
		assertEquals("设置成功", spoken());
		assertEquals("amr", setting("录音格式"));
		// The default passed is mp3, so reading amr shows the value was written to the file.
		assertEquals("amr", stored("defaultform", "mp3"));
		// filePath is read by reflection; the extension of the next file follows the chosen
		// format.
		assertTrue(((String) ReflectionHelpers.getField(nextRecording(), "filePath")).endsWith(".amr"));
	}

	@Test
	public void sampleRateIsStoredAsTheRecordingRate() {
		click(activity, names(activity).indexOf("音质"));
		int low = names(activity).indexOf("低品质16KHz");
		// The message lists the current names if the label is missing.
		assertTrue(names(activity).toString(), low >= 0);
		click(activity, low);
		assertEquals("设置成功", spoken());
		assertEquals("低品质16KHz", setting("音质"));
		assertEquals("低品质16KHz", stored("samplerate", ""));
		assertEquals(16000, (int) ReflectionHelpers.getField(nextRecording(), "sampleRate"));
	}

	@Test
	public void sampleRateLabelsMapBackToTheirRates() {
		// Every rate the activity offers must survive a round trip through its label.
		for (int rate : activity.sampleRates) {
			Config.getInstance().put("samplerate", RecorderActivity.getSampleRateLabel(rate));
			assertEquals(rate, RecordFileUtil.getSampleRate());
		}
		// 22050 has no label, and an unknown label reads back as rate 0.
		assertNull(RecorderActivity.getSampleRateLabel(22050));
		Config.getInstance().put("samplerate", "未知");
		assertEquals(0, RecordFileUtil.getSampleRate());
	}

	@Test
	public void stereoAsksFirstAndMonoIsImmediate() {
		int channel = names(activity).indexOf("声道");
		assertEquals("单通道", setting("声道"));
		click(activity, channel);
		// The left button cancels the first switch, so mono stays both on the row and in the file.
		press(dialog(), com.elvator.support.R.id.left_button);
		assertEquals("单通道", setting("声道"));
		assertEquals("16", stored("channel", 16));

		click(activity, channel);
		Dialog confirm = dialog();
		assertTrue(confirm.isShowing());
		// The right button confirms; stereo is then stored as "12".
		press(confirm, com.elvator.support.R.id.right_button);
		assertEquals("切换到立体声", spoken());
		assertEquals("立体声", setting("声道"));
		assertEquals("12", stored("channel", 16));

		click(activity, channel);
		// Switching back to mono opens no new dialog: the latest dialog is still the confirm one.
		assertEquals(confirm, dialog());
		assertEquals("切换到单通道", spoken());
		assertEquals("单通道", setting("声道"));
		assertEquals("16", stored("channel", 16));
	}

	@Test
	public void decibelLevelOutsideTwentyToHundredIsRefused() {
		click(activity, names(activity).indexOf("分贝阈值"));
		Dialog input = dialog();
		EditText field = (EditText) input.findViewById(com.elvator.support.R.id.edit_text);
		// The field opens with the current value, 40.
		assertEquals("40", field.getText().toString());
		// One number out of range and one non-number; both are refused with the same message, the
		// dialog stays open, and the stored value is unchanged.
		for (String wrong : new String[] { "10", "abc" }) {
			field.setText(wrong);
			press(input, com.elvator.support.R.id.right_button);
			assertEquals("输入有误，请输入20至100的数值", spoken());
			assertTrue(input.isShowing());
			assertEquals("40", stored("decibellevel", 40));
		}
		field.setText("50");
		press(input, com.elvator.support.R.id.right_button);
		assertFalse(input.isShowing());
		assertEquals("设置成功", spoken());
		assertEquals("低于50分贝的声音将不会被录入。", setting("分贝阈值"));
		assertEquals("50", stored("decibellevel", 40));
	}

	@Test
	public void decibelValidatorAcceptsOnlyWholeNumbersFromTwentyToHundred() {
		DecibelInputValidator validator = new DecibelInputValidator(null);
		// Both bounds, 20 and 100, are accepted (translate returns null). 19, 101, an empty string
		// and a decimal are refused.
		for (String ok : new String[] { "20", "100" })
			assertNull(ok, validator.translate(ok));
		for (String wrong : new String[] { "19", "101", "", "5.5" })
			assertEquals(wrong, "输入有误，请输入20至100的数值", validator.translate(wrong));
	}

	@Test
	public void lastPositionToggles() {
		int item = names(activity).indexOf("从上次位置播放");
		assertEquals("开启", setting("从上次位置播放"));
		click(activity, item);
		assertEquals("已关闭", spoken());
		assertEquals("关闭", setting("从上次位置播放"));
		// The default passed is the opposite of the expected value, so a match shows the value was
		// written; the same holds at the second check.
		assertEquals("false", stored("use_last_pos", true));
		click(activity, item);
		assertEquals("已开启", spoken());
		assertEquals("开启", setting("从上次位置播放"));
		assertEquals("true", stored("use_last_pos", false));
	}

	@Test
	public void folderChosenInTheExplorerBecomesTheRecordingPath() throws Exception {
		// Podcasts has a subfolder and Music sits beside it, so the card lists two folders.
		File root = Environment.getExternalStorageDirectory();
		File target = new File(root, "Podcasts");
		new File(target, "Daily").mkdirs();
		new File(root, "Music").mkdirs();
		click(activity, names(activity).indexOf("录音路径"));
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// The explorer is started for a result with request code 3, which the activity uses to
		// take the chosen path.
		assertEquals(3, started.requestCode);
		FileExplorer explorer = Robolectric.buildActivity(FileExplorer.class, started.intent).setup().get();
		// The top level shows a single storage card entry.
		assertEquals(Arrays.asList("存储卡1"), names(explorer));
		// A back from a folder's operations and the folder opened again lists its own folders only.
		click(explorer, 0);
		assertEquals(Arrays.asList("打开", "设为录音路径"), names(explorer));
		explorer.onBackPressed();
		click(explorer, 0);
		click(explorer, 0);
		// Music comes first and Podcasts second, so position 1 is the target from here on.
		assertEquals(Arrays.asList("Music", "Podcasts"), names(explorer));
		click(explorer, 1);
		assertEquals(Arrays.asList("打开", "设为录音路径"), names(explorer));
		explorer.onBackPressed();
		assertEquals(Arrays.asList("Music", "Podcasts"), names(explorer));
		click(explorer, 1);
		// Free space is registered for the target before it is chosen, so a space check on it
		// finds room.
		ShadowStatFs.registerStats(target, 100, 50, 50);
		// Position 1 in the folder's menu is 设为录音路径.
		click(explorer, 1);
		assertEquals("设置成功", spoken());
		assertTrue(explorer.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(explorer).getResultCode());
		assertEquals(target.getAbsolutePath(), stored("filepath", ""));

		// The explorer's result code and intent are handed back, as the system would deliver them.
		shadowOf(activity).receiveResult(started.intent, shadowOf(explorer).getResultCode(), shadowOf(explorer).getResultIntent());
		assertEquals(target.getAbsolutePath(), setting("录音路径"));
		// The next file is named from the filename setting, 未命名 when unset, with .mp3 appended.
		assertEquals(new File(target, Config.getInstance().get("filename", "未命名") + ".mp3").getAbsolutePath(),
				ReflectionHelpers.getField(nextRecording(), "filePath"));
	}
}
