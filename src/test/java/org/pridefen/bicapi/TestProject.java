package org.pridefen.bicapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.Properties;

import org.pridefen.bicapi.stub.SqlServerStandIn;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as the launcher does, with the SQL setting pointed at the stand-in server on this machine. */
public class TestProject {

	/** ClsDeclaration builds its paths once per JVM: empties the project folder an earlier test left. */
	public static void emptyProjectFolder() throws Exception {
		File dir = new File(ClsDeclaration.projectDirectory);
		if (dir.exists())
			Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
	}

	/** Builds the activity that `from` started last, after checking its class. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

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
