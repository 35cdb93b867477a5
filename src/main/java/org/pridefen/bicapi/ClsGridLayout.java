/*
 * Reads and validates a grid of tick cells in an Android GridLayout. Each cell is a LinearLayout
 * tagged "row:column" that holds an ImageView tagged "tick", and the cell counts as selected when
 * that image has a drawable. CheckForDgSelection counts ticks per row or per column, recolours the
 * matching label and reports whether any row or column fell short. getDataGridValue picks row-wise
 * or column-wise extraction; both build one string per row or column from the cells. For save
 * styles 1 and 2, the codes are then re-laid in the order of the ClsDeclaration.arrQre rows.
 */
package org.pridefen.bicapi;

import android.content.Context;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

public class ClsGridLayout {
	/**
	 * Purpose:To check data grid minimum selection
	 * @param mContext
	 * @param parent
	 * @param selType
	 * @param minsel
	 * @param hStart
	 * @param hEnd
	 * @param vStart
	 * @param vEnd
	 * @return 
	 */
	public boolean CheckForDgSelection(Context mContext, GridLayout parent, String selType, int minsel, int hStart, int hEnd, int vStart, int vEnd, GridLayout parentHeader) {
		// Becomes true once any row or column is short and stays true; a selType not starting with
		// h or v leaves it false, and an empty selType throws at charAt(0).
		boolean blnselopt = false;
		switch (selType.charAt(0)) {
		case 'h':
			int index = 0, llIndex=0;

			for (int st = hStart; st <= hEnd; st++) {
				int cnt = 0;
				boolean blnMinSel = false;
				// index counts rows from 0 for the "stmt" label tags, while llIndex counts from 1
				// for the row part of cell tags; both advance even when a label is missing, so
				// later rows stay aligned.
				TextView tv = (TextView) parent.findViewWithTag("stmt" + index);
				llIndex =llIndex+ 1;
				if (tv != null) {

					for (int sc = vStart; sc <= vEnd; sc++) {
						LinearLayout ll = (LinearLayout) parent.findViewWithTag(llIndex+ ":" + sc);
						if (ll != null) {
							ImageView img = (ImageView) ll.findViewWithTag("tick");
							if (img.getDrawable() != null)
								cnt++;
							// Counting stops once minsel ticks are found; the test runs after each
							// existing cell, so with minsel 0 a row passes as soon as one cell
							// exists.
							if (cnt >= minsel) {
								blnMinSel = true;
								break;
							}
						}
					}
					// A short row's label turns R.color.missing and a satisfied one black, whereas
					// column labels use cBlue.
					if (!blnMinSel) {
						blnselopt = true;
						tv.setTextColor(mContext.getResources().getColor(R.color.missing));
					} else
						tv.setTextColor(mContext.getResources().getColor(R.color.black));
				}
				index++;
			}
			break;
		case 'v':
			index = 0;llIndex=0;
			// Labels come from parentHeader as "sc"+sc, and llIndex, counting columns from 1,
			// forms the column part of cell tags.
			for (int sc = vStart; sc <= vEnd; sc++) {
				int cnt = 0;
				boolean blnMinSel = false;
				// Any exception ends the whole column loop, leaving the remaining columns
				// unchecked and uncoloured.
				try{
				TextView tv = (TextView) parentHeader.findViewWithTag("sc" + sc);
				llIndex=llIndex+1;
					if (tv != null) {
					for (int st = hStart; st <= hEnd; st++) {
						
						LinearLayout ll = (LinearLayout) parent.findViewWithTag(st + ":" +llIndex );
						if (ll != null) {
							ImageView img = (ImageView) ll.findViewWithTag("tick");
							if (img.getDrawable() != null)
								cnt++;
							if (cnt >= minsel) {
								blnMinSel = true;
								break;
							}
						}
					}
				
					// Columns that meet the minimum are shown in blue; short ones are marked as
					// missing.
					if (tv != null) {
						if (!blnMinSel) {
							blnselopt = true;
							tv.setTextColor(mContext.getResources().getColor(R.color.missing));
						}
						else
						 tv.setTextColor(mContext.getResources().getColor(R.color.cBlue));
					}
					
				} 
				}
				catch(Exception e){e.printStackTrace(); break;}
			
			}
		break;
		}
		return blnselopt;
	}

	/**
	 * Purpose:Get data grid value
	 * @param parent
	 * @param saveStyle
	 * @param dTag
	 * @param hStart
	 * @param hEnd
	 * @param vStart
	 * @param vEnd
	 * @return
	 */
	public String[] getDataGridValue(GridLayout parent, String saveStyle, String dTag, int hStart, int hEnd, int vStart, int vEnd, GridLayout parentHeader, int mCdWidth, int parentId){
		String[] tValues=null;
		// Tag "2" extracts per row, "3" per column with hStart forced to 1; any other tag returns
		// null.
		if(dTag.equals("2"))
			tValues=getDgValueBySH( parent, saveStyle, hStart, hEnd, vStart, vEnd,mCdWidth, parentId );
		if(dTag.equals("3"))
			tValues=getDgValueByScales( parent, saveStyle, 1, hEnd, vStart, vEnd,parentHeader,mCdWidth, parentId );
		return tValues;
	}

	/**
	 * Purpose:To get value of data grid selection view by statement and scale style
	 * @param parent
	 * @param saveStyle
	 * @param hStart
	 * @param hEnd
	 * @param vStart
	 * @param vEnd
	 * @param mCdWidth
	 * @return
	 */
	private String[] getDgValueBySH(GridLayout parent, String saveStyle, int hStart, int hEnd, int vStart, int vEnd,int mCdWidth, int parentId) {
		
		String cd=null;
		// Filled from index 0 per row, so an array of length hEnd holds every row only when hStart
		// is at least 1; rows without a label leave their slot null.
		String[] tValues=new String[hEnd];
		int index = 0,llIndex=0;
		for (int st = hStart; st <= hEnd; st++) {
			cd="";
			TextView tv = (TextView) parent.findViewWithTag("stmt"+ index );
			llIndex=llIndex+1;
			if(tv!=null){
				for (int sc = vStart; sc <= vEnd; sc++) {
					LinearLayout ll = (LinearLayout) parent.findViewWithTag(llIndex+ ":" + sc);
					// A missing cell adds mCdWidth spaces in style 1 and nothing in the other
					// styles.
					if (ll == null) {
						if (Integer.parseInt(saveStyle) == 1)
							cd = cd + String.format("%" + mCdWidth + "s", " ");
					} else {
						ImageView img = (ImageView) ll.findViewWithTag("tick");
						// Style 1 appends a ticked cell's code, or spaces of the same length; 2
						// appends only ticked codes; 3 appends "1" or a space; 4 appends "1" or
						// "0". Example: cells "01","02","03" with only "02" ticked give "  02  "
						// in style 1, "02" in style 2 and "010" in style 4.
						switch (Integer.parseInt(saveStyle)) {
						case 1: // Code
							if (img.getDrawable() != null)
								cd = cd + (String)img.getTag(R.string.tagID);
							else
								cd = cd+ String.format("%"+ img.getTag(R.string.tagID).toString().length()+ "s"," ");
							break;
						case 2:
							if (img.getDrawable() != null)
								cd = cd + (String)img.getTag(R.string.tagID);
							break;
						case 3: // in-out
							if (img.getDrawable() != null)
								cd = cd + "1";
							else
								cd = cd + String.format("%1s"," ");
							break;
						case 4: // webchk
							if (img.getDrawable() != null)
								cd = cd + "1";
							else
								cd = cd + "0";
						}
					}
				}
				tValues[index]=cd;
				// Only styles 1 and 2 carry codes, so only they are rebuilt, and an empty row
				// string is kept unchanged.
				if((Integer.parseInt(saveStyle) == 1) | (Integer.parseInt(saveStyle) == 2))
				{
					ClsFunction clsFn = new ClsFunction();
					if(tValues[index]!=null && !tValues[index].equals("")){
					// parentId counts from 1 into ParentViewCollection; QREScStart and QREScEnd
					// bound the arrQre rows, end excluded, whose codes set the output order.
					int mQStart=Integer.parseInt(ClsDeclaration.ParentViewCollection.get(parentId-1).get("QREScStart"));
					int mQEnd=Integer.parseInt(ClsDeclaration.ParentViewCollection.get(parentId-1).get("QREScEnd"));
					HashMap<String, String> hsFData =clsFn.splittingByCodewidth(tValues[index], mCdWidth);
					String mFormat = String.format("%" + mCdWidth + "s", "");
					String mFData = "", QCode=null;
													 
					for (int i = mQStart; i < mQEnd; i++) {
						QCode = ClsDeclaration.arrQre[i][3];
						
						// The thirteen listed codes add neither code nor padding. Any other code
						// is written if it is a value in the map split from the row string;
						// otherwise it is padded to mCdWidth in style 1 or omitted in style 2.
						// Example: range codes "03","01" with "01" present, style 1, width 2, give
						// "  01".
						if (!(QCode.equals("aa")| QCode.equals("bb")| QCode.equals("cc")| QCode.equals("dd")
														| QCode.equals("ee")| QCode.equals("ff")| QCode.equals("gg")
														| QCode.equals("hh")| QCode.equals("ii")| QCode.equals("jj")
														| QCode.equals("kk")| QCode.equals("ll")	| QCode.equals("mm"))) {
												if (hsFData.containsValue(QCode))
													mFData = mFData + QCode;
												else if (Integer.parseInt(saveStyle) == 1)
													mFData = mFData + mFormat;
												else if (Integer.parseInt(saveStyle) == 2)
													mFData = mFData + "";
											}
											 
										}
 
										tValues[index] = mFData;
									}
				}
			}
			index++;
		}
		return tValues;
	}
	
	/**
	 * Purpose:To get value of data grid selection view by scales Style
	 * @param parent
	 * @param saveStyle
	 * @param hStart
	 * @param hEnd
	 * @param vStart
	 * @param vEnd
	 * @param parentHeader
	 * @param mCdWidth
	 * @return
	 */
	
	private String[] getDgValueByScales(GridLayout parent, String saveStyle,int hStart, int hEnd,int vStart, int vEnd, GridLayout parentHeader, int mCdWidth, int parentId) {
		String cd=null; 
		// Filled from index 0 per column, so an array of length vEnd fits every column only when
		// vStart is at least 1.
		String[] tValues=new String[vEnd];
		int index = 0,llIndex=0;
		// Mirrors getDgValueBySH with rows and columns swapped: cell tags are st+":"+llIndex, and
		// because getDataGridValue passes 1 as hStart, st counts rows from 1 as llIndex does
		// there.
		for (int sc = vStart; sc <= vEnd; sc++) {
			cd="";
			TextView tv = (TextView) parentHeader.findViewWithTag("sc"+ sc);
			llIndex=llIndex+1;
			if(tv!=null){
				for (int st = hStart; st <= hEnd; st++) {
					LinearLayout ll = (LinearLayout) parent.findViewWithTag(st+ ":" +llIndex );
					if (ll == null) {
						if (Integer.parseInt(saveStyle) == 1)
							cd = cd + String.format("%" + mCdWidth + "s", " ");
					} else {
						ImageView img = (ImageView) ll.findViewWithTag("tick");
						switch (Integer.parseInt(saveStyle)) {
						case 1: // Code
							if (img.getDrawable() != null)
								cd = cd + (String)img.getTag(R.string.tagID);
							else
								cd = cd+ String.format("%"+ img.getTag(R.string.tagID).toString().length()+ "s"," ");
							break;
						case 2:
							if (img.getDrawable() != null)
								cd = cd + (String)img.getTag(R.string.tagID);
							break;
						case 3: // in-out
							if (img.getDrawable() != null)
								cd = cd + "1";
							else
								cd = cd + String.format("%1s"," ");
							break;
						case 4: // webchk
							if (img.getDrawable() != null)
								cd = cd + "1";
							else
								cd = cd + "0";
						}
					}
				}
				tValues[index]=cd;
				if((Integer.parseInt(saveStyle) == 1) | (Integer.parseInt(saveStyle) == 2))
				{
					ClsFunction clsFn = new ClsFunction();
					if(tValues[index]!=null && !tValues[index].equals("")){
										// Unlike the row-wise version, the ordering range comes
										// from the QREStart and QREEnd keys of the same
										// ParentViewCollection entry.
										int mQStart=Integer.parseInt(ClsDeclaration.ParentViewCollection.get(parentId-1).get("QREStart"));
										int mQEnd=Integer.parseInt(ClsDeclaration.ParentViewCollection.get(parentId-1).get("QREEnd")); 
										HashMap<String, String> hsFData =clsFn.splittingByCodewidth(tValues[index], mCdWidth);
										String mFormat = String.format("%" + mCdWidth + "s", "");
				
										String mFData = "",  QCode=null;
								for (int i = mQStart; i < mQEnd; i++) {
									QCode = ClsDeclaration.arrQre[i][3];
									if (!(QCode.equals("aa") | QCode.equals("bb")| QCode.equals("cc")| QCode.equals("dd")
											| QCode.equals("ee")| QCode.equals("ff")| QCode.equals("gg")| QCode.equals("hh")
											| QCode.equals("ii")| QCode.equals("jj")| QCode.equals("kk")| QCode.equals("ll")
											| QCode.equals("mm"))) {
										if (hsFData.containsValue(QCode))
											mFData = mFData + QCode;
										else if (Integer.parseInt(saveStyle) == 1)
											mFData = mFData + mFormat;
										else if (Integer.parseInt(saveStyle) == 2)
											mFData = mFData + "";
									}
									 
								}
 
								tValues[index] = mFData;
							}
				}
			}					
			index++;
		}
		return tValues;
	}

}
