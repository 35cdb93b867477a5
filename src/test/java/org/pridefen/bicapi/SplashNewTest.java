/*
 * Robolectric checks of the home screen after TestProject.start. They cover the default centre,
 * the Data folder, the six-entry home list and the eleven-item options menu. Started activities
 * are read from the shadow's intent queue rather than launched.
 */
package org.pridefen.bicapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class SplashNewTest {

	@Test
	public void startShowsTheHomeListWhoseStartEntryOpensLogin() throws Exception {
		SplashNew activity = TestProject.start();

		assertEquals("Delhi", ClsDeclaration.gcentreName);
		assertTrue(new File(ClsDeclaration.projectDirectory + "Data").isDirectory());
		ListView list = (ListView) activity.findViewById(R.id.lstHomeMenu);
		assertEquals(6, list.getAdapter().getCount());
		// Position 1, not 0, is the entry that opens Login.
		shadowOf(list).performItemClick(1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void menuEntryOpensItsScreen() throws Exception {
		SplashNew activity = TestProject.start();

		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals(11, menu.size());
		// Selecting sync status should queue an intent for OfflineRespDtlsActivity.
		activity.onOptionsItemSelected(menu.findItem(ClsDeclaration.MENU_Synch_Status));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(OfflineRespDtlsActivity.class.getName(), next.getComponent().getClassName());
	}
}
