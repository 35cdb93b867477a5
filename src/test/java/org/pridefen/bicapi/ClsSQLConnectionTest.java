package org.pridefen.bicapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridefen.bicapi.stub.SqlServerStandIn;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ClsSQLConnectionTest {
	/**
	 * Static so the count survives JUnit creating a new instance for each test; the pre-increment
	 * gives survey_webstatus1, survey_webstatus2 and so on.
	 */
	static int database;

	@Before
	public void setUp() throws Exception {
		SqlServerStandIn.register();
		ClsSQLConnection.serverName = "127.0.0.1";
		ClsSQLConnection.dbName = "survey_webstatus" + ++database; // a fresh server database per test
		ClsSQLConnection.Uname = "survey_webstatus";
		ClsSQLConnection.Pwd = "bicapi";
	}

	@After
	public void tearDown() {
		// Clears the executor override that liveStatusRowArrives installs, so it does not carry
		// into later tests.
		ShadowPausedAsyncTask.reset();
	}

	/**
	 * Connects with the current settings and fails the test at once if the connection is refused.
	 */
	private ClsSQLConnection connect() {
		ClsSQLConnection sql = new ClsSQLConnection();
		assertTrue(sql.connection(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname,
				ClsSQLConnection.Pwd));
		return sql;
	}

	/** SynchActivity.CreateTable's first steps: the Projects table and row are made once, the id read back. */
	@Test
	public void projectRowIsCreatedOnceAndItsIdReadBack() throws Exception {
		String db = ClsSQLConnection.dbName;
		ClsSQLConnection sql = new ClsSQLConnection();
		Connection con = sql.getConnObject(ClsSQLConnection.serverName, db, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
		String create = "if not exists(select * from " + db + ".dbo.sysobjects where name = 'projects' )create table " + db
				+ ".dbo.Projects ([Project_Id] int primary key identity(1,1),[Project_Name] nvarchar(50),[Last_Update] datetime,Total int,Successful int,Unsuccessful int,Active bit)";
		String insert = "if not exists(select * from " + db + ".dbo.Projects where Project_Name = 'BICAPI' )insert into " + db
				+ ".dbo.Projects (Project_Name)values('BICAPI') select Project_Id from " + db + ".dbo.Projects where Project_Name = 'BICAPI'";
		// The same statements run twice; the existence checks keep the second run from creating or
		// inserting again, so both runs read id 1 from the identity(1,1) column.
		for (int run = 0; run < 2; run++) {
			Statement createstmt = con.createStatement();
			createstmt.execute(create);
			ResultSet rs = createstmt.executeQuery(insert);
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
		}
		// The update names the project in lower case and passes Total as the string '3'; the
		// assertions below expect it to match the 'BICAPI' row.
		sql.executeNonQuery("update Projects set Total = '3' where Project_Name = 'bicapi'");
		ResultSet rs = sql.executeQuery("select count(*), max(Total) from Projects");
		assertTrue(rs.next());
		// A count of 1 proves the second run added no row.
		assertEquals(1, rs.getInt(1));
		assertEquals(3, rs.getInt(2));
	}

	@Test
	public void wrongPasswordFailsToConnect() {
		ClsSQLConnection sql = new ClsSQLConnection();
		assertFalse(sql.connection(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, "wrong"));
		// After the refused connection, executeQuery returns null instead of throwing.
		assertNull(sql.executeQuery("select * from MappingAlerts"));
	}

	/** Thanks and RespondentDetails: the local live status record is uploaded and its file removed. */
	@Test
	public void liveStatusRowArrives() throws Exception {
		// The record has no device_id element, so the expected "001" below can only come from
		// gdeviceId.
		ClsDeclaration.gdeviceId = "001";
		ClsDeclaration.respId = "00101001";
		ClsDeclaration.lat = 19.07;
		ClsDeclaration.lng = 72.87;
		ClsDeclaration.Dev_lastlocation = "Mumbai";
		ClsDeclaration.isLive = "1";
		// The status file is the project name plus _LiveStatus.xml in the project directory; its
		// parent folder is created first so Files.write can succeed.
		File status = new File(ClsDeclaration.projectDirectory + "BICAPI_LiveStatus.xml");
		status.getParentFile().mkdirs();
		String record = "<BICAPI><Respondent_Id>00101001</Respondent_Id><Respondent_name>Asha</Respondent_name>"
				+ "<CenterName>Mumbai</CenterName><Tl_Name>Ravi</Tl_Name><Interviewer_Name>Meena</Interviewer_Name>"
				+ "<Successful>1</Successful><Successful_Text>Completed</Successful_Text><Start_Time>10:00:00 AM</Start_Time>"
				+ "<End_Time>10:20:00 AM</End_Time><SWVersion>1.0</SWVersion><Device_srno>7</Device_srno>"
				+ "<Latitude>19.07</Latitude><Longitude>72.87</Longitude><Latitude_end/><Longitude_end/>"
				+ "<Modified_Latitude/><Modified_Longitude/><Modified_Latitude_end/><Modified_Longitude_end/>"
				+ "<Interview_Date>05-Mar-2024</Interview_Date></BICAPI>";
		// The record is wrapped in a NewDataSet root element.
		Files.write(status.toPath(), ("<NewDataSet>" + record + "</NewDataSet>").getBytes(StandardCharsets.UTF_8));

		// AsyncTask bodies run inline on the calling thread, and idling the main looper then
		// delivers onPostExecute, so the whole upload is done before the checks.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		new ClsLiveStatus().showDataFiles();
		ShadowLooper.idleMainLooper();

		ResultSet rs = connect().executeQuery("select * from BICAPI_Livestatus");
		assertTrue(rs.next());
		assertEquals("001", rs.getString("device_id"));
		assertEquals("00101001", rs.getString("Respondent_Id"));
		assertEquals("Mumbai", rs.getString("centername"));
		assertEquals("Completed", rs.getString("Successful_Text"));
		// The isLive value "1" is expected to read back as a true bit.
		assertTrue(rs.getBoolean("IsLive"));
		assertEquals("19.07", rs.getString("Last_Latitude"));
		assertEquals("Mumbai", rs.getString("Last_address"));
		// Exactly one row was uploaded, and the local status file was deleted afterwards.
		assertFalse(rs.next());
		assertFalse(status.exists());
	}
}
