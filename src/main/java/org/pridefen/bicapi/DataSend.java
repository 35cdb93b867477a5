/*
 * Counts the records in each XML data file of the current centre, builds the file list and starts
 * ClsUploadRecords with it. Each file is parsed and its top-level elements are read as records,
 * each counted as successful or not. Unless isShowall is set, a record whose respondent id is a
 * key of the map from readUploadedRec is skipped. Only files with at least one counted record are
 * shown in the list view and have their paths added to ClsDeclaration.arrsyncfiles.
 */
package org.pridefen.bicapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * "Send data" when the sync fails: lists the data files as SynchActivity does and sends them by FTP
 * (ClsUploadRecords), which returns to SplashNew.
 */
public class DataSend extends Activity {

	List<SynchFileDetails> mSynchFileDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_send);
		ClsDeclaration.showalldata = true;
		HashMap<String, String> hsRec = new ClsFunction().readUploadedRec();
		mSynchFileDetails = new ArrayList<SynchFileDetails>();
		ClsDeclaration.arrsyncfiles = new ArrayList<String>();
		File dataFld = new File(ClsDeclaration.projectDirectory + "/Data/" + ClsDeclaration.gcentreName);
		if (dataFld.exists()) {
			for (File f : dataFld.listFiles(XMLFilter)) {
				String mFname = f.getName();
				// Keeps the text between the project-name prefix plus one separator character and
				// the first dot: with project "P", the file "P_12.xml" gives "12".
				mFname = mFname.substring(ClsDeclaration.projectName.length() + 1, mFname.indexOf("."));
				int successcnt = 0, Unsuccesscnt = 0;
				try {
					// A parse failure, or a record missing the respondent or success tag, stops
					// counting for that file but keeps the counts made so far.
					Element nDS = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement();
					for (int j = 0; j < nDS.getChildNodes().getLength(); j++) {
						if (!(nDS.getChildNodes().item(j) instanceof Element))
							continue;
						Element element = (Element) nDS.getChildNodes().item(j);
						String mRespId = element.getElementsByTagName(ClsDeclaration.fieldRespid).item(0).getTextContent();
						// With isShowall every record counts; otherwise only a record whose
						// respondent id is not a key of hsRec counts.
						if (ClsDeclaration.isShowall || !hsRec.containsKey(mRespId)) {
							if (element.getElementsByTagName(ClsDeclaration.fieldSuccess).item(0).getTextContent().equals("1"))
								successcnt += 1;
							else
								Unsuccesscnt += 1;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (successcnt + Unsuccesscnt > 0) {
					// The size is passed in thousands of bytes, rounded down: a 2500-byte file
					// gives 2.
					SynchFileDetails mSynchFile = new SynchFileDetails(mFname, f.getAbsolutePath(), f.length() / 1000, "", true);
					mSynchFile.setsSuccessCount(successcnt);
					mSynchFile.setsUnsuccessCount(Unsuccesscnt);
					mSynchFileDetails.add(mSynchFile);
					ClsDeclaration.arrsyncfiles.add(f.getAbsolutePath());
				}
			}
		}
		((ListView) findViewById(R.id.lstFileDetails)).setAdapter(new SyncDetailsAdapter(mSynchFileDetails, this));
		new ClsUploadRecords(this, mSynchFileDetails);
	}

	/**
	 * Matches any name ending in "xml" in any letter case; a dot before it is not required.
	 */
	final FilenameFilter XMLFilter = new FilenameFilter() {
		public boolean accept(File dir, String filename) {
			return filename.toLowerCase().endsWith("xml");
		}
	};
}
