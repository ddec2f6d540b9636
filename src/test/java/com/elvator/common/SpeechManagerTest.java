/*
 * Robolectric tests of the shared speech layer. They check SpeechManager and SpeechHelper speaking
 * through the shadowed TextToSpeech, or through an ISpeakService once
 * DMRecorderApplication.speakConnection reports one. They also check Config saving and loading,
 * and a screen's spoken title and help. Config in these tests names the app's settings class,
 * which is why the Robolectric annotation is written out in full. After each test the connection
 * is told the service is gone, so every test starts on TextToSpeech.
 */
package com.elvator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;

import com.elvator.recorder.DMRecorderApplication;
import com.elvator.recorder.InputActivity;
import com.elvator.support.SpeechHelper;
import com.elvator.tts.ISpeakService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Shared core: speech (TextToSpeech or the bound speech service), the settings file, help. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(sdk = 35)
public class SpeechManagerTest {

	/** A speech service living in this process, bound the way the phone app's would be. */
	static final class FakeService extends Binder implements ISpeakService {
		final List<String> spoken = new ArrayList<String>();
		boolean speaking = false;

		FakeService() {
			// Registering under the descriptor makes queryLocalInterface return this object, so
			// SpeakServiceStub.asInterface hands back the fake itself instead of a Proxy.
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public void speak(String text, boolean flush) {
			spoken.add(text);
			// Stays true until stop is called or a test clears it, which lets a test hold back
			// speakThen's callback.
			speaking = true;
		}

		@Override
		public void stop() {
			speaking = false;
		}

		@Override
		public boolean isSpeaking() {
			return speaking;
		}

		@Override
		public void playEffect(int effect, float rate) {
		}

		@Override
		public boolean getBoolean(String key, boolean defValue) {
			// Returns the caller's default, so settings read through the service behave as if
			// unset.
			return defValue;
		}

		@Override
		public void putInt(String key, int value) {
		}
	}

	@After
	public void unbind() {
		// Sets the static speakService back to null, so a bound fake does not carry over into
		// later tests.
		DMRecorderApplication.speakConnection.onServiceDisconnected(null);
	}

	private static List<String> ttsSpoken() {
		shadowOf(Looper.getMainLooper()).idle();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Returns an empty list rather than failing when no TextToSpeech has been created.
		return tts == null ? new ArrayList<String>() : shadowOf(tts).getSpokenTextList();
	}

	@Test
	public void speakThenRunsAfterTheUtteranceAndDropsServiceTags() {
		final boolean[] ran = new boolean[1];
		SpeechManager.getInstance().speakThen("[n2]开始录音", new Runnable() {
			@Override
			public void run() {
				ran[0] = true;
			}
		});
		// The callback has not run before the looper is drained. ttsSpoken runs it, and afterwards
		// the leading bracket tag is gone from the spoken text and the callback has run.
		assertFalse(ran[0]);
		assertEquals("开始录音", ttsSpoken().get(ttsSpoken().size() - 1));
		assertTrue(ran[0]);
	}

	@Test
	public void speakNowFlushesWhileSpeakQueues() {
		SpeechHelper.speak("一");
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		assertEquals(TextToSpeech.QUEUE_ADD, shadowOf(tts).getQueueMode());
		SpeechHelper.speakNow("二");
		assertEquals(TextToSpeech.QUEUE_FLUSH, shadowOf(tts).getQueueMode());
		SpeechManager.getInstance().stop();
		assertTrue(shadowOf(tts).isStopped());
	}

	@Test
	public void boundServiceSpeaksUntilItDisconnects() {
		FakeService service = new FakeService();
		DMRecorderApplication.speakConnection.onServiceConnected(new ComponentName("com.elvator.phoneapp", "S"), service);
		final boolean[] ran = new boolean[1];
		SpeechManager.getInstance().speakThen("[n1]继续录音", new Runnable() {
			@Override
			public void run() {
				ran[0] = true;
			}
		});
		// The service receives the text with its tag still in place, unlike TextToSpeech.
		assertEquals("[n1]继续录音", service.spoken.get(0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
		// While the fake reports speaking, 300 ms of looper time does not run the callback; once
		// it reports stopped, the next 300 ms does, so the callback waits for isSpeaking to turn
		// false.
		assertFalse("runs only once the service stopped speaking", ran[0]);
		service.speaking = false;
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
		assertTrue(ran[0]);

		DMRecorderApplication.speakConnection.onServiceDisconnected(null);
		SpeechManager.getInstance().speak("返回");
		// After the disconnect the fake receives nothing more, and speech goes to TextToSpeech
		// instead.
		assertEquals(1, service.spoken.size());
		List<String> tts = ttsSpoken();
		assertEquals("返回", tts.get(tts.size() - 1));
	}

	@Test
	public void settingsSurviveReloadAndDamagedFileGivesDefaults() throws Exception {
		String path = RuntimeEnvironment.getApplication().getFilesDir() + "/config.data";
		Config.getInstance().put("decibellevel", 60);
		Config.getInstance().put("use_last_pos", false);
		Config.load(path);
		// The two values set before load are still there afterwards, and an unset key returns the
		// default passed in.
		assertEquals(60, Config.getInstance().getInt("decibellevel", 40));
		assertFalse(Config.getInstance().getBoolean("use_last_pos", true));
		assertEquals("mp3", Config.getInstance().get("defaultform", "mp3"));

		FileOutputStream out = new FileOutputStream(new File(path));
		out.write("{not json".getBytes("UTF-8"));
		out.close();
		Config.load(path);
		// After invalid JSON is written to the file and loaded, decibellevel reads back as the
		// default 40 rather than 60.
		assertEquals(40, Config.getInstance().getInt("decibellevel", 40));
	}

	@Test
	public void screenSpeaksTitleOnResumeAndHelpOnMenuKey() {
		InputActivity activity = Robolectric.buildActivity(InputActivity.class, new Intent()).setup().get();
		String title = activity.getString(com.elvator.recorder.R.string.filename_change);
		// The screen's title is spoken once the activity has resumed.
		assertTrue(ttsSpoken().contains(title));
		activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		List<String> spoken = ttsSpoken();
		// Releasing the menu key speaks the title followed by the screen's help text.
		assertEquals(title + ",该界面是个文字输入框，可以输入需要修改的文件名", spoken.get(spoken.size() - 1));
	}
}
