/*
 * These tests drive an interview the way a user would. They go from the home menu through Login
 * and RespondentDetails into a chain of FormActivity pages, with detours into NewSECActivity and
 * TomSpont, and end at Thanks. Each page is a new activity instance, so every helper that moves on
 * returns the activity it lands on, and callers must keep using that returned instance. Answers
 * are checked in the data XML through value(), which reads the row of the current
 * ClsDeclaration.respId. FormTypesTest reuses startInterview, choose, nextPage, question and
 * value.
 */
package org.pridefen.bicapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@RunWith(RobolectricTestRunner.class)
public class FormActivityTest {

	/**
	 * ClsFunction keeps its recorders in static state, so both the whole-interview and the
	 * question-wise recorder are stopped after every test.
	 */
	@After
	public void stopRecorder() {
		ClsFunction.StopRecording();
		ClsFunction.StopRecordingQuestionWise();
	}

	/** The respondent details' interview language buttons. */
	static final int ENGLISH = 7, HINDI = 8;

	/**
	 * Defaults to the English language button. FormTypesTest reaches its pages through this
	 * overload.
	 */
	static FormActivity startInterview() throws Exception {
		return startInterview(ENGLISH);
	}

	/** Home screen, Login and the respondent's details in the given language, up to the first page. */
	static FormActivity startInterview(int language) throws Exception {
		// The loop finds "Start Survey" by its position in menuList and clicks the list row at
		// that position, passing the position as the id. It does not break, so if several entries
		// matched, each one would be clicked.
		SplashNew home = TestProject.start();
		ListView menu = (ListView) home.findViewById(R.id.lstHomeMenu);
		for (int i = 0; i < home.menuList.size(); i++)
			if (home.menuList.get(i).getContentText().equals("Start Survey"))
				menu.performItemClick(null, i, i);
		return interview(TestProject.next(home, Login.class), language);
	}

	/** Login and the respondent's details in the given language, up to the first page. */
	static FormActivity interview(Login login, int language) {
		((EditText) login.findViewById(R.id.editTLName)).setText("Ravi");
		((EditText) login.findViewById(R.id.editTLCode)).setText("12345");
		((EditText) login.findViewById(R.id.editIntName)).setText("Meena");
		((EditText) login.findViewById(R.id.editIntCode)).setText("54321");
		// TestProject.next returns the started activity of the given class, which is why each step
		// hands over the new screen rather than the old one.
		login.findViewById(R.id.btnNext1).performClick();
		// The detail fields are addressed by their numeric view ids (2, 4, 5, 10). The language id
		// 7 or 8 is clicked before 14, which is the click that leads on to the form.
		RespondentDetails details = TestProject.next(login, RespondentDetails.class);
		((EditText) details.findViewById(2)).setText("Asha");
		((EditText) details.findViewById(4)).setText("9876543210");
		((CheckBox) details.findViewById(5)).setChecked(true);
		((Spinner) details.findViewById(10)).setSelection(2);
		details.findViewById(language).performClick();
		details.findViewById(14).performClick();
		return TestProject.next(details, FormActivity.class);
	}

	/** The first view of the page of the given type: an option grid, or a rating or drag layout. */
	static <T extends View> T control(Activity form, Class<T> cls) {
		// Only direct children of relFormParent are searched, and the first child of the requested
		// class wins. When the page has no such child the result is null, and callers then fail
		// with a NullPointerException.
		ViewGroup page = (ViewGroup) form.findViewById(R.id.relFormParent);
		for (int i = 0; i < page.getChildCount(); i++)
			if (cls.isInstance(page.getChildAt(i)))
				return cls.cast(page.getChildAt(i));
		return null;
	}

	static String question(Activity form) {
		// The question is the TextView tagged "ques" anywhere under relFormParent.
		return ((TextView) form.findViewById(R.id.relFormParent).findViewWithTag("ques")).getText().toString();
	}

	static void choose(Activity form, int... options) {
		// Options are 0-based child positions of the first GridView on the page, clicked in the
		// order given, so choose(form, 1) ticks the second option.
		GridView grid = control(form, GridView.class);
		for (int option : options)
			grid.getChildAt(option).performClick();
	}

	/**
	 * Idling the main looper lets the work posted by the button's click run before the test reads
	 * its effects.
	 */
	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * If Next stays on the same page, as with an invalid answer, TestProject.next finds no
	 * FormActivity to return.
	 */
	static FormActivity nextPage(FormActivity form) {
		form.findViewById(R.id.btnFormNext).performClick();
		return TestProject.next(form, FormActivity.class);
	}

	/**
	 * The data file is parsed again on every call, so the value reflects the latest save. The text
	 * is taken from the first element with the tag inside the row whose id is "BICAPI_" plus
	 * respId. If that tag is missing, item(0) is null and the call throws.
	 */
	static String value(String tag) throws Exception {
		Element row = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(ClsDeclaration.DTXMLFile))
				.getElementById("BICAPI_" + ClsDeclaration.respId);
		return row.getElementsByTagName(tag).item(0).getTextContent();
	}

	/**
	 * Native graphics mode is used so the pages are laid out and drawn with real sizes while every
	 * question type of the main path is answered.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void wholeInterviewFromHomeToThanksSavesTheAnswersAndRecordings() throws Exception {
		FormActivity form = startInterview();
		assertEquals("What is your age?", question(form));
		// Option index 1 is saved as Q1 "2", as checked at the end: stored codes are the index
		// plus one.
		choose(form, 1);
		form = nextPage(form);

		// Ticking index 3 opens an others-specify dialog. Its text, "Tetley", is saved under
		// MQ20_04_otherspecify1, while the unticked index 2 leaves MQ20_03 at "0".
		choose(form, 0, 1, 3);
		AlertDialog others = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(others).getView()).setText("Tetley");
		press(others, DialogInterface.BUTTON_POSITIVE);
		form = nextPage(form);

		// The third page hands over to NewSECActivity, and its Next returns to a fresh
		// FormActivity.
		NewSECActivity sec = NewSECActivityTest.grid(form, 4, 6);
		sec.findViewById(R.id.btnSecNext).performClick();
		form = TestProject.next(sec, FormActivity.class);

		assertEquals("Which brand do you buy most often?", question(form));
		choose(form, 2);
		form = nextPage(form);
		form = nextPage(form); // the brands bought come tried
		choose(form, 0);
		form = nextPage(form);
		// Two consecutive pages, one per brand, are each answered with option index 2.
		for (int brand = 0; brand < 2; brand++) {
			choose(form, 2);
			form = nextPage(form);
		}

		// The rating page is the first RelativeLayout child. Its cells are found by tags written
		// as two numbers joined by an underscore.
		RelativeLayout rating = control(form, RelativeLayout.class);
		rating.findViewWithTag("1_3").performClick();
		rating.findViewWithTag("2_1").performClick();
		form = nextPage(form);

		// This page's grid offers exactly two options, and it is passed without an answer.
		assertEquals(2, control(form, GridView.class).getAdapter().getCount());
		form = nextPage(form);
		assertEquals("Drag each brand into the box that says what you think of it.", question(form));
		form = nextPage(form);
		form = nextPage(form);

		form.findViewById(R.id.btnFormNext).performClick();
		TomSpont tom = TestProject.next(form, TomSpont.class);
		((Spinner) tom.findViewById(R.id.spinMQ2aTOM)).setSelection(1);
		// Each spinner selection is followed by idling, so its selection listener runs before the
		// next spinner is set.
		ShadowLooper.idleMainLooper();
		((Spinner) tom.findViewById(R.id.spinMQ2aSpont1)).setSelection(3);
		ShadowLooper.idleMainLooper();
		tom.findViewById(R.id.btnNextMQ2a).performClick();
		form = TestProject.next(tom, FormActivity.class);

		assertEquals("Thank you for your time. Press Next to finish the interview.", question(form));
		form.findViewById(R.id.btnFormNext).performClick();
		TestProject.next(form, Thanks.class);

		assertEquals("2", value("Q1"));
		assertEquals("1", value("MQ20_01"));
		assertEquals("1", value("MQ20_02"));
		assertEquals("0", value("MQ20_03"));
		assertEquals("1", value("MQ20_04"));
		assertEquals("Tetley", value("MQ20_04_otherspecify1"));
		assertEquals("0", value("MQ20_99"));
		assertEquals("03", value("Q3"));
		assertEquals("0102", value("R1"));
		assertEquals("3", value("R3_02"));
		assertEquals("3", value("Q4_01"));
		assertEquals("1", value("Q4_02"));
		assertEquals("0103", value("Q8"));
		assertEquals("1", value("Successful"));
		assertTrue(value("End_Time").length() > 0);
		// The interview took no simulated time, so LOI is saved as "0".
		assertEquals("0", value("LOI"));
		RecordingTest.assertLeftForUpload();
	}

	/**
	 * Q1 index 1 and the first answer on the next page lead on to a page whose answer is saved as
	 * Q1Ziv_edu "01" when Previous is pressed. Back on the earlier page, index 0 is clicked again,
	 * which leaves MQ20_01 at "0", and index 4 is added. The jump then lands on the drag page, and
	 * the skipped Q1Ziv_edu is emptied.
	 */
	@Test
	public void gotoSkipsToItsPageAndCleansTheSkippedAnswers() throws Exception {
		FormActivity form = startInterview();
		choose(form, 1);
		form = nextPage(form);
		choose(form, 0);
		form = nextPage(form);
		choose(form, 0);
		form.findViewById(R.id.btnFormPrevious).performClick();
		form = TestProject.next(form, FormActivity.class);
		assertEquals("01", value("Q1Ziv_edu"));

		choose(form, 0, 4);
		form = nextPage(form);

		assertEquals("Drag each brand into the box that says what you think of it.", question(form));
		assertEquals("1", value("MQ20_99"));
		assertEquals("0", value("MQ20_01"));
		assertEquals("", value("Q1Ziv_edu"));
	}

	@Test
	public void probeBrandAlreadyChosenAsTopOfMindIsRefused() throws Exception {
		FormActivity form = startInterview();
		choose(form, 1);
		form = nextPage(form);
		// Choosing index 4 here is the only brand answer, and it leads to TomSpont after four more
		// Next presses.
		choose(form, 4);
		form = nextPage(form);
		form = nextPage(form);
		form = nextPage(form);
		form.findViewById(R.id.btnFormNext).performClick();
		TomSpont tom = TestProject.next(form, TomSpont.class);
		((Spinner) tom.findViewById(R.id.spinMQ2aTOM)).setSelection(1);
		ShadowLooper.idleMainLooper();
		// The probe spinner is set to the same position as the top-of-mind spinner. Pressing OK on
		// the refusal puts the probe back at position 0.
		Spinner probe = (Spinner) tom.findViewById(R.id.spinMQ2aSpont1);
		probe.setSelection(1);
		ShadowLooper.idleMainLooper();

		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Brand already selected ", shadowOf(refused).getMessage().toString());
		press(refused, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, probe.getSelectedItemPosition());
	}

	@Test
	public void previousReturnsToThePageBeforeWithItsAnswer() throws Exception {
		FormActivity form = startInterview();
		choose(form, 2);
		form = nextPage(form);
		form.findViewById(R.id.btnFormPrevious).performClick();
		form = TestProject.next(form, FormActivity.class);

		assertEquals("What is your age?", question(form));
		// The answer is read from the rdCheck radio button inside grid child 2, the option chosen
		// before leaving the page.
		RadioButton answer = (RadioButton) control(form, GridView.class).getChildAt(2).findViewById(R.id.rdCheck);
		assertTrue(answer.isChecked());
		// On the first page Previous is hidden, not just disabled.
		assertEquals(View.INVISIBLE, form.findViewById(R.id.btnFormPrevious).getVisibility());
	}

	@Test
	public void nextWithNothingSelectedShowsTheSelectionMessageAndStays() throws Exception {
		FormActivity form = startInterview();
		form.findViewById(R.id.btnFormNext).performClick();

		assertEquals("Please select/enter proper option to proceed",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// No new activity was started and the form is not finishing, so the page stays put.
		assertNull(shadowOf(form).getNextStartedActivity());
		assertFalse(form.isFinishing());
	}

	@Test
	public void terminateCodeEndsTheInterviewUnsuccessful() throws Exception {
		FormActivity form = startInterview();
		// Option index 0 on the first page triggers a confirmation dialog. Accepting it skips the
		// remaining pages and goes straight to Thanks with Successful "0".
		choose(form, 0);
		form.findViewById(R.id.btnFormNext).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		TestProject.next(form, Thanks.class);

		assertEquals("1", value("Q1"));
		assertEquals("0", value("Successful"));
		assertEquals("UnSuccessful", value("Successful_Text"));
	}

	@Test
	public void liveStatusNotYetUploadedKeepsTheEarlierRespondentsEntry() throws Exception {
		// With no active network the live status cannot be uploaded, so it stays in
		// BICAPI_LiveStatus.xml on the device.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		FormActivity form = startInterview();
		String first = ClsDeclaration.respId;
		choose(form, 0);
		form.findViewById(R.id.btnFormNext).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		Thanks thanks = TestProject.next(form, Thanks.class);
		// Thanks' Next leads back to Login, so the second respondent starts without going through
		// the home screen.
		thanks.findViewById(R.id.btnNext).performClick();

		form = interview(TestProject.next(thanks, Login.class), ENGLISH);
		choose(form, 0);
		form.findViewById(R.id.btnFormNext).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		TestProject.next(form, Thanks.class);

		NodeList ids = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(ClsDeclaration.projectDirectory + "BICAPI_LiveStatus.xml")).getElementsByTagName("Respondent_Id");
		List<String> held = new ArrayList<>();
		for (int i = 0; i < ids.getLength(); i++)
			held.add(ids.item(i).getTextContent());
		assertNotEquals(first, ClsDeclaration.respId);
		// The held ids are used as the failure message. Both respondents must be listed, which
		// shows that the second entry did not replace the first.
		assertTrue(held.toString(), held.contains(first) && held.contains(ClsDeclaration.respId));
	}
}
