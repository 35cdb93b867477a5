/*
 * Plain mutable record for one synced record: respondent id, file name and path, centre, a
 * day-distance string, the DOM element holding its data row, first and last flags, record length
 * and number, and an XML modify time. It holds no logic, and each accessor reads or writes exactly
 * one field.
 */
package org.pridefen.bicapi;

import org.w3c.dom.Element;

public class SynchRecordDetails {
	String RespId;
	String FileName;
	String FilePath;
	String mCenter;
	/**
	 * This is the only field with an initial value, so it reads as an empty string rather than
	 * null until it is set.
	 */
	String DistanceBWDay = "";
	/**
	 * This is a reference to a DOM element, so it stays tied to the Document that owns it.
	 */
	Element nDataRow;
	
	public String getRespId() {
		return RespId;
	}
	public void setRespId(String respId) {
		RespId = respId;
	}
	public boolean isFirstRecord() {
		return isFirstRecord;
	}
	public void setFirstRecord(boolean isFirstRecord) {
		this.isFirstRecord = isFirstRecord;
	}
	public int getRecLen() {
		return RecLen;
	}
	public void setRecLen(int recLen) {
		RecLen = recLen;
	}
	public int getRecNumber() {
		return RecNumber;
	}
	public void setRecNumber(int recNumber) {
		RecNumber = recNumber;
	}
	public boolean isLastRecord() {
		return isLastRecord;
	}
	public void setLastRecord(boolean isLastRecord) {
		this.isLastRecord = isLastRecord;
	}
	public String getFileName() {
		return FileName;
	}
	public void setFileName(String fileName) {
		FileName = fileName;
	}	
	
	public Element getnDataRow() {
		return nDataRow;
	}
	public void setnDataRow(Element nDataRow) {
		this.nDataRow = nDataRow;
	}
	/**
	 * Primitive fields declared here start as false or 0 until their setters run.
	 */
	boolean isFirstRecord;
	int RecLen;
	int RecNumber;
	boolean isLastRecord;
	String XML_ModifyTime;	
	 public String getXML_ModifyTime() {
		return XML_ModifyTime;
	}
	public void setXML_ModifyTime(String xML_ModifyTime) {
		XML_ModifyTime = xML_ModifyTime;
	}
	public String getmCenter() {
		return mCenter;
	}
	public void setmCenter(String mCenter) {
		this.mCenter = mCenter;
	}
	public String getFilePath() {
		return FilePath;
	}
	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
	public String getDistanceBWDay() {
		return DistanceBWDay;
	}
	public void setDistanceBWDay(String distanceBWDay) {
		DistanceBWDay = distanceBWDay;
	}
	 
}
