/*
 * Activity shown when an interview ends. It greets the respondent by name and stops the recording.
 * It then writes a dated XML backup of that respondent and refreshes a project-wide live status
 * XML, which may also be pushed to a database. onCreate calls createRespondentWiseBackup, which
 * uses getBackupDoc and then UpdateLiveStausxml, which in turn uses deleteElementFromXml and
 * getBackupDoc1. All input comes from static ClsDeclaration state such as gdoc, gdataRow,
 * projectName and respId, which must already be set before this screen starts.
 */
package org.pridefen.bicapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class Thanks extends Activity {
	ImageButton btnNext, btnExit;
	String LiveStatusPath = "";
	String Livestatustblname = "Livestatus";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thanks);
		TextView txtThanks = (TextView) findViewById(R.id.txtThanks);
		String mThanks = txtThanks.getText().toString();
		// The respondent is looked up only when the layout text holds a $ placeholder; the trimmed
		// text of the first fieldRespName child then replaces every $.
		if (mThanks.contains("$")) {
			Element element = ClsDeclaration.gdoc.getElementById(ClsDeclaration.projectName + "_" + ClsDeclaration.respId);
			mThanks = mThanks.replace("$", element.getElementsByTagName(ClsDeclaration.fieldRespName).item(0).getTextContent().toString().trim());
			txtThanks.setText(mThanks);
		}
		
		// Every end of an interview comes here: the whole-interview recording and the QC video
		// stop, and the recording folder's details file, written with status "0" when the
		// interview began, takes its Successful value (uploads skip a "0").
		ClsFunction.StopRecording();
		stopService(new Intent(this, RecorderService.class));
		String mTxt = ClsDeclaration.recordingPath + "/" + ClsDeclaration.gcentreName + "/" + ClsDeclaration.respId + "/"
				+ ClsDeclaration.uniqRespId + "_" + ClsDeclaration.respName + "_" + ClsDeclaration.interviewerName + "_"
				+ ClsDeclaration.langCodeSel + "_";
		// The boolean result of renameTo is ignored, so if no matching 0.txt exists nothing
		// changes and no error is raised.
		new File(mTxt + "0.txt").renameTo(new File(mTxt
				+ ClsDeclaration.gdataRow.getElementsByTagName(ClsDeclaration.fieldSuccess).item(0).getTextContent() + ".txt"));
		createRespondentWiseBackup();
		
		btnNext = (ImageButton) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish runs before startActivity, so this screen leaves the back stack and Login
				// becomes the next screen.
				finish();
				Intent login = new Intent(getApplicationContext(), Login.class);
				startActivity(login);
			}
		});
		btnExit = (ImageButton) findViewById(R.id.btnExitN);
		btnExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
/**
 * Writes projectName_DATE_respId.xml into BackupDirecotory, which is joined without a separator
 * and so must end with one. DATE is a two-digit day, a short month name in the default locale and
 * a four-digit year, so a second interview of the same respondent on the same day replaces the
 * earlier file. An empty NewDataSet root is written and parsed back to get a DOM; the respondent
 * copy is added, the file is saved, and then the live status is refreshed. Failures are only
 * printed.
 */
@SuppressLint("SimpleDateFormat")
	private void createRespondentWiseBackup() {
		ClsFunction clsFn = new ClsFunction();
		Date dt = Calendar.getInstance().getTime();
		String timePattern = "ddMMMyyyy";
		SimpleDateFormat SDF = new SimpleDateFormat(timePattern);
		String now = SDF.format(dt);		
		String backupPath = ClsDeclaration.BackupDirecotory+ClsDeclaration.projectName+"_"+now + "_"+ClsDeclaration.respId+".xml";
		File backFile = new File(backupPath);
		try {
			if (backFile.exists()) {
				backFile.delete();
			}			
			backFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(backFile);
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(fos, "UTF-8");
			serializer.startDocument(null, Boolean.valueOf(true));
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			serializer.startTag(null, "NewDataSet");

			serializer.endTag(null, "NewDataSet");
			serializer.endDocument();
			serializer.flush();
			fos.close();

			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

			// load a WELL-FORMED XML document
			Document doc = docBuilder.parse(backFile);
			Document backDoc = getBackupDoc(doc);
			backupPath= backFile.getPath();
			backDoc.setDocumentURI(backupPath);
			clsFn.writeDataToXML(backDoc, backupPath);
			
			UpdateLiveStausxml(backupPath,now);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Copies each direct child of the respondent's element in gdoc as a new element with the same
	 * name and only its text content. The copy is appended to the root only after the loop, so an
	 * exception partway through, such as a child that is not an Element, returns the document
	 * without the respondent.
	 */
	private Document getBackupDoc(Document backDoc) {
		Element NDS = backDoc.getDocumentElement();

		try {
			Element respondent = backDoc.createElement(ClsDeclaration.projectName);
			respondent.setAttribute("id", ClsDeclaration.projectName + "_" + ClsDeclaration.respId);
			Element ndList = ClsDeclaration.gdoc.getElementById(ClsDeclaration.projectName + "_" + ClsDeclaration.respId);
			Element tag;
			for (int i = 0; i < ndList.getChildNodes().getLength(); i++) {
				Element mtag = (Element) ndList.getChildNodes().item(i);
				String mNodeName = mtag.getNodeName();
				tag = backDoc.createElement(mNodeName);
				tag.setTextContent(mtag.getTextContent());
				respondent.appendChild(tag);
			}
			NDS.appendChild(respondent);

			return backDoc;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return backDoc;

	}
	/**
	 * Keeps one entry per respondent in projectName_LiveStatus.xml. The file is created with an
	 * empty root only if it is missing; then the old entry is removed, a fresh one is appended and
	 * the whole file is rewritten. When livestatus is 1 or 2 and a connection exists, the database
	 * link is opened, and on success isLive is set to 0 before showDataFiles runs.
	 */
	private void UpdateLiveStausxml(String file,String time) {
		ClsFunction clsFn = new ClsFunction();
		
		LiveStatusPath =ClsDeclaration.projectDirectory + ClsDeclaration.projectName + "_LiveStatus" + ".xml";
		File statusFile = new File(LiveStatusPath);
		try {
			if (!statusFile.exists()) {
			statusFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(statusFile);
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(fos, "UTF-8");
			serializer.startDocument(null, Boolean.valueOf(true));
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			serializer.startTag(null, "NewDataSet");

			serializer.endTag(null, "NewDataSet");
			serializer.endDocument();
			serializer.flush();
			fos.close();
			}

			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

			// load a WELL-FORMED XML document
			
			Document doc = docBuilder.parse(new File(LiveStatusPath));
			deleteElementFromXml(doc,ClsDeclaration.respId);
			Document backDoc = getBackupDoc1(doc);			
			LiveStatusPath= statusFile.getPath();
			backDoc.setDocumentURI(LiveStatusPath);
			clsFn.writeDataToXML(backDoc, LiveStatusPath);
			boolean internetConn = clsFn.hasInternetConnection(Thanks.this);
			if((ClsDeclaration.livestatus.equals("1")|ClsDeclaration.livestatus.equals("2")) & internetConn){
				ClsSQLConnection clsSql = new ClsSQLConnection();
				boolean blnConOpen = clsSql.connection(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
				if(blnConOpen)
				{
					ClsLiveStatus clsStatus = new ClsLiveStatus();
					ClsDeclaration.isLive="0";
					clsStatus.showDataFiles();
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the first projectName element whose id is projectName_id, together with a
	 * whitespace-only text node just before it, so repeated indented rewrites do not pile up blank
	 * lines. removeChild is called on the root, so the match must be a direct child of it. Returns
	 * whether anything was removed.
	 */
	private static boolean deleteElementFromXml(Document document, String id) {
		    NodeList list = document.getElementsByTagName(ClsDeclaration.projectName);
		    boolean result = false;
		    for (int i = 0, length = list.getLength(); i < length; i++) {
		        Node node = list.item(i);
		        if (node.getNodeType() == Node.ELEMENT_NODE) {
		            Element element = (Element) node;		          

		            if (element.getAttribute("id").equals(ClsDeclaration.projectName+"_"+id)) {
		            	 
		                // To fix the empty lines
		                Node prev = node.getPreviousSibling();
		                if (prev != null && prev.getNodeType() == Node.TEXT_NODE &&
		                    prev.getNodeValue().trim().length() == 0) {
		                    document.getDocumentElement().removeChild(prev);
		                }

		                document.getDocumentElement().removeChild(element);
		                result = true;
		                break;
		            }
		        }
		    }
		    return result;
		}
	
	/**
	 * Builds the live-status entry from only the names in livestatusarr, in that order, each taken
	 * from the first matching element under the respondent. Device_srno comes instead from the
	 * profile ini's SrNo key and stays empty if that file is absent. A listed field missing from
	 * the respondent makes item(0) null, and the resulting exception leaves the entry unappended.
	 */
	private Document getBackupDoc1(Document backDoc) {
		Element NDS = backDoc.getDocumentElement();
		ClsFunction clsFn = new ClsFunction();
		ClsDeclaration clsdesc = new ClsDeclaration();
		try {
			Element respondent = backDoc.createElement(ClsDeclaration.projectName);
			respondent.setAttribute("id", ClsDeclaration.projectName + "_" + ClsDeclaration.respId);
			Element ndList =  ClsDeclaration.gdoc.getElementById(ClsDeclaration.projectName + "_" + ClsDeclaration.respId);
			Element tag;
			for (int i = 0; i < ClsDeclaration.livestatusarr.length; i++) {				
				if(!ClsDeclaration.livestatusarr[i].equals("Device_srno"))
				{
					Element mtag = (Element) ndList.getElementsByTagName(ClsDeclaration.livestatusarr[i]).item(0);
					String mNodeName = mtag.getNodeName();
					tag = backDoc.createElement(mNodeName);
					tag.setTextContent(mtag.getTextContent());
					respondent.appendChild(tag);					
				}
				else{
					
					tag = backDoc.createElement("Device_srno");
					String devsrno = "";
					File profileIni = new File(clsdesc.profileIni);
					if(profileIni.exists())
					{
						devsrno = clsFn.ReadFromIni("SrNo",clsdesc.profileIni);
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
}
