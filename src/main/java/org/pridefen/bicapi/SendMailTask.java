package org.pridefen.bicapi;

import android.app.Activity;
import android.os.AsyncTask;

public class SendMailTask extends AsyncTask<Object, Void, Boolean> {
	public SendMailTask(Activity activity) {
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		return false;
	}
}
