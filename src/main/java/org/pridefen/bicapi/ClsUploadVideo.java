/*
 * Runs as a self-starting background task that copies a local centre folder to an FTP server and
 * records each copied file in a SQL table, so files already in the table are skipped on later
 * runs. onPreExecute builds a progress dialog kept in ClsDeclaration. The background thread opens
 * the SQL connection and the FTP session, creates remote folders, and walks the local tree through
 * uploadDirectory. uploadDirectory checks the table for each file, sends it with uploadSingleFile
 * and then inserts a row. Dialog updates are posted to the UI thread through
 * SplashNew.runOnUIThread, and onPostExecute chooses one of four messages from the returned flag,
 * isUploadError and countRecFile.
 */
package org.pridefen.bicapi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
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

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class ClsUploadVideo extends AsyncTask<String, String, Boolean> {

	Context mContext;
	/**
	 * Shared by clickOnUpload, which opens the connection, and uploadDirectory, which queries and
	 * writes through it.
	 */
	ClsSQLConnection clsSql = new ClsSQLConnection();
	int countRecFile;
	boolean isUploadError;

	public ClsUploadVideo(Context context) {

		mContext = context;
		// The task starts itself here, so the object must be created on the UI thread, as
		// AsyncTask.execute requires, and it can run only once.
		execute("");

	}

	@Override
	protected void onPostExecute(Boolean httpStatus) {
		super.onPostExecute(httpStatus);
		// The dialog is shown only when the local folder exists, so it may never have been shown.
		if(ClsDeclaration.pgbDlgRecUpload.isShowing())
		{
			ClsDeclaration.pgbDlgRecUpload.dismiss();
		}
		// False also comes from exceptions caught in clickOnUpload, which set isUploadError.
		if(httpStatus) {
			// With true returned and a count of zero, local files were found but every one already
			// had a row in the table.
			if(countRecFile > 0){
				createAlertDialog("Uploaded Photo Image Files: "+ countRecFile);	
			}else {
				createAlertDialog("Photo Image Files are Already Uploaded.");
			}
		}
		else if(isUploadError) {
			createAlertDialog("Video Files could not be uploaded.");
		}
		else{
			createAlertDialog("No Photo Image File found for uploading.");	
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Created here but not shown. The background thread shows it once it knows there is
		// something to walk.
		ClsDeclaration.pgbDlgRecUpload = new ProgressDialog(mContext);
		ClsDeclaration.pgbDlgRecUpload.setTitle("Uploading ....");
		ClsDeclaration.pgbDlgRecUpload.setMessage("");
		ClsDeclaration.pgbDlgRecUpload.setCancelable(false);
		ClsDeclaration.pgbDlgRecUpload.setCanceledOnTouchOutside(false);
		ClsDeclaration.pgbDlgRecUpload.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

	}

	@Override
	protected Boolean doInBackground(String... params) {

		return clickOnUpload();

	}

	private boolean clickOnUpload()
	{
		countRecFile = 0;
		FTPClient client = null;
		boolean isPresent = false;
		try 
		{
			// Relaxes StrictMode for the current thread so the SQL and FTP calls below are not
			// flagged.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			clsSql.connection(ClsSQLConnection.serverName,
					ClsSQLConnection.dbName, ClsSQLConnection.Uname,
					ClsSQLConnection.Pwd);
			client = new FTPClient();
			client.connect(InetAddress.getByName(ClsDeclaration.FTPVOPath));
			// A rejected login becomes an IOException, so it takes the same error path and sets
			// isUploadError.
			if (!client.login(ClsDeclaration.FTPVOUName, ClsDeclaration.FTPVOPwd)) {
				throw new IOException("FTP login failed");
			}

			// If this folder is missing, nothing is uploaded and false is returned with no error
			// flag, which gives the "no file found" message.
			String path =ClsDeclaration.VideoDirectory + ClsDeclaration.gcentreName;
			File file = new File(path);

			if (file.exists()) 
			{
				SplashNew.runOnUIThread(new Runnable() {
					public void run() {
						ClsDeclaration.pgbDlgRecUpload.setMessage("Uploading Files");
						ClsDeclaration.pgbDlgRecUpload.setProgress(0);
						ClsDeclaration.pgbDlgRecUpload.show();
						// Max starts at zero and grows as uploadDirectory enters subdirectories.
						ClsDeclaration.pgbDlgRecUpload.setMax(0);
					}
				});
				
				if (file.isDirectory()) 
				{
					String audioFileFd = "MediaFiles" + File.separator +ClsDeclaration.projectName + File.separator + "VideoFiles";
					// The makeDirectory results here are not checked, so a folder that already
					// exists does not stop the upload.
					client.makeDirectory(audioFileFd);

					String	centerFd = audioFileFd + File.separator +ClsDeclaration.gcentreName;
					client.makeDirectory(centerFd);

					String	weekFd = centerFd;
					client.makeDirectory(weekFd);

					String	destFilePath = weekFd;
					String sourceFilePath  = file.toString();
					// An empty remoteParentDir marks the top level of the walk.
					isPresent = uploadDirectory(client, destFilePath, sourceFilePath, "");
				}
				else
				{
					isPresent = uploadDirectory(client, "/" + ClsDeclaration.projectName+"/VideoFiles", file.toString(), "");
				}
			} 
			// Logout runs only on the success path, and the finally block disconnects on every
			// path.
			client.logout();
			client.disconnect();
		} 
		catch (SocketException e) 
		{
			isUploadError = true;
			e.printStackTrace();
		} 
		catch (UnknownHostException e)
		{
			isUploadError = true;
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			isUploadError = true;
			e.printStackTrace();
		}
		finally
		{
			if (client != null && client.isConnected()) {
				try {
					client.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// True means local content was found, not that each upload succeeded.
		return isPresent;
	}

	// Doubles single quotes so values can be embedded in SQL string literals
	private static String escapeSql(String value) {
		return value.replace("'", "''");
	}

	
	/**
	 * Recursively uploads a local directory. remoteDirPath stays fixed while remoteParentDir
	 * builds up the relative subpath. Example with remoteDirPath "R": a top-level file y goes to
	 * "R/y" with dbpath "R/", and file x in subfolder a goes to "R/a/x" with dbpath "R/a". It
	 * returns true for a non-empty directory or a single file. An FTP IOException aborts the whole
	 * walk.
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean uploadDirectory(FTPClient ftpClient,
			String remoteDirPath, String localParentDir, String remoteParentDir)
					throws IOException {
		
		// Both formats are applied to the same instant, once per uploaded file.
		String timePattern = "dd-MMM-yyyy hh:mm:ssaa ";
		SimpleDateFormat SDF = new SimpleDateFormat(timePattern);
		
		String datePattern = "dd-MMM-yyyy";
		SimpleDateFormat SDF1 = new SimpleDateFormat(datePattern);
		
		boolean isFilePresent = false; 
		Log.e("LISTING directory: ", localParentDir);
		File localDir = new File(localParentDir);

		if (localDir.isDirectory()) {
			File[] subFiles = localDir.listFiles();
			if (subFiles != null && subFiles.length > 0) {
				isFilePresent = true;
				for (File mitem : subFiles) {
					String remoteFilePath = remoteDirPath + File.separator
							+ remoteParentDir + "/" + mitem.getName();
					if (remoteParentDir.equals("")) {
						remoteFilePath = remoteDirPath + "/" + mitem.getName();
					}
					
					if (mitem.isFile()) {
						
						String FileName = mitem.getName(); 
						String dbpath = remoteDirPath +"/"+remoteParentDir;
						String localFilePath = mitem.getAbsolutePath();
						File Parentpath = new File(remoteParentDir);
						
						boolean isPresInDb = true;
						boolean newRec = false;
						try {
							// A row matching this Path and fileName means the file was uploaded
							// before, so it is skipped.
							ResultSet rsVoCaptHistory = clsSql.executeQuery("select UploadDateTime from "+ClsDeclaration.projectName+"_VideoCaptDetails "
																							+ "where Path = '"+escapeSql(dbpath)+"' and fileName = '"+escapeSql(FileName)+"'");
							
							if(rsVoCaptHistory.next()) {
								isPresInDb = true;
							}
							else {
								isPresInDb = false;
								newRec = true;
							}

							if (!isPresInDb) 
							{	
								// Only files without a row reach the FTP transfer.
								boolean uploadedFile = uploadSingleFile(ftpClient, localFilePath, remoteFilePath);
								if (uploadedFile) {
									countRecFile++;
									Log.e("UPLOADED a file to: ", remoteFilePath);
									Date cal = Calendar.getInstance().getTime();
									String	nowDateTime = SDF.format(cal); 
									String	nowDate = SDF1.format(cal);
									if(newRec) {
										// RespId is the last segment of remoteParentDir, for
										// example "a" for subfolder a, and it is empty at the top
										// level.
										clsSql.executeNonQuery("insert into "+ClsDeclaration.projectName+"_VideoCaptDetails "
								                  + "(RespId, CenterName, WeekNumber, UploadDevice, UploadDateTime, UploadDate, FileName, Path) "
						                          + "values ('"+escapeSql(Parentpath.getName())+"' ,'"+escapeSql(String.valueOf(ClsDeclaration.gcentreName))+"' ,'"+escapeSql(String.valueOf(ClsDeclaration.DATAWEEK))+"' ,'"+escapeSql(String.valueOf(ClsDeclaration.gdeviceId))+"' ,'"+nowDateTime+"' "
						                                   + ",'"+nowDate+"','"+escapeSql(FileName)+"' ,'"+escapeSql(dbpath)+"')");
									}
									else {
										clsSql.executeNonQuery("update "+ClsDeclaration.projectName+"_VideoCaptDetails set UploadDateTime = '"+nowDateTime+"'"
								                  + " where path = '"+escapeSql(dbpath)+"' and fileName = '"+escapeSql(FileName)+"'");
									}
								} else {
									Log.e("COULD NOT upload the file: ",
											localFilePath);
								}
							}
						} catch (SQLException e1) {
							// A SQL failure skips only this file, and the loop goes on with the
							// next entry.
							e1.printStackTrace();
						} 
					} else {
						// The remote folder is made before recursing into it. A failure is only
						// logged.
						boolean created = ftpClient.makeDirectory(remoteFilePath);
						
						final File[] listOfFiles = mitem.listFiles();
					
						 SplashNew.runOnUIThread(new Runnable() {
					         
							public void run() {
								 int max = ClsDeclaration.pgbDlgRecUpload.getMax();
									// Adds this subdirectory's entry count to whatever max the
									// dialog has when the runnable runs.
									ClsDeclaration.pgbDlgRecUpload.setMax(listOfFiles.length+max);


									int progress = ClsDeclaration.pgbDlgRecUpload.getProgress();
									ClsDeclaration.pgbDlgRecUpload.setProgress(progress);
					         }
					     }); 
												
						if (created) {
							Log.e("CREATED the directory: ", remoteFilePath);
						} else {
							Log.e("COULD NOT create the directory: ",
									remoteFilePath);
						}

						String parent = remoteParentDir + File.separator
								+ mitem.getName();
						if (remoteParentDir.equals("")) {
							parent = mitem.getName();
						}

						uploadDirectory(ftpClient, remoteDirPath,mitem.getAbsolutePath(), parent);

					}
					
					SplashNew.runOnUIThread(new Runnable() {
				         
						public void run() {
				        	int progress = ClsDeclaration.pgbDlgRecUpload.getProgress();
							// Advances by one for each entry once it has been handled, whether it
							// is a file or a directory.
							ClsDeclaration.pgbDlgRecUpload.setProgress(progress+1);
				         }
				     }); 
				}

			}
			else {
				isFilePresent = false;
			}
			
		}
		else if(localDir.isFile()) {
			
			final String fileNm = localDir.getName();
			String remotePath = remoteDirPath + "/" + fileNm;
			
			// This branch neither checks the table nor uses the upload result, and it always
			// reports true.
			uploadSingleFile(ftpClient, localDir.toString(), remotePath);
			isFilePresent = true;
		}
		return isFilePresent;
	}
	

	/**
	 * Returns the result of storeFile. Each ".abc" in the remote path is replaced with ".jpg"
	 * before sending.
	 */
	public boolean uploadSingleFile(FTPClient ftpClient,
			String localFilePath, String remoteFilePath) throws IOException {
		final File localFile = new File(localFilePath);
		boolean isUploadFile = false; 
		if(remoteFilePath.contains(".abc"))
		{
			remoteFilePath = remoteFilePath.replace(".abc", ".jpg");
		}
		
		// Opened before the try, so a missing local file throws straight to the caller.
		InputStream inputStream = new FileInputStream(localFile);

		try {
			SplashNew.runOnUIThread(new Runnable() {
				public void run() {
						ClsDeclaration.pgbDlgRecUpload.setMessage("Uploading file "+localFile.getName());
				}
			});
			
			// Binary type and passive mode are set before each transfer, so file bytes are sent
			// unaltered.
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			ftpClient.enterLocalPassiveMode();
			isUploadFile = ftpClient.storeFile(remoteFilePath, inputStream);


		} finally {
			// Closes the stream even when storeFile throws.
			inputStream.close();
		}

		return isUploadFile;

	}
	
	
	private void createAlertDialog(String msg) {

		AlertDialog.Builder aBuilder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_DARK);
		aBuilder.setTitle("Upload Status");
		aBuilder.setMessage(msg);
		aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});

		AlertDialog alertDialog = aBuilder.create();
		alertDialog.show();
	}

}
