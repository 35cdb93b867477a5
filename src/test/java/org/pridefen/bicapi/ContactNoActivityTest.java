/*
 * Robolectric tests that reach ContactNoActivity through the home screen's "Contact Numbers" row
 * and check how it shows, validates and saves Contact1 and Contact2 in the settings ini. Each test
 * starts from an emptied project folder, so SplashNew copies the settings ini again from its
 * asset.
 */
package org.pridefen.bicapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactNoActivityTest {

	@Before
	public void emptyProjectFolder() throws Exception {
		TestProject.emptyProjectFolder();
	}

	/** Home screen, "Contact Numbers", and the screen it starts. */
	private ContactNoActivity open() throws Exception {
		SplashNew home = TestProject.start();
		// The row is found by its text, not a fixed position, so reordering menuList does not
		// break the test.
		for (int i = 0; i < home.menuList.size(); i++)
			if (home.menuList.get(i).getContentText().equals("Contact Numbers"))
				shadowOf((ListView) home.findViewById(R.id.lstHomeMenu)).performItemClick(i);
		// The click records the started Intent on the home shadow; that Intent is used to build
		// and set up the contact screen.
		return Robolectric.buildActivity(ContactNoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	@Test
	public void showsAndSavesBothNumbersOfTheSettingsIni() throws Exception {
		ContactNoActivity activity = open();
		assertEquals("9800000001", ((EditText) activity.findViewById(R.id.editMob1)).getText().toString());
		((EditText) activity.findViewById(R.id.editMob1)).setText("9876543210");
		((EditText) activity.findViewById(R.id.editMob2)).setText("");
		activity.findViewById(R.id.btnMobOk).performClick();

		// isFinishing is true only when the save went through and the screen closed.
		assertTrue(activity.isFinishing());
		ClsFunction fn = new ClsFunction();
		assertEquals("9876543210", fn.ReadFromIni("Contact1", ClsDeclaration.settingIni));
		assertEquals("", fn.ReadFromIni("Contact2", ClsDeclaration.settingIni));
	}

	@Test
	public void refusesAShortNumberAndStaysOpen() throws Exception {
		ContactNoActivity activity = open();
		((EditText) activity.findViewById(R.id.editMob2)).setText("12345");
		activity.findViewById(R.id.btnMobOk).performClick();

		assertFalse(activity.isFinishing());
		assertEquals("Please enter valid mobile number", ShadowToast.getTextOfLatestToast());
		assertEquals("9800000002", new ClsFunction().ReadFromIni("Contact2", ClsDeclaration.settingIni));
	}

	@Test
	public void savingTheNumbersKeepsALongSettingWhole() throws Exception {
		String centres = "01:Delhi;02:Mumbai;03:Chennai;04:Kolkata;05:Bengaluru";
		ContactNoActivity activity = open();
		// The line is appended after the screen has opened; the check below expects saving to
		// leave this long value whole, with its colons and semicolons.
		Files.write(Paths.get(ClsDeclaration.settingIni), ("\nCentreList=" + centres + "\n").getBytes(),
				StandardOpenOption.APPEND);
		((EditText) activity.findViewById(R.id.editMob1)).setText("9876543210");
		activity.findViewById(R.id.btnMobOk).performClick();

		assertTrue(activity.isFinishing());
		assertEquals(centres, new ClsFunction().ReadFromIni("CentreList", ClsDeclaration.settingIni));
	}
}
