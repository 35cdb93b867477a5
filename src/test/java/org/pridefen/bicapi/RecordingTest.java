/*
 * Checks the files an interview leaves on disk. They are looked up under root/centre/respondent
 * folders by a name made of the project, a 14-digit time, the respondent id and a suffix. The
 * tests press Q1's record control, terminate one interview and start another, and follow the video
 * page to RecorderService, whose MediaRecorder is read by reflection. assertLeftForUpload is the
 * shared check of a finished interview's files. Both recorders are stopped after each test so none
 * keeps running into the next.
 */
package org.pridefen.bicapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.widget.GridView;
import android.widget.ImageButton;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

/**
 * Sample questionnaire: Q1 records question-wise and has its own record control, a Next from MQ20
 * takes the QC screenshot, the household items page records QC video, Q3 records question-wise; the whole
 * interview is always recorded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordingTest {

	@After
	public void stopRecorders() {
		ClsFunction.StopRecording();
		ClsFunction.StopRecordingQuestionWise();
	}

	private static File folder(String root) {
		// Reads the current centre and respondent id when called, so after a new interview it
		// points at that interview's folder.
		return new File(root + "/" + ClsDeclaration.gcentreName + "/" + ClsDeclaration.respId);
	}

	/** The file of the folder whose name ends so, after the name's project, time and respondent parts. */
	private static File file(File folder, String end) {
		// Matches names of the form project_time_respondent_ followed by end, where end is itself
		// a regex; listFiles returns null for a missing folder.
		String start = ClsDeclaration.projectName + "_\\d{14}_" + ClsDeclaration.respId + "_";
		for (File f : folder.listFiles())
			if (f.getName().matches(start + end))
				return f;
		throw new AssertionError(end + " not in " + Arrays.toString(folder.list()));
	}

	/** An MPEG audio frame header at the start and seconds of audio. */
	private static void assertMp3(File mp3) throws Exception {
		byte[] b = Files.readAllBytes(mp3.toPath());
		// 0xFF plus the top three bits of the second byte form the 11-bit frame sync; requiring
		// over 4000 bytes rules out a header-only file.
		assertEquals(0xFF, b[0] & 0xFF);
		assertEquals(0xE0, b[1] & 0xE0);
		assertTrue(b.length > 4000);
	}

	private static String details(String status) {
		return ClsDeclaration.uniqRespId + "_Asha_Meena_" + ClsDeclaration.langCodeSel + "_" + status + ".txt";
	}

	/** After a whole interview: its recordings, QC screenshot and status where the uploads look. */
	static void assertLeftForUpload() throws Exception {
		File rec = folder(ClsDeclaration.recordingPath);
		assertMp3(file(rec, "DEL_Full_1\\.mp3"));
		assertMp3(file(rec, "DEL_Q1_1\\.mp3"));
		assertMp3(file(rec, "DEL_Q3_1\\.mp3"));
		assertTrue(new File(rec, details("1")).exists());
		// Exactly four files: the full, Q1 and Q3 recordings and the status file.
		assertEquals(4, rec.list().length);
		byte[] jpeg = Files.readAllBytes(file(folder(ClsDeclaration.ScreenShotDirectory), "DEL_MQ20_1\\.abc").toPath());
		// The screenshot must start with the JPEG marker bytes FF D8 FF, whatever its extension.
		assertEquals(0xFFD8FF, (jpeg[0] & 0xFF) << 16 | (jpeg[1] & 0xFF) << 8 | jpeg[2] & 0xFF);
	}

	@Test
	public void recordControlMakesTheFormsFileAndSavesItsName() throws Exception {
		FormActivity form = FormActivityTest.startInterview();
		ImageButton record = FormActivityTest.control(form, ImageButton.class);
		record.performClick();
		Thread.sleep(300);
		record.performClick();

		// Column 1 of arrRecord's first row holds the record control's file path; going to the
		// next page and back must leave it pointing at the same file.
		File mp3 = new File(ClsAudioRecording.arrRecord[0][1]);
		assertMp3(mp3);
		FormActivityTest.choose(form, 1);
		form = FormActivityTest.nextPage(form);
		form.findViewById(R.id.btnFormPrevious).performClick();
		form = TestProject.next(form, FormActivity.class);
		assertEquals(mp3.getPath(), new File(ClsAudioRecording.arrRecord[0][1]).getPath());
	}

	@Test
	public void terminatedInterviewKeepsStatusZeroAndTheNextInterviewRecordsItsOwn() throws Exception {
		FormActivity form = FormActivityTest.startInterview();
		GridView grid = FormActivityTest.control(form, GridView.class);
		// Option 0 on Q1 ends the interview after a confirmation.
		grid.getChildAt(0).performClick();
		form.findViewById(R.id.btnFormNext).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Thanks thanks = TestProject.next(form, Thanks.class);
		File first = folder(ClsDeclaration.recordingPath);
		// A terminated interview's status file ends in _0.
		assertTrue(new File(first, details("0")).exists());

		thanks.findViewById(R.id.btnNext).performClick();
		FormActivityTest.interview(TestProject.next(thanks, Login.class), FormActivityTest.ENGLISH);
		// Stopping the full recording writes the second interview's mp3 before it is checked.
		ClsFunction.StopRecording();
		File second = folder(ClsDeclaration.recordingPath);
		// The new respondent id gives a different folder.
		assertNotEquals(first, second);
		assertMp3(file(second, "DEL_Full_1\\.mp3"));
	}

	@Test
	public void videoPageRecordsFromTheCameraUntilTheInterviewEnds() throws Exception {
		FormActivity form = NewSECActivityTest.itemsPage(FormActivityTest.ENGLISH);
		Intent start;
		// Drains started services until RecorderService turns up; if none was started, the loop
		// ends in a NullPointerException.
		do
			start = shadowOf(form).getNextStartedService();
		while (!start.getComponent().getClassName().equals(RecorderService.class.getName()));
		// The service is created and started by hand from that same intent, with flags 0 and start
		// id 1.
		ServiceController<RecorderService> video = Robolectric.buildService(RecorderService.class, start).create().startCommand(0, 1);
		// mediaRecorder is a RecorderService field read by reflection, so renaming that field
		// breaks this test.
		ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(video.get(), "mediaRecorder"));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		assertEquals(MediaRecorder.VideoSource.DEFAULT, recorder.getVideoSource());
		File mp4 = new File(recorder.getOutputPath());
		assertEquals(folder(ClsDeclaration.VideoDirectory), mp4.getParentFile());
		assertTrue(mp4.getParentFile().isDirectory());
		// The video lands in the respondent's folder under VideoDirectory, named with the Q2x
		// suffix.
		assertTrue(mp4.getName().matches(ClsDeclaration.projectName + "_\\d{14}_" + ClsDeclaration.respId + "_Q2x\\.mp4"));

		form.findViewById(R.id.btnFormExitN).performClick();
		Thanks thanks = TestProject.next(form, Thanks.class);
		// Exit leads to Thanks, which stops RecorderService; destroying the service must then
		// release the recorder.
		assertEquals(RecorderService.class.getName(), shadowOf(thanks).getNextStoppedService().getComponent().getClassName());
		video.destroy();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
	}
}
