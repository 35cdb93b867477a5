/*
 * Builds and runs a respondent-details screen. Each row of ClsDeclaration.arrRespDetails, from
 * index 1 on, becomes a control chosen by its type code and is placed in a grid. When editing, the
 * controls are prefilled from the respondent's XML element. The next button calls
 * checkForValidation, which walks the grid, collects visible values into hsFieldsValues keyed by
 * data tag, and returns true with msg set on the first failure. On success the values and a
 * derived language code are saved into the shared dataset and written to disk, application and
 * ClsDeclaration state is refreshed, a live-status XML file is rewritten and possibly uploaded,
 * and FormActivity starts. Photo controls launch the camera and receive the picture in
 * onActivityResult, with the pending file and target view kept in the saved-state bundle.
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
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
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

/**
 * Expects the CAPIStructure application object to already hold the data row, the dataset, the XML
 * file name and the respondent id when the activity starts.
 */
public class RespondentDetails extends Activity {
	
	ClsDeclaration clsdesc;
	GridLayout parentLayout;
	ClsFunction clsFn;
	TextView tvTerminate;
	/**
	 * Path that the whole dataset gdoc is written back to when the respondent moves on or
	 * terminates.
	 */
	String DTXMLFile;
	Document gdoc;
	/**
	 * Current respondent's row element; it goes to clsFn.saveExistingData and is then pushed back
	 * to the application.
	 */
	Element gdataRow;
	String respId;
	ImageView imgView;
	/**
	 * Last bitmap loaded for a photo control, either decoded from disk in edit mode or returned by
	 * the camera; being static, it is shared by every instance of this activity.
	 */
	static Bitmap bmp;
	/**
	 * Built by AssignArray from hsFieldsValues as [data tag, value] pairs, with the language code
	 * pair in the last row.
	 */
	String[][] arrFieldsValues;
	/**
	 * Rebuilt on every checkForValidation call and keyed by data tag; values are typed text, a
	 * spinner item code, the checked button's text or a photo file name.
	 */
	Hashtable<String, String> hsFieldsValues;
	/**
	 * File name of the photo being captured; set before the camera starts and restored from the
	 * bundle after recreation.
	 */
	static String imageFname="";
	
	String LiveStatusPath="";
	String Livestatustblname="Livestatus";
	boolean isShowDialog = false;
	
	String strPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]{2,}";
	Pattern pattern;
	Matcher matcher;
	
	/**
	 * File the camera was told to write to; onActivityResult reads the picture through this Uri.
	 */
	Uri imageUri=null;
	
	/**
	 * Message from the last failed validation, shown by showMessageBox.
	 */
	String msg="";
	
	String mDistrict ="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_respondent_details);
		
		clsdesc = new ClsDeclaration();
		clsFn = new ClsFunction();
		parentLayout = (GridLayout)findViewById(R.id.ParentLayout);

		// This local RelativeLayout hides the parentLayout field for the rest of onCreate, so the
		// restore lookup below searches this layout.
		RelativeLayout parentLayout = (RelativeLayout)findViewById(R.id.parent);
		tvTerminate = (TextView)parentLayout.findViewById(R.id.tvRespTerminate);
		tvTerminate.setVisibility(View.INVISIBLE);
		
		// All four values come from the application object, so they must be set before this
		// activity is started.
		gdataRow = ((CAPIStructure) getApplication()).getDataRow();
		gdoc = ((CAPIStructure) getApplication()).getDataset();
		DTXMLFile = ((CAPIStructure) getApplication()).getXMLFileName();
		respId = ((CAPIStructure) getApplication()).getRespID(); 
		setTitle("Respondent Id : " + respId);
		// Controls are built before the saved state is read back. The photo control's id lookup
		// needs the controls to exist, and onLoadofRespDetails clears imageFname, which would
		// otherwise wipe the restored name.
		onLoadofRespDetails();
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("imageUri");
			imageFname = savedInstanceState.getString("imageFname", "");
			// With no saved id the lookup uses View.NO_ID, findViewById returns null, and imgView
			// stays unset.
			View photoCtrl = parentLayout.findViewById(savedInstanceState.getInt("photoCtrlId", View.NO_ID));
			if (photoCtrl != null)
				imgView = (ImageView) photoCtrl.findViewById(R.id.imgPhoto);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera target is saved so that a picture returned after rotation still lands in the
		// right control; photoCtrlId is the id of the image view's parent, which onCreate looks up
		// again.
		outState.putParcelable("imageUri", imageUri);
		outState.putString("imageFname", imageFname);
		if (imgView != null)
			outState.putInt("photoCtrlId", ((View) imgView.getParent()).getId());
	}
	
	private void onLoadofRespDetails() {
		// These values are reset before building because createControls may set valueLangName in
		// edit mode, and CheckLanguageCenterWise then reads it.
		imageFname = "";
		bmp = null;
		valueLangName = "";
			createControls(parentLayout);
			CheckLanguageCenterWise();
			clsFn.sendCaptureScreenshot(RespondentDetails.this, "RespondentDetails");
	}
	
	/**
	 * fieldLangCode is the data tag of the derived code row that AssignArray appends;
	 * fieldLangName is the radio group whose checked text gives the language.
	 */
	String fieldLangCode= "Language_Code"; String fieldLangName= "Language";
	/**
	 * Turns each definition row into a horizontal LinearLayout holding an optional logo and one
	 * control, then adds that layout to the grid. Columns used: 0 text, 1 type, 2 visible, 3
	 * position, 6 "min;max", 7 validation, 8 image, 9 button logic, 11 compulsory, 12 hint, 13
	 * font size, 14 data tag.
	 */
	private void createControls(GridLayout parentL){
		try {
			ImageButton btn;
			TextView txtView;
			EditText editText;
			Spinner spin;
			RadioButton rd;
			CheckBox chk;
			LinearLayout linerLayout;
			EditText richtext;
			
			Element ndList = null;
			boolean alignRight=false;
			boolean alignBelow=false;
			// rowspan and colspan hold the grid row and column index passed to GridLayout.spec,
			// not spans, and carry over from one row to the next.
			int rowspan = 1;
			int colspan = 1;
			
			
			 // Row 0 is skipped. The whole loop sits in one try, so a parse failure on any row
			 // stops building the rows after it.
			 for (int i = 1; i < ClsDeclaration.arrRespDetails.length; i++) {
				
				String ctrlType = ClsDeclaration.arrRespDetails[i][1];
				
				int controlType = Integer.parseInt(ctrlType);
				
				String controlText = ClsDeclaration.arrRespDetails[i][0];
				
				String CtrlTxtSize = ClsDeclaration.arrRespDetails[i][13] ;
				
				int Fntsize = Integer.parseInt(CtrlTxtSize);
				
				String CtrlHintTxt = ClsDeclaration.arrRespDetails[i][12] ;
				if (CtrlHintTxt == null) CtrlHintTxt = "";
				
				String visible = ClsDeclaration.arrRespDetails[i][2];
				
				String position = ClsDeclaration.arrRespDetails[i][3];
				// Positions without a dot start a new grid row at column 0; dotted ones move one
				// column right. From row 1, column 1, the positions "1", "1.1", "2" give (2,0),
				// (2,1), (3,0).
				if(!position.contains(".")){
					alignBelow = true;
					alignRight = false;
				}
				
				if(position.contains(".")){
					alignBelow = false;
					alignRight = true;
				}
				
				String datatag = ClsDeclaration.arrRespDetails[i][14] ;
				String fdatatag = ClsDeclaration.arrRespDetails[i][14] ;
				
				String max_minlength = ClsDeclaration.arrRespDetails[i][6] ;
				
				String validation = ClsDeclaration.arrRespDetails[i][7] ;
				
				
				String imgName = ClsDeclaration.arrRespDetails[i][8];
				String compulsory = ClsDeclaration.arrRespDetails[i][11];

				// In edit mode the respondent's element is found by the id projectName_respId, and
				// prefills read its first child with the matching data tag.
				if (ClsDeclaration.isInEditMode) {
					ndList = gdoc.getElementById(ClsDeclaration.projectName
							+ "_" + respId);
				}

				
				String img ;
				// The image name "0" means no logo; any other name is an asset path under
				// ResImageCapiPath.
				if(!imgName.equals("0")){
					img = ClsDeclaration.ResImageCapiPath + imgName ;
				}else{
					img = "";
				}
				
				
				linerLayout = new LinearLayout(RespondentDetails.this);
				linerLayout.setOrientation(LinearLayout.HORIZONTAL);
				if(!img.equals("")){
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					llp.setMargins(5, 5, 5, 5);
					
					ImageView logo = new ImageView(RespondentDetails.this);
					
					// If the asset fails to open, the logo view is still added, but with no
					// picture.
					try {
						InputStream is = getAssets().open(img);
						Drawable d = Drawable.createFromStream(is, null);
						// assign the asset image into image view
						logo.setImageDrawable(d);
						logo.setScaleType(ScaleType.FIT_XY);
					} catch (Exception e) {
						e.printStackTrace();
					}	
					logo.setLayoutParams(llp);
					linerLayout.addView(logo);
				}
				
				// Type codes without a case here, such as 5, still add a layout holding at most
				// the logo.
				switch (controlType) {
				
				
				
				case 1:
					txtView = new TextView(RespondentDetails.this);
					txtView.setText(controlText);
					HighlightText(txtView);
					txtView.setTextSize(Fntsize);
					txtView.setTypeface(null,Typeface.BOLD);
					
					if (alignBelow) {
						rowspan++;
						colspan = 0;
					}

					if (alignRight) {
						colspan++;
					}

					GridLayout.LayoutParams glp = getGridLayoutParam(rowspan, colspan);
					
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					llp.setMargins(20, 10, 10, 10);
					txtView.setLayoutParams(llp);
					
					if (visible.equals("0")) {
						txtView.setVisibility(View.INVISIBLE);
					}
					// Every control gets its definition row index as id, so ids are unique per
					// screen and stable across recreation.
					txtView.setId(i);
					
					linerLayout.setLayoutParams(glp);	
					linerLayout.addView(txtView);
				break;

				case 2:

					editText = new EditText(RespondentDetails.this);
					editText.setId(i);
					editText.setTextSize(Fntsize);
					editText.setBackground(getResources().getDrawable(
							R.drawable.resp_det_edit_text));
					editText.setHint(CtrlHintTxt);

					editText.setTypeface(null,Typeface.NORMAL);

					if (alignBelow) {
						rowspan++;
						colspan = 0;
					}

					if (alignRight) {
						colspan++;
					}

					 glp = getGridLayoutParam(rowspan,
							colspan);
					glp.setGravity(Gravity.FILL);
					
					llp = new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					llp.setMargins(30, 10, 10, 10);
					editText.setLayoutParams(llp);
					

					

					if (visible.equals("0")) {
						editText.setVisibility(View.INVISIBLE);
					}

					
					int maxlength, minLength;
					// Column 6 is read as "min;max", so "10;10" gives both 10. A value without ";"
					// throws when index 1 is read, and building stops.
					String[] mLength = max_minlength.split(";");
					
					maxlength = Integer.parseInt(mLength[1]);
					minLength = Integer.parseInt(mLength[0]);
					
					// The maximum length is enforced while typing; the minimum is only stored in a
					// tag and checked when next is pressed.
					editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							maxlength) });
					editText.setTag(R.string.tagRespDtlsMinLength, minLength);
					
					// Validation code "1" gives a numeric keyboard, "2" plain text; "3" leaves the
					// input type unset and triggers the email check during validation.
					if(validation.equals("1")){
						editText.setInputType(InputType.TYPE_CLASS_NUMBER);
					}else if (validation.equals("2")){
						editText.setInputType(InputType.TYPE_CLASS_TEXT);
					}
					
					// The tag has the form compulsory_controlText:datatag, for example "1_Mobile
					// No:MobileNo". checkForValidation splits it at the first "_" and the first
					// ":", so the control text must not contain a colon.
					editText.setTag(compulsory + "_" + controlText + ":" + datatag);
					editText.setTag(R.string.tagEditText, CtrlHintTxt);
					editText.setTag(R.string.tagRespDtlsValidation, validation);
					
					if (ClsDeclaration.isInEditMode) {
						NodeList nd = ndList.getElementsByTagName(datatag);
						if (nd != null && nd.getLength() > 0)
							editText.setText(nd.item(0).getTextContent());
					}
					
					editText.setMaxWidth(700);

					linerLayout.setLayoutParams(glp);
					linerLayout.addView(editText);
				break;

				case 3:

					chk = new CheckBox(RespondentDetails.this);
					chk.setText(controlText);
					chk.setTextSize(Fntsize);
					chk.setTypeface(null,Typeface.BOLD);
					chk.setId(i);

					if (alignBelow) {
						rowspan++;
						colspan = 0;
					}

					if (alignRight) {
						colspan++;
					}

					 glp = getGridLayoutParam(rowspan,colspan);
					 llp = new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					chk.setLayoutParams(llp);
					

					if (visible.equals("0")) {
						chk.setVisibility(View.INVISIBLE);
					}

					// The tag has the form datatag_compulsory and is split at the first "_", so
					// check box and radio data tags must not contain an underscore.
					chk.setTag(datatag + "_" + compulsory);

					if (ClsDeclaration.isInEditMode) {
						NodeList nd = ndList.getElementsByTagName(datatag);
						// Checked when the stored value equals this box's label; the data row must
						// contain the tag, because item(0) is dereferenced directly.
						if (nd.item(0).getTextContent().equals(controlText))
							chk.setChecked(true);
					}
					
					linerLayout.setLayoutParams(glp);	
					linerLayout.addView(chk);
				
					break;

				case 4:
					rd = new RadioButton(RespondentDetails.this);
					// Radio buttons sharing a data tag form one group. Each sits in its own
					// LinearLayout, so Android's own grouping cannot apply, and rdCheckChange
					// clears the others instead.
					rd.setTag(datatag + "_" + compulsory);
					rd.setText(controlText);
					rd.setTextSize(Fntsize);
					rd.setTypeface(null,Typeface.BOLD);
					rd.setId(i);
					if (alignBelow) {
						rowspan++;
						colspan = 0;
					}

					if (alignRight) {
						colspan++;
					}

					glp = getGridLayoutParam(rowspan, colspan);
					
					llp = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					llp.setMargins(30, 10, 10, 10);
					rd.setLayoutParams(llp);

					if (visible.equals("0")) {
						rd.setVisibility(View.INVISIBLE);
					}

					rd.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							rdCheckChange(v);
						}
					});

					if (ClsDeclaration.isInEditMode) {
						NodeList nd = ndList.getElementsByTagName(datatag);
						String mVal = nd.item(0).getTextContent();
						if(mVal == null) mVal = "";
						if (!mVal.equals(""))
							if (mVal.equals(controlText.trim()))
								rd.setChecked(true);

						// Remembers the stored language so CheckLanguageCenterWise can tell that a
						// language was already chosen.
						if (datatag.equals(fieldLangName))
							valueLangName = mVal;
					}
					
					
					linerLayout.setLayoutParams(glp);	
					linerLayout.addView(rd);
				
					break;

				case 6:

					spin = new Spinner(RespondentDetails.this);
					spin.setId(i);
					spin.setTag(controlText + ":" + datatag);
					spin.setTag(R.string.tagSpinner, CtrlHintTxt);
					// The shared item text and item code tables travel with the spinner as tags.
					spin.setTag(R.string.tagRespDtlsSpinnerItemText, ClsDeclaration.hsSpinnerItemText);
					spin.setTag(R.string.tagRespDtlsSpinnerItemCode, ClsDeclaration.hsSpinnerItemCode);
					spin.setBackground(getResources().getDrawable(
							R.drawable.resp_det_edit_text));
					if (alignBelow) {
						rowspan++;
						colspan = 0;
					}

					if (alignRight) {
						colspan++;
					}

					 glp = getGridLayoutParam(rowspan,
							colspan);
					glp.setGravity(Gravity.FILL);
					
					 llp = new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					llp.setMargins(20, 10, 10, 10);
					spin.setLayoutParams(llp);
					

					if (visible.equals("0")) {
						spin.setVisibility(View.INVISIBLE);
					}
					
					
					String selectedValue = "";
					// In edit mode the stored value is an item code, not display text;
					// addComboItem maps it back to a position.
					if (ClsDeclaration.isInEditMode) {
						ndList = gdoc.getElementById(ClsDeclaration.projectName
								+ "_" + respId);
						NodeList nd = ndList.getElementsByTagName(datatag);

						selectedValue = nd.item(0).getTextContent();
					}

					addComboItem(spin, selectedValue);
					spin.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// Item 0 acts as a "please select" placeholder; it is greyed out when
							// shown and rejected by validation.
							if (position == 0) {
								((TextView) parent.getChildAt(position))
										.setTextColor(Color.GRAY);
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
					
					
					linerLayout.setLayoutParams(glp);
					linerLayout.addView(spin);
				
					break;

				case 7:

					// Logic "3" makes a next button and "4" an exit button; the same code, stored
					// as the tag, decides what a click does.
					String logic = ClsDeclaration.arrRespDetails[i][9];
					btn = new ImageButton(RespondentDetails.this);
					llp = new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					llp.setMargins(40, 10, 10, 10);
					if (logic.equals("3")) {
						btn.setImageResource(R.drawable.btn_next);
					} else if(logic.equals("4")) {
						btn.setImageResource(R.drawable.btn_exit);
					}
					btn.setId(i);
					if (alignBelow) {
						rowspan++;
						colspan = 0;
					}

					if (alignRight) {
						colspan++;
					}

					glp = getGridLayoutParam(rowspan, colspan);
					btn.setBackgroundColor(getResources().getColor(R.color.white));
					btn.setLayoutParams(llp);
					

					if (visible.equals("0")) {
						btn.setVisibility(View.INVISIBLE);
					}
					btn.setTag(logic);
					btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View btn) {
							String tag = btn.getTag().toString();
							
							if (tag.equals("3")) {
								// checkForValidation returns true when something is wrong, with
								// msg describing it, so false means the form may be saved.
								boolean blnvalidate = checkForValidation();
								if (!blnvalidate) {
									// If the terminate label is showing, the user is asked to
									// confirm. On yes the answers are saved and the app returns to
									// Login, skipping the live status and FormActivity.
									if (tvTerminate.getVisibility() == View.VISIBLE) {
											AlertDialog.Builder alert = new AlertDialog.Builder(RespondentDetails.this);
											alert.setMessage(ClsDeclaration.terminateMsg);
											alert.setTitle(ClsDeclaration.projectName);
											alert.setIcon(R.drawable.critical);
											alert.setPositiveButton(R.string.strYes,
													new DialogInterface.OnClickListener() {
														
														@Override
														public void onClick(DialogInterface dialog,
																int which) {
															AssignArray();
															clsFn.saveExistingData(arrFieldsValues, gdataRow);
															clsFn.writeDataToXML(gdoc, DTXMLFile);
															finish();
															Intent form = new Intent(
																	getApplicationContext(),
																	Login.class);
															startActivity(form);
														}
													});
											alert.setNegativeButton(R.string.strNo,null);
											alert.show();
									}
									else {
										// AssignArray must run first. Through getLanguageCode it
										// sets the language statics that fillAlertmsgs reads
										// further down.
										AssignArray();
										clsFn.saveExistingData(arrFieldsValues, gdataRow);
										clsFn.writeDataToXML(gdoc, DTXMLFile);
										
										((CAPIStructure) getApplication()).setDataRow(gdataRow);
										((CAPIStructure) getApplication()).setDataSet(gdoc);
																				
										// The statics are copied from the application after it has
										// been updated, so both hold the same row and dataset;
										// getBackupDoc1 later reads ClsDeclaration.gdoc.
										ClsDeclaration.gdataRow = ((CAPIStructure) RespondentDetails.this.getApplication()).getDataRow();
										ClsDeclaration.gdoc = ((CAPIStructure) RespondentDetails.this.getApplication()).getDataset();
										if (ClsDeclaration.isRandomRecOn.equals("1"))
											// random questions recording; called before setSequenceStack
											ClsFunction.GetRandomRecordingQuestions(DTXMLFile);
										if(ClsDeclaration.mBlnStartLastAccess){
											clsFn.setSequenceStack();
										}
										
										// uniqRespId, respName and interviewerName must exist in
										// the data row; otherwise item(0) returns null and this
										// click handler throws.
										ClsDeclaration.uniqRespId = ClsDeclaration.gdataRow.getElementsByTagName(
												ClsDeclaration.fieldUniqRespId).item(0).getTextContent();
										
									
										
										ClsDeclaration.respName = ClsDeclaration.gdataRow.getElementsByTagName(
												ClsDeclaration.fieldRespName).item(0).getTextContent();
										
										ClsDeclaration.interviewerName = ClsDeclaration.gdataRow.getElementsByTagName(
												ClsDeclaration.fieldInterviewerName).item(0).getTextContent();
										
										// The text file is created only for a new respondent, not
										// when editing one.
										if(!ClsDeclaration.isInEditMode){
											ClsFunction.createTextFile(respId, "0");
										}
										
										// The live-status file is rewritten before the upload
										// attempt, so the upload step sees this respondent's
										// latest entry.
										UpdateLiveStausxml("");											
										uploadLiveStatus();
										
										// fill alert messages for the selected language
										try {
											ClsFunction clsfn =new ClsFunction();
											// Uses the language code that getLanguageCode stored
											// during AssignArray above.
											clsfn.fillAlertmsgs(ClsDeclaration.ndPriorities, ClsBICAPI.mTempLangCodeSel);
										} catch (Exception e) {
											e.printStackTrace();
										}
										
										finish();
										//for opening form activity
										Intent form = new Intent(getApplicationContext(),
												FormActivity.class);
										startActivity(form);
									}
								} else {
									
									showMessageBox();
								}
							} else if(tag.equals("4")){
								// exit button
								AlertDialog.Builder alert = new AlertDialog.Builder(RespondentDetails.this);
								alert.setTitle(ClsDeclaration.projectName);
								alert.setMessage("Are you sure you want to exit?");
								alert.setIcon(R.drawable.question);
								alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog,
														int which) {
													// Recording is stopped before leaving, and nothing
													// is saved on exit.
													ClsFunction.StopRecording();
													finish();
												}
											});
											alert.setNegativeButton("No",null);
											alert.show();
							}
						}
					});
					
					
					linerLayout.setLayoutParams(glp);	
					linerLayout.addView(btn);
				
					break;
				case 8:

					richtext = new EditText(RespondentDetails.this);
					richtext.setId(i);
					richtext.setTextSize(Fntsize);
					richtext.setBackground(getResources().getDrawable(
							R.drawable.resp_det_edit_text));
					richtext.setHint(CtrlHintTxt);

					richtext.setTypeface(null,Typeface.BOLD);

					if (alignBelow) {
						rowspan++;
						colspan = 0;
					}

					if (alignRight) {
						colspan++;
					}

					 glp = getGridLayoutParam(rowspan,
							colspan);
					glp.setGravity(Gravity.FILL);
					
					llp = new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					llp.setMargins(30, 10, 10, 10);
					richtext.setLayoutParams(llp);
					

					

					if (visible.equals("0")) {
						richtext.setVisibility(View.INVISIBLE);
					}


					int maxlength1, minLength1;
					String[] mLength1 = max_minlength.split(";");
					
					maxlength1 = Integer.parseInt(mLength1[1]);
					minLength1 = Integer.parseInt(mLength1[0]);
					
					richtext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							maxlength1) });
					richtext.setTag(R.string.tagRespDtlsMinLength, minLength1);
					
					if (validation.equals("1")){
						richtext.setInputType(InputType.TYPE_CLASS_NUMBER);
					} else if (validation.equals("2")){
						richtext.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_FLAG_MULTI_LINE);
					}
					
					richtext.setTag(compulsory + "_" + controlText + ":" + datatag);
					richtext.setTag(R.string.tagEditText, CtrlHintTxt);
					richtext.setTag(R.string.tagRespDtlsValidation, validation);
					
					if (ClsDeclaration.isInEditMode) {
						NodeList nd = ndList.getElementsByTagName(datatag);
						if (nd != null && nd.getLength() > 0)
							richtext.setText(nd.item(0).getTextContent());
					}
					
					// The multi-line box starts its text at the top and is at least 100 pixels
					// tall.
					richtext.setGravity(Gravity.TOP);
					richtext.setMinHeight(100);
					linerLayout.setLayoutParams(glp);	
					linerLayout.addView(richtext);
				break;

				case 9:

					final RelativeLayout relPhoto = (RelativeLayout) getLayoutInflater().inflate(
							R.layout.activity_photocapture, null);

					// Photo controls are always tagged non-compulsory, so checkForValidation
					// records a captured file name but never blocks on a missing photo.
					compulsory = "0";
					
					relPhoto.setTag(compulsory + "_" + controlText + ":" + datatag);
					relPhoto.setId(i);

					if (alignBelow) {
						rowspan++;
						colspan = 0;
					}

					if (alignRight) {
						colspan++;
					}
					 llp = new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

					 glp = getGridLayoutParam(rowspan,
							colspan);

					relPhoto.setLayoutParams(llp);
					

					if (visible.equals("0")) {
						relPhoto.setVisibility(View.INVISIBLE);
					}

					ImageButton imgCapture = (ImageButton) relPhoto.findViewById(R.id.imgPhotoCapture);
					ImageView imgPhoto = (ImageView) relPhoto.findViewById(R.id.imgPhoto);
					
					// The image tag "0" or "1" marks whether a photo exists; tagPhotoName holds
					// its file name relative to PhotoDirectory.
					String val  ="";
					if (ClsDeclaration.isInEditMode) {
						NodeList nd = ndList.getElementsByTagName(datatag);
						 val = nd.item(0).getTextContent();
					}
					if(val == null) val = "";
					if(val.equals("")){
						imgPhoto.setTag("0");
					}else{
						imgPhoto.setTag("1");
						imgPhoto.setTag(R.string.tagPhotoName,val);
						bmp = BitmapFactory.decodeFile(ClsDeclaration.PhotoDirectory + val);
						imgPhoto.setImageBitmap(bmp);
					}
					
					// when screen rotate the value of selected photo...
					 
					 try {
						 // bmp is static and was cleared in onLoadofRespDetails. Here it holds
						 // whatever the last photo control in this loop loaded, so it is applied
						 // only to a control with a saved photo of its own.
						 if (bmp!=null && !val.equals(""))
						 {
							imgPhoto.setImageBitmap(bmp);
							imgPhoto.setTag("1");
							imgView.setTag(R.string.tagPhotoName,imageFname);
						 }
					} catch (Exception e) {
						e.printStackTrace();
					}

					 RelativeLayout.LayoutParams linParam = (RelativeLayout.LayoutParams) imgCapture.getLayoutParams();
					 // LayoutParams sizes are in raw pixels, so the capture button is 25 by 25
					 // pixels whatever the screen density.
					 linParam.height = 25;
					 linParam.width = 25;
					 imgCapture.setLayoutParams(linParam);
					
					imgCapture.setOnClickListener(new View.OnClickListener() {
						
						@SuppressLint({ "SimpleDateFormat", "SdCardPath" })
						@Override
						public void onClick(View v) {
						
							Date dt = Calendar.getInstance().getTime();
							SimpleDateFormat sdf = new SimpleDateFormat(
									ClsDeclaration.dtImagePattern);
							String now = sdf.format(dt);
							
							// The file name is project, timestamp from dtImagePattern, respondent
							// id and data tag joined by "_", with ".jpg" appended.
							String imgFileName = ClsDeclaration.projectName + "_" + now + "_" + respId +"_"+ fdatatag +".jpg";
							
							imageFname = imgFileName;
							
							// Remembers which control asked for the picture, so onActivityResult
							// updates that control's image.
							imgView = (ImageView) relPhoto.findViewById(R.id.imgPhoto);
							
							Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
							File photo = new File(ClsDeclaration.PhotoDirectory, imgFileName);
							cameraIntent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile( photo ) );
							imageUri =  Uri.fromFile(photo);
							// Request code 1 is the one onActivityResult checks for.
							startActivityForResult(cameraIntent, 1);
						}
					});

					linerLayout.setLayoutParams(glp);	
					linerLayout.addView(relPhoto);

				break;
				}	
				
				
				
				// Every row adds a layout, hidden ones included; checkForValidation later skips
				// the invisible ones.
				parentL.addView(linerLayout);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
	
	
	/**
	 * Shows msg, the text left by the last failed checkForValidation call.
	 */
	private void showMessageBox() {
			AlertDialog.Builder alert = new AlertDialog.Builder(RespondentDetails.this);
			alert.setMessage(msg);
			alert.setTitle(ClsDeclaration.projectName);
			alert.setIcon(R.drawable.critical);
			alert.setPositiveButton(R.string.strOk,null);
			alert.show();
	}

	/**
	 * With three collected fields, the array has four rows: rows 0 to 2 hold hsFieldsValues in
	 * Hashtable key order, and row 3 holds Language_Code with the derived code.
	 */
	private void AssignArray() {
		String[][] arrTempFld = new String[hsFieldsValues.size()+1][2];
		
		Set<String> keys = hsFieldsValues.keySet();
		
		int index = 0;
		
		for (String key : keys) {
			arrTempFld[index][0] = key;
			arrTempFld[index][1] = hsFieldsValues.get(key);
			index++;
		}
		
		arrTempFld[index][0] = fieldLangCode;
		// Needs a Language entry in hsFieldsValues. Validation requires every radio group to have
		// a checked button, which supplies it when a Language group exists on screen.
		arrTempFld[index][1] = getLanguageCode(hsFieldsValues.get(fieldLangName));
		index++;
		
		arrFieldsValues = arrTempFld;
		
	}

	@SuppressLint("DefaultLocale")
	private String getLanguageCode(String language) {
		String langcode = "";
		String langColNumber = "";

		if (language.trim().toUpperCase()
				.equals("English".toUpperCase())) {
			langcode = "01";
			langColNumber = "37";
		} else if (language.trim().toUpperCase()
				.equals("xxHindi".toUpperCase())) {
			langcode = "02";
			langColNumber = "38";
		} else if (language.trim().toUpperCase()
				.equals("Hindi".toUpperCase())) {
			langcode = "03";
			langColNumber = "39";
		} else if (language.trim().toUpperCase()
				.equals("Malayalam".toUpperCase())) {
			langcode = "04";
			langColNumber = "40";
		} else if (language.trim().toUpperCase()
				.equals("Kannada".toUpperCase())) {
			langcode = "05";
			langColNumber = "41";
		}else if (language.trim().toUpperCase()
				.equals("Bengali".toUpperCase())) {
			langcode = "06";
			langColNumber = "42";
		}
		
		
		ClsBICAPI.mTempLangCodeSel = langcode;
		ClsBICAPI.mTempLangSel = language;
		
		// Only code "01" switches translation off.
		if(langcode.equals("01"))
		{
			ClsDeclaration.gblnTranslation = false;
		}
		else
		{
			ClsDeclaration.gblnTranslation = true;
		}
		
		//for regional language
				
				ClsDeclaration.langSel =language;
				ClsDeclaration.langCodeSel = langcode;
				
				if(langcode.equals(ClsDeclaration.EnglishLangCode)){
					ClsDeclaration.RegionalDisplay = false;
				}else{
					ClsDeclaration.RegionalDisplay = true;
				}
				// The stored column number is 1-based, so it is reduced by one to give the index.
				int mLangIndex = Integer.parseInt(langColNumber) - 1;
				ClsDeclaration.regcolumnnumber = mLangIndex;
				ClsDeclaration.regLangCodeCol = langcode;
				ClsDeclaration.regLangName = language.trim();

		return langcode;
	}
	

	/**
	 * Walks every visible control and collects its value into hsFieldsValues. It returns true and
	 * sets msg at the first problem, otherwise false. Radio groups and compulsory check boxes are
	 * only judged after the walk, through hs, which ends true for a data tag once any of its
	 * buttons is checked.
	 */
	private boolean checkForValidation() {
		Hashtable<String, Boolean> hs = new Hashtable<String, Boolean>();
		msg = ""; 
		hsFieldsValues = new Hashtable<String, String>();
		
		for (int c = 0; c < parentLayout.getChildCount(); c++) {
			View vLayout = parentLayout.getChildAt(c);
			isShowDialog = false;
			// Hidden rows and hidden controls are neither validated nor saved.
			if(vLayout.getVisibility() != View.INVISIBLE){
				LinearLayout lin = (LinearLayout) vLayout;
				for (int c1 = 0; c1 < lin.getChildCount(); c1++) {
					View v = lin.getChildAt(c1);
					
					if(v.getVisibility() != View.INVISIBLE){
						
						if (v instanceof EditText) {
							
							String tag = v.getTag().toString();
							// For "1_Mobile No:MobileNo" this gives controltext "Mobile No",
							// datatag "MobileNo", and then tag "1", the compulsory flag.
							String controltext = tag.substring(tag.indexOf("_") + 1,
									tag.indexOf(":"));
							String datatag = tag.substring(tag.indexOf(":") + 1);
							tag = tag.substring(0, tag.indexOf("_"));
							hsFieldsValues.put(datatag, ((EditText) v)
									.getText().toString().trim());
							
							String tagHintText = v.getTag(R.string.tagEditText).toString();
							String mValidation = v.getTag(R.string.tagRespDtlsValidation).toString();
							
							if (tag.equals("1")) {
								if (((EditText) v).getText().toString()
										.trim().equals("")){
									
									msg = "Please Enter " + tagHintText; 
									 return true;
								}else{
									// A minimum length of 0 turns the length check off.
									int minLen = Integer.parseInt(v.getTag(R.string.tagRespDtlsMinLength).toString());
									int size = ((EditText) v).getText().toString().trim().length();
									if (controltext.trim().equals("Mobile No")) {
										if ((minLen > 0) & (size < minLen)) {
											msg = "Please Enter proper " + controltext;
											 return true;
										}
										else {
											// mobile numbers must start with 7, 8 or 9
											String tempno = ((EditText) v).getText().toString().trim();
											 // After the length check, "6123456789" is still
											 // rejected here because it starts with 6.
											 if (!(tempno.startsWith("7") | tempno.startsWith("8") | tempno.startsWith("9")))
											 {
												msg = "Please Enter proper " + tagHintText; 
												 return true; 
											 }
										}
									}
									else if (controltext.trim().equals("PINCODE")) {
										if ((minLen > 0) & (size < minLen)) {
											msg = "Please Enter proper " + controltext;
											 return true;
										}
										else 
										{
											// A pincode of exactly "000000" is refused even when
											// its length is correct.
											if (((EditText) v).getText().toString().trim().equals("000000"))
											{
												msg = "Please Enter proper " + tagHintText; 
												 return true; 
											}
										}
									}
									else {
										if ((minLen > 0) & (size < minLen)) {
											msg = "Please Enter proper "
													+ controltext;
											 return true;
										}
									}
									
									if(mValidation.equals("3")){
										String email = ((EditText) v).getText().toString().trim();
										
										boolean blnChkEmail = Emailvalidation(email);
										
										if(!blnChkEmail){
											msg = "Please Enter proper Email ID";
											
											return true;
										}
									}
								}
							}
							// Email format is also checked for non-compulsory fields, but only
							// when they are not empty.
							if (!((EditText) v).getText().toString().trim()
									.equals("")) {
								if (mValidation.equals("3")) {
									String email = ((EditText) v).getText().toString().trim();

									boolean blnChkEmail = Emailvalidation(email);

									if (!blnChkEmail) {
										msg = "Please Enter proper Email ID";

										return true;
									}
								}
							}
								
						}

						if (v instanceof Spinner) {
							
							Spinner spin = (Spinner) v;
							String tag = v.getTag().toString();
							String datatag = tag.substring(tag.indexOf(":")+ 1);
							String value = spin.getSelectedItem().toString();
							
							String tagHintText = v.getTag(R.string.tagSpinner).toString();
							
							// Position 0 is the placeholder, so nothing selected and the
							// placeholder both count as missing.
							if (spin.getSelectedItemPosition() < 1) {
								msg = "Please Select " + tagHintText; 
								 return true;
							}

							ArrayList<String> mItemText = ClsDeclaration.hsSpinnerItemText.get(datatag);
							ArrayList<String> mItemCode = ClsDeclaration.hsSpinnerItemCode.get(datatag);
							
								if (!value.equals("")) {
									
									// Item text and code lists must run in parallel; the code at
									// the selected text's index is what gets saved.
									int mSelIndex = mItemText.indexOf(value);
									hsFieldsValues.put(datatag, mItemCode.get(mSelIndex));
								}
						}

						if (v instanceof RadioButton) {
							String tag = v.getTag().toString();
							String datatag = tag.substring(0, tag.indexOf("_"));

							RadioButton rd = (RadioButton) v;
							if (rd.isChecked()) {
								hsFieldsValues.put(datatag, rd.getText()
										.toString().trim());
							}

							// For a group with Male unchecked then Female checked, hs goes false,
							// then true; once true, a later unchecked button cannot reset it.
							if (hs.containsKey(datatag)) {
								if (!hs.get(datatag))
									hs.put(datatag, rd.isChecked());
							} else {
								hs.put(datatag, rd.isChecked());
							}

						}

						if (v instanceof CheckBox) {
							String tag = v.getTag().toString();
							String datatag = tag.substring(0, tag.indexOf("_"));

							String compulsoryFlag = tag.substring(tag
									.indexOf("_") + 1);

							CheckBox chk = (CheckBox) v;
							if (chk.isChecked()) {
								hsFieldsValues.put(datatag, chk.getText()
										.toString().trim());
							}

							// Check boxes only take part in the "Please select" check when flagged
							// compulsory; radio groups always do.
							if (compulsoryFlag.equals("1")) {
								if (hs.containsKey(datatag)) {
									if (!hs.get(datatag))
										hs.put(datatag, chk.isChecked());
								} else {
									hs.put(datatag, chk.isChecked());
								}
							}
						}

						if (v instanceof RelativeLayout) {
							
							String tag = v.getTag().toString();
							String controltext = tag.substring(tag.indexOf("_") + 1,tag.indexOf(":"));
							String datatag = tag.substring(tag.indexOf(":") + 1);
							
							String compulsoryFlag = tag.substring(0, tag.indexOf("_"));
							
							ImageView img  = (ImageView)v.findViewById(R.id.imgPhoto);
							if(img.getTag().equals("1")){
								String f = (String)img.getTag(R.string.tagPhotoName);
								hsFieldsValues.put(datatag, f);
							}
							
							// Photo controls are recognised as the only RelativeLayout children of
							// the row layouts.
							if (compulsoryFlag.equals("1")&& img.getTag().equals("0")) {
								
								msg = "Please capture photo of " + controltext;
								isShowDialog = true;
								return true;
							}
							
						}
					
					}
				
				}
			}
				
		}
		
		// Hashtable order is not insertion order, so when several groups are unselected, which
		// data tag the message names is not fixed.
		if (!hs.isEmpty()) {
			Set<String> keys = hs.keySet();
			
			for (String key : keys) {
				if (!hs.get(key)) {
					msg = "Please select " + key;
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Unchecks every radio button whose data tag matches the sender's, then checks the sender, so
	 * exactly one button per group stays on.
	 */
	private void rdCheckChange(View sender) {

		String group = sender.getTag().toString();
		group = group.substring(0, group.indexOf("_"));

		try {
			for (int r = 0; r < (parentLayout.getChildCount() - 1); r++) {
				
				LinearLayout v1 = (LinearLayout) parentLayout.getChildAt(r);
			
				// getChildAt returns null past the last child, and null fails the instanceof test,
				// so the extra step does nothing.
				for (int r1 = 0; r1 <= v1.getChildCount(); r1++) {

					View v = v1.getChildAt(r1);
					
					if (v instanceof RadioButton) {

						String rdTag = v.getTag().toString();

						if (rdTag.substring(0, rdTag.indexOf("_")).equals(
								group)) {
							RadioButton rd = (RadioButton) v;
							rd.setChecked(false);
						}
					} 

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		((RadioButton) sender).setChecked(true);
	}
	
	/**
	 * Fills the spinner from the item lists keyed by the part of its tag before ":". When a stored
	 * code is given, it selects the matching position; the loop does not stop at the first match,
	 * so with duplicate codes the last one wins.
	 */
	private void addComboItem(Spinner spin, String selectedvalue) {

		String tag = spin.getTag().toString();
		tag = tag.substring(0, tag.indexOf(":"));
		ArrayList<String> itemArray =  ClsDeclaration.hsSpinnerItemText.get(tag);
		ArrayList<String> itemArrayCode =  ClsDeclaration.hsSpinnerItemCode.get(tag);

		ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(RespondentDetails.this, android.R.layout.simple_list_item_1, itemArray);
		itemsAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);

		spin.setAdapter(itemsAdapter);

		if (!selectedvalue.equals("")) {
			for (int i = 0; i < itemArrayCode.size(); i++) {
				if(selectedvalue.equals(itemArrayCode.get(i))){
					spin.setSelection(i);
				}
			}
			
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  if (requestCode == 1) {
	     if(resultCode == RESULT_OK){  
             Uri selectedImage = imageUri;
             // The camera wrote straight to imageUri, so the picture is read from that file rather
             // than from the returned intent.
             getContentResolver().notifyChange(selectedImage, null);
             ContentResolver cr = getContentResolver();
             Bitmap bitmap;
             try {
            	 bitmap = android.provider.MediaStore.Images.Media
                 .getBitmap(cr, selectedImage);
            	 bmp = bitmap;
            	// imgView must have been set by the capture click or restored in onCreate; any
            	// failure here is caught and the control keeps its old picture.
            	imgView.setImageBitmap(bitmap);  
            	imgView.setTag("1");
            	imgView.setTag(R.string.tagPhotoName,imageFname);
            } catch (Exception e) {
            	e.printStackTrace();
            } 
	        }else if(resultCode == RESULT_CANCELED){
	           Toast.makeText(this, " Picture was not taken ", Toast.LENGTH_SHORT).show();
	        }else{
		           Toast.makeText(this, " Picture was not taken ", Toast.LENGTH_SHORT).show();
	        }
	     }
	  }
	/**
	 * Set in createControls from the stored language in edit mode and reset in
	 * onLoadofRespDetails.
	 */
	String valueLangName = "";

	@SuppressLint("DefaultLocale")
	private void CheckLanguageCenterWise() {
		
		String dtTag;
		View v;
		
		// Only runs when no stored language was loaded, which covers new respondents.
		if(valueLangName.equals("")){
			for (int vCnt = 0; vCnt < parentLayout.getChildCount(); vCnt++) {
				v = parentLayout.getChildAt(vCnt);
				if (v instanceof RadioButton) {
					dtTag = v.getTag().toString();
					dtTag = dtTag.substring(0, dtTag.indexOf("_"));
					
					if (dtTag.equals(fieldLangName)) {
						RadioButton rd = (RadioButton) v;
						if (rd.isChecked()) {
							rd.setVisibility(View.VISIBLE);
							break;
						} else {
							if (rd.getText().equals("English") && rd.isChecked()) {
								rd.setVisibility(View.VISIBLE);
								break;
							}
						}
					}
				}
			}
		}

	}
	/**
	 * Needs the whole string to match strPattern, not just part of it.
	 */
	public boolean Emailvalidation(String e) {
		pattern = Pattern.compile(strPattern);
		matcher = pattern.matcher(e);
		return matcher.matches();
	}
	
/**
 * Places a view in one grid cell at the given row and column with 5-pixel margins.
 */
private GridLayout.LayoutParams getGridLayoutParam(int rowspan, int colspan){
		
		GridLayout.LayoutParams glp = new GridLayout.LayoutParams();
		glp.rowSpec = GridLayout.spec(rowspan);
		glp.columnSpec = GridLayout.spec(colspan);
		glp.setMargins(5, 5, 5, 5);
		return glp;
	}

	/**
	 * Replaces this respondent's entry in the project's live-status file with a fresh copy of the
	 * fields listed in ClsDeclaration.livestatusarr.
	 */
	private  void  UpdateLiveStausxml(String files) 
	{
		ClsFunction clsFn = new ClsFunction();
		// The live status file is created when missing; entries not yet uploaded stay, and the
		// current respondent's entry is replaced.
		LiveStatusPath = ClsDeclaration.projectDirectory + ClsDeclaration.projectName + "_" + "LiveStatus" + ".xml";
		
		File statusFile = new File(LiveStatusPath);
		
		try {
			// A new file gets an empty NewDataSet root so that the parse below succeeds.
			if (!statusFile.exists()) {
			statusFile.createNewFile();
				
				FileOutputStream fos = new FileOutputStream(statusFile);
	
				XmlSerializer serializer = Xml.newSerializer();
				serializer.setOutput(fos, "UTF-8");
				
				serializer.startDocument(null, Boolean.valueOf(true));
				serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
				
				serializer.startTag(null, "NewDataSet");
				
				serializer.endTag(null,"NewDataSet");
				serializer.endDocument();
				serializer.flush();	
				fos.close();
			}
			
			//Parse File and remove the need to update by Id
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(new File(LiveStatusPath));
			
			// start building document 
			deleteElementFromXml(doc, respId);			
			Document backDoc = getBackupDoc1(doc);		
			backDoc.setDocumentURI(LiveStatusPath);		
			clsFn.writeDataToXML(backDoc, LiveStatusPath);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Removes the first element named after the project whose id attribute is projectName_id, and
	 * reports whether one was found.
	 */
	private static boolean deleteElementFromXml( final Document document, final String id) {
	    final NodeList list = document.getElementsByTagName( ClsDeclaration.projectName );
		boolean result = false;
		Node node = null;
		Node prev = null;
		Element element = null;
		
		for( int i = 0, length = list.getLength(); i < length; i++ ) {
			node = list.item( i );
			if( node.getNodeType() == Node.ELEMENT_NODE ) {
				element = (Element)node;
				if( element.getAttribute( "id" ).equals( ClsDeclaration.projectName + "_" + id ) ) {
					prev = node.getPreviousSibling( );
					if( prev != null ) {
						// The blank text node before the element is removed too, so repeated
						// rewrites do not pile up empty lines.
						if( ( prev.getNodeType( ) == Node.TEXT_NODE ) && ( prev.getNodeValue( ).trim( ).length( ) == 0 ) ) {
							document.getDocumentElement().removeChild(prev);
						}
					}
					// removeChild on the root needs the element to be a direct child of the root;
					// DOM throws otherwise.
					document.getDocumentElement().removeChild(element); 
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Appends to the document's root a copy of the live-status fields taken from the respondent's
	 * element in ClsDeclaration.gdoc.
	 */
	private Document getBackupDoc1(Document backDoc)
	{
		
		Element NDS = backDoc.getDocumentElement();
		try
		{
			Element respondent = backDoc.createElement(ClsDeclaration.projectName);			
			respondent.setAttribute("id",ClsDeclaration.projectName + "_" +  respId);
			
			Element ndList = ClsDeclaration.gdoc.getElementById(ClsDeclaration.projectName + "_" + respId);
			Element tag;
			
			for (int i = 0; i < ClsDeclaration.livestatusarr.length ; i++)
			{
				// Device_srno comes from the SrNo key of the profile ini rather than from the data
				// row, and is left empty when that file is missing.
				if (!ClsDeclaration.livestatusarr[i].equals("Device_srno"))
				{
				 // Each listed field must exist in the respondent's element; if one is missing,
				 // the exception is caught and nothing is appended.
				 Element mtag = (Element) ndList.getElementsByTagName(ClsDeclaration.livestatusarr[i]).item(0);
				 String mNodeName = mtag.getNodeName();
			     tag = backDoc.createElement(mNodeName);
				 tag.setTextContent(mtag.getTextContent());
				 respondent.appendChild(tag);
				}
				else
				{
				tag = backDoc.createElement("Device_srno");
				String devsrno = ""; 
				File profileIni = new File(clsdesc.profileIni);
				if (profileIni.exists())
				{
					devsrno = clsFn.ReadFromIni("SrNo", clsdesc.profileIni);
				}
				tag.setTextContent(devsrno);
				respondent.appendChild(tag);
				}
			}			

			// The entry is appended only after all its fields are built, so a failure returns the
			// document without this respondent.
			NDS.appendChild(respondent);
			return backDoc;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return backDoc;
	}
	
/**
 * Tries an upload only when the device is online and the SQL connection opens.
 */
private void uploadLiveStatus() {

	if (clsFn.hasInternetConnection(RespondentDetails.this)) {			
			ClsSQLConnection clsSql = new ClsSQLConnection();
			boolean blnConOpen = clsSql.connection(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
			
			if (blnConOpen) {
					// Live status codes "1" and "2" both trigger the upload; any other value skips
					// it.
					if (ClsDeclaration.livestatus.equals("1") | ClsDeclaration.livestatus.equals("2")) {
							ClsLiveStatus clsStatus= new ClsLiveStatus();
							ClsDeclaration.isLive = "1";
							clsStatus.showDataFiles();
					}
			}
		}
}

/**
 * Colours the text between each pair of "#a" markers with R.color.comp. Text that contains "##a"
 * is shown with the markers removed but without colour.
 */
private void HighlightText(TextView txtView) {
	// text between "#a" markers is coloured; the markers themselves are removed
	String controlText = txtView.getText().toString();
    String cntlTxt = controlText; 
    cntlTxt = cntlTxt.replace("#a","");
    Spannable mSpannable = new SpannableString(cntlTxt);
    
    // In "Name #aRequired#a" the start marker is at 5 and the end 8 characters later, so in the
    // stripped "Name Required" the span runs from 5 to 13 and covers "Required".
    boolean contains = controlText.contains("#a");
    boolean contains1 = controlText.contains("##a");
    if (!contains1 & contains) {
    	int OverAllStart = 0;
    while (controlText != "")
    {
        int startTagIndex = controlText.indexOf("#a");
        if (startTagIndex < 0)
            break;
        // OverAllStart counts positions in the stripped text, since the two marker characters are
        // dropped at each step; the loop ends when no further marker is found.
        OverAllStart += startTagIndex;
        controlText = controlText.substring((startTagIndex + 2));
        int endTagIndex = controlText.indexOf("#a");
        if ((startTagIndex == -1) || (endTagIndex == -1))
            break;
        int start = OverAllStart;
        int end = ((OverAllStart + endTagIndex));
        mSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.comp)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        OverAllStart = (OverAllStart + endTagIndex);
        controlText = controlText.substring((endTagIndex + 2));
    }}
    txtView.setText(mSpannable);
	
}
}
