/*
 * Mutable holder for one file in the sync list: its name, path, size, status, selection flag,
 * progress and maximum, response id, and success and unsuccessful counts. The constructor sets
 * only the name, path, size, status and selection. The other fields stay null or zero until their
 * setters run. SyncDetailsAdapter reads the displayed fields to draw a row, and it writes the
 * selection back through setIsFileSelected when the row's checkbox changes.
 */
package org.pridefen.bicapi;

public class SynchFileDetails {

	String sFileName;
	String sFilePath;
	/**
	 * The adapter prints this number unchanged and adds KB after it.
	 */
	long sFileSize;
	String sFileStatus;
	int sFileProgress;
	/**
	 * This is used as the ProgressBar maximum and stays 0 until setMaxProgress is called; with a
	 * maximum of 0 the bar cannot show any progress.
	 */
	int sFileMaxProgress;
	/**
	 * The adapter changes this from its checkbox listener, so the value reflects what the user
	 * last ticked.
	 */
	boolean sIsFileSelected;
	String sRespID;
	int sSuccessCount;
	int sUnsuccessCount;
	/*
	 * Constructor
	 */
	public SynchFileDetails(String mFileName, String mFilePath, long mFileSize, String mFileStatus,
			boolean mIsFileSelected) {
		sFileName = mFileName;
		sFilePath = mFilePath;
		sFileSize = mFileSize;
		sFileStatus = mFileStatus;
		sIsFileSelected = mIsFileSelected;
	}

	/*
	 * For Storing File Name
	 */
	public void setFileName(String fname) {
		sFileName = fname;
	}

	/*
	 * Function to get file name
	 */
	public String getFileName() {
		return sFileName;
	}

	/*
	 * Function for setting file size
	 */
	public void setFileSize(long fSize) {
		sFileSize = fSize;
	}

	/*
	 * Function to get File size
	 */
	public long getFileSize() {
		return sFileSize;
	}

	/*
	 * Set File Status
	 */
	public void setFileStatus(String fStatus) {
		sFileStatus = fStatus;
	}
	
	/*
	 * Get File Status
	 */
	public String getFileStatus() {
		return sFileStatus;
	}
	
	/*
	 * For Checkbox Selection
	 */
	public void setIsFileSelected(boolean fIsFileSelected)
	{
		sIsFileSelected = fIsFileSelected;
	}
	
	public boolean getIsFileSelected()
	{
		return sIsFileSelected;
	}
	
	/*
	 * Set and Get Progress
	 */	
	public void setProgress(int fProgress) {
		sFileProgress = fProgress;
	}	
	public int getProgress()
	{
		return sFileProgress;
	}	
	
	/*
	 * Set and Get Max Progress
	 */	
	public void setMaxProgress(int fMaxProgress){
		sFileMaxProgress = fMaxProgress;
	}
	public int getMaxProgress()
	{
		return sFileMaxProgress;
	}
	
	public String getsFilePath() {
		return sFilePath;
	}

	public void setsFilePath(String sFilePath) {
		this.sFilePath = sFilePath;
	}

	public String getsRespID() {
		return sRespID;
	}

	public void setsRespID(String sRespID) {
		this.sRespID = sRespID;
	}

	public int getsSuccessCount() {
		return sSuccessCount;
	}

	public void setsSuccessCount(int sSuccessCount) {
		this.sSuccessCount = sSuccessCount;
	}

	public int getsUnsuccessCount() {
		return sUnsuccessCount;
	}

	public void setsUnsuccessCount(int sUnsuccessCount) {
		this.sUnsuccessCount = sUnsuccessCount;
	}
	
}
