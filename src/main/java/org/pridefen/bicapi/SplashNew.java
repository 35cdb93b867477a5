package org.pridefen.bicapi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class SplashNew extends Activity {

	public static void runOnUIThread(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}
}
