/*
 * Runs a rotation over a block of questionnaire pages: the pages from a start page to an end page
 * are shown once per option. The option order can be filtered by a stored answer, shifted by an
 * offset counted in a settings ini file, or randomised, and these offsets and orders are saved in
 * the respondent's data XML. onRotateN and onRotateP are the forward and backward entry points.
 * They read the rotate syntax in routing column 26 and either build a new rotation through
 * FillRotateArray or step the item index with onRotateIncrement or OnRotateDecrement. Those steps
 * can move ClsDeclaration.pgno and pgStartIndex back into the block, and they end the rotation
 * through resetRotateVariables once the index passes either end. All state is static, held in the
 * parallel option arrays here and in ClsDeclaration, so stepping works on whatever the last fill
 * built.
 */
package org.pridefen.bicapi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;
import java.util.Random;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Rotation Class
 */
public class ClsRotation {

	/**
	 * Parallel arrays describing the options of the current rotation: the same index in each array
	 * refers to the same option, so every filter or reorder below rewrites them together.
	 */
	public static String[] mRotateAudio;
	public static String[] mRotateImage;
	public static String[] mRotateCode;
	public static String[] mRotateImgSize;
	public static String[] mRotateOpt;
	public static String[] mRotateOptLng;
	/**
	 * Codes as read from the questionnaire rows; the filter step never reassigns it, so after
	 * filtering it keeps the unfiltered length and order.
	 */
	public static String[] mNonFilterRotateCode;


	public static String[] mRotateVO;

	public static String[] mRotateBrand;

	/**
	 * FillRotateArray skips the first mRotateLen + 1 characters of the space-stripped rotate
	 * syntax, seven with this value.
	 */
	public static int mRotateLen = 6;
	public static String mRopt = "";
	public static String mRoptLang = "";
	public static String mRCode = "";
	public static String mRImgName = "";
	/**
	 * Question name taken from the first item inside the bracket of the rotate syntax; it selects
	 * the special rotation and randomisation branches below.
	 */
	public static String mQname1 = "";

	/**
	 * One entry per call of FillRotateArray, formatted fromPage_toPage_pgStartIndex; onRotateP
	 * searches it for the block covering the current page when no rotation is on. Nothing in this
	 * class removes entries.
	 */
	public static ArrayList<String> mRotateList = new ArrayList<String>();
	

	ClsFunction clsFn = new ClsFunction();
	/**
	 * Data tag named by the second sort item; set only on the filtered path.
	 */
	String mTagName ="";

	/**
	 * Rotation N Property
	 */
	public void onRotateN() {
		String mRotate = "";
		// While a rotation runs, the routing syntax is read only when the last item is active, so
		// another rotation can start only after every item has been shown; otherwise mRotate stays
		// empty and the increment path runs.
		if (ClsDeclaration.mRotateOn) {
			if (ClsDeclaration.mRotateIndex == mRotateCode.length - 1)
				mRotate = ClsDeclaration.arrRouting[ClsDeclaration.pgStartIndex][26];
		} else {
			mRotate = ClsDeclaration.arrRouting[ClsDeclaration.pgStartIndex][26];
		}

		if (mRotate == null) {
			mRotate = "";
		}

		// Empty or 0 means no rotation starts here, so the index moves within the active rotation,
		// if any; any other value starts a new rotation at the current page.
		if (mRotate.equals("0") | mRotate.equals("")) {
			ClsDeclaration.mRotateFirst = false;
			onRotateIncrement();
		} else {
			ClsDeclaration.mRotateFirst = true;
			FillRotateArray(mRotate, ClsDeclaration.pgno);
		}
	}

	/**
	 * Rotation P Property
	 */
	public void onRotateP() {
		int mPgNo = ClsDeclaration.pgno;
		// Stays the current row's syntax unless a recorded block covering the page is found below.
		String mRotate = ClsDeclaration.arrRouting[ClsDeclaration.pgStartIndex][26];
		// Stepping back from the first item while on the block's first page leaves the rotation,
		// so the search below can rebuild a block that contains the page.
		if (ClsDeclaration.mRotateOn
				&& ClsDeclaration.mRotateIndex == 0
				&& ClsDeclaration.mRotateCurPgPre == ClsDeclaration.mRotateFromPg) {
			ClsDeclaration.mRotateOn = false;
		}
		if (!ClsDeclaration.mRotateOn) {
			// Takes the first recorded block whose range covers pgno, e.g. entry 10_12_45 matches
			// pgno 11, giving the syntax of routing row 45 and a start page of 10.
			for (int item = 0; item < mRotateList.size(); item++) {
				String[] mPgIndex = mRotateList.get(item).split("_");
				int pgStart = Integer.parseInt(mPgIndex[0]);
				int pgEnd = Integer.parseInt(mPgIndex[1]);
				int pgStartIndex = Integer.parseInt(mPgIndex[2]);
				if (ClsDeclaration.pgno >= pgStart
						&& ClsDeclaration.pgno <= pgEnd) {
					mRotate = ClsDeclaration.arrRouting[pgStartIndex][26];
					mPgNo = pgStart;
					break;
				}
			}
		}
		if (mRotate == null) {
			mRotate = "";
		}
		// Without syntax the index steps back inside the active rotation; with syntax but rotation
		// still on, it also steps back instead of rebuilding the arrays.
		if (mRotate.equals("0") | mRotate.equals("")) {
			OnRotateDecrement();
			ClsDeclaration.mRotateFirst = false;

		} else {
			if (ClsDeclaration.mRotateOn == false) {
				// FillRotateArray sets mRotateIndex to the last item when blnNext is false, so
				// going back enters the block at its final item.
				FillRotateArray(mRotate, mPgNo);
				ClsDeclaration.mRotateFirst = true;
			} else {
				OnRotateDecrement();
				ClsDeclaration.mRotateFirst = false;
			}
		}
	}

	/**
	 * Parses the rotate syntax of the routing row and fills the rotation arrays.
	 * 
	 * @param mRotate
	 * @param mRotateFrom
	 */
	private void FillRotateArray(String mRotate, int mRotateFrom) {
		// Spaces are removed first so the fixed offset and the indexOf lookups below work on a
		// compact string.
		mRotate = mRotate.replace(" ", "");
		String rest = mRotate.substring(mRotateLen + 1);
		// For a rest of P20,(Q5,Tag,F)) the target is P20 and the sort items are Q5, Tag and F;
		// the sort part runs from the first ( to the first ), so it cannot itself contain
		// brackets.
		String mToWhcForm = rest.substring(0, rest.indexOf(","));
		String mSortout = rest.substring(rest.indexOf("(") + 1,
				rest.indexOf(")"));
		String[] mArrSortout = mSortout.split(",");
		String mQname = mArrSortout[0];
		ClsDeclaration.mRotateOn = true;
		ClsDeclaration.mRotateFromPg = mRotateFrom;
		// The end page comes from routing columns 10 and 17, looked up by the target name; the
		// current page starts at the start page.
		ClsDeclaration.mRotateToPg = Integer.parseInt(clsFn
				.SeekColFromRouting(mToWhcForm, 10, 17));
		ClsDeclaration.mRotateCurPg = mRotateFrom;
		
		
		// Appended on every fill, so a block entered again is listed again; onRotateP stops at the
		// first match.
		mRotateList.add(ClsDeclaration.mRotateFromPg + "_"
				+ ClsDeclaration.mRotateToPg + "_"
				+ ClsDeclaration.pgStartIndex);
		// With more than one sort item the options are filtered by a stored answer; a third item
		// is then required, since index 2 is read.
		if (mArrSortout.length > 1) {
			int mQno = clsFn.SeekQnoFromQre(mQname, 1);
			int[] indexes = clsFn.getQreIndexes(mQno, ClsDeclaration.arrQre, 0,
					2, "sideHeading");
			mQname1 = mQname;
			mTagName = mArrSortout[1];
			String mFilterType = mArrSortout[2];
			getFilteredRotateArray(indexes, mTagName, mFilterType);
			int RoutingEndno = clsFn.getGotoPageNumber(mToWhcForm);
			clsFn.cleanNonRotateTag(ClsDeclaration.pgStartIndex, RoutingEndno);
		} else {
			mQname1 = mQname;
			// Without a filter the option rows are located by question name instead of by question
			// number.
			int[] indexes = clsFn.getQreIndexesbyQname(mQname,
					ClsDeclaration.arrQre, 1, 2, "sideHeading");
			
			// For AdStill the priority file is read and filtered first; the indexes found above
			// are not used in this branch, and the option arrays read below must already hold
			// data.
			if (mQname1.equals("AdStill")) {
				try {
					clsFn.readPriority(ClsPriority.assetManager
							.open(ClsDeclaration.PriorityPath));
				} catch (Exception e) {
					e.printStackTrace();
				}
                
                 ClsPriority clsPri = new ClsPriority();
                 clsPri.getFilteredPriority();
                
                
				if (mQname1.equals("AdStill")) {

					// The offset cycles within 0..limit: with an empty ini value the first offset
					// is 1 and the ini receives 2; later offsets go 2, 3, then 4 exceeds 3 and
					// becomes 0, storing 1 for the next new one.
					int limit = 3;
					String mDOTag = "";
					if (mQname1.equals("AdStill")) {
						mDOTag = "adRotate";
					}

					NodeList nd = ClsDeclaration.gdataRow
							.getElementsByTagName(mDOTag);
					String mRotatevalue = nd.item(0).getTextContent();
					boolean blnNew = false;
					if (mRotatevalue == null) {
						mRotatevalue = "";
					}
					int intRotateValue = 0;
					// A value already in the data row is reused, so a revisit keeps the same order
					// and the ini counter is not advanced.
					if (mRotatevalue.equals("")) {
						blnNew = true;
						mRotatevalue = clsFn.ReadFromIni(mDOTag,
								ClsDeclaration.settingIni);
						if (mRotatevalue == null) {
							mRotatevalue = "";
						}

						if (mRotatevalue.equals("")) {
							intRotateValue = 1;
						} else {
							intRotateValue = Integer.parseInt(mRotatevalue);
						}
						if (intRotateValue > limit) {
							intRotateValue = 0;
						}

					} else {
						intRotateValue = Integer.parseInt(mRotatevalue);
					}
					// Only a newly chosen offset advances the counter in the ini file.
					if (blnNew) {
						Properties prop = clsFn
								.ReadIniProps(ClsDeclaration.settingIni);
						clsFn.writeSetting(mDOTag,
								String.valueOf(intRotateValue + 1), prop);
						clsFn.writeToIniFile(prop, ClsDeclaration.settingIni);
					}
					// ---save rotation data in dtxml---
					String[][] arrFieldsValues = new String[1][2];
					// The offset goes into the data row and the document is written out, so later
					// visits read it back.
					arrFieldsValues[0][0] = mDOTag;
					arrFieldsValues[0][1] = String.valueOf(intRotateValue);

					ClsFunction clsFn = new ClsFunction();
					clsFn.saveExistingData(arrFieldsValues,
							ClsDeclaration.gdataRow);

					// write Data into DTXML
					clsFn.writeDataToXML(ClsDeclaration.gdoc,
							ClsDeclaration.DTXMLFile);

					// Turns the offset into a left rotation of positions, e.g. four options with
					// offset 1 give 1, 2, 3, 0, so option 1 is shown first.
					ArrayList<Integer> arrMrotateIndex = rotateStatement(0,
							mRotateAudio.length, intRotateValue);

					String[] mRotateOpt1 = new String[mRotateOpt.length];
					String[] mRotateOptLng1 = new String[mRotateOptLng.length];
					String[] mRotateImage1 = new String[mRotateImage.length];
					String[] mRotateCode1 = new String[mRotateCode.length];
					// The image size, non-filter code and VO copies are sized by the code array
					// length.
					String[] mRotateImgSize1 = new String[mRotateCode.length];
					String[] mNonFilterRotateCode1 = new String[mRotateCode.length];
					String[] mRotateVO1 = new String[mRotateCode.length];
					String[] mRotateAudio1 = new String[mRotateAudio.length];
					String[] mRotateBrand1 = new String[mRotateBrand.length];
					// Position i of each new array takes the option at arrMrotateIndex[i], keeping
					// the parallel arrays aligned.
					for (int i = 0; i < arrMrotateIndex.size(); i++) {
						int index = arrMrotateIndex.get(i);
						mRotateOpt1[i] = mRotateOpt[index];
						mRotateOptLng1[i] = mRotateOptLng[index];
						mRotateImage1[i] = mRotateImage[index];
						mRotateCode1[i] = mRotateCode[index];

						if (mRotateImgSize != null)
							mRotateImgSize1[i] = mRotateImgSize[index];
						else
							mRotateImgSize1[i] = "";
						
						if (mNonFilterRotateCode != null)
							mNonFilterRotateCode1[i] = mNonFilterRotateCode[index];
						else
							mNonFilterRotateCode1[i] = "";
						
						if (mRotateVO != null)
							mRotateVO1[i] = "";
						else
							mRotateVO1[i] = "";
						
						mRotateAudio1[i] = mRotateAudio[index];
						mRotateBrand1[i] = mRotateBrand[index];
					}
					// The rotated copies replace the shared arrays, so later readers see the new
					// order.
					mRotateOpt = mRotateOpt1;
					mRotateOptLng = mRotateOptLng1;
					mRotateImage = mRotateImage1;
					mRotateCode = mRotateCode1;
					mRotateImgSize = mRotateImgSize1;
					mNonFilterRotateCode = mNonFilterRotateCode1;
					mRotateVO = mRotateVO1;
					mRotateAudio=mRotateAudio1;
					mRotateBrand = mRotateBrand1;
				}
			

			} else {
				getSimpleRotateArray(indexes);
			}
		}
		// A forward entry starts at the first item and a backward entry at the last, matching the
		// checks in onRotateN and onRotateP.
		if (ClsDeclaration.blnNext) {
			ClsDeclaration.mRotateIndex = 0;
		} else {
			ClsDeclaration.mRotateIndex = mRotateCode.length - 1;
		}
	}

	/**
	 * Fills the rotation arrays and filters them by the codes stored under the given tag.
	 * 
	 * @param mIndexes
	 * @param mTag
	 * @param mFilter
	 */
	private void getFilteredRotateArray(int[] mIndexes, String mTag,
			String mFilter) {
		// mIndexes holds a half-open row range of arrQre: rows from mStart up to but not including
		// mEnd give one option each.
		int mStart = mIndexes[0];
		int mEnd = mIndexes[1];

		// For SelStill the arrays are not rebuilt here, so the filter works on whatever they
		// already hold.
		if (!mTag.equals("SelStill")) {
			mRotateOpt = new String[mEnd - mStart];
			mRotateOptLng = new String[mEnd - mStart];
			mRotateCode = new String[mEnd - mStart];
			mRotateImage = new String[mEnd - mStart];
			mNonFilterRotateCode = new String[mEnd - mStart];
			mRotateImgSize = new String[mEnd - mStart];
			mRotateVO = new String[mEnd - mStart];
			mRotateBrand =new String[mEnd - mStart];
			mRotateAudio=new String[mEnd - mStart];

			for (int index = mStart, mIndex = 0; index < mEnd; index++, mIndex++) {

				mRotateCode[mIndex] = ClsDeclaration.arrQre[index][3];

				mRotateOpt[mIndex] = ClsDeclaration.arrQre[index][ClsDeclaration.standardLangCol];

				mRotateOptLng[mIndex] = ClsDeclaration.arrQre[index][ClsDeclaration.regcolumnnumber];

				// When column 33 is set, it names a tag under the respondent element, and that
				// tag's text replaces both the standard and the regional option text.
				if (ClsDeclaration.arrQre[index][33] != null) {
					Element element = ClsDeclaration.gdoc
							.getElementById(ClsDeclaration.projectName + "_"
									+ ClsDeclaration.respId);
					String mOtherText = ClsDeclaration.arrQre[index][33];
					NodeList nd = element.getElementsByTagName(mOtherText);
					String othertextdata = nd.item(0).getTextContent();
					mRotateOpt[mIndex] = othertextdata;
					mRotateOptLng[mIndex] = othertextdata;

				}
				mRotateVO[mIndex] = ClsDeclaration.arrQre[index][34];
				mNonFilterRotateCode[mIndex] = ClsDeclaration.arrQre[index][3];
				mRotateImage[mIndex] = ClsDeclaration.arrQre[index][4];
				mRotateImgSize[mIndex] = ClsDeclaration.arrQre[index][5];
				mRotateAudio[mIndex] = ClsDeclaration.arrQre[index][30];
				// Brand text comes from the column just before the standard language column.
				mRotateBrand[mIndex] = ClsDeclaration.arrQre[index][ClsDeclaration.standardLangCol - 1];
			}
		}
		// The stored answer for the tag is cut into codes of a fixed width taken from routing
		// column 33; the loop below looks the pieces up by position keys 1, 2, 3 and so on.
		NodeList nd = ClsDeclaration.gdataRow.getElementsByTagName(mTag);
		String mDataValue = nd.item(0).getTextContent();
		String mCodewidth = ClsDeclaration.arrRouting[ClsDeclaration.pgStartIndex][33];
		int codewidth = clsFn.getCodeWidthBySyntax(mCodewidth, mTag);
		HashMap<String, String> mDataHash = clsFn.splittingByCodewidth(
				mDataValue, codewidth);
		ArrayList<String> tRotateOpt = new ArrayList<String>();
		ArrayList<String> tRotateOptLng = new ArrayList<String>();
		ArrayList<String> tRotateCode = new ArrayList<String>();
		ArrayList<String> tRotateImage = new ArrayList<String>();
		ArrayList<String> tRotateImageSize = new ArrayList<String>();
		ArrayList<String> tRotateVO = new ArrayList<String>();
		ArrayList<String> tRotateBrand = new ArrayList<String>();
		ArrayList<String> tRotateAudio = new ArrayList<String>();
		int counter = 0;

		// With the selected filter, options follow the order of the stored answer, not
		// questionnaire order, and codes with no matching option are skipped: with width 2, answer
		// 0301 over options 01, 02, 03 gives 03 then 01.
		if (mFilter.equals(ClsDeclaration.FilterSelected)) {
			counter = 0;
			for (int i = 0; i < mDataHash.size(); i++) {
				String mDataHashValue = mDataHash.get(String.valueOf(i + 1));
				if (Arrays.asList(mRotateCode).contains(mDataHashValue)) {
					// indexOf returns the first option with that code, so a code repeated in the
					// answer adds the same option twice.
					int mIndex = Arrays.asList(mRotateCode).indexOf(
							mDataHashValue);
					tRotateOpt.add(counter, mRotateOpt[mIndex]);
					tRotateOptLng.add(counter, mRotateOptLng[mIndex]);
					tRotateCode.add(counter, mRotateCode[mIndex]);
					tRotateImage.add(counter, mRotateImage[mIndex]);

					if (mRotateImgSize != null) {
						tRotateImageSize.add(counter, mRotateImgSize[mIndex]);
					} else {
						tRotateImageSize.add(counter, "");
					}
					if (mRotateVO != null) {
						tRotateVO.add(counter, mRotateVO[mIndex]);
					} else {
						tRotateVO.add(counter, "");
					}
					if (mRotateBrand != null) {
						tRotateBrand.add(counter, mRotateBrand[mIndex]);
					} else {
						tRotateBrand.add(counter, "");
					}
					if (mRotateAudio != null) {
						tRotateAudio.add(counter, mRotateAudio[mIndex]);
					} else {
						tRotateAudio.add(counter, "");
					}
					counter++;
				}

			}

			mRotateOpt = tRotateOpt.toArray(new String[tRotateOpt.size()]);
			mRotateOptLng = tRotateOptLng
					.toArray(new String[tRotateOptLng.size()]);
			mRotateCode = tRotateCode.toArray(new String[tRotateCode.size()]);
			mRotateImage = tRotateImage
					.toArray(new String[tRotateImage.size()]);
			mRotateImgSize = tRotateImageSize.toArray(new String[tRotateImageSize
					.size()]);
			mRotateVO= tRotateVO.toArray(new String[tRotateVO.size()]);
			mRotateBrand= tRotateBrand.toArray(new String[tRotateBrand.size()]);
			mRotateAudio= tRotateAudio.toArray(new String[tRotateBrand.size()]);

		}

		else if (mFilter.equals(ClsDeclaration.FilterNonSelected)) {
			counter = 0;
			for (int i = 0; i < mRotateCode.length; i++) {

				if (!mDataHash.containsValue(mRotateCode[i])) {
					tRotateOpt.add(counter, mRotateOpt[i]);
					tRotateOptLng.add(counter, mRotateOptLng[i]);
					tRotateCode.add(counter, mRotateCode[i]);
					tRotateImage.add(counter, mRotateImage[i]);
					tRotateImageSize.add(counter, mRotateImgSize[i]);
					if (mRotateVO != null) {
						tRotateVO.add(counter, mRotateVO[i]);
					} else {
						tRotateVO.add(counter, "");
					}
					if (mRotateBrand != null) {
						tRotateBrand.add(counter, mRotateBrand[i]);
					} else {
						tRotateBrand.add(counter, "");
					}
					if (mRotateAudio != null) {
						tRotateAudio.add(counter, mRotateAudio[i]);
					} else {
						tRotateAudio.add(counter, "");
					}
					counter++;
				}
			}
			mRotateOpt = tRotateOpt.toArray(new String[tRotateOpt.size()]);
			mRotateOptLng = tRotateOptLng
					.toArray(new String[tRotateOptLng.size()]);
			mRotateCode = tRotateCode.toArray(new String[tRotateCode.size()]);
			mRotateImage = tRotateImage
					.toArray(new String[tRotateImage.size()]);
			mRotateImgSize = tRotateImageSize.toArray(new String[tRotateImageSize
					.size()]);
			mRotateVO = tRotateVO.toArray(new String[tRotateVO.size()]);
			mRotateBrand = tRotateBrand.toArray(new String[tRotateBrand.size()]);
			mRotateAudio = tRotateAudio.toArray(new String[tRotateAudio.size()]);
		}

		// Q6a rotates the filtered list by an offset kept under Q9b_Br_Rotate; its limit is the
		// unfiltered row count, which can exceed the filtered length.
		if (mQname1.equals("Q6a")) {
			int limit = mEnd - mStart;
			String mDOTag = "";
			if (mQname1.equals("Q6a")) {
				mDOTag = "Q9b_Br_Rotate";
			}

			nd = ClsDeclaration.gdataRow.getElementsByTagName(mDOTag);
			String mRotatevalue = nd.item(0).getTextContent();
			boolean blnNew = false;
			if (mRotatevalue == null) {
				mRotatevalue = "";
			}
			int intRotateValue = 0;
			if (mRotatevalue.equals("")) {
				blnNew = true;
				mRotatevalue = clsFn.ReadFromIni(mDOTag,
						ClsDeclaration.settingIni);
				if (mRotatevalue == null) {
					mRotatevalue = "";
				}

				if (mRotatevalue.equals("")) {
					intRotateValue = 1;
				} else {
					intRotateValue = Integer.parseInt(mRotatevalue);
				}
				if (intRotateValue > limit) {
					intRotateValue = 0;
				}

			} else {
				intRotateValue = Integer.parseInt(mRotatevalue);
			}
			if (blnNew) {
				Properties prop = clsFn.ReadIniProps(ClsDeclaration.settingIni);
				clsFn.writeSetting(mDOTag,
						String.valueOf(intRotateValue + 1), prop);
				clsFn.writeToIniFile(prop, ClsDeclaration.settingIni);
			}
			// ---save rotation data in dtxml---
			String[][] arrFieldsValues = new String[1][2];
			arrFieldsValues[0][0] = mDOTag;
			arrFieldsValues[0][1] = String.valueOf(intRotateValue);

			ClsFunction clsFn = new ClsFunction();
			clsFn.saveExistingData(arrFieldsValues, ClsDeclaration.gdataRow);

			// write Data into DTXML
			clsFn.writeDataToXML(ClsDeclaration.gdoc, ClsDeclaration.DTXMLFile);

			// An offset equal to the list length restores the original order, since each pass is
			// one left shift.
			ArrayList<Integer> arrMrotateIndex = rotateStatement(0,
					mRotateOpt.length, intRotateValue);

			String[] mRotateOpt1 = new String[mRotateOpt.length];
			String[] mRotateOptLng1 = new String[mRotateOptLng.length];
			String[] mRotateImage1 = new String[mRotateImage.length];
			String[] mRotateCode1 = new String[mRotateCode.length];
			String[] mRotateImgSize1 = new String[mRotateImgSize.length];
			String[] mRotateVO1 = new String[mRotateVO.length];
			String[] mRotateAudio1 = new String[mRotateAudio.length];
			String[] mRotateBrand1 = new String[mRotateBrand.length];

			for (int i = 0; i < arrMrotateIndex.size(); i++) {
				int index = arrMrotateIndex.get(i);
				mRotateOpt1[i] = mRotateOpt[index];
				mRotateOptLng1[i] = mRotateOptLng[index];
				mRotateImage1[i] = mRotateImage[index];
				mRotateCode1[i] = mRotateCode[index];
				mRotateImgSize1[i] = mRotateImgSize[index];
				mRotateVO1[i] = mRotateVO[index];
				mRotateAudio1[i] = mRotateAudio[index];
				mRotateBrand1[i] = mRotateBrand[index];
			}
			mRotateOpt = mRotateOpt1;
			mRotateOptLng = mRotateOptLng1;
			mRotateImage = mRotateImage1;
			mRotateCode = mRotateCode1;
			mRotateImgSize = mRotateImgSize1;
			mRotateVO = mRotateVO1;
			mRotateAudio = mRotateAudio1;
			mRotateBrand = mRotateBrand1;
		}
	}

	/**
	 * Fills the rotation arrays from the questionnaire rows without filtering.
	 * 
	 * @param mIndexes
	 */
	private void getSimpleRotateArray(int[] mIndexes) {
		int mStart = mIndexes[0];
		int mEnd = mIndexes[1];

		// Brand is not rebuilt on this path, so mRotateBrand keeps its earlier contents.
		mRotateOpt = new String[mEnd - mStart];
		mRotateOptLng = new String[mEnd - mStart];
		mRotateCode = new String[mEnd - mStart];
		mRotateImage = new String[mEnd - mStart];
		mRotateVO = new String[mEnd - mStart];
		mNonFilterRotateCode = new String[mEnd - mStart];
		mRotateImgSize = new String[mEnd - mStart];
		mRotateAudio=new String[mEnd - mStart];

		for (int index = mStart, mIndex = 0; index < mEnd; index++, mIndex++) {
			mRotateOpt[mIndex] = ClsDeclaration.arrQre[index][ClsDeclaration.standardLangCol];

			mRotateOptLng[mIndex] = ClsDeclaration.arrQre[index][ClsDeclaration.regcolumnnumber];
			mRotateCode[mIndex] = ClsDeclaration.arrQre[index][3];
			mRotateVO[mIndex] = ClsDeclaration.arrQre[index][34];
			mRotateImage[mIndex] = ClsDeclaration.arrQre[index][4];
			mNonFilterRotateCode[mIndex] = ClsDeclaration.arrQre[index][3];
			mRotateImgSize[mIndex] = ClsDeclaration.arrQre[index][5];
			mRotateAudio[mIndex] = ClsDeclaration.arrQre[index][30];
		}

		// Q9a_st gets a random order that is stored under Q9a_St_Random and reused on later
		// visits.
		if (mQname1.equals("Q9a_st")) {
			String mDOTag = "";
			if (mQname1.equals("Q9a_st")) {
				mDOTag = "Q9a_St_Random";
			}

			// The permutation covers mEnd - mStart positions, the same count as the arrays just
			// filled.
			ArrayList<Integer> arrMrotateIndex = onRandomiseStatement(mDOTag,
					mStart, mEnd);
			String[] mRotateOpt1 = new String[mRotateOpt.length];
			String[] mRotateOptLng1 = new String[mRotateOptLng.length];
			String[] mRotateImage1 = new String[mRotateImage.length];
			String[] mRotateCode1 = new String[mRotateCode.length];
			String[] mRotateImgSize1 = new String[mRotateImgSize.length];
			String[] mNonFilterRotateCode1 = new String[mNonFilterRotateCode.length];
			String[] mRotateVO1 = new String[mRotateVO.length];
			String[] mRotateAudio1 = new String[mRotateAudio.length];

			for (int i = 0; i < arrMrotateIndex.size(); i++) {
				int index = arrMrotateIndex.get(i);
				mRotateOpt1[i] = mRotateOpt[index];
				mRotateOptLng1[i] = mRotateOptLng[index];
				mRotateImage1[i] = mRotateImage[index];
				mRotateCode1[i] = mRotateCode[index];
				mRotateImgSize1[i] = mRotateImgSize[index];
				mNonFilterRotateCode1[i] = mNonFilterRotateCode[index];
				mRotateVO1[i] = mRotateVO[index];
				mRotateAudio1[i] = mRotateAudio[index];
			}

			mRotateOpt = mRotateOpt1;
			mRotateOptLng = mRotateOptLng1;
			mRotateImage = mRotateImage1;
			mRotateCode = mRotateCode1;
			mRotateImgSize = mRotateImgSize1;
			mNonFilterRotateCode = mNonFilterRotateCode1;
			mRotateVO = mRotateVO1;
			mRotateAudio = mRotateAudio1;

		}
	}

	/**
	 * Decrement on Rotation
	 */
	private void OnRotateDecrement() {
		// A start or end page of -1 means no rotation is active, as set by resetRotateVariables.
		if (ClsDeclaration.mRotateFromPg == -1 || ClsDeclaration.mRotateToPg == -1) {
			return;
		}
		int tPgStartIndex = ClsDeclaration.pgStartIndex;
		int tPgno = ClsDeclaration.pgno;
		// Inside the block the page is kept; outside it, the page returns to the rotation's
		// current page, with its start index taken from the active page index.
		if (ClsDeclaration.pgno >= ClsDeclaration.mRotateFromPg
				&& ClsDeclaration.pgno <= ClsDeclaration.mRotateToPg) {
		} else {

			ClsDeclaration.pgStartIndex = clsFn
					.getActivePgIndex(ClsDeclaration.pgEndIndex);
			ClsDeclaration.pgno = ClsDeclaration.mRotateCurPg;
		}
		// The item index moves down only when the previous page was the block's first page, that
		// is, when stepping back out of an item's first page.
		if (ClsDeclaration.mRotateCurPgPre == ClsDeclaration.mRotateFromPg) {
			ClsDeclaration.mRotateIndex--;
		}
		// Going below the first item ends the rotation and restores the page saved on entry, so
		// normal backward navigation continues.
		if (ClsDeclaration.mRotateIndex < 0) {
			resetRotateVariables();
			ClsDeclaration.pgno = tPgno;
			ClsDeclaration.pgStartIndex = tPgStartIndex;
		}
	}

	/**
	 * Increment on Rotation
	 */
	private void onRotateIncrement() {
		if (ClsDeclaration.mRotateFromPg == -1 || ClsDeclaration.mRotateToPg == -1) {
			return;
		}
		int tPgStartIndex = ClsDeclaration.pgStartIndex;
		int tPgno = ClsDeclaration.pgno;
		// Leaving the block forward jumps back to mRotateCurPg so the block is shown again for the
		// next item.
		if (ClsDeclaration.pgno >= ClsDeclaration.mRotateFromPg
				&& ClsDeclaration.pgno <= ClsDeclaration.mRotateToPg) {
		} else {
			ClsDeclaration.pgno = ClsDeclaration.mRotateCurPg;
			ClsDeclaration.pgStartIndex = clsFn.getPgStIndex(ClsDeclaration.pgno);
		}
		// Each arrival at the first page moves to the next item: with pages 10 to 12, a pgno
		// outside that range becomes mRotateCurPg, and when that is 10 the index rises by one.
		if (ClsDeclaration.pgno == ClsDeclaration.mRotateFromPg) {
			ClsDeclaration.mRotateIndex++;
		}
		// Once every item has been used, the rotation ends and the page saved on entry is
		// restored.
		if (ClsDeclaration.mRotateIndex >= mRotateCode.length) {
			resetRotateVariables();
			ClsDeclaration.pgno = tPgno;
			ClsDeclaration.pgStartIndex = tPgStartIndex;
		}
	}

	/**
	 * Reset Rotation Variables
	 */
	private void resetRotateVariables() {
		// Clears the active rotation; the VO, audio and brand arrays and mRotateList are left as
		// they are.
		ClsDeclaration.mRotateFromPg = -1;
		ClsDeclaration.mRotateToPg = -1;
		ClsDeclaration.mRotateOn = false;
		ClsDeclaration.mRotateIndex = -1;
		ClsDeclaration.mRotateCurPgPre = -1;
		mRotateOpt = null;
		mRotateOptLng = null;
		mRotateImage = null;
		mRotateCode = null;
		mRotateImgSize = null;
		mNonFilterRotateCode = null;
	}

	/**
	 * Rotate Statement: returns the indexes 0..(End - Start - 1) shifted left
	 * by mRotateValue positions.
	 * 
	 * @param Start
	 * @param End
	 * @param mRotateValue
	 * @return
	 */
	private ArrayList<Integer> rotateStatement(int Start, int End,
			int mRotateValue) {
		// Start matters only through End - Start; the result holds positions 0..limit-1.
		int limit = End - Start;

		ArrayList<Integer> mRotate = new ArrayList<Integer>();
		for (int i = 0; i < limit; i++) {
			mRotate.add(i, i);
		}
		// Each pass shifts every entry one place left and moves the first to the end, so for limit
		// 4 an offset of 2 gives 2, 3, 0, 1, while an offset of 0 or less keeps 0, 1, 2, 3; the
		// work grows with offset times length.
		for (int i = 1; i <= mRotateValue; i++) {
			int mTemp = 0;
			for (int j = 0; j < mRotate.size(); j++) {
				if (j == 0) {
					mTemp = mRotate.get(j);
				}
				if (j < mRotate.size() - 1) {
					mRotate.set(j, mRotate.get(j + 1));
				}
				if (j == mRotate.size() - 1) {
					mRotate.set(j, mTemp);
				}
			}
		}
		return mRotate;
	}

	/**
	 * Returns the stored random order for the tag, or creates and stores a new one.
	 * 
	 * @param mDOTag
	 * @param Start
	 * @param End
	 * @return
	 */
	private ArrayList<Integer> onRandomiseStatement(String mDOTag, int Start,
			int End) {

		ArrayList<Integer> mRandom;
		// The tag element must exist in the data row, since item(0) is read directly.
		NodeList nd = ClsDeclaration.gdataRow.getElementsByTagName(mDOTag);
		String mRandomValue = nd.item(0).getTextContent();
		if (mRandomValue == null) {
			mRandomValue = "";
		}

		// With no stored order, a permutation is drawn and joined with underscores, e.g. 2, 0, 1
		// becomes 2_0_1; the range must not be empty, since trimming the last character of an
		// empty string throws.
		if (mRandomValue.equals("")) {
			mRandom = getRandomNumber(End - Start);

			for (int index = 0; index < mRandom.size(); index++) {
				mRandomValue = mRandomValue + mRandom.get(index) + "_";
			}
			mRandomValue = mRandomValue.substring(0,
					mRandomValue.length() - 1);
		} else {
			// A stored order is parsed back into positions, so revisits show the same sequence.
			String[] mArrRnd = mRandomValue.split("_");
			mRandom = new ArrayList<Integer>();
			for (int index = 0; index < mArrRnd.length; index++) {
				mRandom.add(index, Integer.parseInt(mArrRnd[index]));
			}
		}

		// ---save rotation data in dtxml---
		String[][] arrFieldsValues = new String[1][2];
		// Saved in both cases, so a revisit writes the unchanged value again.
		arrFieldsValues[0][0] = mDOTag;
		arrFieldsValues[0][1] = String.valueOf(mRandomValue);

		ClsFunction clsFn = new ClsFunction();
		clsFn.saveExistingData(arrFieldsValues, ClsDeclaration.gdataRow);

		// write Data into DTXML
		clsFn.writeDataToXML(ClsDeclaration.gdoc, ClsDeclaration.DTXMLFile);

		return mRandom;
	}

	/**
	 * Returns a random permutation of 0..limit-1.
	 * 
	 * @param limit
	 * @return
	 */
	private static ArrayList<Integer> getRandomNumber(int limit) {
		int index = 0;
		ArrayList<Integer> mRandom = new ArrayList<Integer>();
		// Draws until every value 0..limit-1 has been taken, discarding repeats, so the result is
		// a permutation; a limit of 0 returns an empty list without drawing.
		while (index != limit) {
			Random rnd = new Random();
			int mRnd = rnd.nextInt(limit);
			if (!mRandom.contains(mRnd)) {
				mRandom.add(index, mRnd);
				index++;
			}
		}
		return mRandom;

	}

	/**
	 * Reorders the priority list by the stored or newly created random order.
	 */
	private void RandomisePriority() {
		// The order is saved under MQ20_random before the list is rebuilt, so a later call to
		// getRandomisedNumber reads the same order.
		ArrayList<Integer> mRandom = getRandomisedNumber();
		String mValue = "";
		for (int i = 0; i < mRandom.size(); i++) {
			mValue = mValue + mRandom.get(i) + "_";
		}
		mValue = mValue.substring(0, mValue.length() - 1);
		// ---save rotation data in dtxml---
		String[][] arrFieldsValues = new String[1][2];
		arrFieldsValues[0][0] = "MQ20_random";
		arrFieldsValues[0][1] = String.valueOf(mValue);

		ClsFunction clsFn = new ClsFunction();
		clsFn.saveExistingData(arrFieldsValues, ClsDeclaration.gdataRow);

		// write Data into DTXML
		clsFn.writeDataToXML(ClsDeclaration.gdoc, ClsDeclaration.DTXMLFile);
		ArrayList<HashMap<String, String>> mPriorityDsTemp = ClsDeclaration.mPriorityDs;
		ClsDeclaration.mPriorityDs = new ArrayList<HashMap<String, String>>();
		// Entry i of the new list is the old entry at position mRandom[i], so order 2, 0, 1 puts
		// old entries 2, 0, 1 first to last; the stored order must have no position beyond the
		// list.
		for (int i = 0; i < mRandom.size(); i++) {
			HashMap<String, String> mHsItem = mPriorityDsTemp
					.get(mRandom.get(i));
			ClsDeclaration.mPriorityDs.add(i, mHsItem);

		}
	}

	/**
	 * Returns the stored priority order, or a new random one if none is stored.
	 * 
	 * @return
	 */
	public static ArrayList<Integer> getRandomisedNumber() {
		ArrayList<Integer> mRandom;

		// Only reads the stored order: a new permutation sized to mPriorityDs is returned but not
		// saved here.
		String mRandomValue = ClsDeclaration.gdataRow.getElementsByTagName(
				"MQ20_random").item(0).getTextContent();
		if (mRandomValue == null) {
			mRandomValue = "";
		}
		int limit = ClsDeclaration.mPriorityDs.size();
		if (mRandomValue.equals("")) {
			mRandom = getRandomNumber(limit);
		} else {
			String[] mArrRnd = mRandomValue.split("_");
			mRandom = new ArrayList<Integer>();
			for (int index = 0; index < mArrRnd.length; index++) {
				mRandom.add(index, Integer.parseInt(mArrRnd[index]));
			}
		}
		return mRandom;
	}

}
