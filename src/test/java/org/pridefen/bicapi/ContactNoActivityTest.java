package org.pridefen.bicapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.EditText;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactNoActivityTest {

	private ActivityController<ContactNoActivity> open() {
		ClsDeclaration.settingIni = new File(Environment.getExternalStorageDirectory(), "Setting.ini").getPath();
		return Robolectric.buildActivity(ContactNoActivity.class).setup();
	}

	@Test
	public void savesBothNumbersToTheSettingsIni() {
		ContactNoActivity activity = open().get();
		((EditText) activity.findViewById(R.id.editMob1)).setText("9876543210");
		((EditText) activity.findViewById(R.id.editMob2)).setText("");
		activity.findViewById(R.id.btnMobOk).performClick();

		assertTrue(activity.isFinishing());
		ClsFunction fn = new ClsFunction();
		assertEquals("9876543210", fn.ReadFromIni("Contact1", ClsDeclaration.settingIni));
		assertEquals("", fn.ReadFromIni("Contact2", ClsDeclaration.settingIni));
	}

	@Test
	public void refusesAShortNumberAndStaysOpen() {
		ContactNoActivity activity = open().get();
		((EditText) activity.findViewById(R.id.editMob2)).setText("12345");
		activity.findViewById(R.id.btnMobOk).performClick();

		assertFalse(activity.isFinishing());
		assertEquals("Please enter valid mobile number", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(ClsDeclaration.settingIni).exists());
	}
}
