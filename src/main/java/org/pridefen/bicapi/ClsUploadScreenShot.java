/*
 * Uploads screenshot images for the current centre from device storage to an FTP server and
 * records each upload in a database media table, as an AsyncTask that starts itself from its
 * constructor. The background work first loads this device's respondents for the centre into a
 * lookup map. It then connects to FTP, sends the interviewer profile photo, and walks the
 * screenshot folder recursively, matching each image to a respondent through its file name and a
 * .txt file name in the parallel recording folder. A shared progress dialog held in ClsDeclaration
 * is created before the work, updated from the worker through SplashNew.runOnUIThread, and
 * dismissed afterwards, when an alert reports the count or why nothing was sent. The fields
 * countRecFile, isDataexists and isUploadError carry the outcome from the worker to onPostExecute.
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

public class ClsUploadScreenShot extends	AsyncTask<String, String, Boolean> {

	ClsSQLConnection clsSql = new ClsSQLConnection();
	/**
	 * Suffix appended to ClsDeclaration.SynchSQLTableName to name the media table used by every
	 * query here.
	 */
	String Media_Synch_SQLTableName = "_ImageAndAudioData";
	String mDestinationBaseFolder = "MediaFiles", mDestinationMediaFolder = "ScreenCaptFiles";
	Context mContext;
	boolean isDataexists = false;
	/**
	 * Screenshots are stored locally with the first extension; file names and remote paths swap it
	 * for the second before upload and recording.
	 */
	String fileExtension = ".abc", fileChgExtension = ".jpg";
	/**
	 * Maps respondentId_name_uniqueId to autoId_successful, filled by getRespondentDetails and
	 * read for each image in uploadDirectory.
	 */
	HashMap<String, String> hsAuto_Resp_ID;
	Document docQCTagsDtls = null;
	int countRecFile;
	/**
	 * Set by connection, FTP or result-reading failures so onPostExecute can tell a failure from
	 * an empty folder.
	 */
	boolean isUploadError = false;

	public ClsUploadScreenShot(Context context) {
		this.mContext = context;
		hsAuto_Resp_ID = new HashMap<String, String>();
		ClsFunction clsFn = new ClsFunction();
		docQCTagsDtls = clsFn
				.getQCTagDetailsFromTextFile(ClsDeclaration.QCTagDtlsPath);
		// Starts the task at once, so callers only construct it; the XMLFilter field initializer
		// has already run, since field initializers execute before the constructor body.
		execute("");
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (ClsDeclaration.pgbDlgRecUpload.isShowing())
			ClsDeclaration.pgbDlgRecUpload.dismiss();
		// Connection, I/O and database failures are reported separately from an empty folder.
		if (result) {
			if (countRecFile > 0)
				createAlertDialog("Uploaded ScreenShot Image Files: "
						+ countRecFile);
			else {
				// isDataexists means at least one image had no respondent row in the map, so its
				// data must be synced before its images can go.
				if (isDataexists)
					createAlertDialog("Please upload the data first.");
				else
					createAlertDialog("ScreenShot Image Files are Already Uploaded.");
			}
		} else if (isUploadError) {
			createAlertDialog("ScreenShot Image Files could not be uploaded.");
		} else {
			createAlertDialog("No ScreenShot Image File found for uploading.");
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Only created and configured here; clickOnUpload shows it once the screenshot path
		// exists, so a missing folder never shows the bar.
		ClsDeclaration.pgbDlgRecUpload = new ProgressDialog(mContext);
		ClsDeclaration.pgbDlgRecUpload.setTitle("Uploading ....");
		ClsDeclaration.pgbDlgRecUpload.setMessage("");
		ClsDeclaration.pgbDlgRecUpload.setCancelable(false);
		ClsDeclaration.pgbDlgRecUpload.setCanceledOnTouchOutside(false);
		ClsDeclaration.pgbDlgRecUpload
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Fills the respondent lookup map before the files are looked up against it.
		getRespondentDetails();
		// An error while reading respondent rows stops before any FTP work; a failed connection
		// sets no flag and the run continues.
		if (isUploadError)
			return false;
		return clickOnUpload();
	}

	private boolean clickOnUpload() {
		countRecFile = 0;
		boolean isPresent = false;
		FTPClient client = null;
		try {
			// Lifts StrictMode limits for the worker thread that makes the network and database
			// calls.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
			clsSql.connection(ClsSQLConnection.serverName,
					ClsSQLConnection.dbName, ClsSQLConnection.Uname,
					ClsSQLConnection.Pwd);
			// The media table must exist before uploadDirectory queries it.
			createTable();
			client = new FTPClient();
			client.connect(InetAddress.getByName(ClsDeclaration.FTPVOPath));
			// A rejected login becomes an IOException so it lands in the same catch as connection
			// failures and sets isUploadError.
			if (!client.login(ClsDeclaration.FTPVOUName, ClsDeclaration.FTPVOPwd))
				throw new IOException("FTP login failed");

			String path = ClsDeclaration.ScreenShotDirectory
					+ ClsDeclaration.gcentreName;
			// The recording folder mirrors the screenshot folder; uploadDirectory reads the
			// respondent's .txt name from the matching level of it.
			String recordpath = ClsDeclaration.recordingPath + "/"
					+ ClsDeclaration.gcentreName;

			File fileDp = new File(ClsDeclaration.projectDirectory,
					ClsDeclaration.gdeviceId + "_Profile.jpg");
			// The profile photo is a single file, so uploadDirectory takes its file branch, and
			// that result does not affect isPresent.
			if (fileDp.exists()) {
				String interviewProfile = mDestinationBaseFolder
						+ File.separator + ClsDeclaration.projectName
						+ File.separator + "InterviewerProfile";
				client.makeDirectory(interviewProfile);
				uploadDirectory(client, interviewProfile, fileDp.toString(), "",
						recordpath);

			}

			File file = new File(path);
			if (file.exists()) {
				// The bar starts with a maximum of 0; only subfolders found during the walk raise
				// it.
				SplashNew.runOnUIThread(new Runnable() {
					@Override
					public void run() {
						ClsDeclaration.pgbDlgRecUpload
								.setMessage("Uploading Files");
						ClsDeclaration.pgbDlgRecUpload.setProgress(0);
						ClsDeclaration.pgbDlgRecUpload.show();
						ClsDeclaration.pgbDlgRecUpload.setMax(0);
					}
				});

				if (file.isDirectory()) {
					// Builds MediaFiles/project/ScreenCaptFiles/centre one level at a time;
					// makeDirectory results are not checked, so a false result for an existing
					// folder does not stop the run.
					String projectFd = mDestinationBaseFolder + File.separator
							+ ClsDeclaration.projectName;
					client.makeDirectory(projectFd);

					String FTPDestinationFd = projectFd + File.separator
							+ mDestinationMediaFolder;
					client.makeDirectory(FTPDestinationFd);

					String centerFd = FTPDestinationFd + File.separator
							+ ClsDeclaration.gcentreName;
					client.makeDirectory(centerFd);

					String destFilePath = centerFd;
					String sourceFilePath = file.toString();

					isPresent = uploadDirectory(client, destFilePath,
							sourceFilePath, "", recordpath);
				} else {
					isPresent = uploadDirectory(client, "/"
							+ ClsDeclaration.projectName + "/"
							+ mDestinationMediaFolder, file.toString(), "",
							recordpath);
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
			// Closes the connection when an exception skipped the normal logout and disconnect.
			if (client != null && client.isConnected()) {
				try {
					client.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// True only when the screenshot path had entries to process; it does not mean any file was
		// sent.
		return isPresent;
	}

	/**
	 * Recursively uploads a local folder, or a single file, under remoteDirPath; remoteParentDir
	 * is the relative path built so far (empty at the top) and txtpath is the matching recording
	 * folder. Returns true when the folder had entries to process or the path was a file, not
	 * whether any upload succeeded.
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean uploadDirectory(FTPClient ftpClient, String remoteDirPath,
			String localParentDir, String remoteParentDir, String txtpath)
			throws IOException {

		String timePattern = "dd-MMM-yyyy hh:mm:ssaa ";
		SimpleDateFormat SDF = new SimpleDateFormat(timePattern);
		String datePattern = "dd-MMM-yyyy";
		SimpleDateFormat SDF1 = new SimpleDateFormat(datePattern);

		boolean isFilePresent = false;
		Log.e("LISTING directory: ", localParentDir);

		File localDir = new File(localParentDir);
		if (localDir.isDirectory()) {
			File file = new File(txtpath);
			// Only the first listed .txt name is used; it must hold at least five
			// underscore-separated parts: unique id, respondent name, interviewer name, language
			// code, and a part whose first character is the interview status.
			String[] txtFile = file.list(XMLFilter);
			String UniqRespId = "", RespNm = "", status = "", IntrvNm = "", Langcode = "";
			if (txtFile != null && txtFile.length > 0) {
				String[] splitArr = txtFile[0].split("_");
				UniqRespId = splitArr[0];
				RespNm = splitArr[1];
				IntrvNm = splitArr[2];
				Langcode = splitArr[3];
				status = splitArr[4];
				status = status.substring(0, 1);

			}
			// Status "0" skips the whole folder, subfolders included; with no .txt file the status
			// stays empty and the folder is processed.
			if (!status.equals("0")) {
				File[] subFiles = localDir.listFiles();
				if (subFiles != null && subFiles.length > 0) {
					isFilePresent = true;
					for (File mitem : subFiles) {
						// With remoteDirPath "A" and name "x.abc", an empty parent gives "A/x.abc"
						// and parent "s" gives "A", the separator, then "s/x.abc".
						String remoteFilePath = remoteDirPath + File.separator
								+ remoteParentDir + "/" + mitem.getName();
						if (remoteParentDir.equals("")) {
							remoteFilePath = remoteDirPath + "/"
									+ mitem.getName();
						}

						if (mitem.isFile()) {
							String FileName = mitem.getName();

							// Skipping with continue also bypasses the progress step at the end of
							// the loop.
							if (FileName.contains(".txt"))
								continue;

							if (FileName.contains(fileExtension)) {
							}

							FileName = FileName.replace(fileExtension,
									fileChgExtension);

							// respId starts 16 characters plus the project-name length into the
							// name and is ClsDeclaration.lenRespId long; the tag starts five
							// characters after it and runs to the last underscore. With a
							// 2-character project and lenRespId 4, respId is characters 18 to 21
							// and the tag starts at index 27.
							int startlen = 16
									+ ClsDeclaration.projectName.length();
							String respId = FileName.substring(startlen,
									(ClsDeclaration.lenRespId + startlen));
							String tag = FileName.substring(21
									+ ClsDeclaration.projectName.length()
									+ respId.length(), FileName.lastIndexOf("_"));
							String dbpath = remoteDirPath + "/"
									+ remoteParentDir;
							String localFilePath = mitem.getAbsolutePath();

							int autorespId = 0;
							// Same key layout as getRespondentDetails: respondent id from the file
							// name, name and unique id from the .txt name; the stored value's part
							// before the first underscore is the auto id.
							String mKey = respId + "_" + RespNm + "_"
									+ UniqRespId;
							if (hsAuto_Resp_ID.containsKey(mKey)) {
								String mKeyVal = hsAuto_Resp_ID.get(mKey);
								autorespId = Integer.parseInt(mKeyVal
										.split("_")[0]);
							}

							// Size in KB to two decimals: 2000 bytes gives 1.953125, times 100
							// rounds to 195, so 1.95.
							double FileLength = (double) Math
									.round((Double.valueOf(Double
											.parseDouble(String.valueOf(mitem
													.length())) / 1024)) * 100) / 100;

							// No matching respondent row: flag it for the final message and skip
							// this image without counting it or advancing the bar.
							if (autorespId < 1) {
								SplashNew.runOnUIThread(new Runnable() {
									public void run() {
										isDataexists = true;
									}
								});
								continue;
							}

							try {
								String Imagepath = dbpath + File.separator
										+ FileName;
								// Offset of the tag inside Imagepath: dbpath, one separator, then
								// the 21 plus project plus respId characters before the tag in the
								// name, so Imagetag runs from the tag to the extension, including
								// the part after the last underscore.
								int tagposition = dbpath.length()
										+ ClsDeclaration.projectName.length()
										+ respId.length() + 22;
								String Imagetag = Imagepath.substring(
										tagposition, Imagepath.lastIndexOf("."));
								int taglen = Imagetag.length();

								// SQL substring is 1-based, so the 0-based Java offset moves up by
								// one.
								int starttag = tagposition + 1;
								boolean newRec = false, isPresInDb = false;
								// No row with this auto id, tag and path segment in either the
								// audio or image path means an insert later; otherwise the
								// existing row, which may hold only audio, is updated.
								if (!clsSql
										.executeQuery(
												"select Auto_Resp_id,tag,Audiopath,Imagepath from "
														+ ClsDeclaration.SynchSQLTableName
														+ Media_Synch_SQLTableName
														+ " where Auto_Resp_id = '"
														+ autorespId
														+ "' and tag = '"
														+ sqlText(tag)
														+ "' and ( substring(Audiopath,"
														+ starttag
														+ ","
														+ taglen
														+ ") = '"
														+ sqlText(Imagetag)
														+ "' or substring(Imagepath,"
														+ starttag + ","
														+ taglen + ") = '"
														+ sqlText(Imagetag) + "' )")
										.next()) {
									newRec = true;
								}

								ClsFunction clsfn = new ClsFunction();
								String tagvalue = clsfn
										.readTagValueFromQCDetails(
												docQCTagsDtls, tag, respId);
								// An exact ImagePath match means this image was recorded before,
								// so it is not uploaded again.
								ResultSet checkRs = clsSql
										.executeQuery("select ImageUploadDateTime from "
												+ ClsDeclaration.SynchSQLTableName
												+ Media_Synch_SQLTableName
												+ " where ImagePath = '"
												+ sqlText(Imagepath) + "'");
								while (checkRs.next()) {
									isPresInDb = true;
								}

								if (!isPresInDb) {
									// The database is written only after storeFile reports
									// success.
									if (uploadSingleFile(ftpClient,
											localFilePath, remoteFilePath)) {
										countRecFile = countRecFile + 1;
										Log.e("UPLOADED a file to: ",
												remoteFilePath);
										Date cal = Calendar.getInstance()
												.getTime();
										String nowDateTime = SDF.format(cal);
										String nowDate = SDF1.format(cal);

										if (newRec) {
											// The new row carries respondent fields, image size
											// and times, the QC tag value as ActualData and the
											// .txt status; audio and video columns stay empty.
											clsSql.executeNonQuery("insert into "
													+ ClsDeclaration.SynchSQLTableName
													+ Media_Synch_SQLTableName
													+ " (Auto_Resp_Id, Respondent_Id, CenterName, Respondent_Name, Interviewer_Name, UniqRespID, AudioFilesize, ImageFilesize, VideoFilesize, WeekNumber, Device_Id, AudioUploadDateTime, AudioUpload_Date, ImageUploadDateTime, ImageUpload_Date, VideoUploadDateTime, VideoUpload_Date, LatestUpdate_Date, Tag, AudioPath, ImagePath, VideoPath, ActualData, Language_Code, Reason, Feedback1, Feedback2, Approval1, Approval2, InterviewStatus ) values  ('"
													+ autorespId
													+ "' ,'"
													+ sqlText(respId)
													+ "' ,'"
													+ sqlText(ClsDeclaration.gcentreName)
													+ "' ,'"
													+ sqlText(RespNm)
													+ "' , '"
													+ sqlText(IntrvNm)
													+ "' ,'"
													+ sqlText(UniqRespId)
													+ "' ,'' , '"
													+ FileLength
													+ " KB' , '' , '"
													+ sqlText(ClsDeclaration.DATAWEEK)
													+ "' , '"
													+ sqlText(ClsDeclaration.gdeviceId)
													+ "' , '' , '' , '"
													+ nowDateTime
													+ "' ,'"
													+ nowDate
													+ "', '' , '' , '"
													+ nowDate
													+ "' , '"
													+ sqlText(tag)
													+ "' ,'' , '"
													+ sqlText(Imagepath)
													+ "' , '' , '"
													+ sqlText(tagvalue)
													+ "' , '"
													+ sqlText(Langcode)
													+ "' , '' ,  '' ,  '' ,  '' ,  '' , '"
													+ sqlText(status) + "')");
										} else {
											// Changes only the image columns of the row matched by
											// the same conditions as the earlier lookup.
											clsSql.executeNonQuery("update "
													+ ClsDeclaration.SynchSQLTableName
													+ Media_Synch_SQLTableName
													+ " set ImageUploadDateTime = '"
													+ nowDateTime
													+ "' , ImageUpload_Date = '"
													+ nowDate
													+ "' , Tag = '"
													+ sqlText(tag)
													+ "' , ImagePath = '"
													+ sqlText(Imagepath)
													+ "' , LatestUpdate_Date = '"
													+ nowDate
													+ "' , ImageFilesize = '"
													+ FileLength
													+ " KB'  where Auto_Resp_Id = '"
													+ autorespId
													+ "' and Tag = '"
													+ sqlText(tag)
													+ "' and ( substring(Audiopath,"
													+ starttag
													+ ","
													+ taglen
													+ ") = '"
													+ sqlText(Imagetag)
													+ "' or substring(Imagepath,"
													+ starttag + "," + taglen
													+ ") = '" + sqlText(Imagetag)
													+ "' )");
										}
									} else {
										Log.e("COULD NOT upload the file: ",
												localFilePath);
									}
								}
							} catch (SQLException e) {
								// A database error abandons only this image; the loop goes on with
								// the next entry.
								e.printStackTrace();
							}
						} else {
							// create directory on the server
							boolean created = ftpClient
									.makeDirectory(remoteFilePath);
							// Each subfolder adds its entry count to the bar's maximum.
							final File[] listOfFiles = mitem.listFiles();
							SplashNew.runOnUIThread(new Runnable() {
								public void run() {
									int max = ClsDeclaration.pgbDlgRecUpload
											.getMax();
									ClsDeclaration.pgbDlgRecUpload
											.setMax(listOfFiles.length + max);

									int progress = ClsDeclaration.pgbDlgRecUpload
											.getProgress();
									ClsDeclaration.pgbDlgRecUpload
											.setProgress(progress);
								}
							});
							if (created) {
								Log.e("CREATED the directory: ", remoteFilePath);
							} else {
								Log.e("COULD NOT create the directory: ",
										remoteFilePath);
							}

							// upload the sub directory
							String parent = remoteParentDir + File.separator
									+ mitem.getName();
							if (remoteParentDir.equals("")) {
								parent = mitem.getName();
							}

							// The recording path descends alongside, so each subfolder reads its
							// own .txt name; the returned flag is not used.
							uploadDirectory(ftpClient, remoteDirPath,
									mitem.getAbsolutePath(), parent, txtpath
											+ "/" + mitem.getName());
						}
						// Every entry reaching this point, file or folder, advances the bar by
						// one.
						SplashNew.runOnUIThread(new Runnable() {
							public void run() {
								int progress = ClsDeclaration.pgbDlgRecUpload
										.getProgress();
								ClsDeclaration.pgbDlgRecUpload
										.setProgress(progress + 1);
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
			// Returns true here whether or not the upload succeeds.
			uploadSingleFile(ftpClient, localDir.toString(), remotePath);
			isFilePresent = true;
		}

		return isFilePresent;
	}

	/**
	 * Stores one file and returns storeFile's result; the stream opens before the try, so a
	 * missing local file throws before any FTP call.
	 */
	public boolean uploadSingleFile(FTPClient ftpClient,
			String localFilePath, String remoteFilePath) throws IOException {
		File localFile = new File(localFilePath);
		boolean isUploadFile = false;

		// Remote names get the image extension even when the caller passed the stored one.
		if (remoteFilePath.contains(".abc"))
			remoteFilePath = remoteFilePath.replace(".abc", ".jpg");

		InputStream inputStream = new FileInputStream(localFile);

		try {
			SplashNew.runOnUIThread(new Runnable() {
				@Override
				public void run() {
					ClsDeclaration.pgbDlgRecUpload.setMessage("Uploading file "
							+ localFile.getName());
				}
			});
			// Binary mode keeps image bytes unchanged, and passive mode is set again before each
			// transfer.
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			ftpClient.enterLocalPassiveMode();
			isUploadFile = ftpClient.storeFile(remoteFilePath, inputStream);
		} finally {
			inputStream.close();
		}
		return isUploadFile;
	}

	/**
	 * Accepts names ending in txt, case ignored, with no dot required; used to find the respondent
	 * .txt name.
	 */
	final FilenameFilter XMLFilter = new FilenameFilter() {
		public boolean accept(File dir, String filename) {
			boolean bReturn = false;
			if (filename.toLowerCase().endsWith("txt")) {
				bReturn = true;
			}
			return bReturn;
		}
	};

	/**
	 * Runs from onPostExecute on the UI thread, with one OK button that only dismisses.
	 */
	private void createAlertDialog(String msg) {
		AlertDialog.Builder aBuilder = new AlertDialog.Builder(mContext,
				android.app.AlertDialog.THEME_HOLO_DARK);
		aBuilder.setTitle("Upload Status");
		aBuilder.setMessage(msg);
		aBuilder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog alertDialog = aBuilder.create();
		alertDialog.show();
	}

	private void createTable() {
		// Creates the media table only when dbo.sysobjects has no object of that name; the insert
		// in uploadDirectory lists every column except SrNo, UserLog1 and UserLog2.
		String Query = "if not exists (select * from dbo.sysobjects  where name = '"
				+ ClsDeclaration.SynchSQLTableName
				+ Media_Synch_SQLTableName
				+ "') create table dbo.["
				+ ClsDeclaration.SynchSQLTableName
				+ Media_Synch_SQLTableName
				+ "] ( [SrNo] int primary key identity, Auto_Resp_Id int, Respondent_Id nvarchar (100), [CenterName] nvarchar(50), Respondent_Name nvarchar (100), Interviewer_Name nvarchar (100), UniqRespID nvarchar (100),AudioFilesize nvarchar (100) ,ImageFilesize nvarchar (100) ,VideoFilesize nvarchar (100) , WeekNumber nvarchar (50), Device_Id nvarchar (50), AudioUploadDateTime nvarchar(50), AudioUpload_Date nvarchar(50), ImageUploadDateTime nvarchar(50), ImageUpload_Date nvarchar(50), VideoUploadDateTime nvarchar(50), VideoUpload_Date nvarchar(50), LatestUpdate_Date nvarchar(50), Tag nvarchar(50), AudioPath varchar(1000), ImagePath varchar(1000), VideoPath varchar(1000), ActualData varchar(1000), Language_Code nvarchar (100), Reason nvarchar(1000), Feedback1 nvarchar(1000), Feedback2 nvarchar(1000), Approval1 nvarchar(500), Approval2 nvarchar(500), UserLog1 nvarchar(500), UserLog2 nvarchar(500), InterviewStatus nvarchar (100))";

		clsSql.executeNonQuery(Query);
	}

	private static String sqlText(String value) {
		// Doubles single quotes for SQL literals, so O'Neil becomes O''Neil; null stays null, and
		// string concatenation then writes the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Loads this device's respondents for the centre from the _Master table into hsAuto_Resp_ID; a
	 * later row with the same key replaces the earlier one. doInBackground ignores the returned
	 * connection flag.
	 */
	private boolean getRespondentDetails() {
		boolean blnConOpen = clsSql.connection(ClsSQLConnection.serverName,
				ClsSQLConnection.dbName, ClsSQLConnection.Uname,
				ClsSQLConnection.Pwd);
		if (blnConOpen) {
			String Query = "select Auto_resp_id,Respondent_ID,Respondent_Name,UniqueRespId,Successful from "
					+ ClsDeclaration.SynchSQLTableName
					+ "_Master where Data_Device_ID='"
					+ sqlText(ClsDeclaration.gdeviceId)
					+ "' and center='"
					+ sqlText(ClsDeclaration.gcentreName) + "'";

			ResultSet rs = clsSql.executeQuery(Query);
			try {
				while (rs.next()) {
					String mResId = rs.getString("Respondent_ID");
					String mRespName = rs.getString("Respondent_Name");
					String mUniqueRespId = rs.getString("UniqueRespId");
					String mSuccessful = rs.getString("Successful");
					int mAuto_Resp_id = rs.getInt("Auto_resp_id");
					String mKey = mResId + "_" + mRespName + "_"
							+ mUniqueRespId;
					hsAuto_Resp_ID.put(mKey, mAuto_Resp_id + "_" + mSuccessful);
				}

			} catch (Exception e) {
				// Marks the run as failed so doInBackground skips the FTP upload.
				isUploadError = true;
				e.printStackTrace();
			}
		}
		return blnConOpen;
	}

}
