/*
 * Holds a table name and a field name together; misFixed has no accessor in this class.
 */
package org.pridefen.bicapi;

public class SQLSynchStructure {

	String mTableName;
	String mFieldName;
	boolean misFixed ;
	
	public String getmFieldName() {
		return mFieldName;
	}
	public void setmFieldName(String mFieldName) {
		this.mFieldName = mFieldName;
	}
	public String getmTableName() {
		return mTableName;
	}
	public void setmTableName(String mTableName) {
		this.mTableName = mTableName;
	}
	
}
