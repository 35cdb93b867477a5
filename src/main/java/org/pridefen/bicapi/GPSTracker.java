/*
 * Takes a single snapshot of the device's last known position when the object is constructed, and
 * can turn any coordinates into an address string. The constructor checks which providers are on,
 * records the GPS state in a shared static flag, and keeps the GPS fix, falling back to the
 * network fix. The getters only read that stored fix, so a fresher position needs a new instance.
 */
package org.pridefen.bicapi;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;
import java.util.Locale;

/**
 * The device's last known location from the GPS provider, else the network provider. Coordinates
 * are 0 when there is none. Sets ClsDeclaration.misGPSEnabled to whether GPS is on.
 */
public class GPSTracker {
	private Context mContext;
	private Location location;
	private boolean canGetLocation = false;

	public GPSTracker(Context context) {
		mContext = context;
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		ClsDeclaration.misGPSEnabled = isGPSEnabled;
		// This reflects only whether a provider is enabled, so it can be true while location is
		// still null because no fix is cached; the getters then return 0.
		canGetLocation = isGPSEnabled || isNetworkEnabled;
		try {
			if (isGPSEnabled) {
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			// The network fix is used only when GPS gave no cached fix, so a GPS fix always wins,
			// however old it is.
			if (location == null && isNetworkEnabled) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			// A SecurityException means location permission is missing; location stays null and
			// both coordinates read as 0.
			e.printStackTrace();
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return location == null ? 0 : location.getLatitude();
	}

	public double getLongitude() {
		return location == null ? 0 : location.getLongitude();
	}

	// The address lines of the first Geocoder match, comma separated; "" when there is none.
	public String getCompleteAddressString(double latitude, double longitude) {
		String strAdd = "";
		try {
			List<Address> addresses = new Geocoder(mContext, Locale.getDefault())
					.getFromLocation(latitude, longitude, 1);
			if (addresses != null && addresses.size() > 0) {
				Address address = addresses.get(0);
				// getMaxAddressLineIndex is -1 when there are no lines, which skips the loop and
				// leaves "". Two lines give "line0, line1".
				for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
					strAdd += (i > 0 ? ", " : "") + address.getAddressLine(i);
				}
			}
		} catch (Exception e) {
			// Geocoder failures, such as I/O errors, are swallowed, and whatever was built before
			// the failure is returned.
			e.printStackTrace();
		}
		return strAdd;
	}
}
