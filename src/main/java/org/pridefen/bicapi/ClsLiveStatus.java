/*
 * Uploads the records in the project's LiveStatus XML file to a database table named after the
 * project, and refreshes the device's last known location. showDataFiles parses the file into
 * SynchRecordDetails entries, marking the first and last entries and setting each one's number and
 * total, then starts onRecordUpload. On a background thread, onRecordUpload sends every entry from
 * RecordLoop onward through onRecordSynch to InsertData. InsertData replaces any row for the same
 * respondent by a delete followed by an insert. The shared mInsertFailed flag is reset before each
 * run and decides whether the file is deleted after the last record.
 */
package org.pridefen.bicapi;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class ClsLiveStatus {
	/**
	 * Built when the object is created from static project settings; InsertData builds it again
	 * before checking whether to delete the file.
	 */
	String LiveStatusPath = ClsDeclaration.projectDirectory+ClsDeclaration.projectName+ "_LiveStatus" + ".xml";
	Context context;

	/**
	 * Index of the first entry onRecordUpload sends.
	 */
	int FileLoop = 0;
	int RecordLoop = 0;
	/**
	 * Set by any failed insert and left set for the rest of the run, so the last record then keeps
	 * the file.
	 */
	boolean mInsertFailed = false;
	ClsSQLConnection clsSql = new ClsSQLConnection();
	/**
	 * Shared by the delete and the insert within one InsertData call, and closed at the end of
	 * that call.
	 */
	Connection con;
	String Livestatustblname = "Livestatus";
	
	ListView lstFDetails;
	List<SynchRecordDetails> mSynchRecordDetails;
	List<SynchFileDetails> mSynchFileDetails;

	SyncDetailsAdapter synAdp;
	
	
	public void showDataFiles() {
		File statusfile = new File(LiveStatusPath);
		
		if(statusfile.exists()) {	
			int recIndex = 0;
			mSynchRecordDetails = new ArrayList<SynchRecordDetails>();
			
			// For project "ABC", the name "ABC_LiveStatus.xml" becomes "ABC_LiveStatus" here, and
			// then "LiveStatus" once the project name and underscore are cut off.
			String mFname = statusfile.getName();
			mFname = mFname.substring(0,mFname.indexOf("."));
		
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");
			// Every entry carries the file's last-modified time, formatted once.
			String XML_Modify_Time = sdf.format(Long.valueOf(statusfile.lastModified()));
			
		
			mFname = mFname.substring(ClsDeclaration.projectName.length() + 1);
			
			int successcnt = 0, Unsuccesscnt = 0;
			int recStartIndex = recIndex;
			// "1" counts successful records only; otherwise all records are counted
			String mCountMode = "";
		
			try {
			
				Element nDS;
				DocumentBuilder docBuilder = DocumentBuilderFactory
						.newInstance().newDocumentBuilder();
				nDS = docBuilder.parse(statusfile).getDocumentElement();
				int recordLen = nDS.getChildNodes().getLength();

				Element element;
				String mRespId, mSuccess = "";
				boolean mBlnFirstRecord = false;
				boolean mBlnNewFile = true;

				// Each child of the root element is one record, cast to Element, and read for its
				// respondent id and success flag.
				for (int j = 0; j < recordLen; j++) {
					element = (Element) nDS.getChildNodes().item(j);
					mRespId = element.getElementsByTagName(ClsDeclaration.fieldRespid)
							.item(0).getTextContent();
					
					mSuccess = element.getElementsByTagName(ClsDeclaration.fieldSuccess)
					.item(0).getTextContent();

					// mBlnNewFile is true only until the first entry is built, so only entry 0 is
					// marked as the first record.
					if (mBlnNewFile)
						mBlnFirstRecord = true;
					if (mSuccess.equals("1"))
						successcnt++;
					else
						Unsuccesscnt++;

					SynchRecordDetails mSynchRecord = new SynchRecordDetails();
					mSynchRecord.setRespId(mRespId);
					mSynchRecord.setRecLen(0);
					// With mCountMode empty, entries are numbered 1, 2, 3 and so on across
					// successful and unsuccessful records alike.
					if(mCountMode.equals("1"))
						mSynchRecord.setRecNumber(successcnt);
					else
						mSynchRecord.setRecNumber(successcnt+Unsuccesscnt);
					mSynchRecord.setXML_ModifyTime(XML_Modify_Time);
				
					mSynchRecord.setmCenter(ClsDeclaration.gcentreName);

					if (mBlnFirstRecord) {
						mSynchRecord.setFirstRecord(true);
						mBlnFirstRecord = false;
						mBlnNewFile = false;
					} else {
						mSynchRecord.setFirstRecord(false);
					}
					mSynchRecord.setLastRecord(false);

					mSynchRecord.setFileName(mFname);
					mSynchRecord.setFilePath(statusfile.getAbsolutePath());
					mSynchRecord.setnDataRow(element);
					
					mSynchRecordDetails.add(recIndex, mSynchRecord);
					recIndex++;
				}
				if (mSynchRecordDetails.size() > 0)
					mSynchRecordDetails.get(recIndex - 1).setLastRecord(true);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Totals are known only after the whole file is read, so this second pass sets the
			// same total on every entry.
			for (int i = recStartIndex; i < recIndex; i++) {
				if(mCountMode.equals("1"))
					mSynchRecordDetails.get(i).setRecLen(successcnt);
				else 
					mSynchRecordDetails.get(i).setRecLen(successcnt+Unsuccesscnt);
			}
			  
			mInsertFailed = false;
			// Starts the upload even when the file held no records; in that case only the location
			// update runs.
			new onRecordUpload().execute("");
		
		} // if exists closed
	} // Mainmethod closed

	private void updateInterviewerLocation()
	{
		 	Date uploadDate = Calendar.getInstance().getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");
			String Now = sdf.format(uploadDate);
			String lastAddress = String.valueOf(ClsDeclaration.Dev_lastlocation);
			
		// The update runs only when a row for this device already exists. It then changes the rows
		// matching both the device id and the current respondent id, so no row is ever inserted
		// here.
		String query = "if exists (select * from"+"  "+ClsDeclaration.projectName+"_"+Livestatustblname+ " where device_id=?) "+
	                   "Update "+ ClsDeclaration.projectName +"_"+Livestatustblname + " set Last_Latitude=?"+
	                   ",Last_Longitude=?,Last_address=?,Last_seen=? where "+"device_id=? and Respondent_Id=?";
		 
		Connection locCon = null;
		PreparedStatement sqlStment = null;
		try {
			// Uses its own connection, closed in finally, so it can run while InsertData's
			// connection is still open.
			locCon = clsSql.getConnObject(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
			sqlStment = locCon.prepareStatement(query);
			sqlStment.setString(1, String.valueOf(ClsDeclaration.gdeviceId));
			sqlStment.setString(2, String.valueOf(ClsDeclaration.lat));
			sqlStment.setString(3, String.valueOf(ClsDeclaration.lng));
			sqlStment.setString(4, lastAddress);
			sqlStment.setString(5, Now);
			sqlStment.setString(6, String.valueOf(ClsDeclaration.gdeviceId));
			sqlStment.setString(7, String.valueOf(ClsDeclaration.respId));
			sqlStment.executeUpdate ();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(sqlStment, locCon);
		}

	}

	
	/**
	 * Each close has its own try, so a failed statement close does not stop the connection from
	 * closing; null arguments are skipped.
	 */
	private void closeQuietly(Statement stmt, Connection conn) {
		try {
			if (stmt != null) stmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		try {
			if (conn != null) conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void InsertData(Element recElement,String respId,boolean isLastRecord){
		
			// These reads sit outside any try, so a record missing one of these tags throws out of
			// InsertData before anything is sent.
			String center = recElement.getElementsByTagName(ClsDeclaration.fieldCentreName).item(0).getTextContent().toString();
			String TL_Name = recElement.getElementsByTagName(ClsDeclaration.fieldTL_Name).item(0).getTextContent().toString();
			
			String Int_Name = recElement.getElementsByTagName(ClsDeclaration.fieldInterviewerName).item(0).getTextContent().toString();
			
			String successful = recElement.getElementsByTagName(ClsDeclaration.fieldSuccess).item(0).getTextContent().toString();
			String successtext = recElement.getElementsByTagName(ClsDeclaration.fieldSuccessText).item(0).getTextContent().toString();

			 String starttime = recElement.getElementsByTagName(ClsDeclaration.fieldStartTime).item(0).getTextContent().toString();
			 String endtime  = recElement.getElementsByTagName(ClsDeclaration.fieldEndTime).item(0).getTextContent().toString();
			String Respondent_name  = recElement.getElementsByTagName("Respondent_name").item(0).getTextContent().toString();

			
			String SWVersion = recElement.getElementsByTagName("SWVersion").item(0).getTextContent().toString();
			String DeviceSrno = recElement.getElementsByTagName("Device_srno").item(0).getTextContent().toString();
			String Latitude = recElement.getElementsByTagName("Latitude").item(0).getTextContent().toString();
			String Longitude = recElement.getElementsByTagName("Longitude").item(0).getTextContent().toString();
			String Latitude_end = recElement.getElementsByTagName("Latitude_end").item(0).getTextContent().toString();
			String Longitude_end = recElement.getElementsByTagName("Longitude_end").item(0).getTextContent().toString();
			String Modified_Latitude = recElement.getElementsByTagName("Modified_Latitude").item(0).getTextContent().toString();
			String Modified_Longitude = recElement.getElementsByTagName("Modified_Longitude").item(0).getTextContent().toString();
			String Modified_Latitude_end = recElement.getElementsByTagName("Modified_Latitude_end").item(0).getTextContent().toString();
			String Modified_Longitude_end = recElement.getElementsByTagName("Modified_Longitude_end").item(0).getTextContent().toString();
			String InterviewDate = recElement.getElementsByTagName("Interview_Date").item(0).getTextContent().toString();
			
			Date uploadDate = Calendar.getInstance().getTime();
			SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");
			String mUpload_Date1 = sdf1.format(uploadDate);
			
			// The respondent id fills both placeholders, one in the existence check and one in the
			// delete, so the insert that follows replaces any earlier row for that respondent.
			String deletequery = "if exists(select * from [" + ClsDeclaration.projectName + "_"+Livestatustblname+"] where " +
					ClsDeclaration.fieldRespid + "=?)" + " delete " +
					"from " + ClsDeclaration.projectName + "_"+Livestatustblname+" where " +
					ClsDeclaration.fieldRespid + "=?";
					
					con = clsSql.getConnObject(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
			
			PreparedStatement sqlStmt = null;
			try {
				sqlStmt = con.prepareStatement(deletequery);
					sqlStmt.setString(1, respId);
					sqlStmt.setString(2, respId);
					sqlStmt.executeUpdate();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				// Only the statement is closed here; the connection stays open for the insert and
				// is closed in the finally block below.
				closeQuietly(sqlStmt, null);
			}
			String isLive="0";
			// Any isLive value other than "1" is stored as "0".
			if(ClsDeclaration.isLive.equals("1"))isLive="1";
			String query = " Insert into [" + ClsDeclaration.projectName + "_"+ Livestatustblname + "]"
					+ " ( device_id,"+
					ClsDeclaration.fieldRespid
					+" , centername ,TL_Name,Interviewer_Name ," +
					"Interview_Date ,Start_Time,End_Time,Respondent_name,SWVersion,DeviceSrno,Latitude,Longitude,Latitude_end,"
				   +"Longitude_end,Modified_Latitude,Modified_Longitude,Modified_Latitude_end," +
				   	"Modified_Longitude_end,Upload_Date,Successful_Text,successful,IsLive ) values " + "( "
					+ "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// The 23 values are bound to the placeholders by position, so their order must match
			// the column list in the query exactly.
			String[] insertValues = { String.valueOf(ClsDeclaration.gdeviceId), respId, center, TL_Name, Int_Name, InterviewDate,
					starttime, endtime, Respondent_name, SWVersion, DeviceSrno, Latitude,
					Longitude, Latitude_end, Longitude_end, Modified_Latitude, Modified_Longitude,
					Modified_Latitude_end, Modified_Longitude_end, mUpload_Date1, successtext, successful, isLive };
			
			PreparedStatement insertStmt = null;
			try {
						insertStmt = con.prepareStatement(query);
						for (int p = 0; p < insertValues.length; p++) {
							insertStmt.setString(p + 1, insertValues[p]);
						}
						insertStmt.executeUpdate();
						// The location update follows only a successful insert. The file is
						// deleted after the last record only when no insert failed, so failed
						// records stay in the file for a later run.
						updateInterviewerLocation();
						LiveStatusPath = ClsDeclaration.projectDirectory+ClsDeclaration.projectName+ "_LiveStatus" + ".xml";
						File statusFile = new File(LiveStatusPath);
						if (isLastRecord && !mInsertFailed && statusFile.exists()) {
							statusFile.delete();
						}
			}
			
			catch(Exception e){
				mInsertFailed = true;
				e.printStackTrace();
			} finally {
				closeQuietly(insertStmt, con);
			}
		
	}
	
	private void onRecordSynch(Element element,int mCurrentRecIndex) {
		boolean blnUpload = false;
		// An entry's first and last flags were set by showDataFiles.
		boolean blnLastRecord = mSynchRecordDetails.get(mCurrentRecIndex).isLastRecord();

		if (mSynchRecordDetails.get(mCurrentRecIndex).isFirstRecord) {
			// The static success and failure counters start again from zero at each file's first
			// record.
			ClsDeclaration.SCount = 0;
			ClsDeclaration.UCount = 0;
		}
			
		// blnUpload is set true unconditionally, so every entry reaches InsertData.
		blnUpload = true;
		
		if (blnUpload) {
				String respId = element.getElementsByTagName(ClsDeclaration.fieldRespid).item(0).getTextContent().toString();
				
				InsertData(element, respId, blnLastRecord);
			} 
}	
	/**
	 * doInBackground runs on a worker thread and ignores its parameters; records go out one at a
	 * time, in list order.
	 */
	class onRecordUpload extends AsyncTask<Object, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(Object... params) {
			
			Element element = null;
			for (int rec = RecordLoop; rec < mSynchRecordDetails.size(); rec++) {
				
				element = mSynchRecordDetails.get(rec).getnDataRow();
				onRecordSynch(element, rec);
			}
			// One last location update runs after all records, on top of the one after each
			// successful insert.
			updateInterviewerLocation();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}

	}
	
}
