package org.pridefen.bicapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;

public class ClsDisplayOrder 
{
	public static int intRotateValue=-1; 
	public static int mQ10RotateValue=-1; 
	public static HashMap <String, Integer> hsDisplay;
	ClsFunction clsFn=new ClsFunction();
	ClsDeclaration clsdesc;
	
	public void DisplayOrder(String mDisplay,String mDOTag,boolean blnField,
								   int hStart, int hEnd, int vStart, int vEnd) 
	{
		hsDisplay=new HashMap <String, Integer>();
		clsdesc=new ClsDeclaration();
		/*		 * mOptDisplay : string value that will tell method for display order to follow*/		
		String mOptDisplay;
		/*		 * mRowDisplay: syntax for display the qre by rows         */
		String mRowDisplay;
		/* mColDisplay: syntax for display the qre by columns		 */
		String mColDisplay;
		/* 		 * mArrDisplay: string array use to split the mDisplay value by ; 		 */
		String[] mArrDisplay;
		boolean blnDOCol=false;
		boolean blnDoRow=true;		
		
		// Spaces are removed before splitting, so "(R, 2)" and "(R,2)" are read the same way. The
		// first ";" part is the row rule and the optional second part is the column rule.
		mDisplay=mDisplay.replace(" ", "");
		mArrDisplay=mDisplay.split(";");
		mOptDisplay=mArrDisplay[0];
		// Keeps the brackets. Each part must contain "(" and ")", or substring throws.
		mRowDisplay=mOptDisplay.substring(mOptDisplay.indexOf("("), mOptDisplay.indexOf(")")+1);
		mColDisplay="";
		
		if(mArrDisplay.length>1)
		{
			mOptDisplay=mArrDisplay[1];
			mColDisplay=mOptDisplay.substring(mOptDisplay.indexOf("("), mOptDisplay.indexOf(")")+1);		
		}	
		
		// A row rule whose first character is 0 turns off row ordering, but a column rule still
		// runs.
		if(mRowDisplay.startsWith("(0"))
		{
				blnDoRow=false;					
		}
		if(mColDisplay.length()>0)
		{
			blnDOCol=true;
		}
		/* * call method based on row as well as display tag**/
		if(blnDoRow)
			mDisplayOrder(mRowDisplay,hsDisplay,hStart, hEnd, mDOTag,false);
			
		/** call method based on column **/
		if(blnDOCol)
		{
			// The "_C" suffix stores the column order under tags of its own, apart from the row
			// order.
			mDisplayOrder(mColDisplay,hsDisplay,vStart, vEnd,mDOTag+"_C",true);
		}
	
	}
	
	/**
	 * Display order based on compare with previous answered/ unanswered question
	 * */
	private void mDisplayOrder(String mDOSyntax,HashMap<String, Integer> hsDisplay,
								int Start, int End, String mDOTag,boolean blnDoCol)
	{		
		/* * mCodeToExc : array string to store the code on which the QRE order should be rearranged		 */
		/* * blnSwap: based on this variable decide whether the parent order should be rearranged by answered not answered question List		 */
		String mDOType="",mValue;
		String[] mArrCodeToExc;
		boolean blnSwap=true;
		ArrayList<Integer> mDisplay=null;
		
		// Drops the brackets. The first character is the order type, and everything after the
		// first comma is a ":"-separated list of codes. A leading "0" code turns swapping off.
		mDOSyntax=mDOSyntax.substring(1,mDOSyntax.length()-1);
		
		/*** Get the type of display order         */
		mDOType=mDOSyntax.substring(0, 1);		
		mArrCodeToExc=mDOSyntax.substring(mDOSyntax.indexOf(",")+1).split(":");
		
		if(mArrCodeToExc[0].equals("0"))
			blnSwap=false;		
		/**
		 * execute the display order as per the order specific for question set
		 */
		if(mDOType.equals(ClsDeclaration.DO_Rotate))
		{
			mDOTag=mDOTag+"_Rotate";
			mValue=ClsDeclaration.gdataRow.getElementsByTagName(mDOTag).item(0).getTextContent();
			// This sets the static intRotateValue, so it must run before the value is saved below.
			mDisplay=onDisplayOrderRotated(mDOTag,Start,End);
			
			/**
			 * save the current rotate value in the xml and the next rotate value in the setting.Ini file
			 */
			saveDisplayOrderTag(mDOTag,String.valueOf(intRotateValue));	
			// The XML keeps the value used for this record, and for a new record the ini file keeps
			// value+1 for the next record. That moves the rotation forward by one each time.
			if(mValue==null || mValue.equals(""))
			{
				Properties prop=clsFn.ReadIniProps(ClsDeclaration.settingIni);		
				clsFn.writeSetting(mDOTag, String.valueOf(intRotateValue+1),prop);
				clsFn.writeToIniFile(prop,ClsDeclaration.settingIni);		
			}
		}
		else if(mDOType.equals(ClsDeclaration.DO_Random))
		{		
			mDOTag=mDOTag+"_Random";
			mDisplay=onDisplayOrderRandomised(mDOTag,Start,End);
			mValue="";
			/* ** save the randomise value in the xml for QRE Order           */			
			for(int i=0;i<mDisplay.size();i++)
			{				
				// Joined with "_", so [2,0,1] is stored as "2_0_1". onDisplayOrderRandomised
				// splits this same format to rebuild the list.
				mValue=mValue+mDisplay.get(i)+"_";			
			}
			
			mValue=mValue.substring(0, mValue.length()-1);
			saveDisplayOrderTag(mDOTag,mValue);
		}
		
		if(blnSwap)
		{			
			Hashtable<String, Integer> mHashDisplay=getQRECodeByChangeOrder(Start,mDisplay);
			mDisplay=SwapDisplayOrder(mArrCodeToExc,mDisplay,Start,End,mHashDisplay);
	
		}
		/* *rearrange the order             */
		ArrangeByOrder(mDisplay,Start,End, blnDoCol);
		
	}  
	
	
	private ArrayList<Integer> onDisplayOrderRandomised(String mDOTag,int Start, int End) 
	{	
		int limit=End-Start;
		// The tag must already exist in the data row, since item(0) is read without a check. A
		// stored value takes precedence, so a reloaded record keeps its earlier order.
		String mRandomValue=ClsDeclaration.gdataRow.getElementsByTagName(mDOTag).item(0).getTextContent();
		ArrayList<Integer> mRandom;
		String [] mArrRnd;

		if (mRandomValue==null)
			mRandomValue="";
		
		/* * Check for the random order from XML. If empty generate a new random order		 */
		if (mRandomValue.equals(""))
		{
			mRandom=getRandomNumber(limit);
		}
		else
		{			
			/* * Get the random value from xml and store in random array list         */
			mArrRnd=mRandomValue.split("_");
			mRandom=new ArrayList<Integer>();
			for (int index=0; index<mArrRnd.length; index++)
				mRandom.add(index, Integer.parseInt(mArrRnd[index]));	
		}
		return mRandom;
	}
	private ArrayList<Integer> getRandomNumber(int limit)
	{
		int index=0;
		
		int mRnd;
		ArrayList<Integer> mRandom=new ArrayList<Integer>();
		Random rnd ;
			
		// Draws again until every value 0..limit-1 appears once, which gives a permutation. A
		// limit of 0 gives an empty list.
		while (index!=limit)
		{
			rnd = new Random();
			mRnd=rnd.nextInt(limit);
			if(!mRandom.contains(mRnd))
			{
				mRandom.add(index, mRnd);		
				index++;
			}
		}	
		return mRandom;
	}
	
	private void ArrangeByOrder(ArrayList<Integer> mDisplay,int start, int end, boolean blnDOCol)
	{
		/*Assign Display order based on the random order*/		
		for (int i=0; i<mDisplay.size(); i++)
		{
			if(blnDOCol)
				hsDisplay.put("sc" +(i+1), mDisplay.get(i));
			else
				hsDisplay.put("st" +(i+1), mDisplay.get(i));
		}
		
	}
	
	private void saveDisplayOrderTag(String mTagName,String mValue)
	{
		/** create an array to insert the following tagname and value in xml*/
		String[][] arrFieldsValues=new String[1][2];
	
		arrFieldsValues[0][0]=mTagName;
		arrFieldsValues[0][1]=mValue;
		
		/** save data for randomization as well as rotate display order in the data xml*/
		ClsFunction clsFn=new ClsFunction();
		clsFn.saveExistingData(arrFieldsValues,ClsDeclaration.gdataRow);
		clsFn.writeDataToXML(ClsDeclaration.gdoc,ClsDeclaration.DTXMLFile);	
	}
		
	/**
	 * Used to change the position of the passed code with the given display number
	 * @param mArrToBeExc: Array of code passed 
	 * @param mDisplay: Display number
	 * @param start: Start position of the QRE Code
	 * @param end: End position of the QRE Code 
	 * @param mDisplayCode: position of each code in the display order
	 * @return the display order after swapping
	 */
	private ArrayList<Integer> SwapDisplayOrder(String[] mArrToBeExc,ArrayList<Integer> mDisplay,int start, int end,
												Hashtable<String, Integer> mDisplayCode)
	{
		int index=0,i,j;
		
		int mDisplayQRE, mDisplayDoPos;
		int DOPos, QrePos;String mCdSwapp;
		
		Hashtable<String, Integer> mHash=new Hashtable<String, Integer>();
		Hashtable<Integer, String> mHashCd=new Hashtable<Integer, String>();
				
		// mHash maps each code to its natural offset from start, and mHashCd maps the offset back
		// to the code.
		for(i=start,index=0;i<end;i++,index++)
		{
			mHash.put(ClsDeclaration.arrQre[i][3], index);
			mHashCd.put(index, ClsDeclaration.arrQre[i][3]);
		}
		
		// Each listed code must belong to rows start..end-1. Swapping puts the code back at its
		// natural offset, so it stays fixed in place, and mDisplayCode is updated so that later
		// codes find current positions.
		for(j=0;j<mArrToBeExc.length;j++)
		{
			/*Get the QRE Position from the question set*/
			QrePos=mHash.get(mArrToBeExc[j]);
			/*Get the position value where the passed code is placed*/
			DOPos=mDisplayCode.get(mArrToBeExc[j]);
			mDisplayQRE=mDisplay.get(QrePos);
			/*Get the value stored at the specific Passed position*/
			mDisplayDoPos=mDisplay.get(DOPos);
			/*Swap the position of the code passed using array list*/
			/*mDisplayQRE is replace with mDisplayDoPos value*/
			mDisplay.set(QrePos,mDisplayDoPos);
			/*mDisplayDoPos is replace with mDisplayQRE value*/
			mDisplay.set(DOPos, mDisplayQRE);
			/*Get the code stored at the position present after moving the code*/
			mCdSwapp=mHashCd.get(mDisplayQRE);
			/*Code mCdSwapp is stored at the position DOPos*/
			mDisplayCode.put(mCdSwapp, DOPos);
			/*Code pass need to change to the QRE Position*/
			mDisplayCode.put(mArrToBeExc[j], QrePos);
		}
		
		return mDisplay;
	}
	
	/**
	 * Used to get the hashTable of the QRE order or code by change in the arraylist changed position
	 * @param start: start position of the QRE in the Question set
	 * @param mDisplay: list of display positions of the codes
	 * @return the position of each code in the display order
	 */
	private Hashtable<String, Integer> getQRECodeByChangeOrder(int start, ArrayList<Integer> mDisplay)
	{
		Hashtable<String, Integer> mHash;
		int i, tPos=0;
		
		mHash=new Hashtable<String, Integer>();
		
		for(i=0;i<mDisplay.size();i++)
		{
			tPos=mDisplay.get(i);
			// mDisplay.get(i) is the natural offset of the item shown at i, so this maps each code
			// to its display position.
			mHash.put(ClsDeclaration.arrQre[tPos+start][3], i);
		}
		return mHash;
	}
	
	private ArrayList<Integer> onDisplayOrderRotated(String mDOTag,int Start, int End)
	{
		int limit;
		String mRotatevalue;	
		
		limit=End-Start;		
		mRotatevalue=ClsDeclaration.gdataRow.getElementsByTagName(mDOTag).item(0).getTextContent();
		
		if (mRotatevalue==null)
			mRotatevalue="";
		
		if (mRotatevalue.equals(""))
		{
			mRotatevalue=clsFn.ReadFromIni(mDOTag,ClsDeclaration.settingIni);
			
			if(mRotatevalue==null)
				mRotatevalue="";
			
			if(mRotatevalue.equals(""))
			{
				intRotateValue=1;
			}
			else
			{
				intRotateValue=Integer.parseInt(mRotatevalue);
			}
				
			// Only the ini value wraps. With limit 4, a stored 5 becomes 1, so values stay in
			// 1..limit.
			if(intRotateValue>limit)
			{
				intRotateValue=1;
			}
		}
		else
		{
			intRotateValue=Integer.parseInt(mRotatevalue);
		}
		return getRotatedIndex(Start,End,intRotateValue);
	}
	
	private ArrayList<Integer> getRotatedIndex(int Start, int End, int mRotateValue) 
	{
		/* * First rearrange the order on which rotate should be called         */		
		/* * mTemp: used to store the first position value without changing the order         */
		int limit;
		int i,j,mTemp=0;
		ArrayList<Integer> mRotate;
		
		limit=End-Start;
		mRotate=new ArrayList<Integer>();
		
		for(i=0;i<limit;i++)
			mRotate.add(i, i);
		
		// Rotates left once per step. With limit 4 and a value of 1 the result is [1,2,3,0], and a
		// value equal to limit brings back [0,1,2,3].
		for(i=1;i<=mRotateValue;i++)
		{		
			mTemp=0;
			for(j=0;j<mRotate.size();j++)
			{
				if(j==0)
				{
					mTemp=mRotate.get(j);
				}
				if(j<mRotate.size()-1)
				{
					mRotate.set(j, mRotate.get(j+1));					
				}
				if(j==mRotate.size()-1)
				{
					mRotate.set(j, mTemp);
				}
			}
		}
		return mRotate;
	}
}
