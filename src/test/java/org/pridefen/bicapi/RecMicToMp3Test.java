/*
 * Records briefly at 8000 Hz, then walks the output frame by frame to check it is nothing but
 * whole MPEG Layer III frames.
 */
package org.pridefen.bicapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecMicToMp3Test {

	@Test
	public void startStopAndStopAgainLeaveAnMp3OfWholeFrames() throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "rec.mp3");
		RecMicToMp3 recorder = new RecMicToMp3(file.getPath(), 8000);
		recorder.start();
		Thread.sleep(300);
		recorder.stop();
		// A second stop must neither throw nor damage the file.
		recorder.stop();

		byte[] mp3 = Files.readAllBytes(file.toPath());
		int[] kbps = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };
		int pos = 0;
		int frames = 0;
		while (pos < mp3.length) {
			// sync word and MPEG 2.5 Layer III, then 8000 Hz
			assertEquals(0xFF, mp3[pos] & 0xFF);
			assertEquals(0xE2, mp3[pos + 1] & 0xFE);
			assertEquals(0x08, mp3[pos + 2] & 0x0C);
			// Frame bytes are 72 × bitrate × 1000 / 8000 plus the padding bit, so 32 kbps gives
			// 288.
			int length = 72 * kbps[(mp3[pos + 2] >> 4) & 0x0F] * 1000 / 8000 + ((mp3[pos + 2] >> 1) & 1);
			assertTrue(length > 0);
			pos += length;
			frames++;
		}
		// Ending exactly on the file length means no partial frame is left.
		assertEquals(mp3.length, pos);
		assertTrue(frames > 1);
	}
}
