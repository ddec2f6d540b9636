/*
 * Captures 16-bit PCM audio on a background thread and hands each read, as its own array, to a
 * BlockingQueue for another consumer. Callers steer it through flags that the loop polls:
 * pauseRecording and resumeRecording toggle paused, and requestStop ends the loop. While running
 * it holds a partial wake lock, recreates the AudioRecord when the call state changes the source,
 * checks free storage before each read, and can drop quiet buffers. A recorder that fails to
 * initialize is reported to the handler as message 1001, and exceptions as 1002.
 */
package com.elvator.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StatFs;

import com.elvator.common.Config;
import com.elvator.common.DeviceUtil;
import com.elvator.common.SpeechManager;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.BlockingQueue;

public final class RecordingThread extends Thread {
    private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private final int channelConfig;
    private Handler handler;
    private volatile boolean paused = false;
    private AudioRecord recorder;
    private final RecordService service;
    private final int sampleRate;
    private boolean showEndMessage = true;
    private boolean silenceFilter;
    private BlockingQueue queue;
    private final int threshold;
    volatile boolean stopRequested = false;

    public RecordingThread(RecordService service, int sampleRate, int channelConfig, Handler handler, BlockingQueue queue, boolean silenceFilter) {
        this.service = service;
        this.handler = handler;
        this.queue = queue;
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.silenceFilter = silenceFilter;
        // This is the decibel level a buffer must reach when silenceFilter is on; it is 40 unless
        // configured under "decibellevel".
        this.threshold = Config.getInstance().getInt("decibellevel", Integer.valueOf(40));
    }

    // Loudness of 16-bit little-endian PCM data in decibels
    private static double computeDecibel(byte[] data, int length) {
        // Takes the mean of the squared samples, then 10*log10 of it: 1000 bytes holding 500
        // samples of value 100 give 10*log10(10000) = 40 dB. An all-zero buffer gives negative
        // infinity, which is below any threshold.
        short[] samples = new short[(length / 2)];
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        long sum = 0;
        for (int index = 0; index < samples.length; index++) {
            sum += (long) (samples[index] * samples[index]);
        }
        return Math.log10(((double) sum) / ((double) (length / 2))) * 10.0d;
    }

    public final void pauseRecording() {
        // Announces the elapsed count before setting the flag the loop checks.
        SpeechManager.getInstance().speak("[p200]\u6682\u505c\u5f55\u97f3," + DeviceUtil.formatDuration(this.service.getRecordCount()));
        this.paused = true;
    }

    public final void requestStop(boolean showEndMessage) {
        this.stopRequested = true;
        this.showEndMessage = showEndMessage;
    }

    public final void resumeRecording() {
        this.paused = false;
    }

    @Override
    public final void run() {
        this.stopRequested = false;
        // Twice the platform minimum, used both to create the AudioRecord and for each read.
        int bufferSize = AudioRecord.getMinBufferSize(this.sampleRate, this.channelConfig, audioFormat) << 1;
        byte[] buffer = new byte[bufferSize];
        PowerManager.WakeLock wakeLock = ((PowerManager) this.service.getSystemService("power")).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "RecordingThread");
        wakeLock.acquire();
        try {
            // whether the recorder is currently capturing
            boolean started = true;
            while (!this.stopRequested) {
                // While paused, the loop sleeps in 10 ms steps and stops capture once, keeping the
                // recorder for resuming.
                if (this.paused) {
                    Thread.sleep(10);
                    if (started) {
                        this.recorder.stop();
                        started = false;
                    }
                    continue;
                }
                // audio source 4 (voice call) during a phone call, otherwise 1 (microphone)
                int source = PhoneStateReceiver.isInCall() ? MediaRecorder.AudioSource.VOICE_CALL : MediaRecorder.AudioSource.MIC;
                if (this.recorder == null || this.recorder.getAudioSource() != source) {
                    // On a source change the old recorder is stopped and released, then after a
                    // 3000 ms wait the service's count drops by 3000, but only when that keeps it
                    // from going negative.
                    if (this.recorder != null) {
                        this.recorder.stop();
                        this.recorder.release();
                        Thread.sleep(3000);
                        if (this.service.getRecordCount() >= 3000) {
                            this.service.setRecordCount(this.service.getRecordCount() - 3000);
                        }
                    }
                    this.recorder = new AudioRecord(source, this.sampleRate, this.channelConfig, audioFormat, bufferSize);
                    // If the new recorder cannot initialize, message 1001 is sent and run returns;
                    // the finally block still releases the recorder and the wake lock.
                    if (this.recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                        this.handler.sendEmptyMessage(1001);
                        return;
                    }
                    this.recorder.startRecording();
                    started = true;
                }
                if (!started) {
                    // Resuming after a pause restarts capture; this first read is discarded,
                    // because the read below overwrites the buffer.
                    this.recorder.startRecording();
                    this.recorder.read(buffer, 0, bufferSize);
                    started = true;
                }
                String defaultPath = DeviceUtil.getStorageDirectory(DMRecorderApplication.getAppContext()).getAbsolutePath() + File.separator + "音频存档";
                String path = Config.getInstance().getString("filepath", defaultPath);
                int availableBlocks = new StatFs(path).getAvailableBlocks();
                // Fewer than 10 free blocks on the save path pauses recording through the service
                // and skips the read; zero blocks and 1 to 9 blocks speak different messages.
                if (availableBlocks < 10) {
                    this.service.pauseRecording();
                    if (availableBlocks == 0) {
                        SpeechManager.getInstance().speakNow("未找到存储卡或存储卡已满");
                        continue;
                    }
                    SpeechManager.getInstance().speakNow("存储卡剩余空间不足，无法继续录音");
                    continue;
                }
                int read = this.recorder.read(buffer, 0, bufferSize);
                if (read > 0 && (!this.silenceFilter || computeDecibel(buffer, read) >= ((double) this.threshold))) {
                    // The data is copied because the buffer is reused by the next read while the
                    // queue's consumer may still hold the chunk.
                    byte[] chunk = new byte[read];
                    System.arraycopy(buffer, 0, chunk, 0, read);
                    this.queue.add(chunk);
                }
            }
            // Leaving the loop normally stops capture if it is still running and, unless
            // requestStop(false) was used, speaks the final duration.
            if (started) {
                this.recorder.stop();
            }
            if (this.showEndMessage) {
                SpeechManager.getInstance().speakNow("结束录音, [n2]" + DeviceUtil.formatDuration(this.service.getRecordCount()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Capture has ended: the service stops and keeps what was recorded, and the user is told.
            this.handler.sendEmptyMessage(1002);
        } finally {
            try {
                // Release is wrapped so that a null or failing recorder cannot prevent the wake
                // lock release that follows.
                this.recorder.release();
                this.recorder = null;
            } catch (Exception e) {
            }
            wakeLock.release();
        }
    }
}
