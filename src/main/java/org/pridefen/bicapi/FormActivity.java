package org.pridefen.bicapi;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;

public class FormActivity extends Activity {
	static Camera mCamera;
	static SurfaceHolder mSurfaceHolder;

	public static String InterviewTimeTaken(long diff) {
		return String.valueOf(diff / 60000);
	}

	public static String getalertMsg(int id, String extra) {
		return ClsDeclaration.selectionMsg;
	}
}
