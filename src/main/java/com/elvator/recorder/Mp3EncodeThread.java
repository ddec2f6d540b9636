/*
 * A background thread that takes 16-bit little-endian PCM chunks from a blocking queue, encodes
 * them to MP3 through MP3Recorder and writes the result to a file. Other threads control it
 * through volatile flags: finish lets it drain the queue and sets whether the file is kept,
 * stopRecording ends it at the next check, and markPosition records time marks from the bytes
 * encoded so far. In append mode the audio goes to a temp file, which is spliced onto the existing
 * file if kept, with marks shifted by the existing duration. On exit the encoder is flushed, the
 * file is kept or deleted, marks are stored in RecordInfoDb, and the handler receives 1003 with
 * the output path; a write failure also sends 1002.
 */
package com.elvator.recorder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public final class Mp3EncodeThread extends Thread {
	/**
	 * Input rate in Hz. It is also the base of markPosition's conversion from bytes to time.
	 */
	private int sampleRate = 16000;
	private final int channels;

	private int bitRate = 320;
	
	private BlockingQueue queue;
	private Handler handler;
	
	private File outputFile;
	private File tempFile;
	private boolean appendMode;

	private volatile boolean aborted = false;
	private volatile boolean finishing = false;
	private volatile boolean keepFile;
	/**
	 * PCM input bytes, counted only for chunks that produced encoder output. markPosition reads it
	 * from other threads.
	 */
	private volatile long byteCount = 0;
	/**
	 * Synchronized because markPosition adds from the caller's thread while run reads the list
	 * after the loop.
	 */
	private List<Integer> marks = Collections.synchronizedList(new ArrayList<Integer>());
	
	private Context context;
	
	public Mp3EncodeThread(Context context, String filePath, 
			int inSampleRate, int channels, Handler handler, 
			BlockingQueue samplePipe, boolean appendMode) {
		this.context = context;
		this.queue = samplePipe;
		this.handler = handler;
		this.sampleRate = inSampleRate;
		this.channels = channels;
		this.appendMode = appendMode;
		
		outputFile = new File(filePath);
		if (appendMode) {
			String fileName = outputFile.getName();
			// The temp name keeps the output name's last four characters, so rec.mp3 becomes
			// addfile.mp3 in the same folder. A name shorter than four characters makes substring
			// throw.
			tempFile = new File(outputFile.getParentFile(), "addfile" + fileName.substring(fileName.length() - 4));
		}
	}
	
	/**
	 * Writes the temp file over the last 128 bytes of outputFile, then continues past the end.
	 * Returns false on any error, including a file shorter than 128 bytes, after sending 1002; the
	 * new audio then stays in the temp file.
	 */
	private boolean mergeTempFile() {
		try (FileInputStream fis = new FileInputStream(tempFile);
				RandomAccessFile fos = new RandomAccessFile(outputFile, "rw")) {
			byte[] buffer = new byte[4096];  
	        int len = 0;  
	        // 从文件末尾前128字节处开始追加
	        fos.seek(fos.length() - 128);
	        while ((len = fis.read(buffer)) > 0) {
	        	fos.write(buffer, 0, len);  
	        }
	        return true;
		} catch (Exception error) {
			error.printStackTrace();
			handler.sendEmptyMessage(1002);
			return false;
		}
	}
	
	public final void stopRecording() {
		aborted = true;
	}
	
	/**
	 * keepFile is set only here. A thread ended by stopRecording alone leaves it false, and the
	 * file is deleted.
	 */
	public final void finish(boolean keepFile) {
		finishing = true;
		this.keepFile = keepFile;
	}
	
	// 以当前已编码的时长（毫秒）记录一个标记
	public final void markPosition() {
		// Each sample takes two bytes per channel. At 16000 Hz mono that is 32000 bytes per
		// second, so 48000 bytes gives 1500 ms.
		int markTime = (int) ((double) byteCount / (sampleRate * 2 * channels) * 1000);
		marks.add(markTime);
	}

	@Override
	public final void run() {
		PowerManager.WakeLock lock = null;
		// A partial wake lock keeps the CPU running while encoding. None is taken when there is no
		// RecordService instance.
		if( RecordService.getInstance() != null ) {
			PowerManager pm = (PowerManager) RecordService.getInstance().getSystemService(Context.POWER_SERVICE);
			lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Mp3EncodeThread");
			lock.acquire();
		}
		
		// 编码器声道模式：单声道为3，其余为1
		int mode = channels == 1 ? 3 : 1;
		MP3Recorder.init(sampleRate, channels, mode, sampleRate, bitRate, 0);
		// Worked size for 16000 Hz mono: 160000 shorts times 2 is 320000, times 1.25 is 400000,
		// plus 7200 gives 407200 bytes.
		byte[] buffer = new byte[(int) (new short[sampleRate * 2 * channels * 5].length * 2 * 1.25 + 7200)];
		
		byte[] samples = null;
		FileOutputStream outStream = null;
		try {
			while (true) {
				try {
					try {
						// The 100 ms timeout lets the loop recheck finishing and aborted even when
						// no audio arrives.
						samples = (byte[]) queue.poll(100, TimeUnit.MILLISECONDS);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					if (samples != null) {
						int read;
						short[] shorts = new short[samples.length / 2];
						ByteBuffer.wrap(samples).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
						
						// Mono passes the same array as both channels. Stereo arrives interleaved
						// L,R and is split into two arrays of half the length.
						if (channels == 1) {
							read = MP3Recorder.encode(shorts, shorts, shorts.length, buffer);
						} else {
							short[] leftBuffer = new short[shorts.length / 2];
							short[] rightBuffer = new short[shorts.length / 2];
							for (int j = 0; j < shorts.length / 2; j++) {
								leftBuffer[j] = shorts[j * 2];
								rightBuffer[j] = shorts[j * 2 + 1];
							}
							
							read = MP3Recorder.encode(leftBuffer, rightBuffer, shorts.length / 2, buffer);
						}
						
						if (read > 0) {
							// The file is opened lazily, so nothing is created until the encoder
							// first returns output.
							if (outStream == null) {
								if (appendMode)
									outStream = new FileOutputStream(tempFile);
								else
									outStream = new FileOutputStream(outputFile);
							}

							outStream.write(buffer, 0, read);
							byteCount += samples.length;
						}
					}
					
					// This reads as (finishing && queue empty) || aborted. finish therefore drains
					// the queued audio first, while abort stops with data still queued.
					if (finishing && queue.isEmpty() || aborted) {
						break;
					}
				} catch (IOException error) {
					// 写入失败
					handler.sendEmptyMessage(1002);
					break;
				}
			}
		} finally {
			// The encoder's last frames and tag are flushed into the file before it is closed.
			int flushed = MP3Recorder.close(buffer);
			if (outStream != null) {
				try {
					if (flushed > 0) outStream.write(buffer, 0, flushed);
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// Deletion removes only this session's audio: the temp file in append mode, otherwise
			// the output file.
			if (!keepFile) {
				if (appendMode)
					tempFile.delete();
				else
					outputFile.delete();
			} else {
				int timeOffset = 0;
				if (appendMode) {
					// Read before mergeTempFile so the offset covers only the existing recording. Marks
					// are in milliseconds, the duration in microseconds.
					timeOffset = (int) (AudioTrackHelper.getDurationUs(outputFile.getAbsolutePath()) / 1000);
					if (mergeTempFile())
						tempFile.delete();
				}
				
				if (!marks.isEmpty()) {
					RecordInfoDb recordInfo = new RecordInfoDb(context, outputFile);
					int[] markInt = new int[marks.size()];
					for (int i = 0; i < markInt.length; i++) {
						// Stored marks are absolute times in the merged file. For an existing
						// 60000 ms file, a mark at 1500 ms is stored as 61500.
						markInt[i] = marks.get(i) + timeOffset;
					}
					recordInfo.addMarks(markInt);
					recordInfo.close();
				}
			}
			
			// 编码写入结束
	        Message msg = Message.obtain();
	        // Sent on every exit path, including after a 1002 failure or after the file was
	        // deleted.
	        msg.what = 1003;
	        msg.obj = outputFile.getAbsolutePath();
	        handler.sendMessage(msg);
			
			if( lock != null )
				lock.release();
		}
	}
}
