/*
 * Holds one home-menu row: a header flag, its display text and an icon drawable resource ID. The
 * adapter uses the icon only when the row is not a header.
 */
package org.pridefen.bicapi;

public class HomeScreenModel {

	boolean isHeader;
	String ContentText;
	int IconID;

	public HomeScreenModel(boolean misHeader, String mContentText, int mIconID) {

		isHeader = misHeader;
		ContentText = mContentText;
		IconID = mIconID;
	}

	public boolean getisHeader() {
		return isHeader;
	}

	public void setHeader(boolean isHeader) {
		this.isHeader = isHeader;
	}

	public String getContentText() {
		return ContentText;
	}

	public void setContentText(String contentText) {
		ContentText = contentText;
	}

	public int getIconID() {
		return IconID;
	}

	public void setIconID(int iconID) {
		IconID = iconID;
	}

}
