/*
 * Handler that runs one recording session. startRecording starts a capture thread and an encoder
 * thread that share a queue: m4a when the path ends in m4a, mp3 otherwise. A self-reposting
 * message 2000 adds one second to the service's recordCount each second. Stop, abort, pause and
 * resume act on those threads and on that tick. The threads are given this handler, and messages
 * 1001, 1002 and 1003 stop the session after a microphone problem, stop it after an encoding
 * error, or scan a finished file.
 */
package com.elvator.recorder;

import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;

import com.elvator.common.Config;
import com.elvator.common.SpeechManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

final class RecordHandler extends Handler
{
    private RecordingThread audioRecorder;
    private BlockingQueue audioQueue = new LinkedBlockingQueue();
    private M4aEncodeThread m4aEncoder;
    Mp3EncodeThread mp3Encoder;
    private String filePath;
    private boolean appendMode;
    private int sampleRate;
    private boolean lowLatency;
    final RecordService service;

    public RecordHandler(RecordService recordService, String filePath, int sampleRate, boolean lowLatency, boolean appendMode)
    {
        this.service = recordService;
        this.filePath = filePath;
        this.sampleRate = sampleRate;
        this.lowLatency = lowLatency;
        this.appendMode = appendMode;
    }

    public final void startRecording()
    {
        // Clearing the queue at each start keeps buffers from an earlier session out of the new
        // file.
        this.audioQueue.clear();
        PhoneStateReceiver.updateCallState(RecordService.instance);
        if (this.filePath.endsWith("m4a"))
        {
            // The m4a path always captures in stereo and ignores the channel setting.
            this.audioRecorder = new RecordingThread(RecordService.instance, this.sampleRate, AudioFormat.CHANNEL_IN_STEREO, this, this.audioQueue, this.lowLatency);
            this.audioRecorder.start();
            this.m4aEncoder = new M4aEncodeThread(this.filePath, this.sampleRate, this, this.audioQueue, this.appendMode);
            this.m4aEncoder.start();
        }
        else
        {
            // 12 is the stereo input channel mask, 16 the mono one
            int channelMask = Config.getInstance().get("channel", Integer.valueOf(AudioFormat.CHANNEL_IN_MONO));
            this.audioRecorder = new RecordingThread(RecordService.instance, this.sampleRate, channelMask, this, this.audioQueue, this.lowLatency);
            this.audioRecorder.start();
            // The channel count is 2 only for the stereo mask; any other stored value, including
            // mono's 16, is encoded as 1 channel.
            this.mp3Encoder = new Mp3EncodeThread(this.service, this.filePath, this.sampleRate, channelMask == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1, this, this.audioQueue, this.appendMode);
            this.mp3Encoder.start();
        }
        // The first tick comes one second after start, and each handled tick posts the next.
        sendEmptyMessageDelayed(2000, 1000L);
    }

    /**
     * Removes the pending tick first so recordCount stops growing, then passes needSave to the
     * capture thread and to each encoder. A field that is still null, such as m4aEncoder on a
     * session that only used mp3, is skipped.
     */
    public final void stopRecording(boolean needSave)
    {
        removeMessages(2000);
        if (this.audioRecorder != null)
            this.audioRecorder.requestStop(needSave);
        if (this.m4aEncoder != null)
            this.m4aEncoder.finish(needSave);
        if (this.mp3Encoder != null)
            this.mp3Encoder.finish(needSave);
    }

    /**
     * Stops only the encoders, without a save flag; the capture thread and the tick are left
     * running.
     */
    public final void abortEncoders()
    {
        if (this.m4aEncoder != null)
            this.m4aEncoder.requestStop();
        if (this.mp3Encoder != null)
            this.mp3Encoder.stopRecording();
    }

    /**
     * Cancels the tick so that paused time is not counted, then pauses capture; the encoders are
     * not touched.
     */
    public final void pauseCapture()
    {
        removeMessages(2000);
        if (this.audioRecorder != null)
            this.audioRecorder.pauseRecording();
    }

    /**
     * The tick restarts only when a capture thread exists, so a resume before any start neither
     * counts time nor throws.
     */
    public final void resumeRecording()
    {
        if (this.audioRecorder != null)
        {
            this.audioRecorder.resumeRecording();
            sendEmptyMessageDelayed(2000, 1000L);
        }
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1001:
                {
                    // 0 is PackageManager.PERMISSION_GRANTED: with the permission held another app
                    // holds the microphone, without it the user is asked to grant it.
                    if (ContextCompat.checkSelfPermission(this.service, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED)
                        SpeechManager.getInstance().speakNow("其他应用正在录音请关闭后再试。");
                    else
                        SpeechManager.getInstance().speakNow("请在原生应用管理,允许晨曦录音机录音权限后再试。");
                    // Stops without saving and finishes the recording window if an instance
                    // exists.
                    this.service.stopRecording(false);
                    if (RecordWindows.getInstance() != null)
                        RecordWindows.getInstance().finish();
                    break;
                }
            case 1002:
                {
                    SpeechManager.getInstance().speakNow("录音编码错误");
                    // Unlike 1001, this case passes true to stopRecording.
                    this.service.stopRecording(true);
                    if (RecordWindows.getInstance() != null)
                        RecordWindows.getInstance().finish();
                    break;
                }
            case 1003:
                {
                    // msg.obj must be the String path to scan. The scan is skipped when no
                    // RecordService instance exists, but foreground state is dropped in either
                    // case.
                    if (RecordService.instance != null)
                        RecordService.scanPath(this.service, (String)msg.obj);
                    this.service.stopForeground(true);
                    break;
                }
            case 2000:
                {
                    // Removing first leaves one tick pending even when two were queued, for
                    // example after resumeRecording posted while a tick was still waiting.
                    removeMessages(2000);
                    // recordCount counts milliseconds in whole seconds, so 90 ticks give 90000.
                    this.service.recordCount += 1000L;
                    RecordWindows windows = RecordWindows.getInstance();
                    if (windows != null)
                        windows.onTimerTick();
                    sendEmptyMessageDelayed(2000, 1000L);
                }
        }
    }
}
