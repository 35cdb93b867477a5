package org.pridefen.bicapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Sample questionnaire: Q1 records question-wise and has its own record control, a Next from MQ20
 * takes the QC screenshot, Q3 records question-wise; the whole interview is always recorded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordingTest {

	@After
	public void stopRecorders() {
		ClsFunction.StopRecording();
		ClsFunction.StopRecordingQuestionWise();
	}

	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** Login and the respondent's details, up to the first page. */
	private static FormActivity interview(Login login) {
		((EditText) login.findViewById(R.id.editTLName)).setText("Ravi");
		((EditText) login.findViewById(R.id.editTLCode)).setText("12345");
		((EditText) login.findViewById(R.id.editIntName)).setText("Meena");
		((EditText) login.findViewById(R.id.editIntCode)).setText("54321");
		login.findViewById(R.id.btnNext1).performClick();
		RespondentDetails details = next(login, RespondentDetails.class);
		((EditText) details.findViewById(2)).setText("Asha");
		((EditText) details.findViewById(4)).setText("9876543210");
		((CheckBox) details.findViewById(5)).setChecked(true);
		((Spinner) details.findViewById(10)).setSelection(2);
		details.findViewById(7).performClick();
		details.findViewById(14).performClick();
		return next(details, FormActivity.class);
	}

	private static FormActivity startInterview() throws Exception {
		SplashNew home = TestProject.start();
		ListView menu = (ListView) home.findViewById(R.id.lstHomeMenu);
		for (int i = 0; i < home.menuList.size(); i++)
			if (home.menuList.get(i).getContentText().equals("Start Survey"))
				menu.performItemClick(null, i, i);
		return interview(next(home, Login.class));
	}

	private static <T> T control(Activity form, Class<T> cls) {
		ViewGroup page = (ViewGroup) form.findViewById(R.id.relFormParent);
		for (int i = 0; i < page.getChildCount(); i++)
			if (cls.isInstance(page.getChildAt(i)))
				return cls.cast(page.getChildAt(i));
		return null;
	}

	private static FormActivity nextPage(FormActivity form, int... options) {
		GridView grid = control(form, GridView.class);
		for (int option : options)
			grid.getChildAt(option).performClick();
		form.findViewById(R.id.btnFormNext).performClick();
		return next(form, FormActivity.class);
	}

	private static File folder(String root) {
		return new File(root + "/" + ClsDeclaration.gcentreName + "/" + ClsDeclaration.respId);
	}

	/** The file of the folder whose name ends so, after the name's project, time and respondent parts. */
	private static File file(File folder, String end) {
		String start = ClsDeclaration.projectName + "_\\d{14}_" + ClsDeclaration.respId + "_";
		for (File f : folder.listFiles())
			if (f.getName().matches(start + end))
				return f;
		throw new AssertionError(end + " not in " + Arrays.toString(folder.list()));
	}

	/** An MPEG audio frame header at the start and seconds of audio. */
	private static void assertMp3(File mp3) throws Exception {
		byte[] b = Files.readAllBytes(mp3.toPath());
		assertEquals(0xFF, b[0] & 0xFF);
		assertEquals(0xE0, b[1] & 0xE0);
		assertTrue(b.length > 4000);
	}

	private static String details(String status) {
		return ClsDeclaration.uniqRespId + "_Asha_Meena_" + ClsDeclaration.langCodeSel + "_" + status + ".txt";
	}

	@Test
	public void interviewLeavesItsRecordingsScreenshotAndStatusWhereTheUploadsLook() throws Exception {
		// Q1, MQ20 (screenshot), Q3, the rating, Q5, Q6, Q7, the custom Q8 and Q9
		FormActivity form = startInterview();
		form = nextPage(form, 1);
		form = nextPage(form, 0);
		form = nextPage(form, 2);
		RelativeLayout rating = control(form, RelativeLayout.class);
		rating.findViewWithTag("1_3").performClick();
		rating.findViewWithTag("2_1").performClick();
		form = nextPage(nextPage(nextPage(nextPage(form))));
		TomSpont tom = next(form, TomSpont.class);
		((Spinner) tom.findViewById(R.id.spinMQ2aTOM)).setSelection(1);
		ShadowLooper.idleMainLooper();
		((Spinner) tom.findViewById(R.id.spinMQ2aSpont1)).setSelection(3);
		ShadowLooper.idleMainLooper();
		tom.findViewById(R.id.btnNextMQ2a).performClick();
		form = next(tom, FormActivity.class);
		form.findViewById(R.id.btnFormNext).performClick();
		next(form, Thanks.class);

		File rec = folder(ClsDeclaration.recordingPath);
		assertMp3(file(rec, "DEL_Full_1\\.mp3"));
		assertMp3(file(rec, "DEL_Q1_1\\.mp3"));
		assertMp3(file(rec, "DEL_Q3_1\\.mp3"));
		assertTrue(new File(rec, details("1")).exists());
		assertEquals(4, rec.list().length);
		byte[] jpeg = Files.readAllBytes(file(folder(ClsDeclaration.ScreenShotDirectory), "DEL_MQ20_1\\.abc").toPath());
		assertEquals(0xFFD8FF, (jpeg[0] & 0xFF) << 16 | (jpeg[1] & 0xFF) << 8 | jpeg[2] & 0xFF);
	}

	@Test
	public void recordControlMakesTheFormsFileAndSavesItsName() throws Exception {
		FormActivity form = startInterview();
		ImageButton record = control(form, ImageButton.class);
		record.performClick();
		Thread.sleep(300);
		record.performClick();

		File mp3 = new File(ClsAudioRecording.arrRecord[0][1]);
		assertMp3(mp3);
		form = nextPage(form, 1);
		form.findViewById(R.id.btnFormPrevious).performClick();
		form = next(form, FormActivity.class);
		assertEquals(mp3.getPath(), new File(ClsAudioRecording.arrRecord[0][1]).getPath());
	}

	@Test
	public void terminatedInterviewKeepsStatusZeroAndTheNextInterviewRecordsItsOwn() throws Exception {
		FormActivity form = startInterview();
		GridView grid = control(form, GridView.class);
		grid.getChildAt(0).performClick();
		form.findViewById(R.id.btnFormNext).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Thanks thanks = next(form, Thanks.class);
		File first = folder(ClsDeclaration.recordingPath);
		assertTrue(new File(first, details("0")).exists());

		thanks.findViewById(R.id.btnNext).performClick();
		interview(next(thanks, Login.class));
		ClsFunction.StopRecording();
		File second = folder(ClsDeclaration.recordingPath);
		assertNotEquals(first, second);
		assertMp3(file(second, "DEL_Full_1\\.mp3"));
	}
}
