package org.pridefen.bicapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.Arrays;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridefen.bicapi.stub.SqlServerStandIn;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FtpUploadTest {
	/**
	 * The counter is static, so it keeps counting across test instances and each test's database
	 * name is unique.
	 */
	static int database;
	/**
	 * NAME carries RESP and ends in "_Q1", the tag the recording and screenshot rows are expected
	 * to have.
	 */
	static final String RESP = "10100001", NAME = "BICAPI_20240101120000_10100001_DEL_Q1_1";
	FtpServer ftp;
	File home;
	SplashNew activity;
	ClsSQLConnection sql = new ClsSQLConnection();
	/**
	 * The newest alert already returned. awaitStatus skips it so that a later call waits for a new
	 * status.
	 */
	AlertDialog lastAlert;

	@Before
	public void setUp() throws Exception {
		// The FTP server the settings point at (127.0.0.1:21, bicapi/bicapi); the app expects MediaFiles.
		home = Files.createTempDirectory("ftp").toFile();
		new File(home, "MediaFiles").mkdir();
		BaseUser user = new BaseUser();
		user.setName("bicapi");
		user.setPassword("bicapi");
		user.setHomeDirectory(home.getPath());
		// Without write permission the server would refuse the uploads.
		user.setAuthorities(Arrays.asList(new WritePermission()));
		PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
		// Clear-text encryption lets the stored password "bicapi" match the plain password the app
		// sends.
		users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
		UserManager userManager = users.createUserManager();
		userManager.save(user);
		FtpServerFactory server = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(21);
		server.addListener("default", listener.createListener());
		server.setUserManager(userManager);
		ftp = server.createServer();
		ftp.start();

		SqlServerStandIn.register();
		// The SQL registration happens before the app starts, and the database name is chosen
		// after it starts, just before the connection is opened.
		activity = TestProject.start();
		ClsSQLConnection.dbName = "ftp" + ++database; // a fresh server database per test
		sql.connection(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
		// The respondent as the sync leaves it on the server, and its recording folder's details file.
		sql.executeNonQuery("create table BICAPI_Master (Auto_Resp_id int primary key identity, Respondent_Id nvarchar(100),"
				+ " UniqueRespId nvarchar(100), Respondent_name nvarchar(100), center nvarchar(100), Successful bit, Data_Device_ID nvarchar(10))");
		sql.executeNonQuery("insert into BICAPI_Master (Respondent_Id, UniqueRespId, Respondent_name, center, Successful, Data_Device_ID)"
				+ " values ('" + RESP + "', 'U7', 'Asha', 'Delhi', 1, '101')");
		ClsDeclaration.uniqRespId = "U7";
		ClsDeclaration.respName = "Asha";
		ClsDeclaration.interviewerName = "Ravi";
		ClsDeclaration.langCodeSel = "EN";
		ClsFunction.createTextFile(RESP, "1");
	}

	@After
	public void tearDown() {
		// Stopping the server frees port 21 for the next test's setUp.
		ftp.stop();
	}

	private void write(String path, String text) throws Exception {
		File f = new File(ClsDeclaration.projectDirectory + path);
		// Parent folders are created first, because the upload paths nest by center and
		// respondent.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
	}

	/** Runs the main looper until an upload shows its status alert; returns the message. */
	private String awaitStatus() throws Exception {
		// The wait uses the real clock, up to 30 s in 20 ms steps. Progress dialogs, alerts
		// already returned and hidden alerts are skipped, and the loop throws AssertionError if no
		// new status appears.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			ShadowLooper.idleMainLooper();
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			if (alert != null && alert != lastAlert && !(alert instanceof ProgressDialog) && alert.isShowing()) {
				lastAlert = alert;
				return shadowOf(alert).getMessage().toString();
			}
		}
		throw new AssertionError("no upload status shown");
	}

	/**
	 * Returns the first column of the first row. If there is no row, the assertion fails with the
	 * SQL text as its message.
	 */
	private String column(String sqlText) throws Exception {
		ResultSet rs = sql.executeQuery(sqlText);
		assertTrue(sqlText, rs.next());
		return rs.getString(1);
	}

	@Test
	public void recordingThenScreenShotArriveWithTheirRows() throws Exception {
		write("BICAPI_SoundRecord_Files/Delhi/" + RESP + "/" + NAME + ".mp3", "mp3");
		write("ScreenShots/Delhi/" + RESP + "/" + NAME + ".abc", "png");

		// Constructing ClsUploadFils starts the recording upload.
		new ClsUploadFils(activity);
		assertEquals("Uploaded Recording Files: 1", awaitStatus());
		String audio = "MediaFiles/BICAPI/AudioFiles/Delhi/" + RESP + "/" + NAME + ".mp3";
		assertEquals("mp3", new String(Files.readAllBytes(new File(home, audio).toPath())));
		assertEquals(audio, column("select AudioPath from BICAPI_ImageAndAudioData where Auto_Resp_Id = 1 and Tag = 'Q1'"));

		// Its OK starts the screenshot upload; the .abc file is stored as .jpg.
		lastAlert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("Uploaded ScreenShot Image Files: 1", awaitStatus());
		String image = "MediaFiles/BICAPI/ScreenCaptFiles/Delhi/" + RESP + "/" + NAME + ".jpg";
		assertTrue(new File(home, image).isFile());
		assertEquals("Q1", column("select Tag from BICAPI_ImageAndAudioData where ImagePath = '" + image + "' and Auto_Resp_Id = 1"));
	}

	@Test
	public void photoArrivesWithItsRow() throws Exception {
		write("ImageCapture/Delhi/BICAPI_202401011200_" + RESP + "_Photo1.jpg", "jpg");

		new ClsUploadPhotoCapt(activity);
		assertEquals("Uploaded Photo Image Files: 1", awaitStatus());
		assertTrue(new File(home, "MediaFiles/BICAPI/PhotoCaptFiles/Delhi/BICAPI_202401011200_" + RESP + "_Photo1.jpg").isFile());
		assertEquals(RESP, column("select RespId from BICAPI_PhotoCaptDetails where Tag = 'Photo1'"));
	}

	@Test
	public void sendDataSendsTheListedFilesAndReturnsHome() throws Exception {
		// One successful and one unsuccessful respondent give the expected "1 1 2" in
		// BICAPI_SendRecordDetails.
		write("Data/Delhi/BICAPI_20240101_101_DEL.xml", "<NewDataSet>"
				+ "<BICAPI id=\"BICAPI_" + RESP + "\"><Respondent_Id>" + RESP + "</Respondent_Id><Successful>1</Successful></BICAPI>"
				+ "<BICAPI id=\"BICAPI_10100002\"><Respondent_Id>10100002</Respondent_Id><Successful>0</Successful></BICAPI></NewDataSet>");
		// ClsUploadRecords checks this folder under this test's storage; ClsDeclaration's paths are the first test's.
		new File(Environment.getExternalStorageDirectory(), "BICAPI/Data/Delhi").mkdirs();

		DataSend send = Robolectric.buildActivity(DataSend.class).setup().get();
		// The file list shows one row per entry of ClsDeclaration.arrsyncfiles.
		assertEquals(ClsDeclaration.arrsyncfiles.size(), ((ListView) send.findViewById(R.id.lstFileDetails)).getAdapter().getCount());
		assertTrue(awaitStatus().startsWith("Uploaded Data Files: ")); // with the settings (other tests may leave data)
		String dir = "MediaFiles/BICAPI/SendDataFiles/101/Delhi/";
		assertTrue(new File(home, dir + "BICAPI_20240101_101_DEL.xml").isFile());
		assertTrue(new File(home, dir + "BICAPI_Setting.ini").isFile());
		assertEquals("1 1 2", column("select cast(Successful as varchar) + ' ' + cast(UnSuccessful as varchar) + ' ' + cast(Total as varchar)"
				+ " from BICAPI_SendRecordDetails where FileName = 'BICAPI_20240101_101_DEL.xml'"));

		// The OK on the data status leads back to SplashNew.
		lastAlert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(SplashNew.class.getName(), shadowOf(send).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongFtpPasswordLeavesTheRecordingUnsent() throws Exception {
		write("BICAPI_SoundRecord_Files/Delhi/" + RESP + "/" + NAME + ".mp3", "mp3");
		// With a wrong FTP password the status reports failure. Nothing is created under
		// MediaFiles/BICAPI and no media row is written.
		ClsDeclaration.FTPRecPwd = "wrong";

		new ClsUploadFils(activity);
		assertEquals("Recording Files could not be uploaded.", awaitStatus());
		assertFalse(new File(home, "MediaFiles/BICAPI").exists());
		assertFalse(sql.executeQuery("select * from BICAPI_ImageAndAudioData").next());
	}
}
