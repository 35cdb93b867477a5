/*
 * Uploads a device's pending sync files, plus the project's LatLng and Setting files, to an FTP
 * server in a background task and records each upload in an SQL Server tracking table.
 * Constructing the task starts it: onPreExecute shows a shared progress dialog, then
 * doInBackground runs clickOnUpload, which opens the database, creates the tracking table if
 * needed, logs in to FTP, builds the remote folder chain and hands off to uploadDirectory.
 * uploadDirectory compares each file's size with the size stored in the table and sends only new
 * or changed files through uploadSingleFile, then inserts or updates that file's row. The counters
 * countRecFile and failedRecFile and the flag isUploadError carry the outcome to onPostExecute,
 * which picks the final message.
 */
package org.pridefen.bicapi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StrictMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class ClsUploadRecords extends AsyncTask<String, Integer , Boolean> {
	/**
	 * Database connection opened in clickOnUpload and then used by createTable and by every
	 * tracking query in uploadDirectory.
	 */
	ClsSQLConnection clsSql = new ClsSQLConnection();
	Context mContext;
	/**
	 * Files sent in the current run; reset in clickOnUpload and used for the progress title, the
	 * percentage and the final message.
	 */
	int countRecFile;
	/**
	 * Files whose FTP store returned false; onPostExecute reads it only when no file was counted.
	 */
	int failedRecFile;
	/**
	 * Set by any socket, host or IO exception in clickOnUpload; on a false result it separates a
	 * failed run from one where the data path was missing.
	 */
	boolean isUploadError;
	/**
	 * Length of the send list (pending sync files plus two), used as the divisor for the progress
	 * percentage.
	 */
	int nooffiles = 0;
	String filename = "";
	List<SynchFileDetails> mSynchFileDetails;
	/**
	 * Suffix joined to ClsDeclaration.SynchSQLTableName to form the tracking table name used in
	 * every query.
	 */
	String Media_Synch_SQLTableName ="_SendRecordDetails";
	String mDestinationBaseFolder = "MediaFiles";
    /**
     * Accepts any name whose lowercase form ends in txt, with or without a dot.
     */
    final FilenameFilter XMLFilter = new FilenameFilter() {
        public boolean accept(File dir, String filename) {
            return filename.toLowerCase().endsWith("txt");
        }
    };

    /**
     * Calling execute here means that creating an instance starts the upload, so it must be
     * created on the UI thread, as AsyncTask requires.
     */
    public ClsUploadRecords(Context context, List<SynchFileDetails> SynchFileDetails) {
		mContext =context;
		mSynchFileDetails= SynchFileDetails;
		execute("");
	}
	
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Closes the dialog from onPreExecute before the result alert is shown.
		if(ClsDeclaration.pgbDlgRecUpload.isShowing()) {
			ClsDeclaration.pgbDlgRecUpload.dismiss();
		}
		// If true but nothing was counted or failed, every file already matched its recorded size.
		if(result){
			if(countRecFile>0){
				createAlertDialog("Uploaded Data Files: "+countRecFile);
			}
			else if(failedRecFile>0){
				createAlertDialog("Data Files could not be uploaded.");
			}
			else{
				createAlertDialog("Data Files are Already Uploaded.");
			}
		}else if(isUploadError){
			createAlertDialog("Data Files could not be uploaded.");
		}else{
			createAlertDialog("No Data File found for uploading.");
		}
	}

	protected void onPreExecute() {
		super.onPreExecute();
		// Kept in a static ClsDeclaration field so that onProgressUpdate and onPostExecute reach
		// the same dialog; it cannot be cancelled, so the user waits for the result.
		ClsDeclaration.pgbDlgRecUpload = new ProgressDialog(mContext);
		ClsDeclaration.pgbDlgRecUpload.setTitle("Uploading Files....");
		ClsDeclaration.pgbDlgRecUpload.setMessage("Connecting to server");
		ClsDeclaration.pgbDlgRecUpload.setCancelable(false);
		ClsDeclaration.pgbDlgRecUpload.setCanceledOnTouchOutside(false);
		ClsDeclaration.pgbDlgRecUpload.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		ClsDeclaration.pgbDlgRecUpload.setMax(0);
		ClsDeclaration.pgbDlgRecUpload.show();
	}

	protected void onProgressUpdate(Integer... progress)  {
		
		// Runs only after at least one file has been sent; progress[0] is a percentage, for
		// example 3 of 6 files gives 50.
		if(countRecFile>0){
			ClsDeclaration.pgbDlgRecUpload.setTitle("Uploading Files: "+ countRecFile+" of "+nooffiles);
			ClsDeclaration.pgbDlgRecUpload.setMessage(filename);
			ClsDeclaration.pgbDlgRecUpload.setProgress(progress[0]);
		}
	}

	protected Boolean doInBackground(String... params) {
		return clickOnUpload();
	}
	
	private boolean clickOnUpload() {
		countRecFile = 0;
		failedRecFile = 0;
		boolean isPresent = false;
		FTPClient client = new FTPClient();
		try {
			// Lets this worker thread do network and disk access without StrictMode penalties.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			// Must come before createTable, which runs its statement on this connection.
			clsSql.connection(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
			
			createTable();
			// A rejected login throws an IOException, so it counts as an upload error like a
			// connection failure.
			client.connect(InetAddress.getByName(ClsDeclaration.FTPVOPath));
			if (!client.login(ClsDeclaration.FTPVOUName, ClsDeclaration.FTPVOPwd))
				throw new IOException("FTP login failed");
			// Local data folder: external storage, then the project name, then Data, then the
			// centre name.
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+ClsDeclaration.projectName+"/Data/"+ClsDeclaration.gcentreName;
			File file = new File(path);
			
			if (file.exists()) {
				if(file.isDirectory()){
					// Build the remote folder chain: MediaFiles/<project>/SendDataFiles/<device>/<centre>
					String projectFd = mDestinationBaseFolder + File.separator + ClsDeclaration.projectName;
					// The return values of makeDirectory are not checked, so folders that already
					// exist do not stop the run.
					client.makeDirectory(projectFd);

					String FTPDestinationFd = projectFd+ File.separator +"SendDataFiles";
					client.makeDirectory(FTPDestinationFd);

					String devFd = FTPDestinationFd+ File.separator +ClsDeclaration.gdeviceId;
					client.makeDirectory(devFd);

					String centerFd = devFd+ File.separator +ClsDeclaration.gcentreName;
					client.makeDirectory(centerFd);
					
					String destFilePath = centerFd;
					String sourceFilePath = file.toString();
					isPresent = uploadDirectory(client, destFilePath, sourceFilePath, "");
				}else{
					// A path that exists but is not a folder is sent as one file into
					// /<project>/SendDataFiles through the isFile branch of uploadDirectory.
					isPresent = uploadDirectory(client, "/" + ClsDeclaration.projectName+ "/" + "SendDataFiles" , file.toString(), "");
				}
			}
			
			// Reached only on success; the finally block disconnects when an exception leaves the
			// client connected.
			client.logout();
			client.disconnect();
		} catch (SocketException e) {
			isUploadError = true;
			e.printStackTrace();
		} catch (UnknownHostException e) {
			isUploadError = true;
			e.printStackTrace();
		} catch (IOException e) {
			isUploadError = true;
			e.printStackTrace();
		} finally {
			if (client.isConnected()) {
				try {
					client.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// If any exception is thrown before uploadDirectory returns, this stays false.
		// onPostExecute then reports that the data files could not be uploaded.
		return isPresent;
	}
	
	/**
	 * In the folder branch, sends the fixed list from ClsDeclaration.arrsyncfiles plus two project
	 * files rather than the folder's own contents, so the folder only has to exist. Returns true
	 * once that list has been walked or a single file has been handled, however many uploads
	 * succeeded; an IOException from FTP or from opening a file propagates to clickOnUpload.
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean uploadDirectory(FTPClient ftpClient, String remoteDirPath,String localParentDir, String remoteParentDir) throws IOException {
		// The trailing space is part of the pattern and ends up in the stored UploadDateTime text.
		String timePattern = "dd-MMM-yyyy hh:mm:ssaa ";
		SimpleDateFormat SDF = new SimpleDateFormat(timePattern);
		
		String datePattern = "dd-MMM-yyyy";
		SimpleDateFormat SDF1 = new SimpleDateFormat(datePattern);
		
		File localDir = new File(localParentDir);
		boolean isFilePresent = false;
		if (localDir.isDirectory()) {
			// Files to send: the pending sync files plus the project's LatLng and Setting files
			File[] subFiles = new File[ClsDeclaration.arrsyncfiles.size()+2];
			for (int i = 0; i < ClsDeclaration.arrsyncfiles.size(); i++) {
				subFiles[i] = new File(ClsDeclaration.arrsyncfiles.get(i));
			}

			subFiles[ClsDeclaration.arrsyncfiles.size()]=new File(ClsDeclaration.projectDirectory+ClsDeclaration.projectName+"_LatLng.xml");
			subFiles[ClsDeclaration.arrsyncfiles.size()+1]=new File(ClsDeclaration.projectDirectory+ClsDeclaration.projectName+"_Setting.ini");
			if (subFiles != null && subFiles.length > 0) {
				nooffiles = subFiles.length;
				String[] txtFile = localDir.list(XMLFilter);
				if (txtFile.length > 0 && txtFile[0].split("_").length > 2) {
					String[] splitArr = txtFile[0].split("_");
					String s = splitArr[0];
					String s1 = splitArr[1];
					String status = splitArr[2];
					status.substring(0, 1);
				}
				
				isFilePresent = true;
				// Position in subFiles, matched against the same position in mSynchFileDetails to
				// find record counts.
				int index=-1;
				for (File mitem : subFiles) {
					index +=1;
					// With an empty remoteParentDir this becomes remoteDirPath/name, for example
					// centre folder/P_LatLng.xml.
					String remoteFilePath = remoteDirPath + File.separator+ remoteParentDir + "/" + mitem.getName();
					if (remoteParentDir.equals("")) {
						remoteFilePath = remoteDirPath + "/"+ mitem.getName();
					}

					if (mitem.isFile()) {
						String FileName = mitem.getName();
						
						// Names containing .txt are skipped entirely: no upload and no tracking
						// row.
						if (!FileName.contains(".txt")) {
							// Stored in the Path column; with an empty remoteParentDir it ends in
							// a slash, and lookups must use this same form.
							String dbpath = remoteDirPath + "/"+ remoteParentDir;
							String localFilePath = mitem.getAbsolutePath();
							new File(remoteParentDir);
							
							// Size in KB, rounded to two decimals
							double FileLength = Double.parseDouble(String.valueOf(mitem.length()));
							double Size = FileLength / 1024;
							// For example, 2000 bytes gives 1.953125 KB, which becomes 195.3125,
							// rounds to 195, and ends as 1.95.
							double FileSize =  Math.round(Size * 100.0) / 100.0;
							
							int SucessfulRecord =0,UnSucessfulRecord=0;
							// Counts are taken only when the entry at the same position names this
							// file as <project>_<name>.xml; otherwise both stay 0.
							if(index<mSynchFileDetails.size()){
								String mFilename=ClsDeclaration.projectName+"_"+mSynchFileDetails.get(index).getFileName()+".xml";
								if(mFilename.equals(FileName)){
									SucessfulRecord = mSynchFileDetails.get(index).getsSuccessCount();
									UnSucessfulRecord = mSynchFileDetails.get(index).getsUnsuccessCount();
								}
							}
							
							int allTotalRecords = SucessfulRecord + UnSucessfulRecord;
							String s;
							ResultSet rset;
							boolean isPresInDb = true;
							boolean newRec = false;
							try {
								String strqury = "select UploadDateTime,Filesize from "+ ClsDeclaration.SynchSQLTableName+ Media_Synch_SQLTableName+" where Path = '" + sqlQuote(dbpath) + "' and fileName = '" + sqlQuote(FileName) + "'";
								rset = clsSql.executeQuery(strqury);
								// Upload when the file is not recorded yet or its recorded size differs
								if (!rset.next()) {
									isPresInDb = false;
									newRec = true;
								} else {
									// The text must match the stored value exactly, such as 1.95
									// KB; any size change forces a re-upload followed by an
									// update.
									s = FileSize + " KB";
									if (!s.equals(rset.getString("Filesize"))) {
										isPresInDb = false;
										newRec = false;
									}
								}
								if (!isPresInDb) {
									// A failed store only increments failedRecFile and leaves the
									// table alone, so the file is tried again on the next run.
									if (uploadSingleFile(ftpClient,localFilePath, remoteFilePath)) {
										countRecFile++;
										// Percentage of the whole list; the second success out of
										// 5 files gives 40.
										publishProgress(countRecFile * 100 / nooffiles);
										Date cal = Calendar.getInstance().getTime();
										String nowDateTime = SDF.format(cal);
										String nowDate = SDF1.format(cal);
										
										// newRec is true only when no row was found, so a size
										// mismatch updates the existing row instead of adding a
										// second one.
										if(newRec){
				String query="insert into "+ClsDeclaration.SynchSQLTableName+Media_Synch_SQLTableName+" (CenterName, WeekNumber, UploadDevice, UploadDateTime, UploadDate,  FileName, Path, Filesize, Active, Successful, UnSuccessful, Total)"
											+" values ('"+sqlQuote(ClsDeclaration.gcentreName)+"' ,'"+sqlQuote(String.valueOf(ClsDeclaration.DATAWEEK))+"' ,'"+sqlQuote(ClsDeclaration.gdeviceId)+"' ,'"+nowDateTime+"' ,'"+nowDate+"','"+sqlQuote(FileName)+"' ,'"+sqlQuote(dbpath)+"' "
													+" ,'" +FileSize+" KB'"
													+" , '1', '"+SucessfulRecord+"', '"+UnSucessfulRecord+"', '"+allTotalRecords+"')";
											
								clsSql.executeNonQuery(query);
										
										}else{
											clsSql.executeNonQuery("update "+ClsDeclaration.SynchSQLTableName+Media_Synch_SQLTableName+" set UploadDateTime = '" + nowDateTime + "',Filesize = '" + FileSize+ " KB"
													+ "', Active = '1', Successful='"+SucessfulRecord+"', UnSuccessful='"+UnSucessfulRecord+"', Total='"+allTotalRecords+"'"
													+ " where path = '"+sqlQuote(dbpath)+"' and fileName = '"+sqlQuote(FileName)+"'");
										}
									} else {
										failedRecFile++;
									}
								}

							} catch (SQLException e) {
								// A database error skips this file's bookkeeping, but the loop
								// goes on with the next file.
								e.printStackTrace();
							}

						}
						
					} else if (mitem.isDirectory()) {

						ftpClient.makeDirectory(remoteFilePath);
						// The relative path grows one level per recursion, for example a and then
						// a/b, and is joined to remoteDirPath for remote names.
						String parent = remoteParentDir + File.separator+ mitem.getName();
						if (remoteParentDir.equals("")) {
							parent = mitem.getName();
						}
						uploadDirectory(ftpClient, remoteDirPath,mitem.getAbsolutePath(), parent);
					}

				}
			} else {
				return false;
			}
		} else if (localDir.isFile()) {
			String fileNm = localDir.getName();
			String remotePath = remoteDirPath + "/" + fileNm;
			// The store result is ignored here; isFilePresent becomes true either way.
			uploadSingleFile(ftpClient, localDir.toString(), remotePath);
			isFilePresent = true;
		}

		return isFilePresent;
	}
	
	/**
	 * Records the name for the progress dialog, sends in binary passive mode and returns
	 * storeFile's result; a missing local file throws from the stream constructor before anything
	 * is sent.
	 */
	public boolean uploadSingleFile(FTPClient ftpClient, String localFilePath, String remoteFilePath) throws IOException {
		File localFile = new File(localFilePath);
		InputStream inputStream = new FileInputStream(localFile);
		boolean isUploadFile;
		try {
			filename = localFile.getName();
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			ftpClient.enterLocalPassiveMode();
			isUploadFile = ftpClient.storeFile(remoteFilePath, inputStream);
		}
		finally {
			// Closes the local file even when the transfer throws.
			inputStream.close();
		}
		return isUploadFile;
	}
    /**
     * Every outcome ends by starting SplashNew when the user presses OK.
     */
    @SuppressWarnings("deprecation")
	private void createAlertDialog(String msg){
    	AlertDialog.Builder aBuilder = new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_DARK);
		aBuilder.setTitle("Upload Status");
		aBuilder.setMessage(msg);
		aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(mContext.getApplicationContext(), SplashNew.class);
				mContext.startActivity(intent);
			}
		});

		AlertDialog alertDialog = aBuilder.create();
		alertDialog.show();
    }
	 /**
	  * Creates the table only when sysobjects has no object with that name, so repeated runs leave
	  * an existing table and its rows untouched; Filesize is text holding values like 1.95 KB.
	  */
	 private void createTable(){
		 	String Query ="if not exists (select * from dbo.sysobjects  where name = '" +sqlQuote(ClsDeclaration.SynchSQLTableName+Media_Synch_SQLTableName)+"')"
					+ " create table dbo.["+ClsDeclaration.SynchSQLTableName+Media_Synch_SQLTableName+"]" 
					+ " ( [SrNo] int primary key identity,Filesize nvarchar (100),[CenterName] nvarchar(50) ,"
					+ " WeekNumber nvarchar (50), UploadDevice nvarchar (50), UploadDateTime nvarchar(50),UploadDate nvarchar(50),FileName nvarchar(1000),Path varchar(500),Successful int,UnSuccessful int,Total int,Active bit,"
					
					+"FreshRecordDash int,AllreadyPresentDash int,ModifiedRecordDash int,TotalSyncDash int)";
									
					clsSql.executeNonQuery(Query);
		 
	 }

	// Escapes single quotes for use inside an SQL string literal
	private static String sqlQuote(String value) {
		// Doubles each single quote so a value stays inside its literal, for example a'b becomes
		// a''b.
		return value == null ? null : value.replace("'", "''");
	}

}
