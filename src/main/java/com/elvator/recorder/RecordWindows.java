/*
 * Recording screen that drives the shared RecordService through taps, swipes and keys. These
 * start, pause and resume recording, add marks, play the paused take, and open confirm dialogs
 * whose results abandon, save or cancel the session. The service state (0 idle, 1 recording, 2
 * paused) is read fresh on every action, and each call tolerates a missing service. onCreate picks
 * one of three launch modes: continue an existing file, reattach to a running session, or start a
 * new one. Pending delayed handler messages gate back presses and star-key double taps.
 */
package com.elvator.recorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elvator.common.DeviceUtil;
import com.elvator.common.DialogActivity;
import com.elvator.common.EffectType;
import com.elvator.common.SpeechManager;
import com.elvator.common.TouchFormActivity;
import com.elvator.common.gesture.GestureController;
import com.elvator.input.KeyEventHandler;
import com.elvator.input.KeyEventLogger;

import java.io.File;

/**
 * 录音操作界面
 */
public class RecordWindows extends TouchFormActivity implements KeyEventHandler {
	TextView recordTimeView;
	/**
	 * Assigned in onCreate and cleared in onDestroy, so getInstance returns null while no window
	 * exists.
	 */
	private static RecordWindows instance = null;
	private TextView statusText;
	/**
	 * Read from the "startUnMuteRecord" extra and forwarded to the service only when a new session
	 * starts.
	 */
	private boolean unmuteRecord = false;
	/**
	 * True only in continue mode. It decides whether cancel keeps the file and whether the idle
	 * prompt says continue.
	 */
	private boolean continueRecord = false;
	private File recordFile = null;

	/**
	 * Starting count taken from the continue intent, or 0 otherwise. finishRecording resets the
	 * service count to this value, so cancel returns to the original length.
	 */
	private int recordTime = 0;

	/**
	 * True between onResume and onPause, and checked by onTimerTick.
	 */
	private boolean isResumed = false;

	public static RecordWindows getInstance() {
		return instance;
	}

	private Handler handler = new RecordWindowsHandler(this);

	public boolean busy = false;

	/**
	 * 录音开始 录音暂定 录音继续
	 */
	final void toggleRecord() {
		// While busy is set, further toggles are dropped, which debounces repeated taps. Message 3
		// is queued 2000 ms after each accepted toggle.
		if (busy) {
			return;
		}
		busy = true;
		handler.sendEmptyMessageDelayed(3, 2000);
		switch (getRecordState()) {
		case 0:
			statusText.setText("正在录音");
			// While message 1 is pending, onBackPressed returns early, so back is ignored for 2 s
			// after starting or resuming.
			handler.sendEmptyMessageDelayed(1, 2000);
			RecordService service = RecordService.getInstance();
			if (service != null) {
				service.startRecording();
			}
			break;
		case 1:
			statusText.setText("暂停录音");
			pauseRecording();
			break;
		case 2:
			statusText.setText("正在录音");
			handler.sendEmptyMessageDelayed(1, 2000);
			RecordService recordService = RecordService.getInstance();
			if (recordService != null) {
				recordService.resumeRecording();
			}
			break;
		}
	}

	/**
	 * 录音时增加标记
	 */
	final void sendMark() {
		Intent intent = new Intent("com.elvator.action.recording.mark");
		intent.setClass(RecordWindows.this, RecordService.class);
		RecordWindows.this.startService(intent);
	}

	// 0: idle, 1: recording, 2: paused
	private static int getRecordState() {
		RecordService service = RecordService.getInstance();
		return (service != null ? service.getState() : 0);
	}

	static String getRecordTimeText() {
		RecordService service = RecordService.getInstance();
		return DeviceUtil.formatDuration(service != null ? service.getRecordCount() : 0);
	}

	/**
	 * 播放录音
	 */
	final void playRecording() {
		// Only a paused take can be played. Requests while idle or recording do nothing.
		if (getRecordState() != 2) {
			return;
		}
		boolean playing = false;
		// Music state is only queried when the holder has a service; with no service, nothing
		// counts as playing.
		if (MusicPlayServiceHolder.getInstance().getService() != null) {
			playing = MusicPlayService.isPlaying();
		}
		if (!playing) {
			String filepath = RecordFileUtil.getRecordFilePath(RecordWindows.this);

			if (filepath != null) {
				SpeechManager.getInstance().playEffect(EffectType.EFFECT_TYPE_LINE_SWITCH);
				// The effect plays first, then the prompt is spoken with a runnable that is handed
				// filepath for the playback.
				SpeechManager.getInstance().speakThen("播放录音", new MusicPlayServiceRunnable(this, filepath));
			}
		}
	}

	final void confirmCancel() {
		// Idle does nothing. A running take is paused and background music paused before the
		// dialog opens, so nothing advances while the user decides; request code 3 brings the
		// answer back.
		if (getRecordState() != 0) {
			if (getRecordState() == 1) {
				statusText.setText("暂停录音");
				pauseRecording();
			}
			if (MusicPlayServiceHolder.getInstance().getService() != null) {
				MusicPlayServiceHolder.getInstance().getService().pauseIfBackground();
			}
			Intent intent = new Intent(getApplication(), DialogActivity.class);
			intent.putExtra("PromptString", "您确定取消本次录音吗？");
			RecordWindows.this.startActivityForResult(intent, 3);
		}
	}

	final void confirmSave() {
		// Same sequence as confirmCancel, but with request code 2, which onActivityResult treats
		// as save.
		if (getRecordState() != 0) {
			if (getRecordState() == 1) {
				statusText.setText("暂停录音");
				pauseRecording();
			}
			if (MusicPlayServiceHolder.getInstance().getService() != null) {
				MusicPlayServiceHolder.getInstance().getService().pauseIfBackground();
			}
			Intent intent = new Intent(getApplication(), DialogActivity.class);
			intent.putExtra("PromptString", "您确定结束并保存录音吗？");
			RecordWindows.this.startActivityForResult(intent, 2);
		}
	}

	/**
	 * Stops without the save flag, then aborts encoding, then resets the service count to recordTime:
	 * 0 for a new session, the original length when continuing.
	 */
	private void finishRecording() {
		RecordService service = RecordService.getInstance();
		if (service != null) {
			service.stopRecording(false);
			service.abortEncoders();
			service.setRecordCount(recordTime);
		}
	}

	private static void pauseRecording() {
		RecordService service = RecordService.getInstance();
		if (service != null) {
			service.pauseRecording();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 1 back, 2 save, 3 cancel. A non-OK answer changes nothing, so the session
		// stays paused as the dialog left it.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			finishRecording();
			finish();
		}
		if (requestCode == 2 && resultCode == RESULT_OK) {
			RecordService service = RecordService.getInstance();
			if (service != null) {
				// Stopping with true is the save path, unlike the false used by finishRecording.
				service.stopRecording(true);
			}
			finish();
		}
		if (requestCode == 3 && resultCode == RESULT_OK) {
			SpeechManager.getInstance().speakNow("取消录音, [n2]");
			finishRecording();
			// Continue mode keeps the original file and shows the restored count. A new session
			// deletes its file, so the next tap starts over.
			if (continueRecord) {
				recordTimeView.setText(getRecordTimeText());
				statusText.setText("点击屏幕继续录音");
			} else {
				(new File(RecordFileUtil.getRecordFilePath(this))).delete();
				recordTimeView.setText(getRecordTimeText());
				statusText.setText("点击屏幕开始录音");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while message 1 is pending, that is, within 2 s of starting or resuming.
		if (handler.hasMessages(1)) {
			return;
		}
		// A live or paused session asks for confirmation with request 1; when idle, the screen
		// just announces and closes.
		if (getRecordState() != 0) {
			if (getRecordState() == 1) {
				statusText.setText("暂停录音");
				pauseRecording();
			}
			if (MusicPlayServiceHolder.getInstance().getService() != null) {
				MusicPlayServiceHolder.getInstance().getService().pauseIfBackground();
			}
			Intent intent = new Intent(getApplication(), DialogActivity.class);
			intent.putExtra("PromptString", "返回将会取消本次录音，您确定返回吗？");
			RecordWindows.this.startActivityForResult(intent, 1);
		} else {
			SpeechManager.getInstance().speakNow("返回");
			this.finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recording);

		// mkdir creates only the last folder, so this relies on the storage directory already
		// existing.
		String newFilePath = DeviceUtil.getStorageDirectory(this) + File.separator + "音频存档";
		File directory = new File(newFilePath);
		if (!directory.exists()) {
			directory.mkdir();
		}

		statusText = (TextView) this.findViewById(R.id.textviewrecording);
		recordTimeView = (TextView) this.findViewById(R.id.recordtime);
		titleText = "";
		helpText = getString(R.string.recording_w)
				+ "，该界面是录音操作界面，点击屏幕任何点，延迟一秒后开始录音，再次点击屏幕任何点，暂停录音并提示录音时长。录音完成后，可以向上滑动试听录音内容，录音过程中，左滑或按手机的返回键，返回上一界面时，会暂停录音并弹出提示界面。向下滑动可以取消本次录音，选择确认后，停留在录音界面并可以重新录音，向右滑动可以停止并保存录音，录音文件时长不能低于2秒，";

		instance = this;

		Intent intent = this.getIntent();
		unmuteRecord = intent.getBooleanExtra("startUnMuteRecord", false);

		// Continue mode is chosen by the intent type "ContinueR" and carries the earlier length,
		// file path and sample rate.
		if (intent.getType() != null && intent.getType().equals("ContinueR")) {
			Log.d("RecordWindows", "In continue recording...");
			long recordTimeExtra = intent.getLongExtra("RecordTime", 0);
			// The long extra is narrowed to int. The same value seeds both the shown time and the
			// service's count.
			recordTime = (int) recordTimeExtra;
			String recordTimeText = DeviceUtil.formatDuration(recordTime);
			String continueFilePath = intent.getStringExtra("originalpath");
			int sampleRate = intent.getIntExtra("sampleRate", 0);
			recordFile = new File(continueFilePath);
			recordTimeView.setText(recordTimeText);
			Log.d("RecordWindows", "tmp = " + recordTimeText + ", recordTime" + recordTimeExtra + ", sampleRate = " + sampleRate);
			Intent serviceIntent = new Intent(getApplication(), RecordService.class);
			serviceIntent.putExtra("filepath", recordFile.getAbsolutePath());
			serviceIntent.putExtra("recordcount", recordTime);
			serviceIntent.putExtra("continue", true);
			// A missing or 0 sample rate falls back to RecordFileUtil's current rate.
			if (sampleRate != 0) {
				serviceIntent.putExtra("samplerate", sampleRate);
			} else {
				serviceIntent.putExtra("samplerate", RecordFileUtil.getSampleRate());
			}

			this.startService(serviceIntent);
			continueRecord = true;
		} else if (intent.hasExtra("resumeRecordWindows")) {
			recordTimeView.setText(getRecordTimeText());
		} else {
			// New session: the service is started with only the unmute flag.
			Intent serviceIntent = new Intent(getApplication(), RecordService.class);
			serviceIntent.putExtra("startUnMuteRecord", unmuteRecord);
			this.startService(serviceIntent);
		}

		View mainView = findViewById(R.id.linearrecording);
		GestureController gestureController = new GestureController(this, mainView);
		// Tap toggles, left swipe is back, right swipe saves, up plays, down cancels and double
		// tap marks.
		gestureController.addGestureHandler(GestureController.TAP, new RecordWindowsToggleRecordGesture(this));
		gestureController.addGestureHandler(GestureController.SWIPE_LEFT, new RecordWindowsBackGesture(this));
		gestureController.addGestureHandler(GestureController.SWIPE_RIGHT, new RecordWindowsConfirmSaveGesture(this));
		gestureController.addGestureHandler(GestureController.SWIPE_UP, new RecordWindowsPlayGesture(this));
		gestureController.addGestureHandler(GestureController.SWIPE_DOWN, new RecordWindowsConfirmCancelGesture(this));
		gestureController.addGestureHandler(GestureController.DOUBLE_TAP, new RecordWindowsMarkGesture(this));
		keyDispatcher.setHandler(this);
	}

	/**
	 * This field is set when the object is constructed, before onCreate passes this activity to it
	 * as the handler.
	 */
	private final KeyEventLogger keyDispatcher = new KeyEventLogger();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key downs go to the logger, which calls back onKeyTap on a quick key up.
		keyDispatcher.onKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return true;
	}

	@Override
	public final boolean onKeyTap(int keyCode) {
		// Star works as a double tap. The first tap posts a message keyed by the key code for 1000
		// ms; a second tap while it is pending removes it and sends a mark. Other keys do nothing,
		// and every key is reported handled.
		boolean hasMessages = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_STAR:
			hasMessages = handler.hasMessages(keyCode);
			handler.removeMessages(keyCode);
			if (hasMessages) {
				sendMark();
			} else {
				handler.sendEmptyMessageDelayed(keyCode, 1000);
			}
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Actions fire on key up. Enter toggles recording like getRecordToggleKeyCode.
		if (keyCode == getRecordToggleKeyCode() || keyCode == KeyEvent.KEYCODE_ENTER) {
			toggleRecord();
		} else if (keyCode == getRecordPlayKeyCode()) {
			playRecording();
		} else if (keyCode == getRecordCancelKeyCode()) {
			confirmCancel();
		} else if (keyCode == getRecordBackKeyCode()) {
			onBackPressed();
		} else if (keyCode == getRecordSaveKeyCode()) {
			confirmSave();
		}
		// The logger receives every key up, matched or not, after any action has run.
		keyDispatcher.onKeyUp(keyCode);
		return super.onKeyUp(keyCode, event);
	}

	public final void onTimerTick() {
		if (isResumed) {
			// Ticks are only passed on while the screen is resumed, so background ticks update
			// nothing.
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	protected void onDestroy() {
		// The static is cleared only if it still points here, so a newer window keeps its
		// reference when an older one is destroyed late.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.c.a.b.a(this);
		isResumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		int recordState = getRecordState();
		// The status text is rebuilt from the service state on each resume and then spoken after
		// the window name.
		switch (recordState) {
		case 0:
			if (continueRecord) {
				statusText.setText("点击屏幕继续录音");
			} else {
				statusText.setText("点击屏幕开始录音");
			}
			break;
		case 2:
			statusText.setText("点击屏幕继续录音");
			break;
		case 1:
			statusText.setText("正在录音");
			break;
		}
		recordTimeView.setText(getRecordTimeText());
		SpeechManager.getInstance().speak(getString(R.string.recording_w) + statusText.getText());
		com.c.a.b.b(this);
		isResumed = true;
	}
}
