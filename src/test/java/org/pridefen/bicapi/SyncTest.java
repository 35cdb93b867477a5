/*
 * Robolectric tests of uploading records to the SQL server through ClsSQLConnection. Each test
 * makes records through Login, then opens SynchActivity or starts AutoSyncService. It waits for
 * the success status text or notification and queries the server for the uploaded rows. Server
 * setup tests instead write the SQL settings ini and check what ServerConfigureActivity stores.
 * ClsSQLConnection's static settings are shared by the app and by server(), so a change made in
 * one test is what both sides then use.
 */
package org.pridefen.bicapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	/**
	 * Static, because JUnit makes a new instance for every test. The counter has to survive
	 * between tests to keep the database names distinct within a run.
	 */
	static int database;
	SplashNew home;

	@Before
	public void setUp() throws Exception {
		// AsyncTasks then run on the calling thread. Work that follows a click is finished by the
		// time performClick returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Gives every media source an empty MediaInfo, so the app's MediaPlayer use does not fail
		// on an unknown source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ClsDeclaration.mailhost = "127.0.0.1";
		TestProject.emptyProjectFolder();
		home = TestProject.start();
	}

	@After
	public void tearDown() {
		// Restores the AsyncTask executor, so the inline override does not leak into other test
		// classes.
		ShadowPausedAsyncTask.reset();
	}

	/** Login's Next saves the sample data row; the sync then goes to a fresh server database. */
	private void interview() {
		login();
		// Pre-increment, so the first interview in a run uses sync1, the next sync2, and so on.
		ClsSQLConnection.dbName = "sync" + ++database;
	}

	private void login() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.editTLName)).setText("Ravi");
		((EditText) login.findViewById(R.id.editTLCode)).setText("12345");
		((EditText) login.findViewById(R.id.editIntName)).setText("Meena");
		((EditText) login.findViewById(R.id.editIntCode)).setText("54321");
		login.findViewById(R.id.btnNext1).performClick();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 300 polls 50 ms apart, about 15 seconds. Each poll idles the main looper so posted
		// UI updates land, and the final assert fails if the condition never held.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	private SynchActivity openSynch() throws InterruptedException {
		// A bare item carrying only the id; enough where selection is decided by id.
		home.onOptionsItemSelected(new RoboMenuItem(ClsDeclaration.MENU_Synch));
		// Built from the intent the home activity queued, so any extras reach SynchActivity.
		SynchActivity sync = Robolectric.buildActivity(SynchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// synAdp is tested first, so the static pgbDlg is only read once the list exists.
		waitFor(() -> sync.synAdp != null && !ClsDeclaration.pgbDlg.isShowing());
		return sync;
	}

	private static ClsSQLConnection server() {
		ClsSQLConnection clsSql = new ClsSQLConnection();
		// Connects with the same static settings the app uses, so a server or database name
		// changed by a test applies here too.
		clsSql.connection(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
		return clsSql;
	}

	/** The master row and the record's rows in the field tables of the upload structure. */
	private static void assertUploaded() throws Exception {
		// Joins the master row to TBL1 and TBL6 through Auto_resp_id. Only the first row returned
		// is checked.
		ResultSet rs = server().executeQuery("select m.Respondent_Id, m.Full_Upload, a.Tl_Name, a.Interviewer_Code, e.EndRec from [BICAPI_Master] m"
				+ " join BICAPI_TBL1 a on a.Auto_resp_id = m.Auto_Resp_id join BICAPI_TBL6 e on e.Auto_resp_id = m.Auto_Resp_id");
		assertTrue(rs.next());
		// 10101 followed by exactly three digits.
		assertTrue(rs.getString(1).matches("10101\\d{3}"));
		assertEquals("Complete", rs.getString(2));
		assertEquals("Ravi", rs.getString(3));
		assertEquals("54321", rs.getString(4));
		assertEquals("1", rs.getString(5));
	}

	@Test
	public void manualSyncUploadsTheRecordAndMarksTheFileSynced() throws Exception {
		interview();
		SynchActivity sync = openSynch();
		// The one unsynced data file is listed.
		assertEquals(1, sync.synAdp.getCount());
		sync.findViewById(R.id.btnTestConn).performClick();
		waitFor(() -> ((TextView) sync.findViewById(R.id.tvStatus)).getText().toString().equals("Data Synchronized successfully"));
		assertUploaded();
		String synched = new String(Files.readAllBytes(new File(ClsDeclaration.SynchedFilePath).toPath()));
		// (?s) lets .* run across line breaks, so the synced-files list may span several lines.
		assertTrue(synched, synched.matches("(?s).*<BICAPI_\\d{8}_101_DEL>.*"));

		SynchActivity again = openSynch();
		// Once synced, the file drops out of the default list.
		assertEquals(0, again.synAdp.getCount());
		RoboMenu menu = new RoboMenu(again);
		again.onCreateOptionsMenu(menu);
		// The All Data item lists synced files as well, bringing the file back.
		again.onOptionsItemSelected(menu.findItem(R.id.item_AllData));
		assertEquals(1, again.synAdp.getCount());
	}

	@Test
	public void manualSyncUploadsANewRecordFollowedByOneAlreadyOnTheServer() throws Exception {
		interview();
		// A second record, saved under the same database name.
		login();
		SynchActivity sync = openSynch();
		sync.findViewById(R.id.btnTestConn).performClick();
		waitFor(() -> ((TextView) sync.findViewById(R.id.tvStatus)).getText().toString().equals("Data Synchronized successfully"));
		// the first record is new to the server again; the last one stays there
		server().executeNonQuery("delete from [BICAPI_Master] where Respondent_Id = (select min(Respondent_Id) from [BICAPI_Master])");
		// The local upload-detail file is cleared too before the second sync.
		new File(ClsDeclaration.uploadRerdDetail).delete();

		SynchActivity again = openSynch();
		again.findViewById(R.id.btnTestConn).performClick();
		waitFor(() -> ((TextView) again.findViewById(R.id.tvStatus)).getText().toString().equals("Data Synchronized successfully"));
		ResultSet rs = server().executeQuery("select count(*) from [BICAPI_Master] m join BICAPI_TBL6 e on e.Auto_resp_id = m.Auto_Resp_id");
		assertTrue(rs.next());
		// One row per record. The removed record is uploaded again and the one still on the server
		// is not doubled.
		assertEquals(2, rs.getInt(1));
	}

	@Test
	public void uploadStatusCountsTheSyncedRecordAsSynced() throws Exception {
		interview();
		SynchActivity sync = openSynch();
		sync.findViewById(R.id.btnTestConn).performClick();
		waitFor(() -> ((TextView) sync.findViewById(R.id.tvStatus)).getText().toString().equals("Data Synchronized successfully"));
		login(); // a record made after the sync
		home.onOptionsItemSelected(new RoboMenuItem(ClsDeclaration.MENU_Synch_Status));
		OfflineRespDtlsActivity status = Robolectric.buildActivity(OfflineRespDtlsActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		status.findViewById(R.id.view).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The synced record counts as unsuccessful synced and the record made afterwards as
		// unsuccessful not synced.
		assertEquals("1", ((TextView) status.findViewById(R.id.UnSuccSync)).getText().toString());
		assertEquals("1", ((TextView) status.findViewById(R.id.UnSucNotSync)).getText().toString());
	}

	@Test
	public void pausedSyncUploadsNothingUntilResumed() throws Exception {
		interview();
		SynchActivity sync = openSynch();
		sync.findViewById(R.id.btnTestConn).performClick();
		Button pause = (Button) sync.findViewById(R.id.btnPause);
		// Pressed straight after the start. The sleep and idle then give any upload time to run
		// before the server is checked.
		pause.performClick();
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertEquals(sync.getString(R.string.strSyncResume), pause.getText().toString());
		// While paused, the master table must stay empty.
		assertFalse(server().executeQuery("select * from [BICAPI_Master]").next());
		pause.performClick();
		waitFor(() -> ((TextView) sync.findViewById(R.id.tvStatus)).getText().toString().equals("Data Synchronized successfully"));
		assertUploaded();
	}

	@Test
	public void manualSyncWithTheServerUnreachableSaysSo() throws Exception {
		interview();
		// A server name that cannot be reached.
		ClsSQLConnection.serverName = "127.0.0.1:9";
		SynchActivity sync = openSynch();
		sync.findViewById(R.id.btnTestConn).performClick();
		// Checked with no wait, because AsyncTasks run inline.
		assertEquals("Connection to the server failed.Please try again later", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void autoSyncStartedByTheStartUploadsAndNotifies() throws Exception {
		interview();
		// The home start queued the service intent. It is built and started with flags 0 and start
		// id 1.
		Robolectric.buildService(AutoSyncService.class, shadowOf(home).getNextStartedService()).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 9999 must exist and carry the success title.
		waitFor(() -> shadowOf(manager).getNotification(9999) != null && "Data Synchronized successfully"
				.equals(shadowOf(manager).getNotification(9999).extras.getString(Notification.EXTRA_TITLE)));
		assertUploaded();
	}

	@Test
	public void autoSyncUploadsTheRecordWithAnotherFileInTheDataFolder() throws Exception {
		interview();
		// A non-XML file beside the data file must not stop the upload.
		Files.write(new File(ClsDeclaration.projectDirectory + "/Data/" + ClsDeclaration.gcentreName, "notes.txt").toPath(), "notes".getBytes());
		Robolectric.buildService(AutoSyncService.class, shadowOf(home).getNextStartedService()).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(manager).getNotification(9999) != null && "Data Synchronized successfully"
				.equals(shadowOf(manager).getNotification(9999).extras.getString(Notification.EXTRA_TITLE)));
		assertUploaded();
	}

	@Test
	public void startRegistersTheDevice() throws Exception {
		// Removes any earlier registration, so the row checked below comes from this start.
		server().executeNonQuery("delete from BICAPI_Reglap where device_id = 101");
		Robolectric.buildActivity(SplashNew.class).setup();
		ResultSet rs = server().executeQuery("select CenterName, Syncactive, DevRegLat from BICAPI_Reglap where device_id = 101");
		assertTrue(rs.next());
		assertEquals("Delhi", rs.getString(1));
		// Registration stores the sync flag as the text True.
		assertEquals("True", rs.getString(2));
		assertEquals("0.0", rs.getString(3));
	}

	@Test
	public void startWithTheServerUnreachableOpensServerSetup() throws Exception {
		ClsFunction clsFn = new ClsFunction();
		Properties ini = clsFn.ReadIniProps(ClsDeclaration.SQLSettingPath);
		// The first server's name is replaced with an unreachable one, encoded as the settings
		// store it.
		ini.put("servername_1", clsFn.encryptServerSetting("127.0.0.1:9", true));
		clsFn.writeToIniFile(ini, ClsDeclaration.SQLSettingPath);
		SplashNew start = Robolectric.buildActivity(SplashNew.class).setup().get();
		ShadowLooper.idleMainLooper();
		Intent setup = shadowOf(start).getNextStartedActivity();
		assertEquals(ServerConfigureActivity.class.getName(), setup.getComponent().getClassName());
		// The extra tells the setup screen that registration failed.
		assertTrue(setup.getBooleanExtra("isRegisterationFailed", false));
	}

	/** Add New takes the server name as the settings store it (encoded) and tests it with the stored login. */
	private ServerConfigureActivity addServer(String password) {
		ClsFunction clsFn = new ClsFunction();
		Properties ini = clsFn.ReadIniProps(ClsDeclaration.SQLSettingPath);
		// The stored login password is replaced, so the same steps can test a right and a wrong
		// password.
		ini.put("Password", clsFn.encryptServerSetting(password, true));
		clsFn.writeToIniFile(ini, ClsDeclaration.SQLSettingPath);
		ServerConfigureActivity setup = Robolectric.buildActivity(ServerConfigureActivity.class).setup().get();
		((EditText) setup.findViewById(R.id.editServer)).setText(clsFn.encryptServerSetting("localhost", true));
		((EditText) setup.findViewById(R.id.editServerShort)).setText("Local 2");
		setup.findViewById(R.id.btnTestConn).performClick();
		// Runs what the test click posted, including the result dialog.
		ShadowLooper.idleMainLooper();
		return setup;
	}

	@Test
	public void serverSetupAddsATestedServer() {
		addServer("bicapi");
		assertEquals("Connection Tested Successfully", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		Properties ini = new ClsFunction().ReadIniProps(ClsDeclaration.SQLSettingPath);
		// servername_1 already exists, so the tested server becomes number 2 and is also marked
		// last accessed.
		assertEquals("2", ini.getProperty("NoBaseServer"));
		assertEquals("2", ini.getProperty("LastAccessedServer"));
		// The stored short name is put through the same call and compared with the plain text
		// entered.
		assertEquals("Local 2", new ClsFunction().encryptServerSetting(ini.getProperty("serverShortname_2"), true));
	}

	@Test
	public void serverSetupWithAWrongPasswordFails() {
		addServer("wrong");
		assertEquals("Test Connection Failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// A failed test leaves the server count at 1.
		assertEquals("1", new ClsFunction().ReadIniProps(ClsDeclaration.SQLSettingPath).getProperty("NoBaseServer"));
	}
}
