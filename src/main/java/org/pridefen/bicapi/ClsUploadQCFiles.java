/*
 * Copies a local file or directory tree from the device to an FTP server on a background thread,
 * then reports the outcome in an alert dialog. Each file found inside a directory is checked
 * against a SQL table named projectName_tbName, and only files without a row are stored and then
 * recorded. The constructor starts the task, and onPreExecute builds the shared progress dialog.
 * doInBackground then runs clickOnUpload, which opens the database and FTP sessions and calls
 * uploadDirectory. That method recurses and stores each file through uploadSingleFile. Counters
 * and the static progress dialog in ClsDeclaration are shared across these steps, and the dialog
 * is updated through SplashNew.runOnUIThread.
 */
package org.pridefen.bicapi;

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

public class ClsUploadQCFiles extends AsyncTask<String, String, Boolean> {
	Context mContext;
	String mSrcPath;
	String mDestFile;
	String mTypeOfFile;
	String mTbName;
	ClsSQLConnection clsSql = new ClsSQLConnection();
	/**
	 * Number of files stored in this run; reset at the start of clickOnUpload and read by
	 * onPostExecute to pick its message.
	 */
	int countRecFile;
	/**
	 * Set only when clickOnUpload catches an exception; it separates a failed upload from an empty
	 * source when the result is false.
	 */
	boolean mUploadError;
	
	/**
	 * Calling execute here means constructing the object is enough to start the upload.
	 */
	public ClsUploadQCFiles(Context context) {
		mContext = context;
		execute("");
	}
	
	/**
	 * typeOfFiles only appears in user messages; tbName is appended to projectName to form the
	 * table name.
	 */
	public ClsUploadQCFiles(Context context,String srcPath,String destFile,String typeOfFiles,String tbName) {
		mContext = context;
		mSrcPath = srcPath;
		mDestFile = destFile;
		mTypeOfFile = typeOfFiles;
		mTbName = tbName;
		execute("");
	}
	
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if(ClsDeclaration.pgbDlgRecUpload.isShowing())
			ClsDeclaration.pgbDlgRecUpload.dismiss();

		// Four outcomes: a count of stored files, everything already recorded (true with zero
		// stored), a caught failure, or a missing or empty source.
		if (result)
			if (countRecFile > 0)
				createAlertDialog("Uploaded "+mTypeOfFile+" Files: " + countRecFile);
			else
				createAlertDialog(mTypeOfFile + " Files are Already Uploaded." );
		else if (mUploadError)
			createAlertDialog(mTypeOfFile + " Files could not be uploaded.");
		else
			createAlertDialog("No "+mTypeOfFile +"File found for uploading.");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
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

	private boolean clickOnUpload() {
		countRecFile = 0;

		boolean isPresent = false;
		FTPClient client = new FTPClient();

		try {

			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);

			clsSql.connection(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname,
					ClsSQLConnection.Pwd);
			File sourceFile = null;
			// A refused login is turned into an IOException so it sets mUploadError like a
			// connection failure.
			client.connect(InetAddress.getByName(ClsDeclaration.FTPVOPath));
			if (!client.login(ClsDeclaration.FTPVOUName, ClsDeclaration.FTPVOPwd))
				throw new IOException("FTP login failed");

			sourceFile = new File(mSrcPath);
			if (sourceFile.exists()) {
				SplashNew.runOnUIThread(new Runnable() {
					@Override
					public void run() {
						ClsDeclaration.pgbDlgRecUpload.setMessage("Uploading Files");
						ClsDeclaration.pgbDlgRecUpload.setProgress(0);
						ClsDeclaration.pgbDlgRecUpload.setMax(0);
						ClsDeclaration.pgbDlgRecUpload.show();
					}
				});
				// FTP makeDirectory creates one level per call, so the remote path is built step
				// by step. For example, project P, destFile Audio and centre C give
				// MediaFiles/P/Audio/C. Return values are ignored, so folders that already exist
				// do not stop the run.
				if (sourceFile.isDirectory()) {
					String audioFileFd = "MediaFiles" + File.separator
							+ ClsDeclaration.projectName + File.separator
							+ mDestFile;
					client.makeDirectory(audioFileFd);

					String centerFd = audioFileFd + File.separator
							+ ClsDeclaration.gcentreName;
					client.makeDirectory(centerFd);

					String weekFd = centerFd;
					client.makeDirectory(weekFd);

					String destFilePath = weekFd;
					String sourceFilePath = sourceFile.toString();
					isPresent = uploadDirectory(client, destFilePath,sourceFilePath, "");
				} else {
					// A single file goes to /projectName/destFile without folder creation or any
					// table lookup.
					isPresent = uploadDirectory(client, "/" + ClsDeclaration.projectName + "/" + mDestFile,
							sourceFile.toString(), "");
				}

			}

			// This is reached only on success; after an exception, the finally block still
			// disconnects.
			client.logout();
			client.disconnect();

		} catch (SocketException e) {
			mUploadError = true;
			e.printStackTrace();
		} catch (UnknownHostException e) {
			mUploadError = true;
			e.printStackTrace();
		} catch (IOException e) {
			mUploadError = true;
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
		return isPresent;
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String sqlEscape(String value) {
		// For example, O'Neil becomes O''Neil.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * remoteDirPath stays the same through every recursive call, while remoteParentDir builds up
	 * the path relative to it. The method returns true when the directory has entries or the
	 * single file was stored; recursive results are discarded.
	 */
	public boolean uploadDirectory(FTPClient ftpClient, String remoteDirPath,
			String localParentDir, String remoteParentDir) throws IOException {
		// Here hh is the 12-hour clock, and aa appends the AM/PM marker.
		String timePattern = "dd-MMM-yyyy hh:mm:ssaa ";
		SimpleDateFormat SDF = new SimpleDateFormat(timePattern);
		String datePattern = "dd-MMM-yyyy";
		SimpleDateFormat SDF1 = new SimpleDateFormat(datePattern);
		final boolean isFilePresent;

		Log.e("LISTING directory: ", localParentDir);
		File localDir = new File(localParentDir);
		if (localDir.isDirectory()) {
			File[] subFiles = localDir.listFiles();
			if (subFiles != null && subFiles.length > 0) {
				isFilePresent = true;
				for (final File mitem : subFiles) {
					// With base B, a top-level file a.wav maps to B/a.wav, and inside R1 it maps
					// to B/R1/a.wav.
					String remoteFilePath = remoteDirPath + File.separator
							+ remoteParentDir + "/" + mitem.getName();
					if (remoteParentDir.equals("")) {
						remoteFilePath = remoteDirPath + "/" + mitem.getName();
					}
					if (mitem.isFile()) {
						// upload the file
						String FileName = mitem.getName();
						// The tag is the text between the last underscore and the last dot. For
						// example, R1_2_intro.wav gives underscoreIdx 4 and dotIdx 10, so the tag
						// is intro. Without an underscore, the index is -1 and the tag is the
						// whole name before the dot.
						int underscoreIdx = FileName.lastIndexOf("_");
						int dotIdx = FileName.lastIndexOf(".");
						String tag = dotIdx > underscoreIdx
								? FileName.substring(underscoreIdx + 1, dotIdx)
								: FileName.substring(underscoreIdx + 1);
						// Path and fileName together form the lookup key; at top level, dbpath
						// ends with a slash.
						String dbpath = remoteDirPath + "/" +remoteParentDir;
						String localFilePath = mitem.getAbsolutePath();

						// The last segment of the relative folder is stored as RespId; for
						// top-level files, it is empty.
						File Parentpath = new File(remoteParentDir);

						boolean isPresInDb = true;
						boolean newRec = false;
						try {
							// Any existing row makes the file be skipped entirely. An SQLException
							// is caught per file, so the loop continues. An insert that fails
							// after a successful store leaves the file counted but unrecorded.
							ResultSet chkupRec = clsSql
									.executeQuery("select UploadDateTime from "+ ClsDeclaration.projectName+"_"+mTbName+" where Path = '"+ sqlEscape(dbpath)+"' and fileName = '"+ sqlEscape(FileName) + "'");
							if (!chkupRec.next()) {
								isPresInDb = false;
								newRec = true;
							}

							if (!isPresInDb) {
								boolean uploaded = uploadSingleFile(ftpClient,localFilePath, remoteFilePath);
								if (uploaded) {
									countRecFile++;
									Log.e("UPLOADED a file to: ",remoteFilePath);
									Date cal = Calendar.getInstance().getTime();
									String nowDateTime = SDF.format(cal);
									String nowDate = SDF1.format(cal);

									if (newRec)
										clsSql.executeNonQuery("insert into "+ ClsDeclaration.projectName+"_"+mTbName+" (RespId, CenterName, WeekNumber, UploadDevice, UploadDateTime, UploadDate, Tag, FileName, Path) values ('"
														+ sqlEscape(Parentpath.getName())+ "' ,'"+ sqlEscape(String.valueOf(ClsDeclaration.gcentreName))+ "' ,'"+ sqlEscape(String.valueOf(ClsDeclaration.DATAWEEK))+ "' ,'"+ sqlEscape(String.valueOf(ClsDeclaration.gdeviceId))+ "' ,'"
														+ nowDateTime+ "' ,'"+ nowDate+ "','"+ sqlEscape(tag)+ "' ,'"+ sqlEscape(FileName)+ "' ,'"+ sqlEscape(dbpath)+ "')");
									else
										clsSql.executeNonQuery("update "+ClsDeclaration.projectName+ "_"+mTbName+" set UploadDateTime = '"+ nowDateTime+ "' where path = '"
														+ sqlEscape(dbpath)+ "' and fileName = '"+ sqlEscape(FileName)+ "'");
								} else {
									Log.e("COULD NOT upload the file: ",localFilePath);
								}
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						// create directory on the server
						boolean created = ftpClient.makeDirectory(remoteFilePath);
						final File[] listOfFiles = mitem.listFiles();

						SplashNew.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								// The progress maximum grows by each subdirectory's entry count,
								// except that a reading of 100 is replaced rather than added to.
								int max = ClsDeclaration.pgbDlgRecUpload.getMax();
								if (max == 100)
									ClsDeclaration.pgbDlgRecUpload.setMax(listOfFiles.length);
								else if (max != 100)
									ClsDeclaration.pgbDlgRecUpload.setMax(listOfFiles.length
											+ max);

								int progress = ClsDeclaration.pgbDlgRecUpload.getProgress();
								ClsDeclaration.pgbDlgRecUpload.setProgress(progress);
							}
						});

						if (created) {
							Log.e("CREATED the directory: ", remoteFilePath);
						} else {
							Log.e("COULD NOT create the directory: ",remoteFilePath);
						}

						// For example, a parent of "" plus child R1 gives R1, and a parent of R1
						// plus child S gives R1/S.
						String parent = remoteParentDir + File.separator+ mitem.getName();

						if (remoteParentDir.equals("")) {
							parent = mitem.getName();
						}

						// Reassigning the parameter does not affect the loop, which iterates the
						// subFiles array it already holds.
						localParentDir = mitem.getAbsolutePath();
						uploadDirectory(ftpClient, remoteDirPath, localParentDir,parent);
					}

					// Progress advances once per entry, whether the entry is a file or a
					// directory.
					SplashNew.runOnUIThread(new Runnable() {
						@Override
						public void run() {
							int progress = ClsDeclaration.pgbDlgRecUpload.getProgress();
							ClsDeclaration.pgbDlgRecUpload.setProgress(progress + 1);
						}
					});
				}
			} else {
				isFilePresent = false;
			}
		} else if (localDir.isFile()) {
			String fileNm = localDir.getName();
			String remotePath = remoteDirPath + "/" + fileNm;
			String localPath = localDir.toString();
			// A failed store throws, and clickOnUpload records that as an upload error.
			if (uploadSingleFile(ftpClient, localPath, remotePath))
				countRecFile++;
			else
				throw new IOException("Could not upload " + localPath);
			isFilePresent = true;
		} else {
			isFilePresent = false;
		}
		return isFilePresent;
	}

	/**
	 * If the stream cannot be opened, the IOException propagates before the try block. Binary and
	 * passive modes are set before every store, the stream is closed in finally, and storeFile's
	 * result is returned.
	 */
	public boolean uploadSingleFile(FTPClient ftpClient,String localFilePath, String remoteFilePath) throws IOException {
		final File localFile = new File(localFilePath);
		boolean isUploadFile = false;

		InputStream inputStream = new FileInputStream(localFile);

		try {
			SplashNew.runOnUIThread(new Runnable() {
				@Override
				public void run() {
					ClsDeclaration.pgbDlgRecUpload.setMessage("Uploading file "+ localFile.getName());
				}
			});

			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			ftpClient.enterLocalPassiveMode();
			isUploadFile = ftpClient.storeFile(remoteFilePath, inputStream);
		} finally {
			if (isUploadFile) {
				Log.e(localFile.toString(), "Uploded");
			} else {
				Log.e(localFile.toString(), "Not Uploded");
			}

			inputStream.close();
		}

		return isUploadFile;
	}

	private void createAlertDialog(String msg)
	{
		AlertDialog.Builder aBuilder = new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_DARK);
		aBuilder.setTitle("Upload Status");  
		aBuilder.setMessage(msg);
		// Pressing OK dismisses the dialog and constructs a ClsUploadScreenShot with the same
		// context.
		aBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
				new ClsUploadScreenShot(mContext);
			}
		});
		AlertDialog alertDialog = aBuilder.create();
		alertDialog.show();
	}
	
}
