/*
 * start launches a worker thread that runs record until stop clears the volatile flag. stop then
 * joins that thread, so it returns only after the final flush and close. record sets up the
 * microphone and a hand-wired LAME encoder. It then loops, reading a tenth of a second of PCM at a
 * time, widening each sample and writing the encoded bytes straight to the file.
 */
package org.pridefen.bicapi;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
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

import java.io.FileOutputStream;

/**
 * Records the microphone (16-bit mono) on its own thread and encodes it to an MP3 file while
 * recording. stop waits until the file is complete.
 */
public class RecMicToMp3 {
	private final String mFilePath;
	private final int mSampleRate;
	/**
	 * This is volatile so the worker thread's loop sees the false written by stop.
	 */
	private volatile boolean mIsRecording = false;
	private Thread mThread;

	public RecMicToMp3(String filePath, int sampleRate) {
		mFilePath = filePath;
		mSampleRate = sampleRate;
	}

	public void start() {
		mIsRecording = true;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					record();
				} catch (Exception e) {
					// Failures in record are only printed, so stop still returns normally once the
					// thread has ended.
					e.printStackTrace();
				}
			}
		});
		mThread.start();
	}

	public void stop() {
		mIsRecording = false;
		try {
			if (mThread != null) {
				// The join blocks until record has flushed the encoder and closed the file. If
				// start was never called, stop returns at once.
				mThread.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void record() throws Exception {
		int minBufferSize = AudioRecord.getMinBufferSize(mSampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2);
		try {
		// Holds 100 ms of audio; at 44100 Hz that is 4410 samples.
		short[] buffer = new short[mSampleRate / 10];
		int[] pcm = new int[buffer.length];
		// LAME's worst case for one buffer: 1.25 bytes a sample plus 7200
		byte[] mp3buf = new byte[(int) (1.25 * buffer.length) + 7200];

		// The encoder's modules are wired by hand, as de.sciss.jump3r.lowlevel.LameEncoder does,
		// because that class needs javax.sound, which Android lacks.
		Lame lame = new Lame();
		GainAnalysis ga = new GainAnalysis();
		BitStream bs = new BitStream();
		Presets p = new Presets();
		QuantizePVT qupvt = new QuantizePVT();
		Quantize qu = new Quantize();
		VBRTag vbr = new VBRTag();
		Version ver = new Version();
		ID3Tag id3 = new ID3Tag();
		Reservoir rv = new Reservoir();
		Takehiro tak = new Takehiro();
		MPGLib mpg = new MPGLib();
		Interface intf = new Interface();
		Common common = new Common();
		lame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
		bs.setModules(ga, mpg, ver, vbr);
		id3.setModules(bs, ver);
		p.setModules(lame);
		qu.setModules(bs, rv, qupvt, tak);
		qupvt.setModules(tak, rv, lame.enc.psy);
		rv.setModules(bs);
		tak.setModules(qupvt);
		vbr.setModules(lame, bs, ver);
		mpg.setModules(intf, common);
		intf.setModules(vbr, common);

		LameGlobalFlags gfp = lame.lame_init();
		gfp.num_channels = 1;
		gfp.in_samplerate = mSampleRate;
		gfp.out_samplerate = mSampleRate;
		gfp.brate = 32;
		id3.id3tag_init(gfp);
		gfp.write_id3tag_automatic = false;
		// This must come after every gfp field is set, because it derives the encoder's internal
		// state from them.
		lame.lame_init_params(gfp);

		FileOutputStream out = new FileOutputStream(mFilePath);
		try {
		audioRecord.startRecording();
		// The flag is checked once per buffer, so the thread can keep running for up to one read
		// and encode after stop is called.
		while (mIsRecording) {
			int read = audioRecord.read(buffer, 0, buffer.length);
			// Zero or a negative error code from read is skipped, so no bytes reach the encoder.
			if (read > 0) {
				for (int i = 0; i < read; i++) {
					// The shift scales a 16-bit sample to the full int range; for example, 1
					// becomes 65536. The same array is passed as both channels because the input
					// is mono.
					pcm[i] = buffer[i] << 16;
				}
				int encoded = lame.lame_encode_buffer_int(gfp, pcm, pcm, read, mp3buf, 0, mp3buf.length);
				out.write(mp3buf, 0, encoded);
			}
		}
		audioRecord.stop();

		// The flush writes out frames still buffered inside LAME, so it must come after the loop
		// and before the stream is closed.
		int flushed = lame.lame_encode_flush(gfp, mp3buf, 0, mp3buf.length);
		out.write(mp3buf, 0, flushed);
		lame.lame_close(gfp);
		} finally {
			out.close();
		}
		} finally {
			// The outer finally releases the recorder even when opening the output file throws.
			audioRecord.release();
		}
	}
}
