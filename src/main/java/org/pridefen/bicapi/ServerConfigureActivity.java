/*
 * Lets the user pick the database server the app uses, or add a new one, with the list kept in a
 * properties file at ClsDeclaration.SQLSettingPath. readServersDetailfromInet loads the numbered
 * servername_N and serverShortname_N entries into two parallel arrays that end with an "Add New"
 * item and fill the spinner. Choosing "Add New" shows the add form, and any other item shows the
 * set-default button. CheckSQLConnection tests a new server in the background and on success
 * appends it and makes it current. setDefaultHost tests a listed server and stores its position.
 * Both report through ShowAlertDialog.
 */
package org.pridefen.bicapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.Properties;

public class ServerConfigureActivity extends Activity {

	ClsSQLConnection clsSql;
	ClsFunction clsFn;
	Button btnTestConn, btnSetDefault;
	EditText editServer, editServerShortName;
	Spinner spinserver;
	/**
	 * Parallel arrays indexed by spinner position: index i holds file entry i+1, and the last slot
	 * is "Add New".
	 */
	String arrServerName[],arrServerShortname[];
	ArrayAdapter<String> itemAdapter;
	/**
	 * Comes from the "isRegisterationFailed" extra; it changes the alert text and whether OK
	 * closes the whole task or just this screen.
	 */
	boolean isCalledByRegistration;
	LinearLayout linTestConn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_server_configure);

		isCalledByRegistration = getIntent().getBooleanExtra("isRegisterationFailed", false);
		clsFn = new ClsFunction();

		clsSql = new ClsSQLConnection();

		btnTestConn = (Button) findViewById(R.id.btnTestConn);
		btnTestConn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				testConnection();
			}
		});
		
		btnSetDefault = (Button) findViewById(R.id.btnSetDefaultSever);
		btnSetDefault.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetDefualtHost();
			}
		});

		editServer = (EditText) findViewById(R.id.editServer);
		editServerShortName = (EditText) findViewById(R.id.editServerShort);
		spinserver = (Spinner) findViewById(R.id.spinServers);
		linTestConn = (LinearLayout) findViewById(R.id.linTestConn);
		
		// Must run before the adapter is built, because the adapter is given arrServerShortname.
		readServersDetailfromInet();
		itemAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, arrServerShortname);
		spinserver.setAdapter(itemAdapter);
		spinserver.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,	int position, long id) {
			// the last entry is "Add New"
			if(position== parent.getCount() -1){
				linTestConn.setVisibility(View.VISIBLE);
				btnSetDefault.setVisibility(View.INVISIBLE);
			}
			else{
				linTestConn.setVisibility(View.INVISIBLE);
				btnSetDefault.setVisibility(View.VISIBLE);
			}
				
			}

		@Override
		    public void onNothingSelected(AdapterView<?> arg0) { 
		    }
		});
	}

	private void testConnection() {
		// Only spaces are removed, so input made only of spaces counts as empty, but tabs do not.
		if (editServer.getText().toString().replace(" ", "").length() == 0) {
			editServer.setError("Please Enter Server Name");
		} else if (isServerExists()) {
			editServer.setError("Server Already Exists,\n Try with new server");
		}
		else if(editServerShortName.getText().toString().replace(" ", "").length() == 0){
			editServerShortName.setError("Please Enter Server Short Name");
		} else if (isServerShortNameExists()) {
			editServerShortName.setError("Server Short Name Already Exists,\n Try with new server name");
		}
		else{
			VerifyConnection();
		}

	}

	private boolean isServerExists() {
		boolean blnServerExist = false;

		new Properties();
		Properties propSQL = clsFn.ReadIniProps(ClsDeclaration.SQLSettingPath);
		// NoBaseServer must be present and numeric, or parseInt throws a NumberFormatException.
		int tempNoBaseServer = Integer.parseInt((String) propSQL.get("NoBaseServer"));
		String mEditServer = editServer.getText().toString();
		// The typed name and each stored name both pass through encryptServerSetting with true,
		// and are then compared ignoring case.
		mEditServer = clsFn.encryptServerSetting(mEditServer, true);

		for (int i = 1; i <= tempNoBaseServer; i++) {

			String tempServer = (String) propSQL.get("servername_" + i);
			tempServer = clsFn.encryptServerSetting(tempServer, true);

			if (tempServer.equalsIgnoreCase(mEditServer)) {
				blnServerExist = true;
				break;
			}

		}
		return blnServerExist;
	}
	
	private boolean isServerShortNameExists() {
		boolean blnServerExist = false;

		new Properties();
		Properties propSQL = clsFn.ReadIniProps(ClsDeclaration.SQLSettingPath);
		int tempNoBaseServer = Integer.parseInt((String) propSQL.get("NoBaseServer"));
		// Here the typed short name is compared as typed, while each stored short name is passed
		// through encryptServerSetting.
		String mEditServer = editServerShortName.getText().toString();
		
		for (int i = 1; i <= tempNoBaseServer; i++) {

			String tempServer = (String) propSQL.get("serverShortname_" + i);
			tempServer = clsFn.encryptServerSetting(tempServer, true);

			if (tempServer.equalsIgnoreCase(mEditServer)) {
				blnServerExist = true;
				break;
			}

		}
		return blnServerExist;
	}

	private void VerifyConnection() {

		new Properties();
		Properties propSQL = clsFn.ReadIniProps(ClsDeclaration.SQLSettingPath);

		String Server = editServer.getText().toString();
		Server = clsFn.encryptServerSetting(Server, true);

		// Database name, user name and password come from the shared settings, so only the server
		// differs from the current setup.
		String DbName = (String) propSQL.get("databasename");
		DbName = clsFn.encryptServerSetting(DbName, true);

		String UName = (String) propSQL.get("UserName");
		UName = clsFn.encryptServerSetting(UName, true);

		String PWD = (String) propSQL.get("Password");
		PWD = clsFn.encryptServerSetting(PWD, true);

		// execute runs the connection attempt in doInBackground, off the UI thread.
		AsyncTask<Void, Void, Boolean> task = new CheckSQLConnection(Server,
				DbName, UName, PWD);
		task.execute();

	}
	
	private void SetDefualtHost() {

		new Properties();
		Properties propSQL = clsFn.ReadIniProps(ClsDeclaration.SQLSettingPath);

		// The spinner position indexes arrServerName directly; the button is hidden while "Add
		// New" is selected.
		String Server = arrServerName[spinserver.getSelectedItemPosition()];
		Server = clsFn.encryptServerSetting(Server, true);

		String DbName = (String) propSQL.get("databasename");
		DbName = clsFn.encryptServerSetting(DbName, true);

		String UName = (String) propSQL.get("UserName");
		UName = clsFn.encryptServerSetting(UName, true);

		String PWD = (String) propSQL.get("Password");
		PWD = clsFn.encryptServerSetting(PWD, true);

		AsyncTask<Void, Void, Boolean> task = new setDefaultHost(Server,
				DbName, UName, PWD);
		task.execute();

	}

	/**
	 * Shows a progress dialog that cannot be cancelled while clsSql.connection runs, then saves
	 * the server only if the result is true.
	 */
	public class CheckSQLConnection extends AsyncTask<Void, Void, Boolean> {

		ProgressDialog pDialog;
		String mServer, mDbName, mUName, mPWD;

		public CheckSQLConnection(String Server, String DbName, String UName,
				String PWD) {
			mServer = Server;
			mDbName = DbName;
			mUName = UName;
			mPWD = PWD;

			pDialog = new ProgressDialog(ServerConfigureActivity.this);
			pDialog.setCancelable(false);
			pDialog.setTitle(ClsDeclaration.projectName);
			pDialog.setMessage("Testing Connection with host");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			return clsSql.connection(mServer, mDbName, mUName, mPWD);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (pDialog.isShowing())
				pDialog.dismiss();

			if (result) {
				new Properties();
				Properties propSQL = clsFn
						.ReadIniProps(ClsDeclaration.SQLSettingPath);

				int tempNoBaseServer = Integer.parseInt((String) propSQL
						.get("NoBaseServer"));

				// store the new server and make it the current one
				propSQL.put(
						"servername_" + (tempNoBaseServer + 1),
						editServer.getText().toString());
				// The server name is stored as typed, while the short name is stored after
				// encryptServerSetting; readServersDetailfromInet applies encryptServerSetting to
				// short names only when reading.
				propSQL.put("serverShortname_" + (tempNoBaseServer + 1), clsFn
						.encryptServerSetting(editServerShortName.getText()
								.toString(), true));
				// With NoBaseServer 3, this writes servername_4 and serverShortname_4 and sets
				// both NoBaseServer and LastAccessedServer to 4.
				propSQL.put("NoBaseServer", "" + (tempNoBaseServer + 1));
				propSQL.put("LastAccessedServer", "" + (tempNoBaseServer + 1));

				// The whole properties set read above is written back, so other keys are kept.
				clsFn.writeToIniFile(propSQL, ClsDeclaration.SQLSettingPath);
				ShowAlertDialog("Connection Tested Successfully", true);

			} else {
				ShowAlertDialog("Test Connection Failed", false);
			}
		}
	}
	
	/**
	 * Same flow as CheckSQLConnection, but on success it only changes which listed server is
	 * current.
	 */
	public class setDefaultHost extends AsyncTask<Void, Void, Boolean> {

		ProgressDialog pDialog;
		String mServer, mDbName, mUName, mPWD;

		public setDefaultHost(String Server, String DbName, String UName,
				String PWD) {
			mServer = Server;
			mDbName = DbName;
			mUName = UName;
			mPWD = PWD;

			pDialog = new ProgressDialog(ServerConfigureActivity.this);
			pDialog.setCancelable(false);
			pDialog.setTitle(ClsDeclaration.projectName);
			pDialog.setMessage("Testing Connection with host");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			return clsSql.connection(mServer, mDbName, mUName, mPWD);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (pDialog.isShowing())
				pDialog.dismiss();

			if (result) {
				new Properties();
				Properties propSQL = clsFn
						.ReadIniProps(ClsDeclaration.SQLSettingPath);

				// File keys start at 1 but spinner positions start at 0, so position 0 is stored
				// as LastAccessedServer 1.
				propSQL.put("LastAccessedServer", ""
						+ (spinserver.getSelectedItemPosition() + 1));

				clsFn.writeToIniFile(propSQL, ClsDeclaration.SQLSettingPath);
				ShowAlertDialog("Connection Tested Successfully", true);

			} else {
				ShowAlertDialog("Test Connection Failed", false);
			}
		}
	}
	
	/**
	 * When isFinish is true, OK closes this screen; after a failed registration, finishAffinity
	 * also closes the activities below it in the task.
	 */
	private void ShowAlertDialog(String msg, boolean isFinish) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(ClsDeclaration.projectName);
		if(isCalledByRegistration)
			alert.setMessage(msg+ "\n Kindly restart your app to register your device");
		else
			alert.setMessage(msg);
		
		if (isFinish) {
			alert.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							if(isCalledByRegistration)
								finishAffinity();
							else
								finish();
						}
					});
		} else {
			// A null listener only dismisses the dialog, leaving the form open for another try.
			alert.setPositiveButton("OK", null);
		}
		alert.show();

	}
	
	private void readServersDetailfromInet() {

		new Properties();
		Properties propSQL = clsFn.ReadIniProps(ClsDeclaration.SQLSettingPath);
		// N stored servers give arrays of length N+1.
		int tempNoBaseServer = Integer.parseInt((String) propSQL.get("NoBaseServer"));

		// one extra slot for the "Add New" entry
		arrServerName = new String[tempNoBaseServer+1];
		arrServerShortname = new String[tempNoBaseServer+1];

		for (int i = 1; i <=tempNoBaseServer ; i++) {

			// If a numbered key is missing, get returns null and toString throws a
			// NullPointerException.
			arrServerShortname[i-1] = clsFn.encryptServerSetting(
					propSQL.get("serverShortname_" + (i)).toString(), true);
			arrServerName[i-1] = propSQL.get("servername_" + (i)).toString();
			
		}

		// This must stay the last slot, because onItemSelected treats position count-1 as "Add
		// New".
		arrServerName[arrServerName.length -1] = "Add New";
		arrServerShortname[arrServerShortname.length -1] = "Add New";
	}

}
