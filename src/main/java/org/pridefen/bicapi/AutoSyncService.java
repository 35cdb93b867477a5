/*
 * Uploads record XML files from the centre's data folder to a SQL Server database, one queued
 * record at a time, and reports progress through notifications. In onCreate a worker thread loads
 * the log of already uploaded respondent IDs, opens that log for appending, loads the synced-files
 * and distance XML documents, and scans the data files into a flat record queue. If anything is
 * queued, preparingSQL creates or extends the server tables and builds one insert statement per
 * data table, and onSyncClick checks the network and the server-side active flag. onRecordUpload
 * then hands each record to onRecordSynch, which chooses insert, update or skip. Child-table rows
 * are batched and executed at each file's last record, which also logs IDs, records the file as
 * synced and updates status rows. The methods share the connection con, the scratch string Query,
 * mRespId, XML_FILE_ID and arrLstPreparedStmt, whose index must match arrSQLTables.
 */
package org.pridefen.bicapi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.util.Xml;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlSerializer;

/**
 * Runs as a started service: onBind returns null, so no client can bind, and the work begins in
 * onCreate rather than in onStart.
 */
public class AutoSyncService extends Service{

	/**
	 * Wraps the same list object as mSynchFileDetails. It is created in showDataFiles and
	 * refreshed whenever that list or one of its items changes.
	 */
	SyncDetailsAdapter synAdp;
	/**
	 * Holds one entry per file that has at least one queued record. Entry 0 is the file currently
	 * being uploaded, and it is removed when that file's last record is processed.
	 */
	List<SynchFileDetails> mSynchFileDetails;
	/**
	 * Holds the records of all files in file order. Each record is flagged as the first and/or
	 * last queued record of its own file, and onRecordSynch relies on those flags.
	 */
	List<SynchRecordDetails> mSynchRecordDetails;
	RelativeLayout relSynchDetails;
	/**
	 * The append stream and writer for the uploaded-ID log. They are closed either when nothing is
	 * queued or after the last file finishes.
	 */
	FileOutputStream fos;
	BufferedWriter bw ;
	/**
	 * Respondent IDs that are already uploaded, read from the log. A record whose ID is a key here
	 * is left out of the queue unless showAllData is true.
	 */
	HashMap<String,String> hsRec;
	ClsSQLConnection clssql ;
	/**
	 * Accepts any name ending in "xml" in any letter case, so a dot before the extension is not
	 * required.
	 */
	FilenameFilter XMLFilter;
	String dataPath;
	/**
	 * docSynchedFileDetails gets one element appended per finished file and is written back to
	 * disk. docGPSDistance is searched by element name for a file's distance value.
	 */
	Document docSynchedFileDetails,docGPSDistance;
	/**
	 * Maps each non-fixed field name from the upload structure table to the prefixed server table
	 * that receives it.
	 */
	HashMap<String ,SQLSynchStructure> hsMapSQLSynchStruct;
	/**
	 * Holds one prepared insert per data table. Position s belongs to arrSQLTables position s, and
	 * UpdateData and InsertData read both lists with the same index.
	 */
	ArrayList<PreparedStatement> arrLstPreparedStmt;
	/**
	 * Holds the bare table suffixes read from the structure table, plus missedTagTbl, in tableid
	 * order.
	 */
	ArrayList<String> arrSQLTables;
	/**
	 * A connection shared by most methods. Before use, the code reopens it through clssql if it is
	 * closed.
	 */
	Connection con;
	/**
	 * mRespId collects the newline-terminated IDs of the current file's records that went through
	 * without failure. It is cleared when a batch fails, and written to the log at the file's last
	 * record.
	 */
	String UploadStructureTblName = "_UploadStructure",mRespId ="",missedTagTbl = "Missing";
	TextToSpeech ttobj;
	/**
	 * Holds the fixed column names, split from mFixedColumn. readStructure uses it to keep fixed
	 * tags out of the Missing table.
	 */
	String[] mArrFixedCol ;
	/**
	 * ipgb counts finished files, and ipgbmax is the file count when sync starts, giving messages
	 * like "File 2 of 5". threadStatus steers the upload loop, RecordLoop is its start index, and
	 * XML_FILE_ID is the datafile row id of the current file.
	 */
	int ipgb =0,ipgbmax =0,prjID ,threadStatus=0,
			FileLoop =0, 
			RecordLoop=0,XML_FILE_ID=0;
	/**
	 * These are the two threadStatus values the upload loop reacts to. Any other value, including
	 * the initial 0, makes the loop run through without uploading.
	 */
	final int PAUSE_THREAD =1,RESUME_THREAD =2;
	String textPause,textResume;
	boolean isThreadInterrupted = false;
	/**
	 * Query is scratch text that many methods overwrite, so it must not be relied on across calls.
	 * After createDataColumns, mFixedColumn looks like "A,B" and mFixedValueCol like "?,?" for
	 * fixed fields A and B.
	 */
	String Query =  "",mFixedColumn="",mFixedValueCol="" ;
	/**
	 * Per prefixed table name, these hold the bracketed column list and the matching "?," list
	 * that readStructure builds. Both keep a trailing comma, e.g. "[Q1],[Q2]," and "?,?,".
	 */
	HashMap<String ,String> hsInsertQuery = new HashMap<String, String>();
	HashMap<String ,String> hsInsertValuesQuery = new HashMap<String, String>();
	final Context context = this;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Resets the global counters and builds the file filter, then does all file and database work
	 * on a separate thread. The thread's order matters: hsRec and docGPSDistance must exist before
	 * showDataFiles filters files and reads distances, and bw must be open before showDataFiles
	 * may close it.
	 */
	@Override
	public void onCreate() {
		ClsDeclaration.showalldata = false;
		ClsDeclaration.SCount = 0;
		ClsDeclaration.UCount = 0;
		clssql = new ClsSQLConnection();
		dataPath = ClsDeclaration.projectDirectory+"/Data/"+ClsDeclaration.gcentreName;
		XMLFilter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				String lowercaseName = name.toLowerCase();
				if (lowercaseName.endsWith("xml")) {
					return true;
				} else {
					return false;
				}
			}
		};
		Thread nThread = new Thread(new Runnable() {
			public void run() {
				try{
					ClsFunction clsfn = new ClsFunction();
					// Loads the IDs already uploaded, so that records sent earlier are not queued
					// again.
					hsRec = clsfn.readUploadedRec();

					try {
						// The true argument opens the log in append mode, which keeps earlier IDs.
						// If opening fails, bw stays null and later writes to it throw inside
						// their own try blocks.
						fos = new FileOutputStream(new File(ClsDeclaration.uploadRerdDetail),true);
						bw = new BufferedWriter(new OutputStreamWriter(fos));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					// Loads or creates the synced-files document before any record can append to
					// it.
					createSynchFileDetails();
					readDistanceFile();
					showDataFiles(false);
					// showDataFiles assigns mSynchFileDetails on its first line, so the list is
					// never null at this point.
					if(mSynchFileDetails.size()>0)
					{
						preparingSQL();
						onSyncClick();
					}
					else
					{
						StopServiceAfterDone();
					}
				}
				catch (Exception ex) {
					ex.printStackTrace();
					Notify("Sync Failed", "Please try again later");
					StopServiceAfterDone();
				}

			}
		});
		nThread.start();
	}

	/**
	 * Starts the upload only when the adapter has files, internet is reported and a test SQL
	 * connection succeeds. It then reads the device's Syncactive flag from the project's _Reglap
	 * table and stamps the start of the sync there. With a zero count it does nothing; when the
	 * test connection fails it only notifies and does not call StopServiceAfterDone.
	 */
	private void onSyncClick() {
		ClsDeclaration.showalldata = false;
		synAdp.notifyDataSetChanged();
		// The adapter's count at this moment becomes ipgbmax, the denominator of the "File n of m"
		// messages.
		if (synAdp.getCount() > 0) {
			ipgbmax = synAdp.getCount();
			ClsFunction clsfunction = new ClsFunction();
			Boolean hasConnected = clsfunction.hasInternetConnection(getApplicationContext());
			if (hasConnected == true ) {
				ClsSQLConnection Sqlcon = new ClsSQLConnection();
				Boolean SQLConnected = Sqlcon.connection(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
				if (SQLConnected == true)
				{
					// Defaults to "true", so a failed query or a missing device row still lets the
					// sync go ahead.
					String Syncactive = "true";
				
					try {
						con = clssql.getConnObject(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);

						// Integer.parseInt throws NumberFormatException for a non-numeric device
						// id. Only SQLException is caught here, so that case reaches onCreate's
						// catch.
						String query = "Select Syncactive from "+ ClsDeclaration.projectName+"_Reglap  where device_id = '"+Integer.parseInt(ClsDeclaration.gdeviceId) + "'";
						Statement createstmt = con.createStatement();
						ResultSet rs = createstmt.executeQuery(query);
						if (rs.next()) {
							Syncactive = rs.getString("Syncactive");
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
					if (Syncactive.equalsIgnoreCase("True"))
					{
						SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");
						String Now = sdf1.format(new Date());
						con = clssql.getConnObject(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
						// Single quotes in the address are doubled so they stay inside the SQL
						// string literal. The fresh and modified counts written here are the
						// global counters as they stand before this run's uploads.
						String query = "update "+ ClsDeclaration.projectName+"_Reglap" + " set UplLoginTime = '" +Now + "' ,uplstatus = 'Sync Started', UplFreshRec =" + ClsDeclaration.FreshCount + ",UplModifiedRec = " + ClsDeclaration.ModifyCount + ", UplLogoutTime = ''" + ",UplCenter = '" + ClsDeclaration.gcentreName +"', UplFileName = ''" + ", UplLatitude = '" + ClsDeclaration.lat + "', UplLogitude = '" + ClsDeclaration.lng + "', UplAddress = '" + String.valueOf(ClsDeclaration.gpsAddress).replace("'", "''") + "', Active = 'True' where device_id = '" +Integer.parseInt(ClsDeclaration.gdeviceId) + "'";
						try {
							java.sql.Statement stmt = con.createStatement();
							stmt.executeUpdate(query);
						} catch (SQLException e) {
							e.printStackTrace();
						}

						// Setting threadStatus to 2 (RESUME_THREAD) lets the upload loop process
						// records instead of skipping them.
						threadStatus = 2;
						onDataSynch();
					}
					else 
					{
						// A device whose Syncactive value is anything other than "true" (in any
						// letter case) stops here without uploading.
						Notify("Sync Failed", "Please Contact to vendor");
						StopServiceAfterDone();
					}
				}
				else {
					// This branch notifies but leaves the service running.
					Notify("Sync Failed", "Connection to the server failed.Please try again later");
				}

			} else {
				Notify("Sync Failed", "Please connect to the Internet");
				StopServiceAfterDone();
			}
		}
	}


	/**
	 * Left empty: all the work starts from onCreate, so a repeated start request does nothing
	 * here.
	 */
	@Override
	public void onStart(Intent intent, int startid) {

	}

	/**
	 * Sets the global finished flag so other code can see that this service has ended.
	 */
	@Override
	public void onDestroy() {
		ClsDeclaration.AutoSyncFinished = true;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return false;
	}

	/**
	 * Starts a plain thread whose only job is to execute the AsyncTask; the records themselves are
	 * processed in doInBackground.
	 */
	private void onDataSynch(){
		Thread thUpload = new Thread() {
			@Override
			public void run() {
				new onRecordUpload().execute("");
			}
		};
		thUpload.start();
	}
	class onRecordUpload extends AsyncTask <Object, Integer, Boolean> {
		// Synchronizes the queued records one by one until paused
		@Override
		protected Boolean doInBackground(Object... nullObj) {
			// Starts at RecordLoop so that a paused run resumes at the record it stopped on. On
			// pause, the current index is saved and the loop breaks before handling that record.
			for(int rec = RecordLoop;rec<mSynchRecordDetails.size();rec++)
			{
				Element element = mSynchRecordDetails.get(rec).getnDataRow();
				if(threadStatus == RESUME_THREAD)
				{
					onRecordSynch(element,rec);
				}
				else if (threadStatus == PAUSE_THREAD)
				{
					RecordLoop = rec;
					break;
				} 
			}    		

			return true;
		}
	 }

	/**
	 * Re-uploads a record that already has a master row. It updates the master columns, reads back
	 * AUTO_RESP_ID, deletes the record's old child rows in every data table, and queues one new
	 * row per table; the batches run only when isLastRecord is true. It returns true on failure. A
	 * required tag missing from the record throws before the try block, so that exception reaches
	 * onRecordSynch's outer catch.
	 */
	private boolean UpdateData(Element recElement, String respId,
			int XML_FILE_ID, boolean isLastRecord) {
		boolean blnExecuteFailed = false,blnComplete=false,blnBatchUpdate_Started=false;
		int autoRespID = 0 , i = 0 ,pstmtIndex = 0;
		int[] batchCount = null;
		Date uploadDate = Calendar.getInstance().getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");
		String Now = sdf.format(uploadDate);

		String key = "";

		String respName = recElement.getElementsByTagName(ClsDeclaration.fieldRespName).item(0).getTextContent().toString();
		String uniqRespId = recElement.getElementsByTagName(ClsDeclaration.fieldUniqRespId).item(0).getTextContent().toString();
		String ModifiedTime = recElement.getElementsByTagName(ClsDeclaration.fieldModifiedStarttime).item(0).getTextContent().toString();
		String ModifiedEndTime = recElement.getElementsByTagName(ClsDeclaration.fieldModifiedEndTime).item(0).getTextContent().toString();
		String TL_Id = recElement.getElementsByTagName(ClsDeclaration.fieldTl_Code).item(0).getTextContent().toString();
		String TL_Name = recElement.getElementsByTagName(ClsDeclaration.fieldTL_Name).item(0).getTextContent().toString();
		String Int_Id = recElement.getElementsByTagName(ClsDeclaration.fieldInterviewer_Code).item(0).getTextContent().toString();
		String Int_Name = recElement.getElementsByTagName(ClsDeclaration.fieldInterviewerName).item(0).getTextContent().toString();
		String devName = recElement.getElementsByTagName("CompName").item(0).getTextContent().toString();
		String successful = recElement.getElementsByTagName(ClsDeclaration.fieldSuccess).item(0).getTextContent().toString();
		String starttime = recElement.getElementsByTagName(ClsDeclaration.fieldStartTime).item(0).getTextContent().toString();
		String endtime = recElement.getElementsByTagName(ClsDeclaration.fieldEndTime).item(0).getTextContent().toString();
		String InterviewDate = recElement.getElementsByTagName("Interview_Date").item(0).getTextContent().toString();


		// The update and the select run as one statement text. Placeholders are bound in text
		// order: 15 SET values, 3 WHERE keys, and 3 select keys, 21 in total, matching the
		// argument list below. ModifiedTime is bound to both ModStartTime and ModifiedTime.
		String query = "Update [" + ClsDeclaration.SynchSQLTableName + "_Master] set Respondent_Name=?, TL_Id=?," + " TL_Name=?"
				+ ", Intrviewer_Id=?, Intrviewer_Name=?, uploadDate="
				+ "convert(datetime, ? ,103) ,successful=?,"
				+ " StarTime=?, EndTime=?, ModStartTime=?"
				+ ", ModEndTime=?, ModifiedTime=?, InterviewDate="
				+ "convert(datetime, ? ,103), laptopname=?"
				+ ",Upload_DevID=?" +
				" where " + ClsDeclaration.fieldRespid + "=? and "+ClsDeclaration.fieldUniqRespId+ "=?"
				+ " and "+ClsDeclaration.fieldRespName +"=?";

		query = query + " select AUTO_RESP_ID from [" + ClsDeclaration.SynchSQLTableName + "_Master] where "+ClsDeclaration.fieldRespid+"=? and "+ClsDeclaration.fieldUniqRespId+"=?"
				+ " and "+ClsDeclaration.fieldRespName +"=?";

		Statement sqlStmt;
		try {
			if(con.isClosed())
			{
				con = clssql.getConnObject(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
			}
			sqlStmt = con.createStatement();
			
			// Reads the AUTO_RESP_ID returned by the trailing select. It becomes parameter 1 of
			// every child insert, which links the child rows to this master row.
			ResultSet rs = prepareWithValues(con, query, respName, TL_Id, TL_Name, Int_Id, Int_Name, Now,
					successful, starttime, endtime, ModifiedTime, ModifiedEndTime, ModifiedTime, InterviewDate,
					devName, ClsDeclaration.gdeviceId, respId, uniqRespId, respName, respId, uniqRespId, respName)
					.executeQuery();
				rs.next();
				autoRespID = rs.getInt(1);
			// Index i walks arrSQLTables and arrLstPreparedStmt together, so both lists must be
			// built in the same order.
			for(i=0;i<arrSQLTables.size();i++)
			{
				key = ClsDeclaration.SynchSQLTableName+"_"+arrSQLTables.get(i);
				if(con.isClosed())
				{
					con = clssql.getConnObject(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
				}
				
				// Deletes the record's existing child rows before the new ones are queued, so an
				// upload replaces rows instead of duplicating them. The if-exists guard only runs
				// the delete when matching rows are present.
				String deletequery = "if exists(select * from [" + ClsDeclaration.SynchSQLTableName+"_"+ arrSQLTables.get(i)
						+ "] where " + ClsDeclaration.fieldRespid + "=? and "+ClsDeclaration.fieldUniqRespId+"=?"
						+ " and "+ClsDeclaration.fieldRespName+"=?) "
						+ "delete from "+ ClsDeclaration.SynchSQLTableName+"_" + arrSQLTables.get(i) + 
						" where " + ClsDeclaration.fieldRespid + "=? and "
								+ClsDeclaration.fieldUniqRespId+"=?"
								+ " and "+ClsDeclaration.fieldRespName+"=?";
				
				if(con.isClosed())
				{
					con = clssql.getConnObject(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
				}
				PreparedStatement sqlStmt1 = prepareWithValues(con, deletequery, respId, uniqRespId, respName, respId, uniqRespId, respName);
				
					sqlStmt1.executeUpdate();
				
				PreparedStatement pstmt = arrLstPreparedStmt.get(i);
				pstmt.setInt(1, autoRespID);
				// The column list is rebuilt from the same key and mFixedColumn that readStructure
				// used for this statement. That keeps parameter 2 onward in the same order as the
				// insert's columns.
				String mFields = hsInsertQuery.get(key) + mFixedColumn;
				pstmtIndex = 2;
			String[] arrFields = mFields.split(",");
			String mValue = "";
			for (int j = 0; j < arrFields.length; j++) {
				mValue = "";
				String mFieldInterviewDtls = arrFields[j];
				// Brackets are stripped to turn a column name back into an XML tag. If the record
				// has no such tag, an empty string is bound.
				mFieldInterviewDtls = mFieldInterviewDtls.replace("[", "");
				mFieldInterviewDtls = mFieldInterviewDtls.replace("]","");
				if (recElement.getElementsByTagName(mFieldInterviewDtls) != null
						&& recElement.getElementsByTagName(mFieldInterviewDtls).item(0) != null) {
					mValue = recElement.getElementsByTagName(mFieldInterviewDtls).item(0).getTextContent();
				}
				pstmt.setString(pstmtIndex, mValue);
				// The record counts as complete when the table's column list contains the
				// end-of-record field, whether or not the record holds a value for it.
				if (mFieldInterviewDtls.equals(ClsDeclaration.fieldEndRec)) {
					blnComplete = true;
				}
				pstmtIndex++;
			}
			// Rows build up in the shared statements across all records of a file and are sent
			// only at the file's last record. A failing batch therefore voids the logged IDs for
			// the whole file.
			pstmt.addBatch();
				// Only the last record runs the batches, one table at a time. The first
				// EXECUTE_FAILED entry marks failure and clears mRespId.
				if (isLastRecord) {
					blnBatchUpdate_Started = true;
					batchCount = pstmt.executeBatch();
					for (int m = 0; m < batchCount.length; m++) {
						if (batchCount[m] == Statement.EXECUTE_FAILED) {
							blnExecuteFailed = true; mRespId="";
							break;
						}
					}
				}
			}

			// Marks the master row with UploadStatus. onRecordSynch treats any other Full_Upload
			// value as partly uploaded and re-sends the record.
			if(blnComplete)
			{
				query = "update ["+ClsDeclaration.SynchSQLTableName+"_Master] set Full_Upload= '"+ClsDeclaration.UploadStatus+"' where " +
						ClsDeclaration.fieldRespid+" = ?  " +
								"and "+ClsDeclaration.fieldUniqRespId+"=? and "+ClsDeclaration.fieldRespName+"=?";
				if(con.isClosed())
				{
					con = clssql.getConnObject(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
				}
				prepareWithValues(con, query, respId, uniqRespId, respName).executeUpdate();
			}
		}
		catch(Exception ex){
			blnExecuteFailed = true;
			if(blnBatchUpdate_Started){mRespId = "";}
			ex.printStackTrace();
		}
		finally
		{
			// When this is the last record but no batch result was stored, because of an exception
			// or an empty table list, the call is counted as failed.
			if(batchCount == null & isLastRecord)
			{
				blnExecuteFailed = true;
			}
			if (blnBatchUpdate_Started & blnExecuteFailed) {mRespId = "";}
		}

		// Unlike InsertData, this adds the ID to the log list whatever the record's success flag
		// is.
		if (!blnExecuteFailed) {
			mRespId += respId + "\n";
		}
		return blnExecuteFailed;
	}

	/**
	 * Sends a record with no master row yet. It inserts the master row and takes its identity
	 * value, clears any old child rows, and queues one child row per data table; the batches run
	 * at the file's last record. It returns true on failure, and the caller adds to FreshCount
	 * only on false.
	 */
	private boolean InsertData(Element recElement, String respId,
			int iXmlfileId, boolean isLastRecord) {

		Date uploadDate = Calendar.getInstance().getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");
		SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy");
		String Now = sdf.format(uploadDate);
		String mUpload_Date1 = sdf1.format(uploadDate);
		boolean blnExecuteFailed = false, blnComplete=false,blnBatchUpdate_Started=false;
		int autoRespID = 0, i = 0, pstmtIndex = 0;
		int[] batchCount = null;
		String respName = recElement.getElementsByTagName(ClsDeclaration.fieldRespName).item(0).getTextContent().toString();
		String center = recElement.getElementsByTagName(ClsDeclaration.fieldCentreName).item(0).getTextContent().toString();
			String uniqRespId = recElement.getElementsByTagName(ClsDeclaration.fieldUniqRespId).item(0).getTextContent().toString();
			String ModifiedTime = recElement.getElementsByTagName(ClsDeclaration.fieldModifiedStarttime).item(0).getTextContent().toString();
			String ModifiedEndTime = recElement.getElementsByTagName(ClsDeclaration.fieldModifiedEndTime).item(0).getTextContent().toString();
			String TL_Id = recElement.getElementsByTagName(ClsDeclaration.fieldTl_Code).item(0).getTextContent().toString();
			String TL_Name = recElement.getElementsByTagName(ClsDeclaration.fieldTL_Name).item(0).getTextContent().toString(); 
			String Int_Id = recElement.getElementsByTagName(ClsDeclaration.fieldInterviewer_Code).item(0).getTextContent().toString();
			String Int_Name = recElement.getElementsByTagName(ClsDeclaration.fieldInterviewerName).item(0).getTextContent().toString();
			String devName = recElement.getElementsByTagName("CompName").item(0).getTextContent().toString();
			String successful = recElement.getElementsByTagName(ClsDeclaration.fieldSuccess).item(0).getTextContent().toString();
			String starttime = recElement.getElementsByTagName(ClsDeclaration.fieldStartTime).item(0).getTextContent().toString();
			String endtime = recElement.getElementsByTagName(ClsDeclaration.fieldEndTime).item(0).getTextContent().toString();
			String InterviewDate = recElement.getElementsByTagName("Interview_Date").item(0).getTextContent().toString();
			String mDevice_ID = recElement.getElementsByTagName(ClsDeclaration.fieldDeviceId).item(0).getTextContent().toString();
			// The 20 placeholders match the 20 values passed below. Xml_file_ID is written as a
			// literal, and Full_Upload starts empty until the completeness update below sets it.
			// The trailing select returns the new identity value as the first column.
			String query = " Insert into [" + ClsDeclaration.SynchSQLTableName + "_Master] "+
					"("+ClsDeclaration.fieldRespid+" ,"+ClsDeclaration.fieldUniqRespId+","+ClsDeclaration.fieldRespName+" , center ,TL_Id,TL_Name,Intrviewer_Id,Intrviewer_Name , laptopname ,uploadDate,"
					+ "successful,ModifiedTime,Xml_file_ID,Full_Upload,StarTime,EndTime,ModStartTime,ModEndTime,InterviewDate,Upload_Date1,Upload_DevID,Data_Device_ID)values("
					+ "?,?,?,?,?,?,?,?,?,convert(datetime, ? ,103) ,"
					+ " ?,?,'" + iXmlfileId+ "','',?,?,?,?,convert(datetime, ? ,103),"
							+"?,?,?)"
							+" Select @@identity as 'ident'";

			try
			{
				String key = "";
		
				if(con.isClosed())
				{
					con = clssql.getConnObject(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
				}
				Statement sqlStmt;
		
					sqlStmt = con.createStatement();
					// Two consecutive ModifiedTime arguments fill the ModifiedTime and StarTime
					// slots, so the file's start and end times land in EndTime and ModStartTime.
					// This ordering must be checked against the column list before it is changed.
					ResultSet rs = prepareWithValues(con, query, respId, uniqRespId, respName, center, TL_Id, TL_Name,
							Int_Id, Int_Name, devName, Now, successful, ModifiedTime, starttime, endtime, ModifiedTime,
							ModifiedEndTime, InterviewDate, mUpload_Date1, ClsDeclaration.gdeviceId, mDevice_ID)
							.executeQuery();
					rs.next();
					autoRespID = rs.getInt(1);		
		
				// This loop matches UpdateData's child-table loop; the two must change together to
				// keep the column and parameter positions in step.
				for(i=0;i<arrSQLTables.size();i++)
				{
					key = ClsDeclaration.SynchSQLTableName+"_"+arrSQLTables.get(i);
					String deletequery;
					deletequery = "if exists(select * from [" + ClsDeclaration.SynchSQLTableName+"_"+ arrSQLTables.get(i)+ "] where " + ClsDeclaration.fieldRespid + "=? and "+ClsDeclaration.fieldUniqRespId+"=? and "+ClsDeclaration.fieldRespName+"=?) "+ "delete from "+ ClsDeclaration.SynchSQLTableName
							+"_"+ arrSQLTables.get(i) + " where " + ClsDeclaration.fieldRespid + "=? and "+ClsDeclaration.fieldUniqRespId+"=? and "+ClsDeclaration.fieldRespName+"=?";
		
					if(con.isClosed())
					{
						con = clssql.getConnObject(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
					}
					PreparedStatement sqlStmt1 = prepareWithValues(con, deletequery, respId, uniqRespId, respName, respId, uniqRespId, respName);
					sqlStmt1.executeUpdate();
					PreparedStatement pstmt = arrLstPreparedStmt.get(i);
					pstmt.setInt(1, autoRespID);
					String mFields = hsInsertQuery.get(key)+mFixedColumn;
					pstmtIndex = 2;
					String[] arrFields = mFields.split(",");
					String mValue = "";
					for (int j=0;j<arrFields.length;j++)
					{
						mValue = "";
						String mFieldInterviewDtls = arrFields[j];
						mFieldInterviewDtls = mFieldInterviewDtls.replace("[", "");
						mFieldInterviewDtls = mFieldInterviewDtls.replace("]","");
						if (recElement.getElementsByTagName(mFieldInterviewDtls) != null 
								&& recElement.getElementsByTagName(mFieldInterviewDtls).item(0) != null) 
						{
							mValue = recElement.getElementsByTagName(mFieldInterviewDtls).item(0).getTextContent();
						}
						pstmt.setString(pstmtIndex, mValue);
						if (mFieldInterviewDtls.equals(ClsDeclaration.fieldEndRec)) 
						{
							blnComplete = true;
						}
						pstmtIndex++;
					}
					pstmt.addBatch();
					if (isLastRecord) {
						blnBatchUpdate_Started = true;
						batchCount = pstmt.executeBatch();
						for (int m = 0; m < batchCount.length; m++) {
							if (batchCount[m] == Statement.EXECUTE_FAILED) {
								blnExecuteFailed = true; 
								mRespId = "";
								break;
							}
						}
					}
				}
				if(blnComplete)
				{
					query = "update ["+ClsDeclaration.SynchSQLTableName+"_Master] set Full_Upload= '"+ClsDeclaration.UploadStatus+"' where " +
							ClsDeclaration.fieldRespid+" = ?  " +
									"and "+ClsDeclaration.fieldUniqRespId+"=? and "+ClsDeclaration.fieldRespName+"=?";
					if(con.isClosed())
					{
						con = clssql.getConnObject(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
					}
					prepareWithValues(con, query, respId, uniqRespId, respName).executeUpdate();
				}
			}catch(Exception ex){
				blnExecuteFailed = true;
				if(blnBatchUpdate_Started){mRespId = "";}
				ex.printStackTrace();
			}
			finally
			{
				if(batchCount == null & isLastRecord)
				{
					blnExecuteFailed = true;
				}
				if (blnBatchUpdate_Started & blnExecuteFailed) {mRespId = "";}
			}
	 

		// Only records whose success flag is "1" are added to the uploaded-ID log here.
		if (!blnExecuteFailed && successful.equals("1")) {
			mRespId += respId + "\n";
		}
		return blnExecuteFailed;
		
	}

	/**
	 * Finds or creates the datafile row for a file and returns its id. When the file and centre
	 * already exist, only XML_Modify_Time is updated and the existing row is selected; otherwise a
	 * row is inserted. Either branch returns an Auto_File_Id column, and that value becomes
	 * XML_FILE_ID for every record of the file.
	 */
	private int InsertDatafile(String xmlFileName, String XML_Modify_Time,String CENTER,String mDistance){

		int XML_FILE_ID = 0; 

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");
		Date uploadDate = Calendar.getInstance().getTime();
		String Upload_Time = sdf.format(uploadDate);

		// The 15 placeholders follow text order: 2 for the exists test, 3 for the update, 2 for
		// the select, and 8 for the insert values.
		Query = "if exists(select * from ["+ClsDeclaration.SynchSQLTableName+"_datafile] where xml_name=? and center=?) begin ";
		Query +="update ["+ClsDeclaration.SynchSQLTableName+"_datafile] set XML_Modify_Time=? where xml_name=? and center=? " +
				"select * from [" +ClsDeclaration.SynchSQLTableName+"_datafile] where xml_name=? and center=? end else ";
		Query +="Insert into "+ClsSQLConnection.dbName+".dbo.[" +ClsDeclaration.SynchSQLTableName+ "_datafile]" 
				+ "(Project_Id,XML_Name,XML_Modify_Time,Upload_Time,Laptop_Name,Center,Laptop_Id,Uploaded_Comp,Distance)"+
				" values('"+prjID+"',?,?,convert(datetime,?,103),?,?,?,?,?)"
						+" Select @@identity as 'Auto_File_Id'";

		con = clssql.getConnObject(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
		try {
			// onRecordSynch passes the file's absolute path as xmlFileName, so XML_Name stores the
			// path. The totals update at the file's last record matches on that same path.
			ResultSet rs = prepareWithValues(con, Query, xmlFileName, CENTER, XML_Modify_Time, xmlFileName, CENTER,
					xmlFileName, CENTER, xmlFileName, XML_Modify_Time, Upload_Time, android.os.Build.DEVICE,
					CENTER, ClsDeclaration.gdeviceId, android.os.Build.DEVICE, mDistance).executeQuery();
			rs.next();
			XML_FILE_ID = rs.getInt("Auto_File_Id");
		} catch (Exception e) 
		{
			e.printStackTrace();
		}

		// The metadata row is written even when the query above failed, in which case its
		// Auto_File_Id is 0.
		uploadMetaData(XML_FILE_ID);

		return XML_FILE_ID;
	}

	/**
	 * Reads the tab-separated asset file and, from the third line on, takes the second column as a
	 * tag name. A mapped tag is appended to its table's column and placeholder lists, a fixed tag
	 * is skipped, and any other tag goes to the Missing table. It then adds any missing columns to
	 * that table and prepares one insert per data table. A line without a tab throws, and the
	 * catch leaves arrLstPreparedStmt unbuilt.
	 */
	private void readStructure() 
	{
		BufferedReader br = null;
		try
		{
			int cnt=0;
			AssetManager am = getAssets();
			InputStream fis =  am.open(ClsDeclaration.interviewDetails);
			InputStreamReader isr = new InputStreamReader(fis);
			br = new BufferedReader(isr);
			String val = br.readLine();
			while(val != null)
			{
				if(cnt>1)
				{
					String Tag = val.split("\t")[1];
					String mField="",mValuesFields="";
					// Example: tags Q1 and then Q2, both mapped to table T, give "[Q1],[Q2]," and
					// "?,?," for T.
					if(hsMapSQLSynchStruct.containsKey(Tag))
					{
						SQLSynchStructure mSqlSynStruct = hsMapSQLSynchStruct.get(Tag);
						String TblName = mSqlSynStruct.getmTableName();
						if(hsInsertQuery.containsKey(TblName))
						{
							String mhsValue  = hsInsertQuery.get(TblName);
							mField = mhsValue+"["+mSqlSynStruct.getmFieldName()+"],";
							mValuesFields = hsInsertValuesQuery.get(TblName)+"?,";
						}
						else 
						{
							mField = "["+mSqlSynStruct.getmFieldName()+"],";
							mValuesFields = "?,";
						}
						hsInsertQuery.put(TblName, mField);
						hsInsertValuesQuery.put(TblName, mValuesFields);
					}
					else 
					{
						// When createDataColumns ended early, mArrFixedCol is null, and every
						// unmapped tag is then sent to the Missing table.
						boolean blnFixed = false;
						if(mArrFixedCol!=null)
						{
							if(Arrays.asList(mArrFixedCol).indexOf(Tag) >-1)
							{
								blnFixed = true;
							}
						}
						if(!blnFixed)
						{
							// Unlike mapped fields, tags for the Missing table are listed without
							// brackets.
							if(hsInsertQuery.containsKey(ClsDeclaration.SynchSQLTableName+"_"+missedTagTbl))
							{
								String mhsValue  = hsInsertQuery.get(ClsDeclaration.SynchSQLTableName+"_"+missedTagTbl);
								mField = mhsValue+Tag+",";
								mValuesFields = hsInsertValuesQuery.get(ClsDeclaration.SynchSQLTableName+"_"+missedTagTbl)+"?,";
							}
							else 
							{
								mField = Tag+",";
								mValuesFields = "?,";
							}
							hsInsertQuery.put(ClsDeclaration.SynchSQLTableName+"_"+missedTagTbl, mField);
							hsInsertValuesQuery.put(ClsDeclaration.SynchSQLTableName+"_"+missedTagTbl, mValuesFields);
						}
					}
				}	
				val = br.readLine();
				cnt++;
			}
			// con was last assigned by createDataTable, which preparingSQL runs earlier.
			if(con.isClosed())
			{
				con = clssql.getConnObject(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
			}
			// Only runs when at least one tag was routed to the Missing table.
			if(hsInsertQuery.containsKey(ClsDeclaration.SynchSQLTableName+"_"+missedTagTbl))
			{
				createMissingTagsTable();
			}
			arrLstPreparedStmt = new ArrayList<PreparedStatement>();
			int index = 0;
			for(int s=0;s<arrSQLTables.size();s++ ){

				String key = ClsDeclaration.SynchSQLTableName+"_"+arrSQLTables.get(s);
				// A table with no mapped tags gets empty lists, so its insert holds only
				// Auto_Resp_Id and the fixed columns.
				if(!hsInsertQuery.containsKey(key))
				{
					hsInsertQuery.put(key, "");
					hsInsertValuesQuery.put(key, "");
				}

				String mFields = hsInsertQuery.get(key) + mFixedColumn;
				String mValFields = hsInsertValuesQuery.get(key) + mFixedValueCol;
				// Example: with "[Q1],[Q2]," and fixed "A,B", the values text is "?,?,?,?" plus
				// ",?". That gives five placeholders for Auto_Resp_Id, Q1, Q2, A and B, in the
				// same order UpdateData and InsertData bind them.
				String mInsert = "insert into [" + key + "](Auto_Resp_Id," + mFields
						+ ")Values(" + mValFields + ",?)";
				PreparedStatement pstmt = con.prepareStatement(mInsert);
				// Adding at index s keeps each statement's position equal to its table's position
				// in arrSQLTables.
				arrLstPreparedStmt.add(index,pstmt);
				index++;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if(br != null)
			{
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads the Missing table's current column names from syscolumns and adds a varchar(1500)
	 * column for each collected tag that is not yet present. All new columns go into a single
	 * ALTER TABLE.
	 */
	private void createMissingTagsTable() 
	{
		// String.split drops the trailing empty entry, so "Q7,Q9," yields just Q7 and Q9.
		String mMissedField[] = hsInsertQuery
				.get(ClsDeclaration.SynchSQLTableName + "_" + missedTagTbl)
				.split(",");
		ArrayList<String> mMissedSQL = new ArrayList<String>();
		Query = "select sc.name from syscolumns sc inner join sysobjects so on sc.id=so.id where  so.name='"
				+ ClsDeclaration.SynchSQLTableName + "_" + missedTagTbl + "'";
		try {
			if(con.isClosed())
			{
				con = clssql.getConnObject(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
			}
			Statement createstmt = con.createStatement();

			ResultSet rsMissedStructure = createstmt.executeQuery(Query);
			String mTempQuery = "Alter table ["+ ClsDeclaration.SynchSQLTableName+ "_"+ missedTagTbl + "] add ";
			Query = "";
			while (rsMissedStructure.next()) {
				String mField = rsMissedStructure.getString("name");
				mMissedSQL.add(mField);
			}
			// Example: if Q7 already exists, only "[Q9] varchar(1500)," is collected, and the last
			// comma is cut off before execution.
			for (int i = 0; i < mMissedField.length; i++) {
				if (mMissedSQL.indexOf(mMissedField[i]) < 0) 
				{
					Query = Query + "[" + mMissedField[i] + "] varchar(1500),";
				}
			}
			if (Query.length() > 0) 
			{
				Query = Query.substring(0, Query.length() - 1);
				Query = mTempQuery + Query;
				
				try {
					if(con.isClosed())
					{
						con = clssql.getConnObject(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
					}
					clssql.executeNonQuery(Query);
					} catch (Exception e) 
					{
					e.printStackTrace();
					}
			}
		} catch (Exception e) 
		{
				e.printStackTrace();
		}
	}

	/**
	 * Inserts one metadata row per datafile id, using the if-not-exists guard, with the device
	 * ids, location and address. It uses its own connection. Failures are only printed, so a
	 * missing metadata row does not stop the upload.
	 */
	private void uploadMetaData(int mXML_FILE_ID){
		try {
			// ANDROID_ID is a per-device identifier from the platform's secure settings; it is
			// stored as Device_No.
			String devID = Settings.Secure.getString(getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID);

			String query = "if not exists(select * from ["+ClsDeclaration.SynchSQLTableName + "_Metadata] where Auto_File_ID ="+mXML_FILE_ID+") insert into ["+ClsDeclaration.SynchSQLTableName + "_Metadata]" 
			+ "(Auto_File_Id,Device_Id,Device_Name,Device_No,Latitude,Longitude,Upload_Add)"+
			"values("
			+ mXML_FILE_ID + ",'" + ClsDeclaration.gdeviceId + "','" + android.os.Build.DEVICE + "','" +devID + "','" + ClsDeclaration.lat + "','" + ClsDeclaration.lng + "','" + String.valueOf(ClsDeclaration.gpsAddress).replace("'", "''")
			+ "')";
			ClsSQLConnection clsSql = new ClsSQLConnection();
			Connection con = clsSql.getConnObject(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
			Statement stmt = con.createStatement();
			stmt.executeUpdate(query);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Makes sure the synced-files XML exists, writing an empty NewDataSet root element the first
	 * time, and parses it into docSynchedFileDetails. If parsing fails, the document stays null,
	 * and the later append in onRecordSynch fails inside its own try block.
	 */
	private void createSynchFileDetails(){
		File f = new File(ClsDeclaration.SynchedFilePath);

		try {
			if (f.exists() != true) {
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
				DocumentBuilderFactory docFactory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
				docSynchedFileDetails = docBuilder.parse(f);
			} else {
				DocumentBuilderFactory docFactory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
				docSynchedFileDetails = docBuilder.parse(f);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Rebuilds the file list and the flat record queue from every XML file in the data folder,
	 * skipping IDs already logged unless showAllData is set. Files with no queued record are left
	 * out of the list, and an empty result ends in a notification and closes the log.
	 */
	private void showDataFiles(boolean showAllData) {
		mSynchFileDetails = new ArrayList<SynchFileDetails>();
		File dataFld = new File(dataPath);
		int index = 0 , recIndex = 0;
		if (dataFld.exists()) {

			// The adapter is created only when the folder exists; otherwise synAdp stays null.
			File[] dataFile = dataFld.listFiles(XMLFilter);
			synAdp = new SyncDetailsAdapter(mSynchFileDetails,
					getApplicationContext());
			mSynchRecordDetails= new ArrayList<SynchRecordDetails>();
			for (File f : dataFile) {
				String mFname = f.getName();

				// Cuts the name at its first dot, so "P_001.xml" becomes "P_001".
				mFname = mFname.substring(0, mFname.indexOf("."));
				SimpleDateFormat sdf = new SimpleDateFormat(
						"dd-MMM-yyyy hh:mm:ss a");
				String XML_Modify_Time = sdf.format(f.lastModified());
				String mDistance = "NA";
				try{
					// Looks up an element named after the full file name. If readDistanceFile
					// failed or the element is absent, the exception is printed and the distance
					// stays "NA".
					mDistance = docGPSDistance.getElementsByTagName(mFname+ ".xml").item(0).getTextContent();
				}
				catch(Exception ex1){
					ex1.printStackTrace();
				}
				// Removes the project name and one more character, so with project "P", "P_001"
				// becomes "001".
				mFname = mFname.substring(ClsDeclaration.projectName.length()+1);

				// The size is in units of 1000 bytes, using integer division.
				long len = f.length() / 1000;
				
				int successcnt = 0, Unsuccesscnt;
				Unsuccesscnt = 0;
			
				// Remembers where this file's records begin in the flat queue, so that their
				// lengths can be filled in after the count is known.
				int recStartIndex = recIndex;
				
				Element nDS;
				String mSuccess;
				try {
					DocumentBuilderFactory docFactory = DocumentBuilderFactory
							.newInstance();
					DocumentBuilder docBuilder = docFactory
							.newDocumentBuilder();
					Document doc = docBuilder.parse(f);
					nDS = doc.getDocumentElement();
					int recordLen = nDS.getChildNodes().getLength();
					boolean mBlnFirstRecord = false;
					boolean mBlnNewFile = true;
					for(int j =0;j<recordLen;j++)
					{
						// Skips text and other non-element children of the root, such as
						// whitespace between records.
						if (!(nDS.getChildNodes().item(j) instanceof Element))
							continue;
						Element element = (Element) nDS.getChildNodes().item(j);

						String mRespId = element.getElementsByTagName(ClsDeclaration.fieldRespid).item(0).getTextContent();
						if(showAllData || (! hsRec.containsKey(mRespId))){
							mSuccess = element.getElementsByTagName(ClsDeclaration.fieldSuccess).item(0).getTextContent();
							boolean equals = "".equals("1");
							// The comparison of two constant strings is false, so this test passes
							// for every record that got past the ID filter. Records with any
							// success value are queued.
							if (mSuccess.equals("1") | (! equals)){
								if(mBlnNewFile)
								{
									mBlnFirstRecord = true;
								}
								if (mSuccess.equals("1")){
									successcnt++;
								}
								else {
									Unsuccesscnt++;
								}
								
								SynchRecordDetails mSynchRecord = new SynchRecordDetails();
								mSynchRecord.setRespId(mRespId);
								mSynchRecord.setRecLen(0);
								mSynchRecord.setDistanceBWDay(mDistance);

								// The constant test is false, so RecNumber is the record's running
								// position among this file's queued records, counting both success
								// values.
								if ("".equals("1")) 
								{
									mSynchRecord.setRecNumber(successcnt);
								}						
								else {
									mSynchRecord.setRecNumber(successcnt+Unsuccesscnt);
								}
								mSynchRecord.setXML_ModifyTime(XML_Modify_Time);
								mSynchRecord.setmCenter(ClsDeclaration.gcentreName);
								// Only the first queued record of the file is marked first; that
								// record later triggers InsertDatafile.
								if(mBlnFirstRecord)
								{
									mSynchRecord.setFirstRecord(true);
									mBlnFirstRecord = false;
									mBlnNewFile = false;	
								}
								else {
									mSynchRecord.setFirstRecord(false);
								}
								mSynchRecord.setLastRecord(false);
								mSynchRecord.setFileName(mFname);
								mSynchRecord.setFilePath(f.getAbsolutePath());
								mSynchRecord.setnDataRow(element);
								mSynchRecordDetails.add(recIndex,mSynchRecord);
								recIndex++;
							}
						}
					}
					
				
					// Marks the last entry in the whole queue. When this file queued nothing, that
					// entry is the previous file's last record, which is already marked.
					if(mSynchRecordDetails!=null)
					{
						if(mSynchRecordDetails.size()>0)
						{
							mSynchRecordDetails.get(recIndex-1).setLastRecord(true);
						}
					}
				} catch (Exception Ex) {
					Ex.printStackTrace();
			
				}
				/*Need to do seperately for adding max number of records 
				 * because record loop start from recstartIndex*/
				for(int i = recStartIndex;i<recIndex;i++)
				{
					// Every record of the file gets the same total, which is later shown as
					// "Record n / total".
					if ("".equals("1")) {
						mSynchRecordDetails.get(i).setRecLen(successcnt);
					}						
					else {
						mSynchRecordDetails.get(i).setRecLen(successcnt+Unsuccesscnt);
					}
				}
				// Adds the file only when it queued at least one record. So every list entry has
				// records, and entry 0 always matches the record being uploaded.
				if((recIndex - recStartIndex) >0)
				{
					SynchFileDetails mSynchFile = new SynchFileDetails(mFname,f.getAbsolutePath(),len,"",true);
					mSynchFile.setsSuccessCount(successcnt);
					mSynchFile.setsUnsuccessCount(Unsuccesscnt);
					mSynchFileDetails.add(index , mSynchFile);
					index++;
				}
			}

			synAdp.notifyDataSetChanged();
		}
		// After this the log is closed. onCreate sees the empty list and stops the service.
		if (mSynchFileDetails.size() == 0) {
			Notify("OOPS!!!!","No Record found to synch");
			try {
				bw.close();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each call starts on a new line. Since mRespId ends with a newline, IDs end up one per line
	 * with an empty line between calls.
	 */
	private void uploadedRecordDetails(String respId) {
		try {
			bw.write("\n" + respId);
			bw.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The order matters. CreateTable, through createDataTable, fills arrSQLTables and sets con;
	 * createDataColumns builds the field map and fixed columns; readStructure needs both.
	 */
	private void preparingSQL()
	{
		CreateTable();
		createDataColumns();		
		readStructure();
	}

	/**
	 * Creates, when they are absent, the Projects table, the project's row, and the master,
	 * datafile, data and metadata tables. It stores the project id in prjID. Any failure sets
	 * blnUploadOn to false and skips the statements after it.
	 */
	private void CreateTable() {
		try {
			Connection con = clssql.getConnObject(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
			Statement createstmt = con.createStatement();

			Query = "if not exists(select * from "+ClsSQLConnection.dbName+".dbo.sysobjects where name = 'projects' )" +
					"create table "+ClsSQLConnection.dbName+".dbo.Projects ([Project_Id] int primary key identity(1,1)," +
					"[Project_Name] nvarchar(50),[Last_Update] datetime,Total int,Successful int,Unsuccessful int,Active bit)";
			createstmt.execute(Query);

			// Inserts the project name only once, then selects its id. The first column of the
			// first row becomes prjID, and it is written into every datafile row.
			Query = "if not exists(select * from "+ClsSQLConnection.dbName+".dbo.Projects where Project_Name = '"+ClsDeclaration.projectName+"' )" +
					"insert into "+ClsSQLConnection.dbName+".dbo.Projects (Project_Name)values('"+ClsDeclaration.projectName+"') " +
					"select Project_Id from "+ClsSQLConnection.dbName+".dbo.Projects where Project_Name = '"+ClsDeclaration.projectName+"'";
			ResultSet rs = createstmt.executeQuery(Query);
			rs.next();
			prjID = rs.getInt(1);

			Query ="if not exists (select * from "+ClsSQLConnection.dbName+".dbo.sysobjects  where name = '"+ClsDeclaration.SynchSQLTableName+"_Master') create table " +ClsSQLConnection.dbName+ ".dbo.[" +
					ClsDeclaration.SynchSQLTableName +"_Master] ( Auto_Resp_id int primary key identity NOT NULL ," +
					"[Xml_file_ID] [int] NULL , [" +ClsDeclaration.fieldRespid +"] nvarchar(100) ,["+ClsDeclaration.fieldUniqRespId +
					"] nvarchar(100) ,[" +ClsDeclaration.fieldRespName+"] nvarchar(100)  , center nvarchar (100) ," +
					"[TL_Id] [nvarchar](50) , [TL_Name] [nvarchar](50) , [Intrviewer_Id] [nvarchar](50) , [Intrviewer_Name] [nvarchar](50) , laptopname nvarchar (3000) , uploadDate datetime, Successful bit , " +
					"ModifiedTime nvarchar (3000),Download bit,Full_Upload nvarchar (20)," +
					"StarTime nvarchar (3000),EndTime nvarchar (3000),ModStartTime nvarchar (3000),ModEndTime nvarchar (3000) ," +
					"InterviewDate datetime,Upload_Date1 nvarchar (30) ,Upload_DevID nvarchar (30),Data_Device_ID nvarchar (10))";

			createstmt.execute(Query);


			Query ="if not exists(select * from "+ClsSQLConnection.dbName+".dbo.sysobjects where name = '"+ClsDeclaration.SynchSQLTableName+"_datafile' )create table " +ClsSQLConnection.dbName+".dbo.[" +
					ClsDeclaration.SynchSQLTableName +"_datafile] ([Auto_File_Id] int primary key identity(1,1),[Project_Id] int, [XML_Name] nvarchar(250)," +
					"[XML_Modify_Time]  nvarchar(50),[Upload_Time] datetime,Center nvarchar (50)," +
					"[Laptop_Id] int ,[Laptop_Name] nvarchar (50),Total int,Successful int,Unsuccessful int," +
					"[Upload_Count] int,[Uploaded_Comp] nvarchar (50),Distance nvarchar(50),Active bit)";

			createstmt.execute(Query);

			// The data tables must exist before createDataColumns adds columns to them.
			createDataTable();

			Query ="if not exists (select * from "+ClsSQLConnection.dbName+".dbo.sysobjects  where name = '"+ClsDeclaration.SynchSQLTableName+"_Metadata') create table [" +
					ClsDeclaration.SynchSQLTableName +"_Metadata](Auto_Meta_Id int primary key identity NOT NULL ,Auto_File_Id int,Device_Id nvarchar(5),Device_Name nvarchar(50)," +
					"Device_No nvarchar(100),Latitude nvarchar(100),Longitude nvarchar(100),Upload_Add nvarchar(350))";

			createstmt.execute(Query);
		} catch (Exception e) {
			ClsDeclaration.blnUploadOn = false;
			e.printStackTrace();
		}
	}

	/**
	 * Reads the distinct table names from the project's upload structure table and adds the
	 * Missing table with tableid 0. It then creates each prefixed table, with only Srno and
	 * Auto_resp_id, when it is absent. The CREATE statements are joined with newlines and executed
	 * in one call.
	 */
	private void createDataTable() {

		arrSQLTables = new ArrayList<String>();
		int index = 0;
		// The union adds the Missing entry even when the structure table lists no tables. Ordering
		// by tableid fixes the order that arrLstPreparedStmt must later follow.
		Query = "select distinct  tablename ,tableid from [" +ClsDeclaration.projectName + UploadStructureTblName +  "] where tablename<>''   union select '"+missedTagTbl+"' ,0 order by  tableid";
		String mTblName = "";
		con = clssql.getConnObject(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
		try {

			Statement createstmt = con.createStatement();
			ResultSet rs = createstmt.executeQuery(Query);
			Query = "";
			while (rs.next()) 
			{
				mTblName = rs.getString("tablename");
				arrSQLTables.add(index, mTblName);

				// Each missing table starts with just an identity key and the link column. Its
				// data columns are added later by createDataColumns and createMissingTagsTable.
				Query = Query
						+ "\n"
						+ "if not exists(select * from sysobjects where name='"
						+ ClsDeclaration.SynchSQLTableName
						+ "_"+ mTblName+ "' )create table "
						+ ClsDeclaration.SynchSQLTableName
						+"_"+mTblName + "(Srno int primary key identity,Auto_resp_id int)";
				index++;
			}
			clssql.executeNonQuery(Query);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits the upload structure rows into fixed fields, collected into mFixedColumn and
	 * mFixedValueCol, and per-table fields, collected into hsMapSQLSynchStruct. It then adds every
	 * column a data table lacks as nvarchar(1500).
	 */
	private void createDataColumns() 
	{		
		Query = "select * from ["+ClsDeclaration.projectName+UploadStructureTblName+"] order by tablename";
		hsMapSQLSynchStruct =new  HashMap<String ,SQLSynchStructure>();
		try {
			if(con.isClosed())
			{
				con = clssql.getConnObject(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
			}
			Statement createstmt = con.createStatement();
			ResultSet rsUploadStructure = createstmt.executeQuery(Query);
			while (rsUploadStructure.next())
			{
				// Example: fixed rows A and B build ",A,B" and ",?,?". The leading comma is
				// removed afterwards.
				if(rsUploadStructure.getBoolean("Fix"))
				{
					mFixedColumn = mFixedColumn+","+rsUploadStructure.getString("FieldName");
					mFixedValueCol += ",?";
				}
				else
				{
					SQLSynchStructure mSqlSynStruct = new SQLSynchStructure();
					mSqlSynStruct.setmFieldName(rsUploadStructure.getString("FieldName"));
					mSqlSynStruct.setmTableName(ClsDeclaration.SynchSQLTableName+"_"+ rsUploadStructure.getString("TableName"));
					hsMapSQLSynchStruct.put(rsUploadStructure.getString("FieldName"), mSqlSynStruct);
					
				}
			}
			// With no fixed rows, substring(1) on the empty string throws, and the catch ends this
			// method before mArrFixedCol is set.
			mFixedColumn = mFixedColumn.substring(1);
			mFixedValueCol = mFixedValueCol.substring(1);
			mArrFixedCol  = mFixedColumn.split(",");
			for (int i = 0; i < arrSQLTables.size(); i++) {
				// Add the columns not yet present in each data table
				if (!arrSQLTables
						.get(i)
						.equals(ClsDeclaration.SynchSQLTableName + "_"
								+ missedTagTbl)) {
					// Selects structure fields that are not yet columns of the table and that
					// belong to it or have an empty TableName. A field with an empty TableName is
					// therefore added to every data table.
					Query = "select FieldName from ["
							+ ClsDeclaration.projectName + UploadStructureTblName
							+ "] where FieldName not in(select sc.name from syscolumns sc inner join sysobjects so on sc.id=so.id where  so.name='"
							+ ClsDeclaration.SynchSQLTableName + "_"
							+ arrSQLTables.get(i) + "') and (TableName ='"
							+ arrSQLTables.get(i) + "' or TableName ='')";
					rsUploadStructure = createstmt.executeQuery(Query);
					String mTempQuery = "Alter table "
							+ ClsDeclaration.SynchSQLTableName + "_"
							+ arrSQLTables.get(i) + " add ";
					Query = "";
					while (rsUploadStructure.next()) {
						Query = Query + "["
								+ rsUploadStructure.getString("FieldName")
								+ "] nvarchar(1500),";
					}
					if (Query.length() > 0) {
						Query = Query.substring(0, Query.length() - 1);
						Query = mTempQuery + Query;
						if(con.isClosed())
						{
							con = clssql.getConnObject(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
						}
						clssql.executeNonQuery(Query);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the distance XML into docGPSDistance. On failure the document stays null, and
	 * showDataFiles falls back to "NA" for every file.
	 */
	private void readDistanceFile() {
		try{
			DocumentBuilderFactory docFactory1 = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder1 = docFactory1.newDocumentBuilder();
			docGPSDistance = docBuilder1.parse(new File(ClsDeclaration.latLngXML));
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Handles one queued record. At a file's first record it resets the file counters and creates
	 * the datafile row. It then compares the record with its master row to choose insert, update
	 * or skip, and updates progress. At the file's last record it logs the IDs, records the file
	 * as synced, writes the totals, and, once no file is left, finishes the run and stops the
	 * service.
	 */
	private void onRecordSynch(Element element,int mCurrentRecIndex){

		String xmlFileName = mSynchRecordDetails.get(mCurrentRecIndex).getFilePath();
		String mxmlFileName =mSynchRecordDetails.get(mCurrentRecIndex).getFileName();
		String XML_Modify_Time = mSynchRecordDetails.get(mCurrentRecIndex).getXML_ModifyTime();
		String CENTER = mSynchRecordDetails.get(mCurrentRecIndex).getmCenter();
		boolean blnLastRecord = mSynchRecordDetails.get(mCurrentRecIndex).isLastRecord();
		// Every later record of the same file reuses the XML_FILE_ID set here, because the flat
		// queue keeps each file's records together.
		if(mSynchRecordDetails.get(mCurrentRecIndex).isFirstRecord)
		{
			String mDistance = mSynchRecordDetails.get(mCurrentRecIndex).getDistanceBWDay();

			ClsDeclaration.SCount = 0;
			ClsDeclaration.UCount = 0;   				
			XML_FILE_ID = InsertDatafile(xmlFileName, XML_Modify_Time,CENTER,mDistance);
		}
		// blnUpload starts true, so the counters below are raised for every record, including
		// records the checks later skip.
		boolean blnUpload = true;
		String mSuccess = element.getElementsByTagName(ClsDeclaration.fieldSuccess).item(0).getTextContent();
		boolean blnFresh = false;
		if (blnUpload) 
		{
			// Only the values "1" and "0" are counted, so any other success value is left out of
			// the file totals.
			if (mSuccess.equals("1")) {
				ClsDeclaration.SCount++;
			}
			if (mSuccess.equals("0")) {
				ClsDeclaration.UCount++;
			}

			String respId = element.getElementsByTagName(ClsDeclaration.fieldRespid).item(0).getTextContent().toString();
			String respName = element.getElementsByTagName(ClsDeclaration.fieldRespName).item(0).getTextContent().toString();
			String center = element.getElementsByTagName(ClsDeclaration.fieldCentreName).item(0).getTextContent().toString();
			String uniqRespId = element.getElementsByTagName(ClsDeclaration.fieldUniqRespId).item(0).getTextContent().toString();
			String ModifiedTime = element.getElementsByTagName(ClsDeclaration.fieldModifiedStarttime).item(0).getTextContent().toString();
			try {

				// The lookup uses the centre name read from the record, while the later updates
				// and deletes match only on the ID, unique ID and name.
				String query = "Select ModifiedTime,Full_Upload  from "+ClsSQLConnection.dbName+".dbo.[" +ClsDeclaration.SynchSQLTableName +"_Master]  where "+ClsDeclaration.fieldRespid+" = ? and "+ClsDeclaration.fieldRespName+" = ? and center = ? and "+ClsDeclaration.fieldUniqRespId+"=?";

				Connection con = clssql.getConnObject(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
				PreparedStatement sqlStmt = prepareWithValues(con, query, respId, respName, center, uniqRespId);
				ResultSet rs = sqlStmt.executeQuery();
				SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");

				if (rs.next())//if record already exist based on resp_Id,respName and center then check modified 
				{	
					String XMLServerModTime = rs.getString(1);
					String Full_Upload = rs.getString("Full_Upload");
					if (!ModifiedTime.equals("") & XMLServerModTime.equals(""))//if modified time exist in xml file but not in db
						//then it is modified record
					{
						blnUpload = true;
						blnFresh = false;
					}
					else if (XMLServerModTime.equals("") & ModifiedTime.equals(""))
					{
						// When neither side has a modified time, a row in the _TBL6 child table
						// means the record was already sent. With no row, the record is re-sent
						// through UpdateData, because blnFresh stays false.
						String query1 = "Select " + ClsDeclaration.fieldRespid + "  from "+ClsSQLConnection.dbName+".dbo.[" +ClsDeclaration.SynchSQLTableName + "_TBL6" +"]  where "+ClsDeclaration.fieldRespid+" = ? and "+ClsDeclaration.fieldRespName+" = ?  and "+ClsDeclaration.fieldUniqRespId+"=?";
						if(con.isClosed())
						{
							con = clssql.getConnObject(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
						}
						PreparedStatement sqlStmt1 = prepareWithValues(con, query1, respId, respName, uniqRespId);
						if (sqlStmt1.executeQuery().next()) //if record exist then don't update
						{
							blnUpload = false;
						}
						else{//if not exist
							blnUpload = true;
						}
					}
					else if (!Full_Upload.equals(ClsDeclaration.UploadStatus))// if partialy uploaded then  modified
					{
						blnUpload = true;
						blnFresh = false;
					}
					else
						//else compare modified time of server and xml file modified time
					{	
						// Both times must match the "dd-MMM-yyyy hh:mm:ss a" pattern. A
						// ParseException goes to the outer catch, and the record gets no upload
						// and no progress update.
						Date dtXMLModfiedTime = formatter.parse(ModifiedTime);
						Date dtXMLServerModTime = formatter.parse(XMLServerModTime);
						if (dtXMLServerModTime.compareTo(dtXMLModfiedTime) < 0)
						{
							blnUpload = true;
							blnFresh = false;
						}
						else
						{
							blnUpload = false;
						}
					}
				}
				else{//if record not exist then fresh
					blnUpload = true;
					blnFresh = true;
				}

				// Both branches use the file's current XML_FILE_ID and pass the last-record flag,
				// so the batches run when this is the file's final record.
				if (blnUpload) {

					if (blnFresh) {		
						mSynchFileDetails.get(0).setsRespID("Synchronizing record of "+mSynchRecordDetails.get(mCurrentRecIndex).getRespId());
						if(!InsertData(element, respId, XML_FILE_ID, blnLastRecord)){
							ClsDeclaration.FreshCount++;}
					} 
					else {

						mSynchFileDetails.get(0).setsRespID("Updating record of "+mSynchRecordDetails.get(mCurrentRecIndex).getRespId());
						if (!UpdateData(element, respId, XML_FILE_ID, blnLastRecord)) {
							ClsDeclaration.ModifyCount++;
						}
					}
					// At the file's last record, the IDs that survived the batches are logged and
					// the list is cleared for the next file.
					if (!mRespId.equals("") & blnLastRecord) {
						uploadedRecordDetails(mRespId);
						mRespId = "";
					}
				}		
				else if (blnLastRecord) {
					// A skipped last record still has to send the rows that earlier records of
					// this file left in the batches. A failure clears mRespId so that none of
					// those IDs are logged.
					if (executePendingBatches())
						mRespId = "";
					if (!mRespId.equals("")) {
						uploadedRecordDetails(mRespId);
						mRespId = "";
					}
				}
				// Entry 0 is the file being uploaded, so the progress shows this record's position
				// out of the file's queued total.
				mSynchFileDetails.get(0).setMaxProgress(mSynchRecordDetails.get(mCurrentRecIndex).getRecLen());
				mSynchFileDetails.get(0).setProgress(mSynchRecordDetails.get(mCurrentRecIndex).getRecNumber());
				mSynchFileDetails.get(0).setFileStatus("Record "+mSynchRecordDetails.get(mCurrentRecIndex).getRecNumber()+" / "+ mSynchRecordDetails.get(mCurrentRecIndex).getRecLen());
				synAdp.notifyDataSetChanged();
				// Finishing a file plays a sound whose player releases itself on completion. It
				// raises ipgb, drops the file from the list, and appends a "project_file" element
				// holding its modify time to the synced-files document.
				if(mSynchRecordDetails.get(mCurrentRecIndex).isLastRecord())
				{
					MediaPlayer mpFinalSong = MediaPlayer.create(getApplicationContext(), R.raw.uploadsound);
					mpFinalSong.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
					mpFinalSong.start();
					// ipgb counts finished files and feeds both the notification and the _Reglap
					// status text.
					ipgb++;
					Notify("Synching:", "File "+ipgb+" of "+ipgbmax+" Total:"+(ClsDeclaration.FreshCount+ClsDeclaration.ModifyCount));
					mSynchFileDetails.remove(0);
					synAdp.notifyDataSetChanged();


					//Add to List of files of synched list	
					try{
						// The whole document is written back after each file, so a later failure
						// does not lose the files already recorded.
						Element Ds1 = docSynchedFileDetails.getDocumentElement();
						Element fileElement = docSynchedFileDetails.createElement(ClsDeclaration.projectName+"_"+mxmlFileName);
						fileElement.setTextContent(XML_Modify_Time);
						Ds1.appendChild(fileElement);

						DOMSource source = new DOMSource(docSynchedFileDetails);
						Transformer transformer = TransformerFactory
								.newInstance().newTransformer();
						StreamResult result = new StreamResult(new File(
								ClsDeclaration.SynchedFilePath));
						transformer.transform(source, result);
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				// The list empties only after the last file's final record, so this block runs
				// once per service run, when the list is not emptied some other way.
				if(mSynchFileDetails.size()==0)
				{
					Notify("Data Synchronized successfully", "Fresh "+ ClsDeclaration.FreshCount +" Modified "+ ClsDeclaration.ModifyCount);
					try {
						bw.close();
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					Date uploadDate = Calendar.getInstance().getTime();
					SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");
					sdf.format(uploadDate);
					con = clssql.getConnObject(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);

					SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");
					String Now = sdf1.format(new Date());
					// Stamps the end of the sync on the device's _Reglap row, with the final fresh
					// and modified totals and the last file's name.
					Query = "update " + ClsDeclaration.projectName+"_Reglap" + 
							" set UplFileName = ? ,UplLogoutTime = '" +
							Now + "', Active = 'False' ,uplstatus = 'Sync Finished', UplFreshRec =" + ClsDeclaration.FreshCount + ",UplModifiedRec = "
							+ ClsDeclaration.ModifyCount + " where device_id = '" + Integer.parseInt(ClsDeclaration.gdeviceId)+"'";
					try {
						PreparedStatement stmt = prepareWithValues(con, Query, ClsDeclaration.projectName+"_"+ mxmlFileName + ".xml");
						stmt.executeUpdate();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
								
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try{
				// Runs even when the try above failed. SCount and UCount cover only this file,
				// since they are reset at its first record, and the row is matched by the same
				// path InsertDatafile stored.
				if(blnLastRecord)
				{
					String query = "update ["+ ClsDeclaration.SynchSQLTableName+"_datafile] set Total="+(ClsDeclaration.SCount+ ClsDeclaration.UCount)+", Successful="+ ClsDeclaration.SCount+
							", Unsuccessful="+ ClsDeclaration.UCount+", Upload_count="+(ClsDeclaration.SCount+ ClsDeclaration.UCount)+" where XML_Name=?";
					Connection  updateConn = clssql.getConnObject(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
					PreparedStatement updateStmt = prepareWithValues(updateConn, query, xmlFileName);
					updateStmt.executeUpdate();
				}

				// While files remain, the device row shows the finished-file count and the current
				// totals.
				if(mSynchFileDetails.size()!=0 & blnLastRecord)
				{
					String query = "update " + ClsDeclaration.projectName+"_Reglap"+ " set UplFileName = ?" +
							" ,uplStatus = 'Upload File " +ipgb+" of "+ipgbmax+"',UplFreshRec ="
							+ ClsDeclaration.FreshCount + ",UplModifiedRec = " + ClsDeclaration.ModifyCount + " where device_id = '"+ Integer.parseInt(ClsDeclaration.gdeviceId)+"'";
					try {
						if(con.isClosed())
						{
							con = clssql.getConnObject(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
						}
						PreparedStatement stmt = prepareWithValues(con, query, ClsDeclaration.projectName+"_"+mxmlFileName + ".xml");
						stmt.executeUpdate();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				// Stops only after the last file's final record. The `&` operator evaluates both
				// sides, but both are plain reads.
				if(mSynchFileDetails.size()==0 & blnLastRecord)
				{
					StopServiceAfterDone();
				}
			} catch (Exception ex2) {
				ex2.printStackTrace();
			}            
		}		
	}
	/**
	 * Runs every table's pending batch and reports true if any entry returns EXECUTE_FAILED or any
	 * execution throws. With no statements built it returns false, and an empty batch gives an
	 * empty result that counts as success.
	 */
	private boolean executePendingBatches() {
		boolean blnExecuteFailed = false;
		if (arrLstPreparedStmt == null)
			return false;
		for (int s = 0; s < arrLstPreparedStmt.size(); s++) {
			try {
				int[] batchCount = arrLstPreparedStmt.get(s).executeBatch();
				for (int i = 0; i < batchCount.length; i++) {
					if (batchCount[i] == Statement.EXECUTE_FAILED)
						blnExecuteFailed = true;
				}
			} catch (SQLException e) {
				blnExecuteFailed = true;
				e.printStackTrace();
			}
		}
		return blnExecuteFailed;
	}

	/**
	 * Binds each value as a string to placeholders 1, 2, 3 and so on, in argument order. The
	 * number of arguments must equal the number of placeholders in sql.
	 */
	private static PreparedStatement prepareWithValues(Connection conn, String sql, String... values) throws SQLException {
		PreparedStatement pstmt = conn.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			pstmt.setString(i + 1, values[i]);
		}
		return pstmt;
	}

	/**
	 * Stops this service through an explicit intent, which leads to onDestroy and sets the
	 * finished flag. Threads already running are not interrupted here.
	 */
	private void StopServiceAfterDone(){
		Log.e("onStopCalled", "onStopCalled");
		Intent myService = new Intent(getApplicationContext(), AutoSyncService.class);
		stopService(myService);

	}

	/**
	 * Posts every message under the same notification id, so each one replaces the previous one.
	 * Sound and vibration use the defaults, and the notification cancels itself when tapped.
	 */
	@SuppressWarnings("deprecation")
	private void Notify(String notificationTitle, String notificationMessage) {

		NotificationManager notificationManager =
		(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		@SuppressWarnings("deprecation")
		Notification notification = new NotificationCompat.Builder(getApplicationContext())
		.setSmallIcon(R.drawable.bicapi) 
		.setTicker(notificationTitle)
		.setWhen(0)
		.setAutoCancel(true)
		.setContentTitle(notificationTitle)
		
		
		.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMessage)).build();
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		String url = "https://downloads.example/Dashboards/Download/DownloadApk.aspx?bcpi";
		// Tapping the notification sends an ACTION_VIEW intent for the constant url. FLAG_ONE_SHOT
		// lets that pending intent be used only once.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_ONE_SHOT);
	
		notification.setLatestEventInfo(getApplicationContext(),
		    notificationTitle,
		    notificationMessage,
		    pendingIntent);
		// The fixed id 9999 is what makes each Notify call overwrite the notification shown
		// before.
		notificationManager.notify(9999, notification);
			

		} 
	
	

}
