/*
 * Builds a respondent-details form at runtime from the rows of ClsDeclaration.arrRespDetails,
 * placing labels, text fields, check boxes, radio buttons, spinners, buttons and photo controls in
 * a GridLayout, and pre-fills them from the respondent's element in the shared dataset when in
 * edit mode. When the next button is pressed, checkForValidation walks the grid's children, fills
 * hsFieldsValues and stops at the first problem. If all checks pass, AssignArray adds the language
 * code, the values are saved into the data row and written to the XML file, a live-status XML is
 * rebuilt and uploaded, and the form activity starts. Photo capture keeps the pending file name,
 * its URI and the target ImageView in fields that onActivityResult reads and onSaveInstanceState
 * keeps across recreation.
 */
package org.pridefen.bicapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class xxRespondentDetails extends Activity {

	/**
	 * Key/value rows built by AssignArray from hsFieldsValues, with one extra last row for the
	 * language code; passed to saveExistingData.
	 */
	String[][] arrFieldsValues;
	/**
	 * Data tag to entered value; recreated on every checkForValidation call, so it only holds
	 * values from the latest check.
	 */
	Hashtable<String,String> hsFieldsValues; 
	/**
	 * ImageView of the photo control whose capture button was pressed last; onActivityResult puts
	 * the captured picture here.
	 */
	ImageView imgView;
	/**
	 * Static, so it is shared by every instance of this activity; onLoadofRespDetails clears it
	 * before controls are built.
	 */
	static Bitmap bmp=null;
	GridLayout parentLayout;
	/**
	 * File name generated when a capture starts, read back in onActivityResult; static and also
	 * written to the saved instance state.
	 */
	static String imageFname = "";
	String respId,DTXMLFile;
	Element gdataRow;
	Document gdoc;
	ClsFunction clsFn;
	TextView tvTerminate;
	String LiveStatusPath ="";
	String Livestatustblname="Livestatus";
	/**
	 * Set to true only when a compulsory photo is missing, and reset for each child view that
	 * checkForValidation visits.
	 */
	boolean isShowDialog = false;
	/**
	 * Both are replaced on every Emailvalidation call.
	 */
	Pattern pattern;
	Matcher matcher;
	/**
	 * File URI handed to the camera as its output target, kept here so onActivityResult can load
	 * the picture from it.
	 */
	Uri imageUri = null;
	/**
	 * Message from the latest failed validation, shown by showMessageBox.
	 */
	String msg = "";
	String mDistrict = "";
	String fieldLangCode="Language_Code";
	String fieldLangName="Language";
	/**
	 * Language stored for this respondent, taken from the Language radio group in edit mode; when
	 * it stays empty, CheckLanguageCenterWise picks a default.
	 */
	String valueLangName="";
	ClsDeclaration clsdesc;
	
	String strPattern =
			"[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*" +
					"\\.[a-zA-Z]{2,}";
	
	/**
	 * Shared state is read from the application object before the controls are built, because
	 * createControls needs gdoc and respId for edit-mode lookups.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_respondent_details);
		
		clsdesc=new ClsDeclaration();
		clsFn = new ClsFunction();
		parentLayout = (GridLayout)findViewById(R.id.ParentLayout);
		RelativeLayout parent = (RelativeLayout) findViewById(R.id.parent);
		tvTerminate = (TextView) parent.findViewById(R.id.tvRespTerminate);
		tvTerminate.setVisibility(TextView.INVISIBLE);
		
		gdataRow = ((CAPIStructure) this.getApplication()).getDataRow();
		gdoc = ((CAPIStructure) this.getApplication()).getDataset();
		DTXMLFile = ((CAPIStructure) this.getApplication()).getXMLFileName();
		respId = ((CAPIStructure) this.getApplication()).getRespID();
		if(ClsDeclaration.mBlnFulRec){
			ClsFunction.onStartRecording(respId, "");
		}
		
		setTitle("Respondent Id : " + respId);
		this.onLoadofRespDetails();
		// Restoring comes after the controls are built, because the photo control is found by its
		// id in parentLayout; the ids are array row indexes, so a rebuilt form reuses them.
		if(savedInstanceState!=null){
			imageUri = savedInstanceState.getParcelable("imageUri");
			imageFname = savedInstanceState.getString("imageFname", "");
			View photoCtrl = parentLayout.findViewById(savedInstanceState.getInt("photoCtrlId", View.NO_ID));
			if(photoCtrl!=null)
				imgView = (ImageView)photoCtrl.findViewById(R.id.imgPhoto);
		}
	}
	
	/**
	 * Besides the capture URI and file name, stores the id of the photo container whose inner
	 * imgPhoto is the current imgView, so a recreated activity can point imgView at the same
	 * control again.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageUri", imageUri);
		outState.putString("imageFname", imageFname);
		for (int c=0;c<parentLayout.getChildCount();c++){
			View v = parentLayout.getChildAt(c);
			if(imgView!=null && v instanceof RelativeLayout && v.findViewById(R.id.imgPhoto)==imgView)
				outState.putInt("photoCtrlId", v.getId());
		}
	}
	
	/**
	 * Static and per-respondent state is reset first, so a bitmap or file name from an earlier
	 * respondent is not shown; the language default runs last because it needs the radio buttons
	 * and valueLangName set by createControls.
	 */
	private void onLoadofRespDetails(){
		imageFname="";
		bmp=null;
		valueLangName="";
		createControls(parentLayout);
		CheckLanguageCenterWise();
	}
	
	
	/**
	 * Columns used per row: 0 text, 1 control type, 2 visible flag, 3 position, 6 "min;max"
	 * length, 7 validation code, 9 button logic, 11 compulsory flag, 12 hint, 13 font size, 14
	 * data tag. The loop starts at row 1, so row 0 never becomes a control. The try surrounds the
	 * whole loop, so any exception stops building the rows after it.
	 */
	private void createControls(GridLayout parentL){
		try {
			boolean alignRight = false;
			boolean alignBelow = false;
			int rowspan=1,colspan = 1;
			for (int i=1;i<ClsDeclaration.arrRespDetails.length;i++){
				String ctrlType = ClsDeclaration.arrRespDetails[i][1];
				int controlType = Integer.parseInt(ctrlType);
				String controlText = ClsDeclaration.arrRespDetails[i][0];
				String CtrlTxtSize = ClsDeclaration.arrRespDetails[i][13];
				int Fntsize = Integer.parseInt(CtrlTxtSize);
				String CtrlHintTxt = ClsDeclaration.arrRespDetails[i][12];
				if (CtrlHintTxt == null)
					CtrlHintTxt="";
				String visible = ClsDeclaration.arrRespDetails[i][2];
				String position = ClsDeclaration.arrRespDetails[i][3];
				// The "rowspan" and "colspan" counters are really the row and column indexes. A
				// position without "." starts a new row at column 0, and one with "." moves one
				// column right. From 1,1 the positions "1", "1.1", "2" give cells (2,0), (2,1),
				// (3,0).
				if (!position.contains("."))
				{
					alignBelow = true;
					alignRight = false;
				}
				if (position.contains(".")){
					alignBelow = false;
					alignRight = true;
				}
				String datatag = ClsDeclaration.arrRespDetails[i][14];
				String fdatatag=ClsDeclaration.arrRespDetails[i][14];
				String max_minlength = ClsDeclaration.arrRespDetails[i][6];
				String validation = ClsDeclaration.arrRespDetails[i][7];
				String compulsory = ClsDeclaration.arrRespDetails[i][11];
				Element ndList=null;
				// In edit mode the respondent's stored record is found by the id
				// projectName_respId; each control reads its value from the child element named by
				// its data tag.
				if(ClsDeclaration.isInEditMode){
					ndList = gdoc.getElementById(ClsDeclaration.projectName + "_" + respId); 
				}
				switch (controlType) {
				// Type 1 is a plain bold label; it holds no value and checkForValidation skips it.
				case 1:
					TextView txtView = new TextView(this);
					txtView.setText(controlText);
					txtView.setTextSize(Fntsize);
					txtView.setTypeface(null, Typeface.BOLD);
					if (alignBelow){
						rowspan=rowspan+1;
						colspan = 0;
					}
					if (alignRight){
						colspan = colspan + 1;
					}
					GridLayout.LayoutParams glp = getGridLayoutParam(rowspan,colspan);				 
					txtView.setLayoutParams (glp);
					if (visible.equals("0"))
						txtView.setVisibility(TextView.INVISIBLE);
					txtView.setId(i);
					parentL.addView(txtView);
					break;
				// Type 2 is a single-line text field whose view id is its row index.
				case 2:
					EditText editText = new EditText(this);
					editText.setId(i);
					editText.setTextSize(Fntsize);
					editText.setBackground(getResources().getDrawable(R.drawable.resp_det_edit_text));
					editText.setHint(CtrlHintTxt);
					editText.setTypeface(null, Typeface.BOLD);
					if (alignBelow){
						rowspan=rowspan+1;
						colspan = 0;
					}
					if (alignRight){
						colspan = colspan + 1;
					}
					glp = getGridLayoutParam(rowspan,colspan);
					glp.setGravity(Gravity.FILL);
					editText.setLayoutParams (glp);
					if (visible.equals("0"))
						editText.setVisibility(TextView.INVISIBLE);
					// Column 6 holds "min;max"; for "2;50" input is capped at 50 characters, and
					// the minimum of 2 is stored as a tag for checkForValidation.
					String [] mLength = max_minlength.split(";");
					int maxlength = Integer.parseInt(mLength[1]);
					int minLength = Integer.parseInt(mLength[0]);
					editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxlength)});
					editText.setTag(R.string.tagRespDtlsMinLength,minLength);
					// Validation code 1 gives a numeric keyboard and 2 plain text; code 3 keeps
					// the default input type and is checked as an email later.
					if(validation.equals("1")){
						editText.setInputType(InputType.TYPE_CLASS_NUMBER);
					}
					else if(validation.equals("2")){
						editText.setInputType(InputType.TYPE_CLASS_TEXT);
					}
					// checkForValidation splits this tag back up: "1_Mobile:Resp_Mobile" gives
					// compulsory flag "1", label "Mobile" and data tag "Resp_Mobile".
					editText.setTag(compulsory + "_" + controlText + ":" + datatag);
					editText.setTag(R.string.tagEditText,CtrlHintTxt);
					editText.setTag(R.string.tagRespDtlsValidation,validation);
					if(ClsDeclaration.isInEditMode){
						NodeList nd = ndList.getElementsByTagName(datatag);
						if(nd!=null && nd.getLength()>0){
							editText.setText(nd.item(0).getTextContent());
						}
					}
					parentL.addView(editText);
					break;
				// Type 3 is a check box; its tag is "datatag_compulsory", and in edit mode it is
				// ticked when the stored text equals its label.
				case 3:
					CheckBox chk = new CheckBox(this);
					chk.setText(controlText);
					chk.setTextSize(Fntsize);
					chk.setTypeface(null, Typeface.BOLD);
					chk.setId(i);
					if (alignBelow)
					{
						rowspan=rowspan+1;
						colspan = 0;
					}
					if (alignRight)
					{
						colspan = colspan + 1;
					}
					glp = getGridLayoutParam(rowspan,colspan);
					chk.setLayoutParams (glp);
					if (visible.equals("0"))
						chk.setVisibility(CheckBox.INVISIBLE);
					chk.setTag(datatag + "_" + compulsory);
					if(ClsDeclaration.isInEditMode){
						NodeList nd = ndList.getElementsByTagName(datatag);
						if(nd.item(0).getTextContent().equals(controlText)){
							chk.setChecked(true);
						}
					}
					parentL.addView(chk);
					break;
				// Type 4 is a radio button. Buttons are not in a RadioGroup; those sharing a data
				// tag act as one group through rdCheckChange.
				case 4:
					RadioButton rd = new RadioButton(this);
					rd.setTag(datatag + "_" + compulsory);
					rd.setText(controlText);
					rd.setTextSize(Fntsize);
					rd.setTypeface(null, Typeface.BOLD);
					rd.setId(i);
					if (alignBelow)
					{
						rowspan = rowspan + 1;
						colspan = 0;
					}
					if (alignRight)
					{
						colspan = colspan + 1;
					}
					glp = getGridLayoutParam(rowspan,colspan);
					rd.setLayoutParams (glp);
					if (visible.equals("0"))
						rd.setVisibility(RadioButton.INVISIBLE);
					rd.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							rdCheckChange(v);
						}
					});
					// A button is checked when the stored value equals its trimmed label; for the
					// Language group the stored value is also kept for CheckLanguageCenterWise.
					if(ClsDeclaration.isInEditMode){
						NodeList nd = ndList.getElementsByTagName(datatag);
						String mVal = nd.item(0).getTextContent();
						if(mVal==null)mVal="";
						if(!mVal.equals(""))
						{
							if(mVal.equals(controlText.trim()))
							{
								rd.setChecked(true);
							}
						}
						if(datatag.equals(fieldLangName)){
							valueLangName=mVal;
						}
					}
					parentL.addView(rd);
					break;
				// Type 6 is a spinner; the tag "label:datatag" lets addComboItem and
				// checkForValidation find its item lists in hsSpinnerItemText and
				// hsSpinnerItemCode.
				case 6:
					Spinner spin = new Spinner(this);
					spin.setId(i);
					spin.setTag(controlText + ":" + datatag);
					spin.setTag(R.string.tagSpinner,CtrlHintTxt);
					spin.setTag(R.string.tagRespDtlsSpinnerItemText,ClsDeclaration.hsSpinnerItemText);
					spin.setTag(R.string.tagRespDtlsSpinnerItemCode,ClsDeclaration.hsSpinnerItemCode);
					spin.setBackground(getResources().getDrawable(R.drawable.resp_det_edit_text));
					if (alignBelow){
						rowspan=rowspan+1;
						colspan = 0;
					}
					if (alignRight){
						colspan = colspan + 1;
					}
					glp = getGridLayoutParam(rowspan,colspan);
					glp.setGravity(Gravity.FILL);
					spin.setLayoutParams (glp);
					if (visible.equals("0"))
						spin.setVisibility(Spinner.INVISIBLE);
					String selectedValue="";
					// The stored value is an item code, not display text, so addComboItem matches
					// it against the code list.
					if(ClsDeclaration.isInEditMode){
						ndList = gdoc.getElementById(ClsDeclaration.projectName + "_" + respId); 
						NodeList nd = ndList.getElementsByTagName(datatag);
						selectedValue=nd.item(0).getTextContent();
					}
					addComboItem(spin,selectedValue);
					spin.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							// Position 0 is treated as a prompt: it is shown grey, and
							// checkForValidation rejects any selection below 1.
							if (position == 0) {
						        ((TextView) parent.getChildAt(position)).setTextColor(Color.GRAY);
							}
						}
						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
					parentL.addView(spin);
					break;
				// Type 7 is an image button; logic "3" is next and "4" is exit, and the logic code
				// is stored as the tag that the click handler reads.
				case 7:
					String logic = ClsDeclaration.arrRespDetails[i][9];
					ImageButton btn = new ImageButton(this);
					if (logic.equals("3")){
						btn.setImageResource(R.drawable.btn_next);
					}
					else if(logic.equals("4")){
						btn.setImageResource(R.drawable.btn_exit);
					}
					btn.setId(i);
					if (alignBelow){
						rowspan=rowspan+1;
						colspan = 0;
					}
					if (alignRight)
					{
						colspan = colspan + 1;
					}
					glp = getGridLayoutParam(rowspan,colspan);
					btn.setBackgroundColor(getResources().getColor(R.color.white));
					btn.setLayoutParams (glp);
					if (visible.equals("0"))
						btn.setVisibility(ImageButton.INVISIBLE);
					btn.setTag(logic);
					btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String tag =  v.getTag().toString();
							if (tag.equals("3")){
								// checkForValidation returns true when something is wrong, so
								// saving only happens on false.
								boolean blnvalidate = checkForValidation();
								if (blnvalidate == false){
									// A visible terminate label means the interview ends here:
									// after confirmation the values are saved and the login screen
									// opens instead of the form.
									if(tvTerminate.getVisibility()==TextView.VISIBLE){
										AlertDialog.Builder alert=new AlertDialog.Builder(xxRespondentDetails.this);
										alert.setMessage(ClsDeclaration.terminateMsg);
										alert.setTitle(ClsDeclaration.projectName);
										alert.setIcon(R.drawable.critical);
										alert.setPositiveButton(R.string.strYes, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												AssignArray();
												clsFn.saveExistingData(arrFieldsValues, gdataRow); 
												clsFn.writeDataToXML(gdoc,DTXMLFile);
												finish();
												Intent form=new Intent(getApplicationContext(),Login.class);
												startActivity(form);
											}
										});
										alert.setNegativeButton(R.string.strNo, null);
										alert.show();
									}
									else{
										// The data row and dataset are saved, then published to
										// the application and to ClsDeclaration. The order
										// matters: getBackupDoc1 reads ClsDeclaration.gdoc when
										// UpdateLiveStausxml runs, and fillAlertmsgs reads the
										// language code that AssignArray set through
										// getLanguageCode.
										AssignArray();
										clsFn.saveExistingData(arrFieldsValues, gdataRow); 
										clsFn.writeDataToXML(gdoc,DTXMLFile);
										((CAPIStructure) xxRespondentDetails.this.getApplication()).setDataRow(gdataRow);
										((CAPIStructure) xxRespondentDetails.this.getApplication()).setDataSet(gdoc);
										ClsDeclaration.gdataRow = ((CAPIStructure)xxRespondentDetails.this.getApplication()).getDataRow();
										ClsDeclaration.gdoc =((CAPIStructure) xxRespondentDetails.this.getApplication()).getDataset();
										
										if(ClsDeclaration.isRandomRecOn.equals("1"))
											ClsFunction.GetRandomRecordingQuestions(DTXMLFile);
										
										if(ClsDeclaration.mBlnStartLastAccess)
											clsFn.setSequenceStack();
										
										// Unique id, respondent name and interviewer name are read
										// back from the saved row, so those fields must exist in
										// it.
										ClsDeclaration.uniqRespId = ClsDeclaration.gdataRow.getElementsByTagName(ClsDeclaration.fieldUniqRespId).item(0).getTextContent();
										ClsDeclaration.respName = ClsDeclaration.gdataRow.getElementsByTagName(ClsDeclaration.fieldRespName).item(0).getTextContent();
										ClsDeclaration.interviewerName = ClsDeclaration.gdataRow.getElementsByTagName(ClsDeclaration.fieldInterviewerName).item(0).getTextContent();
										// The text file is created only for a new record, not when
										// an existing one is being edited.
										if(!ClsDeclaration.isInEditMode){
											ClsFunction.createTextFile(respId,"0");
										}
										UpdateLiveStausxml("");
										uploadLiveStatus();
										try{
											ClsFunction clsfn = new ClsFunction();
											clsfn.fillAlertmsgs(ClsDeclaration.ndPriorities,ClsBICAPI.mTempLangCodeSel);
										}
										catch(Exception e) {
											e.printStackTrace();
										}
										finish();
										Intent form = new Intent(getApplicationContext(),FormActivity.class);
										startActivity(form);
									}
								}
								else{
									showMessageBox();
								}
							}
							else if (tag.equals("4")) {
									AlertDialog.Builder alert=new AlertDialog.Builder(xxRespondentDetails.this);
									alert.setTitle(ClsDeclaration.projectName);
									alert.setMessage("Are you sure you want to exit?");
									alert.setIcon(R.drawable.question);
									alert.setPositiveButton("Yes",new DialogInterface.OnClickListener() 
									{
										@Override
										public void onClick(DialogInterface dialog, int which) {
											ClsFunction.StopRecording();
											finish();
										}
									});
									alert.setNegativeButton("No", null);
									alert.show();
							}
						}
					});
					parentL.addView(btn);
					break;
				// Type 8 is a multi-line field handled like type 2 but top-aligned with a minimum
				// height of 100; validation 2 also allows line breaks.
				case 8:
					EditText richtext = new EditText(this);
					richtext.setId(i);
					richtext.setTextSize(Fntsize);
					richtext.setBackground(getResources().getDrawable(R.drawable.resp_det_edit_text));
					richtext.setHint(CtrlHintTxt);
					richtext.setTypeface(null, Typeface.BOLD);
					if (alignBelow){
						rowspan=rowspan+1;
						colspan = 0;
					}
					if (alignRight){
						colspan = colspan + 1;
					}
					glp = getGridLayoutParam(rowspan,colspan);
					glp.setGravity(Gravity.FILL);
					richtext.setLayoutParams (glp);
					if (visible.equals("0"))
						richtext.setVisibility(TextView.INVISIBLE);
					String [] mLength1 = max_minlength.split(";");
					int maxlength1 = Integer.parseInt(mLength1[1]);
					int minLength1 = Integer.parseInt(mLength1[0]);
					richtext.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxlength1)});
					richtext.setTag(R.string.tagRespDtlsMinLength,minLength1);
					if(validation.equals("1")){
						richtext.setInputType(InputType.TYPE_CLASS_NUMBER);
					}
					else if(validation.equals("2")){
						richtext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
					}
					richtext.setTag(compulsory + "_" + controlText + ":" + datatag);
					richtext.setTag(R.string.tagEditText,CtrlHintTxt);
					richtext.setTag(R.string.tagRespDtlsValidation,validation);
					if(ClsDeclaration.isInEditMode){
						NodeList nd = ndList.getElementsByTagName(datatag);
						if(nd!=null && nd.getLength()>0){
							richtext.setText(nd.item(0).getTextContent());
						}
					}
					richtext.setGravity(Gravity.TOP);
					richtext.setMinHeight(100);
					parentL.addView(richtext);
					break;
				// Type 9 inflates a photo container; the ImageView tag "0" or "1" marks whether a
				// photo exists, and tagPhotoName holds its file name inside PhotoDirectory.
				case 9:
					//Photo Capture Control
					LayoutInflater inflater = getLayoutInflater();
					RelativeLayout relPhoto = (RelativeLayout) inflater.inflate(R.layout.activity_photocapture,null);
					// The compulsory flag is forced to "0", so checkForValidation never demands a
					// photo from this control.
					compulsory = "0";
					relPhoto.setTag(compulsory + "_" + controlText + ":" + datatag);
					relPhoto.setId(i);
					if (alignBelow){
						rowspan=rowspan+1;
						colspan = 0;
					}
					if (alignRight){
						colspan = colspan + 1;
					}
					glp = getGridLayoutParam(rowspan,colspan);
					relPhoto.setLayoutParams (glp);
					if (visible.equals("0"))
						relPhoto.setVisibility(TextView.INVISIBLE);
					ImageButton imgCapture = (ImageButton)relPhoto.findViewById(R.id.imgPhotoCapture);
					ImageView imgPhoto = (ImageView)relPhoto.findViewById(R.id.imgPhoto);
					String val="";
					if(ClsDeclaration.isInEditMode){
						NodeList nd = ndList.getElementsByTagName(datatag);
						val = nd.item(0).getTextContent();
					}
					if(val==null)val="";
					if(val.equals("")){
						imgPhoto.setTag("0");
					}
					else{
						imgPhoto.setTag("1");
						imgPhoto.setTag(R.string.tagPhotoName,val);
						bmp=BitmapFactory.decodeFile(ClsDeclaration.PhotoDirectory + val);
						imgPhoto.setImageBitmap(bmp);
					}
					try{
						if(bmp!=null && !val.equals("")){
							imgPhoto.setImageBitmap(bmp);
							imgPhoto.setTag("1");
							imgView.setTag(R.string.tagPhotoName,imageFname);
						}
					}
					catch(Exception ex){
						ex.printStackTrace();
					}
					RelativeLayout.LayoutParams linParam = (RelativeLayout.LayoutParams) imgCapture.getLayoutParams();
					// Layout params take pixels, so the capture button is 25 by 25 pixels whatever
					// the screen density.
					linParam.height = 25;
					linParam.width = 25;
					imgCapture.setLayoutParams(linParam);
					imgCapture.setOnClickListener(new OnClickListener() {
						@Override
						@SuppressLint("SimpleDateFormat") 
						public void onClick(View v) {
							// The name joins project, timestamp, respondent id and data tag, for
							// example project_time_R12_Photo.jpg. The name and target view are
							// stored before the camera starts because onActivityResult needs them,
							// and request code 1 identifies the result.
							String imgFileName;
							Date dt = Calendar.getInstance().getTime();
							SimpleDateFormat sdf = new SimpleDateFormat(ClsDeclaration.dtImagePattern);
							String now = sdf.format(dt);
							imgFileName= ClsDeclaration.projectName + "_"  + now + "_" +  respId + "_" + fdatatag + ".jpg";
							imageFname = imgFileName;
							imgView = (ImageView)relPhoto.findViewById(R.id.imgPhoto);
							Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
							File photo = new File(ClsDeclaration.PhotoDirectory, imgFileName);
							cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
							imageUri = Uri.fromFile(photo);
							startActivityForResult(cameraIntent, 1);
						}
					});
					parentL.addView(relPhoto);
					break;
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Shows the message left in msg by checkForValidation.
	 */
	private void showMessageBox(){
		AlertDialog.Builder alert=new AlertDialog.Builder(this);
		alert.setMessage(msg);
		alert.setTitle(ClsDeclaration.projectName);
		alert.setIcon(R.drawable.critical);
		alert.setPositiveButton(R.string.strOk,null);
		alert.show();
	}
	
	/**
	 * With three collected values, rows 0 to 2 hold them in the hashtable's key order, and row 3
	 * holds Language_Code. getLanguageCode also sets the global language settings as a side
	 * effect.
	 */
	private void AssignArray(){
		arrFieldsValues = new String[hsFieldsValues.size() + 1][2];  
		Set<String> keys = hsFieldsValues.keySet();
		int index = 0;
		for (String key : keys) {
			arrFieldsValues[index][0] = key;
			arrFieldsValues[index][1] = hsFieldsValues.get(key);
			index=index+1;
		}
		arrFieldsValues[index][0]=fieldLangCode;
		arrFieldsValues[index][1]=getLanguageCode(hsFieldsValues.get(fieldLangName));
		index=index+1;
	}
	
	@SuppressLint("DefaultLocale") 
	private String getLanguageCode(String language){
		String langcode="";
		String langColNumber="";
		if(language.trim().toUpperCase().equals("English".toUpperCase())){
			langcode="01";
			langColNumber="37";
		}
		else if(language.trim().toUpperCase().equals("Hindi".toUpperCase())){
			langcode="02";
			langColNumber="38";
		}
		else if(language.trim().toUpperCase().equals("Tamil".toUpperCase())){
			langcode="03";
			langColNumber="39";
		}
		else if(language.trim().toUpperCase().equals("Bengali".toUpperCase())){
			langcode="04";
			langColNumber="40";
		}
		else if(language.trim().toUpperCase().equals("Telugu".toUpperCase())){
			langcode="05";
			langColNumber="41";
		}
		
		ClsBICAPI.mTempLangCodeSel = langcode;
		ClsBICAPI.mTempLangSel=language;
		
		if(langcode.equals("01")){
			ClsDeclaration.gblnTranslation = false;
		}
		else {
			ClsDeclaration.gblnTranslation = true;
		}
		ClsDeclaration.langSel=language;
		ClsDeclaration.langCodeSel=langcode;
		
		if(langcode.equals(ClsDeclaration.EnglishLangCode))
			ClsDeclaration.RegionalDisplay=false;
		else
			ClsDeclaration.RegionalDisplay=true;
		
		if(!langColNumber.equals(""))
			ClsDeclaration.regcolumnnumber=Integer.parseInt(langColNumber) - 1;
		ClsDeclaration.regLangCodeCol=langcode;
		ClsDeclaration.regLangName=language.trim();
		
		return langcode;
	}

	
	/**
	 * Returns true when input is invalid, with msg set, and false when everything passes. Children
	 * are visited in grid order and the first failure ends the check, so the message names the
	 * earliest bad control. Invisible controls are skipped, so their values are not collected
	 * either.
	 */
	private boolean checkForValidation()
	{	
		Hashtable<String, Boolean> hs = new Hashtable<String, Boolean>();
		String tag;
		String datatag;
		String compulsoryFlag;
		msg = "";
		hsFieldsValues = new Hashtable<String, String>();
		for (int c=0;c<parentLayout.getChildCount();c++)
		{
			View v = parentLayout.getChildAt(c);
			isShowDialog = false;
			if(v.getVisibility()!=EditText.INVISIBLE){
				if (v instanceof EditText)
				{
						tag = v.getTag().toString();
						String controltext = tag.substring(tag.indexOf("_") + 1, tag.indexOf(":"));
						datatag = tag.substring(tag.indexOf(":") + 1);
						tag = tag.substring(0, tag.indexOf("_"));
						//Check For Edittext  
						hsFieldsValues.put(datatag, ((EditText)v).getText().toString().trim());
						String tagHintText = v.getTag(R.string.tagEditText).toString();
						String mValidation = v.getTag(R.string.tagRespDtlsValidation).toString();
						// Compulsory fields must be non-empty, meet the minimum length (0 disables
						// the check) and, for validation 3, be a valid email; with minimum 3, "ab"
						// fails.
						if(tag.equals("1")){
							if(((EditText)v).getText().toString().trim().equals("")){
								msg="Please Enter " + tagHintText;
								return true;
							}
							int minLen = Integer.parseInt(v.getTag(R.string.tagRespDtlsMinLength).toString());
							int size = ((EditText)v).getText().toString().trim().length();
							boolean lenFlag = (minLen>0) & (size<minLen);
							if(lenFlag){
								msg="Please Enter proper " + controltext;
								return true;
							}
							if(mValidation.equals("3"))
							{
								String email=	((EditText)v).getText().toString().trim();
								boolean blnChkEmail = Emailvalidation(email);
								if(!blnChkEmail){
									msg="Please Enter proper Email ID";
									return true;
								}
							}
						}
						// A non-compulsory field is checked as an email only when something was
						// typed.
						if(!(((EditText)v).getText().toString().trim().equals(""))){
							if(mValidation.equals("3")){
								String email=	((EditText)v).getText().toString().trim();
								boolean blnChkEmail = Emailvalidation(email);
								if(!blnChkEmail){
									msg="Please Enter proper Email ID";
									return true;
								}
							}
						}
				}
				if(v instanceof Spinner){
					Spinner spin = (Spinner) v;
					tag = v.getTag().toString();
					datatag = tag.substring(tag.indexOf(":") + 1);
					String value = spin.getSelectedItem().toString();
					String tagHintText = v.getTag(R.string.tagSpinner).toString();
					// A selection at position 0, the prompt, fails; otherwise the saved value is
					// the code at the same index as the chosen text.
					if(spin.getSelectedItemPosition()<1){
						msg="Please Select " + tagHintText;
						return true;
					}
					ArrayList<String> mItemText = ClsDeclaration.hsSpinnerItemText.get(datatag);
					ArrayList<String> mItemCode = ClsDeclaration.hsSpinnerItemCode.get(datatag);
					if(!value.equals("")){
						int mSelIndex=mItemText.indexOf(value);
						hsFieldsValues.put(datatag, mItemCode.get(mSelIndex));
					}
				} 
				if(v instanceof RadioButton)
				{
						tag = v.getTag().toString();
						datatag =  tag.substring(0, tag.indexOf("_"));
						RadioButton rd = (RadioButton) v;
						//Check for Radio Button
						if(rd.isChecked()){ 
							hsFieldsValues.put(datatag, rd.getText().toString().trim());
						}
						// hs records, per data tag, whether any button of the group is checked;
						// once true it stays true. Radio groups always take part, while check
						// boxes only take part when their compulsory flag is "1".
						if (hs.containsKey(datatag)){
							if (hs.get(datatag)==false){
								hs.put(datatag, rd.isChecked());
							}
						}
						else{
							hs.put(datatag, rd.isChecked());
						}
				}
				if(v instanceof CheckBox){
						tag = v.getTag().toString();
						datatag =  tag.substring(0, tag.indexOf("_"));
						compulsoryFlag=tag.substring(tag.indexOf("_") + 1);
						CheckBox chk = (CheckBox) v;
						if(chk.isChecked()){
							hsFieldsValues.put(datatag, chk.getText().toString().trim());
						}
						if(compulsoryFlag.equals("1")){
							if (hs.containsKey(datatag)){
								if (hs.get(datatag)==false){
									hs.put(datatag, chk.isChecked());
								}
							}
							else{
								hs.put(datatag, chk.isChecked());
							}
						}
				} 
				// Photo containers are the only RelativeLayout children; a tag of "1" saves the
				// photo's file name under its data tag.
				if(v instanceof RelativeLayout){
					tag = v.getTag().toString();
					String controltext = tag.substring(tag.indexOf("_") + 1, tag.indexOf(":"));
					datatag= tag.substring(tag.indexOf(":") + 1);
					compulsoryFlag = tag.substring(0, tag.indexOf("_"));
					ImageView img = (ImageView) v.findViewById(R.id.imgPhoto);
					if(img.getTag().equals("1")){
						String f=(String)img.getTag(R.string.tagPhotoName);
						hsFieldsValues.put(datatag,f);
					}
					if(compulsoryFlag.equals("1"))
					{
						if(img.getTag().equals("0")){
							msg="Please capture photo of " + controltext;
							isShowDialog=true;
							return true;
						}
					}
				}
			}
		}
		// Runs only after every control has been visited, so an unanswered group is reported only
		// if no field failed first.
		if(!hs.isEmpty()){
			Set<String> keys = hs.keySet();
			for(String key: keys){
				Boolean mval = hs.get(key);
				if(mval==false){
					msg="Please select " + key;
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Emulates a radio group: every radio button whose tag starts with the same data tag is
	 * unchecked, and then the sender is checked.
	 */
	private void rdCheckChange(View sender){
		String group = sender.getTag().toString();
		group = group.substring(0, group.indexOf("_"));
		try {
			for(int r=0;r<parentLayout.getChildCount();r++){
				View v = parentLayout.getChildAt(r);
				if (v instanceof RadioButton){
					String rdTag = v.getTag().toString();
					rdTag = rdTag.substring(0, rdTag.indexOf("_"));
					if (rdTag.equals(group)){
						RadioButton rd = (RadioButton) v;
						rd.setChecked(false);
					}
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		RadioButton rdButton = (RadioButton) sender;
		rdButton.setChecked(true);
	}
	
	/**
	 * The adapter shows the text list, while the selection is found in the code list, so both
	 * lists must line up by index; when several codes match, the last one wins.
	 */
	private void addComboItem(Spinner spin,String selectedvalue){
		ArrayList<String> itemArray  = new ArrayList<String>();
		ArrayList<String> itemArrayCode  = new ArrayList<String>();
		String tag = spin.getTag().toString();
		tag = tag.substring(tag.indexOf(":") + 1);
		// Item lists are looked up by the data tag after ":" in the spinner tag.
		itemArray = ClsDeclaration.hsSpinnerItemText.get(tag);
		itemArrayCode = ClsDeclaration.hsSpinnerItemCode.get(tag);
		ArrayAdapter<String> itemAdp = new ArrayAdapter<String>( this,android.R.layout.simple_list_item_1, itemArray); 
		itemAdp.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		spin.setAdapter(itemAdp);
		if(!selectedvalue.equals("")){
			for(int i=0;i<itemArrayCode.size();i++){
				if(selectedvalue.equals(itemArrayCode.get(i))){
					spin.setSelection(i);
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picture is read from imageUri rather than from the returned intent, because a camera
		// given EXTRA_OUTPUT writes to that file and may return no data.
		if (requestCode == 1) {
			if(resultCode == RESULT_OK){
				Uri selectedImage = imageUri;
				getContentResolver().notifyChange(selectedImage, null);
				ContentResolver cr = getContentResolver();
				Bitmap bitmap;
				try {
					bitmap = android.provider.MediaStore.Images.Media.getBitmap(cr, selectedImage);
					bmp = bitmap;
					imgView.setImageBitmap(bitmap);
					// Marking the view "1" with the file name is what makes checkForValidation
					// save the photo.
					imgView.setTag("1");
					imgView.setTag(R.string.tagPhotoName,imageFname);

				} catch (Exception e) {
					e.printStackTrace();
				}   
			}
			else if (resultCode == Activity.RESULT_CANCELED) {
				 Toast.makeText(this, " Picture was not taken ", Toast.LENGTH_SHORT).show();
	            } 
				else {
	                Toast.makeText(this, " Picture was not taken ", Toast.LENGTH_SHORT).show();
	            }
		}
	}
	
	/**
	 * Runs only when no language was stored. It stops at the first checked button of the Language
	 * group; failing that, it checks the button labelled "English".
	 */
	@SuppressLint("DefaultLocale") 
	private void CheckLanguageCenterWise(){
		String dtTag;
		if(valueLangName.equals("")){
			for (int vCnt=0;vCnt< parentLayout.getChildCount();vCnt++){
				View v = parentLayout.getChildAt(vCnt);
				if (v instanceof RadioButton)
				{
					dtTag = v.getTag().toString();
					dtTag = dtTag.substring(0, dtTag.indexOf("_"));
					if(dtTag.equals(fieldLangName))
					{
						RadioButton rd = (RadioButton) v;
						if(rd.isChecked()){
							rd.setVisibility(TextView.VISIBLE);
							break;
						}
						else{
							if(rd.getText().equals("English")){
								rd.setChecked(true);
								rd.setVisibility(TextView.VISIBLE);
								break;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * matches() tests the whole string, so extra text around an address makes it fail.
	 */
	public boolean Emailvalidation(String email)
	{

		pattern = Pattern.compile(strPattern);
		matcher = pattern.matcher(email);
		return matcher.matches();
	}
	
	/**
	 * spec(start) puts the view in one cell at that row and column, with a 5-pixel margin on every
	 * side.
	 */
	private GridLayout.LayoutParams getGridLayoutParam(int rowspan,int colspan){
		GridLayout.LayoutParams glp = new GridLayout.LayoutParams();
		 glp.rowSpec = GridLayout.spec(rowspan);
		 glp.columnSpec = GridLayout.spec(colspan);
		 glp.setMargins(5, 5, 5, 5);
		return glp;
		
	}
	
	/**
	 * Recreates the file holding an empty NewDataSet root, parses it back, removes any element for
	 * this respondent, appends a fresh one built by getBackupDoc1, and writes the result.
	 */
	private void UpdateLiveStausxml(String files){
		
		ClsFunction clsFn=new ClsFunction();
		
		LiveStatusPath=ClsDeclaration.projectDirectory + ClsDeclaration.projectName
				+ "_LiveStatus"
				+ ".xml";
		File statusFile = new File(LiveStatusPath);
		try {
			if (statusFile.exists()) {
				statusFile.delete();
			}
			statusFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(statusFile);
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(fos, "UTF-8");
			serializer.startDocument(null, Boolean.valueOf(true));
			serializer.setFeature(
					"http://xmlpull.org/v1/doc/features.html#indent-output",
					true);
			serializer.startTag(null, "NewDataSet");
			serializer.endTag(null, "NewDataSet");
			serializer.endDocument();
			serializer.flush();
			fos.close();
			DocumentBuilderFactory docFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(new File(LiveStatusPath));
			deleteElementFromXml(doc, respId);
			Document backDoc = getBackupDoc1(doc);
			backDoc.setDocumentURI(LiveStatusPath);
			clsFn.writeDataToXML(backDoc, LiveStatusPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the element named after the project whose id is projectName_id and removes it from the
	 * root. A whitespace-only text node before it is removed as well, so indentation does not
	 * build up. Returns true after the first removal.
	 */
	private static boolean deleteElementFromXml(Document document, String id) {
		NodeList list = document
				.getElementsByTagName(ClsDeclaration.projectName);
		int length = list.getLength();
		for (int i = 0; i < length; i++) {
			Node node = list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element element = (Element) node;
				if (element.getAttribute("id").equals(
						ClsDeclaration.projectName + "_" + id)) {
					Node prev = node.getPreviousSibling();
					if (prev != null && prev.getNodeType() == Node.TEXT_NODE
							&& prev.getNodeValue().trim().length() == 0) {
						document.getDocumentElement().removeChild(prev);
					}
					document.getDocumentElement().removeChild(element);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Copies each field listed in livestatusarr from this respondent's element in
	 * ClsDeclaration.gdoc. Device_srno is read from the "SrNo" key of the profile ini file, or
	 * left empty when that file does not exist. If an exception occurs, the partly built element
	 * is not appended.
	 */
	private Document getBackupDoc1(Document backDoc) {

		Element NDS = backDoc.getDocumentElement();
		try {
			Element respondent = backDoc
					.createElement(ClsDeclaration.projectName);
			respondent.setAttribute("id", ClsDeclaration.projectName + "_" + respId);

			Element ndList = ClsDeclaration.gdoc.getElementById(ClsDeclaration.projectName + "_" + respId);
			for (int i = 0; i < (ClsDeclaration.livestatusarr).length; i++) {
				if (!ClsDeclaration.livestatusarr[i].equals("Device_srno")) {
					Element mtag = (Element) ndList.getElementsByTagName(
							ClsDeclaration.livestatusarr[i]).item(0);
					String mNodeName = mtag.getNodeName();
					Element tag = backDoc.createElement(mNodeName);
					tag.setTextContent(mtag.getTextContent());
					respondent.appendChild(tag);
				} else {
					Element tag = backDoc.createElement("Device_srno");
					String devsrno = "";
					File profileIni = new File(clsdesc.profileIni);
					if (profileIni.exists()) {
						devsrno = clsFn.ReadFromIni("SrNo", clsdesc.profileIni);
					}
					tag.setTextContent(devsrno);
					respondent.appendChild(tag);
				}

			}
			NDS.appendChild(respondent);
			return backDoc;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return backDoc;

	}
	
	/**
	 * Uploads only with an internet connection and an open database connection, and only when
	 * livestatus is "1" or "2"; isLive is set before showDataFiles runs.
	 */
	private void uploadLiveStatus() {
		if (clsFn.hasInternetConnection(this)) {
			ClsSQLConnection clsSql = new ClsSQLConnection();
			boolean blnConOpen = clsSql.connection(
					ClsSQLConnection.serverName, ClsSQLConnection.dbName,
					ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
			if (blnConOpen) {
				if ((ClsDeclaration.livestatus.equals("1"))
						| (ClsDeclaration.livestatus.equals("2"))) {
					ClsLiveStatus clsStatus = new ClsLiveStatus();
					ClsDeclaration.isLive = "1";
					clsStatus.showDataFiles();
				}
			}
		}
	}
}
