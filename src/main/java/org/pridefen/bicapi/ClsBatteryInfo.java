/*
 * Builds a battery broadcast receiver that turns each battery update into a percentage and a
 * status label, and writes them into views inside the given layout. The receiver is only created
 * and kept in a static field; onReceive runs once it is registered for battery broadcasts.
 */
package org.pridefen.bicapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ClsBatteryInfo {

	public static BroadcastReceiver battery_receiver;
	public String mStatus = "";
	public String mHealth = "";

	public void getBatteryInformation(RelativeLayout relBattery) {

		// Each call replaces the static receiver, so only the newest one can be reached through
		// battery_receiver.
		battery_receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context mContext, Intent intent) {
				boolean mPresent = intent.getBooleanExtra(
						BatteryManager.EXTRA_PRESENT, false);
				int rawlevel = intent
						.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
				int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);

				// Level stays -1 when the battery is absent or the extras are missing or invalid,
				// and is then shown as "-1%".
				int level = -1;
				if (mPresent) {
					if (rawlevel >= 0 && scale > 0) {
						// Truncating integer percentage: a raw level of 45 on a scale of 50 gives
						// 4500 / 50 = 90.
						level = (rawlevel * 100) / scale;
					}
				}

				mStatus = getBatteryStatus(status);

				mHealth = getHealthString(health);
				ProgressBar pgbar = (ProgressBar) relBattery
						.findViewById(R.id.pgbBatteryLevel);
				pgbar.setProgress(level);

				TextView txtBatPerc = (TextView) relBattery
						.findViewById(R.id.txtBatLPercentage);
				txtBatPerc.setText(level + "%");
				
				TextView txtBatStatus = (TextView) relBattery
						.findViewById(R.id.txtChargeStatus);
				txtBatStatus.setText("Battery Status: "+mStatus);
			}
		};
	}

	/**
	 * Any other status, discharging included, yields "Unknown".
	 */
	private String getBatteryStatus(int mStatus) {
		String strStatus = "Unknown";
		switch (mStatus) {
		case BatteryManager.BATTERY_STATUS_FULL:
			strStatus = "Fully Charged";
			break;
		case BatteryManager.BATTERY_STATUS_CHARGING:
			strStatus = "Charging";
			break;
		case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
			strStatus = "Not Charging";
			break;
		default:
			break;
		}

		return strStatus;
	}

	/**
	 * Only dead and good are named; every other health code yields "Unknown".
	 */
	private String getHealthString(int health) {
		String strHealth = "Unknown";
		switch (health) {
		case BatteryManager.BATTERY_HEALTH_DEAD:
			strHealth = "Dead";
			break;
		case BatteryManager.BATTERY_HEALTH_GOOD:
			strHealth = "Good";
			break;
		default:
			break;
		}

		return strHealth;
	}
}
