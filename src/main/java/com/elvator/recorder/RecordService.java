/*
 * Foreground service that drives a RecordHandler and keeps the recording state (0, 1 or 2), which
 * other classes reach through the static instance. onStartCommand sorts intents by action: quick
 * recording starts a new recording when stopped and stops it otherwise, a mark action marks the
 * position in the MP3 encoder, and any other intent builds a RecordHandler from its extras. The
 * state methods set the state before passing work to the recorder or to a spoken prompt. Stop,
 * pause and abort need recorder, which only onStartCommand creates.
 */
package com.elvator.recorder;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Vibrator;

import com.elvator.common.CommonService;
import com.elvator.common.Config;
import com.elvator.common.DeviceUtil;
import com.elvator.common.SpeechManager;

import java.io.File;

public class RecordService extends CommonService {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no service instance is
     * alive.
     */
    static RecordService instance = null;

    public static RecordService getInstance() {
        return instance;
    }

    RecordHandler recorder;

    private int state = 0;
    /**
     * Reset to 0 for each quick recording and taken from "recordcount" for other intents.
     */
    int recordCount = 0;

    public final void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    /**
     * State is 0 when stopped, 1 when recording and 2 when paused. Each change is also published
     * through SpeechManager under "com.elvator.record.state".
     */
    private void setState(int state) {
        this.state = state;
        SpeechManager.getInstance().putInt("com.elvator.record.state", state);
    }

    public final void stopRecording(boolean fromUser) {
        // The state drops to 0 before the recorder stops, so the published state reads stopped
        // first.
        setState(0);
        recorder.stopRecording(fromUser);
    }

    public final void startRecording() {
        // Enters the foreground again with the same id as onCreate; the follow-up runnable runs
        // after "开始录音" has been spoken.
        startForeground(1, new Notification());
        setState(1);
        SpeechManager.getInstance().speakThen("开始录音", new RecordStartPromptRunnable(this));
    }

    public final void pauseRecording() {
        setState(2);
        recorder.pauseCapture();
    }

    public final void abortEncoders() {
        recorder.abortEncoders();
    }

    public final void resumeRecording() {
        setState(1);
        SpeechManager.getInstance().speakThen("继续录音", new RecordResumePromptRunnable(this));
    }

    public static void scanPath(Context context, String filePath) {
        Intent scanner = new Intent(context, MediaFileScanner.class);
        scanner.putExtra("path", filePath);
        context.startService(scanner);
    }

    public final int getState() {
        return state;
    }

    public final int getRecordCount() {
        return this.recordCount;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so the service is driven only by start intents and the static
        // instance.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Starts MediaFileScanner without a path, unlike scanPath, which passes one under "path".
        Intent scanner = new Intent(instance, MediaFileScanner.class);
        instance.startService(scanner);
        startForeground(1, new Notification());
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        String tmpfiledir = DeviceUtil.getStorageDirectory(this) + File.separator + "点明录音";
        File tmpfiledirfile = new File(tmpfiledir);
        // The recordings folder is created if it is missing; mkdir creates only the last level, so
        // the storage directory itself must exist.
        if (!tmpfiledirfile.exists()) {
            tmpfiledirfile.mkdir();
        }

        if ("com.elvator.action.quick_recording".equals(intent.getAction())) {
            // While the speech service is still being bound, the action is sent back to this
            // service, so it is handled once the connection has reported; with no speech service
            // to wait for, it is handled at once and speech falls back to TextToSpeech.
            if (DMRecorderApplication.speakService == null && DMRecorderApplication.speakConnection != null && DMRecorderApplication.speakBindPending) {
                this.startService(new Intent("com.elvator.action.quick_recording").setClass(this, RecordService.class));
            } else {
                switch (state) {
                    case 0:
                        // A fresh record name is stored under "filename" and written out before
                        // the file path and sample rate are read.
                        Config.getInstance().put("filename", RecordFileUtil.createRecordName());
                        Config.getInstance();
                        Config.save();
                        String filePath = RecordFileUtil.getRecordFilePath(this);
                        int sampleRate = RecordFileUtil.getSampleRate();
                        recordCount = 0;
                        recorder = new RecordHandler(this, filePath, sampleRate, false, false);
                        startRecording();
                        break;
                    // Recording and paused both count as running, so a quick-recording action
                    // stops either one.
                    default:
                        stopRecording(true);
                        break;
                }
            }
        } else if ("com.elvator.action.recording.mark".equals(intent.getAction())) {
            // A mark is placed only while recording or paused and once the MP3 encoder exists; a
            // 150 ms vibration confirms it.
            if (state != 0) {
                Mp3EncodeThread encoder = recorder.mp3Encoder;
                if (encoder != null) {
                    encoder.markPosition();
                    Vibrator vibrator = (Vibrator) this
                            .getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(150L);
                }
            }
        } else {
            String filepath = intent.getStringExtra("filepath");
            int samplerate = intent.getIntExtra("samplerate", 0);
            recordCount = intent.getIntExtra("recordcount", 0);
            boolean continuousRecording = intent.getBooleanExtra("continue", false);
            if (RecordWindows.getInstance() != null) {
                RecordWindows.getInstance().onTimerTick();
            }
            boolean mute = intent.getBooleanExtra("startUnMuteRecord", false);
            // Missing extras fall back to defaults: a null path uses RecordFileUtil's record path
            // and a sample rate of 0 uses RecordFileUtil.getSampleRate().
            if (filepath == null) {
                filepath = RecordFileUtil.getRecordFilePath(this);
            }
            if (samplerate == 0) {
                samplerate = RecordFileUtil.getSampleRate();
            }
            // This branch only builds the handler and leaves the state unchanged.
            recorder = new RecordHandler(this, filepath, samplerate, mute, continuousRecording);
        }
        // The system does not recreate the service after killing it unless start intents are still
        // pending.
        return START_NOT_STICKY;
    }
}
