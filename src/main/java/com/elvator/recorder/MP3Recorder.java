/*
 * Keeps the encoder and its flags in static fields, so at most one MP3 session exists per process.
 * All three methods are synchronized on the class, and encode and close have nothing to work on
 * until init succeeds. init wires jump3r's modules, sets the format and the ID3v1 tag, and checks
 * the parameters; encode converts samples and feeds them in; close flushes and releases.
 */
package com.elvator.recorder;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.util.Calendar;

/**
 * MP3 encoder for 16-bit PCM, one session at a time (init, encode..., close), on the pure Java
 * LAME port jump3r. The file ends with a 128-byte ID3v1 tag, which Mp3EncodeThread overwrites
 * when it appends to a recording.
 */
public final class MP3Recorder {
	private static Lame lame;
	private static LameGlobalFlags flags;

	private MP3Recorder() {
	}

	/**
	 * mode is the LAME channel mode: 0 stereo, 1 joint stereo, 2 dual channel, 3 mono. bitRate is
	 * in kbps and is moved to the nearest rate the output sample rate allows; quality runs from 0
	 * (best) to 9 (fastest).
	 */
	public static synchronized void init(int inSampleRate, int channels, int mode, int outSampleRate, int bitRate, int quality) {
		// Ends any earlier session first and drops its unflushed bytes, so a failed init below
		// leaves no session and encode returns -1.
		close(null);
		Lame encoder = new Lame();
		GainAnalysis gain = new GainAnalysis();
		BitStream bits = new BitStream();
		Presets presets = new Presets();
		QuantizePVT quantizePvt = new QuantizePVT();
		Quantize quantize = new Quantize();
		VBRTag vbrTag = new VBRTag();
		Version version = new Version();
		ID3Tag id3 = new ID3Tag();
		Reservoir reservoir = new Reservoir();
		Takehiro takehiro = new Takehiro();
		MPGLib mpg = new MPGLib();
		Interface intf = new Interface();
		Common common = new Common();
		// The jump3r modules are plain objects wired here by hand; every link is set before
		// lame_init uses the encoder.
		encoder.setModules(gain, bits, presets, quantizePvt, quantize, vbrTag, version, id3, mpg);
		bits.setModules(gain, mpg, version, vbrTag);
		id3.setModules(bits, version);
		presets.setModules(encoder);
		quantize.setModules(bits, reservoir, quantizePvt, takehiro);
		quantizePvt.setModules(takehiro, reservoir, encoder.enc.psy);
		reservoir.setModules(bits);
		takehiro.setModules(quantizePvt);
		vbrTag.setModules(encoder, bits, version);
		mpg.setModules(intf, common);
		intf.setModules(vbrTag, common);

		LameGlobalFlags gfp = encoder.lame_init();
		gfp.num_channels = channels;
		gfp.in_samplerate = inSampleRate;
		gfp.out_samplerate = outSampleRate;
		// A mode outside the enum's range throws ArrayIndexOutOfBoundsException, and by then the
		// earlier session is already closed.
		gfp.mode = MPEGMode.values()[mode];
		gfp.brate = bitRate;
		gfp.quality = quality;
		// A raw stream is written, so no VBR/Xing header can be patched in afterwards.
		gfp.bWriteVbrTag = false;
		id3.id3tag_init(gfp);
		id3.id3tag_v1_only(gfp);
		// A tag is only written once a field is set; the year of the recording is the one known.
		id3.id3tag_set_year(gfp, String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
		gfp.write_id3tag_automatic = true;
		// A negative result means LAME rejected the combination; the exception leaves lame and
		// flags null.
		if (encoder.lame_init_params(gfp) < 0) {
			throw new IllegalArgumentException("unsupported mp3 parameters: " + inSampleRate + " Hz, " + channels + " channels, " + bitRate + " kbps");
		}
		lame = encoder;
		flags = gfp;
	}

	/**
	 * Encodes samples per channel from left and right (the same array for mono) and returns the
	 * number of MP3 bytes written to the start of buffer; 0 while LAME is still filling a frame,
	 * negative on error.
	 */
	public static synchronized int encode(short[] left, short[] right, int samples, byte[] buffer) {
		if (lame == null) {
			return -1;
		}
		// samples must not exceed the length of left or right, or the copy throws.
		int[] l = new int[samples];
		int[] r = new int[samples];
		for (int i = 0; i < samples; i++) {
			// Shifting by 16 scales a 16-bit sample to the full int range that
			// lame_encode_buffer_int takes: 1 becomes 65536 and -32768 becomes Integer.MIN_VALUE.
			l[i] = left[i] << 16;
			r[i] = right[i] << 16;
		}
		return lame.lame_encode_buffer_int(flags, l, r, samples, buffer, 0, buffer.length);
	}

	/**
	 * Flushes the frames still held by the encoder, with the ID3v1 tag, into buffer and ends the
	 * session. Returns the number of bytes flushed; with a null buffer they are dropped.
	 */
	public static synchronized int close(byte[] buffer) {
		if (lame == null) {
			return 0;
		}
		// A null buffer gets a scratch array of LAME's maximum output size, so the flush still
		// runs and the session still closes.
		byte[] out = buffer != null ? buffer : new byte[Lame.LAME_MAXMP3BUFFER];
		int flushed = lame.lame_encode_flush(flags, out, 0, out.length);
		// After this the static fields are null, so a second close returns 0.
		lame.lame_close(flags);
		lame = null;
		flags = null;
		return flushed;
	}
}
