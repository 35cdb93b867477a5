/*
 * Uploads captured photo files from device storage to an FTP server and records each uploaded full
 * image in a SQL Server tracking table, as an AsyncTask that its own constructor starts.
 * onPreExecute builds a progress dialog held in the static ClsDeclaration.pgbDlgRecUpload,
 * doInBackground runs clickOnUpload on a worker thread, and onPostExecute dismisses the dialog and
 * shows a result alert. clickOnUpload opens the database, ensures the tracking table exists, logs
 * in to FTP, uploads an optional interviewer profile image and then walks the centre's image
 * folder with uploadDirectory, which recurses into subfolders and calls uploadSingleFile per file.
 * countRecFile and isUploadError are written on the worker thread and read afterwards in
 * onPostExecute to choose the message.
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

public class ClsUploadPhotoCapt extends AsyncTask<String,String,Boolean>
{
	Context mContext;
	ClsSQLConnection clsSql = new ClsSQLConnection();
	/**
	 * Appended to ClsDeclaration.SynchSQLTableName to form the tracking table name used by
	 * createTable and every query here.
	 */
	String Media_Synch_SQLTableName = "_PhotoCaptDetails";
	String mDestinationBaseFolder ="MediaFiles";
	String mDestinationMediaFolder ="PhotoCaptFiles";
	/**
	 * Number of files stored successfully in this run, thumbnails included; reset at the start of
	 * clickOnUpload.
	 */
	int countRecFile;
	/**
	 * Set only when an exception ends clickOnUpload, so a false result can be told apart from
	 * "nothing to upload".
	 */
	boolean isUploadError;
	/**
	 * A local file with this extension is stored remotely and recorded under fileChgExtension
	 * instead, e.g. "x_Front.abc" becomes "x_Front.jpg".
	 */
	String fileExtension = ".abc";
	String fileChgExtension = ".jpg";
	
	public ClsUploadPhotoCapt(Context context) 
	{
		mContext = context;
		// Starting the task here means each instance runs exactly once, on creation; AsyncTask
		// allows one execute per instance, so a new upload needs a new object created on the UI
		// thread.
		execute("");
	}
	
	@Override
	protected void onPostExecute(Boolean result)
	{
		super.onPostExecute(result);
		// The dialog is shown only when the image folder exists, so it is checked before
		// dismissing.
		if (ClsDeclaration.pgbDlgRecUpload.isShowing())
			ClsDeclaration.pgbDlgRecUpload.dismiss();
		// True means the top folder had entries; a zero count then means every file was already
		// recorded or skipped. False without an error covers a missing folder, an empty folder or
		// an unreadable listing.
		if(result)
		{
			if(countRecFile>0)
			{
				createAlertDialog("Uploaded Photo Image Files: "+countRecFile);
			}
			else
			{
				createAlertDialog("Photo Image Files are Already Uploaded.");
			}
		}
		else
		{
			if(isUploadError)
				createAlertDialog("Photo Image Files could not be uploaded.");
			else
				createAlertDialog("No Photo Image File found for uploading.");
		}
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// The dialog is created but not shown here; clickOnUpload shows it through
		// SplashNew.runOnUIThread once the folder is found, and every later progress update goes
		// through this static reference.
		ClsDeclaration.pgbDlgRecUpload = new ProgressDialog(mContext);
		ClsDeclaration.pgbDlgRecUpload.setTitle("Uploading ....");
		ClsDeclaration.pgbDlgRecUpload.setMessage("");
		ClsDeclaration.pgbDlgRecUpload.setCancelable(false);
		ClsDeclaration.pgbDlgRecUpload.setCanceledOnTouchOutside(false);
		ClsDeclaration.pgbDlgRecUpload.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	}
	
	@Override
	protected Boolean doInBackground(String... arg0)
	{
		return clickOnUpload();
		
	}
	
	private boolean clickOnUpload() 
	{
		countRecFile=0;
		isUploadError = false;
		boolean isPresent= false;
		FTPClient client = null;
		try {
			// Allows network and disk access on the current thread before the database and FTP
			// connections are opened.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			// The database is opened before FTP because createTable and the per-file lookups in
			// uploadDirectory all go through clsSql.
			clsSql.connection(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
			
			createTable();
			
			client = new FTPClient();
			client.connect(InetAddress.getByName(ClsDeclaration.FTPVOPath));
			// A rejected login is turned into an IOException, so it ends the run through the catch
			// blocks below with isUploadError set.
			if (!client.login(ClsDeclaration.FTPVOUName, ClsDeclaration.FTPVOPwd))
				throw new IOException("FTP login failed");
			
			String path =  ClsDeclaration.projectDirectory + "ImageCapture/" + "/" + 
				ClsDeclaration.gcentreName;
			
			// The profile image is named after the device id, e.g. id "D1" gives "D1_Profile.jpg";
			// passing a file path sends uploadDirectory down its single-file branch, and its
			// result is ignored so it never affects the returned flag.
			File fileDp = new File(ClsDeclaration.projectDirectory, ClsDeclaration.gdeviceId + "_" + "Profile.jpg");
			if (fileDp.exists())
			{
				String interviewProfile = mDestinationBaseFolder + File.separator + ClsDeclaration.projectName + File.separator + 
					"InterviewerProfile";
				// The result is not checked; an existing folder makes this return false and the
				// upload proceeds anyway.
				client.makeDirectory(interviewProfile);
				uploadDirectory(client, interviewProfile, fileDp.toString(),"");
			}
			
			File file = new File(path);
			if (file.exists())
			{
				// Progress max starts at 0; each subfolder met in uploadDirectory raises it by
				// that folder's entry count.
				SplashNew.runOnUIThread(new Runnable() 
				{
					  @Override
					  public void run()
					  {
						  ClsDeclaration.pgbDlgRecUpload.setMessage("Uploading Files");
						  ClsDeclaration.pgbDlgRecUpload.setProgress(0);
						  ClsDeclaration.pgbDlgRecUpload.setMax(0);
						  ClsDeclaration.pgbDlgRecUpload.show();
					  }
				});
				
				//ImageCapture
				if (file.isDirectory()) 
				{
					// Each remote level, MediaFiles/project/PhotoCaptFiles/centre, is created
					// separately before the next one.
					String projectFd = mDestinationBaseFolder + File.separator + ClsDeclaration.projectName;
					client.makeDirectory(projectFd);
					
					String FTPDestinationFd = projectFd + File.separator + mDestinationMediaFolder;
					client.makeDirectory(FTPDestinationFd);
					
					String centerFd = FTPDestinationFd + File.separator + ClsDeclaration.gcentreName;
					client.makeDirectory(centerFd);
					
					String destFilePath = centerFd;
					String sourceFilePath = file.toString();
					isPresent = uploadDirectory(client, destFilePath, sourceFilePath, "");
				} 
				else //file
				{ 
					// When the path is a plain file, it is stored with its own name under
					// /project/PhotoCaptFiles.
					isPresent = uploadDirectory(client, "/" + ClsDeclaration.projectName + "/" + mDestinationMediaFolder,
							file.toString(), "");
				}
			}
		} catch (SocketException e) {
			// isPresent is assigned only after uploadDirectory returns, so any exception leaves it
			// false and onPostExecute reports a failed upload.
			isUploadError = true;
			e.printStackTrace();
		} catch (UnknownHostException e) {
			isUploadError = true;
			e.printStackTrace();
		} catch (IOException e) {
			isUploadError = true;
			e.printStackTrace();
		} finally {
			// Logout and disconnect each have their own try, so a failed logout still lets the
			// socket be closed.
			if (client != null && client.isConnected()) {
				try { client.logout(); } catch (IOException e) { e.printStackTrace(); }
				try { client.disconnect(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
		return isPresent;
	}
	
	//upload directory(respondent file and media details to table)
	@SuppressLint("SimpleDateFormat")
	public boolean uploadDirectory(FTPClient ftpClient,String remoteDirPath,String localParentDir,String remoteParentDir)	throws IOException 
	{
		// Both formats use the device's default locale and time zone; the time pattern is 12-hour
		// with an AM/PM marker and ends in a space.
		String timePattern = "dd-MMM-yyyy hh:mm:ssaa ";
		SimpleDateFormat SDF = new SimpleDateFormat(timePattern);
		
		String datePattern = "dd-MMM-yyyy";		
		SimpleDateFormat SDF1 = new SimpleDateFormat(datePattern);	
		
		boolean isFilePresent = false;
		
		Log.e("LISTING directory: ", localParentDir);
		File localDir = new File(localParentDir);
		if (localDir.isDirectory())
		{
			// listFiles returns null on an I/O error; null or empty makes this call return false.
			File[] subFiles = localDir.listFiles();
				
			if (subFiles != null && subFiles.length > 0)
			{
				isFilePresent = true;
				for (File mitem: subFiles)
				{
					// With no parent the path is remoteDirPath/name, otherwise
					// remoteDirPath/parent/name; e.g. "R", parent "A", file "x.jpg" gives
					// "R/A/x.jpg" since File.separator is "/" on Android.
					String remoteFilePath = remoteDirPath + File.separator + remoteParentDir + "/" + mitem.getName();
					if (remoteParentDir.equals("")) {remoteFilePath = remoteDirPath + "/" + mitem.getName();}
					
					if (mitem.isFile()) 
					{	
		       			String FileName = mitem.getName();
		       			if(FileName.contains(fileExtension)){}
		       			FileName = FileName.replace(fileExtension, fileChgExtension);
		       			
		       			// The thumbnail flag lives in a static field; it is set and read within
		       			// the same iteration, before any recursion.
		       			if(FileName.endsWith(ClsDeclaration.thumbnailextension))
		       				ClsDeclaration.isthumbnail= true;
		       			else
		       				ClsDeclaration.isthumbnail= false;
		       			
		       			// Full images always proceed; thumbnails proceed only when thumbnailupload
		       			// is on, otherwise they are skipped without counting towards progress.
		       			if(ClsDeclaration.thumbnailupload || !ClsDeclaration.isthumbnail)
		       			{
		       				
		       				// The tag is the text between the last "_" and the last ".", e.g.
		       				// "P_x_Front.jpg" gives "Front"; names must have an underscore before
		       				// the final dot for these indexes to hold.
		       				String tag = FileName.substring(FileName.lastIndexOf("_")+1, FileName.lastIndexOf("."));
		       				// respondent id is read at a fixed offset after the project name
		       				int startlen = ClsDeclaration.projectName.length() + 14 ;
		       				// E.g. project name "ABC" and lenRespId 6 give startlen 17, so
		       				// characters 17 to 22 form the respondent id.
		       				String respId = FileName.substring(startlen, ClsDeclaration.lenRespId + startlen );  		       
		       				// Tracking rows are keyed by this folder path plus the file name.
		       				String dbpath = remoteDirPath + "/" + remoteParentDir + "/";
		       				String localFilePath = mitem.getAbsolutePath();
		       				
		       				
		       				try {
		       					
		       					boolean isPresInDb= true;
		       					boolean newRec=false;
		       					
		       					if(!ClsDeclaration.isthumbnail)
		       					{
			       					// A full image is uploaded only when no row with this path and
			       					// name exists yet.
			       					ResultSet rs = clsSql.executeQuery("select UploadDateTime from " + ClsDeclaration.SynchSQLTableName + Media_Synch_SQLTableName 
			       							+ " where Path = '" + sqlText(dbpath) + "' and fileName = '" + sqlText(FileName) + "'");
				       				 if (!rs.next())
				       					 {isPresInDb= false;newRec=true;}
		       					}
			       				 else
			       				 {
			       					if(ClsDeclaration.thumbnailupload)
			       					{
				       					String FileName1 = FileName.replace(ClsDeclaration.thumbnailextension,".jpg");
				       					// A thumbnail is looked up through its full image's row,
				       					// found by swapping the thumbnail extension for ".jpg"; it
				       					// is uploaded when there is no row or isTmbUploaded is not
				       					// set, and getBoolean gives false for a SQL NULL.
				       					ResultSet rset = clsSql.executeQuery("select isTmbUploaded from " + ClsDeclaration.SynchSQLTableName + Media_Synch_SQLTableName 
				       							+ " where Path = '" + sqlText(dbpath) + "' and fileName = '" + sqlText(FileName1) + "'");
				       					if (!rset.next())
				       					 {isPresInDb= false;newRec=true;	
				       					 }
				       					else
				       					{
				       						boolean istmbuploaded = false;
				       						if(Boolean.valueOf(rset.getBoolean("isTmbUploaded")) != null){istmbuploaded= rset.getBoolean("isTmbUploaded");}
				       						if (!istmbuploaded)
				       							{isPresInDb= false;newRec=true;}
				       					}
				       					
			       					}
			       				 }
			       				 
			       				 if (!isPresInDb)
      					 		{					
      					 			boolean isUploadFile = uploadSingleFile(ftpClient, localFilePath, remoteFilePath);
      					 			
      					 			if (isUploadFile) //uploaded
      					 			{
      					 				countRecFile++;
      					 				Log.e("UPLOADED a file to: ", remoteFilePath);
      					 				
      					 				if(!ClsDeclaration.isthumbnail)
      					 				{
			       					
	      					 				String mTagDateTime ="";
	      					 				String mTagLat = "";
	      					 				String mTagLng = "";
	      					 				String mTagAddrs = "";
	      					 				String mTagSize = "";
		      					 		
	      					 				String tagName = sqlName(tag);
	      					 				// Capture metadata lives in the _TBL6 table in columns
	      					 				// named after the tag, e.g. tag "Front" gives
	      					 				// [Front_DateTime], [Front_Lat] and so on; sqlName
	      					 				// keeps the tag inside the brackets. In the select
	      					 				// list, indexes 4 to 8 are DateTime, Lat, Lng, Addrs
	      					 				// and Size.
	      					 				String Query =  "Select respondent_id," +
	      				 		"[" + tagName + "],[" + tagName + "_Capture],[" + tagName + "_DateTime],[" + tagName + "_Lat],[" + tagName + "_Lng],[" + tagName + "_Addrs],[" + tagName + "_Size] from " +
	      				 		ClsDeclaration.SynchSQLTableName + "_TBL6" +  
	      				 		" Where [" + tagName + "]='" + sqlText(FileName) + "' and respondent_id='" + sqlText(respId) + "'";
	      					 				
	      					 				ResultSet rs = clsSql.executeQuery(Query);
	      					 				try 
	      					 				{
	      					 					// With several matching rows the last one wins; with
	      					 					// none the fields stay empty, and a NULL column
	      					 					// becomes the text "null" through String.valueOf.
	      					 					while (rs.next())
	      					 					{
	      					 						mTagDateTime = String.valueOf(rs.getString(4));
	      					 						mTagLat = String.valueOf(rs.getString(5));
	      					 						mTagLng = String.valueOf(rs.getString(6));
	      					 						mTagAddrs = String.valueOf(rs.getString(7));
	      					 						mTagSize = String.valueOf(rs.getString(8));
		    				        }}					        	
	      					        catch (Exception e)
	      					        {
	      					          e.printStackTrace();
	      					        }
	      					        
	      					      // One Date feeds both formats, so the stored date and date-time
	      					      // agree.
	      					      Date cal = Calendar.getInstance().getTime();
	    							String nowDateTime = SDF.format(cal);
	    							
	    							String nowDate = SDF1.format(cal);
	    							
	    							if(newRec)
	    							{
	    								// A new row starts with Approval 0 and empty Feedback,
	    								// Reason and Remarks.
	    								clsSql.executeNonQuery("insert into " + ClsDeclaration.SynchSQLTableName + Media_Synch_SQLTableName + 
	    										" " + "(" + "RespId" + ", " + "CenterName" + ", " + "WeekNumber" + ", " + "UploadDevice" + ", " + "UploadDateTime" + ", " + "UploadDate" + ", " + "Tag" + ", " + "FileName" + ", " + "Path" + ", " + "Approval" + ", " + "Feedback" + ", " + "Reason" + ", " + "Remarks" + ", " + "ImageDateTime"+ ", " + "ImageLat" + ", " + "ImageLong" + ", " + "ImageAdd" + ", " + "ImageSize" + ") values " + "(" + "'" + sqlText(respId) + "'" + " ," + "'" + sqlText(ClsDeclaration.gcentreName) + "'" + " ," + "'"+ sqlText(String.valueOf(ClsDeclaration.DATAWEEK)) + "'"+" ," +  "'" + sqlText(String.valueOf(ClsDeclaration.gdeviceId)) + "'" + " ," + "'" + sqlText(nowDateTime) + "'" + " ," + "'" + sqlText(nowDate) + "'"+ ", '" + sqlText(tag) + "'" + " ," + "'" + sqlText(FileName) + "'" + " ," + "'" + sqlText(dbpath) + "', '0', '" + 
		    				        	        	"', '" + "', '" + "', '" + sqlText(mTagDateTime) + "', '" + sqlText(mTagLat) + "', '" + sqlText(mTagLng) + "', '" + sqlText(mTagAddrs) + "', '" + sqlText(mTagSize) + "'" + ")");	
         					 				}
	      					        else
	      					        {
	      					        	clsSql.executeNonQuery("update " + ClsDeclaration.SynchSQLTableName + Media_Synch_SQLTableName 
                           						+ " set UploadDateTime = '" + sqlText(nowDateTime) + "' where path = '" + sqlText(dbpath) + "' and fileName = '" + sqlText(FileName) + "'");
	      					        }
      					 				}
			       					else
	      					        {
		      					        if(ClsDeclaration.thumbnailupload)
		      					        {  
		      					        	String FileName1 = FileName.replace(ClsDeclaration.thumbnailextension,".jpg");
		      					        	// Marks the full image's row as having its thumbnail;
		      					        	// when no such row exists yet, this updates nothing.
		      					        	clsSql.executeNonQuery("update " + ClsDeclaration.SynchSQLTableName + Media_Synch_SQLTableName 
                             						+ " set isTmbUploaded ='True' where path = '" + sqlText(dbpath) + "' and fileName = '" + sqlText(FileName1) + "'");
		      					        }
	      					        }
	      					        
      					        } else {
      					        		Log.e("COULD NOT upload the file: ",localFilePath);
      					           } 
      					 		}
		       				} catch (SQLException e) {e.printStackTrace();}
      					 		
		       				
		       			}
		       			else
		       			{
		       				continue;
		       			}
					} 
					else //Folder
					{ 					
						// The remote folder is made before recursing; its result is only logged,
						// since an existing folder also returns false.
						boolean created = ftpClient.makeDirectory(remoteFilePath);
						final File[] listOfFiles= mitem.listFiles();
						SplashNew.runOnUIThread(new Runnable() 
					       {
							  @Override 
							  public void run()
							  {
								  	// Dialog calls are posted to the UI thread. When max reads 100
								  	// it is replaced by this folder's entry count, otherwise the
								  	// count is added, e.g. max 5 and 3 entries give 8.
								  	int max =  ClsDeclaration.pgbDlgRecUpload.getMax();
								  	if (max==100)
								  		ClsDeclaration.pgbDlgRecUpload.setMax(listOfFiles.length);
							  		if(max!=100)
							  			ClsDeclaration.pgbDlgRecUpload.setMax(listOfFiles.length + max);
							  		
							  		int progress = ClsDeclaration.pgbDlgRecUpload.getProgress();
							  		ClsDeclaration.pgbDlgRecUpload.setProgress(progress);
	    					    }
	    				});
						if (created) 
						{
							Log.e("CREATED the directory: ", remoteFilePath);
						} else 
						{Log.e("COULD NOT create the directory: ", remoteFilePath);}
						
						// The relative remote path grows per level, e.g. "" then "A" then "A/B",
						// while remoteDirPath stays fixed.
						String parent = remoteParentDir + File.separator + mitem.getName();
						if (remoteParentDir.equals("")) {parent = mitem.getName();}
						
						// Reassigning the parameter does not disturb the loop, which iterates the
						// subFiles array already listed.
						localParentDir = mitem.getAbsolutePath();
						uploadDirectory(ftpClient, remoteDirPath, localParentDir, parent);
					}
					// Progress advances by one per entry, files and folders alike, after a
					// folder's recursive call returns.
					SplashNew.runOnUIThread(new Runnable()
					{
						  @Override
						  public void run() 
						  {
							  	int progress = ClsDeclaration.pgbDlgRecUpload.getProgress();
							  	ClsDeclaration.pgbDlgRecUpload.setProgress(progress + 1);
						  }
					    });
				}
			} else {isFilePresent = false;}		
		} else if (localDir.isFile()) 
		{ 					
			// A single file is stored under remoteDirPath with its own name, without a database
			// record or count, and the store result is ignored.
			String fileNm = localDir.getName();
			String remotePath =  remoteDirPath + "/" + fileNm;
			uploadSingleFile(ftpClient, localDir.toString(), remotePath);
			isFilePresent = true;
		}
		return isFilePresent;
	}
	
	//upload Single File	
	public boolean uploadSingleFile(FTPClient ftpClient, String localFilePath, String remoteFilePath) throws IOException 
	{		
		final File localFile = new File(localFilePath);		
		boolean isUploadFile = false;
		// Only the remote name changes, e.g. "a_Front.abc" is stored as "a_Front.jpg"; the local
		// file keeps its name.
		if(remoteFilePath.contains(".abc"))	
		{remoteFilePath = remoteFilePath.replace(".abc", ".jpg");}		
		// A missing file throws FileNotFoundException here, an IOException, before the try; once
		// opened, the stream is closed in finally.
		InputStream inputStream = new FileInputStream(localFile);
		try 
		{
			 SplashNew.runOnUIThread(new Runnable() 
		       {
				  @Override 
				  public void run() 
				  { ClsDeclaration.pgbDlgRecUpload.setMessage("Uploading file " + localFile.getName());
			      }
			});
	
			 // Binary type keeps image bytes unchanged and passive mode has the client open the
			 // data connection; storeFile returns false when the server refuses the transfer.
			 ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			 ftpClient.enterLocalPassiveMode();
			 isUploadFile = ftpClient.storeFile(remoteFilePath, inputStream);
		} finally
		{
			inputStream.close();
		}
		return isUploadFile;
	}
	
	private static String sqlText(String value)
	{
		// Doubling single quotes keeps the value inside a T-SQL string literal, e.g. "O'Neil"
		// becomes "O''Neil"; null passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
	private static String sqlName(String value)
	{
		// Doubling "]" keeps the value inside a bracketed T-SQL identifier, e.g. "a]b" becomes
		// "a]]b".
		return value == null ? null : value.replace("]", "]]");
	}
	
	private void createTable()
    {
		// The table is created only when sysobjects has no entry with its name, so running it each
		// upload is harmless; SrNo is an identity key, and columns this class never writes stay
		// NULL on insert.
		String Query = "if not exists (select * from dbo.sysobjects  " 
				+ "where name = '" + ClsDeclaration.SynchSQLTableName + Media_Synch_SQLTableName +
				"') create table dbo.[" + ClsDeclaration.SynchSQLTableName + Media_Synch_SQLTableName + "] ( [SrNo] int primary key identity, " +
				"RespId nvarchar (50), " +
		       	 "CenterName nvarchar (50), " +
		       	 "WeekNumber nvarchar(50), " +
		       	 "UploadDevice nvarchar (100), " + 
		       	 "UploadDateTime nvarchar (100), " + 
		       	 "UploadDate nvarchar (100), " +
			     "Tag nvarchar (50) ," + 
		       	 "FileName nvarchar (500) ," +                 			    
            	 "Path nvarchar (500) , " +
            	 "Approval bit, " +
            	 "Feedback nvarchar (500), " +
            	 "Reason nvarchar(500), " +
            	 "Remarks nvarchar(500), " +
            	 "ImageDateTime nvarchar(500), " +
            	 "ImageLat nvarchar(500), " +
            	 "ImageLong nvarchar(500), " +
            	 "ImageAdd nvarchar(500), " +
            	 "ImageSize nvarchar(500), " +
            	 "PixApproval nvarchar(250), " +
            	 "PixComment nvarchar(250), " +
            	 "PixFavourite bit, " +
            	 "PixHide bit, " +
            	 "PixSeen bit, " +
            	 "isFromIn2Pix bit, " +
            	 "isAvailabletoIn2Pix bit, " +
            	 "PixLastUpdateDateTime nvarchar(500), " +
            	 "isTmbUploaded bit" + ")";

		clsSql.executeNonQuery(Query);
    }
	
	private void createAlertDialog(String msg)
	{
		// Called from onPostExecute, so it runs on the UI thread with the same context that
		// created the progress dialog.
		AlertDialog.Builder aBuilder = new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_DARK);
		aBuilder.setTitle("Upload Status");
		aBuilder.setMessage(msg);
		aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{dialog.dismiss();}
		});
		AlertDialog  alertDialog  = aBuilder.create();
		alertDialog.show();
	}
	
}
