/*
 * Uploads a centre's recorded media files from the device to an FTP server and records each upload
 * in a SQL Server table, as an Android AsyncTask that its own constructor starts. The worker
 * thread first builds a map from respondent key to Auto_Resp_Id out of the "_Master" table. It
 * then connects to SQL and FTP, creates the media table if it is absent, and walks the local
 * folder recordingPath/gcentreName recursively, storing each non-text file whose respondent has an
 * Auto_Resp_Id and whose path is not yet in the table. The shared progress dialog pgbDlgRecUpload
 * is created in onPreExecute and updated from the worker through runOnUIThread, and onPostExecute
 * picks one of five status messages from the result, countRecFile, isDataexists and isUploadError.
 */
package org.pridefen.bicapi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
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
import java.util.HashMap;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.w3c.dom.Document;

import static org.pridefen.bicapi.ClsDeclaration.DATAWEEK;
import static org.pridefen.bicapi.ClsDeclaration.FTPRecPath;
import static org.pridefen.bicapi.ClsDeclaration.FTPRecPwd;
import static org.pridefen.bicapi.ClsDeclaration.FTPRecUName;
import static org.pridefen.bicapi.ClsDeclaration.QCTagDtlsPath;
import static org.pridefen.bicapi.ClsDeclaration.SynchSQLTableName;
import static org.pridefen.bicapi.ClsDeclaration.gcentreName;
import static org.pridefen.bicapi.ClsDeclaration.gdeviceId;
import static org.pridefen.bicapi.ClsDeclaration.pgbDlgRecUpload;
import static org.pridefen.bicapi.ClsDeclaration.projectName;
import static org.pridefen.bicapi.ClsDeclaration.recordingPath;
import static org.pridefen.bicapi.SplashNew.runOnUIThread;

/**
 * doInBackground never reads the String parameter, and the Boolean result says whether uploadable
 * folder content was found, not whether any file was stored.
 */
public class ClsUploadFils extends AsyncTask<String, String, Boolean> {
	Context mContext;

	/**
	 * One connection object serves getRespondentDetails, createTable and every query in
	 * uploadDirectory, and clickOnUpload opens it again before its own use.
	 */
	ClsSQLConnection clsSql = new ClsSQLConnection();
	/**
	 * Appended to SynchSQLTableName to form the media table name used by createTable, the
	 * AudioPath lookup and the insert.
	 */
	String Media_Synch_SQLTableName = "_ImageAndAudioData";

	/**
	 * With projectName and gcentreName these form the remote folder
	 * MediaFiles/<projectName>/AudioFiles/<gcentreName> that clickOnUpload builds.
	 */
	String mDestinationBaseFolder = "MediaFiles";
	String mDestinationMediaFolder = "AudioFiles";

	/**
	 * Set when a media file's respondent has no Auto_Resp_Id above zero; with a true result and
	 * zero uploads it selects the "Please upload the data first." message.
	 */
	boolean isDataexists = false;

	/**
	 * Key is Respondent_ID_Respondent_Name_UniqueRespId and value is Auto_resp_id_Successful, e.g.
	 * key "R12_N1_U7" maps to "45_1".
	 */
	HashMap<String, String> hsAuto_Resp_ID;
	/**
	 * Reset to zero at the start of clickOnUpload and incremented only after storeFile reports
	 * success.
	 */
	int countRecFile;
	/**
	 * When the result is false, this flag separates "could not be uploaded" from "No Recording
	 * File found".
	 */
	boolean isUploadError;
	
	/**
	 * Parsed once and read for each uploaded file to fill the ActualData column.
	 */
	Document docQCTagsDtls=null;

	/**
	 * Loads the QC tag document, then starts the task. Constructing an instance begins the upload.
	 */
	public ClsUploadFils(Context context) {
		mContext = context;
		hsAuto_Resp_ID = new HashMap<>();
		ClsFunction clsFn=new ClsFunction();
		// Loaded before execute so that it is ready when the worker thread reads it.
		docQCTagsDtls=clsFn.getQCTagDetailsFromTextFile(QCTagDtlsPath);
		// AsyncTask.execute must run on the main thread, so the constructor must too, and each
		// instance can be executed only once.
		this.execute("");
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if (pgbDlgRecUpload.isShowing()) {
			pgbDlgRecUpload.dismiss();
		}
		// Example: a true result with countRecFile 3 shows "Uploaded Recording Files: 3"; a true
		// result with no uploads shows the data message if a file lacked an Auto_Resp_Id, and
		// "Already Uploaded" otherwise.
		if (result) {
			if(countRecFile>0) {
				createAlertDialog("Uploaded Recording Files: "+countRecFile);
			} else if(isDataexists) {
				createAlertDialog("Please upload the data first.");
			}
			else {
				createAlertDialog("Recording Files are Already Uploaded.");
			}

		} else if (isUploadError) {
			createAlertDialog("Recording Files could not be uploaded.");
		} else {
			createAlertDialog("No Recording File found for uploading.");
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Held in a static field so that the runnables and uploadSingleFile can update it.
		pgbDlgRecUpload = new ProgressDialog(mContext);
		pgbDlgRecUpload.setTitle("Uploading ....");
		pgbDlgRecUpload.setMessage("");
		pgbDlgRecUpload.setCancelable(false);
		pgbDlgRecUpload.setCanceledOnTouchOutside(false);
		pgbDlgRecUpload.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Fills the respondent lookup map before the files are looked up against it.
		getRespondentDetails();
		// Only a failed read of master rows sets the flag here; if the connection does not open,
		// the map stays empty and the upload goes on, with every file then counted as lacking
		// respondent data.
		if (isUploadError)
			return false;
		return clickOnUpload();
	}

	/**
	 * Runs on the worker thread. Connects to SQL and FTP, ensures the media table exists, and
	 * uploads the centre folder. The return value becomes onPostExecute's result. Socket, host and
	 * IO failures are printed, set isUploadError and leave the result false.
	 */
	private boolean clickOnUpload() {
		countRecFile = 0;
		boolean isPresent = false;
		FTPClient client = new FTPClient();
		try {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);

			clsSql.connection(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname,
					ClsSQLConnection.Pwd);
			// The table must exist before uploadDirectory queries AudioPath.
			createTable();
			client.connect(InetAddress.getByName(FTPRecPath));
			// login reports rejected credentials by returning false rather than throwing, so this
			// turns that case into an IOException for the shared handling below.
			if (!client.login(FTPRecUName, FTPRecPwd)) {
				throw new IOException("FTP login failed");
			}

			String path = recordingPath + "/" + gcentreName;
			File file = new File(path);

			if (file.exists()) {
				runOnUIThread(new Runnable() {
					@Override
					public void run() {
						pgbDlgRecUpload.setMessage("Uploading Files");
						pgbDlgRecUpload.setProgress(0);
						pgbDlgRecUpload.show();
						// Max starts at zero, and uploadDirectory adds each subfolder's entry
						// count to it.
						pgbDlgRecUpload.setMax(0);
					}
				});

				if (file.isDirectory()) {
					String projectFd = mDestinationBaseFolder + File.separator + projectName;
					// One makeDirectory call per level, with each result ignored, so a folder that
					// already exists does not stop the upload.
					client.makeDirectory(projectFd);
					String FTPDestinationFd = projectFd + File.separator + mDestinationMediaFolder;
					client.makeDirectory(FTPDestinationFd);
					String destFilePath = FTPDestinationFd + File.separator + gcentreName;
					String sourceFilePath = file.toString();
					client.makeDirectory(destFilePath);
					// An empty remoteParentDir marks the top level; recursion passes each
					// subfolder's path relative to the centre folder.
					isPresent = uploadDirectory(client, destFilePath, sourceFilePath, "");
				} else {
					// A plain file at the centre path goes to /<projectName>/AudioFiles, without
					// the MediaFiles prefix and without a database row.
					isPresent = uploadDirectory(client,
							"/" + projectName + "/" + mDestinationMediaFolder, file.toString(), "");
				}
			}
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
			// Runs for any exception, including runtime errors from file-name parsing, which still
			// propagate after the disconnect.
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

	/**
	 * Upload a whole directory (including its nested sub directories and files)
	 * to a FTP server.
	 *
	 * @param ftpClient
	 *            an instance of org.apache.commons.net.ftp.FTPClient class.
	 * @param remoteDirPath
	 *            Path of the destination directory on the server.
	 * @param localParentDir
	 *            Path of the local directory being uploaded.
	 * @param remoteParentDir
	 *            Path of the parent directory of the current directory on the
	 *            server (used by recursive calls).
	 * @throws IOException
	 *             if any network or IO error occurred.
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean uploadDirectory(FTPClient ftpClient, String remoteDirPath,
								   String localParentDir, String remoteParentDir) throws IOException {

		// hh with aa gives a 12-hour time with an AM/PM marker, and the trailing space stays in
		// the stored text.
		String timePattern = "dd-MMM-yyyy hh:mm:ssaa ";
		SimpleDateFormat SDF = new SimpleDateFormat(timePattern);
		String datePattern = "dd-MMM-yyyy";
		SimpleDateFormat SDF1 = new SimpleDateFormat(datePattern);
		boolean isFilePresent = false;

		File localDir = new File(localParentDir);
		if (localDir.isDirectory()) {
			File[] subFiles = localDir.listFiles();

			// An empty or unlistable folder returns false without any FTP call.
			if (subFiles != null && subFiles.length > 0) {
				String[] txtFile = localDir.list(XMLFilter);
				String UniqRespId = "";
				String RespNm = "";
				String status = "";
				String IntrvNm = "";
				String Langcode = "";
				// The first listed .txt name gives unique id, respondent name, interviewer name,
				// language code and status, split on underscores; fewer than five parts throws
				// ArrayIndexOutOfBoundsException.
				if (txtFile.length > 0) {
					String[] splitArr = txtFile[0].split("_");
					UniqRespId = splitArr[0];
					RespNm = splitArr[1];
					IntrvNm = splitArr[2];
					Langcode = splitArr[3];
					status = splitArr[4];
					status = status.substring(0, 1);
				}

				// Status "0" skips the whole folder and its subfolders, while a folder without a
				// .txt keeps an empty status and is processed, which lets the centre folder itself
				// pass.
				if (!status.equals("0")) {
					isFilePresent = true;
					for (File mitem : subFiles) {
						String remoteFilePath = remoteDirPath + File.separator + remoteParentDir + "/" + mitem.getName();
						// At the top level this avoids the doubled separator the general form
						// would produce.
						if (remoteParentDir.equals("")) {
							remoteFilePath = remoteDirPath + "/" + mitem.getName();
						}
						if (mitem.isFile()) {
							String FileName = mitem.getName();
							if (FileName.contains(".txt")) {
								// text files only carry the respondent details and are not uploaded
							} else {
								String dbpath = remoteDirPath + "/" + remoteParentDir;
								String localFilePath = mitem.getAbsolutePath();
								// The last segment of the relative path, i.e. the folder holding
								// the file; it is empty for a file at the top level.
								String respId = new File(remoteParentDir).getName();
								// Example: projectName "ABC" and respId "R12" give a start of
								// 3+16+3+5 = 27, and the tag runs from index 27 up to the last
								// underscore; a shorter name throws
								// StringIndexOutOfBoundsException.
								String tag = FileName.substring((ClsDeclaration.projectName.length() + 16) + respId.length() + 5, FileName.lastIndexOf("_"));
								int autorespId = 0;
								String mKey = respId + "_" + RespNm + "_" + UniqRespId;
								if (hsAuto_Resp_ID.containsKey(mKey)) {
									String mKeyVal = hsAuto_Resp_ID.get(mKey);
									// Only the Auto_Resp_Id before the first underscore is used,
									// and a missing key leaves 0.
									autorespId = Integer.parseInt(mKeyVal.split("_")[0]);
								}
								// An id of zero or an absent id means the respondent is not in
								// this device's and centre's master data, so the file is neither
								// stored nor recorded.
								if (autorespId < 1) {
									runOnUIThread(new Runnable() {
										@Override
										public void run() {
											isDataexists = true;
										}
									});
								} else {
									double length = Double.parseDouble(String.valueOf(mitem.length()));
									// Kilobytes to two decimals: 1000 bytes gives 0.9765625, times
									// 100 rounds to 98, stored as "0.98 KB".
									double FileLength = Math.round((length / 1024) * 100.00) / 100.00;

									boolean isPresInDb = true;
									boolean newRec = false;
									try {
										String Mediapath = dbpath + File.separator + FileName;

										// AudioPath is the de-duplication key, so a file whose
										// path is already in the table is never stored again.
										ResultSet rsRecDetail = clsSql.executeQuery("select AudioUploadDateTime"
												+ " from " + SynchSQLTableName + Media_Synch_SQLTableName
												+ " where AudioPath = '" + sqlText(Mediapath) + "'");

										if (!rsRecDetail.next()) {
											isPresInDb = false;
											newRec = true;
										}
										ClsFunction clsfn=new ClsFunction();
										String tagvalue=clsfn.readTagValueFromQCDetails(docQCTagsDtls, tag, respId);

										// The row is inserted only when storeFile returns true, so
										// a failed transfer leaves no row and is tried again on
										// the next run.
										if (!isPresInDb && uploadSingleFile(ftpClient, localFilePath, remoteFilePath)) {

											countRecFile = countRecFile + 1;

											Date cal = Calendar.getInstance().getTime();
											String nowDateTime = SDF.format(cal);
											String nowDate = SDF1.format(cal);

											if (newRec) {
												// Image, video and review columns are written empty,
												// and InterviewStatus gets the status character from
												// the .txt name.
												clsSql.executeNonQuery("insert into "
														+ SynchSQLTableName + Media_Synch_SQLTableName
														+ " (Auto_Resp_Id, "
														+ "Respondent_Id, CenterName, Respondent_Name, Interviewer_Name, "
														+ "UniqRespID, AudioFilesize, ImageFilesize, VideoFilesize, "
														+ "WeekNumber, Device_Id, AudioUploadDateTime, AudioUpload_Date, "
														+ "ImageUploadDateTime, ImageUpload_Date, VideoUploadDateTime, "
														+ "VideoUpload_Date, LatestUpdate_Date, Tag, AudioPath, "
														+ "ImagePath, VideoPath, ActualData, Language_Code, Reason, "
														+ "Feedback1, Feedback2, Approval1, Approval2, InterviewStatus ) "
														+ "values " + "('" + autorespId + "' ," + "'" +
														sqlText(respId) + "' ," + "'" +
														sqlText(gcentreName) + "' ," + "'" +
														sqlText(RespNm) + "' , " + "'" +
														sqlText(IntrvNm) + "' ," + "'" +
														sqlText(UniqRespId) + "' ," + "'" +
														FileLength + " KB' , " + "'" +
														"" + "' , " + "'" +
														"" + "' , " + "'" +
														sqlText(DATAWEEK) + "' , " + "'" +
														sqlText(gdeviceId) + "' ," + "'" +
														nowDateTime + "' ," + "'" +
														nowDate + "', " + "'" +
														"" + "' , " + "'" +
														"" + "', " + "'" +
														"" + "' , " + "'" +
														"" + "' , " + "'" +
														nowDate + "' , " + "'" +
														sqlText(tag) + "' ," + "'" +
														sqlText(Mediapath) + "' , " + "'" +
														"" + "' , " + "'" +
														"" + "' , " + "'" +
														sqlText(tagvalue) + "' , " + "'" +
														sqlText(Langcode) + "' , " + "'" +
														"" + "' ,  " + "'" +
														"" + "' ,  " + "'" +
														"" + "' ,  " + "'" +
														"" + "' ,  " + "'" +
														"" + "' , " + "'" +
														sqlText(status) + "')");
											} else {
												clsSql.executeNonQuery("update "
														+ SynchSQLTableName + Media_Synch_SQLTableName
														+ "  set AudioUploadDateTime = '" + nowDateTime + "' , "
														+ "AudioUpload_Date = '" + nowDate + "' , "
														+ "LatestUpdate_Date = '" + nowDate + "' where "
														+ "AudioPath = '" + sqlText(Mediapath) + "'");
											}
										}
									} catch (SQLException e) {
										// An SQL failure is printed and the loop continues with
										// the next entry.
										e.printStackTrace();
									}
								}
							}
						} else {
							// Mirrors the subfolder remotely, adds its entry count to the progress
							// maximum, then recurses with the extended relative path.
							ftpClient.makeDirectory(remoteFilePath);
							final File[] listOfFiles = mitem.listFiles();
							runOnUIThread(new Runnable() {
								@Override
								public void run() {
									int max = pgbDlgRecUpload.getMax();
									pgbDlgRecUpload.setMax(max + listOfFiles.length);

									int progress = pgbDlgRecUpload.getProgress();
									pgbDlgRecUpload.setProgress(progress);
								}
							});

							String parent = remoteParentDir + File.separator + mitem.getName();
							if (remoteParentDir.equals("")) {
								parent = mitem.getName();
							}
							// The recursive call's result is dropped, so the return value reflects
							// only this folder's own content and status.
							uploadDirectory(ftpClient, remoteDirPath, mitem.getAbsolutePath(), parent);
						}

						// Progress rises by one per entry, files and folders alike, including
						// skipped text files.
						runOnUIThread(new Runnable() {
							@Override
							public void run() {
								int progress = pgbDlgRecUpload.getProgress();
								pgbDlgRecUpload.setProgress(progress + 1);
							}
						});
					}
				} else {
					isFilePresent = false;
				}
			} else {
				isFilePresent = false;
			}
		} else if (localDir.isFile()) {
			String fileNm = localDir.getName();
			String remotePath = remoteDirPath + "/" + fileNm;
			// Stored with no database row, and counted as present whatever storeFile returns.
			uploadSingleFile(ftpClient, localDir.toString(), remotePath);
			isFilePresent = true;
		}
		return isFilePresent;
	}

	/**
	 * Upload a single file to the FTP server.
	 *
	 * @param ftpClient
	 *            an instance of org.apache.commons.net.ftp.FTPClient class.
	 * @param localFilePath
	 *            path of the file on local computer
	 * @param remoteFilePath
	 *            path of the destination file on the server
	 * @return true if the file was uploaded successfully, false otherwise
	 * @throws IOException
	 *             if any network or IO error occurred.
	 */
	public boolean uploadSingleFile(FTPClient ftpClient, String localFilePath, String remoteFilePath) throws IOException {
		File localFile = new File(localFilePath);
		// Opened before the try, so a missing file throws FileNotFoundException to the caller;
		// once the stream is open, the finally block always closes it.
		InputStream inputStream = new FileInputStream(localFile);

		try {

			runOnUIThread(new Runnable() {
				@Override
				public void run() {
					pgbDlgRecUpload.setMessage("Uploading file " + localFile.getName());
				}
			});
			// Binary mode sends the media bytes unchanged, and passive mode has the client open
			// the data connection; both are set before each transfer.
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			ftpClient.enterLocalPassiveMode();
			// False means the server refused the transfer, and the caller then treats the file as
			// not uploaded.
			return ftpClient.storeFile(remoteFilePath, inputStream);
		} finally {
			inputStream.close();
		}
	}

	private void createAlertDialog(String msg) {

		AlertDialog.Builder aBuilder = new AlertDialog.Builder(mContext,
				AlertDialog.THEME_HOLO_DARK);
		aBuilder.setTitle("Upload Status");
		aBuilder.setMessage(msg);
		aBuilder.setPositiveButton("OK",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// Whatever the outcome, confirming the message constructs a
						// ClsUploadScreenShot with the same context.
						new ClsUploadScreenShot(mContext);
					}
				});
		AlertDialog alertDialog = aBuilder.create();
		alertDialog.show();
	}

	private void createTable() {

		// SQL Server batch that checks dbo.sysobjects by name, so later runs leave the existing
		// table and its rows untouched.
		String Query = "if not exists (select * from dbo.sysobjects  where name = '"
				+ SynchSQLTableName + Media_Synch_SQLTableName + "') "
				+ "create table dbo.["
				+ SynchSQLTableName + Media_Synch_SQLTableName
				+ "] ( [SrNo] int primary key identity, "
				+ "Auto_Resp_Id int, Respondent_Id nvarchar (100), [CenterName] nvarchar(50), "
				+ "Respondent_Name nvarchar (100), Interviewer_Name nvarchar (100), "
				+ "UniqRespID nvarchar (100)," + "AudioFilesize nvarchar (100) ,ImageFilesize nvarchar (100) ,"
				+ "VideoFilesize nvarchar (100) , WeekNumber nvarchar (50), Device_Id nvarchar (50), "
				+ "AudioUploadDateTime nvarchar(50), AudioUpload_Date nvarchar(50), "
				+ "ImageUploadDateTime nvarchar(50), ImageUpload_Date nvarchar(50), "
				+ "VideoUploadDateTime nvarchar(50), VideoUpload_Date nvarchar(50), "
				+ "LatestUpdate_Date nvarchar(50), Tag nvarchar(50), AudioPath varchar(1000), "
				+ "ImagePath varchar(1000), VideoPath varchar(1000), ActualData varchar(1000), "
				+ "Language_Code nvarchar (100), Reason nvarchar(1000), Feedback1 nvarchar(1000), "
				+ "Feedback2 nvarchar(1000), Approval1 nvarchar(500), Approval2 nvarchar(500), "
				+ "UserLog1 nvarchar(500), UserLog2 nvarchar(500), InterviewStatus nvarchar (100))";

		clsSql.executeNonQuery(Query);
	}

	private boolean getRespondentDetails() {
		boolean blnConOpen = clsSql.connection(ClsSQLConnection.serverName, ClsSQLConnection.dbName
				, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);

		if (blnConOpen) {
			// Loads only master rows for this device and centre.
			String Query = "select Auto_resp_id,Respondent_ID,Respondent_Name,UniqueRespId,Successful "
					+ "from " + SynchSQLTableName + "_Master where Data_Device_ID='" + sqlText(gdeviceId) + "' "
					+ "and center='" + sqlText(gcentreName) + "'";

			ResultSet rs = clsSql.executeQuery(Query);

			try {
				while (rs.next()) {
					String mResId = rs.getString("Respondent_ID");
					String mRespName = rs.getString("Respondent_Name");
					String mUniqueRespId = rs.getString("UniqueRespId");
					String mSuccessful = rs.getString("Successful");
					int mAuto_Resp_id = rs.getInt("Auto_resp_id");
					String mKey = mResId + "_" + mRespName + "_" + mUniqueRespId;
					// If two rows share a key, the later row overwrites the earlier one.
					hsAuto_Resp_ID.put(mKey, mAuto_Resp_id + "_" + mSuccessful);
				}

			} catch (Exception e) {
				// doInBackground then returns false before any FTP work.
				isUploadError = true;
				e.printStackTrace();
			}
		}
		return blnConOpen;
	}

	private static String sqlText(Object value) {
		// Doubling single quotes keeps each value inside the SQL string literals built here, e.g.
		// "a'b" becomes "a''b"; a null value becomes the text "null".
		return String.valueOf(value).replace("'", "''");
	}

	final FilenameFilter XMLFilter = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			// Matches any name ending in "txt" in any letter case, with or without a dot, e.g.
			// "notes.TXT".
			return filename.toLowerCase().endsWith("txt");
		}
	};

}
