/*
 * Routes speech, sound effects and shared settings to the most recently bound remote speech
 * service, falling back to TextToSpeech, AudioManager and system settings. Any call that throws
 * RemoteException drops that service and repeats the request locally. The local engine is built
 * lazily for DeviceUtil's application context and rebuilt when that context changes; text spoken
 * before it finishes starting is queued and replayed in onInit. Follow-up runnables always run on
 * the main thread, once the remote service stops speaking or the engine reports the utterance
 * done, failed or stopped.
 */
package com.elvator.common;

import android.app.Activity;
import android.content.Context;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.accessibility.AccessibilityManager;

import com.elvator.tts.ISpeakService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Speaks every result the user gets. Speech goes to the remote speech service while one is bound
 * (setSpeakService), and to Android's TextToSpeech otherwise. Tags such as [n1] or [p200] in the
 * text are commands for the remote service; TextToSpeech gets the text without them.
 */
public final class SpeechManager implements TextToSpeech.OnInitListener {
	/**
	 * Created lazily under the class lock in getInstance.
	 */
	private static SpeechManager instance = null;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** Bound services by the connection that reported them; the last one added is used. */
	private final LinkedHashMap<ServiceConnection, ISpeakService> services = new LinkedHashMap<ServiceConnection, ISpeakService>();
	/** Runnables waiting for their utterance to finish, by utterance id. */
	private final Map<String, Runnable> pendingRunnables = new HashMap<String, Runnable>();
	/** Texts spoken before the engine finished starting, replayed once it has. */
	private final List<String> pendingTexts = new ArrayList<String>();
	private TextToSpeech tts = null;
	private Context ttsContext = null;
	/**
	 * True only after a successful onInit; reset whenever a new engine is built.
	 */
	private boolean ttsReady = false;
	/**
	 * Counter making each local utterance id unique: utterance1, utterance2 and so on.
	 */
	private int utteranceCount = 0;

	public static synchronized SpeechManager getInstance() {
		if (instance == null) {
			instance = new SpeechManager();
		}
		return instance;
	}

	/**
	 * Called by each speech-service connection: a service replaces the one this connection gave
	 * before, and null removes it, so a disconnect of one connection leaves the others' in use.
	 */
	public synchronized void setSpeakService(ISpeakService service, Context context, ServiceConnection connection) {
		// A null context leaves DeviceUtil's stored context as it was.
		if (context != null) {
			DeviceUtil.init(context);
		}
		// Removing before putting moves a reconnected connection to the end of the map, since put
		// alone keeps an existing key in place; its service then becomes the one used.
		services.remove(connection);
		if (service != null) {
			services.put(connection, service);
		}
	}

	public void attachActivity(Activity activity) {
		DeviceUtil.init(activity);
	}

	/** Queues the text after what is being spoken. */
	public void speak(String text) {
		say(text, false, null);
	}

	/** Drops what is queued or being spoken and speaks the text at once. */
	public void speakNow(String text) {
		say(text, true, null);
	}

	/** Speaks the text, then runs the runnable on the main thread once the utterance is done. */
	public void speakThen(String text, Runnable afterSpeech) {
		say(text, false, afterSpeech);
	}

	/** Speaks a page announcement, unless the activity announcing it is already closing. */
	public void announce(Context context, String text) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		speak(text);
	}

	/** Stops speech; what waits for a stopped utterance still runs, as after a finished one. */
	public synchronized void stop() {
		// Queued early texts are dropped so onInit cannot replay them after a stop.
		pendingTexts.clear();
		ISpeakService service = currentService();
		if (service != null) {
			try {
				// When the remote stop succeeds the local engine is left alone; it is stopped only
				// when no service is bound or the call fails.
				service.stop();
				return;
			} catch (RemoteException e) {
				dropService(service);
			}
		}
		if (tts != null) {
			tts.stop();
		}
	}

	public void playEffect(EffectType effect) {
		playEffectWithRate(effect, 1.0f);
	}

	/**
	 * The remote service plays its own sound for the effect at the given rate. Without it, the
	 * nearest system sound effect is played, with the rate as its volume.
	 */
	public void playEffectWithRate(EffectType effect, float rate) {
		ISpeakService service = currentService();
		if (service != null) {
			try {
				service.playEffect(effect.ordinal(), rate);
				return;
			} catch (RemoteException e) {
				dropService(service);
			}
		}
		Context ctx = getContext();
		if (ctx == null) {
			return;
		}
		AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		if (audio != null) {
			// The rate is clamped to 0 through 1 as the volume, so a rate of 1.5 plays at 1.0 and
			// a negative rate at 0.
			audio.playSoundEffect(soundEffectOf(effect), Math.max(0f, Math.min(1f, rate)));
		}
	}

	/**
	 * Effects without a close system sound fall back to the standard keypress.
	 */
	private static int soundEffectOf(EffectType effect) {
		switch (effect) {
		case EFFECT_TYPE_TB_CHIME_UP:
			return AudioManager.FX_FOCUS_NAVIGATION_UP;
		case EFFECT_TYPE_TB_CHIME_DOWN:
			return AudioManager.FX_FOCUS_NAVIGATION_DOWN;
		case EFFECT_TYPE_BACK_TO_PREVIOUS_LEVEL:
			return AudioManager.FX_FOCUS_NAVIGATION_LEFT;
		case EFFECT_TYPE_TB_VIEW_CLICKED:
			return AudioManager.FX_KEY_CLICK;
		default:
			return AudioManager.FX_KEYPRESS_STANDARD;
		}
	}

	/**
	 * A setting shared with the phone app: asked from the speech service when bound, else read
	 * from the system settings (0 is false).
	 */
	public boolean getBoolean(String key, boolean defValue) {
		ISpeakService service = currentService();
		if (service != null) {
			try {
				return service.getBoolean(key, defValue);
			} catch (RemoteException e) {
				dropService(service);
			}
		}
		Context ctx = getContext();
		if (ctx == null) {
			return defValue;
		}
		// Stored as an int: the default maps to 1 or 0, and any nonzero value reads as true.
		return Settings.System.getInt(ctx.getContentResolver(), key, defValue ? 1 : 0) != 0;
	}

	/** Publishes a value to the phone app: through the service when bound, else system settings. */
	public void putInt(String key, int value) {
		ISpeakService service = currentService();
		if (service != null) {
			try {
				service.putInt(key, value);
				return;
			} catch (RemoteException e) {
				dropService(service);
			}
		}
		Context ctx = getContext();
		if (ctx != null) {
			try {
				Settings.System.putInt(ctx.getContentResolver(), key, value);
			} catch (RuntimeException e) {
				// Newer systems refuse a key of their own to apps: the value is then not published.
			}
		}
	}

	/** Whether list items are read with their position ("第3项,共12项"). */
	public boolean isSerialNumberReported() {
		return getBoolean("AllowReportSerialNumber", true);
	}

	/** Whether the position is read before the item text rather than after it. */
	public boolean isSerialNumberFirst() {
		return getBoolean("ReportSerialNumberFirst", false);
	}

	public int getScreenWidth() {
		Context ctx = getContext();
		// Returns 0 until DeviceUtil holds a context.
		return ctx == null ? 0 : ctx.getResources().getDisplayMetrics().widthPixels;
	}

	/** True while the system screen reader explores by touch, so hovers stand for touches. */
	public boolean isTouchExplorationEnabled() {
		Context ctx = getContext();
		if (ctx == null) {
			return false;
		}
		AccessibilityManager manager = (AccessibilityManager) ctx.getSystemService(Context.ACCESSIBILITY_SERVICE);
		return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
	}

	/** The application context DeviceUtil keeps, so a new application gets a new engine. */
	private static Context getContext() {
		return DeviceUtil.appContext;
	}

	private synchronized ISpeakService currentService() {
		// A LinkedHashMap iterates in insertion order, so the last value is the most recently
		// added service; the result is null when none is bound.
		ISpeakService last = null;
		for (ISpeakService service : services.values()) {
			last = service;
		}
		return last;
	}

	private synchronized void dropService(ISpeakService service) {
		// Removes the entry holding this service, whichever connection added it, so later calls
		// use the next service or the local engine.
		services.values().remove(service);
	}

	private void say(String text, boolean flush, Runnable afterSpeech) {
		// Null text is spoken as an empty string instead of failing.
		if (text == null) {
			text = "";
		}
		ISpeakService service = currentService();
		if (service != null) {
			try {
				service.speak(text, flush);
				if (afterSpeech != null) {
					// The follow-up waits on the service only after its speak call succeeded.
					waitForService(service, afterSpeech);
				}
				return;
			} catch (RemoteException e) {
				dropService(service);
			}
		}
		// Strips tags made of a lowercase letter and digits in brackets, so [p200]你好 becomes 你好.
		// Also reached after a failed remote call, so the text is still spoken.
		sayWithTts(text.replaceAll("\\[[a-z]\\d+\\]", ""), flush, afterSpeech);
	}

	/** Polls the service every 100 ms and runs the runnable once it has stopped speaking. */
	private void waitForService(final ISpeakService service, final Runnable afterSpeech) {
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				boolean speaking = false;
				try {
					// A failing service counts as silent, so the runnable still runs instead of
					// polling forever.
					speaking = service.isSpeaking();
				} catch (RemoteException e) {
					dropService(service);
				}
				if (speaking) {
					mainHandler.postDelayed(this, 100);
				} else {
					afterSpeech.run();
				}
			}
		}, 100);
	}

	private synchronized void sayWithTts(String text, boolean flush, Runnable afterSpeech) {
		TextToSpeech engine = getTts();
		if (engine == null) {
			// No context to speak with: the follow-up still runs, as after an empty utterance.
			if (afterSpeech != null) {
				mainHandler.post(afterSpeech);
			}
			return;
		}
		// Each id is unique, so every runnable in pendingRunnables matches exactly one utterance.
		String id = "utterance" + (++utteranceCount);
		if (afterSpeech != null) {
			// Stored before speak is called, so an end callback that arrives at once still finds
			// it.
			pendingRunnables.put(id, afterSpeech);
		}
		if (flush) {
			// Flushing also drops texts still waiting for the engine, so they are not replayed
			// after this one.
			pendingTexts.clear();
		}
		int result = engine.speak(text, flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, id);
		if (result != TextToSpeech.SUCCESS && !ttsReady) {
			// Until the engine is ready speak can fail; id and text are stored as an adjacent pair
			// so onInit replays the text under its original id and any runnable waiting on that id
			// still fires.
			pendingTexts.add(id);
			pendingTexts.add(text);
		}
	}

	/** The engine for the current application context, created again when that context changes. */
	private TextToSpeech getTts() {
		Context ctx = getContext();
		if (ctx == null) {
			return null;
		}
		// Contexts are compared by reference, so any different context object rebuilds the engine.
		if (tts == null || ttsContext != ctx) {
			if (tts != null) {
				// The old engine is shut down, releasing its resources, before it is replaced.
				tts.shutdown();
			}
			ttsReady = false;
			// Texts queued for the old engine are discarded, not carried over to the new one.
			pendingTexts.clear();
			ttsContext = ctx;
			// This manager's onInit is called once the new engine finishes starting.
			tts = new TextToSpeech(ctx, this);
			// Done, error and stop all end the wait the same way; finishUtterance removes the
			// runnable, so a second callback for the same id does nothing.
			tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
				@Override
				public void onStart(String utteranceId) {
					// Only the end of an utterance is waited for.
				}

				@Override
				public void onDone(String utteranceId) {
					finishUtterance(utteranceId);
				}

				@Override
				public void onError(String utteranceId) {
					finishUtterance(utteranceId);
				}

				@Override
				public void onStop(String utteranceId, boolean interrupted) {
					finishUtterance(utteranceId);
				}
			});
		}
		return tts;
	}

	private void finishUtterance(String utteranceId) {
		Runnable afterSpeech;
		// The runnable is taken under the lock but posted to the main thread outside it, since
		// engine callbacks arrive on another thread.
		synchronized (this) {
			afterSpeech = pendingRunnables.remove(utteranceId);
		}
		if (afterSpeech != null) {
			mainHandler.post(afterSpeech);
		}
	}

	/** Replays what was spoken before the engine was ready, each under its own utterance id. */
	@Override
	public synchronized void onInit(int status) {
		if (status != TextToSpeech.SUCCESS || tts == null) {
			// No engine: what waits for speech runs as after an empty utterance.
			for (Runnable afterSpeech : pendingRunnables.values()) {
				mainHandler.post(afterSpeech);
			}
			pendingRunnables.clear();
			return;
		}
		ttsReady = true;
		// Reads the list two at a time, even indices ids and odd indices texts; the i + 1 < size
		// test ignores a trailing unpaired entry.
		for (int i = 0; i + 1 < pendingTexts.size(); i += 2) {
			tts.speak(pendingTexts.get(i + 1), TextToSpeech.QUEUE_ADD, null, pendingTexts.get(i));
		}
		pendingTexts.clear();
	}
}
