/*
 * These tests set the provider states and last known fixes on Robolectric's shadow
 * LocationManager, then build a GPSTracker and read back the coordinates it chose. They also check
 * the ClsDeclaration.misGPSEnabled flag, which records whether GPS was the provider used.
 */
package org.pridefen.bicapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class GPSTrackerTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * This is the shadow of the same LocationManager the tracker gets from the application
	 * context, so the fixes set here are the ones it sees.
	 */
	private final ShadowLocationManager locations = shadowOf(
			(LocationManager) context.getSystemService(Context.LOCATION_SERVICE));

	private static Location fix(String provider, double latitude, double longitude) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	@Test
	public void gpsFixGivesItsCoordinatesAndMarksGpsEnabled() {
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Both providers have a fix, so GPS winning gives 12.97, 77.59 and not the network's 1, 2.
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 12.97, 77.59));
		locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 1, 2));
		// The flag is cleared first, so the final assertion shows the constructor set it.
		ClsDeclaration.misGPSEnabled = false;

		GPSTracker gps = new GPSTracker(context);

		assertTrue(gps.canGetLocation());
		assertEquals(12.97, gps.getLatitude(), 0);
		assertEquals(77.59, gps.getLongitude(), 0);
		assertTrue(ClsDeclaration.misGPSEnabled);
	}

	@Test
	public void withGpsOffTheNetworkFixIsUsed() {
		// With GPS disabled and the network enabled, the network fix is used and the flag stays
		// false.
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 19.07, 72.87));

		GPSTracker gps = new GPSTracker(context);

		assertTrue(gps.canGetLocation());
		assertEquals(19.07, gps.getLatitude(), 0);
		assertEquals(72.87, gps.getLongitude(), 0);
		assertFalse(ClsDeclaration.misGPSEnabled);
	}

	@Test
	public void noFixGivesZero() {
		// GPS is enabled but has no last known fix, so both coordinates read 0.
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		GPSTracker gps = new GPSTracker(context);

		assertEquals(0, gps.getLatitude(), 0);
		assertEquals(0, gps.getLongitude(), 0);
	}
}
