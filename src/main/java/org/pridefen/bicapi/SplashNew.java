/*
 * Prepares the shared ClsDeclaration state at startup and then serves as the home screen. onCreate
 * runs setProjectPaths, readSettings, loadQuestionnaire and showFestTheme in that order, because
 * each step reads what the one before wrote: paths and first-run files, then device, centre and
 * database values, then library arrays, fonts and festival data. An exception anywhere in that
 * chain is only printed, so the later steps are skipped and the screen still opens. It then builds
 * the home list, hooks the battery receiver, optionally starts AutoSyncService and runs
 * DeviceRegistration in the background; list and menu clicks open other activities.
 */
package org.pridefen.bicapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.Scanner;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * Start and home screen. Loads the project settings and the questionnaire into ClsDeclaration,
 * then shows the home list and the options menu.
 */
public class SplashNew extends Activity {

	ClsFunction clsFn;
	/**
	 * The click listener maps a list position back to its row through this list, so its order must
	 * stay the same as the adapter's.
	 */
	ArrayList<HomeScreenModel> menuList;

	public static void runOnUIThread(Runnable task) {
		// Posts the task to the main looper's queue, so it runs later on the UI thread even when
		// called from that thread.
		new Handler(Looper.getMainLooper()).post(task);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_new);
		clsFn = new ClsFunction();

		// Kept in the shared ClsDeclaration.pgbDlg field; it is dismissed right after the loading
		// steps whether or not they threw.
		ClsDeclaration.pgbDlg = new ProgressDialog(this);
		ClsDeclaration.pgbDlg.setMessage("Loading project files");
		ClsDeclaration.pgbDlg.show();
		try {
			setProjectPaths();
			readSettings();
			loadQuestionnaire();
			showFestTheme();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ClsDeclaration.pgbDlg.dismiss();

		((TextView) findViewById(R.id.tvCentreDetails)).setText("Centre: " + ClsDeclaration.gcentreName
				+ "   Device: " + ClsDeclaration.gdeviceId + "   Version: " + ClsDeclaration.swVersion);

		// Rows marked true with icon 0 are group headers; onHomeMenuClick matches on the row text,
		// so renaming an entry here needs the same change there.
		menuList = new ArrayList<HomeScreenModel>();
		menuList.add(new HomeScreenModel(true, "Survey", 0));
		menuList.add(new HomeScreenModel(false, "Start Survey", R.drawable.fresh_rec));
		menuList.add(new HomeScreenModel(true, "Help", 0));
		menuList.add(new HomeScreenModel(false, "Contact Numbers", R.drawable.info));
		menuList.add(new HomeScreenModel(false, "Training Videos", R.drawable.play));
		menuList.add(new HomeScreenModel(false, "Slider", R.drawable.sliderscale));
		ListView lstMenu = (ListView) findViewById(R.id.lstHomeMenu);
		lstMenu.setAdapter(new HomeScreenMenuAdapter(menuList, this));
		lstMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows reach onHomeMenuClick too and match none of its branches.
				onHomeMenuClick(menuList.get(position).getContentText());
			}
		});

		new ClsBatteryInfo().getBatteryInformation((RelativeLayout) findViewById(R.id.relBattery));
		// The receiver is a static field of ClsBatteryInfo; it is registered here and unregistered
		// in onDestroy.
		registerReceiver(ClsBatteryInfo.battery_receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		clsFn.sendCaptureScreenshot(this, "SplashNew");

		if (ClsDeclaration.isAutoSync) {
			startService(new Intent(this, AutoSyncService.class));
		}
		// Runs after readSettings has filled gdeviceId, gcentreName and the connection fields that
		// the task reads.
		new DeviceRegistration().execute();
	}

	/** Registers the device in the server's <project>_Reglap once and mails it; on failure opens the server setup. */
	class DeviceRegistration extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			Connection con = null;
			try {
				con = new ClsSQLConnection().getConnObject(ClsSQLConnection.serverName, ClsSQLConnection.dbName,
						ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
				String table = ClsDeclaration.projectName + "_Reglap";
				PreparedStatement find = con.prepareStatement("select device_id from " + table + " where device_id = ?");
				// The id is parsed as an int, so a setting of "001" is looked up and stored as 1;
				// a non-numeric id throws and the task returns false.
				find.setInt(1, Integer.parseInt(ClsDeclaration.gdeviceId));
				// Only a device with no row yet is inserted and mailed about, so repeated starts
				// add at most one row per id.
				if (!find.executeQuery().next()) {
					// Location is taken at registration time and kept both in ClsDeclaration and
					// in the new row.
					GPSTracker gps = new GPSTracker(SplashNew.this);
					ClsDeclaration.DevRegLat = "" + gps.getLatitude();
					ClsDeclaration.DevRegLng = "" + gps.getLongitude();
					ClsDeclaration.DevRegAddress = gps.getCompleteAddressString(gps.getLatitude(), gps.getLongitude());
					PreparedStatement insert = con.prepareStatement("insert into " + table
							+ " (device_id, CenterName, DevRegLat, DevRegLng, DevRegAddress, Syncactive) values (?, ?, ?, ?, ?, 'True')");
					insert.setInt(1, Integer.parseInt(ClsDeclaration.gdeviceId));
					insert.setString(2, ClsDeclaration.gcentreName);
					insert.setString(3, ClsDeclaration.DevRegLat);
					insert.setString(4, ClsDeclaration.DevRegLng);
					insert.setString(5, ClsDeclaration.DevRegAddress);
					insert.executeUpdate();
					// The registration mail goes out only right after a new row is inserted, still
					// on this background thread.
					new ClsMail(ClsDeclaration.emailFromId, ClsDeclaration.emailFromPwd).sendMail(ClsMail.MT_DeviceReg);
				}
				// True also when the device was already registered.
				return true;
			} catch (Exception e) { // no connection (null) or the server refused the SQL
				e.printStackTrace();
				return false;
			} finally {
				if (con != null) {
					try {
						con.close(); // also releases its statements and result sets
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean registered) {
			// A failed registration opens ServerConfigureActivity with isRegisterationFailed set,
			// where the server settings can be changed.
			if (!registered)
				startActivity(new Intent(SplashNew.this, ServerConfigureActivity.class).putExtra("isRegisterationFailed", true));
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(ClsBatteryInfo.battery_receiver);
		super.onDestroy();
	}

	/**
	 * Derives every project path from projectDirectory and projectName, e.g. a directory "/x/" and
	 * name "P" give "/x/P_Setting.ini". ImageCapiPath, ResImageCapiPath and interviewDetails get
	 * no directory prefix and follow the same "<name>Files/" pattern as the asset paths used
	 * below.
	 */
	private void setProjectPaths() throws Exception {
		String dir = ClsDeclaration.projectDirectory;
		String name = ClsDeclaration.projectName;
		ClsDeclaration.settingIni = dir + name + "_Setting.ini";
		ClsDeclaration.SQLSettingPath = dir + name + "_SQLSetting.ini";
		ClsDeclaration.latLngini = dir + name + "_LatLng.ini";
		ClsDeclaration.latLngXML = dir + name + "_LatLng.xml";
		ClsDeclaration.VersionDetailsPath = dir + name + "_VersionDetails.xml";
		ClsDeclaration.Clickcountpath = dir + name + "_ClickCount.xml";
		ClsDeclaration.SynchedFilePath = dir + name + "_SynchedFiles.txt";
		ClsDeclaration.SynchSQLTableName = name;
		ClsDeclaration.BackupDirecotory = dir + ClsDeclaration.BackUpFldName;
		ClsDeclaration.recordingPath = dir + name + "_SoundRecord_Files/";
		ClsDeclaration.ScreenCapDirectory = dir + "ScreenCapture";
		ClsDeclaration.ScreenShotDirectory = dir + "ScreenShots/";
		ClsDeclaration.ImageCapiPath = name + "Files/" + name + ClsDeclaration.ImageCapiFldName;
		ClsDeclaration.ResImageCapiPath = name + "Files/" + name + ClsDeclaration.ResImageCapiFldName;
		ClsDeclaration.VideoDirectory = dir + name + ClsDeclaration.VideoFldName;
		ClsDeclaration.VoiceOverDir = ClsDeclaration.VODirectory;
		ClsDeclaration.interviewDetails = name + "Files/InterviewDetails.txt";
		String[] folders = { dir + "Data", ClsDeclaration.BackupDirecotory, ClsDeclaration.recordingPath,
				ClsDeclaration.ScreenCapDirectory, ClsDeclaration.ScreenShotDirectory,
				ClsDeclaration.VideoDirectory, ClsDeclaration.VODirectory };
		for (String folder : folders) {
			// mkdirs also creates missing parents; for a folder that already exists it does
			// nothing, so this loop repeats on every start without effect.
			new File(folder).mkdirs();
		}
		// The settings and version files are the project's own; a first start copies them.
		copyAssetOnce(name + "Files/" + name + "_Setting.ini", ClsDeclaration.settingIni);
		copyAssetOnce(name + "Files/" + name + "_VersionDetails.xml", ClsDeclaration.VersionDetailsPath);
		// Only on first start: the SQL ini is generated from ClsDeclaration's built-in server
		// lists with NoBaseServer=N and 1-based keys, e.g. two servers give servername_1 and
		// servername_2. LastAccessedServer starts at 1, which readSettings then uses to pick
		// servername_1.
		if (!new File(ClsDeclaration.SQLSettingPath).exists()) {
			ClsDeclaration clsDec = new ClsDeclaration();
			Properties propSQL = new Properties();
			propSQL.put("NoBaseServer", "" + clsDec.serverName.length);
			for (int i = 1; i <= clsDec.serverName.length; i++) {
				// Each value is written through encryptServerSetting, and readSettings passes the
				// stored value back through the same call when loading it.
				propSQL.put("servername_" + i, clsFn.encryptServerSetting(clsDec.serverName[i - 1], true));
				propSQL.put("serverShortname_" + i, clsFn.encryptServerSetting(clsDec.serverShortName[i - 1], true));
			}
			propSQL.put("databasename", clsFn.encryptServerSetting(clsDec.databaseName, true));
			propSQL.put("UserName", clsFn.encryptServerSetting(clsDec.userName, true));
			propSQL.put("Password", clsFn.encryptServerSetting(clsDec.password, true));
			propSQL.put("LastAccessedServer", "1");
			clsFn.writeToIniFile(propSQL, ClsDeclaration.SQLSettingPath);
		}
	}

	/**
	 * Copies an APK asset to a file only if that file does not exist yet; an exception from open,
	 * read or write goes up to onCreate's catch.
	 */
	private void copyAssetOnce(String asset, String path) throws Exception {
		if (new File(path).exists())
			return;
		InputStream in = getAssets().open(asset);
		OutputStream out = new FileOutputStream(path);
		byte[] buf = new byte[4096];
		// read returns -1 at end of stream, which ends the loop.
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		out.close();
		in.close();
	}

	/**
	 * Fills the device, centre, FTP and database values from the two ini files that
	 * setProjectPaths made sure exist. Missing FTP keys become empty strings; DeviceId, CentreCode
	 * and CentreName have no default and become null when absent.
	 */
	private void readSettings() throws Exception {
		Properties prop = clsFn.ReadIniProps(ClsDeclaration.settingIni);
		ClsDeclaration.gdeviceId = prop.getProperty("DeviceId");
		ClsDeclaration.devId = ClsDeclaration.gdeviceId;
		ClsDeclaration.gcentreCode = prop.getProperty("CentreCode");
		ClsDeclaration.gcentreName = prop.getProperty("CentreName");
		// The photo folder is per centre, so after changeCentre recreates the screen, photos go to
		// the new centre's folder.
		ClsDeclaration.PhotoDirectory = ClsDeclaration.projectDirectory + ClsDeclaration.photoDirFldName + ClsDeclaration.gcentreName + "/";
		new File(ClsDeclaration.PhotoDirectory).mkdirs();
		ClsDeclaration.FTPVOPath = prop.getProperty("FTPVOPath", "");
		ClsDeclaration.FTPVOUName = prop.getProperty("FTPVOUName", "");
		ClsDeclaration.FTPVOPwd = prop.getProperty("FTPVOPwd", "");
		ClsDeclaration.FTPRecPath = prop.getProperty("FTPRecPath", "");
		ClsDeclaration.FTPRecUName = prop.getProperty("FTPRecUName", "");
		ClsDeclaration.FTPRecPwd = prop.getProperty("FTPRecPwd", "");
		ClsDeclaration.swVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

		Properties propSQL = clsFn.ReadIniProps(ClsDeclaration.SQLSettingPath);
		// LastAccessedServer picks which numbered key is read, e.g. "2" reads servername_2; if it
		// is missing, the lookup key becomes servername_null.
		String last = propSQL.getProperty("LastAccessedServer");
		ClsSQLConnection.serverName = clsFn.encryptServerSetting(propSQL.getProperty("servername_" + last), true);
		ClsSQLConnection.dbName = clsFn.encryptServerSetting(propSQL.getProperty("databasename"), true);
		ClsSQLConnection.Uname = clsFn.encryptServerSetting(propSQL.getProperty("UserName"), true);
		ClsSQLConnection.Pwd = clsFn.encryptServerSetting(propSQL.getProperty("Password"), true);
	}

	/**
	 * Loads the four questionnaire libraries from assets, derives the sorted heading table and
	 * standard font from the questionnaire array, then reads the remaining asset XMLs and the
	 * local version file.
	 */
	private void loadQuestionnaire() throws Exception {
		String lib = ClsDeclaration.projectName + "Files/" + ClsDeclaration.projectName;
		ClsDeclaration clsDec = new ClsDeclaration();
		ClsDeclaration.arrQre = readLib(lib + clsDec.QreLibPath, ClsDeclaration.QreSheetColumn, ClsDeclaration.encryptQre);
		ClsDeclaration.arrRouting = readLib(lib + clsDec.RoutingLibPath, ClsDeclaration.RoutingSheetColumn, ClsDeclaration.encryptRouting);
		ClsDeclaration.arrRespDetails = readLib(lib + clsDec.RespLibPath, ClsDeclaration.DetailSheetColumn, ClsDeclaration.encryptRespDetails);
		ClsDeclaration.arrPostRespDetails = readLib(lib + clsDec.PostRespLibPath, ClsDeclaration.DetailSheetColumn, ClsDeclaration.encryptRespDetails);

		// The question headings, sorted by name for the binary searches on column 1.
		ArrayList<String[]> headings = new ArrayList<String[]>();
		// qreStartRow and QQTypeCol are 1-based, hence the -1s; rows above the start row are never
		// checked.
		for (int i = ClsDeclaration.qreStartRow - 1; i < ClsDeclaration.arrQre.length; i++) {
			if ("Heading".equalsIgnoreCase(ClsDeclaration.arrQre[i][ClsDeclaration.QQTypeCol - 1]))
				headings.add(ClsDeclaration.arrQre[i]);
		}
		ClsDeclaration.arrQreBinary = headings.toArray(new String[0][]);
		clsFn.SortArray(ClsDeclaration.arrQreBinary, 1);

		// QLanguage1Col is 1-based; its 0-based index becomes the standard language column and
		// regcolumnnumber.
		ClsDeclaration.standardLangCol = ClsDeclaration.QLanguage1Col - 1;
		ClsDeclaration.regcolumnnumber = ClsDeclaration.standardLangCol;
		ClsDeclaration.fntStandard = ClsDeclaration.arrQre[ClsDeclaration.QFontNameRow - 1][ClsDeclaration.standardLangCol];
		// The font name comes from the font-name row of the library: a cell value F loads the
		// asset Fonts/F.TTF with the extension in upper case.
		ClsDeclaration.standardFnt = Typeface.createFromAsset(getAssets(), "Fonts/" + ClsDeclaration.fntStandard + ".TTF");
		// The size cell may hold a decimal; it is parsed as a float and truncated, e.g. "14.5"
		// gives 14.
		ClsDeclaration.standardFntSize = (int) Float.parseFloat(ClsDeclaration.arrQre[ClsDeclaration.QFontSizRow - 1][ClsDeclaration.standardLangCol]);
		ClsDeclaration.standardViewFntSize = ClsDeclaration.standardFntSize;

		clsFn.readSpinnerItem(getAssets().open(lib + ClsDeclaration.RespDetailsSpinItemsPath));
		// The node list read here is kept in ndPriorities and then filled for EnglishLangCode.
		ClsDeclaration.ndPriorities = clsFn.readAlertmsgs(getAssets().open(lib + "_TransAlertmsg.xml"));
		clsFn.fillAlertmsgs(ClsDeclaration.ndPriorities, ClsDeclaration.EnglishLangCode);
		// readFestTheme fills mFestThemeDs, which showFestTheme reads next.
		clsFn.readFestTheme(getAssets().open(lib + "_FestTheme.xml"));
		ClsDeclaration.PriorityPath = lib + "_Priority.xml";
		clsFn.readPriority(getAssets().open(ClsDeclaration.PriorityPath));

		ClsDeclaration.langname = getResources().getStringArray(R.array.LangArr);
		// The version list comes from the local file that setProjectPaths copied, not from the
		// asset, so it shows that copy's contents.
		ClsDeclaration.gbackdoc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(ClsDeclaration.VersionDetailsPath));
		NodeList versions = ClsDeclaration.gbackdoc.getElementsByTagName(ClsDeclaration.versionDetailstag[1]);
		ClsDeclaration.versionarr = new ArrayList<String>();
		// The text of each element named by versionDetailstag[1] is added in document order.
		for (int i = 0; i < versions.getLength(); i++)
			ClsDeclaration.versionarr.add(versions.item(i).getTextContent());
	}

	/** On a festival date not shown yet (FestThemeActivity marks it FestmNow<Date>), opens its theme. */
	private void showFestTheme() throws Exception {
		for (HashMap<String, String> fest : ClsDeclaration.mFestThemeDs) {
			// Each Date is parsed with ClsDeclaration.dateformat; a value in another format throws
			// ParseException, which reaches onCreate's catch.
			String date = fest.get("Date");
			// projectIni is read again for every entry whose date is today.
			if (DateUtils.isToday(new SimpleDateFormat(ClsDeclaration.dateformat).parse(date).getTime())
					&& !clsFn.ReadIniProps(ClsDeclaration.projectIni).containsKey("FestmNow" + date)) {
				Intent intent = new Intent(this, FestThemeActivity.class);
				intent.putExtra("Date", date);
				intent.putExtra("ImageName", fest.get("ImageName"));
				intent.putExtra("Audio", fest.get("Audio"));
				startActivity(intent);
				// Only the first matching festival opens on this start; later entries are not
				// checked.
				return;
			}
		}
	}

	/** Reads a questionnaire library; CAPISAXHandler needs its exact row count. */
	private String[][] readLib(String asset, int cols, boolean encrypt) throws Exception {
		// The first pass counts row elements: the pattern needs "<Row" followed by a space, slash
		// or ">", so "<Row>", "<Row/>" and "<Row a=...>" count while "<Rows>" does not. Horizon 0
		// lets each search run to the end of the input. The asset is opened a second time for the
		// actual read because this scanner has consumed and closed the first stream.
		Scanner sc = new Scanner(getAssets().open(asset), "UTF-8");
		int rows = 0;
		while (sc.findWithinHorizon("<Row[ />]", 0) != null)
			rows++;
		sc.close();
		return clsFn.readLibToArray(getAssets().open(asset), rows, cols, encrypt);
	}

	private void onHomeMenuClick(String text) {
		// The texts must match those in menuList; any other text, including the headers Survey and
		// Help, does nothing.
		if (text.equals("Start Survey"))
			startActivity(new Intent(this, Login.class));
		else if (text.equals("Contact Numbers"))
			startActivity(new Intent(this, ContactNoActivity.class));
		else if (text.equals("Training Videos"))
			startActivity(new Intent(this, YoutubeVideoActivity.class));
		else if (text.equals("Slider"))
			startActivity(new Intent(this, SliderMainActivity.class));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items appear in the order they are added; their ids are the ClsDeclaration constants
		// that onOptionsItemSelected switches on.
		menu.add(0, ClsDeclaration.MENU_Synch, 0, "Synch");
		menu.add(0, ClsDeclaration.MENU_Synch_Status, 0, "Upload Status");
		menu.add(0, ClsDeclaration.MENU_Device_Quota, 0, "Device Quota");
		menu.add(0, ClsDeclaration.MENU_Overall_Quota, 0, "Overall Quota");
		menu.add(0, ClsDeclaration.MENU_ChangeCenter, 0, "Change Centre");
		menu.add(0, ClsDeclaration.MENU_Interview_Profile, 0, "Interviewer Profile");
		// The Server Configure entry exists only when isHostConfiguration is set.
		if (ClsDeclaration.isHostConfiguration)
			menu.add(0, ClsDeclaration.MENU_Server_Configure, 0, "Server Configure");
		menu.add(0, ClsDeclaration.MENU_Download_APP, 0, "Download App");
		menu.add(0, ClsDeclaration.MENU_Version_Details, 0, "Version Details");
		menu.add(0, ClsDeclaration.MENU_Guide, 0, "Guide");
		menu.add(0, ClsDeclaration.MENU_Aboutus, 0, "About Us");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case ClsDeclaration.MENU_Synch:
			startActivity(new Intent(this, SynchActivity.class));
			break;
		case ClsDeclaration.MENU_Synch_Status:
			startActivity(new Intent(this, OfflineRespDtlsActivity.class));
			break;
		case ClsDeclaration.MENU_Device_Quota:
			startActivity(new Intent(this, QuotaView.class));
			break;
		case ClsDeclaration.MENU_Overall_Quota:
			startActivity(new Intent(this, OverAllQuota.class));
			break;
		case ClsDeclaration.MENU_ChangeCenter:
			changeCentre();
			break;
		case ClsDeclaration.MENU_Interview_Profile:
			startActivity(new Intent(this, InterviewerProfile.class));
			break;
		case ClsDeclaration.MENU_Server_Configure:
			startActivity(new Intent(this, ServerConfigureActivity.class));
			break;
		case ClsDeclaration.MENU_Download_APP:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ClsDeclaration.downloadAPKLink)));
			break;
		case ClsDeclaration.MENU_Version_Details:
			startActivity(new Intent(this, VersionChanges.class));
			break;
		case ClsDeclaration.MENU_Guide:
			startActivity(new Intent(this, Guide.class));
			break;
		case ClsDeclaration.MENU_Aboutus:
			startActivity(new Intent(this, AboutVKSActivity.class));
			break;
		default:
			// Ids not listed here go to the Activity default handling.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/** Picks the centre from the settings' CentreList ("code:name;code:name"). */
	private void changeCentre() {
		// Entries in CentreList are "code:name" pairs split on ";". A missing or empty CentreList
		// still gives a one-item list holding "", because splitting "" yields [""].
		final Properties prop = clsFn.ReadIniProps(ClsDeclaration.settingIni);
		final String[] centres = prop.getProperty("CentreList", "").split(";");
		new AlertDialog.Builder(this).setTitle("Change Centre")
				.setItems(centres, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String[] centre = centres[which].split(":");
						// An entry without a colon is listed but does nothing when tapped.
						if (centre.length < 2)
							return;
						// Picking "02:B" stores CentreCode=02 and CentreName=B, writes the whole
						// property set back to the settings ini, then recreate reruns onCreate so
						// readSettings loads the new centre.
						prop.put("CentreCode", centre[0]);
						prop.put("CentreName", centre[1]);
						clsFn.writeToIniFile(prop, ClsDeclaration.settingIni);
						recreate();
					}
				}).show();
	}
}
