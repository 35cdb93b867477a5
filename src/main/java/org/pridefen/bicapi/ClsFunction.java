/*
 * Helper routines for a questionnaire app. They load and save settings files, search the
 * questionnaire (QRE) and routing tables held as String[][] in ClsDeclaration, and read and change
 * the respondent's XML record in ClsDeclaration.gdoc and gdataRow. Lookups such as getQreIndexes,
 * the binary search and getRowFromRouting find row ranges; other methods use those ranges to build
 * field tag names, cut stored answers by code width and fill question text, and saveExistingData
 * with writeDataToXML changes and saves the record. Further methods read fixed SEC tables, name
 * and start audio recordings and screenshots in per-centre and per-respondent folders, and share
 * screenshots through dialogs. The working state lives mostly in static fields, so the tables, the
 * document and the respondent ids must be loaded before the lookups run, and ResetGlobalVariables
 * puts much of that state back to its start values.
 */
package org.pridefen.bicapi;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.InputType;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlSerializer;

/**
 * An instance holds only psendDialog, so several methods below simply create a new ClsFunction to
 * call helpers. The lasting state is kept in static fields of ClsDeclaration, ClsRotation and
 * ClsBICAPI.
 */
public class ClsFunction {

	/**
	 * Set to a new ProgressDialog by onScreenClick on every screenshot tap.
	 */
	ProgressDialog psendDialog;

	// Write To Ini File
	public void writeToIniFile(Properties prop, String iniFilePath) {
		// Replaces the whole file at iniFilePath with the keys of prop in the standard Properties
		// text format, headed by a date comment line. Any error is only printed, so the caller
		// cannot tell whether the write happened.
		try {
			FileOutputStream out = new FileOutputStream(new File(iniFilePath));
			PrintStream print = new PrintStream(out);
			prop.store(print, null);
			print.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Read From Ini File
	public String ReadFromIni(String key, String iniFilePath) {
		// Loads the entire file on every call and returns the raw value stored under key. An
		// absent key returns null, while a missing or unreadable file returns the empty string, so
		// callers meet two different results for "no value".
		Properties prop;
		String value = "";
		try {
			prop = new Properties();
			FileInputStream in = new FileInputStream(new File(iniFilePath));
			prop.load(in);
			in.close();
			// The cast is needed because Properties.get returns Object; values loaded from a
			// stream by Properties.load are strings.
			value = (String) prop.get(key);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/*
	 * Read Ini File
	 */
	public Properties ReadIniProps(String iniFilePath) {
		// Returns every key of the file in one Properties object, so several settings can be read
		// with a single load. A missing or unreadable file yields an empty Properties, not null.
		Properties prop = new Properties();
		try {
			FileInputStream in = new FileInputStream(new File(iniFilePath));
			prop.load(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return prop;
	}

	/*
	 * to write Key, value into the Ini file
	 */
	public void writeSetting(String key, String value, Properties prop) {
		// Only changes the in-memory Properties. Nothing reaches disk until writeToIniFile is
		// called with the same object, as writeLanLngInini does.
		prop.put(key, value);
	}

	/**
	 * XORs every non-space character of the data with the given key.
	 * 
	 * @param Data
	 * @param EncryptString
	 * @return
	 */
	public String AndroidEncrypt(String Data, int EncryptString) {
		// Example with key 3: 'A' (65) XOR 3 is 66 and 'B' (66) XOR 3 is 65, so "A B" becomes "B
		// A". Spaces are copied unchanged and never XORed.
		String result = "", chStr = "";
		try {
			for (int loop1 = 0; loop1 < Data.length(); loop1++) {
				String split = Data.substring(loop1, loop1 + 1);
				if (!split.equals(" ")) {
					int asc = split.charAt(0);
					// Narrowing to char keeps only the low 16 bits of the XOR, so a key above
					// 65535 acts like its low 16 bits.
					char ch = (char)(asc ^ EncryptString);
					chStr =  ch + "";
				} else
					chStr = " ";

				result = result + chStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/* Encrypt */
	public String encryptServerSetting(String Data, boolean isEnctypted) {
		// When isEnctypted is true, the first ten characters are XORed with keys 1 to 10 in turn
		// and every later character with 1. XOR is its own inverse, so calling this again with
		// true on the result restores the input. When false the input is returned unchanged.
		String result = "";
		if (isEnctypted) {
			int key = 0;
			int XOR_Value;
			for (int X = 1; X <= Data.length(); X++) {
				// From X = 11 onward the key is reset to 0 on every pass and then incremented, so
				// it stays at 1. Example: in "abcdefghijkl", positions 1 to 10 use keys 1 to 10
				// and positions 11 and 12 both use 1.
				if (X > 10)
					key = 0;
				key++;
				// The character is widened to its int code so the XOR works on the number; 'a'
				// (97) with key 1 gives 96.
				int ascii = Data.substring(X - 1, X).charAt(0);
				XOR_Value = ascii ^ key;
				char temp = (char) XOR_Value;
				result = result + temp;
			}
			Data = result;
		}
		return Data;
	}

	/*
	 * To read the data from Library
	 */
	public String[][] readLibToArray(InputStream in, int row, int col,
			boolean encrypt) {
		// Parses the XML stream with a CAPISAXHandler built from row, col and encrypt, then takes
		// the result from the static field CAPISAXHandler.arrDest rather than from the handler
		// instance. Returns null when parsing throws before that read, so callers must check for
		// null.
		String[][] arrDest = null;
		SAXParserFactory saxFactory;
		try {
			saxFactory = SAXParserFactory.newInstance();
			SAXParser saxParser = saxFactory.newSAXParser();
			CAPISAXHandler saxhandler = new CAPISAXHandler(row, col, encrypt);
			saxParser.parse(new InputSource(in), saxhandler);
			arrDest = CAPISAXHandler.arrDest;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrDest;
	}

	/*
	 * Write data to XML
	 */
	public void writeDataToXML(Document doc, String dataPath) {
		// Writes the whole document to dataPath with a default Transformer, replacing the file's
		// contents. Errors are printed and swallowed, so the document in memory can be ahead of
		// the saved copy.
		try {
			DOMSource source = new DOMSource(doc);
			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			StreamResult result = new StreamResult(new File(dataPath)
					.getPath());
			transformer.transform(source, result);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies tag and value pairs into the record element: in each row, column 0 names a child tag
	 * and column 1 is its new text. The first element with that name under gdataRow, at any depth,
	 * is changed in place, and tags that are not found are only logged. The same element is
	 * returned, so the caller still has to call writeDataToXML to save the change.
	 */
	public Element saveExistingData(String[][] arrFieldValues,
			Element gdataRow) {
		String mtag = new String();
		if (arrFieldValues != null) {
			try {
				for (int r = 0; r < arrFieldValues.length; r++) {
					String tag = arrFieldValues[r][0];
					String value = arrFieldValues[r][1];
					// A null value becomes the empty string, which is how the pairs from
					// cleanMaskedField blank a field.
					if (value == null)
						value = "";
					// Rows with a null or empty tag are skipped, so blank rows in the array do no
					// harm.
					if (tag != null && !tag.equals("")) {
						mtag = tag;
						// getElementsByTagName searches all descendants, so when a tag name occurs
						// more than once only the first match in document order is changed.
						Element tagElement = (Element) gdataRow
								.getElementsByTagName(tag).item(0);
						if (tagElement != null)
							tagElement.setTextContent(value);
						else
							Log.e("tagg", mtag);
					}
				}
				// gdataRow is returned whether the loop finishes or throws; the catch only logs
				// the last tag reached.
				return gdataRow;
			} catch (Exception e) {
				// mtag holds the last non-empty tag attempted, which points to the row that
				// failed.
				Log.e("tagg", mtag);
				e.printStackTrace();
			}
		}
		return gdataRow;
	}

	/**
	 * Finds mQname by binary search on column 1 of ClsDeclaration.arrQreBinary and returns that
	 * row's text in the two language columns given. The array must already be sorted on that
	 * column ignoring case, as SortArray does. A name that is not found gives index -1, and
	 * reading row -1 throws ArrayIndexOutOfBoundsException.
	 */
	public String[] DisplayQuestion(String mQname, int questionno,
			int standardLangCol, int regcolumnnumber, String[][] arrQre,
			int qnocol, int qtypecol) {
		String[] questions = new String[2];
		int index = -1;
		// The search range here starts at row 0, whereas SeekQnoFromQre starts at row 1.
		index = BinarySearch(0, ClsDeclaration.arrQreBinary.length, mQname,
				ClsDeclaration.arrQreBinary, 1, index);
		questions[0] = ClsDeclaration.arrQreBinary[index][standardLangCol];
		questions[1] = ClsDeclaration.arrQreBinary[index][regcolumnnumber];
		// Stores the matched row in the shared QREHeadingIndex as a side effect of the lookup.
		ClsDeclaration.QREHeadingIndex = index;
		return questions;
	}

	/**
	 * Recursive binary search over rows mLower to mUpper of mData, comparing column mSearchIndex
	 * after trimming and ignoring case. mSpare carries the result and is -1 when the range closes
	 * without a match. Example with column values A, C, E, key E, lower 0 and upper 3: row 1 holds
	 * C and E sorts after it, so lower becomes 2; row 2 then holds E and 2 is returned.
	 */
	private int BinarySearch(int mLower, int mUpper, String mKeyField,
			String[][] mData, int mSearchIndex, int mSpare) {

		// Equality is tested before the bounds, so a match at the middle wins even when the range
		// has shrunk to a single row.
		int mMiddle = (mLower + mUpper) / 2;
		/* check for condition */
		if (mData[mMiddle][mSearchIndex].toString().trim().toUpperCase()
				.equals(mKeyField.trim().toUpperCase())) {
			mSpare = mMiddle;
		} else {
			// With the range used up and no match at the middle, the search reports -1.
			if (mLower >= mUpper)
				mSpare = -1;
			else {

				// Ordering uses compareToIgnoreCase while the equality test above compares
				// upper-cased text. Both ignore case, so the halving is only valid if the rows
				// were sorted case-insensitively.
				if (mKeyField.trim().compareToIgnoreCase(
						mData[mMiddle][mSearchIndex].toString().trim()) < 0)
					mUpper = mMiddle - 1;
				else
					mLower = mMiddle + 1;
				mSpare = BinarySearch(mLower, mUpper, mKeyField, mData,
						mSearchIndex, mSpare);

			}
		}
		return mSpare;
	}

	// To get QRE rows
	public int[] getQreIndexes(int qno, String[][] arrQre, int qnocol,
			int qtypecol, String filter) {
		// Returns the half-open row range [index[0], index[1]) of the first run of consecutive
		// rows whose column qnocol parses to qno and whose column qtypecol equals filter, ignoring
		// case. Example: if rows 40 to 42 match and row 43 does not, the result is {40, 43}. If
		// nothing matches both entries stay 0, and if the run reaches the last row index[1] stays
		// 0, so loops over that range do nothing.
		int[] index = new int[2];
		boolean qnoStart = false, qnoOver = false;
		Log.e("qno", qno + "");
		// qreStartRow counts from 1, hence the - 1 when it is used as an array index.
		for (int i = ClsDeclaration.qreStartRow - 1; i < arrQre.length; i++) {
			// Integer.parseInt runs on every row scanned before the run ends, so a non-numeric
			// question-number cell there throws NumberFormatException to the caller.
			if (Integer.parseInt(arrQre[i][qnocol]) == qno
					&& arrQre[i][qtypecol].toString().toUpperCase()
							.equals(filter.toUpperCase())) {
				if (!qnoStart)
					index[0] = i;
				qnoStart = true;
			} else if (qnoStart) {
				index[1] = i;
				qnoOver = true;
			}
			if (qnoOver)
				break;
		}
		return index;
	}

	// To get QRE rows
		public int[] getQreIndexesbyQname(String mQname, String[][] arrQre, int msearchCol,
				int qtypecol, String filter) {
			// Same run search as getQreIndexes, except that column msearchCol is compared with
			// mQname as text, ignoring case, instead of as a number.
			int[] index = new int[2];
			boolean qnoStart = false, qnoOver = false;
			for (int i = ClsDeclaration.qreStartRow - 1; i < arrQre.length; i++) {
				// Null cells in the search column are replaced by the empty string in the shared
				// array itself, so this call changes arrQre.
				if(arrQre[i][msearchCol]==null)
					arrQre[i][msearchCol] = "";
				if (arrQre[i][msearchCol].toString().toUpperCase().equals(mQname.toUpperCase())
						&& arrQre[i][qtypecol].toString().toUpperCase()
								.equals(filter.toUpperCase())) {
					if (!qnoStart)
						index[0] = i;
					qnoStart = true;
				} else if (qnoStart) {
					index[1] = i;
					qnoOver = true;
				}
				if (qnoOver)
					break;
			}
			return index;
		}
	
	/*
	 * To split the value based on the code width
	 */
	public HashMap<String, String> splittingByCodewidth(String strvalue,
			int codewidth) {

		// Cuts strvalue into consecutive pieces of codewidth characters, keyed "1", "2", ... in
		// order. Example: "010203" with width 2 gives {"1":"01","2":"02","3":"03"}. Null, empty or
		// a width of 0 or less gives an empty map. The length must be a multiple of codewidth,
		// since otherwise the last substring runs past the end and throws
		// StringIndexOutOfBoundsException.
		int index = 1;
		HashMap<String, String> values = new HashMap<String, String>();

		if (strvalue != null) {
			Log.e("codewidth", codewidth + "");
			if (!strvalue.equals("") && codewidth > 0) {
				for (int i = 0; i < strvalue.length(); i = i + codewidth) {
					values.put(index + "", strvalue.substring(i, i + codewidth));
					index++;
				}
			}
		}
		return values;
	}

	

	/*
	 * To get Codewidth based on tagName
	 */
	public int getCodeWidthByPgIndex(String tagName) {
		// Returns how many characters each answer code takes in the stored value of tagName. Fixed
		// lists of tag names and prefixes give 1 or 2; the branches are tried in order, so the
		// first match wins, and the non-short-circuit | only means every test inside a branch is
		// run. Any other tag is looked up in column 33 of the routing row at pgEndIndex, and 0
		// comes back when nothing matches.
		int mCodeWd = 0;
		Log.e("tagName", tagName);
		// The fixed lists compare case-sensitively, while the routing lookup below ignores case.
		if (tagName.equals("StRec")
		        |tagName.equals("Interviewer_Name"))
			mCodeWd = 1;
		else if (tagName.equals("CenterCode")
				| tagName.equals("QAd15_DKCS") | tagName.equals("Q402_DKCS"))
			mCodeWd = 2;
		else if (tagName.equals("GridButtonStatus")
				| tagName.equals("MemGrid_Completed")
				| tagName.equals("MemGrid1_Completed")
				| tagName.equals("MemGrid2_Completed")
				| tagName.equals("RefrigeratorGrid_Completed")
				| tagName.equals("washingmachineGrid_Completed")
				| tagName.equals("Air-conditionerGrid_Completed")
				| tagName.startsWith("Q10_") | tagName.startsWith("Q1e_")
				| tagName.startsWith("Q1h_") |tagName.startsWith("Q1Zv_")
				|tagName.startsWith("QAd4") | tagName.startsWith("Q7a"))
			mCodeWd = 1;
		else if (tagName.equals("tag1") | tagName.equals("Q1Y")
				| tagName.equals("QAd18") | tagName.equals("QAd11")
				| tagName.equals("Q7c") | tagName.equals("Q1eworking")
				| tagName.equals("kid5_18") | tagName.equals("kidbelow5")
				| tagName.equals("Q505j") | tagName.equals("Q27a")
				| tagName.equals("Q26c") | tagName.equals("Q400")
				| tagName.equals("Q405") | tagName.equals("Q25c")
				| tagName.equals("Q23") | tagName.equals("Q17"))
			mCodeWd = 1;
		else if (tagName.equals("NewSec") | tagName.equals("Q8")
				| tagName.equals("Q702a") | tagName.equals("Q17a")
				| tagName.equals("Q17a_1") | tagName.equals("Q505c")
				| tagName.equals("Q505g") | tagName.equals("Q505a")
				| tagName.equals("Q505e") | tagName.equals("Q675abc"))
			mCodeWd = 2;
		else if (tagName.equals("TVGrid_Completed")
				| tagName.equals("CarGrid_Completed")
				| tagName.equals("TwoWheelersGrid_Completed")
				| tagName.equals("SprayGrid_Completed")
				| tagName.equals("cwepresent") | tagName.startsWith("Q10_")
				| tagName.startsWith("Q3b_") | tagName.startsWith("Q3e_"))
			mCodeWd = 1;
		else if (tagName.startsWith("Q500_") | tagName.startsWith("Q2x_")
				| tagName.startsWith("Q4a_"))
			mCodeWd = 2;
		else if (tagName.equals("QId2") | tagName.equals("Q18")
				| tagName.equals("Q18a2") | tagName.equals("Q17MP2")
				| tagName.equals("QId3")
				| tagName.equals("Q19")
				| tagName.equals("Q19confirm") | tagName.equals("Q1000")
				| tagName.equals("Q4areturn") | tagName.equals("Q2xreturn")
				| tagName.equals("Q25c2")
				| tagName.equals("Q26b")
				| tagName.equals("RecordRandom_RandomCat")
				| tagName.equals("Q600aCheck")
				| tagName.equals("Q25c")
				| tagName.equals("Q675Check")
				| tagName.equals("Q11") | tagName.equals("KidsNo")
				| tagName.equals("Q505jCount") | tagName.equals("isMobileGiven")
				|tagName.equals("Q18a4") | tagName.equals("Q505cCheckOther"))
			mCodeWd = 1;
		else if (tagName.equals("Q17MP1") | tagName.equals("Q17d")
				| tagName.equals("Q17b2") | tagName.equals("Q700c")
				| tagName.equals("Q700e") | tagName.equals("Q402_DKCS")
				|tagName.equals("Q19a6Member") | tagName.equals("NewISec")
				|tagName.equals("Q26e") | tagName.equals("Q505c")|tagName.equals("IndividualPersonWorkingStatus"))
			mCodeWd = 2;
		else if (tagName.startsWith("Q600a_") | tagName.startsWith("Q502b"))
			mCodeWd = 2;
		else if (tagName.startsWith("Q19a5") | tagName.startsWith("Q701")
				| tagName.startsWith("Q650a")|tagName.startsWith("isContactGiven"))
			mCodeWd = 1;
		else {
			// Column 33 is parsed as entries such as "Q5=2;Q6{}=1": spaces are removed, the text
			// is split on ";", and entries without "=" are skipped. Example: with tagName "Q6_4"
			// and current rotate code "4", the entry "Q6{}=1" becomes "Q6_4" and 1 is returned.
			String codewidth = ClsDeclaration.arrRouting[ClsDeclaration.pgEndIndex][33];
			if (codewidth == null)
				codewidth = "";
			codewidth = codewidth.replace(" ", "");
			String[] mCodewidth = codewidth.split (";");

			for(int idx=0;idx<mCodewidth.length;idx++)
			{
				if (mCodewidth[idx].indexOf("=") < 0)
					continue;
				String mTag = mCodewidth[idx].substring(0, mCodewidth[idx].indexOf("="));
				if(mTag.contains("{}"))
				{
					// A "{}" in a tag is replaced by "_" plus the rotate code at mRotateIndex, so
					// rotation data must be loaded whenever such an entry is reached.
					String replacement = "_"+ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex];
					mTag = mTag.replace("{}", replacement);
				}
				if(mTag.toUpperCase().equals(tagName.toUpperCase())){
					// The text after "=" must be an integer or parseInt throws; the first matching
					// entry ends the search.
					mCodeWd = Integer.parseInt(mCodewidth[idx].substring(mCodewidth[idx].indexOf("=")+1));
					break;
				}
			}
		}
		return mCodeWd;
	}

		/*
	 * To get Codewidth based on tagName
	 */
	public int getCodeWidthBySyntax(String mSyntax,String tagName) {
		// Same fixed lists as getCodeWidthByPgIndex, but tags not in them are looked up in mSyntax
		// instead of the routing row, with no "{}" rotate substitution. Example: mSyntax "QAd3 =
		// 2; Q9=1" with tagName "qad3" gives 2, because spaces are removed and the tag compare
		// ignores case.
		int mCodeWd = 0;
		Log.e("mTagName", tagName);
		if (tagName.equals("StRec")
				|tagName.equals("Interviewer_Name"))
			mCodeWd = 1;
		else if (tagName.equals("CenterCode")
				| tagName.equals("QAd15_DKCS") | tagName.equals("Q402_DKCS"))
			mCodeWd = 2;
		else if (tagName.equals("GridButtonStatus")
				| tagName.equals("MemGrid_Completed")
				| tagName.equals("MemGrid1_Completed")
				| tagName.equals("MemGrid2_Completed")
				| tagName.equals("RefrigeratorGrid_Completed")
				| tagName.equals("washingmachineGrid_Completed")
				| tagName.equals("Air-conditionerGrid_Completed")
				| tagName.startsWith("Q10_") | tagName.startsWith("Q1e_")
				| tagName.startsWith("Q1h_")|tagName.startsWith("Q1Zv_")
				|tagName.startsWith("QAd4") | tagName.startsWith("Q7a"))
			mCodeWd = 1;
		else if (tagName.equals("tag1") | tagName.equals("Q1Y")
				| tagName.equals("QAd18") | tagName.equals("QAd11")
				| tagName.equals("Q7c") | tagName.equals("Q1eworking")
				| tagName.equals("kid5_18") | tagName.equals("kidbelow5")
				| tagName.equals("Q505j") | tagName.equals("Q27a")
				| tagName.equals("Q26c") | tagName.equals("Q400")
				| tagName.equals("Q405") | tagName.equals("Q25c")
				| tagName.equals("Q23") | tagName.equals("Q17"))
			mCodeWd = 1;
		else if (tagName.equals("NewSec") | tagName.equals("Q8")
				| tagName.equals("Q702a") | tagName.equals("Q17a")
				| tagName.equals("Q17a_1") | tagName.equals("Q505c")
				| tagName.equals("Q505g") | tagName.equals("Q505a")
				| tagName.equals("Q505e") | tagName.equals("Q675abc"))
			mCodeWd = 2;
		else if (tagName.equals("TVGrid_Completed")
				| tagName.equals("CarGrid_Completed")
				| tagName.equals("TwoWheelersGrid_Completed")
				| tagName.equals("SprayGrid_Completed")
				| tagName.equals("cwepresent") | tagName.startsWith("Q10_")
				| tagName.startsWith("Q3b_") | tagName.startsWith("Q3e_"))
			mCodeWd = 1;
		else if (tagName.startsWith("Q500_") | tagName.startsWith("Q2x_")
				| tagName.startsWith("Q4a_"))
			mCodeWd = 2;
		else if (tagName.equals("QId2") | tagName.equals("Q18")
				| tagName.equals("Q18a2") | tagName.equals("Q17MP2")
				| tagName.equals("QId3")
				| tagName.equals("Q19")
				| tagName.equals("Q19confirm") | tagName.equals("Q1000")
				| tagName.equals("Q4areturn") | tagName.equals("Q2xreturn")
				| tagName.equals("Q25c2")
				| tagName.equals("Q26b")
				| tagName.equals("RecordRandom_RandomCat")
				| tagName.equals("Q600aCheck")
				| tagName.equals("Q25c")
				| tagName.equals("Q675Check")
				| tagName.equals("Q11") | tagName.equals("KidsNo")
				| tagName.equals("Q505jCount") | tagName.equals("isMobileGiven")
				|tagName.equals("Q18a4") | tagName.equals("Q505cCheckOther"))
			mCodeWd = 1;
		else if (tagName.equals("Q17MP1") | tagName.equals("Q17d")
				| tagName.equals("Q17b2") | tagName.equals("Q700c")
				| tagName.equals("Q700e") | tagName.equals("Q402_DKCS")
				|tagName.equals("Q19a6Member") | tagName.equals("NewISec")
				|tagName.equals("Q26e") | tagName.equals("Q505c")|tagName.equals("IndividualPersonWorkingStatus"))
			mCodeWd = 2;
		else if (tagName.startsWith("Q600a_") | tagName.startsWith("Q502b"))
			mCodeWd = 2;
		else if (tagName.startsWith("Q19a5") | tagName.startsWith("Q701")
				| tagName.startsWith("Q650a")|tagName.startsWith("isContactGiven"))
			mCodeWd = 1;
		else {
			
				// mSyntax must not be null here. An empty string splits into one entry without
				// "=", which is skipped, so the result is 0.
				mSyntax = mSyntax.replace(" ", "");
				String[] mCodeWidth = mSyntax.split (";");
				
				for(int idx=0;idx<mCodeWidth.length;idx++)
				{
					if (mCodeWidth[idx].indexOf("=") < 0)
						continue;
					String mTag = mCodeWidth[idx].substring(0,mCodeWidth[idx].indexOf("="));
					if(mTag.toUpperCase().equals(tagName.toUpperCase())){
						mCodeWd = Integer.parseInt(mCodeWidth[idx].substring(mCodeWidth[idx].indexOf("=")+1));
						break;
					}
				}
		}
		return mCodeWd;
	}	
	
	/**
	 * Puts the shared navigation, record, rotation and recording state back to its start values:
	 * page 1, start index 1, pgEndIndex -1, no loaded document and an empty sequence stack. It
	 * only drops the references to the recorder and the rotation arrays; it does not stop a
	 * recording, so StopRecording has to run first if one is active.
	 */
	public static void ResetGlobalVariables() {
		ClsDeclaration.sequenceStack.clear();
		ClsDeclaration.showFormNo = 1;
		ClsDeclaration.pgno = 1;
		ClsDeclaration.pgStartIndex = 1;
		ClsDeclaration.pgEndIndex = -1;
		ClsDeclaration.gdataRow = null;
		ClsDeclaration.gdoc = null;
		ClsDeclaration.blnScreen = false;
		ClsDeclaration.gblnTranslation = false;
		ClsDeclaration.mRotateIndex = -1;
		ClsDeclaration.mRotateOn = false;
		ClsRotation.mRotateCode = null;
		ClsRotation.mRotateImage = null;
		ClsRotation.mRotateOpt = null;
		ClsRotation.mRotateOptLng = null;
		ClsRotation.mNonFilterRotateCode = null;
		ClsRotation.mRotateImgSize = null;
		ClsDeclaration.mRotateFromPg = -1;
		ClsDeclaration.mRotateToPg = -1;
		ClsDeclaration.mRotateCurPg = -1;
		ClsDeclaration.mRotateCurPgPre = -1;
		ClsDeclaration.mRotateFirst = false;
		ClsDeclaration.blnLastActivity = false;
		ClsDeclaration.isInEditMode = false;
		ClsDeclaration.mVideolooping = 0;
		ClsDeclaration.gRecorder = null;
	}

	/**
	 * Sorts the rows of mArrQre in place by column mSortIndex, ignoring case, which is the order
	 * the binary search needs. A null cell throws inside the comparator; the exception is caught
	 * and only logged, so the caller cannot tell the sort failed.
	 */
	public void SortArray(String[][] mArrQre, final int mSortIndex) {
		try {
			Arrays.sort(mArrQre, new Comparator<String[]>() {

				@Override
				public int compare(String[] m1, String[] m2) {
					String c1 = m1[mSortIndex];
					String c2 = m2[mSortIndex];
					return c1.compareToIgnoreCase(c2);

				}
			});
		} catch (Exception e) {
			Log.e("error", "Sorting");
		}
	}

	/**
	 * Sorts routing rows in place by the integer value of column mSortIndex, so "10" comes after
	 * "9", unlike in a text sort. The explicit three-way comparison avoids the overflow that
	 * subtracting two ints could cause. A null or non-numeric cell stops the sort with an
	 * exception that is only logged.
	 */
	public void SortRoutingFile(String[][] mArrRouting, final int mSortIndex) {
		try {
			Arrays.sort(mArrRouting, new Comparator<String[]>() {

				@Override
				public int compare(String[] m1, String[] m2) {
					int c1 = Integer.parseInt(m1[mSortIndex]);
					int c2 = Integer.parseInt(m2[mSortIndex]);
					return c1 < c2 ? -1 : (c1 > c2 ? 1 : 0);

				}
			});
		} catch (Exception e) {
			Log.e("Error", "Sorting Routing");
		}
	}

	/**
	 * Binary-searches ClsDeclaration.arrQreBinary on column mSearchIndex from row 1 and returns
	 * column 0 of the match parsed as an int. A name that is not found gives -1 and the row access
	 * throws; a non-numeric column 0 throws NumberFormatException.
	 */
	public int SeekQnoFromQre(String mKeyField, int mSearchIndex) {

		int index = -1;
		int mIndex = BinarySearch(1, ClsDeclaration.arrQreBinary.length,
				mKeyField, ClsDeclaration.arrQreBinary, mSearchIndex, index);
		return Integer.parseInt(ClsDeclaration.arrQreBinary[mIndex][0]);
	}

	/**
	 * Linear search of the routing rows, from row index pgno onward, for a trimmed,
	 * case-insensitive match in column mSearchIndex. Returns column mRetCol of the first match, or
	 * the empty string when there is none.
	 */
	public String SeekColFromRouting(String mKeyField, int mSearchIndex,
			int mRetCol) {
		String tVal, result = "";

		for (int i = ClsDeclaration.pgno; i < ClsDeclaration.arrRouting.length; i++) {
			tVal = ClsDeclaration.arrRouting[i][mSearchIndex];
			// A null cell in the search column throws NullPointerException at trim.
			if (mKeyField.trim().toUpperCase()
					.equals(tVal.trim().toUpperCase())) {
				result = ClsDeclaration.arrRouting[i][mRetCol];
				break;
			}
		}

		return result;
	}

	/**
	 * Returns the first row at or after mStart whose column 0 is null or empty, or 0 when there is
	 * none. Row 0 is also a possible hit, so with mStart 0 a hit at row 0 looks the same as no
	 * hit.
	 */
	public int getActivePgIndex(int mStart) {
		int activePg = 0;
		String t;

		for (int i = mStart; i < ClsDeclaration.arrRouting.length; i++) {
			t = ClsDeclaration.arrRouting[i][0];
			if (t == null)
				t = "";
			if (t.equals("")) {
				activePg = i;
				break;
			}
		}

		return activePg;
	}

	/*
	 * To return Page Start Index based on pgno
	 */
	public int getPgStIndex(int pgno) {

		// Scans from row 1 for the first routing row whose column 17 parses to pgno and returns
		// it, or -1. Every row scanned must have a numeric column 17, or parseInt throws.
		int pgIndex = -1;

		for (int r = 1; r < ClsDeclaration.arrRouting.length; r++) {
			if (Integer.parseInt(ClsDeclaration.arrRouting[r][17]) == pgno) {
				pgIndex = r;
				break;
			}
		}
		return pgIndex;
	}

	/**
	 * Evaluates a filter expression whose arguments sit between the first "(" and the first ")":
	 * question name, tag name and filter type. The stored answer for the tag is read from the
	 * respondent element and cut into codes using the width found in codeWidth. The question's
	 * option codes are then returned, keeping either those present in the answer or those absent
	 * from it, depending on the filter type.
	 */
	public ArrayList<String> onFilter(String filter, String codeWidth) {
		ArrayList<String> tFilterCode;
		// Gender,QAd3,SELECTED
		String[] mFilter = filter.substring(filter.indexOf("(") + 1,
				filter.indexOf(")")).split(",");
		// Fewer than three comma-separated parts throws ArrayIndexOutOfBoundsException. The parts
		// are not trimmed, so a space after a comma becomes part of the name.
		String mQname = mFilter[0];
		String mTagName = mFilter[1];
		String mFilterType = mFilter[2];
		NodeList nd;

		// The respondent element is looked up by the id projectName + "_" + respId, so gdoc and
		// both shared fields must be set first.
		Element element = ClsDeclaration.gdoc
				.getElementById(ClsDeclaration.projectName + "_"
						+ ClsDeclaration.respId);
		nd = element.getElementsByTagName(mTagName);

		// Only the first element with the tag name is read; a missing tag makes item(0) null and
		// the call throws.
		String mData = nd.item(0).getTextContent();

		ClsFunction clsFn = new ClsFunction();

		// The width comes from the codeWidth syntax passed in, not from the routing row.
		int mCdWd = clsFn.getCodeWidthBySyntax(codeWidth,mTagName);

		HashMap<String, String> mDataHash = clsFn.splittingByCodewidth(mData,
				mCdWd);

		// Column 1 of arrQreBinary turns the question name into its number, which then picks that
		// question's sideHeading option rows in arrQre.
		int mQno = clsFn.SeekQnoFromQre(mQname, 1);
		int[] indexes = clsFn.getQreIndexes(mQno, ClsDeclaration.arrQre, 0, 2,
				"sideHeading");

		tFilterCode = getFilteredArray(indexes, mDataHash, mFilterType);

		return tFilterCode;
	}

	/*
	 * To get Filtered Codes into Arraylist
	 */
	private ArrayList<String> getFilteredArray(int[] mIndexes,
			HashMap<String, String> mDataHash, String mFilterType) {
		// Walks the half-open range in mIndexes and collects column 3 of each row. A type equal to
		// FilterSelected keeps codes found among the answer's values, a type equal to
		// FilterNonSelected keeps the others, and any other type returns an empty list. Example:
		// options 01, 02 and 03 with answer codes {01, 03} give [01, 03] for the first type and
		// [02] for the second.
		String mQreCode;
		ArrayList<String> tFilterCode = new ArrayList<String>();
		for (int s = mIndexes[0], mIndex = 0; s < mIndexes[1]; s++) {
			// add the code into respective arraylist based on Type
			mQreCode = ClsDeclaration.arrQre[s][3];
			if (mFilterType.equalsIgnoreCase(ClsDeclaration.FilterSelected)) {
				if (mDataHash.containsValue(mQreCode)) {
					// mIndex always equals the list size at this point, so add(mIndex, ...)
					// appends.
					tFilterCode.add(mIndex, mQreCode);
					mIndex++;
				}
			} else if (mFilterType
					.equalsIgnoreCase(ClsDeclaration.FilterNonSelected)) {
				if (!mDataHash.containsValue(mQreCode)) {
					tFilterCode.add(mIndex, mQreCode);
					mIndex++;
				}
			}
		}
		return tFilterCode;
	}

	/*
	 * To Remove Duplicates from HashMap return Single Value Hash Map
	 */
	public HashMap<String, String> RemoveDuplicates(
			HashMap<String, String> hsSource) {
		// Rebuilds a map keyed "1" to "n", keeping only the first occurrence of each value, in key
		// order. Example: {"1":"02","2":"05","3":"02"} gives {"1":"02","2":"05"}. Only keys "1" up
		// to the map's size are read, which fits the numbering splittingByCodewidth produces;
		// other keys are ignored and null values dropped.
		HashMap<String, String> hsDest = new HashMap<String, String>();
		int index = 1;
		for (int item = 0; item < hsSource.size(); item++) {
			String mValue = hsSource.get((item + 1) + "");
			if (mValue != null ) {
				// containsValue scans the whole destination map, so the cost grows with the square
				// of the number of values.
				if (!hsDest.containsValue(mValue)) {
					hsDest.put(index + "", mValue);
					index++;
				}
			}
		}

		return hsDest;
	}

	/* To Read the Priority file */
	public void readPriority(InputStream isr) {
		// Parses the priority XML into ClsDeclaration.mPriorityDs, one map per Priority element,
		// and then narrows the list to the current centre. Any exception, including one thrown
		// while narrowing, is caught and only logged, so mPriorityDs may be left partly built.
		try {
			ClsDeclaration.mPriorityDs = new ArrayList<HashMap<String, String>>();
			DocumentBuilderFactory docFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

			Document doc = docBuilder.parse(isr);
			NodeList ndPriorities = doc.getElementsByTagName("Priority");

			for (int i = 0; i < ndPriorities.getLength(); i++) {
				HashMap<String, String> hsRow = new HashMap<String, String>();
				// Starting at 1 and stepping by 2 reads only odd child positions. The input must
				// therefore have exactly one text node between consecutive child elements, as
				// indented XML has.
				for (int j = 1; j < ndPriorities.item(i).getChildNodes()
						.getLength(); j = j + 2) {
					Node nd = ndPriorities.item(i).getChildNodes().item(j);
					String key = nd.getNodeName();
					String value = "";
					if (nd.getChildNodes().getLength() > 0)
						value = nd.getChildNodes().item(0).getTextContent();
					hsRow.put(key, value);
				}
				// Every row starts with Resppriority "0".
				hsRow.put("Resppriority", "0");
				ClsDeclaration.mPriorityDs.add(i, hsRow);
			}
			// gcentreName must be set before this call, because it chooses the centre fields the
			// narrowing reads.
			getPriorityCentreWise(ClsDeclaration.gcentreName);

		} catch (Exception e) {
			Log.d("Priority File", "Error in reading priority file");
		}
	}

	/**
	 * Replaces mPriorityDs with only the rows whose "<centre>Show" field is "Y", in their original
	 * order. Each kept row gets StillCode, its two-digit 1-based position in the unnarrowed list;
	 * priority, copied from the "<centre>" field; and Show "Y" when that priority is above 0.
	 * Example: the third row with centre field "4" gets StillCode "03", priority "4" and Show "Y".
	 * A row without the Show field, or with a non-numeric priority, throws and ends the narrowing.
	 */
	private void getPriorityCentreWise(String centrename) {
		ArrayList<HashMap<String, String>> mPriorityDsTemp = ClsDeclaration.mPriorityDs;
		ClsDeclaration.mPriorityDs = new ArrayList<HashMap<String, String>>();
		int index = 0;
		for (int item = 0; item < mPriorityDsTemp.size(); item++) {

			if (mPriorityDsTemp.get(item).get(centrename + "Show").equals("Y")) {
				String strFormat = "%02d";
				// StillCode comes from the position before narrowing, so a row keeps the same code
				// even when earlier rows are dropped.
				String mStillCode = String.format(strFormat, item + 1);
				mPriorityDsTemp.get(item).put("StillCode", mStillCode);
				mPriorityDsTemp.get(item).put("priority",
						mPriorityDsTemp.get(item).get(centrename));
				if (Integer.parseInt(mPriorityDsTemp.get(item).get(centrename)
						.toString()) > 0)
					mPriorityDsTemp.get(item).put("Show", "Y");
				// The kept maps are the same objects as in the old list, changed in place.
				ClsDeclaration.mPriorityDs.add(index, mPriorityDsTemp.get(item));
				index++;
			}
		}

	}

	/**
	 * Checks for active internet connection.
	 * 
	 * @param mContext
	 * @return
	 */
	public boolean hasInternetConnection(Context mContext) {
		// Returns true only when the system reports an active network that is both available and
		// connected; it does not test whether any server can be reached.
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// Checks for active internet connection.
		boolean hasConnection = networkInfo != null
				&& networkInfo.isAvailable() && networkInfo.isConnected();

		return hasConnection;
	}

	/**
	 * Builds [field, ""] pairs; passing them to saveExistingData blanks every listed field in the
	 * record.
	 */
	public String[][] cleanMaskedField(ArrayList<String> mMaskedField) {
		String[][] arrFieldValues;
		arrFieldValues = new String[mMaskedField.size()][2];
		for (int i = 0; i < mMaskedField.size(); i++) {
			arrFieldValues[i][0] = mMaskedField.get(i);
			arrFieldValues[i][1] = "";
		}
		return arrFieldValues;
	}

	/**
	 * Looks up the question name of the parent view at index parentId - 1, so parentId counts from
	 * 1, and reads its recording tag from gdataRow. When that tag holds a file name, row parentId
	 * - 1 of arrRecord is set to "5" and to the path under recordingPath and respId. An empty tag
	 * leaves arrRecord unchanged; a missing tag throws.
	 */
	public  void setRecordingValues(int parentId)
	{
		
		String recFieldName = ClsDeclaration.ParentViewCollection.get(parentId - 1).get("Qname");

		recFieldName = recFieldName + "_Record";
		// With rotation on, a suffix with the current rotate code is added, so each rotated pass
		// reads its own tag.
		if (ClsDeclaration.mRotateOn)
			recFieldName = recFieldName + "_Record" + "_" + ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex];


		NodeList nd = ClsDeclaration.gdataRow.getElementsByTagName(recFieldName);
		String mValue = nd.item(0).getTextContent();
		if (mValue == null)
			mValue = "";
		if (!mValue.equals("")) {
			ClsAudioRecording.arrRecord[parentId - 1][0] = "5";
			ClsAudioRecording.arrRecord[parentId - 1][1] = ClsDeclaration.recordingPath + ClsDeclaration.respId + "/" + mValue;
		}
	}
	
	/**
	 * Runs "logcat -d" with the package name as argument and appends only the lines containing
	 * "AndroidRuntime" to a new time-stamped text file. fpath must end with a separator, since the
	 * file name is joined to it directly.
	 */
	public static void saveLogcatToFile(String fpath,Context mContext){

	    String fileName = fpath + "logcat_" + System.currentTimeMillis() + ".txt";
	    Log.e("saveLogcatToFile", fileName);
	    File outputFile = new File(fileName);
	    String TAG = mContext.getPackageName();
	    try {
	        outputFile.createNewFile();

	        FileWriter fw = new FileWriter(outputFile.getAbsoluteFile(), true);
	        BufferedWriter bw = new BufferedWriter(fw);
	    

	        // -d makes logcat print what is buffered and then exit, which lets the read loop below
	        // reach end of stream.
	        Process process = Runtime.getRuntime().exec("logcat -d "+ TAG);
	        BufferedReader bufferedReader = new BufferedReader(
	            new InputStreamReader(process.getInputStream()));

	        String line;

	        while ((line = bufferedReader.readLine()) != null) {
	            // keep only crash lines
	            if (line.contains("AndroidRuntime")) {
	                bw.append(line+"\n");
	            }
	        }
	        bw.close();

	    } catch (IOException e1) {
	        e1.printStackTrace();
	    }
	}
	/**
	 * Stops the main recorder if one exists but leaves ClsDeclaration.gRecorder set; errors from
	 * stop are printed and swallowed.
	 */
	public static void StopRecording()
	{
		try 
		{
			if (ClsDeclaration.gRecorder != null)
			{
				ClsDeclaration.gRecorder.stop(); 
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
		
	/**
	 * Starts a recording for Question in recordingPath/<centre>/<respId>, named
	 * project_time_respId_CEN_Question_N.mp3. CEN is the first three letters of the centre in
	 * upper case, and N is one more than the highest counter already used for this question in
	 * that folder, or 1. The new recorder is stored in gRecorder, replacing whatever reference it
	 * held.
	 */
	public static void onStartRecording(String respId,String Question)
	{
		Date cal = Calendar.getInstance().getTime();
		String timePattern = "yyyyMMddHHmmss";
		SimpleDateFormat SDF = new SimpleDateFormat(timePattern);
		String now = SDF.format(cal);

		String recFname = "";
		// gcentreName must be at least three characters long, or substring throws.
		String mCenter = ClsDeclaration.gcentreName.substring(0, 3)
				.toUpperCase();
		File recFld = new File(ClsDeclaration.recordingPath + "/"
				+ ClsDeclaration.gcentreName + "/" + respId);
		if (!recFld.exists())
			recFld.mkdirs();
		
		String mFileNameCenter = "";
		// Every file in the folder is split on "_", so each name needs at least six parts, and the
		// project name, respId and question must not contain "_" or the part positions shift.
		// listFiles returns null if the folder could not be made, which then throws on length.
		File[] no_of_imagefiles = recFld.listFiles();
		int mFilecount;
		if (no_of_imagefiles.length > 0) {
			for (File imagefile : no_of_imagefiles) {
				String mFileName = imagefile.getName();
				
				// Part 4 is the question and part 5 the counter; the file with the highest counter
				// for this question is kept. Example: with ..._Q5_2.mp3 and ..._Q5_3.mp3 present,
				// the next file ends in Q5_4.mp3.
				if (mFileName.split("_")[4].equals(Question)
						&& (mFileNameCenter.equals("") || getFileCounter(mFileName) > getFileCounter(mFileNameCenter))) {
					mFileNameCenter = mFileName;
				}
				
			}
			if (mFileNameCenter.equals("")) {
				recFname = ClsDeclaration.projectName
						+ "_" + now + "_" + respId + "_" + mCenter + "_"
						+ Question + "_" + 1 +".mp3";

			} else {
				mFilecount = getFileCounter(mFileNameCenter) + 1;

				recFname = ClsDeclaration.projectName
						+ "_" + now + "_" + respId + "_" + mCenter + "_"
						+ Question + "_" + mFilecount +".mp3";

			}
		} else {
			recFname = ClsDeclaration.projectName
					+ "_" + now + "_" + respId + "_" + mCenter + "_"
					+ Question + "_" + 1+".mp3";
		}


		recFname = recFld + "/" + recFname;

		try {
			// The recorder gets the full path and 8000 and is started at once. On failure the
			// trace is printed, and gRecorder may hold an unstarted recorder or its earlier value.
			ClsDeclaration.gRecorder = new RecMicToMp3(recFname, 8000);
			ClsDeclaration.gRecorder.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Reads the counter from part 5 of an underscore-separated name, up to the first dot:
	 * "P_T_7_ABC_Q5_12.mp3" gives 12. A part without a dot or with a non-numeric counter throws.
	 */
	private static int getFileCounter(String mFileName) {
		String mCount = mFileName.split("_")[5];
		return Integer.parseInt(mCount.substring(0, mCount.indexOf(".")));
	}

	/**
	 * Creates an empty marker file in recordingPath/<centre>/<respId>. Its name joins uniqRespId,
	 * respName, interviewerName, langCodeSel and InterviewStatus with "_" and ends in ".txt"; an
	 * existing file is left as it is.
	 */
	public static void createTextFile(String respId,String InterviewStatus){

		try {
				File txtFile = new File(ClsDeclaration.recordingPath + "/"
						+ ClsDeclaration.gcentreName + "/" + respId +"/"+ ClsDeclaration.uniqRespId+"_"+ClsDeclaration.respName+"_"+ClsDeclaration.interviewerName+"_"+ClsDeclaration.langCodeSel+"_"+InterviewStatus+".txt");
				
				// The folder is created first because createNewFile fails when the parent
				// directory is missing.
				File recFld = new File(ClsDeclaration.recordingPath + "/"
						+ ClsDeclaration.gcentreName + "/" + respId);
				if (!recFld.exists())
					recFld.mkdirs();
				if(!txtFile.exists())
					txtFile.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
	
	}
	
	/**
	 * Works like onStartRecording but keeps the recorder in gRecorderQuestionWise and puts mQname
	 * in the new file name. Existing files are matched on ClsDeclaration.mDisplQname rather than
	 * mQname, so the counter continues from the files of the displayed question.
	 */
	public static void onStartRecordingQuestionWise(String respId,String mQname)
	{
		Date cal = Calendar.getInstance().getTime();
		String timePattern = "yyyyMMddHHmmss";
		SimpleDateFormat SDF = new SimpleDateFormat(timePattern);
		String now = SDF.format(cal);

		String recFname = "";
		String mCenter = ClsDeclaration.gcentreName.substring(0, 3)
				.toUpperCase();
		File recFld = new File(ClsDeclaration.recordingPath + "/"
				+ ClsDeclaration.gcentreName + "/" + respId);
		if (!recFld.exists())
			recFld.mkdirs();
		
		String mFileNameCenter = "";
		File[] no_of_imagefiles = recFld.listFiles();
		int mFilecount;
		if (no_of_imagefiles.length > 0) {
			for (File imagefile : no_of_imagefiles) {
				String mFileName = imagefile.getName();
				
				if (mFileName.split("_")[4].equals(ClsDeclaration.mDisplQname)
						&& (mFileNameCenter.equals("") || getFileCounter(mFileName) > getFileCounter(mFileNameCenter))) {
					mFileNameCenter = mFileName;
				}
				
			}
			if (mFileNameCenter.equals("")) {
				recFname = ClsDeclaration.projectName
						+ "_" + now + "_" + respId + "_" + mCenter + "_"
						+ mQname + "_" + 1 +".mp3";

			} else {
				mFilecount = getFileCounter(mFileNameCenter) + 1;

				recFname = ClsDeclaration.projectName
						+ "_" + now + "_" + respId + "_" + mCenter + "_"
						+ mQname + "_" + mFilecount +".mp3";

			}
		} else {
			recFname = ClsDeclaration.projectName
					+ "_" + now + "_" + respId + "_" + mCenter + "_"
					+ mQname + "_" + 1+".mp3";
		}


		recFname = recFld + "/" + recFname;

		try {
			// The old reference is dropped without stopping it; StopRecordingQuestionWise is what
			// stops a running recorder.
			ClsDeclaration.gRecorderQuestionWise = null;
			ClsDeclaration.gRecorderQuestionWise = new RecMicToMp3(recFname, 8000);
			// Sleeps one second on the calling thread before starting; on the UI thread this
			// freezes the screen for that second.
			Thread.sleep(1000);
			ClsDeclaration.gRecorderQuestionWise.start();
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Stops the question-wise recorder if present and leaves the reference in place; errors are
	 * printed and swallowed.
	 */
	public static void StopRecordingQuestionWise()
	{
		
		try 
		{
			if (ClsDeclaration.gRecorderQuestionWise != null)
			{
				ClsDeclaration.gRecorderQuestionWise.stop(); 
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	

	/**
	 * For each section i, counting from 0, reads the tag "Sec<i+1>Rec" from gdataRow. An empty tag
	 * gets a question name drawn at random from line i of arrRandomRecText, which is saved into
	 * the record and written to DTXMLFile straight away, so the same choice is found again on a
	 * later call. A filled tag is reused as it is. The chosen name goes into arrRandRecQuestion at
	 * the section's index.
	 */
	public static void GetRandomRecordingQuestions(String DTXMLFile) {
		ClsDeclaration.arrRandRecQuestion = new ArrayList<String>();

		for (int i = 0; i < ClsDeclaration.arrRandomRecText.size(); i++) {
			NodeList nd = ClsDeclaration.gdataRow
					.getElementsByTagName("Sec" + (i + 1) + "Rec");
			String mRecVal = nd.item(0).getTextContent();
			if (mRecVal == null)
				mRecVal = "";
			mRecVal = mRecVal.trim();
			if (mRecVal.equals("")) {
				String mQname;
				Random rnd = new Random();
				String[] mRecTxt = ClsDeclaration.arrRandomRecText.get(i)
						.toString().split("\t");
				// The line is split on tabs and element 0 is never chosen: nextInt(length - 1)
				// gives 0 to length - 2, and the + 1 shifts that to 1 to length - 1. Example:
				// "S\tQ1\tQ2\tQ3" picks one of Q1, Q2 or Q3. A line with a single field makes
				// nextInt(0) throw IllegalArgumentException.
				int mRnd = rnd.nextInt(mRecTxt.length - 1);
				mQname = mRecTxt[mRnd + 1].toString().trim();
				ClsDeclaration.arrRandRecQuestion.add(i, mQname);
				String[][] arrFieldsValues = new String[1][2];
				arrFieldsValues[0][0] = "Sec" + (i + 1) + "Rec";
				arrFieldsValues[0][1] = mQname;

				ClsFunction clsFn = new ClsFunction();
				// Saving and writing inside the loop stores each section's choice as soon as it is
				// made.
				clsFn.saveExistingData(arrFieldsValues, ClsDeclaration.gdataRow);
				clsFn.writeDataToXML(ClsDeclaration.gdoc, DTXMLFile);
			} else {
				ClsDeclaration.arrRandRecQuestion.add(i, mRecVal);
			}

		}

	}
	
	/**
	 * Rebuilds navigation from the record's LastAccessedSequence, an underscore-separated list of
	 * routing row indexes. The routing row of LastAccessedQName, matched on column 10, supplies in
	 * column 37 a name whose row's column 17 becomes pgno, and pgstart is the first row of that
	 * page. Sequence entries are pushed up to and including pgstart, then the top is popped into
	 * pgStartIndex. Example: "1_5_9_12" with pgstart 9 pushes 1, 5 and 9, sets pgStartIndex to 9
	 * and leaves 1 and 5 on the stack.
	 */
	public void setSequenceStack() {
		String lstSequence = "";
		NodeList ndList;
		ndList = ClsDeclaration.gdataRow
				.getElementsByTagName("LastAccessedSequence");
		lstSequence = ndList.item(0).getTextContent();
		// An empty sequence leaves pgno, pgStartIndex and the stack untouched.
		if (lstSequence != null && !lstSequence.equals("")) {

			String[] arrLstSequence = lstSequence.split("_");
			String mLastAccessedQname = ClsDeclaration.gdataRow
					.getElementsByTagName("LastAccessedQName").item(0)
					.getTextContent();
			// getRowFromRouting returns 0 for an unknown name, so a stale name quietly uses row
			// 0's column 37.
			int rwIndex = getRowFromRouting(mLastAccessedQname, 10);
			String mJumpTo = ClsDeclaration.arrRouting[rwIndex][37];
			int JumpRwIndex = getRowFromRouting(mJumpTo, 10);
			ClsDeclaration.pgno = Integer
					.parseInt(ClsDeclaration.arrRouting[JumpRwIndex][17]);
			int pgstart = 0;
			for (int r = 1; r < ClsDeclaration.arrRouting.length; r++) {
				if (Integer.parseInt(ClsDeclaration.arrRouting[r][17]) == ClsDeclaration.pgno) {
					pgstart = r;
					break;
				}
			}
			for (int i = 0; i < arrLstSequence.length; i++) {

				// Every entry must parse as an int, or the push throws NumberFormatException.
				ClsDeclaration.sequenceStack
						.push(Integer.parseInt(arrLstSequence[i]));
				// If pgstart is not in the sequence, every entry is pushed and the last one
				// becomes pgStartIndex.
				if (arrLstSequence[i].equals(pgstart + "")) {
					break;
				}
			}
			// peek followed by pop moves the page's start row out of the stack, so the stack keeps
			// only the rows before it.
			ClsDeclaration.pgStartIndex = (int) ClsDeclaration.sequenceStack.peek();
			ClsDeclaration.sequenceStack.pop();
			
		}
	}
	
	// Seeking a row with key field from Routing
		public int getRowFromRouting(String mKeyField, int SearchCol) {
			// Returns the first routing row from 1 whose column SearchCol equals mKeyField
			// ignoring case, or 0 when there is none. Row 0 is never tested, so 0 doubles as the
			// not-found value. A null cell in the scanned rows throws.
			int mRwIndex = 0;
			for (int i = 1; i < ClsDeclaration.arrRouting.length; i++) {

				String mCellValue = ClsDeclaration.arrRouting[i][SearchCol];

				if (mCellValue.toLowerCase().equals(
						mKeyField.toLowerCase())) {
					mRwIndex = i;
					break;
				}
			}
			return mRwIndex;
		}

		/**
		 * Creates the file at loiFilePath only when it does not exist, writing an XML declaration
		 * and an empty NewDataSet root element. An existing file is not opened, so its contents
		 * are kept.
		 */
		public void createLOIRecord(String loiFilePath) {
			File f = new File(loiFilePath);
			FileOutputStream fos;
			try {
				if(!f.exists()) {
				    f.createNewFile();
				    fos = new FileOutputStream(f);
				    XmlSerializer serializer = Xml.newSerializer(); 
				    serializer.setOutput(fos, "UTF-8");
				    serializer.startDocument(null, Boolean.valueOf(true)); 
				    serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true); 
				    serializer.startTag(null, "NewDataSet"); 
				    serializer.endTag(null, "NewDataSet");
				    serializer.endDocument();
					serializer.flush();
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/* NewSEC by education code (mEdu) and durables code (noDurable)
		 * 1.   00 = 12,01 = 11,02 = 10,03 = 09,04 = 08 05 = 07,06 = 06,07 = 06,08 = 04,09 = 04
		2.   00 = 11,01 = 10,02 = 10,03 = 09,04 = 07,05 = 07,06 = 05,07 = 05,08 = 03,09 = 03
		3.   00 = 11,01 = 10,02 = 10,03 = 09,04 = 07,05 = 07,06 = 05,07 = 05,08 = 03,09 = 03
		4.   00 = 11,01 = 10,02 = 09,03 = 08,04 = 07,05 = 06,06 = 05,07 = 04,08 = 03,09 = 03
		5.   00 = 11,01 = 10,02 = 09,03 = 08,04 = 07,05 = 06,06 = 05,07 = 04,08 = 03,09 = 03
		6.   00 = 11,01 = 10,02 = 09,03 = 08,04 =06,05 = 05,06 = 04,07 = 03,08 = 03,09 = 02
		7.   00 = 11,01 = 09,02 = 08,03 = 07,04 = 06,05 = 04,06 = 03,07 = 03,08 = 02,09 = 02
		8.   00 = 10,01 = 09,02 = 08,03 = 07,04 = 05,05 = 04,06 = 03,07 = 02,08 = 02,09 = 01
		9.   00 = 10,01 = 09,02 = 08,03 = 07,04 = 05,05 = 04,06 = 03,07 = 02,08 = 02,09 = 01
		10.  00 = 09,01 = 09,02 = 08,03 = 07,04 = 05,05 = 04,06 = 03,07 = 02,08 = 02,09 = 01
		11.  00 = 09,01 = 09,02 = 08,03 = 07,04 = 05,05 = 04,06 = 03,07 = 02,08 = 02,09 = 01
		 */
		
		public String getUrbanNewSec(String noDurable,String mEdu){
			// Looks up a two-digit result in a fixed table by education code mEdu ("01" to "11")
			// and durable count noDurable ("00" to "09"); the comment above lists the same table
			// row by row. Example: mEdu "04" with noDurable "03" gives "08". A noDurable outside
			// 00 to 09 matches no branch in its case, falls through the later cases without a
			// match and returns the empty string, as does an unknown mEdu.
			String mNewSEC = "";
			// A string switch compares with equals, so the codes must be zero-padded exactly as
			// listed; a null mEdu throws NullPointerException.
			switch(mEdu){
			case "01": 
			        if(noDurable.equals("00")){
			        	   // Each branch leaves the switch as soon as a value is set; only when no
			        	   // branch matches does control fall into the next case.
			        	   mNewSEC = "12";break;
			        	}
			        	else if(noDurable.equals("01")){
			        		mNewSEC = "11";break;
			        	}
			        	else if(noDurable.equals("02")){
			        		mNewSEC = "10";break;
			        	}
			        	else if(noDurable.equals("03")){
			        		mNewSEC = "09";break;
			        	}
			        	else if(noDurable.equals("04")){
			        		mNewSEC = "08";break;
			        	}
			        	else if(noDurable.equals("05")){
			        		mNewSEC = "07";break;
			        	}
			        	else if(noDurable.equals("06")){
			        		mNewSEC = "06";break;
			        	}
			        	else if(noDurable.equals("07")){
			        		mNewSEC = "06";break;
			        	}
			        	else if(noDurable.equals("08")){
			        		mNewSEC = "04";break;
			        	}
			        	else if(noDurable.equals("09")){
			        		mNewSEC = "04";break;
			        	}
			case "02": 
			        if(noDurable.equals("00")){
			        	   mNewSEC = "11";break;
			        	}
			        	else if(noDurable.equals("01")){
			        		mNewSEC = "10";break;
			        	}
			        	else if(noDurable.equals("02")){
			        		mNewSEC = "10";break;
			        	}
			        	else if(noDurable.equals("03")){
			        		mNewSEC = "09";break;
			        	}
			        	else if(noDurable.equals("04")){
			        		mNewSEC = "07";break;
			        	}
			        	else if(noDurable.equals("05")){
			        		mNewSEC = "07";break;
			        	}
			        	else if(noDurable.equals("06")){
			        		mNewSEC = "05";break;
			        	}
			        	else if(noDurable.equals("07")){
			        		mNewSEC = "05";break;
			        	}
			        	else if(noDurable.equals("08")){
			        		mNewSEC = "03";break;
			        	}
			        	else if(noDurable.equals("09")){
			        		mNewSEC = "03";break;
			        	}
			case "03":     	
		        	if(noDurable.equals("00")){
		        	   mNewSEC = "11";break;
		        	}
		        	else if(noDurable.equals("01")){
		        		mNewSEC = "10";break;
		        	}
		        	else if(noDurable.equals("02")){
		        		mNewSEC = "10";break;
		        	}
		        	else if(noDurable.equals("03")){
		        		mNewSEC = "09";break;
		        	}
		        	else if(noDurable.equals("04")){
		        		mNewSEC = "07";break;
		        	}
		        	else if(noDurable.equals("05")){
		        		mNewSEC = "07";break;
		        	}
		        	else if(noDurable.equals("06")){
		        		mNewSEC = "05";break;
		        	}
		        	else if(noDurable.equals("07")){
		        		mNewSEC = "05";break;
		        	}
		        	else if(noDurable.equals("08")){
		        		mNewSEC = "03";break;
		        	}
		        	else if(noDurable.equals("09")){
		        		mNewSEC = "03";break;
		        	}
		        	
			case "04":     	
		        	if(noDurable.equals("00")){
		        	   mNewSEC = "11";break;
		        	}
		        	else if(noDurable.equals("01")){
		        		mNewSEC = "10";break;
		        	}
		        	else if(noDurable.equals("02")){
		        		mNewSEC = "09";break;
		        	}
		        	else if(noDurable.equals("03")){
		        		mNewSEC = "08";break;
		        	}
		        	else if(noDurable.equals("04")){
		        		mNewSEC = "07";break;
		        	}
		        	else if(noDurable.equals("05")){
		        		mNewSEC = "06";break;
		        	}
		        	else if(noDurable.equals("06")){
		        		mNewSEC = "05";break;
		        	}
		        	else if(noDurable.equals("07")){
		        		mNewSEC = "04";break;
		        	}
		        	else if(noDurable.equals("08")){
		        		mNewSEC = "03";break;
		        	}
		        	else if(noDurable.equals("09")){
		        		mNewSEC = "03";break;
		        	}
		        	
			case "05":     	
		        	if(noDurable.equals("00")){
		        	   mNewSEC = "11";break;
		        	}
		        	else if(noDurable.equals("01")){
		        		mNewSEC = "10";break;
		        	}
		        	else if(noDurable.equals("02")){
		        		mNewSEC = "09";break;
		        	}
		        	else if(noDurable.equals("03")){
		        		mNewSEC = "08";break;
		        	}
		        	else if(noDurable.equals("04")){
		        		mNewSEC = "07";break;
		        	}
		        	else if(noDurable.equals("05")){
		        		mNewSEC = "06";break;
		        	}
		        	else if(noDurable.equals("06")){
		        		mNewSEC = "05";break;
		        	}
		        	else if(noDurable.equals("07")){
		        		mNewSEC = "04";break;
		        	}
		        	else if(noDurable.equals("08")){
		        		mNewSEC = "03";break;
		        	}
		        	else if(noDurable.equals("09")){
		        		mNewSEC = "03";break;
		        	}
		        	
			case "06":     	
		        	if(noDurable.equals("00")){
		        	   mNewSEC = "11";break;
		        	   }
		        	else if(noDurable.equals("01")){
		        		mNewSEC = "10";break;
		        		}
		        	else if(noDurable.equals("02")){
		        		mNewSEC = "09";break;
		        		}
		        	else if(noDurable.equals("03")){
		        		mNewSEC = "08";break;
		        		}
		        	else if(noDurable.equals("04")){
		        		mNewSEC = "06";break;
		        		}
		        	else if(noDurable.equals("05")){
		        		mNewSEC = "05";break;
		        		}
		        	else if(noDurable.equals("06")){
		        		mNewSEC = "04";break;
		        		}
		        	else if(noDurable.equals("07")){
		        		mNewSEC = "03";break;
		        		}
		        	else if(noDurable.equals("08")){
		        		mNewSEC = "03";break;
		        		}
		        	else if(noDurable.equals("09")){
		        		mNewSEC = "02";break;
		        		}
		        	
			case "07":     	
		        	if(noDurable.equals("00")){
		        	   mNewSEC = "11";break;
		        	   }
		        	else if(noDurable.equals("01")){
		        		mNewSEC = "09";break;
		        		}
		        	else if(noDurable.equals("02")){
		        		mNewSEC = "08";break;
		        		}
		        	else if(noDurable.equals("03")){
		        		mNewSEC = "07";break;
		        		}
		        	else if(noDurable.equals("04")){
		        		mNewSEC = "06";break;
		        		}
		        	else if(noDurable.equals("05")){
		        		mNewSEC = "04";break;
		        		}
		        	else if(noDurable.equals("06")){
		        		mNewSEC = "03";break;
		        		}
		        	else if(noDurable.equals("07")){
		        		mNewSEC = "03";break;
		        		}
		        	else if(noDurable.equals("08")){
		        		mNewSEC = "02";break;
		        		}
		        	else if(noDurable.equals("09")){
		        		mNewSEC = "02";break;
		        		}
		        	
			case "08":     	
		        	if(noDurable.equals("00")){
		        	   mNewSEC = "10";break;
		        	   }
		        	else if(noDurable.equals("01")){
		        		mNewSEC = "09";break;
		        		}
		        	else if(noDurable.equals("02")){
		        		mNewSEC = "08";break;
		        		}
		        	else if(noDurable.equals("03")){
		        		mNewSEC = "07";break;
		        		}
		        	else if(noDurable.equals("04")){
		        		mNewSEC = "05";break;
		        		}
		        	else if(noDurable.equals("05")){
		        		mNewSEC = "04";break;
		        		}
		        	else if(noDurable.equals("06")){
		        		mNewSEC = "03";break;
		        		}
		        	else if(noDurable.equals("07")){
		        		mNewSEC = "02";break;
		        		}
		        	else if(noDurable.equals("08")){
		        		mNewSEC = "02";break;
		        		}
		        	else if(noDurable.equals("09")){
		        		mNewSEC = "01";break;
		        		}
		        	
			case "09":     	
		        	if(noDurable.equals("00")){
		        	   mNewSEC = "10";break;
		        	   }
		        	else if(noDurable.equals("01")){
		        		mNewSEC = "09";break;
		        		}
		        	else if(noDurable.equals("02")){
		        		mNewSEC = "08";break;
		        		}
		        	else if(noDurable.equals("03")){
		        		mNewSEC = "07";break;
		        		}
		        	else if(noDurable.equals("04")){
		        		mNewSEC = "05";break;
		        		}
		        	else if(noDurable.equals("05")){
		        		mNewSEC = "04";break;
		        		}
		        	else if(noDurable.equals("06")){
		        		mNewSEC = "03";break;
		        		}
		        	else if(noDurable.equals("07")){
		        		mNewSEC = "02";break;
		        		}
		        	else if(noDurable.equals("08")){
		        		mNewSEC = "02";break;
		        		}
		        	else if(noDurable.equals("09")){
		        		mNewSEC = "01";break;
		        		}
		        	
			case "10":     	
		        	if(noDurable.equals("00")){
		        	   mNewSEC = "09";break;
		        	   }
		        	else if(noDurable.equals("01")){
		        		mNewSEC = "09";break;
		        		}
		        	else if(noDurable.equals("02")){
		        		mNewSEC = "08";break;
		        		}
		        	else if(noDurable.equals("03")){
		        		mNewSEC = "07";break;
		        		}
		        	else if(noDurable.equals("04")){
		        		mNewSEC = "05";break;
		        		}
		        	else if(noDurable.equals("05")){
		        		mNewSEC = "04";break;
		        		}
		        	else if(noDurable.equals("06")){
		        		mNewSEC = "03";break;
		        		}
		        	else if(noDurable.equals("07")){
		        		mNewSEC = "02";break;
		        		}
		        	else if(noDurable.equals("08")){
		        		mNewSEC = "02";break;
		        		}
		        	else if(noDurable.equals("09")){
		        		mNewSEC = "01";break;
		        		}
			
			case "11":     	
		        	if(noDurable.equals("00")){
		        	   mNewSEC = "09";break;
		        	   }
		        	else if(noDurable.equals("01")){
		        		mNewSEC = "09";break;
		        		}
		        	else if(noDurable.equals("02")){
		        		mNewSEC = "08";break;
		        		}
		        	else if(noDurable.equals("03")){
		        		mNewSEC = "07";break;
		        		}
		        	else if(noDurable.equals("04")){
		        		mNewSEC = "05";break;
		        		}
		        	else if(noDurable.equals("05")){
		        		mNewSEC = "04";break;
		        		}
		        	else if(noDurable.equals("06")){
		        		mNewSEC = "03";break;
		        		}
		        	else if(noDurable.equals("07")){
		        		mNewSEC = "02";break;
		        		}
		        	else if(noDurable.equals("08")){
		        		mNewSEC = "02";break;
		        		}
		        	else if(noDurable.equals("09")){
		        		mNewSEC = "01";break;
		        		}
			}
				
				return mNewSEC;
		}
	
	/**
	 * SEC from occupation and education codes
	 * 
	 * @param mOcc
	 * @param mEdu
	 * 
	 * @return
	 */
	
	public String getUrbanSec(String mOcc,String mEdu){
		// Looks up a two-digit result by education code mEdu ("1" to "7") and occupation code mOcc
		// ("01" to "12"). Example: mEdu "3" with mOcc "05" gives "04". The education codes here
		// are single digits, unlike in getUrbanNewSec. An unknown occupation falls through the
		// later cases without a match and the result stays empty.
		String mSEC = "";
		// A null mEdu makes the string switch throw NullPointerException.
		switch(mEdu){
		case "1":
		        	if(mOcc.equals("01")){
		        	   mSEC = "08";break;
		        	}
		        	else if(mOcc.equals("02")){
		        		mSEC = "08";break;
		        	}
		        	else if(mOcc.equals("03")){
		        		mSEC = "08";break;
		        	}
		        	else if(mOcc.equals("04")){
		        		mSEC = "06";break;
		        	}
		        	else if(mOcc.equals("05")){
		        		mSEC = "06";break;
		        	}
		        	else if(mOcc.equals("06")){
		        		mSEC = "05";break;
		        	}
		        	else if(mOcc.equals("07")){
		        		mSEC = "03";break;
		        	}
		        	else if(mOcc.equals("08")){
		        		mSEC = "06";break;
		        	}
		        	else if(mOcc.equals("09")){
		        		mSEC = "06";break;
		        	}
		        	else if(mOcc.equals("10")){
		        		mSEC = "06";break;
		        	}
		        	else if(mOcc.equals("11")){
		        		mSEC = "05";break;
		        	}
		        	else if(mOcc.equals("12")){
		        		mSEC = "03";break;
		        	}
		case "2":
		        	if(mOcc.equals("01")){
		        	   mSEC = "08";break;
		        	}
		        	else if(mOcc.equals("02")){
		        		mSEC = "07";break;
		        	}
		        	else if(mOcc.equals("03")){
		        		mSEC = "06";break;
		        	}
		        	else if(mOcc.equals("04")){
		        		mSEC = "06";break;
		        	}
		        	else if(mOcc.equals("05")){
		        		mSEC = "05";break;
		        	}
		        	else if(mOcc.equals("06")){
		        		mSEC = "04";break;
		        	}
		        	else if(mOcc.equals("07")){
		        		mSEC = "03";break;
		        	}
		        	else if(mOcc.equals("08")){
		        		mSEC = "06";break;
		        	}
		        	else if(mOcc.equals("09")){
		        		mSEC = "06";break;
		        	}
		        	else if(mOcc.equals("10")){
		        		mSEC = "06";break;
		        	}
		        	else if(mOcc.equals("11")){
		        		mSEC = "05";break;
		        	}
		        	else if(mOcc.equals("12")){
		        		mSEC = "03";break;
		        	}
		case "3":
		        	if(mOcc.equals("01")){
		        	   mSEC = "07";break;
		        	}
		        	else if(mOcc.equals("02")){
		        		mSEC = "06";break;
		        	}
		        	else if(mOcc.equals("03")){
		        		mSEC = "06";break;
		        	}
		        	else if(mOcc.equals("04")){
		        		mSEC = "05";break;
		        	}
		        	else if(mOcc.equals("05")){
		        		mSEC = "04";break;
		        	}
		        	else if(mOcc.equals("06")){
		        		mSEC = "04";break;
		        	}
		        	else if(mOcc.equals("07")){
		        		mSEC = "02";break;
		        	}
		        	else if(mOcc.equals("08")){
		        		mSEC = "06";break;
		        	}
		        	else if(mOcc.equals("09")){
		        		mSEC = "06";break;
		        	}
		        	else if(mOcc.equals("10")){
		        		mSEC = "05";break;
		        	}
		        	else if(mOcc.equals("11")){
		        		mSEC = "05";break;
		        	}
		        	else if(mOcc.equals("12")){
		        		mSEC = "03";break;
		        	}
		case "4":
		        	if(mOcc.equals("01")){
		        	   mSEC = "06";break;
		        	}
		        	else if(mOcc.equals("02")){
		        		mSEC = "05";break;
		        	}
		        	else if(mOcc.equals("03")){
		        		mSEC = "05";break;
		        	}
		        	else if(mOcc.equals("04")){
		        		mSEC = "04";break;
		        	}
		        	else if(mOcc.equals("05")){
		        		mSEC = "03";break;
		        	}
		        	else if(mOcc.equals("06")){
		        		mSEC = "03";break;
		        	}
		        	else if(mOcc.equals("07")){
		        		mSEC = "02";break;
		        	}
		        	else if(mOcc.equals("08")){
		        		mSEC = "04";break;
		        	}
		        	else if(mOcc.equals("09")){
		        		mSEC = "05";break;
		        	}
		        	else if(mOcc.equals("10")){
		        		mSEC = "05";break;
		        	}
		        	else if(mOcc.equals("11")){
		        		mSEC = "04";break;
		        	}
		        	else if(mOcc.equals("12")){
		        		mSEC = "03";break;
		        	}
		case "5":
		        	if(mOcc.equals("01")){
		        	   mSEC = "06";break;
		        	}
		        	else if(mOcc.equals("02")){
		        		mSEC = "05";break;
		        	}
		        	else if(mOcc.equals("03")){
		        		mSEC = "05";break;
		        	}
		        	else if(mOcc.equals("04")){
		        		mSEC = "03";break;
		        	}
		        	else if(mOcc.equals("05")){
		        		mSEC = "02";break;
		        	}
		        	else if(mOcc.equals("06")){
		        		mSEC = "02";break;
		        	}
		        	else if(mOcc.equals("07")){
		        		mSEC = "01";break;
		        	}
		        	else if(mOcc.equals("08")){
		        		mSEC = "03";break;
		        	}
		        	else if(mOcc.equals("09")){
		        		mSEC = "04";break;
		        	}
		        	else if(mOcc.equals("10")){
		        		mSEC = "04";break;
		        	}
		        	else if(mOcc.equals("11")){
		        		mSEC = "03";break;
		        	}
		        	else if(mOcc.equals("12")){
		        		mSEC = "02";break;
		        	}
		case "6":
		        	if(mOcc.equals("01")){
		        	   mSEC = "06";break;
		        	}
		        	else if(mOcc.equals("02")){
		        		mSEC = "04";break;
		        	}
		        	else if(mOcc.equals("03")){
		        		mSEC = "04";break;
		        	}
		        	else if(mOcc.equals("04")){
		        		mSEC = "02";break;
		        	}
		        	else if(mOcc.equals("05")){
		        		mSEC = "02";break;
		        	}
		        	else if(mOcc.equals("06")){
		        		mSEC = "01";break;
		        	}
		        	else if(mOcc.equals("07")){
		        		mSEC = "01";break;
		        	}
		        	else if(mOcc.equals("08")){
		        		mSEC = "02";break;
		        	}
		        	else if(mOcc.equals("09")){
		        		mSEC = "03";break;
		        	}
		        	else if(mOcc.equals("10")){
		        		mSEC = "03";break;
		        	}
		        	else if(mOcc.equals("11")){
		        		mSEC = "02";break;
		        	}
		        	else if(mOcc.equals("12")){
		        		mSEC = "01";break;
		        	}
		case "7":
		        	if(mOcc.equals("01")){
		        	   mSEC = "06";break;
		        	}
		        	else if(mOcc.equals("02")){
		        		mSEC = "04";break;
		        	}
		        	else if(mOcc.equals("03")){
		        		mSEC = "04";break;
		        	}
		        	else if(mOcc.equals("04")){
		        		mSEC = "02";break;
		        	}
		        	else if(mOcc.equals("05")){
		        		mSEC = "01";break;
		        	}
		        	else if(mOcc.equals("06")){
		        		mSEC = "01";break;
		        	}
		        	else if(mOcc.equals("07")){
		        		mSEC = "01";break;
		        	}
		        	else if(mOcc.equals("08")){
		        		mSEC = "01";break;
		        	}
		        	else if(mOcc.equals("09")){
		        		mSEC = "03";break;
		        	}
		        	else if(mOcc.equals("10")){
		        		mSEC = "02";break;
		        	}
		        	else if(mOcc.equals("11")){
		        		mSEC = "02";break;
		        	}
		        	else if(mOcc.equals("12")){
		        		mSEC = "01";break;
		        	}
		}
		return mSEC;
	}
	
	/**
	 * SEC from the chief wage earner's education and the male and female
	 * education codes
	 * 
	 * @param CWEEdu
	 * @param maleEdu
	 * @param felmeEdu
	 * 
	 * @return
	 */
	
	public String getISEC(String CWEEdu,String maleEdu, String felmeEdu){
		// Three-level lookup: CWEEdu ("1" to "6") picks a table, maleEdu ("01" to "07") a row and
		// felmeEdu ("01" to "07") the result. Example: "2", "05", "06" gives "08". The tables are
		// not symmetric: with CWEEdu "1", male "01" and female "03" give "11", while male "03" and
		// female "01" give "12". Any code outside those ranges yields the empty string.
		String mNewSEC = "";
		// A CWEEdu other than "1" to "6" skips every table and returns the empty string; a null
		// CWEEdu throws at equals.
		if(CWEEdu.equals("1")){
		         // Within each table a felmeEdu outside 01 to 07 falls through the later male
		         // cases without a match, so the result stays empty.
		         switch(maleEdu){
		         case "01":
		        	 if(felmeEdu.equals("01")){
		        	   mNewSEC = "12";break;
		        	}
		        	else if(felmeEdu.equals("02")){
		        		mNewSEC = "12";break;
		        	}
		        	else if(felmeEdu.equals("03")){
		        		mNewSEC = "11";break;
		        	}
		        	else if(felmeEdu.equals("04")){
		        		mNewSEC = "11";break;
		        	}
		        	else if(felmeEdu.equals("05")){
		        		mNewSEC = "10";break;
		        	}
		        	else if(felmeEdu.equals("06")){
		        		mNewSEC = "09";break;
		        	}
		        	else if(felmeEdu.equals("07")){
		        		mNewSEC = "09";break;
		        	}
		         case "02":
		        	 if(felmeEdu.equals("01")){
		        	   mNewSEC = "12";break;
		        	}
		        	else if(felmeEdu.equals("02")){
		        		mNewSEC = "12";break;
		        	}
		        	else if(felmeEdu.equals("03")){
		        		mNewSEC = "11";break;
		        	}
		        	else if(felmeEdu.equals("04")){
		        		mNewSEC = "11";break;
		        	}
		        	else if(felmeEdu.equals("05")){
		        		mNewSEC = "11";break;
		        	}
		        	else if(felmeEdu.equals("06")){
		        		mNewSEC = "10";break;
		        	}
		        	else if(felmeEdu.equals("07")){
		        		mNewSEC = "10";break;
		        	}
		        	
		         case "03":
		        	 if(felmeEdu.equals("01")){
		        	   mNewSEC = "12";break;
		        	}
		        	else if(felmeEdu.equals("02")){
		        		mNewSEC = "12";break;
		        	}
		        	else if(felmeEdu.equals("03")){
		        		mNewSEC = "11";break;
		        	}
		        	else if(felmeEdu.equals("04")){
		        		mNewSEC = "11";break;
		        	}
		        	else if(felmeEdu.equals("05")){
		        		mNewSEC = "10";break;
		        	}
		        	else if(felmeEdu.equals("06")){
		        		mNewSEC = "09";break;
		        	}
		        	else if(felmeEdu.equals("07")){
		        		mNewSEC = "09";break;
		        	}
		         case "04":
		        	 if(felmeEdu.equals("01")){
			        	   mNewSEC = "12";break;
			        	}
			        	else if(felmeEdu.equals("02")){
			        		mNewSEC = "11";break;
			        	}
			        	else if(felmeEdu.equals("03")){
			        		mNewSEC = "11";break;
			        	}
			        	else if(felmeEdu.equals("04")){
			        		mNewSEC = "10";break;
			        	}
			        	else if(felmeEdu.equals("05")){
			        		mNewSEC = "10";break;
			        	}
			        	else if(felmeEdu.equals("06")){
			        		mNewSEC = "09";break;
			        	}
			        	else if(felmeEdu.equals("07")){
			        		mNewSEC = "09";break;
			        	}
		         case "05":
		        	 if(felmeEdu.equals("01")){
			        	   mNewSEC = "11";break;
			        	}
			        	else if(felmeEdu.equals("02")){
			        		mNewSEC = "11";break;
			        	}
			        	else if(felmeEdu.equals("03")){
			        		mNewSEC = "10";break;
			        	}
			        	else if(felmeEdu.equals("04")){
			        		mNewSEC = "10";break;
			        	}
			        	else if(felmeEdu.equals("05")){
			        		mNewSEC = "09";break;
			        	}
			        	else if(felmeEdu.equals("06")){
			        		mNewSEC = "08";break;
			        	}
			        	else if(felmeEdu.equals("07")){
			        		mNewSEC = "07";break;
			        	}
		         case "06":
		        	 if(felmeEdu.equals("01")){
			        	   mNewSEC = "09";break;
			        	}
			        	else if(felmeEdu.equals("02")){
			        		mNewSEC = "10";break;
			        	}
			        	else if(felmeEdu.equals("03")){
			        		mNewSEC = "09";break;
			        	}
			        	else if(felmeEdu.equals("04")){
			        		mNewSEC = "09";break;
			        	}
			        	else if(felmeEdu.equals("05")){
			        		mNewSEC = "08";break;
			        	}
			        	else if(felmeEdu.equals("06")){
			        		mNewSEC = "07";break;
			        	}
			        	else if(felmeEdu.equals("07")){
			        		mNewSEC = "06";break;
			        	}
		         case "07":
		        	 if(felmeEdu.equals("01")){
			        	   mNewSEC = "09";break;
			        	}
			        	else if(felmeEdu.equals("02")){
			        		mNewSEC = "10";break;
			        	}
			        	else if(felmeEdu.equals("03")){
			        		mNewSEC = "09";break;
			        	}
			        	else if(felmeEdu.equals("04")){
			        		mNewSEC = "08";break;
			        	}
			        	else if(felmeEdu.equals("05")){
			        		mNewSEC = "07";break;
			        	}
			        	else if(felmeEdu.equals("06")){
			        		mNewSEC = "06";break;
			        	}
			        	else if(felmeEdu.equals("07")){
			        		mNewSEC = "06";break;
			        	}
		         }
		}
		else if(CWEEdu.equals("2")){
				// Same layout with its own values; for example male "07" with female "07" gives
				// "05".
				switch(maleEdu){
		         case "01":
		        	 if(felmeEdu.equals("01")){
			        	   mNewSEC = "12";break;
			        	}
			        	else if(felmeEdu.equals("02")){
			        		mNewSEC = "12";break;
			        	}
			        	else if(felmeEdu.equals("03")){
			        		mNewSEC = "11";break;
			        	}
			        	else if(felmeEdu.equals("04")){
			        		mNewSEC = "11";break;
			        	}
			        	else if(felmeEdu.equals("05")){
			        		mNewSEC = "10";break;
			        	}
			        	else if(felmeEdu.equals("06")){
			        		mNewSEC = "09";break;
			        	}
			        	else if(felmeEdu.equals("07")){
			        		mNewSEC = "09";break;
			        	}
		         case "02":
		        	 if(felmeEdu.equals("01")){
			        	   mNewSEC = "12";break;
			        	}
			        	else if(felmeEdu.equals("02")){
			        		mNewSEC = "12";break;
			        	}
			        	else if(felmeEdu.equals("03")){
			        		mNewSEC = "11";break;
			        	}
			        	else if(felmeEdu.equals("04")){
			        		mNewSEC = "11";break;
			        	}
			        	else if(felmeEdu.equals("05")){
			        		mNewSEC = "11";break;
			        	}
			        	else if(felmeEdu.equals("06")){
			        		mNewSEC = "10";break;
			        	}
			        	else if(felmeEdu.equals("07")){
			        		mNewSEC = "10";break;
			        	}
		         case "03":
		        	 if(felmeEdu.equals("01")){
			        	   mNewSEC = "12";break;
			        	}
			        	else if(felmeEdu.equals("02")){
			        		mNewSEC = "12";break;
			        	}
			        	else if(felmeEdu.equals("03")){
			        		mNewSEC = "11";break;
			        	}
			        	else if(felmeEdu.equals("04")){
			        		mNewSEC = "11";break;
			        	}
			        	else if(felmeEdu.equals("05")){
			        		mNewSEC = "10";break;
			        	}
			        	else if(felmeEdu.equals("06")){
			        		mNewSEC = "09";break;
			        	}
			        	else if(felmeEdu.equals("07")){
			        		mNewSEC = "09";break;
			        	}
		         case "04":
		        	 if(felmeEdu.equals("01")){
			        	   mNewSEC = "12";break;
			        	}
			        	else if(felmeEdu.equals("02")){
			        		mNewSEC = "11";break;
			        	}
			        	else if(felmeEdu.equals("03")){
			        		mNewSEC = "11";break;
			        	}
			        	else if(felmeEdu.equals("04")){
			        		mNewSEC = "10";break;
			        	}
			        	else if(felmeEdu.equals("05")){
			        		mNewSEC = "10";break;
			        	}
			        	else if(felmeEdu.equals("06")){
			        		mNewSEC = "09";break;
			        	}
			        	else if(felmeEdu.equals("07")){
			        		mNewSEC = "09";break;
			        	}
		         case "05":
		        	 if(felmeEdu.equals("01")){
			        	   mNewSEC = "11";break;
			        	}
			        	else if(felmeEdu.equals("02")){
			        		mNewSEC = "11";break;
			        	}
			        	else if(felmeEdu.equals("03")){
			        		mNewSEC = "10";break;
			        	}
			        	else if(felmeEdu.equals("04")){
			        		mNewSEC = "10";break;
			        	}
			        	else if(felmeEdu.equals("05")){
			        		mNewSEC = "09";break;
			        	}
			        	else if(felmeEdu.equals("06")){
			        		mNewSEC = "08";break;
			        	}
			        	else if(felmeEdu.equals("07")){
			        		mNewSEC = "07";break;
			        	}
		         case "06":
		        	 if(felmeEdu.equals("01")){
			        	   mNewSEC = "09";break;
			        	}
			        	else if(felmeEdu.equals("02")){
			        		mNewSEC = "10";break;
			        	}
			        	else if(felmeEdu.equals("03")){
			        		mNewSEC = "09";break;
			        	}
			        	else if(felmeEdu.equals("04")){
			        		mNewSEC = "09";break;
			        	}
			        	else if(felmeEdu.equals("05")){
			        		mNewSEC = "08";break;
			        	}
			        	else if(felmeEdu.equals("06")){
			        		mNewSEC = "07";break;
			        	}
			        	else if(felmeEdu.equals("07")){
			        		mNewSEC = "06";break;
			        	}
		         case "07":
		        	 if(felmeEdu.equals("01")){
			        	   mNewSEC = "09";break;
			        	}
			        	else if(felmeEdu.equals("02")){
			        		mNewSEC = "10";break;
			        	}
			        	else if(felmeEdu.equals("03")){
			        		mNewSEC = "09";break;
			        	}
			        	else if(felmeEdu.equals("04")){
			        		mNewSEC = "08";break;
			        	}
			        	else if(felmeEdu.equals("05")){
			        		mNewSEC = "07";break;
			        	}
			        	else if(felmeEdu.equals("06")){
			        		mNewSEC = "06";break;
			        	}
			        	else if(felmeEdu.equals("07")){
			        		mNewSEC = "05";break;
			        	}
		         }
		}
		else if(CWEEdu.equals("3")){
			// Same layout with its own values; for example male "07" with female "06" gives "03".
			switch(maleEdu){
	         case "01":
	        	 if(felmeEdu.equals("01")){
		        	   mNewSEC = "12";break;
		        	}
		        	else if(felmeEdu.equals("02")){
		        		mNewSEC = "12";break;
		        	}
		        	else if(felmeEdu.equals("03")){
		        		mNewSEC = "11";break;
		        	}
		        	else if(felmeEdu.equals("04")){
		        		mNewSEC = "10";break;
		        	}
		        	else if(felmeEdu.equals("05")){
		        		mNewSEC = "10";break;
		        	}
		        	else if(felmeEdu.equals("06")){
		        		mNewSEC = "08";break;
		        	}
		        	else if(felmeEdu.equals("07")){
		        		mNewSEC = "08";break;
		        	}
	         case "02":
	        	 if(felmeEdu.equals("01")){
		        	   mNewSEC = "11";break;
		        	}
		        	else if(felmeEdu.equals("02")){
		        		mNewSEC = "11";break;
		        	}
		        	else if(felmeEdu.equals("03")){
		        		mNewSEC = "11";break;
		        	}
		        	else if(felmeEdu.equals("04")){
		        		mNewSEC = "11";break;
		        	}
		        	else if(felmeEdu.equals("05")){
		        		mNewSEC = "10";break;
		        	}
		        	else if(felmeEdu.equals("06")){
		        		mNewSEC = "09";break;
		        	}
		        	else if(felmeEdu.equals("07")){
		        		mNewSEC = "08";break;
		        	}
	        	 	
	         case "03":
	        	 if(felmeEdu.equals("01")){
		        	   mNewSEC = "11";break;
		        	}
		        	else if(felmeEdu.equals("02")){
		        		mNewSEC = "11";break;
		        	}
		        	else if(felmeEdu.equals("03")){
		        		mNewSEC = "10";break;
		        	}
		        	else if(felmeEdu.equals("04")){
		        		mNewSEC = "10";break;
		        	}
		        	else if(felmeEdu.equals("05")){
		        		mNewSEC = "10";break;
		        	}
		        	else if(felmeEdu.equals("06")){
		        		mNewSEC = "09";break;
		        	}
		        	else if(felmeEdu.equals("07")){
		        		mNewSEC = "07";break;
		        	}
	         case "04":
	        	  if(felmeEdu.equals("01")){
			        	   mNewSEC = "11";break;
			        	}
			        	else if(felmeEdu.equals("02")){
			        		mNewSEC = "11";break;
			        	}
			        	else if(felmeEdu.equals("03")){
			        		mNewSEC = "10";break;
			        	}
			        	else if(felmeEdu.equals("04")){
			        		mNewSEC = "09";break;
			        	}
			        	else if(felmeEdu.equals("05")){
			        		mNewSEC = "09";break;
			        	}
			        	else if(felmeEdu.equals("06")){
			        		mNewSEC = "08";break;
			        	}
			        	else if(felmeEdu.equals("07")){
			        		mNewSEC = "07";break;
			        	}
		         case "05":
		        	 if(felmeEdu.equals("01")){
			        	   mNewSEC = "10";break;
			        	}
			        	else if(felmeEdu.equals("02")){
			        		mNewSEC = "10";break;
			        	}
			        	else if(felmeEdu.equals("03")){
			        		mNewSEC = "09";break;
			        	}
			        	else if(felmeEdu.equals("04")){
			        		mNewSEC = "09";break;
			        	}
			        	else if(felmeEdu.equals("05")){
			        		mNewSEC = "08";break;
			        	}
			        	else if(felmeEdu.equals("06")){
			        		mNewSEC = "06";break;
			        	}
			        	else if(felmeEdu.equals("07")){
			        		mNewSEC = "06";break;
			        	}
		         case "06":
		        	 if(felmeEdu.equals("01")){
			        	   mNewSEC = "08";break;
			        	}
			        	else if(felmeEdu.equals("02")){
			        		mNewSEC = "09";break;
			        	}
			        	else if(felmeEdu.equals("03")){
			        		mNewSEC = "08";break;
			        	}
			        	else if(felmeEdu.equals("04")){
			        		mNewSEC = "08";break;
			        	}
			        	else if(felmeEdu.equals("05")){
			        		mNewSEC = "07";break;
			        	}
			        	else if(felmeEdu.equals("06")){
			        		mNewSEC = "05";break;
			        	}
			        	else if(felmeEdu.equals("07")){
			        		mNewSEC = "04";break;
			        	}
		         case "07":
		        	 if(felmeEdu.equals("01")){
			        	   mNewSEC = "08";break;
			        	}
			        	else if(felmeEdu.equals("02")){
			        		mNewSEC = "09";break;
			        	}
			        	else if(felmeEdu.equals("03")){
			        		mNewSEC = "07";break;
			        	}
			        	else if(felmeEdu.equals("04")){
			        		mNewSEC = "07";break;
			        	}
			        	else if(felmeEdu.equals("05")){
			        		mNewSEC = "05";break;
			        	}
			        	else if(felmeEdu.equals("06")){
			        		mNewSEC = "03";break;
			        	}
			        	else if(felmeEdu.equals("07")){
			        		mNewSEC = "03";break;
			        	}
	         }
		}
		else if(CWEEdu.equals("4")){
			// Same layout with its own values; for example male "06" with female "07" gives "02".
			switch(maleEdu){
	         case "01":
	        	 if(felmeEdu.equals("01")){
		        	   mNewSEC = "11";break;
		        	}
		        	else if(felmeEdu.equals("02")){
		        		mNewSEC = "12";break;
		        	}
		        	else if(felmeEdu.equals("03")){
		        		mNewSEC = "11";break;
		        	}
		        	else if(felmeEdu.equals("04")){
		        		mNewSEC = "10";break;
		        	}
		        	else if(felmeEdu.equals("05")){
		        		mNewSEC = "09";break;
		        	}
		        	else if(felmeEdu.equals("06")){
		        		mNewSEC = "06";break;
		        	}
		        	else if(felmeEdu.equals("07")){
		        		mNewSEC = "05";break;
		        	}
	         case "02":
	        	 if(felmeEdu.equals("01")){
		        	   mNewSEC = "11";break;
		        	}
		        	else if(felmeEdu.equals("02")){
		        		mNewSEC = "11";break;
		        	}
		        	else if(felmeEdu.equals("03")){
		        		mNewSEC = "11";break;
		        	}
		        	else if(felmeEdu.equals("04")){
		        		mNewSEC = "10";break;
		        	}
		        	else if(felmeEdu.equals("05")){
		        		mNewSEC = "09";break;
		        	}
		        	else if(felmeEdu.equals("06")){
		        		mNewSEC = "08";break;
		        	}
		        	else if(felmeEdu.equals("07")){
		        		mNewSEC = "08";break;
		        	}
	         case "03":
	        	 if(felmeEdu.equals("01")){
		        	   mNewSEC = "11";break;
		        	}
		        	else if(felmeEdu.equals("02")){
		        		mNewSEC = "11";break;
		        	}
		        	else if(felmeEdu.equals("03")){
		        		mNewSEC = "10";break;
		        	}
		        	else if(felmeEdu.equals("04")){
		        		mNewSEC = "09";break;
		        	}
		        	else if(felmeEdu.equals("05")){
		        		mNewSEC = "08";break;
		        	}
		        	else if(felmeEdu.equals("06")){
		        		mNewSEC = "08";break;
		        	}
		        	else if(felmeEdu.equals("07")){
		        		mNewSEC = "07";break;
		        	}
	         case "04":
	        	 if(felmeEdu.equals("01")){
		        	   mNewSEC = "10";break;
		        	}
		        	else if(felmeEdu.equals("02")){
		        		mNewSEC = "11";break;
		        	}
		        	else if(felmeEdu.equals("03")){
		        		mNewSEC = "10";break;
		        	}
		        	else if(felmeEdu.equals("04")){
		        		mNewSEC = "09";break;
		        	}
		        	else if(felmeEdu.equals("05")){
		        		mNewSEC = "08";break;
		        	}
		        	else if(felmeEdu.equals("06")){
		        		mNewSEC = "07";break;
		        	}
		        	else if(felmeEdu.equals("07")){
		        		mNewSEC = "05";break;
		        	}
		         case "05":
		        	 if(felmeEdu.equals("01")){
			        	   mNewSEC = "09";break;
			        	}
			        	else if(felmeEdu.equals("02")){
			        		mNewSEC = "10";break;
			        	}
			        	else if(felmeEdu.equals("03")){
			        		mNewSEC = "09";break;
			        	}
			        	else if(felmeEdu.equals("04")){
			        		mNewSEC = "08";break;
			        	}
			        	else if(felmeEdu.equals("05")){
			        		mNewSEC = "07";break;
			        	}
			        	else if(felmeEdu.equals("06")){
			        		mNewSEC = "05";break;
			        	}
			        	else if(felmeEdu.equals("07")){
			        		mNewSEC = "04";break;
			        	}
			         case "06":
			        	 if(felmeEdu.equals("01")){
				        	   mNewSEC = "07";break;
				        	}
				        	else if(felmeEdu.equals("02")){
				        		mNewSEC = "09";break;
				        	}
				        	else if(felmeEdu.equals("03")){
				        		mNewSEC = "08";break;
				        	}
				        	else if(felmeEdu.equals("04")){
				        		mNewSEC = "07";break;
				        	}
				        	else if(felmeEdu.equals("05")){
				        		mNewSEC = "06";break;
				        	}
				        	else if(felmeEdu.equals("06")){
				        		mNewSEC = "03";break;
				        	}
				        	else if(felmeEdu.equals("07")){
				        		mNewSEC = "02";break;
				        	}
			         case "07":
			        	 if(felmeEdu.equals("01")){
				        	   mNewSEC = "06";break;
				        	}
				        	else if(felmeEdu.equals("02")){
				        		mNewSEC = "08";break;
				        	}
				        	else if(felmeEdu.equals("03")){
				        		mNewSEC = "06";break;
				        	}
				        	else if(felmeEdu.equals("04")){
				        		mNewSEC = "06";break;
				        	}
				        	else if(felmeEdu.equals("05")){
				        		mNewSEC = "04";break;
				        	}
				        	else if(felmeEdu.equals("06")){
				        		mNewSEC = "02";break;
				        	}
				        	else if(felmeEdu.equals("07")){
				        		mNewSEC = "02";break;
				        	}
	         }
		}
		else if(CWEEdu.equals("5")){
			// Same layout with its own values; for example male "01" with female "02" gives "12".
			switch(maleEdu){
	         case "01":
	        	 if(felmeEdu.equals("01")){
		        	   mNewSEC = "10";break;
		        	}
		        	else if(felmeEdu.equals("02")){
		        		mNewSEC = "12";break;
		        	}
		        	else if(felmeEdu.equals("03")){
		        		mNewSEC = "10";break;
		        	}
		        	else if(felmeEdu.equals("04")){
		        		mNewSEC = "10";break;
		        	}
		        	else if(felmeEdu.equals("05")){
		        		mNewSEC = "08";break;
		        	}
		        	else if(felmeEdu.equals("06")){
		        		mNewSEC = "07";break;
		        	}
		        	else if(felmeEdu.equals("07")){
		        		mNewSEC = "06";break;
		        	}
	         case "02":
	        	 if(felmeEdu.equals("01")){
		        	   mNewSEC = "11";break;
		        	}
		        	else if(felmeEdu.equals("02")){
		        		mNewSEC = "11";break;
		        	}
		        	else if(felmeEdu.equals("03")){
		        		mNewSEC = "10";break;
		        	}
		        	else if(felmeEdu.equals("04")){
		        		mNewSEC = "10";break;
		        	}
		        	else if(felmeEdu.equals("05")){
		        		mNewSEC = "10";break;
		        	}
		        	else if(felmeEdu.equals("06")){
		        		mNewSEC = "09";break;
		        	}
		        	else if(felmeEdu.equals("07")){
		        		mNewSEC = "08";break;
		        	}
	         case "03":
	        	 if(felmeEdu.equals("01")){
		        	   mNewSEC = "11";break;
		        	}
		        	else if(felmeEdu.equals("02")){
		        		mNewSEC = "11";break;
		        	}
		        	else if(felmeEdu.equals("03")){
		        		mNewSEC = "10";break;
		        	}
		        	else if(felmeEdu.equals("04")){
		        		mNewSEC = "09";break;
		        	}
		        	else if(felmeEdu.equals("05")){
		        		mNewSEC = "08";break;
		        	}
		        	else if(felmeEdu.equals("06")){
		        		mNewSEC = "07";break;
		        	}
		        	else if(felmeEdu.equals("07")){
		        		mNewSEC = "07";break;
		        	}
	         case "04":
	        	 if(felmeEdu.equals("01")){
		        	   mNewSEC = "10";break;
		        	}
		        	else if(felmeEdu.equals("02")){
		        		mNewSEC = "10";break;
		        	}
		        	else if(felmeEdu.equals("03")){
		        		mNewSEC = "09";break;
		        	}
		        	else if(felmeEdu.equals("04")){
		        		mNewSEC = "09";break;
		        	}
		        	else if(felmeEdu.equals("05")){
		        		mNewSEC = "08";break;
		        	}
		        	else if(felmeEdu.equals("06")){
		        		mNewSEC = "07";break;
		        	}
		        	else if(felmeEdu.equals("07")){
		        		mNewSEC = "06";break;
		        	}
		         case "05":
		        	 if(felmeEdu.equals("01")){
			        	   mNewSEC = "08";break;
			        	}
			        	else if(felmeEdu.equals("02")){
			        		mNewSEC = "09";break;
			        	}
			        	else if(felmeEdu.equals("03")){
			        		mNewSEC = "08";break;
			        	}
			        	else if(felmeEdu.equals("04")){
			        		mNewSEC = "08";break;
			        	}
			        	else if(felmeEdu.equals("05")){
			        		mNewSEC = "07";break;
			        	}
			        	else if(felmeEdu.equals("06")){
			        		mNewSEC = "06";break;
			        	}
			        	else if(felmeEdu.equals("07")){
			        		mNewSEC = "04";break;
			        	}
			         case "06":
			        	 if(felmeEdu.equals("01")){
				        	   mNewSEC = "07";break;
				        	}
				        	else if(felmeEdu.equals("02")){
				        		mNewSEC = "09";break;
				        	}
				        	else if(felmeEdu.equals("03")){
				        		mNewSEC = "08";break;
				        	}
				        	else if(felmeEdu.equals("04")){
				        		mNewSEC = "07";break;
				        	}
				        	else if(felmeEdu.equals("05")){
				        		mNewSEC = "06";break;
				        	}
				        	else if(felmeEdu.equals("06")){
				        		mNewSEC = "04";break;
				        	}
				        	else if(felmeEdu.equals("07")){
				        		mNewSEC = "03";break;
				        	}
			         case "07":
			        	 if(felmeEdu.equals("01")){
				        	   mNewSEC = "06";break;
				        	}
				        	else if(felmeEdu.equals("02")){
				        		mNewSEC = "08";break;
				        	}
				        	else if(felmeEdu.equals("03")){
				        		mNewSEC = "07";break;
				        	}
				        	else if(felmeEdu.equals("04")){
				        		mNewSEC = "06";break;
				        	}
				        	else if(felmeEdu.equals("05")){
				        		mNewSEC = "04";break;
				        	}
				        	else if(felmeEdu.equals("06")){
				        		mNewSEC = "02";break;
				        	}
				        	else if(felmeEdu.equals("07")){
				        		mNewSEC = "02";break;
				        	}
	         }
		}
		else if(CWEEdu.equals("6")){
			// Same layout with its own values; for example male "06" with female "07" gives "01".
			switch(maleEdu){
	         case "01":
	        	 if(felmeEdu.equals("01")){
		        	   mNewSEC = "10";break;
		        	}
		        	else if(felmeEdu.equals("02")){
		        		mNewSEC = "12";break;
		        	}
		        	else if(felmeEdu.equals("03")){
		        		mNewSEC = "10";break;
		        	}
		        	else if(felmeEdu.equals("04")){
		        		mNewSEC = "10";break;
		        	}
		        	else if(felmeEdu.equals("05")){
		        		mNewSEC = "07";break;
		        	}
		        	else if(felmeEdu.equals("06")){
		        		mNewSEC = "05";break;
		        	}
		        	else if(felmeEdu.equals("07")){
		        		mNewSEC = "05";break;
		        	}
	         case "02":
	        	 if(felmeEdu.equals("01")){
		        	   mNewSEC = "11";break;
		        	}
		        	else if(felmeEdu.equals("02")){
		        		mNewSEC = "11";break;
		        	}
		        	else if(felmeEdu.equals("03")){
		        		mNewSEC = "10";break;
		        	}
		        	else if(felmeEdu.equals("04")){
		        		mNewSEC = "10";break;
		        	}
		        	else if(felmeEdu.equals("05")){
		        		mNewSEC = "10";break;
		        	}
		        	else if(felmeEdu.equals("06")){
		        		mNewSEC = "08";break;
		        	}
		        	else if(felmeEdu.equals("07")){
		        		mNewSEC = "06";break;
		        	}
	         case "03":
	        	 if(felmeEdu.equals("01")){
		        	   mNewSEC = "11";break;
		        	}
		        	else if(felmeEdu.equals("02")){
		        		mNewSEC = "11";break;
		        	}
		        	else if(felmeEdu.equals("03")){
		        		mNewSEC = "10";break;
		        	}
		        	else if(felmeEdu.equals("04")){
		        		mNewSEC = "09";break;
		        	}
		        	else if(felmeEdu.equals("05")){
		        		mNewSEC = "08";break;
		        	}
		        	else if(felmeEdu.equals("06")){
		        		mNewSEC = "06";break;
		        	}
		        	else if(felmeEdu.equals("07")){
		        		mNewSEC = "06";break;
		        	}
	         case "04":
	        	 if(felmeEdu.equals("01")){
		        	   mNewSEC = "09";break;
		        	}
		        	else if(felmeEdu.equals("02")){
		        		mNewSEC = "09";break;
		        	}
		        	else if(felmeEdu.equals("03")){
		        		mNewSEC = "09";break;
		        	}
		        	else if(felmeEdu.equals("04")){
		        		mNewSEC = "08";break;
		        	}
		        	else if(felmeEdu.equals("05")){
		        		mNewSEC = "07";break;
		        	}
		        	else if(felmeEdu.equals("06")){
		        		mNewSEC = "06";break;
		        	}
		        	else if(felmeEdu.equals("07")){
		        		mNewSEC = "06";break;
		        	}
		         case "05":
		        	 if(felmeEdu.equals("01")){
			        	   mNewSEC = "07";break;
			        	}
			        	else if(felmeEdu.equals("02")){
			        		mNewSEC = "09";break;
			        	}
			        	else if(felmeEdu.equals("03")){
			        		mNewSEC = "08";break;
			        	}
			        	else if(felmeEdu.equals("04")){
			        		mNewSEC = "07";break;
			        	}
			        	else if(felmeEdu.equals("05")){
			        		mNewSEC = "05";break;
			        	}
			        	else if(felmeEdu.equals("06")){
			        		mNewSEC = "03";break;
			        	}
			        	else if(felmeEdu.equals("07")){
			        		mNewSEC = "03";break;
			        	}
			         case "06":
			        	 if(felmeEdu.equals("01")){
				        	   mNewSEC = "06";break;
				        	}
				        	else if(felmeEdu.equals("02")){
				        		mNewSEC = "08";break;
				        	}
				        	else if(felmeEdu.equals("03")){
				        		mNewSEC = "07";break;
				        	}
				        	else if(felmeEdu.equals("04")){
				        		mNewSEC = "06";break;
				        	}
				        	else if(felmeEdu.equals("05")){
				        		mNewSEC = "04";break;
				        	}
				        	else if(felmeEdu.equals("06")){
				        		mNewSEC = "02";break;
				        	}
				        	else if(felmeEdu.equals("07")){
				        		mNewSEC = "01";break;
				        	}
			         case "07":
			        	 if(felmeEdu.equals("01")){
				        	   mNewSEC = "05";break;
				        	}
				        	else if(felmeEdu.equals("02")){
				        		mNewSEC = "07";break;
				        	}
				        	else if(felmeEdu.equals("03")){
				        		mNewSEC = "06";break;
				        	}
				        	else if(felmeEdu.equals("04")){
				        		mNewSEC = "05";break;
				        	}
				        	else if(felmeEdu.equals("05")){
				        		mNewSEC = "03";break;
				        	}
				        	else if(felmeEdu.equals("06")){
				        		mNewSEC = "01";break;
				        	}
				        	else if(felmeEdu.equals("07")){
				        		mNewSEC = "01";break;
				        	}
	         }
		}
		return mNewSEC;
	}

	/**
	 * Builds ClsDeclaration.mFestThemeDs from the Priority elements the same way readPriority
	 * does, including reading only odd child positions. Every row is kept, with no centre
	 * narrowing and no added fields. A failure is only logged and can leave the list partly
	 * filled.
	 */
	public void readFestTheme(InputStream isr) {
		try {
			ClsDeclaration.mFestThemeDs = new ArrayList<HashMap<String, String>>();
			DocumentBuilderFactory docFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

			Document doc = docBuilder.parse(isr);
			NodeList ndPriorities = doc.getElementsByTagName("Priority");

			for (int i = 0; i < ndPriorities.getLength(); i++) {
				HashMap<String, String> hsRow = new HashMap<String, String>();
				for (int j = 1; j < ndPriorities.item(i).getChildNodes()
						.getLength(); j = j + 2) {
					Node nd = ndPriorities.item(i).getChildNodes().item(j);
					String key = nd.getNodeName();
					String value = "";
					if (nd.getChildNodes().getLength() > 0)
						value = nd.getChildNodes().item(0).getTextContent();
					hsRow.put(key, value);
				}
				ClsDeclaration.mFestThemeDs.add(i, hsRow);
			}

		} catch (Exception e) {
			Log.d("Festtheme File", "Error in reading Festival theme file");
		}
	}
	
	/**
	 * Great-circle distance in kilometres between two points given in degrees, by the haversine
	 * formula with an earth radius of 6371000 m, rounded to two decimals. Example: two points one
	 * degree of latitude apart on one meridian give c of about 0.017453 rad, about 111194.9 m,
	 * returned as 111.19.
	 */
	public double distance(double lat1, double lng1, double lat2, double lng2) {

	   double earthRadius = 6371000; //meters
	   double dLat = Math.toRadians(lat2-lat1);
	   double dLng = Math.toRadians(lng2-lng1);
	   double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
	              Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
	              Math.sin(dLng/2) * Math.sin(dLng/2);
	   double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
	   // The metre value is narrowed to float, about seven significant digits, before dividing by
	   // 1000 for kilometres.
	   float dist = (float) (earthRadius * c);
	   dist = dist/1000;
	   // Multiplying by 100, rounding and dividing by 100 keeps two decimals: 111.1949 becomes
	   // 11119.49, rounds to 11119 and returns 111.19.
	   return (double)Math.round(dist * 100) / 100;
	}
	
	/**
	 * Writes the current lat and lng under the key names held in mlatitudeEnd and mlongitudeEnd to
	 * latLngini. A new Properties object is used, so the file ends up holding just these two keys
	 * and any others in it are lost.
	 */
	public void writeLanLngInini() {
		Properties prop = new Properties();
 		writeSetting(ClsDeclaration.mlatitudeEnd,
 				String.valueOf(ClsDeclaration.lat), prop);
 		writeSetting(ClsDeclaration.mlongitudeEnd,
 				String.valueOf(ClsDeclaration.lng), prop);
 		writeToIniFile(prop, ClsDeclaration.latLngini);
	}
	
	/**
	 * Capture Screenshot
	 * 
	 * 
	 */
	@SuppressLint("SimpleDateFormat")
	public void screenCapture(Activity mActivity) {

		// Saves a JPEG at quality 50 of the activity's root view in
		// ScreenShotDirectory/<centre>/<respId>, named project_time_respId_CEN_<mDisplQname>_N
		// with the extension ".abc". N is one more than the counter of an earlier file for the
		// same displayed question, or 1 when there is none. Any Throwable is printed and
		// swallowed.
		String FCenter, mPath, mFileNameCenter;
		String mFileName;
		Date cal = Calendar.getInstance().getTime();
		String timePattern = "yyyyMMddHHmmss";
		SimpleDateFormat SDF = new SimpleDateFormat(timePattern);
		String now = SDF.format(cal);
		try {
			
			File ImgFld = new File(ClsDeclaration.ScreenShotDirectory + "/"
					+ ClsDeclaration.gcentreName + "/" + ClsDeclaration.respId);
			if (!ImgFld.exists()) {
				ImgFld.mkdirs();
			}
			FCenter = ClsDeclaration.gcentreName.substring(0, 3).toUpperCase();
			mFileNameCenter = "";

			File[] no_of_imagefiles = ImgFld.listFiles();
			int mFilecount;
			// Creates a picture path
			if (no_of_imagefiles.length > 0) {
				for (File file : no_of_imagefiles) {

					mFileName = file.getName();
					// Each match overwrites the one before, so the last match in listFiles order
					// is used, and listFiles gives no guaranteed order.
					if (mFileName.split("_")[4].equals(ClsDeclaration.mDisplQname))
					{
						mFileNameCenter = mFileName;
					}
				}
				if (mFileNameCenter.equals("")) {
					mPath = ImgFld + "/" + ClsDeclaration.projectName + "_"
							+ now + "_" + ClsDeclaration.respId + "_" + FCenter
							+ "_" +ClsDeclaration.mDisplQname + "_" + 1 + ".abc";

				} else {
					mFileNameCenter = mFileNameCenter.split("_")[5];
					// Only the first character of the counter part is kept, so counters are read
					// as single digits: "3.abc" leads to 4.
					mFileNameCenter = mFileNameCenter.substring(0, 1);
					mFilecount = Integer.parseInt(mFileNameCenter.substring(0)) + 1;

					mPath = ImgFld + "/" + ClsDeclaration.projectName + "_"
							+ now + "_" + ClsDeclaration.respId + "_" + FCenter
							+ "_" + ClsDeclaration.mDisplQname + "_" + mFilecount + ".abc";

				}
			} else {

				mPath = ImgFld + "/" + ClsDeclaration.projectName + "_" + now
						+ "_" + ClsDeclaration.respId + "_" + FCenter + "_"
						+ ClsDeclaration.mDisplQname + "_" + 1 + ".abc";
			}

			View v1 = mActivity.getWindow().getDecorView().getRootView();
			// The drawing cache is switched on only long enough to copy it into a new Bitmap, so
			// the saved image does not depend on the cache after it is switched off.
			v1.setDrawingCacheEnabled(true);
			Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
			v1.setDrawingCacheEnabled(false);

			File imageFile = new File(mPath);

			FileOutputStream outputStream = new FileOutputStream(imageFile);
			int quality = 50;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
			outputStream.flush();
			outputStream.close();

		} catch (Throwable e) {
			e.printStackTrace();
		}
	
	}
	
	
	/**
	 * Saves a JPEG at quality 50 of the activity's root view in ScreenCapDirectory/<centre> and
	 * returns the File. The question part of the name comes from className: the fixed screen names
	 * map to fixed labels, form type 26 uses ClsBICAPI.Qname, and otherwise mDisplQname is used.
	 * mActivity must really be an Activity, since it is cast to get the window.
	 */
	@SuppressLint("SimpleDateFormat")
	public File screenShotCapture(Context mActivity,String className) {

		String FCenter, mPath;
		Date cal = Calendar.getInstance().getTime();
		String timePattern = "yyyyMMddHHmmss";
		SimpleDateFormat SDF = new SimpleDateFormat(timePattern);
		String now = SDF.format(cal);
		File imageFile = null;
		String mDisplQname;

		try {

			File ImgFld = new File(ClsDeclaration.ScreenCapDirectory + "/"
					+ ClsDeclaration.gcentreName);
			if (!ImgFld.exists()) {
				ImgFld.mkdirs();
			}
			FCenter = ClsDeclaration.gcentreName.substring(0, 3).toUpperCase();
			// The QuotaView and OverAllQuota cases also set flags in ClsBICAPI as a side effect of
			// taking the screenshot.
			if(className.equals("SplashNew"))
				mDisplQname= "StartSurvey";
			else if(className.equals("Login"))
				mDisplQname = "LoginScreen";
			else if(className.equals("RespondentDetails"))
				mDisplQname = "RespondentDetails";
			else if(className.equals("OfflineRespDtlsActivity"))
				mDisplQname = "UploadStatusScreen";
			else if(className.equals("QuotaView")){
				mDisplQname = "QuotaViewScreen";
				ClsBICAPI.isSysytemQuotaScreen = true;
			}
		    else if(className.equals("OverAllQuota")){
		    	mDisplQname = "OverAllQuota";
		    	ClsBICAPI.isOverallQuotaScreen = true;
		    }
		    else if (ClsBICAPI.formType == 26){
				mDisplQname =ClsBICAPI.Qname;
		    }
			else if(className.equals("OverAllQuota")){
				mDisplQname = "OverAllQuota";
				ClsBICAPI.isOverallQuotaScreen = true;
			}
			else
				mDisplQname = ClsDeclaration.mDisplQname;

			// Creates a picture path
			if(className.equals("SplashNew")|
					className.equals("Login")|
					className.equals("RespondentDetails") |
					className.equals("OfflineRespDtlsActivity")|
					className.equals("QuotaView") |
					className.equals("OverAllQuota"))
			{
				// Screens in the fixed list are named without respId and all others include it.
				// There is no counter, so two captures of one screen within the same second get
				// the same name and the later one overwrites the earlier.
				mPath = ImgFld + "/" + ClsDeclaration.projectName + "_" + now
						+ "_" +  FCenter + "_"  + mDisplQname + ".jpg";
			}
			else
			{

				mPath = ImgFld + "/" + ClsDeclaration.projectName + "_" + now
						+ "_" + ClsDeclaration.respId + "_" + FCenter + "_" + mDisplQname + ".jpg";
			}

			// imageFile is set before the capture, so a failure while capturing or writing still
			// returns a File that may be missing or incomplete; a failure before this line returns
			// null.
			imageFile = new File(mPath);

			View v1 = ((Activity) mActivity).getWindow().getDecorView().getRootView();
			v1.setDrawingCacheEnabled(true);
			Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
			v1.setDrawingCacheEnabled(false);

			FileOutputStream outputStream = new FileOutputStream(imageFile);
			int quality = 50;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
			outputStream.flush();
			outputStream.close();

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return imageFile;
	}

	/*
	 * To return the routing row index of the given form name
	 */
	public int getGotoPageNumber(String formname) {
		// Returns the first routing row, searching from row 0, whose column 10 with spaces removed
		// equals formname ignoring case, or -1. Spaces are removed only from the routing cell, so
		// a formname that contains spaces never matches.
		int mFormNo = -1;
		int pgEndIndex = ClsDeclaration.pgEndIndex;
		int mSearchStartIndex = 0;

		for (int pgloop = mSearchStartIndex; pgloop < ClsDeclaration.arrRouting.length; pgloop++) {
			if (ClsDeclaration.arrRouting[pgloop][10].replace(" ", "")
					.toUpperCase()
					.equals(formname.toUpperCase())) {
				mFormNo = pgloop;
				break;
			}
		}
		return mFormNo;
	}
	
	/*
	 * to Clean Previous rotates value if the rotate is getting changed
	 */
	public  void cleanNonRotateTag(int startForm, int endForm)
	{
		// For each routing row from startForm to endForm inclusive, takes that row's field names
		// built with the current rotate codes. Then, for every code in mNonFilterRotateCode that
		// is not in mRotateCode, blanks those fields with that code added: a "%" in the name is
		// replaced by the code, otherwise "_" plus the code is appended. The document is written
		// to DTXMLFile once, after all rows.
		for(int i= startForm;i<= endForm;i++)
		{
			String mDKCSTextBox = ClsDeclaration.arrRouting[i][22];
			String mFrmType = ClsDeclaration.arrRouting[i][3] ,tag;
			String mtagType = ClsDeclaration.arrRouting[i][23];
			
			// getFieldToClean returns null when the row's tag type chooses no QRE range, and such
			// rows are skipped. For form type 26 it also blanks grid fields itself.
			String[] mFields = getFieldToClean(i,i,ClsRotation.mRotateCode);
			if(mFields == null)
				continue;
			for (int j=0;j<ClsRotation.mNonFilterRotateCode.length;j++)
			{
				String mCode = ClsRotation.mNonFilterRotateCode[j];
				if(!Arrays.asList(ClsRotation.mRotateCode).contains(mCode))
				{
				for (int f = 0; f < mFields.length; f++)
				{
					if(mFields[f].contains("%"))
						tag = mFields[f].replace("%",ClsRotation.mNonFilterRotateCode[j]);
					else
						tag = mFields[f]+"_"+ClsRotation.mNonFilterRotateCode[j];
					// Rows with form type "10" and tag type "2" get an extra "_1" on the tag.
					if(mFrmType.equals("10")& mtagType.equals("2"))
						tag = tag+"_1";
					try {
					// A missing tag throws here; the catch logs it and goes on with the next
					// field, so one absent tag does not stop the rest of the clean-up.
					ClsDeclaration.gdataRow.getElementsByTagName(tag).item(0).setTextContent("");
					// When column 22 is "1", the matching "_DKCS" companion is blanked too, but
					// only if it exists.
					if (mDKCSTextBox.equals("1"))
						if(ClsDeclaration.gdataRow.getElementsByTagName(tag +"_DKCS").getLength()>0)
							ClsDeclaration.gdataRow.getElementsByTagName(tag + "_DKCS").item(0).setTextContent("");
						
					} catch (Exception e) {
						Log.e("cleanNonRotateTag", tag);
					}
				}
				}
			}
				
		}
		writeDataToXML(ClsDeclaration.gdoc, ClsDeclaration.DTXMLFile);
	}
	
	/**
	 * Groups spinner entries from Priority elements by their Spinner_Tag. For each tag,
	 * hsSpinnerItemText and hsSpinnerItemCode hold parallel lists of Text and Code in document
	 * order, so position k in one list matches position k in the other. Both maps are replaced
	 * before parsing; an element missing any of the three children throws and ends the load with
	 * only a printed trace.
	 */
	public void readSpinnerItem(InputStream isr) {
		ClsDeclaration.hsSpinnerItemText = new HashMap<String, ArrayList<String>>();
		ClsDeclaration.hsSpinnerItemCode = new HashMap<String, ArrayList<String>>();
		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

			Document doc = docBuilder.parse(isr);
			NodeList ndSpinnerItem = doc.getElementsByTagName("Priority");

			for (int i = 0; i < ndSpinnerItem.getLength(); i++) {
				Element eleSpinner_Tag = (Element)ndSpinnerItem.item(i);
				String SpinnerTag = eleSpinner_Tag.getElementsByTagName("Spinner_Tag").item(0).getTextContent().toString();
				ArrayList<String> mItemText;
				ArrayList<String> mItemCode;
				if(ClsDeclaration.hsSpinnerItemText.containsKey(SpinnerTag))
				{
					mItemText = ClsDeclaration.hsSpinnerItemText.get(SpinnerTag);
					mItemCode = ClsDeclaration.hsSpinnerItemCode.get(SpinnerTag);
				}
				else
				{
					 mItemText = new ArrayList<String>();
					 mItemCode = new ArrayList<String>();
				}
				String itemText = eleSpinner_Tag.getElementsByTagName("Text").item(0).getTextContent().toString();
				String itemCode =eleSpinner_Tag.getElementsByTagName("Code").item(0).getTextContent().toString();
				mItemText.add(mItemText.size(), itemText);
				mItemCode.add(mItemCode.size(), itemCode);
				ClsDeclaration.hsSpinnerItemText.put(SpinnerTag, mItemText);
				ClsDeclaration.hsSpinnerItemCode.put(SpinnerTag, mItemCode);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads uploadRerdDetail line by line and returns each non-empty line as both key and value,
	 * so the map works as a set for contains checks. Lines are not trimmed, and a missing file
	 * gives an empty map.
	 */
	public HashMap<String, String> readUploadedRec() {
		File uplRecFile = new File(ClsDeclaration.uploadRerdDetail);
		HashMap<String, String> hsRec = new HashMap<String, String>();
		if(uplRecFile.exists())
		{
			try {
				FileInputStream fis = new FileInputStream (ClsDeclaration.uploadRerdDetail);
				BufferedReader br = new BufferedReader(new InputStreamReader(fis));
				String val;
				while((val=br.readLine())!=null)
				{
					if(!val.equals(""))
						hsRec.put(val, val);
				}
				br.close();


			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return hsRec;
		
	}
	
	/**
	 * Finds the element with id projectName + "_" + respId in doc and returns the text of its
	 * first direct child named tag, taken from that child's first node. A missing element, a
	 * missing tag or a child with no content all give the empty string.
	 */
	public String readTagValueFromQCDetails(Document doc, String tag, String respId){
		String value ="";
		try {
			Element ndPriorities = doc.getElementById(ClsDeclaration.projectName + "_"
					+ respId);
			for (int j = 0; j < ndPriorities.getChildNodes()
					.getLength(); j++) {
				Node nd = ndPriorities.getChildNodes().item(j);
				String key = nd.getNodeName();
				if (key.equals(tag)) {

					if (nd.getChildNodes().getLength() > 0)
						value = nd.getChildNodes().item(0)
								.getTextContent();
					break;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
		
	}
	
	/**
	 * Parses the XML file at path into a Document, or returns null when the file is missing or
	 * malformed; the error is only printed.
	 */
	public Document getQCTagDetailsFromTextFile(String path) {
		Document doc = null;
		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			 doc = docBuilder.parse(new File(path));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return doc;
	}
	
	/**
	 * Lists the record tag names that belong to routing rows startQnoIndex to endqnoIndex
	 * inclusive, for the caller to blank. Base names come from column 28 of the QRE rows chosen by
	 * the tag type in column 23; suffixes depend on the form type in column 3, the rotation state
	 * and the flag in column 22. Grids of form type 26 are blanked here directly instead of being
	 * listed. Returns null when a non-grid row is reached while no QRE range has been chosen yet.
	 */
	public String[] getFieldToClean(int startQnoIndex, int endqnoIndex,String[] mRotateCode) {
		int[] indexes = null;
		String mField;
		ArrayList<String> mArrFields = new ArrayList<String>();
		String qname;
		int preArrSize = 0;
		
		
		for (int j = startQnoIndex; j <= endqnoIndex; j++)
		{
			// Columns 3, 9 and 17 are parsed for every row in the range, so each must be numeric.
			int mFormType = Integer.parseInt(ClsDeclaration.arrRouting[j][3]);
			int[] optIndexes = null;
			int mQno = Integer.parseInt(ClsDeclaration.arrRouting[j][9]);
			int mPageNo = Integer.parseInt(ClsDeclaration.arrRouting[j][17]);
			
			if (mFormType == 26) {
				qname = ClsDeclaration.arrRouting[j][10];
				int mRow = Integer
						.parseInt(ClsDeclaration.arrRouting[j][4]);
				// For grids the QRE range is found by matching column 0 to the question number and
				// column 5 to the question name.
				indexes = getQreIndexes(mQno, ClsDeclaration.arrQre, 0,
						5, qname);
				int mGridStart = indexes[0];
				int mGridEnd = indexes[1];

				// Column 4 gives the number of grid rows. For each row r the tag
				// "<qname>_R<r>_Checked" and every column field "<field>_<r>" are blanked, plus
				// "<field>_Checked_<r>" for column types 24 and 23. A missing field is skipped
				// without notice, but a missing Checked tag throws to the caller.
				for (int mR = 1; mR <= mRow; mR++) {
					String mFieldMultiGrid = qname + "_R" + mR + "_Checked";

					ClsDeclaration.gdataRow
							.getElementsByTagName(mFieldMultiGrid).item(0)
							.setTextContent("");
					for (int m = mGridStart; m < mGridEnd; m++) {

						mFieldMultiGrid = ClsDeclaration.arrQre[m][28];
						if (mFieldMultiGrid == null)
							mFieldMultiGrid = "";
						if (!mFieldMultiGrid.equals("")) {
							
							try {
								String mFieldToclean = mFieldMultiGrid
										+ "_" + mR;

								ClsDeclaration.gdataRow
										.getElementsByTagName(mFieldToclean)
										.item(0).setTextContent("");

								String mColType = ClsDeclaration.arrQre[m][6];
								if (mColType.equals("24")
										| mColType.equals("23")) {
									ClsDeclaration.gdataRow
											.getElementsByTagName(
													mFieldMultiGrid
															+ "_Checked_"
															+ mR).item(0)
											.setTextContent("");
								}

							} catch (Exception e) {
							}

						}
					}
				}

			}
			else
			{
			String mTagType = ClsDeclaration.arrRouting[j][23];
			// Tag type 1 takes the base name from the Heading rows and uses the sideHeading rows
			// only to count other-specify options; type 2 uses the sideHeading rows and type 3 the
			// Scales rows.
			if(mTagType.equals("1"))
			{
				indexes = getQreIndexes(mQno, ClsDeclaration.arrQre, 0, 2, "Heading");
				optIndexes = getQreIndexes(mQno, ClsDeclaration.arrQre, 0, 2, "sideHeading");
			}
			else if(mTagType.equals("2"))
				indexes = getQreIndexes(mQno, ClsDeclaration.arrQre, 0, 2, "sideHeading");
			
			else if(mTagType.equals("3"))
				indexes = getQreIndexes(mQno, ClsDeclaration.arrQre, 0, 2, "Scales");
			else if(mTagType.equals("4"))
			{
				
			}
			
			if(indexes == null)
				return null;
			int reflectCnt = 0;
			if(optIndexes != null){
			for (int i = optIndexes[0]; i < optIndexes[1]; i++) {
				if (ClsDeclaration.arrQre[i][27] != null
						&& ClsDeclaration.arrQre[i][27].equals("2")) {
					reflectCnt++;
				}
			}
			}
			// Tag type 1 gives one base field; the other tag types give one per row of the range.
			int limit = 0;
			if(mTagType.equals("1"))
				limit =1;
			else 
				limit =indexes[1] - indexes[0];
			for (int f = 0; f < limit; f++) {

				mField = ClsDeclaration.arrQre[indexes[0] + f][28];

				// Form types 10 and 22 expand each field for columns 1 to the count in column 5.
				// Example with tag type 2, no rotation, flag on, two columns and field Q5: Q5_1,
				// Q5_1_DKCS, Q5_2, Q5_2_DKCS. With mRotateCode given, every code is put before the
				// column number; with rotation on, only the current code is.
				if (mFormType == 10 | mFormType == 22) {
						String isDKCSEnabled = ClsDeclaration.arrRouting[j][22];
						
						int Col = Integer
								.parseInt(ClsDeclaration.arrRouting[j][5]);
						for (int mCol = 1; mCol <= Col; mCol++) {
							// An mRotateCode array passed in takes precedence over the shared
							// rotation state.
							if (mRotateCode != null) {
								for (int rot = 0; rot < mRotateCode.length; rot++) {
									mArrFields
											.add(mArrFields.size(),
													mField + "_"
															+ mRotateCode[rot]
															+ "_" + mCol);
									if(isDKCSEnabled.equals("1"))
										mArrFields
										.add(mArrFields.size(),
												mField + "_" + mRotateCode[rot]+ "_" + mCol + "_DKCS");
								}
							} else if (ClsDeclaration.mRotateOn) {

								mArrFields.add(
										mArrFields.size(),
										mField
												+ "_"
												+ ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex]
												+ "_" + mCol);
								if(isDKCSEnabled.equals("1"))
									mArrFields.add(
											mArrFields.size(),
											mField
													+ "_"
													+ ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex]
													+ "_" + mCol+"_DKCS");
							} else if(mTagType.equals("1"))
								{
									mArrFields.add(mArrFields.size(), mField);
									if(isDKCSEnabled.equals("1"))
										mArrFields.add(mArrFields.size(), mField+"_DKCS");								
								}
							else {
									mArrFields.add(mArrFields.size(), mField
											+ "_" + mCol);
									if(isDKCSEnabled.equals("1"))
										mArrFields.add(mArrFields.size(), mField
											+ "_" + mCol+"_DKCS");
								}
						}

					}
					else if (mFormType == 24 | mFormType == 25 | mFormType == 23) {
						// Form types 24, 25 and 23 add one name per Scales code (column 3) of the
						// question, with the same choice of rotate codes as above.
						int mQnoDD = Integer.parseInt(ClsDeclaration.arrRouting[j][9]);
						int[] QREScIndexes = getQreIndexes(mQnoDD,
								ClsDeclaration.arrQre, 0, 2, "Scales");
						for (int scStart = QREScIndexes[0]; scStart < QREScIndexes[1]; scStart++) {
							String ScCode = ClsDeclaration.arrQre[scStart][3];
							if (mRotateCode != null) {
								for (int rot = 0; rot < mRotateCode.length; rot++) {
									mArrFields
											.add(mArrFields.size(), mField
													+ "_" + mRotateCode[rot]
													+ "_" + ScCode);
								}
							} 
							else if(ClsDeclaration.mRotateOn)
								mArrFields.add(
										mArrFields.size(),
										mField
												+ "_"
												+ ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex]
												+ "_" + ScCode);
							else {
								mArrFields.add(mArrFields.size(), mField
										+ "_" + ScCode);
							}
						}
						
					} else if (mRotateCode != null) {
						for (int rot = 0; rot < mRotateCode.length; rot++) {
							mArrFields.add(mArrFields.size(), mField
									+ "_" + mRotateCode[rot]);
						}

					} else if (ClsDeclaration.mRotateOn) {
						mArrFields.add(
								mArrFields.size(),
								mField
										+ "_"
										+ ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex]);

					} else
						mArrFields.add(mArrFields.size(), mField);
			}

			// Each option flagged "2" in column 27 adds a copy of every field listed for this
			// routing row with "_otherspecify<k>" appended. Example: fields [Q5] with two such
			// options add Q5_otherspecify1 and Q5_otherspecify2.
			if (reflectCnt > 0) {
				int fSize = mArrFields.size();
				for (int i = 0; i < reflectCnt; i++)
					for (int f = preArrSize; f < fSize; f++) {
						mField = mArrFields.get(f);
						mArrFields.add(mArrFields.size(), mField
								+ "_otherspecify" + (i + 1));
					}

			}
			
			

			// preArrSize marks where the next row's fields begin, so the other-specify copies
			// cover only the current row.
			preArrSize = mArrFields.size();
			}
		}
		String[] mFields = mArrFields.toArray(new String[mArrFields.size()]);
		
		// When isgotoclick is set, every name, the other-specify names included, gets "_" plus
		// currentgridrowindex appended.
		if (ClsDeclaration.isgotoclick) 
		{
			for (int m = 0; m < mFields.length; m++) {
				mFields[m] = mFields[m] + "_" + ClsDeclaration.currentgridrowindex;
			}
			return mFields;
		}
		return mFields;
		}
	
	/**
	 * Describes each question of a multi-type column grid found in QRE rows QreStart to QreEnd.
	 * MultiTypeGridQuestions is rebuilt with the distinct names from column 1 in first-seen order.
	 * For each name a map of strings is stored: heading row, question text in both language
	 * columns, display name, column type, format, short question, sub-heading range, enable
	 * condition and row span, plus validation or list-item range for some types. Row indexes are
	 * stored as decimal strings.
	 */
	public HashMap<String,HashMap<String,String>> getMultiTypeColGridStructure(int QreStart, int QreEnd,int row)
	{
		HashMap<String,HashMap<String,String>> hsMultiTypeColGridStruct = new HashMap<String,HashMap<String,String>>();
		HashMap<String,String> hsMapParent;
		ClsDeclaration.MultiTypeGridQuestions = new  ArrayList<String>();
		
		for (int i=QreStart; i<QreEnd; i++)
		{
			String mQname = ClsDeclaration.arrQre[i][1];
			if (!ClsDeclaration.MultiTypeGridQuestions.contains(mQname))
				ClsDeclaration.MultiTypeGridQuestions.add(mQname);
		}
		
		for (int i=0; i<ClsDeclaration.MultiTypeGridQuestions.size(); i++)
		{
			String mQname = ClsDeclaration.MultiTypeGridQuestions.get(i);
			hsMapParent = new HashMap<String,String>();
			
			// Heading, ShortHeading, SubHeading and listItem ranges are found by name in column 1
			// and type in column 2 within QreStart to QreEnd inclusive. A range that is not found
			// gives index 0, so row 0's text is used.
			int ColQuestStart = getQreIndexesbyQnameWithinRow(mQname, ClsDeclaration.arrQre, 1, 2, "Heading", QreStart, QreEnd)[0];
			hsMapParent.put("QREHeading", ColQuestStart+"");
			
			String QuestionTxt = ClsDeclaration.arrQre[ColQuestStart][ClsDeclaration.standardLangCol];
			if(QuestionTxt == null)	QuestionTxt = "";
			// A literal backslash followed by n in the sheet text becomes a real line break.
			QuestionTxt = QuestionTxt.replace("\\n", "\n");
			hsMapParent.put("Question", QuestionTxt);
			
			QuestionTxt = ClsDeclaration.arrQre[ColQuestStart][ClsDeclaration.regcolumnnumber];
			if(QuestionTxt == null)	QuestionTxt = "";
			QuestionTxt = QuestionTxt.replace("\\n", "\n");
			hsMapParent.put("QuestionReg", QuestionTxt);
			
			String mDisQname = ClsDeclaration.arrQre[ColQuestStart][11];
			if(mDisQname == null)	mDisQname = "";
			hsMapParent.put("DisplQname", mDisQname);
			
			String mColType = ClsDeclaration.arrQre[ColQuestStart][6];
			hsMapParent.put("FormType",mColType);
			hsMapParent.put("Format",ClsDeclaration.arrQre[ColQuestStart][25]);
			
			// Only column types 10 and 28 get a Validation entry, taken from column 8.
			if(mColType.equals("10")| mColType.equals("28"))
				hsMapParent.put("Validation",ClsDeclaration.arrQre[ColQuestStart][8]);
			
			int[] index = getQreIndexesbyQnameWithinRow(mQname, ClsDeclaration.arrQre, 1, 2, "ShortHeading", QreStart, QreEnd);
			
			QuestionTxt = ClsDeclaration.arrQre[index[0]][ClsDeclaration.standardLangCol];
			if(QuestionTxt == null)	QuestionTxt = "";
			QuestionTxt = QuestionTxt.replace("\\n", "\n");
			hsMapParent.put("ShortQuestion", QuestionTxt);
			
			QuestionTxt = ClsDeclaration.arrQre[index[0]][ClsDeclaration.regcolumnnumber];
			if(QuestionTxt == null)	QuestionTxt = "";
			QuestionTxt = QuestionTxt.replace("\\n", "\n");
			hsMapParent.put("ShortQuestionLang", QuestionTxt);
			hsMapParent.put("ShortQuestionIndexStart", index[0]+"");
			
			index = getQreIndexesbyQnameWithinRow(mQname, ClsDeclaration.arrQre, 1, 2, "SubHeading", QreStart, QreEnd);
			hsMapParent.put("SubHeadingIndexStart", index[0]+"");
			hsMapParent.put("SubHeadingIndexEnd", index[1]+"");
			
			// List-item ranges are stored only for column types 25 and 29.
			if(mColType.equals("25") | mColType.equals("29"))
			{
				index = getQreIndexesbyQnameWithinRow(mQname, ClsDeclaration.arrQre, 1, 2, "listItem", QreStart, QreEnd);
				hsMapParent.put("QREListStart", index[0]+"");
				hsMapParent.put("QREListEnd", index[1]+"");
			}
			
			String mEnableCondition = ClsDeclaration.arrQre[ColQuestStart][12];
			if(mEnableCondition == null)
				mEnableCondition = "";
			hsMapParent.put("cellCondition", mEnableCondition);
			
			String mRowspan = ClsDeclaration.arrQre[ColQuestStart][10];
			if(mRowspan == null)
				mRowspan = "";
			// An empty row span in column 10 falls back to the row count passed in.
			if(mRowspan.equals(""))
				mRowspan = row+"";
			hsMapParent.put("row", mRowspan);
			
			
			
			hsMultiTypeColGridStruct.put(mQname,hsMapParent);
		}
		
		return hsMultiTypeColGridStruct;		
	}
	
	// To get QRE rows
			public int[] getQreIndexesbyQnameWithinRow(String mQname, String[][] arrQre, int msearchCol,
					int qtypecol, String filter, int stCol, int endCol) {
				// Same run search as getQreIndexesbyQname, but limited to rows stCol to endCol,
				// both inclusive. Both entries are 0 when nothing matches, and index[1] stays 0 if
				// the run lasts to endCol.
				int[] index = new int[2];
				boolean qnoStart = false, qnoOver = false;
				for (int i = stCol; i<=endCol; i++) {
					// Null cells in the search column are overwritten with "" in the shared array.
					if(arrQre[i][msearchCol]==null)
						arrQre[i][msearchCol] = "";
						
					if (arrQre[i][msearchCol].toString().toUpperCase().equals(mQname.toUpperCase())
							&& arrQre[i][qtypecol].toString().toUpperCase()
									.equals(filter.toUpperCase())) {
						if (!qnoStart)
							index[0] = i;
						qnoStart = true;
					} else if (qnoStart) {
						index[1] = i;
						qnoOver = true;
					}
					if (qnoOver)
						break;
				}
				return index;
			}
			
			
			/**
			 * Parses the alert-message XML and returns its Priority elements, or null when parsing
			 * fails; fillAlertmsgs reads a list of this kind.
			 */
			public NodeList readAlertmsgs(InputStream isr) {
				NodeList ndPriorities = null;
				try {
					DocumentBuilderFactory docFactory = DocumentBuilderFactory
							.newInstance();
					DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

					Document doc = docBuilder.parse(isr);
					ndPriorities = doc.getElementsByTagName("Priority");

				} catch (Exception e) {
					Log.d("TransAlertmsg file", "Error in reading TransAlertmsg file");
				}
				return ndPriorities;
			}
			
			/**
			 * Turns the Priority elements into maps in Alertmsgs and then into three parallel
			 * lists: message ids, the Msgs_01 texts and the Msgs_<langcode> texts. Position 0 of
			 * each list holds a "00" placeholder, so message i of the list sits at index i + 1. A
			 * null list throws inside the try, leaving Alertmsgs empty and the three lists as they
			 * were.
			 */
			public void fillAlertmsgs(NodeList ndPriorities, String langcode) {
				ClsDeclaration.Alertmsgs = new ArrayList<HashMap<String, String>>();
				try {
				for (int i = 0; i < ndPriorities.getLength(); i++) {
					HashMap<String, String> hsRow = new HashMap<String, String>();
					// Children are read at odd positions only, as in readPriority, so the XML must
					// have one text node between elements.
					for (int j = 1; j < ndPriorities.item(i).getChildNodes()
							.getLength(); j = j + 2) {
						Node nd = ndPriorities.item(i).getChildNodes().item(j);
						String key = nd.getNodeName();
						String value = "";
						if (nd.getChildNodes().getLength() > 0)
							value = nd.getChildNodes().item(0).getTextContent();
						hsRow.put(key, value);
					}
					
					ClsDeclaration.Alertmsgs.add(i, hsRow);
				}
				
				ClsDeclaration.itemArrayMsgId = new ArrayList<String>();
				ClsDeclaration.itemArrayMsg_eng = new ArrayList<String>();
				ClsDeclaration.itemArrayMsg_reg = new ArrayList<String>();
				
				ClsDeclaration.itemArrayMsgId.add(0, "00");
				ClsDeclaration.itemArrayMsg_eng.add(0, "00");
				ClsDeclaration.itemArrayMsg_reg.add(0, "00");
				
				int index = 0;
				for (int i = 0; i < ClsDeclaration.Alertmsgs.size(); i++) {
					index++;
					String mMsg_id = ClsDeclaration.Alertmsgs.get(i).get("Msg_Id");

					ClsDeclaration.itemArrayMsgId.add(index, mMsg_id);
					ClsDeclaration.itemArrayMsg_eng.add(index, ClsDeclaration.Alertmsgs.get(i).get("Msgs_01"));
					// If the language field is absent from a row, its regional entry is null.
					ClsDeclaration.itemArrayMsg_reg.add(index, ClsDeclaration.Alertmsgs.get(i).get("Msgs_"+langcode));
				}

			} catch (Exception e) {
				Log.d("TransAlertmsg file", "Error in reading TransAlertmsg file");
			}
			}
			
			
			/**
			 * Fills a placeholder in question text and returns the English and regional strings.
			 * When isgotoclick is set, "$" becomes currentgridrowindex and a "<tag>" is replaced
			 * by that tag's stored value. Otherwise the first "<tag>" or "<%tag>" is replaced by
			 * the labels of the codes stored for the tag, joined with commas. One placeholder is
			 * handled per call.
			 */
			public String[] replaceTag(String lblQText, String lblQTextReg) {
				String mQTextEng ="",mQtextReg = "",mGridTagToReplace = "";
				String mTagToReplace;

				if (ClsDeclaration.isgotoclick)
				{
				// The tag is the text between the first "<" and the first ">".
				if (lblQText.contains("<") & lblQText.contains(">"))
				{
					mTagToReplace = lblQText.substring(
							lblQText.indexOf("<") + 1, lblQText.indexOf(">"));

					mGridTagToReplace = mTagToReplace;
					mGridTagToReplace = mGridTagToReplace.replace("$", ClsDeclaration.currentgridrowindex+"");
				lblQTextReg = lblQTextReg.replace("$", ClsDeclaration.currentgridrowindex+"");
				lblQText = lblQText.replace("$", ClsDeclaration.currentgridrowindex+"");

				}
				else
				{
					lblQTextReg = lblQTextReg.replace("$", ClsDeclaration.currentgridrowindex+"");
					lblQText = lblQText.replace("$", ClsDeclaration.currentgridrowindex+"");
				}
						// Read as: the tag is neither the row index itself nor empty. Only then is
						// its stored value looked up and put in place of "<tag>" in both texts.
						if(mGridTagToReplace.equals(ClsDeclaration.currentgridrowindex+"")?false:true&mGridTagToReplace.equals("")?false:true)
						{
							String mDataVal = ClsDeclaration.gdataRow.getElementsByTagName(mGridTagToReplace).item(0).getTextContent();
							lblQTextReg = lblQTextReg.replace("<"+mGridTagToReplace+">", mDataVal);
						lblQText = lblQText.replace("<"+mGridTagToReplace+">", mDataVal);

						}
				}
				else{
				if (lblQText.contains("<") & lblQText.contains(">"))
				{
					// A "%" right after "<" marks the other placeholder form and is skipped when
					// taking the tag name.
					if(lblQText.startsWith("<%", lblQText.indexOf("<")))
						mTagToReplace = lblQText.substring(
								lblQText.indexOf("<") + 2, lblQText.indexOf(">"));
					else
						mTagToReplace = lblQText.substring(
								lblQText.indexOf("<") + 1, lblQText.indexOf(">"));
					ClsFunction clsfn = new ClsFunction();
					int index[];
					// The tag "xx" takes its options from the sideHeading rows of question "601".
					// Any other tag finds the Heading row whose column 28 is the tag, takes its
					// question number from column 0 and then that question's sideHeading rows.
					if (mTagToReplace.equals("xx")) {
						index = clsfn.getQreIndexesbyQname("601",
								ClsDeclaration.arrQre, 0, 2, "sideHeading");
					} else {

						index = clsfn.getQreIndexesbyQname(mTagToReplace,
								ClsDeclaration.arrQre, 28, 2, "Heading");

						String mQno = ClsDeclaration.arrQre[index[0]][0];

						index = clsfn.getQreIndexesbyQname(mQno,
								ClsDeclaration.arrQre, 0, 2, "sideHeading");
						
					}

					Log.e("mTagToReplace", mTagToReplace + "");
					String mDataVal = ClsDeclaration.gdataRow
							.getElementsByTagName(mTagToReplace).item(0)
							.getTextContent();

					// Three arrays parallel to the option rows hold each option's code (column 3),
					// English label and regional label.
					String[] mQCode = new String[index[1] - index[0]];
					String[] mQOPt = new String[index[1] - index[0]];
					String[] mQOPtLng = new String[index[1] - index[0]];
					int ReflectCnt = 0;
					for (int s = index[0], mIndex = 0; s < index[1]; s++, mIndex++) {

						mQCode[mIndex] = ClsDeclaration.arrQre[s][3];
						mQOPt[mIndex] = ClsDeclaration.arrQre[s][ClsDeclaration.standardLangCol];
						mQOPtLng[mIndex] = ClsDeclaration.arrQre[s][ClsDeclaration.regcolumnnumber];

						// Options flagged "2" in column 27 take their label from
						// "<tag>_otherspecify<k>", where k counts such options in order, so the
						// respondent's own text is shown.
						if (ClsDeclaration.arrQre[s][27] != null
								&& ClsDeclaration.arrQre[s][27].equals("2")) {
							ReflectCnt++;

							String mOther = ClsDeclaration.gdataRow
									.getElementsByTagName(
											mTagToReplace + "_otherspecify"
													+ ReflectCnt).item(0)
									.getTextContent();

							mQOPt[mIndex] = mOther;
							mQOPtLng[mIndex] = mOther;
						}
						
						// A non-null column 33 names another tag in the respondent element whose
						// text becomes the label; this runs after the other-specify step, so it
						// wins when both apply.
						if (ClsDeclaration.arrQre[s][33] != null) {
							Element ndList;

							 ndList = ClsDeclaration.gdoc
									.getElementById(ClsDeclaration.projectName + "_"
											+ ClsDeclaration.respId);
							String mOtherText = ClsDeclaration.arrQre[s][33];
							NodeList nd = ndList
									.getElementsByTagName(mOtherText);
							String othertextdata = nd.item(0).getTextContent();
							
								
							mQOPt[mIndex] = othertextdata ;
							mQOPtLng[mIndex] = othertextdata;
						}
					}

					// The stored answer is cut by the tag's code width and each code is mapped to
					// its label. Example: answer "0103", width 2, options 01 Tea, 02 Coffee, 03
					// Milk give "Tea,Milk" once the leading comma is removed. Codes with no
					// matching option are skipped.
					int cdWidth = clsfn.getCodeWidthByPgIndex(mTagToReplace);
					HashMap<String, String> mDataValArr = clsfn
							.splittingByCodewidth(mDataVal, cdWidth);

					int mIndex;
					for (int i = 0; i < mDataValArr.size(); i++) {

						String mDataHashValue = mDataValArr.get(i + 1 + "");

						mIndex = Arrays.asList(mQCode).indexOf(mDataHashValue);
						if (mIndex > -1) {
							mQTextEng = mQTextEng + "," + mQOPt[mIndex];
							mQtextReg = mQtextReg + "," + mQOPtLng[mIndex];
						}
					}

				

					// Interviewer_Name is shown as its raw stored value instead of through option
					// labels.
					if (mTagToReplace.equals("Interviewer_Name")) {
						mQTextEng = mDataVal;
						mQtextReg = mDataVal;
					} else {
						// Every label was added with a comma in front, which is dropped here; a
						// result of one character is left as it is.
						if (mQTextEng.length() > 1)
							mQTextEng = mQTextEng.substring(1);
						if (mQtextReg.length() > 1)
							mQtextReg = mQtextReg.substring(1);
					}

					String mEngTagToReplace = "<" + mTagToReplace + ">";
					// If the regional text contains "%", its "<%tag>" receives the English labels;
					// otherwise its "<tag>" receives the regional labels. The English text has
					// "<tag>" replaced by the English labels in both cases.
					if(lblQTextReg.contains("%"))
						mTagToReplace = "<%" + mTagToReplace + ">";
					else
						mTagToReplace = "<" + mTagToReplace + ">";
					if(lblQTextReg.contains("%"))
						lblQTextReg = lblQTextReg.replace(mTagToReplace,
							mQTextEng);
					else
					lblQTextReg = lblQTextReg.replace(mTagToReplace,
							mQtextReg);

					lblQText = lblQText.replace(mEngTagToReplace, mQTextEng);

				}
				}
				// Index 0 holds the English text and index 1 the regional text, with the
				// placeholder replaced where one was found.
				String[] mQtext = new String[2];
				mQtext[0] = lblQText;
				mQtext[1] = lblQTextReg;
				return mQtext;
			}
			
			/**
			 * Puts a screenshot icon at the right of the activity's action bar; tapping it calls
			 * onScreenClick with the same context and className. The listener is attached only if
			 * swipeOn is false at the time of this call, so a later change of swipeOn does not
			 * affect an icon already placed. context must be an Activity that has an action bar.
			 */
			public void sendCaptureScreenshot(final Context context, final String className){
				
				ActionBar actionBar = ((Activity) context).getActionBar();
				// DISPLAY_SHOW_CUSTOM is added to the existing options, so the custom view appears
				// without dropping the other display options.
				actionBar.setDisplayOptions(actionBar.getDisplayOptions()
						| ActionBar.DISPLAY_SHOW_CUSTOM);

				ImageView screenShot = new ImageView(actionBar.getThemedContext());
				screenShot.setScaleType(ImageView.ScaleType.FIT_XY);
				screenShot.setImageResource(R.drawable.screenshotcap);
				ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
						ActionBar.LayoutParams.WRAP_CONTENT,
						ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				layoutParams.rightMargin = 10;
				screenShot.setLayoutParams(layoutParams);
				actionBar.setCustomView(screenShot);

				if (!ClsDeclaration.swipeOn) {
					screenShot.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onScreenClick(context,className);
						}
					});
				}

	       }
		
		/**
		 * Takes the screenshot first, so the dialogs below are not in the image. Offline, a notice
		 * is shown whose OK deletes the screenshot. Online, the user is asked to describe the
		 * issue: OK passes the text and the file to createAlertDialog, and CANCEL deletes the
		 * file. Both dialogs are non-cancelable, so one of their buttons must be pressed.
		 */
		public void onScreenClick(Context mActivity,String className){
			
			final Context mContext = mActivity;
			this.psendDialog = new ProgressDialog(mActivity);
			final File screenFile = screenShotCapture(mActivity,className);
			final File tempscreenFile = screenFile;
        	boolean hasConnected =  hasInternetConnection(mActivity);
        	if(!hasConnected)
        	{
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle(ClsDeclaration.projectName);
				builder.setMessage("Please connect to internet");
				builder.setPositiveButton("OK", null);
				final AlertDialog alertDialog = builder.create();
				alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

					@Override
					public void onShow(final DialogInterface dialog) {
						// Setting the listener on the button after the dialog is shown replaces
						// the default close-on-click, so dismiss is called explicitly in the
						// listener.
						Button positiveButton = (alertDialog)
								.getButton(AlertDialog.BUTTON_POSITIVE);
						positiveButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								tempscreenFile.delete();
								dialog.dismiss();
							}
						});
					}
				});
				alertDialog.setCancelable(false);
				alertDialog.show();
			}

			else
			{
				// A single-line text field collects the issue description the user types.
				final EditText editOther = new EditText(mActivity);

				editOther.setInputType(InputType.TYPE_CLASS_TEXT);
				editOther.setTextColor(Color.BLACK);

				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle(ClsDeclaration.projectName);
				builder.setMessage("Describe your issue :");
				builder.setView(editOther);

				builder.setPositiveButton("OK", null);
				builder.setNegativeButton("CANCEL", null);

				final AlertDialog alertDialog = builder.create();

				alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

					@Override
					public void onShow(final DialogInterface dialog) {
						Button positiveButton = (alertDialog)
								.getButton(AlertDialog.BUTTON_POSITIVE);
						positiveButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								String feedback = editOther.getText().toString();

								createAlertDialog(mContext,feedback,tempscreenFile);
								dialog.dismiss();
							}
						});
						Button negativeButton = (alertDialog)
								.getButton(AlertDialog.BUTTON_NEGATIVE);
						negativeButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								tempscreenFile.delete();
								dialog.dismiss();
							}
						});
					}
				});
				alertDialog.setCancelable(false);
				alertDialog.show();
			
			}
			
		}
		
				
		/**
		 * Shares every file in ScreenCapDirectory/<centre>, not only the latest capture, with msg
		 * as the text, through a chooser for a multiple-send intent limited by setPackage to one
		 * app package. listFiles returns null when the folder is missing, and the loop then
		 * throws.
		 */
		public void sendScreenShotOnwhatsapp(Context mContext,String msg) {
			
				final ArrayList<Uri> files = new ArrayList<Uri>();
				
				File ImgFld = new File(ClsDeclaration.ScreenCapDirectory + "/"
						+ ClsDeclaration.gcentreName);
				File[] no_of_imagefiles = ImgFld.listFiles();
				for (int i = 0; i < no_of_imagefiles.length; i++) {
					Uri uri = Uri.fromFile(no_of_imagefiles[i]);
					files.add(uri);
				}
				
				final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
	    		        intent.setType("image/*");
	    		        intent.setPackage("com.whatsapp");
	    		      
	    		        intent.putExtra(Intent.EXTRA_STREAM, files);
	    		        intent.putExtra(Intent.EXTRA_TEXT,msg);
	    		        mContext.startActivity(Intent.createChooser(intent, "Share image details"));
			
		}
		
		/**
		 * Shows a non-cancelable "Share Via" dialog from the customalertdialog layout with two
		 * buttons. One shares the screenshot folder with the feedback text through
		 * sendScreenShotOnwhatsapp; the other creates ClsSendEmail with the screenshot file and
		 * runs execute with the feedback. Each button closes the dialog after starting its action.
		 */
		private void createAlertDialog(final Context mContext,final String feedback,final File file) {
			final Context mActivity =mContext;
				
			    final String Feedback = feedback;
			    final File screenShotFile = file;

				final Dialog alert = new Dialog(mContext);
				alert.setTitle("Share Via");
				
				alert.setContentView(R.layout.customalertdialog);
				
				Button whatapps = (Button) alert.findViewById(R.id.whatapps);
				// if button is clicked, share and close the custom dialog
				whatapps.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendScreenShotOnwhatsapp(mActivity,Feedback);
						alert.dismiss();
					}
				});
				
				Button email = (Button) alert.findViewById(R.id.email);
				// if button is clicked, send and close the custom dialog
				email.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A new ClsSendEmail is made on every tap, with the activity context and
						// the single screenshot file; the feedback goes in as the argument to
						// execute.
						ClsSendEmail send = new ClsSendEmail(mActivity, screenShotFile);
						send.execute(Feedback);
						alert.dismiss();
						
					}
				});
				alert.setCancelable(false);
				alert.show();
		}
}
