/*
 * Background thread that takes PCM byte arrays from a shared queue, encodes them with an AAC
 * MediaCodec encoder, and writes each encoded chunk to a file behind a 7-byte ADTS header. The
 * loop ends once finish has been called and the queue is empty, or as soon as requestStop is
 * called. The finally block then releases the encoder, keeps or deletes the file, and in append
 * mode adds the temp file onto the destination. It always sends message 1003 with the destination
 * path. Errors send 1002.
 */
package com.elvator.recorder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.elvator.support.SpeechHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public final class M4aEncodeThread 
extends Thread 
{
	private File outputFile;

	private BlockingQueue queue;

	private Handler handler;

	private int sampleRate = 16000;
	private int bitRate = 96000;
	private final int channelCount = 2;
	/**
	 * The position of the rate in this table goes into the header, e.g. 16000 gives index 8; a
	 * rate that is not listed keeps index 4.
	 */
	private int[] sampleRates = { 96000, 88200, 64000, 48000, 44100, 32000,
			24000, 22050, 16000, 12000, 11025, 8000, 7350 };

	private int rateIndex = 4;
	private boolean appendMode;
	/**
	 * Volatile because other threads set these flags through requestStop and finish; saveOutput
	 * decides in the finally block whether the file survives.
	 */
	private volatile boolean stopped = false, finishing = false, saveOutput;
	private File tempFile;

	public M4aEncodeThread(String destFile, int rate, Handler handler, BlockingQueue msgQueue, boolean append) {
		this.queue = msgQueue;
		this.handler = handler;
		this.sampleRate = rate;
		for (int i = 0; i < sampleRates.length; i++) {
			if (sampleRates[i] == rate) {
				rateIndex = i;
				break;
			}
		}
		this.appendMode = append;
		this.outputFile = new File(destFile);
		// When appending, new audio is encoded into a sibling file named "addfile" plus the last
		// four characters of the destination name, e.g. /x/a.m4a gives /x/addfile.m4a.
		if (append) {
			String tmpName = outputFile.getName();
			String suffix = tmpName.substring(tmpName.length() - 4);
			this.tempFile = new File(outputFile.getParentFile(), "addfile" + suffix);
		}
	}

	/**
	 * Returns false on an error, after sending 1002; the new audio then stays in the temp file.
	 */
	private boolean appendTempFile() {
		// Copies the temp file onto the end of outputFile, opened for appending, 4096 bytes at a
		// time; both streams are closed by try-with-resources.
		byte[] buffer = new byte[4096];
		try (FileInputStream in = new FileInputStream(tempFile);
				FileOutputStream out = new FileOutputStream(outputFile, true)) {
			int readLen = 0;
			while ((readLen = in.read(buffer, 0, buffer.length)) > 0) {
				out.write(buffer, 0, readLen);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1002);
			return false;
		}
	}

	/**
	 * Ends the loop at its next check, dropping queued data. It does not set saveOutput, so the
	 * file is deleted unless finish(true) ran earlier.
	 */
	public void requestStop() {
		this.stopped = true;
	}

	/**
	 * Encoding continues until the queue drains; keep decides whether the result is kept.
	 */
	public void finish(boolean keep) {
		finishing = true;
		saveOutput = keep;
	}

	@Override
	public void run() {
		PowerManager.WakeLock wakeLock = null;
		// The wake lock is taken only when the service instance exists, and is released last in
		// the finally block.
		if (RecordService.getInstance() != null) {
			PowerManager pm = (PowerManager) RecordService.getInstance()
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					"M4aEncodeThread");
			wakeLock.acquire();
		}
		// 创建 AAC 编码器
		MediaFormat format = MediaFormat.createAudioFormat(
				MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
		format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
		format.setInteger("aac-profile",2);
		format.setInteger( "channel-mask",12);
		// For example, 16000 Hz gives 16000 * 2 * 1 * 5 = 160000 bytes.
		format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, sampleRate * 2 * 1 * 5);
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		MediaCodec encoder = null;
		ByteBuffer[] inputBuffers = null;
		ByteBuffer[] outputBuffers = null; 
		FileOutputStream outStream = null;
		boolean isAACPCMExtract = false;
		try {
			try {
				encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
				encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
				encoder.start();
				inputBuffers = encoder.getInputBuffers();
				outputBuffers = encoder.getOutputBuffers();
				while (true) {
					byte[] pcmInput = null;
					try {
						// The poll waits at most 100 ms, so the exit flags are checked even when
						// no data arrives; an interruption is only logged.
						pcmInput = (byte[])queue.poll(100, TimeUnit.MILLISECONDS);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (pcmInput != null) {
						isAACPCMExtract = true;
						// Up to 10 tries to get an input buffer. Each failed try still drains the
						// output, then replaces the encoder with a new one built from the same
						// format.
						int inCount = 10;
						boolean gotBuffer = false;
						// 从输入队列获取一个 ByteBuffer
						while (inCount>0) {
							gotBuffer = false;
							int inIndex = encoder.dequeueInputBuffer(500);
							gotBuffer = (inIndex>=0);
							if (gotBuffer) {
								ByteBuffer inputBuffer = inputBuffers[inIndex];
								inputBuffer.clear();
								inputBuffer.limit(pcmInput.length);
								inputBuffer.put(pcmInput);
								// 将 pcm 数据传入编码器
								encoder.queueInputBuffer(inIndex, 0,
										pcmInput.length, 0, 0);
							}
							int outIndex;
							// 开始处理数据
							do {
								outIndex = encoder.dequeueOutputBuffer(info, 500);
								if (outIndex >= 0) {
									int chunkSize = info.size;
									final int adtsLength = 7;
									// The frame length includes the header, e.g. a 300-byte chunk
									// gives 307.
									int adtsAndChunk = adtsLength + chunkSize;
									ByteBuffer encodedData = outputBuffers[outIndex];
									encodedData.position(info.offset);
									encodedData.limit(info.offset
											+ chunkSize);
									byte[] adtsAudioChunk = new byte[adtsAndChunk];
									int profile = 2; // AAC LC
									int freqIdx = rateIndex;
									int chanCfg = 2;
									// fill in ADTS data
									adtsAudioChunk[0] = (byte) 0xFF;
									adtsAudioChunk[1] = (byte) 0xf9;
									// With profile 2, rateIndex 8 and chanCfg 2, this byte is 64 +
									// 32 + 0 = 96.
									adtsAudioChunk[2] = (byte) (((profile - 1) << 6)
											+ (freqIdx << 2) + (chanCfg >> 2));
									// The frame length is split over bytes 3 to 5. For 307, byte 3
									// gets 307 >> 11 = 0, byte 4 gets (307 & 0x7ff) >> 3 = 38, and
									// byte 5 gets (307 & 7) << 5 = 96 in its high bits.
									adtsAudioChunk[3] = (byte) (((chanCfg & 3) << 6) + (adtsAndChunk >> 11));
									adtsAudioChunk[4] = (byte) ((adtsAndChunk & 0x7ff) >> 3);
									adtsAudioChunk[5] = (byte) (((adtsAndChunk & 7) << 5) + 0x1f);
									adtsAudioChunk[6] = (byte) 0xFC;
									encodedData.get(adtsAudioChunk,
											adtsLength, chunkSize);
									encodedData.position(info.offset);
									// The stream is opened at the first encoded chunk, into the
									// temp file when appending.
									if (outStream == null) {
										if (appendMode)
											outStream = new FileOutputStream(tempFile);
										else
											outStream = new FileOutputStream(outputFile);
									}
									outStream.write(adtsAudioChunk, 0,
											adtsAudioChunk.length);
									encoder.releaseOutputBuffer(outIndex,
											false);
								} else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
									outputBuffers = encoder.getOutputBuffers();
								}
							} while (outIndex >= 0 || outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED);
							if (!gotBuffer) {
								encoder.release();
								encoder = MediaCodec
										.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
								encoder.configure(format, null, null,
										MediaCodec.CONFIGURE_FLAG_ENCODE);
								encoder.start();
								inputBuffers = encoder.getInputBuffers();
								outputBuffers = encoder.getOutputBuffers();
								Log.e("Util_",
										"M4a 编码没有可用的输入缓存:===============" + inIndex);
							} else
								break;
							inCount--;
						}
						// After ten failed tries, what has been written is kept (saveOutput is
						// set), a warning is spoken, 1002 is sent and the loop ends.
						if (!gotBuffer || inCount <= 0) {
							saveOutput = true;
							SpeechHelper.speakNow("M4a 编码没有可用的输入缓存！！！");
							handler.sendEmptyMessage(1002);
							break;
						}
					}
					// && binds tighter than ||, so the loop exits when stopped, or when finishing
					// with an empty queue.
					if (finishing && queue.isEmpty() || stopped) {
						break;
					}
				}
			} catch (IOException e) {
				// This covers a failure to create the encoder or to write the file; the finally
				// block still runs.
				handler.sendEmptyMessage(1002);
			}
		} finally {
			if (encoder != null)
				encoder.release();
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// isAACPCMExtract becomes true once any PCM arrives. Without it, or without
			// saveOutput, this run's file is deleted; in append mode only the temp file goes, so
			// the destination keeps its earlier audio.
			if (!isAACPCMExtract || !saveOutput) {
				if (appendMode) {
					tempFile.delete();
				} else {
					outputFile.delete();
				}
			} else if (appendMode) {
				// The temp file is deleted only after a successful append; on failure it stays.
				if (appendTempFile())
					tempFile.delete();
			}
			// Sent in every case with the destination path, even when the file was deleted.
			Message message = Message.obtain();
			message.what = 1003;
			message.obj = outputFile.getAbsolutePath();
			handler.sendMessage(message);
			if (wakeLock != null)
				wakeLock.release();
		}
	}
}
