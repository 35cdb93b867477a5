/*
 * Robolectric tests for the side screens that the home activity opens from its options menu or its
 * list. Each test starts the home screen through TestProject and reaches a screen with fromMenu or
 * fromList. It then works that screen's views and checks the texts shown, the files written,
 * toasts and dialogs. The project folder is emptied before each test, so data, profile and photo
 * files never carry over from one test to the next. dataFile and row write a centre's XML records
 * directly, so the quota tests can skip the survey.
 */
package org.pridefen.bicapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The side screens, each opened from the home screen's menu or list. */
@RunWith(RobolectricTestRunner.class)
public class SideScreensTest {

	/**
	 * Runs before every test, because counts, saved profiles and quota tables all read whatever
	 * files sit in the project folder.
	 */
	@Before
	public void emptyProjectFolder() throws Exception {
		TestProject.emptyProjectFolder();
	}

	/**
	 * Only the version-details test sets this JVM-wide property. Clearing it after every test
	 * keeps later tests on Robolectric's default spinner behaviour.
	 */
	@After
	public void deviceSpinnersOff() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/**
	 * Builds the menu the home activity itself creates and selects the item with the given id, as
	 * a tap would. It then returns whatever TestProject.next gives for the home activity and the
	 * expected class. An id missing from the menu makes findItem return null.
	 */
	private static <T extends Activity> T fromMenu(SplashNew home, int id, Class<T> cls) {
		RoboMenu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		home.onOptionsItemSelected(menu.findItem(id));
		return TestProject.next(home, cls);
	}

	/**
	 * Clicks each home-list row whose content text equals entry. If no row matches, nothing is
	 * clicked and the result is left to TestProject.next.
	 */
	private static <T extends Activity> T fromList(SplashNew home, String entry, Class<T> cls) {
		for (int i = 0; i < home.menuList.size(); i++)
			if (home.menuList.get(i).getContentText().equals(entry))
				shadowOf((ListView) home.findViewById(R.id.lstHomeMenu)).performItemClick(i);
		return TestProject.next(home, cls);
	}

	/**
	 * Throws if the id is not found or the view is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads only direct children, in layout order, and every child must be a TextView or the cast
	 * fails. A table built from nested rows would not flatten here.
	 */
	private static List<String> texts(ViewGroup group) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++)
			texts.add(((TextView) group.getChildAt(i)).getText().toString());
		return texts;
	}

	/** A centre's data file as Login writes it, with the given respondent rows. */
	private static void dataFile(String... rows) throws Exception {
		// The folder of the current centre under Data. mkdirs also creates missing parents, and it
		// does no harm if the folder already exists.
		File dir = new File(ClsDeclaration.projectDirectory + "Data/" + ClsDeclaration.gcentreName);
		dir.mkdirs();
		// The file name is fixed, so a second call in the same test overwrites the first file.
		FileOutputStream out = new FileOutputStream(new File(dir, "BICAPI_20260917_101_DEL.xml"));
		// Rows are joined with no separator inside one NewDataSet root. Called with no rows, the
		// file holds an empty root.
		out.write(("<NewDataSet>" + String.join("", rows) + "</NewDataSet>").getBytes("UTF-8"));
		out.close();
	}

	/**
	 * Writes id both into the element's id attribute and into Respondent_Id. The quota tests show
	 * that only rows whose successful is "1" get counted, paired by their Q1 and Q3 codes.
	 */
	private static String row(String id, String successful, String q1, String q3) {
		return "<BICAPI id=\"BICAPI_" + id + "\"><Respondent_Id>" + id + "</Respondent_Id><Successful>" + successful
				+ "</Successful><Q1>" + q1 + "</Q1><Q3>" + q3 + "</Q3></BICAPI>";
	}

	@Test
	public void uploadStatusCountsAndListsTheCentresRecords() throws Exception {
		SplashNew home = TestProject.start();
		// Filling the four fields and pressing Next is what creates the record that the status
		// screen counts below.
		Login login = fromList(home, "Start Survey", Login.class);
		((EditText) login.findViewById(R.id.editTLName)).setText("Ravi");
		((EditText) login.findViewById(R.id.editTLCode)).setText("12345");
		((EditText) login.findViewById(R.id.editIntName)).setText("Meena");
		((EditText) login.findViewById(R.id.editIntCode)).setText("54321");
		login.findViewById(R.id.btnNext1).performClick();
		// Kept so that the record can be found in the View Data list later.
		String respId = TestProject.next(login, RespondentDetails.class).respId;

		// After start the centre is Delhi, and the spinner is expected to preselect it.
		OfflineRespDtlsActivity status = fromMenu(home, ClsDeclaration.MENU_Synch_Status, OfflineRespDtlsActivity.class);
		assertEquals("Delhi", ((Spinner) status.findViewById(R.id.spiCenter)).getSelectedItem());
		status.findViewById(R.id.view).performClick();
		// Moves the main looper's clock forward one second, so work posted after the click runs
		// before the counters are read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The order is: successful synced, successful not synced, unsuccessful not synced,
		// successful total, unsuccessful total, synced total, not-synced total. The single record
		// made above lands only in unsuccessful-not-synced and in the two totals that contain it.
		assertEquals(Arrays.asList("0", "0", "1", "0", "1", "0", "1"), Arrays.asList(text(status, R.id.SuccSync),
				text(status, R.id.SucNotSync), text(status, R.id.UnSucNotSync), text(status, R.id.Succtotal),
				text(status, R.id.UnSucctotal), text(status, R.id.Synctotal), text(status, R.id.NotSynctotal)));

		status.findViewById(R.id.btnViewData).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The title, six column headers, then the record's six cells.
		List<String> cells = texts((ViewGroup) status.findViewById(R.id.OfflineParent));
		// The title is index 0 and the headers are 1 to 6, so the record's cells are 7 to 12. Cell
		// 7 is the respondent id and cell 12 is its sync state.
		assertEquals(respId, cells.get(7));
		assertEquals("Not Sync", cells.get(12));
	}

	@Test
	public void uploadStatusRefusesToViewWithoutACentre() throws Exception {
		SplashNew home = TestProject.start();
		// Two centre folders with no records in them. With these, View is expected to refuse
		// rather than count.
		new File(ClsDeclaration.projectDirectory + "Data/Delhi").mkdirs();
		new File(ClsDeclaration.projectDirectory + "Data/Mumbai").mkdirs();
		OfflineRespDtlsActivity status = fromMenu(home, ClsDeclaration.MENU_Synch_Status, OfflineRespDtlsActivity.class);
		status.findViewById(R.id.view).performClick();
		// The latest dialog shown in this test.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please Select Proper Center.", shadowOf(alert).getMessage());
		// The counters layout stays hidden when View refuses.
		assertEquals(View.GONE, status.findViewById(R.id.cntLay).getVisibility());
	}

	@Test
	public void deviceQuotaCountsSuccessfulRecordsPerValuePair() throws Exception {
		SplashNew home = TestProject.start();
		// Three successful rows and one unsuccessful row. Two rows share Q1 2 with Q3 01, and one
		// has Q1 3 with Q3 02.
		dataFile(row("10101001", "1", "2", "01"), row("10101002", "1", "2", "01"), row("10101003", "1", "3", "02"),
				row("10101004", "0", "1", "03"));
		QuotaView quota = fromMenu(home, ClsDeclaration.MENU_Device_Quota, QuotaView.class);
		// Ids 1 and 2 are looked up as plain numbers, so this depends on QuotaView giving those
		// ids to its title and table.
		assertEquals("Q1:Q3", text(quota, 1));
		// A 3 by 3 grid read row by row: the corner header, two column labels, then each row label
		// followed by its two counts. The two matching rows give the 2 on the first row and the
		// third successful row gives the 1 on the second. The unsuccessful row adds nothing.
		assertEquals(Arrays.asList("Q1", "Brand A", "Brand B", "18 to 35 years", "2", "0", "Above 35 years", "0", "1"),
				texts((ViewGroup) quota.findViewById(2)));
	}

	@Test
	public void deviceQuotaWithoutASuccessfulRecordSaysSo() throws Exception {
		SplashNew home = TestProject.start();
		// The only row is unsuccessful, so nothing qualifies for the table.
		dataFile(row("10101004", "0", "1", "03"));
		QuotaView quota = fromMenu(home, ClsDeclaration.MENU_Device_Quota, QuotaView.class);
		assertEquals("No Successful record found", ShadowToast.getTextOfLatestToast());
		// An empty table is the expected result when there are no successful rows.
		assertEquals(0, ((ViewGroup) quota.findViewById(R.id.QuotaTable)).getChildCount());
	}

	@Test
	public void webPagesLoadTheirAddresses() throws Exception {
		SplashNew home = TestProject.start();
		OverAllQuota quota = fromMenu(home, ClsDeclaration.MENU_Overall_Quota, OverAllQuota.class);
		// Each web screen exposes the url it loads. About uses webView while the other two use
		// webView1.
		assertEquals(quota.url, shadowOf((WebView) quota.findViewById(R.id.webView1)).getLastLoadedUrl());
		Guide guide = fromMenu(home, ClsDeclaration.MENU_Guide, Guide.class);
		assertEquals(guide.url, shadowOf((WebView) guide.findViewById(R.id.webView1)).getLastLoadedUrl());
		AboutVKSActivity about = fromMenu(home, ClsDeclaration.MENU_Aboutus, AboutVKSActivity.class);
		assertEquals(about.url, shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void versionDetailsStepThroughVersionsAndLanguagesAndLogTheVisit() throws Exception {
		// As on a device, a spinner tells its listener of a changed selection at the next layout
		// (Robolectric's default calls it at once on every setSelection, and VersionChanges selects
		// from inside its listener).
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		SplashNew home = TestProject.start();
		VersionChanges versions = fromMenu(home, ClsDeclaration.MENU_Version_Details, VersionChanges.class);
		// The first version is shown first, so Previous is hidden.
		assertEquals("01-Aug-2026", text(versions, R.id.tvuploaddate));
		assertEquals(View.INVISIBLE, versions.findViewById(R.id.btnverPrevious).getVisibility());

		// Under the real-spinner setting, the selection listener runs only when the looper is
		// idled. That is why each action below is followed by idleMainLooper.
		versions.findViewById(R.id.btnverNext).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("1.1", ((Spinner) versions.findViewById(R.id.spiversion)).getSelectedItem());
		assertEquals("15-Sep-2026", text(versions, R.id.tvuploaddate));
		// 1.1 is the last version, so Next hides.
		assertEquals(View.INVISIBLE, versions.findViewById(R.id.btnverNext).getVisibility());
		((Spinner) versions.findViewById(R.id.spiLangName)).setSelection(1);
		ShadowLooper.idleMainLooper();
		// Choosing the second language reloads the change text in that language. Only its opening
		// words are checked.
		assertTrue(text(versions, R.id.tvchanges).startsWith("Device quota taalika"));

		versions.findViewById(R.id.btnverPrevious).performClick();
		ShadowLooper.idleMainLooper();
		// Going back to the first version keeps the language chosen above.
		assertEquals("Pahla sanskaran.", text(versions, R.id.tvchanges));
		String log = new String(Files.readAllBytes(new File(ClsDeclaration.Clickcountpath).toPath()), "UTF-8");
		// The pattern has no DOTALL flag, so it matches only if the log has no line breaks. The
		// log is passed as the message, so a failure prints the whole file.
		assertTrue(log, log.matches(".*<Module id=\"Version_Information\"><Date id=\"Date[^\"]+\"><Date_Time>.+</Date_Time></Date></Module>.*"));
	}

	/** Takes a photo and saves the team leader's and the interviewer's names and codes. */
	private static InterviewerProfile saveProfile(SplashNew home) throws Exception {
		InterviewerProfile profile = fromMenu(home, ClsDeclaration.MENU_Interview_Profile, InterviewerProfile.class);
		// Capture starts the camera for a result. The test then answers that request itself with a
		// 120 by 160 bitmap in the data extra.
		profile.findViewById(R.id.buttoncapture1).performClick();
		Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888)));
		((EditText) profile.findViewById(R.id.txtnameteamleadr)).setText("Ravi");
		((EditText) profile.findViewById(R.id.txtcodeteamleadr)).setText("12345");
		((EditText) profile.findViewById(R.id.txtnameinterviewer)).setText("Meena");
		((EditText) profile.findViewById(R.id.txtcodeinterviewr)).setText("54321");
		// Done saves the fields and the photo. The activity is returned so callers can check
		// whether it finished.
		profile.findViewById(R.id.btnDone).performClick();
		return profile;
	}

	@Test
	public void interviewerProfileSavesNamesCodesAndPhotoAndRemembersThem() throws Exception {
		SplashNew home = TestProject.start();
		InterviewerProfile profile = saveProfile(home);
		// A successful save finishes the screen.
		assertTrue(profile.isFinishing());
		// profileIni is an instance field, so it is read from a new ClsDeclaration.
		String ini = new ClsDeclaration().profileIni;
		assertEquals("Meena", new ClsFunction().ReadFromIni("INname", ini));
		assertEquals("12345", new ClsFunction().ReadFromIni("TLcode", ini));
		// length() is 0 for a missing file too, so this checks both that the photo exists and that
		// it has content.
		assertTrue(new File(ClsDeclaration.projectDirectory, "101_Profile.jpg").length() > 0);

		// Reopening must fill the fields, tick remember-me and show the saved photo.
		InterviewerProfile again = fromMenu(home, ClsDeclaration.MENU_Interview_Profile, InterviewerProfile.class);
		assertEquals("Ravi", text(again, R.id.txtnameteamleadr));
		assertEquals("54321", text(again, R.id.txtcodeinterviewr));
		assertTrue(((CheckBox) again.findViewById(R.id.remembermecheck)).isChecked());
		assertNotNull(((ImageView) again.findViewById(R.id.profileview)).getDrawable());
	}

	@Test
	public void interviewerProfileStillOpensWithItsNamesWhenTheSavedPhotoIsUnreadable() throws Exception {
		SplashNew home = TestProject.start();
		saveProfile(home);
		// Overwrites the photo with four bytes that are not an image.
		Files.write(new File(ClsDeclaration.projectDirectory, "101_Profile.jpg").toPath(), new byte[] { 1, 2, 3, 4 });
		// Makes Robolectric's BitmapFactory fail on invalid data instead of returning a
		// placeholder bitmap, so the unreadable-photo path really runs.
		ShadowBitmapFactory.setAllowInvalidImageData(false);

		InterviewerProfile again = fromMenu(home, ClsDeclaration.MENU_Interview_Profile, InterviewerProfile.class);
		assertEquals("Ravi", text(again, R.id.txtnameteamleadr));
		assertEquals("12345", text(again, R.id.txtcodeteamleadr));
		assertEquals("Meena", text(again, R.id.txtnameinterviewer));
		assertEquals("54321", text(again, R.id.txtcodeinterviewr));
		assertTrue(((CheckBox) again.findViewById(R.id.remembermecheck)).isChecked());
	}

	@Test
	public void interviewerProfileRefusesAnEmptyTeamLeaderName() throws Exception {
		SplashNew home = TestProject.start();
		InterviewerProfile profile = fromMenu(home, ClsDeclaration.MENU_Interview_Profile, InterviewerProfile.class);
		((EditText) profile.findViewById(R.id.txtnameteamleadr)).setText("  ");
		profile.findViewById(R.id.btnDone).performClick();
		assertEquals("Please Enter Team Leader Name", ShadowToast.getTextOfLatestToast());
		assertFalse(profile.isFinishing());
		// No ini exists, because the folder was emptied before the test and the save was refused.
		assertFalse(new File(new ClsDeclaration().profileIni).exists());
	}

	@Test
	public void trainingVideoOpensItsLink() throws Exception {
		SplashNew home = TestProject.start();
		YoutubeVideoActivity videos = fromList(home, "Training Videos", YoutubeVideoActivity.class);
		videos.findViewById(R.id.tvvideo2).performClick();
		// Tapping the second video starts a view intent whose data is that video's link.
		assertEquals("vnd.youtube:BICAPItrn02", shadowOf(videos).getNextStartedActivity().getDataString());
	}

	@Test
	public void sliderShowsItsValueOnTheScaleUnderItsImage() throws Exception {
		SplashNew home = TestProject.start();
		SliderMainActivity slider = fromList(home, "Slider", SliderMainActivity.class);
		// Views 1 to 4 are looked up by number: image, seek bar, value text and scale.
		assertNotNull(((ImageView) slider.findViewById(1)).getDrawable());
		SeekBar bar = (SeekBar) slider.findViewById(2);
		bar.setProgress(bar.getMax());
		// setProgress does not call onStopTrackingTouch, so the listener is called directly, as a
		// drag ending would call it.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		List<String> scale = texts((ViewGroup) slider.findViewById(4));
		// At the maximum, the shown value must equal the last label on the scale.
		assertEquals(scale.get(scale.size() - 1), text(slider, 3));
	}

	@Test
	public void changeCentreSwitchesToTheChosenCentre() throws Exception {
		SplashNew home = TestProject.start();
		RoboMenu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		// Called directly rather than through fromMenu, because this item shows a dialog instead
		// of starting an activity.
		home.onOptionsItemSelected(menu.findItem(ClsDeclaration.MENU_ChangeCenter));
		// Picks the second centre in the dialog's list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowLooper.idleMainLooper();
		assertEquals("Mumbai", ClsDeclaration.gcentreName);
		assertEquals("02", ClsDeclaration.gcentreCode);
		// The choice must be both held in memory and written to the settings ini.
		assertEquals("Mumbai", new ClsFunction().ReadFromIni("CentreName", ClsDeclaration.settingIni));
	}
}
