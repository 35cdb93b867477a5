/*
 * Robolectric tests that walk from the home screen's "Start Survey" entry through Login to the
 * respondent details screen, then check what reaches the day's data file and the reference file.
 * openLogin, fillLogin and newInterview bring each test to a fresh details screen. row and value
 * read the saved XML row back by respondent id. The edit tests first save a respondent the same
 * way, then reopen it through Login's Edit, a spinner choice and a confirmation dialog. Details
 * controls are found by their row numbers, and the photo tests register a content provider under
 * the media store authority before pressing the photo button.
 */
package org.pridefen.bicapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/** Home screen, "Start Survey", and the Login it starts. */
	private static Login openLogin() throws Exception {
		// Clicks every menu row whose text is exactly "Start Survey"; that click starts Login,
		// whose intent is picked up below.
		SplashNew home = TestProject.start();
		for (int i = 0; i < home.menuList.size(); i++)
			if (home.menuList.get(i).getContentText().equals("Start Survey"))
				((ListView) home.findViewById(R.id.lstHomeMenu)).performItemClick(null, i, i);
		// Builds Login from the very intent the home screen started, so Login gets that intent's
		// extras; setup() runs it through create, start and resume before any field is filled.
		return Robolectric.buildActivity(Login.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/**
	 * Takes the next started activity off the shadow's queue and fails unless it targets cls, so
	 * two calls in a row check two successive starts.
	 */
	private static Intent started(Activity from, Class<?> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Only the team leader name varies, which lets a test pass a blank name to reach the name
	 * check.
	 */
	private static void fillLogin(Login login, String tlName) {
		((EditText) login.findViewById(R.id.editTLName)).setText(tlName);
		((EditText) login.findViewById(R.id.editTLCode)).setText("12345");
		((EditText) login.findViewById(R.id.editIntName)).setText("Meena");
		((EditText) login.findViewById(R.id.editIntCode)).setText("54321");
	}

	/** Fills the controls BICAPI_N.lib builds (ids are their rows) except the language. */
	private static void fillDetails(RespondentDetails details) {
		((EditText) details.findViewById(2)).setText("Asha");
		((EditText) details.findViewById(4)).setText("9876543210");
		((CheckBox) details.findViewById(5)).setChecked(true);
		((Spinner) details.findViewById(10)).setSelection(2);
	}

	private static Element row(String respId) throws Exception {
		// The file name carries today's date as yyyyMMdd, taken when this is called, so the row
		// must be read on the same day it was written.
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		File data = new File(ClsDeclaration.projectDirectory + "/Data/Delhi/BICAPI_" + day + "_101_DEL.xml");
		// getElementById only finds an element whose attribute is typed as an ID in the parsed
		// file; a missing row gives null, and the value calls then fail.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(data).getElementById("BICAPI_" + respId);
	}

	private static String value(Element row, String tag) {
		// Reads the first element with that tag; a missing tag makes item(0) null, and the test
		// stops with a NullPointerException.
		return row.getElementsByTagName(tag).item(0).getTextContent();
	}

	private static RespondentDetails newInterview() throws Exception {
		Login login = openLogin();
		fillLogin(login, "Ravi");
		// With valid fields, Next leads straight to the details screen, with no dialog in between.
		login.findViewById(R.id.btnNext1).performClick();
		return TestProject.next(login, RespondentDetails.class);
	}

	@Test
	public void newInterviewSavesTheRowAndOpensTheForm() throws Exception {
		RespondentDetails details = newInterview();
		String respId = details.respId;
		// A new id is "10101" followed by exactly three digits.
		assertTrue(respId.matches("10101\\d{3}"));
		fillDetails(details);
		// Row 7 picks the language, which the asserts below read back as English, code "01". Row
		// 14 submits and must start FormActivity.
		details.findViewById(7).performClick();
		details.findViewById(14).performClick();
		started(details, FormActivity.class);

		Element row = row(respId);
		BufferedReader tags = new BufferedReader(new InputStreamReader(
				details.getAssets().open(ClsDeclaration.interviewDetails), "UTF-8"));
		// The asset's first two lines are skipped. Every later line names a field in its second
		// tab-separated column, and that field must occur exactly once in the saved row.
		tags.readLine();
		tags.readLine();
		for (String line; (line = tags.readLine()) != null;)
			assertEquals(line, 1, row.getElementsByTagName(line.split("\t")[1]).getLength());
		assertEquals("Ravi", value(row, "Tl_Name"));
		assertEquals("54321", value(row, "Interviewer_Code"));
		assertEquals("Asha", value(row, "Respondent_name"));
		assertEquals("9876543210", value(row, "Mobile_No"));
		assertEquals("English", value(row, "Language"));
		assertEquals("01", value(row, "Language_Code"));
		// Spinner position 2 is saved as "2".
		assertEquals("2", value(row, "Occupation"));
		// The IMEINo field is present but saved empty.
		assertEquals("", value(row, "IMEINo"));
		String ref = new String(java.nio.file.Files.readAllBytes(new File(
				ClsDeclaration.projectDirectory + "/BICAPIRespRef_2018.xml").toPath()));
		// The reference file must list the new respondent in a Respondent_Id element.
		assertTrue(ref.contains("<Respondent_Id>" + respId + "</Respondent_Id>"));
	}

	/** The device's media scanner, which Android asks to turn the camera's file:// output into its own Uri. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** The camera, with the device's media scanner, answering the photo button with a small picture. */
	private static File takePhoto(RespondentDetails details) throws Exception {
		// Registered before the click, so any media store call made while the photo button is
		// handled reaches MediaScanner.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		details.findViewById(R.id.imgPhotoCapture).performClick();
		// The camera is launched for a result, so its intent comes from the for-result queue;
		// EXTRA_OUTPUT names the file the screen expects the picture in.
		Intent camera = shadowOf(details).getNextStartedActivityForResult().intent;
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream out = new FileOutputStream(photo);
		// A 4 by 4 JPEG is enough to put a real, decodable image at that path.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
		// The result carries no data Intent, so the screen has to find the picture through the
		// output file it chose.
		shadowOf(details).receiveResult(camera, Activity.RESULT_OK, null);
		return photo;
	}

	@Test
	public void cameraPhotoIsShownAndSavedWithTheDetails() throws Exception {
		RespondentDetails details = newInterview();
		fillDetails(details);
		details.findViewById(7).performClick();
		File photo = takePhoto(details);
		details.findViewById(14).performClick();

		started(details, FormActivity.class);
		// Respondent_Photo stores only the photo file's name, not its path.
		assertEquals(photo.getName(), value(row(details.respId), "Respondent_Photo"));
	}

	/** Login's Edit with the respondent chosen; Next and its confirmation are left to the caller. */
	private static Login editLogin(String respId) throws Exception {
		Login login = openLogin();
		login.findViewById(R.id.btnEditData).performClick();
		Spinner ids = (Spinner) login.findViewById(R.id.spRespId);
		// Selects each position whose item equals respId; if none matches, the spinner keeps its
		// default.
		for (int i = 0; i < ids.getCount(); i++)
			if (ids.getItemAtPosition(i).equals(respId))
				ids.setSelection(i);
		// Idling runs the work the selection posts, so Login's fields hold the saved values before
		// the caller reads them.
		ShadowLooper.idleMainLooper();
		return login;
	}

	private static RespondentDetails confirmEdit(Login login) {
		login.findViewById(R.id.btnNext1).performClick();
		// Next in edit mode asks for confirmation first; the positive button and a looper idle let
		// it start the details screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return TestProject.next(login, RespondentDetails.class);
	}

	@Test
	public void editShowsTheSavedPhotoOnlyInItsOwnField() throws Exception {
		RespondentDetails details = newInterview();
		fillDetails(details);
		details.findViewById(7).performClick();
		takePhoto(details);
		details.findViewById(14).performClick();
		started(details, FormActivity.class);

		Login login = editLogin(details.respId);
		String[][] rows = ClsDeclaration.arrRespDetails;
		// A copy of row 12, with columns 3 and 14 changed, is appended after Login is set up but
		// before the edit screen is built, so only the edit screen shows it, under id rows.length.
		// Its column 14 names the IMEINo field, which is saved empty.
		String[] secondPhoto = rows[12].clone();
		secondPhoto[3] = "8";
		secondPhoto[14] = "IMEINo";
		ClsDeclaration.arrRespDetails = Arrays.copyOf(rows, rows.length + 1);
		ClsDeclaration.arrRespDetails[rows.length] = secondPhoto;
		RespondentDetails edit = confirmEdit(login);

		// Tag "1" on row 12's image and "0" on the copy's image show the saved photo only under
		// the field that holds it.
		assertEquals("1", edit.findViewById(12).findViewById(R.id.imgPhoto).getTag());
		assertEquals("0", edit.findViewById(rows.length).findViewById(R.id.imgPhoto).getTag());
		edit.findViewById(14).performClick();
		started(edit, FormActivity.class);
	}

	@Test
	public void editReopensTheRespondentsRow() throws Exception {
		RespondentDetails details = newInterview();
		String respId = details.respId;
		fillDetails(details);
		// Row 8 is the other language choice; the edit screen must bring it back checked.
		details.findViewById(8).performClick();
		details.findViewById(14).performClick();
		started(details, FormActivity.class);

		Login login = editLogin(respId);
		assertEquals("Ravi", ((EditText) login.findViewById(R.id.editTLName)).getText().toString());
		((EditText) login.findViewById(R.id.editTLName)).setText("Kiran");
		RespondentDetails edit = confirmEdit(login);
		assertEquals("Asha", ((EditText) edit.findViewById(2)).getText().toString());
		// Position 2, saved earlier as "2", is shown as its text "Business".
		assertEquals("Business", ((Spinner) edit.findViewById(10)).getSelectedItem());
		assertTrue(((RadioButton) edit.findViewById(8)).isChecked());
		Element row = row(respId);
		assertEquals("Kiran", value(row, "Tl_Name"));
		// An edit fills Modified_Start_Time.
		assertTrue(value(row, "Modified_Start_Time").length() > 0);
	}

	@Test
	public void emptyTeamLeaderNameIsRefused() throws Exception {
		Login login = openLogin();
		// A single space is refused like an empty name: the error is set on the field and nothing
		// is started.
		fillLogin(login, " ");
		login.findViewById(R.id.btnNext1).performClick();
		assertEquals("Please Enter Team Leader Name",
				((EditText) login.findViewById(R.id.editTLName)).getError().toString());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void labelWithTwoHighlightedPartsColoursEach() throws Exception {
		Login login = openLogin();
		fillLogin(login, "Ravi");
		// Row 1's label is changed before Next, so the details screen builds it from this string.
		// Each pair of #a markers is dropped and the text between them is coloured, which gives
		// "Name A or B" with A and B in separate spans.
		ClsDeclaration.arrRespDetails[1][0] = "Name #aA#a or #aB#a";
		login.findViewById(R.id.btnNext1).performClick();
		RespondentDetails details = TestProject.next(login, RespondentDetails.class);

		Spanned label = (Spanned) ((TextView) details.findViewById(1)).getText();
		assertEquals("Name A or B", label.toString());
		StringBuilder coloured = new StringBuilder();
		// The coloured spans' text, joined in the order getSpans returns them, must give "AB".
		for (ForegroundColorSpan span : label.getSpans(0, label.length(), ForegroundColorSpan.class))
			coloured.append(label.subSequence(label.getSpanStart(span), label.getSpanEnd(span)));
		assertEquals("AB", coloured.toString());
	}

	@Test
	public void emailWithSubdomainDigitsAndHyphenIsAccepted() throws Exception {
		RespondentDetails details = newInterview();
		// A dotted local part, a subdomain with a hyphen and digits, and a two-part ending pass; a
		// domain with no dot fails.
		assertTrue(details.Emailvalidation("asha.k@mail-2.example.co.in"));
		assertFalse(details.Emailvalidation("asha@example"));
	}

	@Test
	public void respondentDetailsWithoutLanguageIsRefused() throws Exception {
		RespondentDetails details = newInterview();
		fillDetails(details);
		// No language row was clicked, so submit shows a dialog and starts nothing.
		details.findViewById(14).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please select Language", shadowOf(dialog).getMessage());
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void terminateAtScreeningSavesAndGoesBackToLogin() throws Exception {
		RespondentDetails details = newInterview();
		fillDetails(details);
		details.findViewById(7).performClick();
		// The terminate label is made visible by hand to put the screen on its terminate path.
		// Submit then asks for confirmation, and the positive answer saves the row and returns to
		// Login.
		details.findViewById(R.id.tvRespTerminate).setVisibility(android.view.View.VISIBLE);
		details.findViewById(14).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		started(details, Login.class);
		assertEquals("Asha", value(row(details.respId), "Respondent_name"));
	}
}
