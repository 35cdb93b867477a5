/*
 * Shows a screen for editing two contact mobile numbers kept in the settings ini file through
 * ClsFunction. The screen loads the stored values on create, checks each non-empty entry has at
 * least ten characters, and writes both back before closing.
 */
package org.pridefen.bicapi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Properties;

public class ContactNoActivity extends Activity {

	EditText editContact1;
	EditText editContact2;
	Button btnOk;
	Button btnCancel;
	ClsFunction clsFn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_no);
		
		clsFn = new ClsFunction();
		editContact1 = (EditText) findViewById(R.id.editMob1);
		editContact2 = (EditText) findViewById(R.id.editMob2);
		
		// Missing keys come back as null and are shown as empty fields.
		readcontactNumber();
		
		btnOk = (Button) findViewById(R.id.btnMobOk);
		btnOk.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onokclick();
            }
        });
          
		btnCancel = (Button) findViewById(R.id.btnMobCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ContactNoActivity.this.finish();
            }
        });
	}


	private void readcontactNumber() {
		
		String mob1 = clsFn.ReadFromIni("Contact1", ClsDeclaration.settingIni);
		if(mob1 == null){
			mob1 = "";
		}
		editContact1.setText(mob1);
		
		String mob2 = clsFn.ReadFromIni("Contact2", ClsDeclaration.settingIni);
		if(mob2 == null){
			mob2 = "";
		}
		editContact2.setText(mob2);
		
	}

	private void onokclick() {
		
		// An empty field is allowed. One to nine trimmed characters are rejected, so "98765" shows
		// the toast, while ten or more pass with no digit check.
		if((editContact1.getText().toString().trim().length() > 0) && (editContact1.getText().toString().trim().length() < 10)) {
			Toast.makeText(this, "Please enter valid mobile number", Toast.LENGTH_LONG).show();
			editContact1.requestFocus();
			return;
		}
		
		if((editContact2.getText().toString().trim().length() > 0) && (editContact2.getText().toString().trim().length() < 10)) {
			Toast.makeText(this, "Please enter valid mobile number", Toast.LENGTH_LONG).show();
			editContact2.requestFocus();
			return;
		}
		
		Properties prop = new Properties();
		// Loads all existing settings so other keys survive the write. The untrimmed text is what
		// gets saved.
		prop = clsFn.ReadIniProps(ClsDeclaration.settingIni);
		prop.put("Contact1", editContact1.getText().toString());
		prop.put("Contact2", editContact2.getText().toString());
		clsFn.writeToIniFile(prop, ClsDeclaration.settingIni);
		Toast.makeText(getApplicationContext(), "Contact number saved successfully", Toast.LENGTH_LONG).show();
		
		finish();
		
	}
	
}
