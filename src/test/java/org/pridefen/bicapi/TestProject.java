package org.pridefen.bicapi;

import java.io.File;
import java.util.Properties;

import org.pridefen.bicapi.stub.SqlServerStandIn;
import org.robolectric.Robolectric;

/** Starts the app as the launcher does, with the SQL setting pointed at the stand-in server on this machine. */
public class TestProject {

	public static SplashNew start() throws Exception {
		SqlServerStandIn.register();
		new File(ClsDeclaration.projectDirectory).mkdirs();
		ClsFunction clsFn = new ClsFunction();
		Properties propSQL = new Properties();
		propSQL.put("NoBaseServer", "1");
		propSQL.put("servername_1", clsFn.encryptServerSetting("127.0.0.1", true));
		propSQL.put("serverShortname_1", clsFn.encryptServerSetting("Local", true));
		propSQL.put("databasename", clsFn.encryptServerSetting("survey_webstatus", true));
		propSQL.put("UserName", clsFn.encryptServerSetting("survey_webstatus", true));
		propSQL.put("Password", clsFn.encryptServerSetting("bicapi", true));
		propSQL.put("LastAccessedServer", "1");
		clsFn.writeToIniFile(propSQL, ClsDeclaration.projectDirectory + ClsDeclaration.projectName + "_SQLSetting.ini");
		return Robolectric.buildActivity(SplashNew.class).setup().get();
	}
}
