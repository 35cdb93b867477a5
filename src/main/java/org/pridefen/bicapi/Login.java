/*
 * Runs the login screen where a team leader and interviewer enter their details and pick a
 * respondent id, then either creates a new respondent record in the day's XML data file or reopens
 * an existing record for editing, and finally starts RespondentDetails. At startup the next serial
 * number is worked out from the RespRef XML file. The Next button then runs createEditDetails and
 * checkRecordExist, which chooses between the new-record path (UpdateRespRef, checkForDatabase,
 * updateEditDetails) and the edit path (AllowEdit, then the Yes/No dialog). Both paths fill
 * arrFieldsValues through AssignArray and save it through ClsFunction and the CAPIStructure
 * application object. The parsed documents, the id parts (RespConst, RespsrNo, RespId,
 * currentRespId) and blnEdit are fields shared across these callbacks, and AllowEdit depends on
 * docEditRecord, which only getTLandIntDetails loads.
 */
package org.pridefen.bicapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

/**
 * Activity whose fields carry state between the UI callbacks, the XML readers and writers, and the
 * dialogs; most of them are set as side effects rather than returned.
 */
@SuppressLint("SimpleDateFormat")
public class Login extends Activity {

	ImageButton btnNext, btnExit, btnEdit;
	/**
	 * Number of leading characters of the centre name, upper-cased, that go into the daily data
	 * file name; the centre name must be at least this long, or the substring in onCreate throws
	 * outside any try block.
	 */
	int centerLen=3;
	EditText editTLName, editTLCode, editIntName, editIntCode , editResp;
		TextView tvRespConst;

	ImageView imgIntvrDp;
	Spinner spRec;
	GPSTracker gps;
	ClsFunction clsFn;
	/**
	 * mIMEINo and mDevMobNo are filled by getSimDetails and hold "" when the telephony service
	 * returns null.
	 */
	String centerName, deviceId, mIMEINo = "", mDevMobNo = "";
	
	String recordExist = "Record already exists. \n Do you want to edit?";
	/**
	 * RespConst is the id prefix (DATAWEEK + device id + centre code), RespsrNo the zero-padded
	 * serial after it, and RespId the full id of the record being created or edited.
	 */
	String RespId, RespsrNo, RespConst, centercode, dataFld;
	/**
	 * Minimum serial length that checkValidation accepts before it compares the prefix and serial
	 * lengths with lenRespId.
	 */
	int lenRespSrNo = 3;
	String respRefPath = "", selectionMsg = "", currentRespId = "";
	/**
	 * editDetailPath names an XML file that maps each respondent to the data file holding its
	 * record; DTXMLFile is the full path of the data file for the record currently being saved.
	 */
	String editDetailPath = "", DTXMLFile = "" , fieldStRec = "StRec", fieldInterviewdate = "Interview_Date";
	String fieldLat = "Latitude" ,dataTableName , fieldLngitute = "Longitude" , fieldModifiedLat = "Modified_Latitude", fieldModifiedLngitute = "Modified_Longitude";
	/**
	 * Parsed data file of an existing record, loaded only by getTLandIntDetails and read later by
	 * AllowEdit and the Yes handler of showAlertDialog.
	 */
	Document docEditRecord = null;
	/**
	 * Serial length at which the text watcher looks up saved team leader and interviewer details
	 * for the typed id.
	 */
	int respLen=3;
	/**
	 * Set by writeNewXML only when it has to create the day's data file; checkRecordExist then
	 * adds a distance entry through writeLatLngXml.
	 */
	boolean blnNewxml = false;
	static Document docEditDetails;
	/**
	 * Parsed RespRef file, kept from startup so the edit button can list the stored respondent
	 * ids.
	 */
	Document docRespRecord = null;
	/**
	 * Rows of {field name, value} built by AssignArray and handed to clsFn.saveExistingData.
	 */
	String[][] arrFieldsValues;
	/**
	 * Set true by the Yes button and false by the No button of the record-exists dialog;
	 * AssignArray reads it to choose between a fresh 33-row set and a 12-row edit set.
	 */
	boolean blnEdit;
	/**
	 * Number of real respondent ids put in the spinner, which is also the position of the trailing
	 * hint item, so onNextClick compares the selected position with it.
	 */
	int spnitemCnt = 0;
	/** Called when the activity is first created. */
	@SuppressLint("DefaultLocale")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newlogin);
		// Global Variables Inititialization
		ClsDeclaration.hsVOQuestion =new HashMap<String, String>();
		ClsDeclaration.sequenceStack=new Stack<Integer>();
		
		ClsFunction.ResetGlobalVariables();
			

		respRefPath = ClsDeclaration.projectDirectory + "/"
				+ ClsDeclaration.projectName + "RespRef_2018"
				+ ".xml";
		centercode = ClsDeclaration.gcentreCode;
		deviceId = ClsDeclaration.gdeviceId;
		centerName = ClsDeclaration.gcentreName;
		editDetailPath = ClsDeclaration.projectDirectory + "/"
				+ ClsDeclaration.projectName + "_EditDetails_2018"
				+ ".xml";
		dataFld = ClsDeclaration.projectDirectory + "/Data/" + ClsDeclaration.gcentreName;
		// Builds the daily data file name as project_yyyyMMdd_deviceId_CEN.xml; for example,
		// project "Proj", device "D1" and centre "north" give Proj_<date>_D1_NOR.xml, so every new
		// record made on one day goes into the same file.
		Calendar cal = Calendar.getInstance();
		String timePattern = "yyyyMMdd";
		SimpleDateFormat SDF = new SimpleDateFormat(timePattern);
		String now = SDF.format(cal.getTime());
		String FCenter = centerName.substring(0, centerLen).toUpperCase();
		dataTableName = ClsDeclaration.projectName + "_" + now + "_" + deviceId + "_" + FCenter + ".xml";
		clsFn = new ClsFunction();
		try{
		btnNext = (ImageButton) findViewById(R.id.btnNext1);
	   	 // Click listeners are attached only when swipe navigation is off; otherwise these buttons
	   	 // do nothing here.
	   	 if (ClsDeclaration.swipeOn == false) {
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                onNextClick();
			}
		});
	   	 }
		
		btnExit = (ImageButton) findViewById(R.id.btnExitN);
	   	 if (ClsDeclaration.swipeOn == false) {
		btnExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                onExitClick();
			}
		});
	   	 }
		
		clsFn.sendCaptureScreenshot(this, "Login");
		editResp = (EditText) findViewById(R.id.editRespId1);
		
		editTLName = (EditText) findViewById(R.id.editTLName);
		editTLCode = (EditText) findViewById(R.id.editTLCode);
		editTLCode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5)});
		editIntName = (EditText) findViewById(R.id.editIntName);
		editIntCode = (EditText) findViewById(R.id.editIntCode);
		editIntCode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5)});
		tvRespConst= (TextView) findViewById(R.id.tvRespConst);
		
		editIntCode.setHint("ENTER (5 digit) INTERVIEWER CODE");
		editTLCode.setHint("ENTER (5 digit) TEAM LEADER CODE");
		editIntCode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5)});
		editTLCode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5)});
		
		imgIntvrDp= (ImageView) findViewById(R.id.imgdp);
		try{
		
			ClsDeclaration clsdec=new ClsDeclaration();
			File f3=new File(clsdec.profileIni);
			// When the profile ini exists, the four name and code fields are prefilled from it
			// before any respondent lookup can overwrite them.
			if(f3.exists())
			{
			String demo = clsFn.ReadFromIni("TLname", clsdec.profileIni);
			editTLName.setText(demo);
			demo = clsFn.ReadFromIni("TLcode", clsdec.profileIni);
			editTLCode.setText(demo);
			String intervwr = clsFn.ReadFromIni("INname", clsdec.profileIni);
			editIntName.setText(intervwr);
			demo = clsFn.ReadFromIni("INcode", clsdec.profileIni);
			editIntCode.setText(demo);
			
			// Show the profile picture clipped to a circle
			File image = new File( ClsDeclaration.projectDirectory, ClsDeclaration.gdeviceId+"_Profile.jpg");
			// The saved photo is scaled to 250x250, and a circle of radius 125 around (125,125) is
			// painted with it as a shader, so only the round part shows. If the photo is missing,
			// decodeFile yields null, the next call throws, and the catch below leaves the
			// prefilled text in place without an image.
			Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
			Bitmap bitmap1=Bitmap.createScaledBitmap(bitmap, 250,250, false);
			Bitmap circleBitmap = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1
					.getHeight(), Bitmap.Config.ARGB_8888);
			BitmapShader shader = new BitmapShader(bitmap1, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP);
			Paint paint = new Paint();
			paint.setShader(shader);
			paint.setAntiAlias(true);
			Canvas c = new Canvas(circleBitmap);
			c.drawCircle(bitmap1.getWidth()/2, bitmap1.getHeight()/2, bitmap1
					.getWidth()/2, paint);
			imgIntvrDp.setImageBitmap(circleBitmap);
			
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		
		// Once the typed serial reaches respLen characters (3), the prefix label and serial are
		// joined, and any saved details for that id are loaded into the name and code fields.
		editResp.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence txt, int start, int before,
					int count) {
				if (txt.length() == respLen) {
					getTLandIntDetails(tvRespConst.getText().toString() + txt);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		btnEdit=(ImageButton) findViewById(R.id.btnEditData);
		spRec =(Spinner) findViewById(R.id.spRespId);
		spRec.setVisibility(View.INVISIBLE);
		// Must run after btnEdit is found, because getNEWRespId hides that button when no
		// respondent has been stored for this prefix yet.
		onLoadofLogin();
		btnEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 
				// Tells the toggle's state from its current drawable: edit_rec means the screen is
				// in new-entry mode and should switch to picking an existing id from the spinner.
				if(btnEdit.getBackground().getConstantState() == Login.this.getResources().getDrawable(R.drawable.edit_rec).getConstantState()){
					
					spnitemCnt = 0;
					btnEdit.setBackground(Login.this.getResources().getDrawable(R.drawable.fresh_rec));
					spRec.setVisibility(View.VISIBLE);
					editResp.setVisibility(View.INVISIBLE);
					tvRespConst.setVisibility(View.INVISIBLE);
					editIntName.setText("");
					editTLName.setText("");
					editTLCode.setText("");
					editIntCode.setText("");
					
					// Lists the ReferenceTbl entries for this device, centre and week from the
					// copy of RespRef parsed at startup.
					String respId = ClsDeclaration.DATAWEEK + deviceId + centercode;
					NodeList nd = docRespRecord.getElementsByTagName("ReferenceTbl" + respId);
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									Login.this, android.R.layout.simple_dropdown_item_1line) {

								// The adapter hides its last item: getCount reports one less than
								// it holds, so the appended "Respondent Id" text is not listed but
								// can still be selected as a hint. For example, 4 ids plus the
								// hint give 5 items, getCount returns 4, and selecting position 4
								// shows the hint.
								@Override
						         public View getView(int position, View convertView, ViewGroup parent) {
						            View v = super.getView(position, convertView, parent);
						            if (position == getCount()) {
						                ((TextView)v.findViewById(android.R.id.text1)).setText("");
						                ((TextView)v.findViewById(android.R.id.text1)).setHint(getItem(getCount()));
						            }

						            return v;
						        }

						        @Override
						        public int getCount() {
						           return super.getCount()-1; // you dont display last item. It is used as hint.
						        }


							};

							adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		// The first child of each ReferenceTbl element is taken as the id, matching UpdateRespRef,
		// which appends Respondent_Id first.
		for(int i=0; i<nd.getLength(); i++){
								spnitemCnt ++;
								String respId1 = nd.item(i).getChildNodes().item(0).getTextContent();
							adapter.add(respId1);
						}
						            
									adapter.add("Respondent Id");
									spRec.setAdapter(adapter);
									
									spRec.setSelection(adapter.getCount()); //display hint

				}else{

					 // Switches back to new-entry mode; the generated serial stays in editResp and
					 // becomes visible again.
					 btnEdit.setBackground(Login.this.getResources().getDrawable(R.drawable.edit_rec));
					spRec.setVisibility(View.INVISIBLE);
					editResp.setVisibility(View.VISIBLE);
					tvRespConst.setVisibility(View.VISIBLE);
				}
				
			}
			});
		
		// Fires on the initial hint selection too; the lookup for "Respondent Id" matches no
		// element, so the cleared fields stay empty.
		spRec.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String selRespId = spRec.getSelectedItem().toString();
				getTLandIntDetails(selRespId);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				 
				
			}
		});
		 
	}

 	/**
 	 * Finds the data file name stored under the tag projectName+resId in the edit details file,
 	 * parses that file into docEditRecord, and copies the team leader and interviewer name and
 	 * code from the element with id projectName_resId. If the id is not found, nothing changes; if
 	 * any element or field is missing, the exception is caught and the fields keep whatever they
 	 * already held.
 	 */
 	private void getTLandIntDetails(String resId) {
		try{
			File f = new File(editDetailPath);
			if (f.exists()) {
				DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
				docEditDetails = docBuilder.parse(f);
				
				NodeList nd =  docEditDetails.getElementsByTagName( ClsDeclaration.projectName + resId);
				
				if (nd.getLength() > 0) {

					String dtFile = dataFld + "/" + nd.item(0).getTextContent();
					
					DocumentBuilderFactory docFactory1 = DocumentBuilderFactory.newInstance();
					DocumentBuilder docBuilder1 = docFactory1.newDocumentBuilder();
					docEditRecord = docBuilder1.parse(new File(dtFile));
					
					Element element = docEditRecord.getElementById(ClsDeclaration.projectName + "_" + resId);

					NodeList nd1 = element.getElementsByTagName(ClsDeclaration.fieldTL_Name);
					editTLName.setText(nd1.item(0).getTextContent());

					nd1 = element.getElementsByTagName(ClsDeclaration.fieldTl_Code);
					editTLCode.setText(nd1.item(0).getTextContent());

					nd1 = element.getElementsByTagName(ClsDeclaration.fieldInterviewerName);
					editIntName.setText(nd1.item(0).getTextContent());

					nd1 = element.getElementsByTagName(ClsDeclaration.fieldInterviewer_Code);
					editIntCode.setText(nd1.item(0).getTextContent());
				}
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void onLoadofLogin(){
		getRespondentId();
	}
	
	/**
	 * createEditDetails runs first so that checkRecordExist can always parse the edit details
	 * file, even on the first record ever.
	 */
	private void onNextClick(){
		createEditDetails(editDetailPath);
		ClsDeclaration.isInEditMode = false;
		
		if (tvRespConst.getVisibility() == View.VISIBLE) {
			// In new-entry mode the id is the prefix label plus the typed serial; in spinner mode
			// it is the selected text.
			currentRespId = tvRespConst.getText().toString()
					+ editResp.getText().toString();
			
		}
		else
		{
			currentRespId = spRec.getSelectedItem().toString();
		}
		
		if (spRec.getVisibility()==View.VISIBLE) {
			// The last spinner item is only the hint
			if (spRec.getSelectedItemPosition() == spnitemCnt) {
				showAllowEditdialog("Select Respondent Id to Proceed");
			} else {
				RespId = currentRespId;
				checkRecordExist(currentRespId);
			}

		} else {
			RespId = currentRespId;
			checkRecordExist(currentRespId);
		}
	}
	
	
	/**
	 * Asks for confirmation and only finishes the activity on Yes.
	 */
	private void onExitClick(){
				
				AlertDialog.Builder alert = new AlertDialog.Builder(Login.this);
				alert.setTitle(ClsDeclaration.projectName);
				alert.setMessage("Are you sure you want to exit?");
				alert.setIcon(R.drawable.question);
				alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						finish();
						

					}
				});
				alert.setNegativeButton("No", null);
				alert.show();
			
		}


	/**
	 * Besides returning the new id, this fills the serial box and the prefix label from RespsrNo
	 * and RespConst, which getNEWRespId sets as side effects.
	 */
	@SuppressLint("DefaultLocale")
	private String getRespondentId() {
		String respId;
		
		respId =generateNewRespondentId(respRefPath);
		editResp.setText(RespsrNo);
		tvRespConst.setText(RespConst);
		return respId;
		

	}

	/**
	 * Creates an empty NewDataSet file if RespRef does not exist, parses it into docRespRecord for
	 * later use by the edit button, and computes the next id. On any failure it returns null and
	 * leaves RespId unchanged.
	 */
	private String generateNewRespondentId(String path) {
		String respondentId = null;
		try {
			File f = new File(path);
			XmlSerializer serializer = Xml.newSerializer();
			if (!f.exists()) {
				FileOutputStream fos = new FileOutputStream(path);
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
			}
			
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			docRespRecord = docBuilder.parse(new File(path));
			
			respondentId = getNEWRespId(docRespRecord, ClsDeclaration.lenRespId,centercode, deviceId);
			
			RespId = respondentId;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return respondentId;		
	}
	
	@SuppressLint("DefaultLocale")
	private String getNEWRespId(Document doc, int respIDLength, String centreCode,String DeviceId) {
		String respId = null;
		try{
			respId = ClsDeclaration.DATAWEEK + DeviceId + centreCode;
			
			NodeList respRef = doc.getElementsByTagName("ReferenceTbl" + respId);
			
			RespConst = respId;
			
			// respId is still only the prefix at this point, so reqLength is the number of serial
			// digits.
			int reqLength = respIDLength - respId.length();
			String strFormat = "%0" + String.valueOf(reqLength) + "d";
			
			if(respRef.getLength() == 0)
			{				
				String serialNo = String.format(strFormat, 1);
				respId =  respId + serialNo;
				RespsrNo = serialNo;
				// With no stored respondents there is nothing to edit, so the edit toggle is
				// hidden.
				btnEdit.setVisibility(View.INVISIBLE);
			}
			else
			{
				// Next serial number follows the last stored respondent
				Node lstElement = respRef.item((respRef.getLength() - 1));
				Node lstRespondent = lstElement.getChildNodes().item(0);
				
				respId = lstRespondent.getTextContent();
				// If the stored id is shorter than respIDLength, substring throws; the catch then
				// returns the last stored id, and RespsrNo keeps its previous value.
				RespsrNo = respId.substring(RespConst.length(), respIDLength);
				
							
				Integer RespondentId = Integer.parseInt(RespsrNo);
				
				   RespondentId = RespondentId + 1;
				   
				   String serialNo = String.format(strFormat,RespondentId);
				   respId = RespConst+serialNo ;
				   
				   RespsrNo = serialNo;
				    
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return respId;
	}
	
	
	/**
	 * Appends a ReferenceTbl<prefix> element holding Respondent_Id, CentreCode and Device_Id to
	 * RespRef and rewrites the whole file. The id comes from the prefix label and typed serial
	 * rather than from RespId, and the next getNEWRespId counts on this entry being the last one.
	 */
	private String UpdateRespRef(String resprefPath){
		String RespondentId = null;
		try{
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(new File( resprefPath));
			RespondentId = tvRespConst.getText().toString()  + editResp.getText().toString() ;
			Element rootElement = doc.getDocumentElement();
			Element childElement = doc.createElement("ReferenceTbl" + ClsDeclaration.DATAWEEK + deviceId + centercode);
			
			Element respElement = doc.createElement("Respondent_Id");
			respElement.setTextContent(RespondentId);
			childElement.appendChild(respElement);
			
			Element centreElement = doc.createElement("CentreCode");
			centreElement.setTextContent(centercode);
			childElement.appendChild(centreElement);
			
			Element laptopElement = doc.createElement("Device_Id");
			laptopElement.setTextContent(deviceId);
			childElement.appendChild(laptopElement);
			
			rootElement.appendChild(childElement);

			Source source = new DOMSource(doc);
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			Result result = new StreamResult(new File( resprefPath));
			transformer.transform(source, result);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return RespondentId;
		
		
	}
	/**
	 * Location is refreshed first, so the latitude and longitude fields use the values from this
	 * call; misGPSEnabled is cleared beforehand, so row 22 reports whatever it holds after
	 * getLatLong.
	 */
	private void AssignArray(){
		ClsDeclaration.misGPSEnabled = false;
		getLatLong();
		if(!blnEdit){
		int[] dims = { 33,2};
		arrFieldsValues = (String[][]) Array.newInstance(String.class, dims);
		
		arrFieldsValues[0][0] = fieldStRec;
		arrFieldsValues[0][1] = "1";
		arrFieldsValues[1][0] = ClsDeclaration.fieldRespid;
		arrFieldsValues[1][1] = RespId;
		arrFieldsValues[2][0] = ClsDeclaration.fieldTL_Name;
		arrFieldsValues[2][1] = editTLName.getText().toString();
		arrFieldsValues[3][0] = ClsDeclaration.fieldTl_Code;
		arrFieldsValues[3][1] = editTLCode.getText().toString();
		arrFieldsValues[4][0] = ClsDeclaration.fieldInterviewerName;
		arrFieldsValues[4][1] = editIntName.getText().toString();
		arrFieldsValues[5][0] = ClsDeclaration.fieldInterviewer_Code;
		arrFieldsValues[5][1] = editIntCode.getText().toString();
		arrFieldsValues[6][0] = ClsDeclaration.fieldCenterCode;
		arrFieldsValues[6][1] = centercode;
		arrFieldsValues[7][0] = ClsDeclaration.fieldCentreName;
		arrFieldsValues[7][1] = centerName;
		
		arrFieldsValues[8][0] = ClsDeclaration.fieldDeviceId;
		arrFieldsValues[8][1] = deviceId;
		Date now = Calendar.getInstance().getTime();
		String format = "dd-MMM-yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		arrFieldsValues[9][0] = fieldInterviewdate;
		arrFieldsValues[9][1] = sdf.format(now);
		
		arrFieldsValues[10][0] = ClsDeclaration.fieldProjName;
		arrFieldsValues[10][1] = ClsDeclaration.projectName;
		arrFieldsValues[11][0] = ClsDeclaration.fieldSuccess;
		arrFieldsValues[11][1] = "0";
		
		arrFieldsValues[12][0] = ClsDeclaration.fieldSuccessText;
		arrFieldsValues[12][1] = ClsDeclaration.strUnsuccesstxt;
		
		arrFieldsValues[13][0] = ClsDeclaration.fieldEndRec;
		arrFieldsValues[13][1] = "1";
		
		SimpleDateFormat sdf1 = new SimpleDateFormat(ClsDeclaration.timeformat);
		arrFieldsValues[14][0] = ClsDeclaration.fieldStartTime;
		arrFieldsValues[14][1] = sdf1.format(now);
		
		arrFieldsValues[15][0] = fieldLat;
		arrFieldsValues[15][1] = ClsDeclaration.lat + "";
		arrFieldsValues[16][0] = fieldLngitute;
		arrFieldsValues[16][1] = ClsDeclaration.lng + "";
		
		arrFieldsValues[17][0] = "CompName";
		arrFieldsValues[17][1] = android.os.Build.DEVICE;
		
		arrFieldsValues[18][0] = ClsDeclaration.fieldUniqRespId;
		// Unique id is the device id, a 14-digit timestamp from GenerateUniqueNumber and the
		// respondent id, joined with no separators.
		arrFieldsValues[18][1] = ClsDeclaration.gdeviceId + GenerateUniqueNumber() + RespId;
		
		arrFieldsValues[19][0] = "SWVersion";
		arrFieldsValues[19][1] = ClsDeclaration.swVersion;
		
		// startTime1 is zero-padded hours and minutes, so 9:05 gives "0905"; InterviewMY is the
		// padded day then month, so day 5 of month 3 gives "0503", with getMonth's zero-based
		// value shifted by one.
		String strFormat = "%02d",mHour="",mMinutes="",mDay="",month="";
		arrFieldsValues[20][0] = "startTime1";
		mHour = String.format(strFormat, now.getHours());
		mMinutes = String.format(strFormat, now.getMinutes());
		arrFieldsValues[20][1] = mHour + mMinutes;
		
		arrFieldsValues[21][0] = "InterviewMY";
        mDay = String.format(strFormat, now.getDate());
        month = String.format(strFormat, now.getMonth() + 1);
        arrFieldsValues[21][1] = mDay + month;
		
		arrFieldsValues[22][0] = "isGPSEnabled";
		if(ClsDeclaration.misGPSEnabled)
		{
			arrFieldsValues[22][1] = "1";
		}else{
			arrFieldsValues[22][1] = "0";
		}
		
		arrFieldsValues[23][0] = "isSIMPresent";
		boolean isSimPresent = getSimDetails();
		if (isSimPresent == true) {
			arrFieldsValues[23][1] = "1";
		} else {
			arrFieldsValues[23][1] = "0";
		}
		
		arrFieldsValues[24][0] = "IMEINo";
		arrFieldsValues[24][1] = mIMEINo;
		
		arrFieldsValues[25][0] = "DevMobNo";
		arrFieldsValues[25][1] = mDevMobNo;
		
		arrFieldsValues[26][0] = "isGPSCaptured";
		arrFieldsValues[26][1] = "0";
		// A fix counts as captured only when both coordinates are non-zero; a reading of exactly
		// 0.0 on either axis is treated as no fix.
		boolean  isLatCapture = (ClsDeclaration.lat != 0);
		boolean isLngCapture = (ClsDeclaration.lng != 0);
		if(isLatCapture & isLngCapture ){
			arrFieldsValues[26][1] = "1";
		} else {
			arrFieldsValues[26][1] = "0";
		}
		
		arrFieldsValues[27][0] = "FestThemeRate";
		arrFieldsValues[27][1] = ClsDeclaration.FestRating;		
		
		
		SimpleDateFormat sdfdate = new SimpleDateFormat(ClsDeclaration.dateformat);
		arrFieldsValues[28][0] = ClsDeclaration.fieldStartDate;
		arrFieldsValues[28][1] = sdfdate.format(now);
		
		SimpleDateFormat sdftime= new SimpleDateFormat(ClsDeclaration.time1format);
		arrFieldsValues[29][0] = ClsDeclaration.fieldStartTime1;
		arrFieldsValues[29][1] = sdftime.format(now);
		
		arrFieldsValues[30][0] = "Q2xreturn";
		arrFieldsValues[30][1] = "2";
		
		arrFieldsValues[31][0] = "Q4areturn";
		arrFieldsValues[31][1] = "2";
		
		arrFieldsValues[32][0]="CROP3";
		arrFieldsValues[32][1]="Chilli";	

	}else{
		// Edit mode records only the modification time, the re-entered names and codes, and the
		// modified coordinates, so the original start fields in the record stay untouched.
		int[] dims = { 12,2};    
		arrFieldsValues = (String[][]) Array.newInstance(String.class, dims);
		Date now = Calendar.getInstance().getTime();
		SimpleDateFormat sdf1 = new SimpleDateFormat(ClsDeclaration.timeformat);
		arrFieldsValues[0][0] = ClsDeclaration.fieldModifiedStarttime;
		arrFieldsValues[0][1] = sdf1.format(now);
		
		arrFieldsValues[1][0] = ClsDeclaration.fieldTL_Name;
		arrFieldsValues[1][1] = editTLName.getText().toString();
		arrFieldsValues[2][0] = ClsDeclaration.fieldTl_Code;
		arrFieldsValues[2][1] = editTLCode.getText().toString();
		arrFieldsValues[3][0] = ClsDeclaration.fieldInterviewerName;
		arrFieldsValues[3][1] = editIntName.getText().toString();
		arrFieldsValues[4][0] = ClsDeclaration.fieldInterviewer_Code;
		arrFieldsValues[4][1] = editIntCode.getText().toString();
		
		arrFieldsValues[5][0] = fieldModifiedLat;
		arrFieldsValues[5][1] = ClsDeclaration.lat + "";
		arrFieldsValues[6][0] = fieldModifiedLngitute;
		arrFieldsValues[6][1] = ClsDeclaration.lng + "";
		
		arrFieldsValues[7][0] = "ModifiedStartTime1";
		// Hours and minutes are joined without padding here, so 9:05 gives "95".
		arrFieldsValues[7][1] = now.getHours() + "" + now.getMinutes() ;
		
		arrFieldsValues[8][0] = "isGPSCaptured_Modified";
		arrFieldsValues[8][1] = "0";
		boolean  isLatCapture = (ClsDeclaration.lat != 0);
		boolean isLngCapture = (ClsDeclaration.lng != 0);
		if(isLatCapture & isLngCapture ){
			arrFieldsValues[8][1] = "1";
		} else {
			arrFieldsValues[8][1] = "0";
		}
		
		arrFieldsValues[9][0] = "Q2xreturn";
		arrFieldsValues[9][1] = "2";
		
		arrFieldsValues[10][0] = "Q4areturn";
		arrFieldsValues[10][1] = "2";		
		
	}
	}
    /**
     * Timestamp pattern uses hh, the 12-hour clock field, together with year, month, day, minutes
     * and seconds.
     */
    private String GenerateUniqueNumber() {
			
			Calendar cal = Calendar.getInstance();
			String timePattern = "yyyyMMddhhmmss";
			SimpleDateFormat SDF = new SimpleDateFormat(timePattern);
			return SDF.format(cal.getTime());
	}

	/**
	 * Returns true when a check fails, so callers go ahead only on false. The checks run in order
	 * and stop at the first failure, which gets the message, focus and error mark. For example,
	 * with a 7-character prefix and lenRespId 10, the serial "12" fails the 3-digit check, and
	 * "1234" passes it but fails the total-length check. The serial checks read editResp even in
	 * spinner mode, where it still holds the generated serial, and the total-length check is
	 * skipped there because the prefix label is hidden.
	 */
	private boolean checkValidation() {
		boolean blnSelopt = false;
		editResp.setError(null);
		editTLName.setError(null);
		editIntName.setError(null);
		editTLCode.setError(null);
		editIntCode.setError(null);

			if (editResp.getText().toString().trim().equals("")) {
				selectionMsg = "Please Enter Respondent Id";
				editResp.requestFocus();
				editResp.setError(selectionMsg);
				blnSelopt = true;
			} 
			else if (editResp.getText().toString().trim().length() < lenRespSrNo) 
			{
				selectionMsg = "Please Enter " + lenRespSrNo + " digit Respondent Id";
				editResp.requestFocus();
				editResp.setError(selectionMsg);
				blnSelopt = true;
			}
			else if (editTLName.getText().toString().trim().equals("")) {
				selectionMsg = "Please Enter Team Leader Name";
				editTLName.requestFocus();
				editTLName.setError(selectionMsg);
				blnSelopt = true;
			} else if (editIntName.getText().toString().trim().equals("")) {
				selectionMsg = "Please Enter Interviewer Name";
				editIntName.requestFocus();
				editIntName.setError(selectionMsg);
				blnSelopt = true;
			} else if (editTLCode.getText().toString().trim().equals("")) {
				selectionMsg = "Please Enter 5 digit Team Leader code";
				editTLCode.requestFocus();
				editTLCode.setError(selectionMsg);
				blnSelopt = true;
			} else if (editIntCode.getText().toString().trim().equals("")) {
				selectionMsg = "Please Enter 5 digit Interviewer code";
				editIntCode.requestFocus();
				editIntCode.setError(selectionMsg);
				blnSelopt = true;
			}
			else if(tvRespConst.getVisibility()==View.VISIBLE && tvRespConst.getText().toString().length() + editResp.getText().toString().length() != ClsDeclaration.lenRespId){
					int reqLength = ClsDeclaration.lenRespId - tvRespConst.getText().toString().length();
					selectionMsg = "Please Enter " + reqLength + " digit serial number";
					editResp.requestFocus();
					editResp.setError(selectionMsg);
					blnSelopt = true;
			}
			else if (editTLCode.getText().toString().trim().length() <5) {
				selectionMsg = "Please Enter 5 digit Team Leader code";
				editTLCode.requestFocus();
				editTLCode.setError(selectionMsg);
				blnSelopt = true;
			} else if (editIntCode.getText().toString().trim().length() <5){
				selectionMsg = "Please Enter 5 digit Interviewer code";
				editIntCode.requestFocus();
				editIntCode.setError(selectionMsg);
				blnSelopt = true;
			}
			

	
		return blnSelopt;
	}

	/**
	 * Makes sure the centre's data folder exists and points DTXMLFile at today's data file before
	 * the new record row is added to it.
	 */
	private void checkForDatabase() {
		File data = new File(dataFld);
		String dataFile = dataTableName;
		if (!data.exists())	{
			data.mkdirs();
		}
		DTXMLFile = dataFld + "/" + dataFile;


		String tblName = tvRespConst.getText().toString() + editResp.getText().toString();
		writeNewXML(ClsDeclaration.interviewDetails, DTXMLFile, tblName);
	}

	
    /**
     * Creates the daily data file as an empty NewDataSet when it is missing, then parses it, adds
     * an empty record row, and stores the document in the application object for checkRecordExist
     * to fill.
     */
    private void writeNewXML(String interviewDetails, String dataPath, String tableName) {
    	blnNewxml = false;
		try {
			File dataFl = new File(dataPath);
			
			if (!dataFl.exists()){
				
				dataFl.createNewFile();
				FileOutputStream fos = new FileOutputStream(dataFl);
				XmlSerializer serializer = Xml.newSerializer();
				serializer.setOutput(fos, "UTF-8");
				serializer.startDocument(null, Boolean.valueOf(true));
				serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output",true);
				serializer.startTag(null, "NewDataSet");
				serializer.endTag(null, "NewDataSet");
				serializer.endDocument();
				serializer.flush();
				fos.close();
				blnNewxml = true;
			} 
			
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document doc = builder.parse(new File(dataPath));
			
			
			createXMLFromInteviewDetails(doc, dataPath);

			CAPIStructure myapp = (CAPIStructure) getApplication();
			myapp.setDataSet(doc);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Builds one element named after the project, with id projectName_RespId; getTLandIntDetails
	 * and AllowEdit later find it by that id. Each asset line after the two headers adds an empty
	 * child named by its second tab-separated column. The whole document is then written back to
	 * dataPath.
	 */
	private void createXMLFromInteviewDetails(Document doc, String dataPath) {
		String mtag = "";
		try {
			int cnt = 0;
			InputStream fis = getAssets().open(ClsDeclaration.interviewDetails);
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader br = new BufferedReader(isr);
			Element NDS = doc.getDocumentElement();
			Element respondent = doc.createElement(ClsDeclaration.projectName);
			respondent.setAttribute("id", ClsDeclaration.projectName + "_"
					+ RespId);
			String val = br.readLine();
			// The first two lines of the asset are headers; the second column names each field
			while(val != null){
				if (cnt > 1) {
					String arrRes[] = val.split("\t");

					// A line without a tab throws here; the catch logs mtag, the last tag added,
					// and neither the file nor the application's data row is updated.
					Element tag = doc.createElement(arrRes[1]);
					mtag = arrRes[1];
					respondent.appendChild(tag);
				}
				val = br.readLine();
				cnt++;
			}
			br.close();
			NDS.appendChild(respondent); 
					
			CAPIStructure myapp = (CAPIStructure) getApplication();
			myapp.setDataRow(respondent);		

			Source source = new DOMSource(doc);
			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			Result result = new StreamResult(new File(dataPath));
			transformer.transform(source, result);

		} catch (Exception e) {
			Log.e("taggg", mtag);
			e.printStackTrace();
		}
	}

	/**
	 * Shows selectionMsg in an alert directly and returns null instead of a dialog for the
	 * framework to manage.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder alert = new AlertDialog.Builder(Login.this);
		alert.setMessage(selectionMsg);
		alert.setTitle(ClsDeclaration.projectName);
		alert.setIcon(R.drawable.critical);
		alert.setPositiveButton(R.string.strOk, null);
		alert.show();
		return null;
	}
	
	/**
	 * Records the new respondent in the edit details file as an element projectName+RespId whose
	 * text is the data file name only; getTLandIntDetails adds dataFld in front when it reads it.
	 * docEditDetails must already be parsed, which checkRecordExist does first.
	 */
	private void updateEditDetails() {
		try {
			
			Element Ds1 = docEditDetails.getDocumentElement();
			Element respElement = docEditDetails.createElement(ClsDeclaration.projectName+ RespId);
			respElement.setTextContent(dataTableName);
			Ds1.appendChild(respElement);

			
			Source source = new DOMSource(docEditDetails);
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			Result result = new StreamResult(new File(editDetailPath));
			transformer.transform(source, result);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Only creates an empty NewDataSet edit details file if none exists; the argument is not read.
	 */
	private void createEditDetails(String respId) {

		File f = new File(editDetailPath);
		try {
			if (!f.exists()) {
				f.createNewFile();
				FileOutputStream fos = new FileOutputStream(f);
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
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Central decision after Next: an id already listed in the edit details file goes to the edit
	 * path, and any other id is validated and created as a new record. The boolean returned is
	 * always true.
	 */
	private boolean checkRecordExist(String respId) {
		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			docEditDetails = docBuilder.parse(new File(editDetailPath));
			boolean blnValidation;
			NodeList nd = docEditDetails.getElementsByTagName(ClsDeclaration.projectName + respId);
			if (nd.getLength() > 0) {
				
				// AllowEdit reads docEditRecord, so the id must have been looked up by typing or
				// spinner selection beforehand; otherwise the exception is caught below and
				// nothing happens.
				boolean blnAllow =  AllowEdit();
				if (blnAllow) {
					DTXMLFile = dataFld + "/" + nd.item(0).getTextContent();
					blnValidation = checkValidation();
					if (!blnValidation){
						// The dialog does not wait for an answer, so blnEdit below is the value
						// from before this dialog; the Yes handler does the edit save and screen
						// change itself.
						showAlertDialog(recordExist, R.drawable.question,"Yes", "No");
						if(blnEdit)
							blnValidation = false;
						else
							blnValidation = true; 
					}
				} else {
					String msg;
					// With these literal comparisons the second branch is the one taken, so a
					// refused edit always shows "Cannot edit successful record".
					if ("0".equals("1")) {
						msg = "Cannot edit unsuccessful record";
					} else if ("0".equals("0")) {
						msg = "Cannot edit successful record";
					} else {
						msg = "Cannot edit record";
					}
					showAllowEditdialog(msg);
					blnValidation = true;
				}

			} else {
				blnValidation = checkValidation();
				if(!blnValidation){
					// Order matters: the RespRef entry is added first, then the data row is
					// created, which also sets DTXMLFile, and finally the id is mapped to its data
					// file.
					UpdateRespRef(respRefPath);
					checkForDatabase();
					updateEditDetails();
				}
			}
			if (!blnValidation) {
				
				// AssignArray fills the row that writeNewXML placed in the application object, and
				// the whole document is then written to DTXMLFile before RespondentDetails starts.
				AssignArray();
				CAPIStructure myapp = (CAPIStructure) getApplication();
				Element gdataRow = myapp.getDataRow();
				Document gdoc = myapp.getDataset();
				
				clsFn.saveExistingData(arrFieldsValues, gdataRow);
				clsFn.writeDataToXML(gdoc, DTXMLFile);
				
				myapp.setXMLFileName(DTXMLFile);
				myapp.setRespID(respId);
				
				ClsDeclaration.RunningRespId = editResp.getText().toString();
				finish();
				Intent details = new Intent(this,	RespondentDetails.class);
				startActivity(details);
			}
			// A distance entry is written only when this call created the day's data file, so
			// there is one entry per daily file.
			if(blnNewxml){
				writeLatLngXml();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}
	
	/**
	 * The first comparison is always false, so the result rests on the existing record's success
	 * field: editing is allowed only when it is "0". The element is looked up in docEditRecord by
	 * currentRespId, so a document loaded for another id yields null and throws.
	 */
	private boolean AllowEdit(){
		boolean blnAllow = false;
		
		if ("0".equals("2")) {
			blnAllow = true;
		} else {
			String respId = currentRespId;
			 Element element = docEditRecord.getElementById(ClsDeclaration.projectName + "_" + respId);
		
		
		if (element.getElementsByTagName(ClsDeclaration.fieldSuccess).item(0).getTextContent().toString().equals("0")) {
			blnAllow = true;
		}
		}
		
		return blnAllow;
	}
	
	/**
	 * After OK, the serial box is reset to the generated serial, so the next Next click goes back
	 * to the new-record path unless the user types again.
	 */
	private void showAllowEditdialog(String msg){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(msg);
		alert.setIcon(R.drawable.info);
		alert.setTitle(ClsDeclaration.projectName);
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				editResp.setText(RespsrNo);
				editResp.setSelection(RespsrNo.length());
			}
		});
		alert.show();
		
	}
	
	/**
	 * Builds a record-exists dialog; an empty label leaves that button out. Yes switches to edit
	 * mode, and AssignArray then builds the 12-row edit set, which is saved into the existing
	 * element and file, registered in the application object, and followed by RespondentDetails.
	 * No restores the generated serial. The value returned is blnEdit at the moment the dialog is
	 * shown.
	 */
	private boolean showAlertDialog(String msg, int icon, String positive,	String negative) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(msg);
		alert.setIcon(icon);
		alert.setTitle(ClsDeclaration.projectName);
		if (!positive.equals("")) {
			alert.setPositiveButton(positive, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					blnEdit = true;
					try {
						
						Element element = docEditRecord.getElementById(ClsDeclaration.projectName + "_" + currentRespId);
						
					
						AssignArray();
						clsFn.saveExistingData(arrFieldsValues, element);						
						// DTXMLFile was set by checkRecordExist from the edit details mapping just
						// before this dialog opened.
						clsFn.writeDataToXML(docEditRecord, DTXMLFile);
						
						CAPIStructure myapp = (CAPIStructure) getApplication();
						myapp.setDataSet(docEditRecord);
						myapp.setXMLFileName(DTXMLFile);
						myapp.setRespID(currentRespId);
						myapp.setDataRow(element);
												
						ClsDeclaration.isInEditMode = blnEdit;

						finish();
						ClsDeclaration.RunningRespId = editResp.getText().toString();
						Intent respdetails = new Intent(getApplicationContext(),RespondentDetails.class);
						startActivity(respdetails);
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});
		}

		if (!negative.equals("")) {
			alert.setNegativeButton(negative, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					blnEdit = false;
					editResp.setText(RespsrNo);
					editResp.setSelection(RespsrNo.length());
					
					ClsDeclaration.isInEditMode = blnEdit;

				}
			});
		}

		AlertDialog alertDialog = alert.create();
		alertDialog.show();

		return blnEdit;
	}
	
/**
 * A new tracker is created on each call. When it cannot give a location, the global coordinates
 * keep their earlier values; when it can, they are replaced, and the address is looked up only for
 * a non-zero pair.
 */
private void getLatLong(){
		
		 gps = new GPSTracker(Login.this);
		if (gps.canGetLocation()) {
			ClsDeclaration.lat = 0.0;
			ClsDeclaration.lng = 0.0;

			double latitude = gps.getLatitude();
			double longitude = gps.getLongitude();
			ClsDeclaration.lat = latitude;
			ClsDeclaration.lng = longitude;
			
			if(ClsDeclaration.lat!=0.0 && ClsDeclaration.lng!=0.0){
				ClsDeclaration.Dev_lastlocation = gps.getCompleteAddressString(ClsDeclaration.lat, ClsDeclaration.lng);
			}

		}

	}

/**
 * A SIM counts as present for any state other than SIM_STATE_ABSENT, so unknown or locked states
 * also give true.
 */
private boolean getSimDetails() {


	boolean mblnPresent = false;
	TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	mIMEINo = tm.getDeviceId();
	if (mIMEINo == null) {
		mIMEINo = "";
	}

	mDevMobNo = tm.getLine1Number();
	if (mDevMobNo == null) {
		mDevMobNo = "";
	}

	if (tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
		mblnPresent = true;
	}
	return mblnPresent;
}



	/**
	 * Appends an element named after the daily data file with the distance text. If the location
	 * file did not exist, it is created and the text becomes "Not Applicable"; otherwise the text
	 * stays "Not Capture" unless calculateDistance returns a value.
	 */
	private void writeLatLngXml(){
		
		String mdistance = "Not Capture";
		try{
		File fxml = new File(ClsDeclaration.latLngXML);
		XmlSerializer serializer = Xml.newSerializer();
		if (!fxml.exists()) {
			mdistance = "Not Applicable";
			FileOutputStream fos = new FileOutputStream(ClsDeclaration.latLngXML);
			serializer.setOutput(fos, "UTF-8");
			serializer.startDocument(null, Boolean.valueOf(true));
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output",	true);
			serializer.startTag(null, "NewDataSet");
			serializer.endTag(null, "NewDataSet");
			serializer.endDocument();
			serializer.flush();
			fos.close();
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(new File(ClsDeclaration.latLngXML));
		String calDis = calculateDistance();
		if(!calDis.equals(""))
		{	
			mdistance = calDis;
			
		}
		
		Element NDS = doc.getDocumentElement();
		Element distanceEle = doc.createElement(dataTableName);
		distanceEle.setTextContent(mdistance);
		NDS.appendChild(distanceEle);
		
		Source source = new DOMSource(doc);
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = transformerFactory.newTransformer();
		Result result = new StreamResult(new File(ClsDeclaration.latLngXML));
		transformer.transform(source, result);
		
		
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Reads the end coordinates from the location ini, treating null or empty as 0.0, and returns
	 * clsFn.distance with " KM" appended only when those and the current coordinates are all
	 * non-zero; otherwise it returns "". A non-numeric ini value throws out to writeLatLngXml's
	 * catch, so no entry is written.
	 */
	private String calculateDistance(){
		String distance = "";
		
		String latitude = clsFn.ReadFromIni(ClsDeclaration.mlatitudeEnd, ClsDeclaration.latLngini);
		String longitude = clsFn.ReadFromIni(ClsDeclaration.mlongitudeEnd, ClsDeclaration.latLngini);
		latitude  = (latitude == null) ? "" : latitude;
		longitude = (longitude == null) ? "" : longitude;
		latitude  = latitude.equals("") ? "0.0" : latitude;
		longitude = longitude.equals("") ? "0.0" : longitude;
		
		double mlat = Double.parseDouble(latitude);
		double mlng = Double.parseDouble(longitude);
		
		boolean isStartLatLatCapt = (mlat!=0) & (mlng!=0) & (ClsDeclaration.lat != 0) & (ClsDeclaration.lng != 0) ;
		
		if(isStartLatLatCapt){
			double distanceM = clsFn.distance(mlat, mlng, ClsDeclaration.lat, ClsDeclaration.lng);
			distance = distanceM + " KM";
		}
		return distance;
	}

}
