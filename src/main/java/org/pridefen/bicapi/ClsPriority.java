/*
 * Builds the ranked item list for a priority question and the control properties shown for its
 * items. getControlProperty calls setPriority, which rebuilds ClsDeclaration.mPriorityDs from
 * mRespPriorityDsTemp. For even running respondent ids, setPriority keeps only ranks 1 and 2 and
 * swaps them. It then drops items that are ranked 0 or whose response tag is not "1", closes the
 * rank gaps and sorts the list by rank. getFilteredPriority copies the current list into the
 * ClsRotation arrays, including mRotateCode, which ClsMask uses to resolve "{" operands. PviewSize
 * and mRespPriorityDsTemp are read but never assigned here.
 */
package org.pridefen.bicapi;

import android.content.res.AssetManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ClsPriority {
	
	/**
	 * Prefix of the per-item response tag; the item's StillCode is appended to it.
	 */
	String PriorityQname = "MQ20_";
	public static AssetManager assetManager;
	final int noPriority = 2;
	public static int imgPrioritychkCnt = 0;
	/**
	 * PviewSize is read as "height,width:..." and only the part before ":" is used.
	 */
	public static String PstdFntSizeView,PregFntSizeView,PviewSize;
	public  static ArrayList<HashMap<String, String>> mRespPriorityDsTemp;
	
	
	
	/**
	 * Fills parallel arrays indexed like mPriorityDs: code from "StillCode", audio from
	 * "StillName" and brand from "Brand". The option, language and image texts are left empty.
	 */
	public void getFilteredPriority(){
		
		int mPrioritySize = ClsDeclaration.mPriorityDs.size();
		String[] mPriorityOpt = new String[mPrioritySize];
		String[] mPriorityImg = new String[mPrioritySize];
		String[] mPriorityCode = new String[mPrioritySize];
		String[] mPriorityOptLang = new String[mPrioritySize];
		String[] mPriorityVideo = new String[mPrioritySize];
		String[] mPriorityBrand = new String[mPrioritySize];
		
		int item=0;
		for(item=0; item<ClsDeclaration.mPriorityDs.size(); item++)
		{
			mPriorityOpt[item] = "";
			mPriorityOptLang[item] = "";
			mPriorityImg[item] = "";
			mPriorityCode[item] = ClsDeclaration.mPriorityDs.get(item).get("StillCode");
			mPriorityVideo[item] = ClsDeclaration.mPriorityDs.get(item).get("StillName");
			mPriorityBrand[item] = ClsDeclaration.mPriorityDs.get(item).get("Brand");
			
		}
		
			ClsRotation.mRotateOpt = mPriorityOpt;
			ClsRotation.mRotateImage = mPriorityImg;
			ClsRotation.mRotateCode = mPriorityCode;
			ClsRotation.mRotateOptLng = mPriorityOptLang;
			ClsRotation.mRotateAudio = mPriorityVideo;
			ClsRotation.mRotateBrand = mPriorityBrand;
	}
	
	/**
	 * Returns one property map per entry of the rebuilt mPriorityDs, not per row in
	 * stIndex..endIndex. Entry i takes its style, alignment, border and label settings from arrQre
	 * row stIndex + i.
	 */
	public List<HashMap<String, String>> getControlProperty(int stIndex,int endIndex,HashMap<String, String> datavalue,List<HashMap<String, String>> ParentViewCollection,int ParentId){
		List<HashMap<String, String>> ctrlProperty = new ArrayList<HashMap<String,String>>(endIndex-stIndex);
		HashMap<String, String> hs;
		int priorityIndex=0;
		String mCode ="";
		imgPrioritychkCnt = 0;
		//-- View size
    	String size = ClsPriority.PviewSize.substring(0,ClsPriority.PviewSize.indexOf(":"));
    	String height = size.substring(0,size.indexOf(","));
    	String width = size.substring(size.indexOf(",")+1);
    	// Must run before the loop, because it replaces mPriorityDs.
    	setPriority();
		for(priorityIndex=0; priorityIndex<ClsDeclaration.mPriorityDs.size(); priorityIndex++)
     	{
			int s = stIndex + priorityIndex;
			       mCode = ClsDeclaration.mPriorityDs.get(priorityIndex).get("StillCode");
			hs = new HashMap<String, String>();
			 hs.put("opt","");
			 hs.put("optLang","");
			 hs.put("code",mCode);
			 hs.put("ViewHeight",height);
			 hs.put("ViewWidth",width);
			 hs.put("stdFnt",ClsDeclaration.fntStandard);
	    	 hs.put("RegFnt",ClsDeclaration.fntRegional);
	    	 hs.put("stdFntSize",ClsPriority.PstdFntSizeView);
	    	 hs.put("RegFntSize",ClsPriority.PregFntSizeView);
			 hs.put("ImageName",ClsDeclaration.mPriorityDs.get(priorityIndex).get("StillName"));
			 hs.put("ControlStyle",ClsDeclaration.arrQre[s][6]); 
	    	 hs.put("LabelAlignment",ClsDeclaration.arrQre[s][7]); 
	    	 hs.put("LabelStyle",ClsDeclaration.arrQre[s][8]); 
			 int rank = Integer.parseInt(ClsDeclaration.mPriorityDs.get(priorityIndex).get("priority"));
			 // Ranks 1 and 2 start checked, higher ranks start unchecked, and a rank below 1 is
			 // stored as "0".
			 if(rank<1)
			 {
				 hs.put("Rank","0");
				 hs.put("mChecked","0");
			 }
			 else
			 {
				 if(rank>2)
				 {
					 hs.put("mChecked","0");
				 }
				 else
					 hs.put("mChecked","1");
				 hs.put("Rank",rank+"");
			 }
			 
			 hs.put("BorderWidth",ClsDeclaration.arrQre[s][10]);
			 hs.put("IsRegional",ClsDeclaration.arrQre[s][13]);
	    	 hs.put("LblPercent",ClsDeclaration.arrQre[s][14]);
			 hs.put("mEnabled","0");
			 hs.put("TerminateFlag","");
			 ctrlProperty.add(hs);
     	}
		
		return ctrlProperty;
	}
	
	
	private void setPriority(){
		int pItem,item;
		// The respondent's response element; its id is projectName and respId joined by "_".
		Element element = ClsDeclaration.gdoc.getElementById(ClsDeclaration.projectName + "_" + ClsDeclaration.respId);
		ClsDeclaration.mPriorityDs = new ArrayList<HashMap<String,String>>();
		
		
		int i;
		for(i=0;i<ClsPriority.mRespPriorityDsTemp.size();i++)
		{
			
			// The same map objects are added, so rank updates below also change the maps held in
			// mRespPriorityDsTemp. The exception is the two clones made for even ids.
			ClsDeclaration.mPriorityDs.add(i,ClsPriority.mRespPriorityDsTemp.get(i));
		}
		
		// even respondent ids swap the first and second priority
		int mRunningId=Integer.parseInt(ClsDeclaration.RunningRespId);
		if(mRunningId%2 ==0){

			 HashMap<String, String> hsRowFirstP = null;
			 HashMap<String, String> hsRowSecondP = null;
			for( pItem=0;pItem<ClsDeclaration.mPriorityDs.size();pItem++)
	       	{
				if(Integer.parseInt(ClsDeclaration.mPriorityDs.get(pItem).get("priority"))==1)
				{	
					hsRowFirstP = (HashMap<String, String>) ClsDeclaration.mPriorityDs.get(pItem).clone();
					hsRowFirstP.put("priority","2");
					break;
				}
			}
			for( pItem=0;pItem<ClsDeclaration.mPriorityDs.size();pItem++)
	       	{
	    
			if(Integer.parseInt(ClsDeclaration.mPriorityDs.get(pItem).get("priority"))==2)
    		{
				hsRowSecondP = (HashMap<String, String>) ClsDeclaration.mPriorityDs.get(pItem).clone();
				hsRowSecondP.put("priority", "1");
				break;}
    	} 
			// The list is rebuilt from the two clones alone, the old rank-2 entry first as rank 1
			// and the old rank-1 entry second as rank 2.
			ClsDeclaration.mPriorityDs = new ArrayList<HashMap<String,String>>();
			ClsDeclaration.mPriorityDs.add(0,hsRowSecondP);
			ClsDeclaration.mPriorityDs.add(1,hsRowFirstP);
		}
		
		
		ArrayList<HashMap<String, String>> mRespPriorityDs = new ArrayList<HashMap<String,String>>();
		int index=0;
	
		for(i=0;i<ClsDeclaration.mPriorityDs.size();i++)
		{
			
			 
			// Entries already ranked "0" are left out before the response check.
			if(!ClsDeclaration.mPriorityDs.get(i).get("priority").equals("0"))
			{
				mRespPriorityDs.add(index, ClsDeclaration.mPriorityDs.get(i));
				index=index+1;
				
			}
		}
		ClsDeclaration.mPriorityDs = new ArrayList<HashMap<String,String>>();
		
		
		// drop entries not marked "1" in the response and close the gap in the ranks
		for( pItem=0;pItem<mRespPriorityDs.size();pItem++)
     	{
				// For ranks 1, 2 and 3 where the rank-2 item's tag is not "1", the rank-3 item
				// becomes 2 and the rank-2 item becomes 0. Ranks are read again on every pass, so
				// earlier decrements are taken into account.
				String mTag = PriorityQname + mRespPriorityDs.get(pItem).get("StillCode");
				NodeList nd = element.getElementsByTagName(mTag);
				String mValue =nd.item(0).getTextContent();
				int mPriority = Integer.parseInt(mRespPriorityDs.get(pItem).get("priority"));
				int mPr;
			  if (!mValue.toString().equals("1")){
					for(item=0;item<mRespPriorityDs.size();item++){
							mPr = Integer.parseInt(mRespPriorityDs.get(item).get("priority"));
							if(mPr > mPriority){
								mPr = mPr-1;
								mRespPriorityDs.get(item).put("priority", mPr+"");
							}
					}
					mRespPriorityDs.get(pItem).put("priority", "0");
				}
		
		}
		
		
		 index=0;
       
		
		for(pItem=0;pItem<mRespPriorityDs.size();pItem++)
     	{
			
			if(!mRespPriorityDs.get(pItem).get("priority").equals("0"))
			{
				
				   ClsDeclaration.mPriorityDs.add(index, mRespPriorityDs.get(pItem));
				   index=index+1;
				
			
			}
     	}
		
		
		
		// Sorting runs last, after the ranks have been made contiguous from 1.
		arrangeDsByPriorityOrder();
	}
	
	
    /**
     * For each rank 1..n in turn, finds the first entry with that rank and places it at position
     * rank-1. Ranks {2,1,3} therefore come out in the order 1, 2, 3. This expects the ranks to be
     * exactly 1..n.
     */
    private void arrangeDsByPriorityOrder(){
		
		int mRank,j;
		ArrayList<HashMap<String, String>> mRespPriorityDs = (ArrayList<HashMap<String, String>>) ClsDeclaration.mPriorityDs.clone();
		ClsDeclaration.mPriorityDs = new ArrayList<HashMap<String,String>>();
		
		for(int r=0;r<mRespPriorityDs.size();r++)
  	   {
				mRank=r+1;
				for( j=0;j<mRespPriorityDs.size();j++)
		     	{
						if(Integer.parseInt(mRespPriorityDs.get(j).get("priority"))==mRank)
						{
							ClsDeclaration.mPriorityDs.add(r, mRespPriorityDs.get(j));
							break;
						}
				}
  	   }
	}
	
}
