package org.pridefen.bicapi;

import android.content.Context;
import android.os.AsyncTask;
import java.io.File;

public class ClsSendEmail extends AsyncTask<String, Void, Boolean> {
	public ClsSendEmail(Context context, File screenShot) {
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return false;
	}
}
