package org.pridefen.bicapi;

import static org.junit.Assert.assertEquals;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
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
		SplashNew home = TestProject.start();
		for (int i = 0; i < home.menuList.size(); i++)
			if (home.menuList.get(i).getContentText().equals("Start Survey"))
				((ListView) home.findViewById(R.id.lstHomeMenu)).performItemClick(null, i, i);
		return Robolectric.buildActivity(Login.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	private static Intent started(Activity from, Class<?> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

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
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		File data = new File(ClsDeclaration.projectDirectory + "/Data/Delhi/BICAPI_" + day + "_101_DEL.xml");
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(data).getElementById("BICAPI_" + respId);
	}

	private static String value(Element row, String tag) {
		return row.getElementsByTagName(tag).item(0).getTextContent();
	}

	private static RespondentDetails newInterview() throws Exception {
		Login login = openLogin();
		fillLogin(login, "Ravi");
		login.findViewById(R.id.btnNext1).performClick();
		return TestProject.next(login, RespondentDetails.class);
	}

	@Test
	public void newInterviewSavesTheRowAndOpensTheForm() throws Exception {
		RespondentDetails details = newInterview();
		String respId = details.respId;
		assertTrue(respId.matches("10101\\d{3}"));
		fillDetails(details);
		details.findViewById(7).performClick();
		details.findViewById(14).performClick();
		started(details, FormActivity.class);

		Element row = row(respId);
		BufferedReader tags = new BufferedReader(new InputStreamReader(
				details.getAssets().open(ClsDeclaration.interviewDetails), "UTF-8"));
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
		assertEquals("2", value(row, "Occupation"));
		assertEquals("", value(row, "IMEINo"));
		String ref = new String(java.nio.file.Files.readAllBytes(new File(
				ClsDeclaration.projectDirectory + "/BICAPIRespRef_2018.xml").toPath()));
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

	@Test
	public void cameraPhotoIsShownAndSavedWithTheDetails() throws Exception {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		RespondentDetails details = newInterview();
		fillDetails(details);
		details.findViewById(7).performClick();
		details.findViewById(R.id.imgPhotoCapture).performClick();
		Intent camera = shadowOf(details).getNextStartedActivityForResult().intent;
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
		shadowOf(details).receiveResult(camera, Activity.RESULT_OK, null);
		details.findViewById(14).performClick();

		started(details, FormActivity.class);
		assertEquals(photo.getName(), value(row(details.respId), "Respondent_Photo"));
	}

	@Test
	public void editReopensTheRespondentsRow() throws Exception {
		RespondentDetails details = newInterview();
		String respId = details.respId;
		fillDetails(details);
		details.findViewById(8).performClick();
		details.findViewById(14).performClick();
		started(details, FormActivity.class);

		Login login = openLogin();
		login.findViewById(R.id.btnEditData).performClick();
		Spinner ids = (Spinner) login.findViewById(R.id.spRespId);
		for (int i = 0; i < ids.getCount(); i++)
			if (ids.getItemAtPosition(i).equals(respId))
				ids.setSelection(i);
		ShadowLooper.idleMainLooper();
		assertEquals("Ravi", ((EditText) login.findViewById(R.id.editTLName)).getText().toString());
		((EditText) login.findViewById(R.id.editTLName)).setText("Kiran");
		login.findViewById(R.id.btnNext1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		RespondentDetails edit = TestProject.next(login, RespondentDetails.class);
		assertEquals("Asha", ((EditText) edit.findViewById(2)).getText().toString());
		assertEquals("Business", ((Spinner) edit.findViewById(10)).getSelectedItem());
		assertTrue(((RadioButton) edit.findViewById(8)).isChecked());
		Element row = row(respId);
		assertEquals("Kiran", value(row, "Tl_Name"));
		assertTrue(value(row, "Modified_Start_Time").length() > 0);
	}

	@Test
	public void emptyTeamLeaderNameIsRefused() throws Exception {
		Login login = openLogin();
		fillLogin(login, " ");
		login.findViewById(R.id.btnNext1).performClick();
		assertEquals("Please Enter Team Leader Name",
				((EditText) login.findViewById(R.id.editTLName)).getError().toString());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void respondentDetailsWithoutLanguageIsRefused() throws Exception {
		RespondentDetails details = newInterview();
		fillDetails(details);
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
		details.findViewById(R.id.tvRespTerminate).setVisibility(android.view.View.VISIBLE);
		details.findViewById(14).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		started(details, Login.class);
		assertEquals("Asha", value(row(details.respId), "Respondent_name"));
	}
}
