/*
 * Keeps questionnaire-wide state in static fields and fills it from XML streams and from the
 * screen. readRmFile turns every Priority row of one stream into a map, then derives the sorted RM
 * names, name/technician ID lookups and each RM's states. readStateDistrictList walks the Priority
 * rows of another stream for the RM in ClsDeclaration.Rmname and builds nested lookup lists of
 * state groups, states, districts, sub-districts, town classes, towns and towns/villages; each
 * list is keyed by the level above and headed by a placeholder. replaceTagOption swaps a tag in
 * question text for the labels of the options answered, using ClsDeclaration.arrQre and gdataRow,
 * and getTextbox_CheckBoxValues reads a checkbox grid into strings. Each read replaces earlier
 * results, and readStateDistrictList must run after ClsDeclaration.Rmname is set.
 */
package org.pridefen.bicapi;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The class has no instance fields; its instance methods either return values or write the static
 * fields below, so a fresh instance can be used for each call.
 */
public class ClsBICAPI {

	// State and district data
	
	public static ArrayList<HashMap<String, String>> mStateDistrictDs;
	/**
	 * Filled by readStateDistrictList: hsDistrict maps a state to its districts, hsSubDistrict and
	 * hsTownClass map a district to its sub-districts and town classes, and hsTown and
	 * hsTownVillagename map a sub-district to its towns and towns/villages; each list starts with
	 * a placeholder such as "District" at index 0.
	 */
	public static HashMap<String, ArrayList<String>> hsStateGroup,hsDistrict,hsSubDistrict,hsTown,hsTownClass,hsTownVillagename;
	/**
	 * Each of these code maps is replaced for every list built in readStateDistrictList, so after
	 * it returns each holds only the names and codes of the last state, district or sub-district
	 * processed, plus a placeholder key mapped to "000".
	 */
	public static HashMap<String, String> hsDistrict_code,hsSubDistrict_code,hsTownClass_code,hsTown_code,hsTownVillagename_code;
	public static Spinner spinStateGroup,spinDistrict,spinSubDistrict,spinTownClass,spinTown,spinTownVillagename;

	/**
	 * Like the code maps, each of these references only the last list built; that same list object
	 * is also stored in the matching hs map.
	 */
	public static ArrayList<String> itemArrayDistrict,itemArraySubDistrict,itemArrayTown,itemArrayTownClass,itemArrayTownVillege;
		
	public static String TownVillage_name,Districtname,SubDistrictname,Statename,TownClassname;
	public static String TownName;
	public static TextView tvTerminate;
	public static ArrayList<String> arrlstRandomSelQuestion;

	// Respondent (RM) data
	public static ArrayList<String> itemArrayStateRm = new ArrayList<String>();
	public static ArrayList<String> itemArrayState = new ArrayList<String>();
	/**
	 * State name to state code, rebuilt by readRmFile across all RMs, so a state listed in several
	 * rows keeps the code of the last such row.
	 */
	public static HashMap<String, String> hsStatecode = new HashMap<String, String>();
	/**
	 * State group to its code for the current RM only, rebuilt by readStateDistrictList in file
	 * order.
	 */
	public static HashMap<String, String> hsStateGroupcode = new HashMap<String, String>();
	
	/**
	 * RM name to technician ID from readRmFile; "Not selected" maps to "" so the placeholder entry
	 * of itemArrayRmname also resolves.
	 */
	public static HashMap<String, String> hsRmnamecode = new HashMap<String, String>();
	
	/**
	 * Technician ID to RM name; the case-insensitive map upper-cases keys on put and get, so
	 * "ab12" and "AB12" find the same entry.
	 */
	public static HashMap<String, String> hsTechIdRmname = new HashMapCaseInsensitive();
	public static ArrayList<String> itemArrayStateGroup = new ArrayList<String>();
	/**
	 * One map per Priority row of the RM stream, keyed by child tag names, in file order.
	 */
	public static ArrayList<HashMap<String, String>> mRmState;
	/**
	 * Distinct RM names sorted alphabetically, with "Not selected" inserted at index 0 after
	 * sorting.
	 */
	public static ArrayList<String> itemArrayRmname = new ArrayList<String>();
	public static ArrayList<String> itemArrayTechnicianID = new ArrayList<String>();
	
	/**
	 * RM name to that RM's distinct states in file order, each list headed by "Not selected"; the
	 * "Not selected" key gets a list holding only the header unless a row names that RM.
	 */
	public static HashMap<String, ArrayList<String>> hsRmNStates;
	/**
	 * State to state group across all RMs; "Not selected" maps to "StateGroup".
	 */
	public static HashMap<String, String> hsStateNGroup;
	public static HashMap<String, String> hsStateNGroupCode;
	public static String StateListPath = "";
	public static String RMnameFilePath = "";

	public static ArrayList<String> UnameArray = new ArrayList<String>();
	 public static boolean isOverallQuotaScreen = false;
	 public static boolean isSysytemQuotaScreen = false;
	 
		public static String uploadStatusDataPath = "";
		public static String uploadStatusResId = "";
		public static boolean clickScreenCount = false;
		
		public static int formType=0;
		public static String Qname = "";
		
		public static String mTempLangCodeSel = "";
		public static String mTempLangSel = "";
		public static boolean isTVrecoding = false;
		public static boolean ischeckAgeGender = false;

		// Page indices of screens with special handling
		public static final int pgAirconditionerGrid = 82;
		public static final int pgRefrigeratorGrid = 72;
		public static final int pgTwoWheelersGrid = 67;
		public static final int  pgwashingmachineGrid = 77;
		
		public static final int pgIndividualGrid = 126;
		public static final int pgIndividualInfo = 133;
		public static final int pgOtherappointment = 129;
		public static final int pgBrandModelGrid_Q22a2 = 150;
		public static final int pgQ21a1 = 149;
		public static final int pgQId2 = 127;
		public static final int pgQAd2 = 2;
		public static final int pgQAd12 = 10;
		public static final int pgsecInst3 = 30;
		public static final int pgQMemText1 = 12;
		public static final int pgesc01 = 11;
		public static final int pgMemGrid1 = 13;
		public static final int pgMemGrid2 = 32;
		public static final int pgseccwe = 31;
		public static final int pgQ1b = 16;
		public static final int pgQ1d = 18;
		public static final int pgQ1e = 19;
		public static final int pgQ1f = 21;
		public static final int pgQ1g = 23;
		public static final int pgQ1h = 24;
		public static final int pgQ800 = 27;
		public static final int pgQ1Zii = 34;
		public static final int pgQ1Zix = 41;
		public static final int pgQISEC = 45;
		public static final int pgQ1Zv = 37;
		public static final int pgQ1Zvi = 39;
		public static final int pgQ2x = 42;
		public static final int pgQ3a = 46;
		public static final int pgTVGrid = 47;
		public static final int pgQ4a = 58;
		public static final int pgQ5x = 59;
		
		
		public static final int pgQ401 = 201;
		public static final int pgQ402 = 201;
		public static final int pgQ404 = 204;
		public static final int pgkidsGridInfo = 210;
		public static final int pgKidsInfo = 215;
		public static final int pgQ502 = 66;
		public static final int pgQ503 = 76;
		public static final int pgQ504 = 81;
		public static final int pgQ504a = 83;
		public static final int pgQ505c = 100;
		public static final int pgQ505j = 107;
		public static final int pgQAd15 = 109;
		public static final int pgQAd17b = 112;
		public static final int pgQAd17 = 111;
		public static final int pgQAd31 = 115;
		public static final int pgQd21a = 118;
		public static final int pgsec02 = 122;
		public static final int pgQ8 = 93;
		public static final int pgQ6a = 73;
		public static final int pgQ6b = 74;
		public static final int pgQ6 = 71;
	    public static final int pgQ6c= 85;
		public static final int pgQ7d = 91;
		public static final int pgQ8a = 94;
		public static final int pgQ8ai = 95;
		public static final int pgQ8aii =96;
		public static final int pgQ675c =189;
		public static final int pgQ675d =190;
		public static final int pgQ23a =192;
		public static final int pgQ24 =193;
		
		public static final int pgQ700a =171;
		public static final int pgQ700b =172;
		public static final int pgQ700c =173;
		public static final int pgQ700d =174;
		public static final int pgQ700e =175;
		public static final int pgQ700f =176;
		public static final int pgQ701 =177;
		public static final int pgQ701a =178;

		
		public static final int pgQ600a =158; 
		
		public static final int pgQ11a = 135;
		
		public static final int pgQ17a = 138;
		public static final int pgQ17a_1 = 139;
		public static final int pgQ17c = 144;
		public static final int pgQ17d = 145;
		public static final int pgQ17e = 146;
		public static final int pgQ17MP3 = 154;
		
		public static final int pgQ600j = 161;
		public static final int pgQ600k = 162;
		
		public static final int pgQ18a1 = 156;
		public static final int pgQ18a2 = 157;
		public static final int pgQ18a4 = 160;
		
		public static final int pgQ19 = 163;
		public static final int pgQ19Confirm = 164;
		public static final int pgQ19a1 = 165;
		public static final int pgQ19a6 = 167;
		public static final int pgQ19b = 168;
		
		public static final int pgQ20b = 169;
		
		public static final int pgQ26x = 212;
		public static final int pgQ26e = 220;
		public static final int pgQ26f = 221;
		
		public static final int pgQ27a = 222;
		public static final int pgQ27b = 223;
		
		

		public void SaveExtraTag(int showactivityno) {
	    	}
	
	    /*
	   	 * Reads the checkbox values of a grid: "99" for checked, "" otherwise
	   	 */
	   	public String[] getTextbox_CheckBoxValues(GridLayout glt, int rsize, int csize, int arraysize) {
	   		CheckBox chk = null;
	   		String[] celfrm = new String[arraysize];
	   		int startp = 0;

	   		// Both sizes are bumped and the loops then stop at size-1, so rows 1..rsize and
	   		// columns 1..csize of the original values are read; tags are 1-based "chk<row>:<col>".
	   		rsize = rsize + 1;
	   		csize = csize + 1;
	   		for (int i = 1; i <= rsize - 1; i++) {
	   			for (int j = 1; j <= csize - 1; j++) {
	   				// Cells fill the array row by row: in a 2x3 grid, chk2:1 lands at index 3.
	   				// arraysize must be at least rsize*csize or the write throws
	   				// ArrayIndexOutOfBoundsException; slots beyond stay null. A view with that tag
	   				// that is not a CheckBox throws ClassCastException.
	   				View v = (View) glt.findViewWithTag("chk" + i + ":" + j);
					chk = (CheckBox) v;
	   				if (chk != null) {
						if (chk.isChecked()) {
	   							celfrm[startp] = "99";
	   						} else {
	   							celfrm[startp] = "";
	   						}
	   					}
	   					else {
	   						// A missing checkbox reads as unanswered, the same as an unchecked
	   						// one, so array positions stay aligned with grid cells.
	   						celfrm[startp] = "";
	   					}
	   				
	   				startp = startp + 1;
	   			}
	   		}
	   		return celfrm;
	   	}

	   	   	
	   	/*
		 * replace question text for option
		 */
	    public static String[] replaceTagOption(String lblQText, String lblQTextReg) {
	    	String mQTextEng="";
	    	String mQtextReg="";
	    	String[] mQtext=new String[2];
	    	String mTagToReplace;
			// Replaces a <TagName> or <%TagName> tag with the options answered for that question
			if(lblQText.contains("<") & lblQText.contains(">")){
				// A '%' right after the first '<' makes the name start two characters after '<',
				// to skip "<%".
				if(lblQText.startsWith("<%", lblQText.indexOf("<")))
					mTagToReplace = lblQText.substring(lblQText.indexOf("<")+2, lblQText.indexOf(">"));
				else
				 mTagToReplace = lblQText.substring(lblQText.indexOf("<")+1, lblQText.indexOf(">"));
				 // Only the first "<...>" pair is handled; the tag name between them is both the
				 // question name looked up in arrQre and the element name read from gdataRow.
				 ClsFunction clsfn=new ClsFunction();
				// The first lookup matches the tag name against column 28 ("Heading") and takes
				// the question number from column 0 of the row at index[0]; the second lookup with
				// that number gives the option rows as the half-open range index[0] to index[1].
				int[] index = clsfn.getQreIndexesbyQname(mTagToReplace, ClsDeclaration.arrQre, 28, 2, "Heading");
				String mQno=ClsDeclaration.arrQre[index[0]][0];
				index= clsfn.getQreIndexesbyQname(mQno, ClsDeclaration.arrQre, 0, 2,"sideHeading");
				// The stored answer for the tagged question; if gdataRow has no such element,
				// item(0) is null and the call throws, which this method does not catch.
				String mDataVal=ClsDeclaration.gdataRow.getElementsByTagName(mTagToReplace).item(0).getTextContent();
				// Three arrays run parallel to the option rows: code from column 3,
				// standard-language label, and regional label.
				String[] mQCode=new String[index[1]-index[0]];
				String[] mQOPt=new String [index[1]-index[0]];
				String[] mQOPtLng=new String [index[1]-index[0]];
				int ReflectCnt=0,mIndex=0;
				String mOther;
				for(int s=index[0];s<index[1];s++){
					mQCode[mIndex]=ClsDeclaration.arrQre[s][3];	
					mQOPt[mIndex]=ClsDeclaration.arrQre[s][ClsDeclaration.standardLangCol];
					mQOPtLng[mIndex]=ClsDeclaration.arrQre[s][ClsDeclaration.regcolumnnumber];
					// Column 27 equal to "2" marks an option whose label is replaced in both
					// languages by the answer text in <tag>_otherspecifyN, where N counts such
					// options in row order starting at 1.
					if(ClsDeclaration.arrQre[s][27]!=null && ClsDeclaration.arrQre[s][27].equals("2")){
						ReflectCnt++;
						mOther=ClsDeclaration.gdataRow.getElementsByTagName(mTagToReplace+"_otherspecify"+ReflectCnt).item(0).getTextContent();
						mQOPt[mIndex]=mOther;
						mQOPtLng[mIndex]=mOther;
					}
					mIndex++;
				}
				int cdWidth = clsfn.getCodeWidthByPgIndex(mTagToReplace);
				// The answer string is split into codes of the question's width, keyed "1", "2",
				// ... in order, and each code is looked up among the option codes; codes with no
				// matching option are skipped.
				HashMap<String, String> mDataValArr=clsfn.splittingByCodewidth(mDataVal, cdWidth);
				for(int i=0;i<mDataValArr.size();i++){
					String mDataHashValue= mDataValArr.get(String.valueOf(i+1));
					mIndex=Arrays.asList(mQCode).indexOf(mDataHashValue);
					if(mIndex>-1){
					// Each label is added with a leading comma; e.g. codes 01 and 03 labelled Tea
					// and Coffee give ",Tea,Coffee", which is trimmed below to "Tea,Coffee".
					mQTextEng+=","+mQOPt[mIndex];
					mQtextReg+=","+mQOPtLng[mIndex];
					}
				}
				// Strips the leading comma; with no matches the text stays empty and the tag is
				// replaced by nothing.
				if(mQTextEng.length()>1)
				mQTextEng=mQTextEng.substring(1);
				if(mQtextReg.length()>1)
				mQtextReg=mQtextReg.substring(1);
				String mEngTagToReplace = "<"+mTagToReplace+">";
				// Any "%" in the regional text selects the "<%name>" form of the tag and fills it
				// with the standard-language labels; otherwise "<name>" is filled with the
				// regional labels.
				if(lblQTextReg.contains("%"))
					mTagToReplace = "<%"+mTagToReplace+">";
				else
				mTagToReplace = "<"+mTagToReplace+">";
				if(lblQTextReg.contains("%"))
				{
					lblQTextReg=lblQTextReg.replace(mTagToReplace, mQTextEng);
				}
				else
				{
					lblQTextReg=lblQTextReg.replace(mTagToReplace, mQtextReg);
				}
				// The standard-language text is always searched for the plain "<name>" form.
				lblQText=lblQText.replace(mEngTagToReplace, mQTextEng);
			}
			
			// Index 0 holds the standard-language text and index 1 the regional text; when no tag
			// is present both come back as passed in.
			mQtext[0]=lblQText;
			mQtext[1]=lblQTextReg;
			return mQtext;
	    }
	    
	    /*
	     * Reads the state group, state, district, sub-district, town class, town and
	     * town/village lists of the current RM from the state district XML.
	     */
	    public void readStateDistrictList(InputStream isr) {
	    	// Any exception, including a missing child element (item(0) returns null), is caught
	    	// and logged, leaving the static collections built only up to the failing step.
	    	try {
	    		mStateDistrictDs = new ArrayList<HashMap<String, String>>();
	    		int i, j, count = 0;
	    		DocumentBuilderFactory docFactory = DocumentBuilderFactory
	    				.newInstance();
	    		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
	    		Document doc = docBuilder.parse(isr);
	    		// Every pass below walks all Priority rows and keeps only those whose RMName
	    		// matches ClsDeclaration.Rmname ignoring case.
	    		NodeList ndPriorities = doc.getElementsByTagName("Priority");

	    		// These lookup maps are replaced, not cleared, so references taken before the call
	    		// keep the old data.
	    		hsStateGroup = new HashMap<String, ArrayList<String>>();
	    		hsDistrict = new HashMap<String, ArrayList<String>>();
	    		hsSubDistrict = new HashMap<String, ArrayList<String>>();
	    		hsTownClass = new HashMap<String, ArrayList<String>>();
	    		hsTownVillagename = new HashMap<String, ArrayList<String>>();
	    		hsTown = new HashMap<String, ArrayList<String>>();
	    		itemArrayStateGroup.clear();
	    		hsStateGroupcode.clear();

	    		for (i = 0, count = 0; i < ndPriorities.getLength(); i++) {
	    			Element eleRow = (Element) ndPriorities.item(i);

	    			String username = eleRow.getElementsByTagName("RMName").item(0).getTextContent();
	    			if (username.equalsIgnoreCase(ClsDeclaration.Rmname)) {


	    				String mStateGroup = eleRow.getElementsByTagName("StateGroup").item(0).getTextContent();
	    				String StateGroupcode = eleRow.getElementsByTagName("StateGroupCode").item(0).getTextContent();

	    				// itemArrayStateGroup and hsStateGroupcode are cleared above, so groups
	    				// are inserted from index 0 in file order.
	    				if (!itemArrayStateGroup.contains(mStateGroup)) {
							itemArrayStateGroup.add(count, mStateGroup);
							hsStateGroupcode.put(mStateGroup, StateGroupcode);
							count++;
	    				}
	    			}
	    		}
	    		
	    		// The state list starts with "Not selected"; states follow in the order first
	    		// seen.
	    		itemArrayStateRm = new ArrayList<String>();
	    		itemArrayStateRm.add(0, "Not selected");
	    		
	    		
	    		for (i = 0, count = 0; i < ndPriorities.getLength(); i++) {
	    			Element eleRow = (Element) ndPriorities.item(i);

	    			String username = eleRow.getElementsByTagName("RMName").item(0).getTextContent();
	    			if (username.equalsIgnoreCase(ClsDeclaration.Rmname)) {
	    				
	    				String mState = eleRow.getElementsByTagName("State").item(0).getTextContent();
	    				
	    				if (!itemArrayStateRm.contains(mState)) {
	    					itemArrayStateRm.add(mState);
	    						
	    					}
	    			}
	    		}
	    		// ArrayDistrict gathers districts across all states of the RM, headed by
	    		// "District"; it is de-duplicated only per state, so a name listed under two
	    		// states appears twice and its lists are rebuilt and put again.
	    		ArrayList<String> ArrayDistrict=new ArrayList<String>();
	    		ArrayDistrict.add("District");
	    		
	    		
	    		for (j = 0, count = 0; j < itemArrayStateRm.size(); j++) {
	    		
	    			// A fresh list and code map per state keep each state's districts separate;
	    			// the "Not selected" entry gets a list holding only the header unless a row's
	    			// State is literally "Not selected".
	    			itemArrayDistrict = new ArrayList<String>();
	    			hsDistrict_code = new HashMap<String, String>();
	    			itemArrayDistrict.add("District");
	    			hsDistrict_code.put("StateGroup", "000");
	    			
	    			for (i = 0, count = 0; i < ndPriorities.getLength(); i++) {
	    				Element eleRow = (Element) ndPriorities.item(i);

	    				String username = eleRow.getElementsByTagName("RMName").item(0).getTextContent();
	    				String mState = eleRow.getElementsByTagName("State").item(0).getTextContent();
	    				if (username.equalsIgnoreCase(ClsDeclaration.Rmname)  &  (mState.equals(itemArrayStateRm.get(j)))) {
	    					
	    						String mDistrict = eleRow.getElementsByTagName("District").item(0).getTextContent();
		    					String mDistrictCode = eleRow.getElementsByTagName("DistrictCode").item(0).getTextContent();

	    						if (!itemArrayDistrict.contains(mDistrict)) {
	    							itemArrayDistrict.add(mDistrict);
	    							hsDistrict_code.put(mDistrict, mDistrictCode);
	    							ArrayDistrict.add(mDistrict);
	    						}
	    						count++;
	    						
	    					}

	    				}
	    					// Each state's list is stored under the state name, including "Not
	    					// selected".
	    					hsDistrict.put(itemArrayStateRm.get(j), itemArrayDistrict);
	    			}	    		
	    		Log.e("temp", "temp");
	    		// ArraySubdistrict gathers sub-district names across all districts, headed by
	    		// "SubDistrict", and drives the town pass below.
	    		ArrayList<String> ArraySubdistrict=new ArrayList<String>();
	    		ArrayList<String> ArrayTownClass=new ArrayList<String>();
	    		ArraySubdistrict.add("SubDistrict");
	    		ArrayTownClass.add("TownClass");
	    		// Rows are matched by district name alone, not by state; sub-districts and town
	    		// classes come from the same matching rows and are both keyed by district name.
	    		for (j = 0, count = 0; j <ArrayDistrict.size(); j++) {
	    			itemArraySubDistrict = new ArrayList<String>();
	    			hsSubDistrict_code = new HashMap<String, String>();
	    			itemArraySubDistrict.add("SubDistrict");
	    			hsSubDistrict_code.put("SubDistrict", "000");
	    			
	    			itemArrayTownClass = new ArrayList<String>();
	    			hsTownClass_code = new HashMap<String, String>();
	    			itemArrayTownClass.add("TownClass");
	    			hsTownClass_code.put("SubDistrict", "000");
	    			
	    			for (i = 0, count = 0; i < ndPriorities.getLength(); i++) {
	    				Element eleRow = (Element) ndPriorities.item(i);
	    				
	    				String Rmname = eleRow.getElementsByTagName("RMName").item(0).getTextContent();
	    				String mDistrict = eleRow.getElementsByTagName("District").item(0).getTextContent();

	    				if (Rmname.equalsIgnoreCase(ClsDeclaration.Rmname)  &  (mDistrict.equals(ArrayDistrict.get(j)))) {
	    					
	    						String mSubdistrict = eleRow.getElementsByTagName("Subdistrict").item(0).getTextContent();
		    					String mSubdistrictCode = eleRow.getElementsByTagName("SubdistrictCode").item(0).getTextContent();

	    						if (!itemArraySubDistrict.contains(mSubdistrict)) {
	    							itemArraySubDistrict.add(mSubdistrict);
	    							hsSubDistrict_code.put(mSubdistrict, mSubdistrictCode);
	    							ArraySubdistrict.add(mSubdistrict);
	    						}

		    					String mTownClass = eleRow.getElementsByTagName("TownClass").item(0).getTextContent();
		    					String mTownClassCode = eleRow.getElementsByTagName("TownClassCode").item(0).getTextContent();
	    						if (!itemArrayTownClass.contains(mTownClass)) {
	    							itemArrayTownClass.add(mTownClass);
	    							hsTownClass_code.put(mTownClass, mTownClassCode);
	    							ArrayTownClass.add(mTownClass);
	    						}
	    						
	    					}
	    			}
	    							hsSubDistrict.put(ArrayDistrict.get(j), itemArraySubDistrict);
	    							hsTownClass.put(ArrayDistrict.get(j), itemArrayTownClass);
	    			}	
	    		// Town and town/village lists are keyed by sub-district name and matched by that
	    		// name alone, so a sub-district repeated in ArraySubdistrict rebuilds and
	    		// overwrites its entry with an equal list.
	    		for (j = 0, count = 0; j <ArraySubdistrict.size(); j++) {
	    			itemArrayTown = new ArrayList<String>();
	    			hsTown_code = new HashMap<String, String>();
	    			itemArrayTown.add("Town");
	    			hsTown_code.put("SubDistrict", "000");
	    			
	    			itemArrayTownVillege = new ArrayList<String>();
	    			hsTownVillagename_code = new HashMap<String, String>();
	    			itemArrayTownVillege.add("TownVillage");
	    			hsTownVillagename_code.put("SubDistrict", "000");
	    			
	    			for (i = 0, count = 0; i < ndPriorities.getLength(); i++) {
	    				Element eleRow = (Element) ndPriorities.item(i);
	    				String Rmname = eleRow.getElementsByTagName("RMName").item(0).getTextContent();
	    				String mSub_district = eleRow.getElementsByTagName("Subdistrict").item(0).getTextContent();
	    				String mTownClass = eleRow.getElementsByTagName("TownClass").item(0).getTextContent();
	    				// A row feeds a town list only when its sub-district equals the entry at
	    				// index j.
	    				if (Rmname.equalsIgnoreCase(ClsDeclaration.Rmname)  &  (mSub_district.equals(ArraySubdistrict.get(j)))) {
	    					
	    						// Towns and towns/villages are de-duplicated separately, so one
	    						// row can add a new town/village under an already listed town.
	    						String mTown = eleRow.getElementsByTagName("Town").item(0).getTextContent();
		    					String mTownCode = eleRow.getElementsByTagName("TownCode").item(0).getTextContent();

	    						if (!itemArrayTown.contains(mTown)) {
	    							itemArrayTown.add(mTown);
	    							hsTown_code.put(mTown, mTownCode);
	    						}

		    					String mTownVillagename = eleRow.getElementsByTagName("TownVillage").item(0).getTextContent();
		    					String mTownVillagenameCode = eleRow.getElementsByTagName("TownVillageCode").item(0).getTextContent();
	    						if (!itemArrayTownVillege.contains(mTownVillagename)) {
	    							itemArrayTownVillege.add(mTownVillagename);
	    							hsTownVillagename_code.put(mTownVillagename, mTownVillagenameCode);
	    							
	    						}
	    						
	    					}
	    			}
	    							hsTown.put(ArraySubdistrict.get(j), itemArrayTown);
	    							hsTownVillagename.put(ArraySubdistrict.get(j), itemArrayTownVillege);
	    		}
	    		
	    	} catch (Exception e) {
	    		Log.d("State File", "Error in reading State file");
	    	}
	    }

	    /**
	     * Parses the RM stream into mRmState, then builds the RM name, technician ID and per-RM
	     * state lookups; encoding selects how child nodes are stepped.
	     */
	    public void readRmFile(InputStream isr,boolean encoding) {
	    
	    	// On any exception, for example from a malformed stream, the error is logged and the
	    	// collections keep whatever was built before it.
	    	try {
	    		mRmState = new ArrayList<HashMap<String, String>>();
	    		
	    		DocumentBuilderFactory docFactory = DocumentBuilderFactory
	    				.newInstance();
	    		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
	    		
	    		Document doc = docBuilder.parse(isr);
	    		
	    		 NodeList ndPriorities = doc.getElementsByTagName("Priority");
	    		
	    		        // All lookups are replaced with new objects before rows are read, so a
	    		        // failed read leaves them empty or partly filled rather than holding the
	    		        // previous stream's data.
	    		        hsStateGroup = new HashMap<String, ArrayList<String>>();
	    				itemArrayRmname = new ArrayList<String>();
		    			itemArrayState = new ArrayList<String>();
		    			hsRmnamecode = new HashMap<String, String>();
		    			hsTechIdRmname = new HashMapCaseInsensitive();
		    			
		    			hsRmNStates = new HashMap<String, ArrayList<String>>();
		    			hsStatecode = new HashMap<String, String>();
		    			hsStateNGroup = new HashMap<String,String>();
		    			hsStateNGroupCode= new HashMap<String,String>();

		    			// Placeholder entries let the "Not selected" choice resolve: its
		    			// technician ID is "" and the ID "" maps back to "Not selected".
		    			hsRmnamecode.put("Not selected", "");
		    			hsTechIdRmname.put("","Not selected");
		    			
		            // Without encoding, child nodes alternate with whitespace text nodes
		            int j=0, inc=1;
		    		if (!encoding) {
		    			inc=2;
		    			j=1;
		    		}
		    		for (int i = 0; i < ndPriorities.getLength(); i++) {
		    			HashMap<String, String> hsRow = new HashMap<String, String>();
		    			// With encoding false, reading starts at child 1 and steps by 2, e.g.
		    			// children [text, RMName, text, State, text] yield RMName and State; with
		    			// true every child is read from 0. The loop resets j itself, so only inc
		    			// from above matters.
		    			for (j = (!encoding)? 1:0; j < ndPriorities.item(i).getChildNodes().getLength(); j=j+inc) {
		    				Node nd = ndPriorities.item(i).getChildNodes().item(j);

		    				String key = nd.getNodeName();
		    				String value = "";
		    				// An empty element gives ""; otherwise only its first child's text is
		    				// kept.
		    				if (nd.getChildNodes().getLength() > 0) {
		    					value = nd.getChildNodes().item(0).getTextContent();
		    				}
		    				hsRow.put(key, value);

		    			}
		    			// Every row gets Resppriority "0", put after the stream's fields so it
		    			// overrides a Resppriority tag from the stream.
		    			hsRow.put("Resppriority", "0");
		    			// Inserting at i, which equals the current size, appends and keeps file
		    			// order.
		    			mRmState.add(i, hsRow);

		    		}
		    		for (int i = 0; i < mRmState.size(); i++) {
		    			String RMName = mRmState.get(i).get("RMName");
		    			
		    			String TechnicianID = mRmState.get(i).get("TechnicianID");

		    			// Only the first row of each RM name sets its technician ID in both maps;
		    			// later rows with the same name but another ID are ignored.
		    			if (!(itemArrayRmname.contains(RMName))) {

		    				itemArrayRmname.add(RMName);
		    				
		    				hsRmnamecode.put(RMName, TechnicianID);
		    				
		    				hsTechIdRmname.put(TechnicianID, RMName);

		    			}
		    		}
		    		
		    		// Sorting happens before the placeholder is added, so "Not selected" stays at
		    		// index 0 whatever its alphabetical place.
		    		Collections.sort(itemArrayRmname);
		    		itemArrayRmname.add(0, "Not selected");
		    		hsStateNGroup.put("Not selected", "StateGroup");
		        
		    		// For each RM name, including the "Not selected" placeholder, a new state list
		    		// is built by a full scan of mRmState.
		    		for(int i=0;i<itemArrayRmname.size();i++){
		    			String mRMName=itemArrayRmname.get(i);
		    			itemArrayState=new ArrayList<String>();
		    			int index=0;
		    			
		    			itemArrayState.add( index ,"Not selected");
		    			for(int mrow=0;mrow<mRmState.size();mrow++){
		    				String RMName = mRmState.get(mrow).get("RMName");
		    				String State = mRmState.get(mrow).get("State");
		    				String Statecode = mRmState.get(mrow).get("StateCode");
		    				String StateGroup = mRmState.get(mrow).get("StateGroup");
		    				String StateGroupcode = mRmState.get(mrow).get("StateGroupCode");
		    				if(RMName.equals(mRMName))
		    				{
		    					
		    						if(!itemArrayState.contains(State)){
		    							// index tracks the last filled slot, so add(index, State)
		    							// appends after the header; e.g. states A, B, A give ["Not
		    							// selected", "A", "B"].
		    							index = index+1;
		    							itemArrayState.add(index,State);
		    							// These three maps are shared across RMs, so a later row
		    							// with the same state or group overwrites the earlier code
		    							// or group.
		    							hsStatecode.put(State, Statecode);
		    							hsStateNGroup.put(State, StateGroup);
		    							hsStateNGroupCode.put(StateGroup, StateGroupcode);
		    						}
		    					
		    				}
		    			}
		    			hsRmNStates.put(mRMName, itemArrayState);
	    			}
		    	
	    	} catch (Exception e) {
	    		Log.e("State File", "Error in reading State file");
	    	}
	    }
	    
	  
/**
 * Upper-cases String keys on put and on get (via toString), so lookups ignore letter case; methods
 * not overridden, such as containsKey and remove, compare against the stored upper-case keys as
 * they are. A null key throws NullPointerException in both put and get.
 */
public static class HashMapCaseInsensitive extends HashMap<String, String>{
        
        @Override
        public String put(String key, String value) {
            return super.put(key.toUpperCase(), value);
        }

        @Override
        public String get(Object key) {
            return super.get(key.toString().toUpperCase());

        }
    }


}
