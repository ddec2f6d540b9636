/*
 * Plays one audio file through MusicPlayService and speaks feedback for its actions, using the
 * SeekBar as the playback position in milliseconds. The launch helpers put the file path into the
 * intent, along with an optional start position, rate or edit flag. onCreate reads these extras,
 * sizes the SeekBar from the file length, opens the per-file RecordInfoDb and starts the service
 * with the same intent. Taps, swipes and keys all lead to togglePlay, seekBy, mark jumps or
 * selection edits; keys pass through KeyEventLogger, which has this activity as its handler. In
 * edit mode, SelectionEditor holds the selections and the SeekBar runs on the shortened timeline,
 * so progress values go through mapToOriginalPos before seekTo.
 */
package com.elvator.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvator.common.Config;
import com.elvator.common.DeviceUtil;
import com.elvator.common.SpeechManager;
import com.elvator.common.TouchFormActivity;
import com.elvator.common.gesture.GestureController;
import com.elvator.input.KeyEventHandler;
import com.elvator.input.KeyEventLogger;
import com.elvator.recorder.bean.Mark;
import com.elvator.recorder.bean.Selection;
import com.elvator.support.SpeechHelper;
import com.elvator.support.dialog.ConfirmDialog;
import com.elvator.support.dialog.EditTextDialog;

import java.io.File;
import java.util.List;

public class MusicPlayUI extends TouchFormActivity implements KeyEventHandler {
    private String filePath;
	/**
	 * File length in milliseconds, read in onCreate from the microsecond duration; it keeps the
	 * unedited length even after deleteSelection shrinks the SeekBar.
	 */
	private int durationMs;
    private CountDownTimer timer;
    /**
     * Per-file store that holds the last playback position and is handed to SelectionEditor when
     * marks are read; opened in onCreate and closed in onDestroy.
     */
    RecordInfoDb positionStore;
    private ListNavigationDialog dialog;
    private boolean serviceBound = false;
    private boolean audioEdit;
    /**
     * Holds selections and marks and converts between SeekBar positions and positions in the file.
     */
    final SelectionEditor markManager = new SelectionEditor();
    TextView musicNameView;
    TextView currentTimeView;
    TextView durationView;
    RecordStatusListener serviceListener = new MusicPlayUiCallback(this);
    SeekBar.OnSeekBarChangeListener seekBarListener = new MusicPlayUiSeekBarListener(this);
    float swipeStartX;
    float swipeStartY;
    final Handler handler = new MusicPlayUiHandler(this);
    final Runnable updateTask = new MusicPlayUiSeekRunnable(this);
    /**
     * Static so the static jumpToMark can reach it; onCreate assigns it, so it is the bar of the
     * most recently created screen.
     */
    static SeekBar seekBar;
    final static String FILE_PATH = "music_file_path";
    final static String START_POS = "music_start_pos";
    final static String PLAY_RATE = "play_with_speed";
    final static String AUDIO_EDIT = "audio_edit";
    /**
     * Set on pause; selectCurrentPoint acts only while it is true.
     */
    boolean paused = false;
    boolean active = true;
	
	// Spoken form of a position in milliseconds, rounded to half seconds.
	static String formatDuration(int millis) {
		String hourPart = "";
		int hours = millis / 3600000;
		if (hours > 0) {
			hourPart = hours + "小时";
		}
		int minutes = (millis - hours * 3600000) / 60000;
		String text;
		// The zero before one-digit minutes appears only when hours are shown, so 3,725,000 ms
		// reads "1小时零2分零5秒".
		if (minutes < 10 && hours > 0) {
			text = hourPart + "零" + minutes + "分";
		} else {
			text = hourPart + minutes + "分";
		}
		int seconds = (millis - hours * 3600000 - minutes * 60000) / 1000;
		// Only the sub-second remainder picks the half: 65,450 ms gives minute 1, second 5 and
		// "1分零5.5秒", and 65,999 also ends in .5 instead of becoming 66.
		boolean half = millis % 1000 >= 450;
		String secondUnit = half ? ".5秒" : "秒";
		return seconds < 10 ? text + "零" + seconds + secondUnit : text + seconds + secondUnit;
	}
	
	/**
	 * Starts at the position saved for this file when the "use_last_pos" setting is on (the
	 * default), otherwise at 0; a path that is not a regular file starts nothing.
	 */
	public static void launch(Activity activity, File file) {
		if (file.isFile()) {
			Intent intent = new Intent(activity, MusicPlayUI.class);
			intent.putExtra(FILE_PATH, file.getAbsolutePath());
			boolean useLastPos = Config.getInstance().getBoolean("use_last_pos", true);
			if(useLastPos) {
				// The store is opened only to read the saved position and is closed right away.
				RecordInfoDb store = new RecordInfoDb(activity, file);
				intent.putExtra(START_POS, store.getLastPos());
				store.close();
			}
			activity.startActivity(intent);
		}
	}
	
	/**
	 * Sends a rate but no START_POS, so the SeekBar starts at 0.
	 */
	public static void launchWithSpeed(Activity activity, File file, float rate) {
		if (file.isFile()) {
			Intent intent = new Intent(activity, MusicPlayUI.class);
			intent.putExtra(FILE_PATH, file.getAbsolutePath());
			intent.putExtra(PLAY_RATE, rate);
			activity.startActivity(intent);
		}
	}
	
	public static void launchAt(Activity activity, File file, int start) {
		if (file.isFile()) {
			Intent intent = new Intent(activity, MusicPlayUI.class);
			intent.putExtra(FILE_PATH, file.getAbsolutePath());
			intent.putExtra(START_POS, start);
			activity.startActivity(intent);
		}
	}
	
	// Moves the playback position to the neighbouring mark, step is +1 or -1.
	static void jumpToMark(MusicPlayUI ui, int step) {
		List<Mark> marks = ui.markManager.getAllMarks(ui.positionStore);
		if (marks.isEmpty()) {
			SpeechHelper.speak("没有任何标记！");
			return;
		}
		int progress = seekBar.getProgress();
		// Marks are stored as file positions, so the SeekBar value is mapped back before the
		// comparison.
		int originalPos = ui.markManager.mapToOriginalPos(progress);
		int current = -1;
		// Finds the last mark at or before the position, which relies on the marks being in
		// ascending order; -1 means the position lies before the first mark. With marks at 10 s,
		// 20 s and 30 s and the file at 25 s, current is 1, so step +1 targets the mark at 30 s.
		for (int index = 0; index < marks.size() && originalPos >= marks.get(index).getPos(); index++) {
			current = index;
		}
		int target = current + step;
		if (target >= 0 && target < marks.size()) {
			Mark mark = marks.get(target);
			int displayPos = ui.markManager.mapToEditedPos(mark.getPos());
			MusicPlayServiceHolder.getInstance().getService();
			MusicPlayService.pausePlayback();
			seekBar.setProgress(displayPos);
			// Playback stays paused; the refresher runs once the title has been spoken.
			SpeechManager.getInstance().speakThen(mark.getTitle(), new MusicPlayUiProgressRefresher(ui));
		} else {
			SpeechHelper.speak("没有" + (step > 0 ? "下一个标记了" : "上一个标记了"));
		}
	}
	
	/**
	 * Edit mode enables selection points, saving and the unsaved-changes prompt on back.
	 */
	public static void launchForEdit(Activity activity, File file) {
		if (file.isFile()) {
			Intent intent = new Intent(activity, MusicPlayUI.class);
			intent.putExtra(FILE_PATH, file.getAbsolutePath());
			intent.putExtra(AUDIO_EDIT, true);
			activity.startActivity(intent);
		}
	}
	
	static void selectEdgeOf(MusicPlayUI ui, boolean isLeft) {
		ui.selectEdge(isLeft);
	}
	
	static boolean markPaused(MusicPlayUI ui) {
		ui.paused = true;
		return true;
	}
	
	/**
	 * Pauses, then clamps the new position to 0..max: with max 60,000 and progress 59,800, a delta
	 * of +500 lands on 60,000.
	 */
	final void seekBy(int delta) {
		MusicPlayServiceHolder.getInstance().getService();
		MusicPlayService.pausePlayback();
		int progress = seekBar.getProgress() + delta;
		int max = seekBar.getMax();
		if (progress > max) progress = max;
		else if (progress < 0) progress = 0;
		seekBar.setProgress(progress);
		// Removing the pending update before posting means a burst of seeks runs updateTask once,
		// 250 ms after the last seek.
		handler.removeCallbacks(updateTask);
		handler.postDelayed(updateTask, 250);
	}
	
	private void selectEdge(boolean isLeft) {
		// Edges only complete a selection, so nothing happens outside edit mode or before a start
		// point exists.
		if (!audioEdit || !markManager.hasStartPoint()) {
			return;
		}
		if (isLeft) markManager.onSelectPoint(this, 0);
		else markManager.onSelectPoint(this, seekBar.getMax());
	}
	
	final void saveEditedFile() {
		if (audioEdit) {
			final SelectionEditor currentManager = markManager;
			final RecordInfoDb store = positionStore;
			final String filePath = this.filePath;
			if (!currentManager.hasSelections()) {
				SpeechHelper.speak("没有需要保存的操作！");
				return;
			}
			// The extension keeps its dot, so "/a/b.mp3" gives ".mp3", which is handed to both the
			// validator and the save callback.
			String fileExtension = filePath.substring(filePath.lastIndexOf("."));
			EditTextDialog.showInputDialog(this, "请输入需要保存的文件名", null, 1,
					new FileNameValidator(currentManager, filePath, fileExtension),
					new SaveAsCallback(currentManager, filePath, fileExtension, this, store));
		}
	}
	
	final void selectCurrentPoint() {
		// A point can only be set at a paused position in edit mode.
		if (!audioEdit || !paused) {
			return;
		}
		int curPos = seekBar.getProgress();
		markManager.onSelectPoint(this, curPos);
	}
	
	final void togglePlay() {
		cancelTimer();
		// Progress is read before the toggle so that both the pause announcement and the resume
		// seek use the position shown.
		int progress = seekBar.getProgress();
		MusicPlayServiceHolder.getInstance().getService();
        // The result of togglePlayback is taken as the new playing state, hence the negation.
        paused = !MusicPlayService.togglePlayback();
		if (paused) {
			SpeechManager.getInstance().speak("暂停，[n2]" + formatDuration(progress));
		} else {
			int seekPos = 0;
			// At the very end, the bar rewinds and play restarts from 0 with no prompt; otherwise
			// the edited position is mapped back into the file.
			if(seekBar.getProgress() == seekBar.getMax())
				seekBar.setProgress(0);
			else {
				seekPos = markManager.mapToOriginalPos(progress);
				SpeechManager.getInstance().speak("继续");
			}
			MusicPlayServiceHolder.getInstance().getService();
			MusicPlayService.seekTo(seekPos);
	        // The timer is built from the full file length as reduced by markManager's selections.
	        timer = new MusicPlayUiPlaybackTimer(this, markManager.subtractSelectedDuration(durationMs));
	        timer.start();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
        // Every key except back is passed to the KeyEventLogger and then consumed.
        keyHandler.onKeyDown(keyCode, event);
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
	        // Only left or right held for more than a second repeats seeking, one key increment
	        // per repeat event. Short presses are handled in onKeyTap.
	        if (event.getEventTime() - event.getDownTime() > 1000) {
				int increment = seekBar.getKeyProgressIncrement();
				seekBy(keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -increment : increment);
	        }
        	break;
        }
        return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return super.onKeyUp(keyCode, event);
		}
        keyHandler.onKeyUp(keyCode);
        return true;
	}
	
	@Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// Long presses reach the selection actions directly: centre or Enter sets a point at the
		// current position, and up or down selects the start or end.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			selectCurrentPoint();
			break;
        case KeyEvent.KEYCODE_DPAD_UP:
        	selectEdge(true);
        	break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
        	selectEdge(false);
        	break;
		}
		return true;
	}
	
	@Override
	public void onBackPressed() {
		boolean handled = false;
		// With unsaved selections in edit mode, back asks for confirmation; only without them does
		// it save the position and exit here.
		if (audioEdit && markManager.hasSelections()) {
			handled = true;
			ConfirmDialog.showConfirmDialog(this, "您还未保存编辑操作，确定要放弃保存并退出吗？", new MusicPlayUiExitConfirmCallback(this));
		}
		if (!handled)
			saveAndExit();
	}
	
	final void saveAndExit() {
		int progress = seekBar.getProgress();
		// A position within the last second is saved as 0 so the next launch starts over: with max
		// 60,000, a progress of 59,200 is stored as 0.
		if (progress >= (seekBar.getMax() - 1000)) progress = 0;
		positionStore.setLastPos(progress);
        if (MusicPlayService.player != null) {
             MusicPlayService.player.pause();
        }
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Releases what onCreate set up: the pending update, the store, the timer, the
		// speech-service binding and the service listener.
		handler.removeCallbacks(updateTask);
		positionStore.close();
		cancelTimer();
		if (serviceBound) {
			unbindService(MusicPlayServiceHolder.serviceConnection);
		}
		MusicPlayService.setStateListener(null);
		super.onDestroy();
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        MusicPlayService.setStateListener(serviceListener);
		DeviceUtil.init(this);
		// Settings come from config.data in the app's private files directory and are loaded
		// before anything here reads Config.
		String configPath = getFilesDir().getAbsolutePath();
		configPath += "/config.data";
		Config.load(configPath);
		DeviceUtil.attachActivity(this);
		SpeechManager.getInstance().attachActivity(this);
		Intent intent = new Intent("com.elvator.phoneapp.SpeakServiceForApp");
		intent.setPackage("com.elvator.phoneapp");
		// Binds the speech service of the com.elvator.phoneapp package; serviceBound records this
		// so that onDestroy unbinds.
		bindService(intent, MusicPlayServiceHolder.serviceConnection, Context.BIND_AUTO_CREATE);
		MusicPlayServiceHolder.getInstance().markEnabled();
		serviceBound = true;	
		SpeechManager.getInstance().speak("录音播放界面");
		helpText = this.getString(R.string.music_w) + "，单击，暂停播放或继续播放。单指快速右滑，进入下一首歌曲。单指快速左滑，进入上一首歌曲。单指向左拖动，快进。单指向右拖动，快退。";
		setContentView(R.layout.playmusic);                 
		musicNameView = (TextView)findViewById(R.id.musicname);
		currentTimeView = (TextView)findViewById(R.id.currenttime);
		durationView = (TextView)findViewById(R.id.duration);
		
    	seekBar = (SeekBar) findViewById(R.id.seekBar1);
 		Intent musicIntent = getIntent();
 		
		filePath = musicIntent.getStringExtra(FILE_PATH);
    	int startPos = musicIntent.getIntExtra(START_POS, 0);
		currentTimeView.setText(DeviceUtil.formatTime(startPos));
	   	
    	// The duration is in microseconds; dividing by 1000 gives the milliseconds used by the
    	// bar, the labels and the timers, so 90,500,000 µs gives a max of 90,500.
    	durationMs = (int) (AudioTrackHelper.getDurationUs(filePath) / 1000);
    	seekBar.setMax(durationMs);	   	
	   	seekBar.setProgress(startPos);
    	durationView.setText(DeviceUtil.formatTime(durationMs));
   	
    	positionStore = new RecordInfoDb(this, new File(filePath));

		audioEdit = musicIntent.getBooleanExtra(AUDIO_EDIT, false);
		MusicPlayService.launchService(this, musicIntent);
        View root = findViewById(R.id.linearlayout);
        GestureController detector = new GestureController(this, root);
        detector.setEnabled(true);
        detector.addGestureHandler(GestureController.TAP, new MusicPlayUiTogglePlayGesture(this));
        detector.addGestureHandler(GestureController.SWIPE_LEFT, new MusicPlayUiBackGesture(this));
        detector.addGestureHandler(GestureController.MOVE, new MusicPlayUiSwipeGesture(this));
        detector.addGestureHandler(GestureController.DOWN, new MusicPlayUiTouchDownGesture(this));
        detector.addGestureHandler(GestureController.TWO_FINGER_LEFT, new MusicPlayUiRewindGesture(this));
        detector.addGestureHandler(GestureController.TWO_FINGER_RIGHT, new SeekGestureHandler(this));
        detector.addGestureHandler(GestureController.LONG_PRESS, new SelectPointGestureHandler(this));
        detector.addGestureHandler(GestureController.SWIPE_RIGHT, new MusicPlayUiSaveGesture(this));
        detector.addGestureHandler(GestureController.TWO_FINGER_DOWN, new MusicPlayUiSeekForwardGesture(this));
        detector.addGestureHandler(GestureController.TWO_FINGER_UP, new MusicPlayUiSeekBackGesture(this));
		detector.addGestureHandler(GestureController.DOUBLE_TAP, new MusicPlayUiPauseGesture(this));
		detector.addGestureHandler(GestureController.SWIPE_DOWN, new MusicPlayUiRightEdgeGesture(this));
		detector.addGestureHandler(GestureController.SWIPE_UP, new MusicPlayUiLeftEdgeGesture(this));
        // Routes key events from the KeyEventLogger back to this activity's onKeyTap.
        keyHandler.setHandler(this);
    }	
	
	/**
	 * Works with no timer running and always leaves the field null, so togglePlay and
	 * playSelection start a fresh timer.
	 */
	final void cancelTimer() {
		if (timer != null)
			timer.cancel();
		timer = null;
	}

	final void stopAndSave() {
		MusicPlayServiceHolder.getInstance().getService();
		MusicPlayService.pausePlayback();
		paused = true;
		MusicPlayServiceHolder.getInstance().getService();
		// The mark dialog gets the service's own current position, while the SeekBar holds the
		// edited timeline.
		int time = MusicPlayService.getCurrentPosition();
		markManager.showAddMarkDialog(this, positionStore, time, audioEdit);
	}
	
	public final void playSelection(Selection mark, ListNavigationDialog dialog) {
		// Acts as a toggle: if playback is running, it pauses and closes the dialog instead of
		// playing.
		if (pauseIfPlaying()) {
			SpeechHelper.speakNow("暂停");
			dialog.dismiss();
			return;
		}
		paused = false;
		int start = mark.getStartPos();
		long duration = mark.getSelectDuration();
		// Inside the selection, the rest of it plays from the current spot: for a selection of
		// 10,000–20,000 at progress 15,000, the duration is 5,000 with no seek. Outside the
		// selection, playback jumps to its start.
		if (seekBar.getProgress() > start && seekBar.getProgress() < mark.getEndPos()) {
			duration = mark.getEndPos() - seekBar.getProgress();
		} else {
			seekBar.setProgress(start);
			MusicPlayServiceHolder.getInstance().getService();
			MusicPlayService.seekTo(markManager.mapToOriginalPos(start));
		}
		this.dialog = dialog;
		MusicPlayServiceHolder.getInstance().getService();
		MusicPlayService.togglePlayback();
		dismissDialog();
        timer = new MusicPlayUiSegmentTimer(this, duration, mark);
        timer.start();
	}
	
	/**
	 * Always cancels the timer, even when nothing is playing, and reports whether playback was
	 * running.
	 */
	public final boolean pauseIfPlaying() {
		cancelTimer();
		MusicPlayServiceHolder.getInstance().getService();
		boolean isPlaying = MusicPlayService.isPlaying();
		if (isPlaying) {
			MusicPlayServiceHolder.getInstance().getService();
			MusicPlayService.pausePlayback();
			paused = true;
		}
		return isPlaying;
	}

	public final void deleteSelection(Selection mark) {
		pauseIfPlaying();
		// The bar shrinks by the selection length and the cursor moves to where the selection
		// began: max 60,000 with a 10,000–15,000 selection gives max 55,000 and progress 10,000.
		int max = seekBar.getMax() - mark.getSelectDuration();
		seekBar.setMax(max);
		durationView.setText(DeviceUtil.formatTime(max));
		int start = mark.getStartPos();
		seekBar.setProgress(start);
		SpeechHelper.speak("已删除！");
	}

	/**
	 * Returns whether a showing dialog was actually closed.
	 */
	final boolean dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			return true;
		}
		return false;
	}
    
	/**
	 * Created along with the object, so it exists before onCreate calls setHandler.
	 */
	private final KeyEventLogger keyHandler = new KeyEventLogger();

	@Override
	public boolean onKeyTap(int keyCode) {
		// A second press within a second triggers the action, the first one only arms it.
		final boolean isLongClick = handler.hasMessages(keyCode);
		// The armed state is a pending message whose what is the key code; clearing it here makes
		// a third press arm again instead of firing twice.
		handler.removeMessages(keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_STAR:
			if (isLongClick) {
				stopAndSave();
			} else {
				handler.sendEmptyMessageDelayed(keyCode, 1000);
			}
			break;
		case KeyEvent.KEYCODE_POUND:
			if (isLongClick) {
				saveEditedFile();
			} else {
				handler.sendEmptyMessageDelayed(keyCode, 1000);
			}
			break;
		// Single taps step half a second; held keys repeat through onKeyDown instead.
		case KeyEvent.KEYCODE_DPAD_LEFT:
			seekBy(-500);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			seekBy(500);
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			togglePlay();
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			if (isLongClick) {
				selectEdge(true);
			} else {
				handler.sendEmptyMessageDelayed(keyCode, 1000);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (isLongClick) {
				selectEdge(false);
			} else {
				handler.sendEmptyMessageDelayed(keyCode, 1000);
			}
			break;
		}
		return true;
	}
}
