/*
 * Reports, for one data center folder and optionally one week, how many locally saved interview
 * records were successful and whether each has reached the server database, then shows them as a
 * grid and mails an HTML copy. btnView runs getCounts over the chosen week folders to fill four
 * counters. btnViewData gathers semicolon-joined rows through getRespondentData, sorts them with
 * sorting2DArray and lets displayData draw TextViews while appending HTML to mHtmlTbl.
 * MailUploadStatus reuses those counters and mHtmlTbl, so the mail reflects the latest presses of
 * both buttons. yearMonth must be set before week queries, since it names the table.
 */
package org.pridefen.bicapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OfflineRespDtlsActivity extends Activity {

	/**
	 * Container that createHeader and displayData fill with positioned TextViews; each child gets
	 * a sequential integer id so the next cell can be placed BELOW or RIGHT_OF it.
	 */
	RelativeLayout relOffline;
	Spinner spnCenter, spnWeek;
	ClsSQLConnection clssql;
	ClsDeclaration clsDec;
	ClsFunction clsFn;
	TextView txtCenter, txtWeek, txtViewDateTime;
	Button btnView, btnUploadData, btnViewData, btnMail;
	LinearLayout linlayout, cntLay;
	TextView txtNoRec, succSyncCnt, succNotSyncCnt, unSuccSyncCnt,
			unSuccNotSyncCnt, succTotal, unSuccTotal, syncTotal, notSyncToatal;
	HorizontalScrollView hsIndicate, filterScroll;
	/**
	 * The first four counters are filled by getCounts, and the totals are derived from them in
	 * btnView's handler; MailUploadStatus reads them as the last btnView press left them.
	 * successCnt and unsuccCnt are counted separately, per drawn row, in displayData.
	 */
	int succSync, UnsuccSync, succNotSync, UnsuccNotSync, successCnt,
			unsuccCnt, succsTotal, unSuccsTotal, synctotal,
			notsyncTotal;
	String[] arrCalendar, arrWEEK;
	ProgressDialog prodia;
	/**
	 * Recipient history file; readEmailContact reads its first line as comma-separated addresses
	 * and writeEmailcontact rewrites it whole.
	 */
	String mailBook = ClsDeclaration.projectDirectory + "/MailBook.txt";
	String mFromId = "sender@mail.example";
	String mEmailPwd = "EMAIL_PASSWORD_PLACEHOLDER";
	/**
	 * Color values already wrapped in double quotes, so they can be concatenated straight into
	 * HTML attribute positions when the mail table is built.
	 */
	String strWhite = "\"ffffff\"";
	String strGrey = "\"cacbcd\"";
	String tblColor = "\"389bb5\"";
	String StatuslblColor = "\"008aff\"";
	String sucButnotsync = "\"3f8353\"";
	/**
	 * HTML accumulators: mWKHtml holds the header and rows of one displayData call, mHtmlTbl
	 * collects the finished block with its status line, and htmlBody is the full mail body built
	 * in MailUploadStatus.
	 */
	String htmlBody = "";
	String mHtmlTbl = "", mWKHtml = "";
	String mReportTime = "";
	/**
	 * getRespondentData reads only the first four names as XML tags, because its loop stops two
	 * short; the last two stand for the computed recording and sync columns, and "Uploaded"
	 * selects the sync cell width in displayData.
	 */
	String[] OfflineVariables = { "Respondent_Id", "Respondent_name",
			"Start_Time", "Successful_Text", "Recording Uploaded", "Uploaded" };
	/**
	 * Column headers, and also the items of the sort spinner, so a sort spinner position equals
	 * the column index passed to sorting2DArray; its length of six fixes the row width in
	 * readRespondantDetailsFiles.
	 */
	String[] OfflineVariablesDesc = { "Respondent Id", "Respondent Name",
			"Interview Date", "Interview Status", "Recording Uploaded On",
			"Interview Synchronized On" };
	/**
	 * Section tag prefixes in visit order; getLastVisitedSection scans them from the end and
	 * reports the SectionDescVar entry at the same index, so both arrays must keep the same length
	 * and order.
	 */
	String[] SectionVar = { "sec1", "sec2", "Occassion1", "Occassion2",
			"secDemo", "secB", "secThank" };
	String[] SectionDescVar = { "sec1", "sec2", "Occassion1", "Occassion2",
			"secDemo", "secB", "secThank" };
	Spinner spnfilter, spnSort;
	/**
	 * TextView sizes in pixels, as setWidth and setHeight take them; header and data cells read
	 * the same fields, so the column widths are set in one place.
	 */
	int varWidth = 170, varRespNameWd = 300;
	int varHeight = 70, varIntStatus = 220, varstatDet = 1200;
	boolean bFileNtFound;
	boolean blnDataPresent = false;
	int NoLineInCal = 23;
	String yearMonth = "";
	/**
	 * Column positions in a display row: 3 holds the interview status, 4 the recording upload text
	 * and 5 the sync value, matching the order in which getRespondentData appends them.
	 */
	int succndex = 3, uplIndex = 5, uplRecIndex = 4;
	final Context context = OfflineRespDtlsActivity.this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_resp_dtls);

		relOffline = (RelativeLayout) findViewById(R.id.OfflineParent);
		setTitle("Upload Status Details of Device id "
				+ ClsDeclaration.gdeviceId);
		cntLay = (LinearLayout) findViewById(R.id.cntLay);
		spnCenter = (Spinner) findViewById(R.id.spiCenter);
		spnWeek = (Spinner) findViewById(R.id.spiWeek);
		txtCenter = (TextView) findViewById(R.id.txtCenter);
		txtWeek = (TextView) findViewById(R.id.txtWeek);
		txtViewDateTime = (TextView) findViewById(R.id.txtDateTime);
		btnView = (Button) findViewById(R.id.view);
		linlayout = (LinearLayout) findViewById(R.id.linearLay);
		hsIndicate = (HorizontalScrollView) findViewById(R.id.hsIndication);
		succSyncCnt = (TextView) findViewById(R.id.SuccSync);
		succNotSyncCnt = (TextView) findViewById(R.id.SucNotSync);
		unSuccSyncCnt = (TextView) findViewById(R.id.UnSuccSync);
		unSuccNotSyncCnt = (TextView) findViewById(R.id.UnSucNotSync);
		succTotal = (TextView) findViewById(R.id.Succtotal);
		unSuccTotal = (TextView) findViewById(R.id.UnSucctotal);
		syncTotal = (TextView) findViewById(R.id.Synctotal);
		notSyncToatal = (TextView) findViewById(R.id.NotSynctotal);
		filterScroll = (HorizontalScrollView) findViewById(R.id.filterScroll);
		spnfilter = (Spinner) findViewById(R.id.spnfilter);
		spnSort = (Spinner) findViewById(R.id.spnSort);
		btnMail = (Button) findViewById(R.id.btnMail);
		// The mail dialog uses whatever counters and mHtmlTbl the last btnView and btnViewData
		// presses left; before either press the counters are zero and the table is empty.
		btnMail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clsFn = new ClsFunction();
				MailUploadStatus();
			}
		});
		// One ProgressDialog is reused by both view buttons: each shows it, swaps in a custom
		// layout and dismisses it at the end of its delayed run.
		prodia = new ProgressDialog(this);

		clssql = new ClsSQLConnection();
		clsDec = new ClsDeclaration();
		clsFn = new ClsFunction();

		txtNoRec = (TextView) findViewById(R.id.textviewnorec);

		// fillFilterSpin must run before any btnViewData press, since getRespondentData,
		// displayData and sorting2DArray read the filter and sort positions.
		fillSpinner();
		fillFilterSpin();

		clsFn.sendCaptureScreenshot(context, "OfflineRespDtlsActivity");

		btnView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the table here means a mail sent after this press but before
				// btnViewData carries no detail rows.
				mHtmlTbl = "";
				successCnt = 0;
				unsuccCnt = 0;
				// With exactly one center folder, fillSpinner adds no placeholder, so this check
				// passes at once; the week check applies only while the week spinner is visible.
				if (spnCenter.getSelectedItem().equals("Select center")) {
					createAlertDialog("View Status",
							"Please Select Proper Center.");
				} else if (spnWeek.getVisibility() == View.VISIBLE
						& spnWeek.getSelectedItem().equals("Select Week")) {
					createAlertDialog("View Status",
							"Please Select Proper Week No.");
				} else {
					prodia.show();
					prodia.setMessage("Loading... Please wait");
					prodia.setContentView(R.layout.progress_dialog_view);
					// The counters are zeroed here because getCounts only adds to them; without
					// this, pressing btnView twice would double every count.
					succSync = 0;
					UnsuccSync = 0;
					succNotSync = 0;
					UnsuccNotSync = 0;
					// The work runs on the main thread one second later, after the progress dialog
					// has had time to appear; file parsing and database queries still block the
					// screen while they run.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (spnWeek.getVisibility() == View.VISIBLE) {
								// Position 0 is the placeholder and position 1 is "All" (see
								// fillWeekSpinner). "All" walks every week folder of the center,
								// while a position above 1 counts only the selected week.
								if (spnWeek.getSelectedItem().equals("All")) {
									String centerPath = ClsDeclaration.projectDirectory
											+ "/Data/"
											+ spnCenter.getSelectedItem();
									File mConstFld = new File(centerPath);
									if (mConstFld.exists()) {
										File[] weekFd = mConstFld.listFiles();
										for (int i = 0; i < weekFd.length; i++) {
											// Folder names carry a four-character prefix, so a
											// folder named "WEEK12" yields week "12"; folders
											// whose week is not in ClsDeclaration.arrWEEK are
											// skipped.
											String weekno = weekFd[i].getName()
													.substring(4);
											// yearMonth is set for each folder before getCounts
											// runs because it names the server table queried for
											// that week; a week missing from hpCalendarValue
											// leaves it null.
											yearMonth = ClsDeclaration.hpCalendarValue
													.get(weekno);
											if (Arrays.asList(
													ClsDeclaration.arrWEEK)
													.indexOf(weekno) > -1) {
												getCounts(weekFd[i], weekno);
											}
										}
									}
								} else if (spnWeek.getSelectedItemPosition() > 1) {
									// The folder path adds back the WEEK prefix that was stripped
									// for the spinner; yearMonth here was set by the week
									// spinner's listener through readCalendarFile.
									String dataPath = ClsDeclaration.projectDirectory
											+ "/Data/"
											+ spnCenter.getSelectedItem()
											+ "/" + "WEEK"
											+ spnWeek.getSelectedItem();
									File mConstFld = new File(dataPath);
									String weekno = spnWeek.getSelectedItem()
											.toString();

									getCounts(mConstFld, weekno);
								}
							} else {
								// Without a week spinner, the whole center folder is read as one
								// set of records, and week "0" makes getCounts query the _TBL6
								// table instead of a per-month one.
								String centerPath = ClsDeclaration.projectDirectory
										+ "/Data/"
										+ spnCenter.getSelectedItem();
								ClsBICAPI.uploadStatusDataPath = centerPath;
								File mConstFld = new File(centerPath);
								getCounts(mConstFld, "0");
							}
							succSyncCnt.setText(succSync + "");
							unSuccSyncCnt.setText(UnsuccSync + "");
							succNotSyncCnt.setText(succNotSync + "");
							unSuccNotSyncCnt.setText(UnsuccNotSync + "");
							// Totals combine the four counters by row and by column. For example,
							// succSync 3 and succNotSync 2 give a successful total of 5, and
							// succSync 3 with UnsuccSync 1 give a synced total of 4.
							succsTotal = succSync + succNotSync;
							succTotal.setText(succsTotal + "");
							unSuccsTotal = UnsuccSync + UnsuccNotSync;
							unSuccTotal.setText(unSuccsTotal + "");
							synctotal = succSync + UnsuccSync;
							syncTotal.setText(synctotal + "");
							notsyncTotal = succNotSync + UnsuccNotSync;
							notSyncToatal.setText(notsyncTotal + "");
							filterScroll.setVisibility(View.VISIBLE);
							cntLay.setVisibility(View.VISIBLE);
							prodia.dismiss();
						}

					}, 1000);
				}
			}

		});

		btnViewData = (Button) findViewById(R.id.btnViewData);
		btnViewData.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				mHtmlTbl = "";
				hsIndicate.setVisibility(View.GONE);
				txtViewDateTime.setVisibility(View.GONE);
				// btnUploadData is looked up further down in onCreate; this handler only runs
				// after onCreate returns, so the field is set by then.
				btnUploadData.setVisibility(View.GONE);
				// Old views are removed even when validation then fails, so that the new grid's
				// ids, which start again at 1, never meet views left from an earlier press.
				relOffline.removeAllViews();
				successCnt = 0;
				unsuccCnt = 0;
				if (spnCenter.getSelectedItem().equals("Select center")) {
					createAlertDialog("View Status",
							"Please Select Proper Center.");
				} else if (spnWeek.getVisibility() == View.VISIBLE
						& spnWeek.getSelectedItem().equals("Select Week")) {
					createAlertDialog("View Status",
							"Please Select Proper Week No.");
				} else {
					prodia.show();
					prodia.setMessage("Loading... Please wait");
					prodia.setContentView(R.layout.progress_dialog_view);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							hsIndicate.setVisibility(View.VISIBLE);
							txtViewDateTime.setVisibility(View.VISIBLE);
							txtViewDateTime.setText("");
							// The pattern gives day, short month name, year and a 12-hour clock
							// with AM/PM; the same text is kept in mReportTime for the mail
							// heading.
							SimpleDateFormat formatDate = new SimpleDateFormat(
									"dd-MMM-yyyy hh:mm:ss a");
							String todayDateTime = formatDate.format(new Date());
							txtViewDateTime.setText("Upload Status As On "
									+ todayDateTime);
							mReportTime = "Upload Status As On " + todayDateTime;
							// readRespondantDetailsFiles rebuilds mHtmlTbl through displayData, so
							// the mail button is shown only once that table exists.
							readRespondantDetailsFiles();

							prodia.dismiss();
							btnMail.setVisibility(View.VISIBLE);
						}

					}, 1000);

				}
			}

		});
		btnUploadData = (Button) findViewById(R.id.btnDataUpl);

		spnCenter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing a center replaces the week list with just the placeholder; the week
				// spinner keeps whatever visibility it already had.
				ArrayList<String> arrfiles = new ArrayList<String>();
				arrfiles.add(0, "Select Week");
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						OfflineRespDtlsActivity.this,
						android.R.layout.simple_dropdown_item_1line, arrfiles);
				spnWeek.setAdapter(adapter);
				btnView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		spnWeek.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// yearMonth is cleared first, so it stays empty for the placeholder and "All";
				// only a specific week, at a position above 1, looks up its year-month in
				// hpCalendarValue.
				yearMonth = "";
				if (spnWeek.getSelectedItemPosition() > 1) {
					readCalendarFile();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

	}

	/**
	 * Lists the center's week folders into the week spinner as the placeholder, then "All", then
	 * each recognised week in listFiles order. With no center chosen, it hides the week controls
	 * and clears the grid instead.
	 */
	private void fillWeekSpinner() {
		if (!spnCenter.getSelectedItem().equals("Select center")) {
			String centerFilePath = ClsDeclaration.projectDirectory
					+ "/Data/" + spnCenter.getSelectedItem();
			File weekf = new File(centerFilePath);

			File[] weekFiles = weekf.listFiles();
			// If the center folder holds no entries, the week spinner and its visibility are left
			// unchanged.
			if (weekFiles.length > 0) {
				ArrayList<String> arrfiles = new ArrayList<String>();
				arrfiles.add(0, "Select Week");
				arrfiles.add(1, "All");
				// Weeks are inserted from index 2 onward, after the two fixed entries, and mindex
				// advances only for folders whose suffix appears in ClsDeclaration.arrWEEK.
				int mindex = 2;
				for (int i = 0; i < weekFiles.length; i++) {
					String week = weekFiles[i].getName().substring(4);
					if (Arrays.asList(ClsDeclaration.arrWEEK).indexOf(week) > -1) {
						arrfiles.add(mindex, week);
						mindex += 1;
					}

				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_dropdown_item_1line, arrfiles);
				txtWeek.setVisibility(View.VISIBLE);
				spnWeek.setVisibility(View.VISIBLE);
				btnView.setVisibility(View.VISIBLE);
				spnWeek.setAdapter(adapter);
			}
		} else {
			txtWeek.setVisibility(View.GONE);
			spnWeek.setVisibility(View.GONE);
			btnView.setVisibility(View.GONE);
			hsIndicate.setVisibility(View.GONE);
			txtViewDateTime.setVisibility(View.GONE);
			relOffline.removeAllViews();
		}

	}

	/**
	 * Fills the center spinner from the folder names under projectDirectory/Data. A single center
	 * gets no "Select center" placeholder and so is selected at once; several get the placeholder
	 * at position 0; none raises a "No Record Found" dialog; a missing Data folder only shows
	 * txtNoRec.
	 */
	private void fillSpinner() {
		String dataFilePath = ClsDeclaration.projectDirectory
				+ "/Data/";
		File dataF = new File(dataFilePath);

		if (dataF.exists()) {
			txtNoRec.setVisibility(View.GONE);
			File[] centerFiles = dataF.listFiles();
			if (centerFiles.length == 1) {
				ArrayList<String> arrfiles = new ArrayList<String>();
				arrfiles.add(0, centerFiles[0].getName());
				txtCenter.setVisibility(View.VISIBLE);
				spnCenter.setVisibility(View.VISIBLE);

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_dropdown_item_1line, arrfiles);
				spnCenter.setAdapter(adapter);
				btnView.setVisibility(View.VISIBLE);
			} else if (centerFiles.length > 1) {
				ArrayList<String> arrfiles = new ArrayList<String>();
				arrfiles.add(0, "Select center");
				for (int i = 0; i < centerFiles.length; i++) {
					// Names follow listFiles order, which java.io.File does not guarantee to be
					// sorted, so the spinner order can vary.
					arrfiles.add(i + 1, centerFiles[i].getName());
				}
				txtCenter.setVisibility(View.VISIBLE);
				spnCenter.setVisibility(View.VISIBLE);
				btnView.setVisibility(View.VISIBLE);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_dropdown_item_1line, arrfiles);
				spnCenter.setAdapter(adapter);
			} else if (centerFiles.length == 0) {
				createAlertDialog("View Status", "No Record Found");

			}
		} else {
			txtNoRec.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Chooses the same folders as btnView's handler and collects one semicolon-joined row per
	 * record that passes the filter. It turns those rows into a grid of rows by six columns, sorts
	 * it on the sort spinner's column and hands it to displayData.
	 */
	private void readRespondantDetailsFiles() {

		ArrayList<String> arrlstRespData = new ArrayList<String>();

		if (spnWeek.getVisibility() == View.VISIBLE) {

			if (spnWeek.getSelectedItem().equals("All")) {
				String centerPath = ClsDeclaration.projectDirectory
						+ "/Data/" + spnCenter.getSelectedItem();
				File mConstFld = new File(centerPath);
				if (mConstFld.exists()) {
					File[] weekFd = mConstFld.listFiles();
					arrlstRespData = new ArrayList<String>();
					for (int i = 0; i < weekFd.length; i++) {
						String weekno = weekFd[i].getName().substring(4);
						yearMonth = ClsDeclaration.hpCalendarValue
								.get(weekno);
						if (Arrays.asList(ClsDeclaration.arrWEEK).indexOf(
								weekno) > -1) {
							ArrayList<String> arrWeek = getRespondentData(
									weekFd[i], weekno);
							arrlstRespData.addAll(arrWeek);
						}
					}
				}
			} else if (spnWeek.getSelectedItemPosition() > 0) {
				String dataPath = ClsDeclaration.projectDirectory
						+ "/Data/" + spnCenter.getSelectedItem() + "/"
						+ "WEEK" + spnWeek.getSelectedItem();
				File mConstFld = new File(dataPath);
				String weekno = spnWeek.getSelectedItem().toString();
				arrlstRespData = getRespondentData(mConstFld, weekno);
			}
		} else {
			String centerPath = ClsDeclaration.projectDirectory
					+ "/Data/" + spnCenter.getSelectedItem();
			File mConstFld = new File(centerPath);
			arrlstRespData = getRespondentData(mConstFld, "0");
		}

		// Each row gets exactly OfflineVariablesDesc.length cells. A row string such as
		// "7;x;d;1;No Recording;Not Sync;" splits into six pieces, because split drops the empty
		// string after the last semicolon.
		int dims[] = { arrlstRespData.size(), OfflineVariablesDesc.length };
		String[][] arrData = new String[dims[0]][dims[1]];
		for (int i = 0; i < arrlstRespData.size(); i++) {
			String[] arrVal = arrlstRespData.get(i).split(";");
			for (int j = 0; j < arrVal.length; j++) {
				arrData[i][j] = arrVal[j];
			}
		}

		// The sort spinner lists OfflineVariablesDesc, so its position is the column index and its
		// text selects the comparison rule.
		String[][] sortedArr = sorting2DArray(arrData,
				spnSort.getSelectedItemPosition(), spnSort.getSelectedItem()
						.toString());

		displayData(0, sortedArr);
		btnUploadData.setVisibility(View.INVISIBLE);
	}

	/**
	 * Draws the header row below the view whose id is preViewId and returns the last id it
	 * assigned. Ids follow on from preViewId, so a title with id 1 gives header ids 2 to 7 and a
	 * return value of 7. Each header cell is also appended to mWKHtml as a th tag.
	 */
	private int createHeader(int preViewId) {
		// The starting id is kept because every header cell sits BELOW that same view, while
		// preViewId advances to chain the cells RIGHT_OF each other.
		int topmargin = preViewId;
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.BELOW, topmargin);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlp.setMargins(2, 10, 0, 0);

		String rowColor = "\"#c4edf4\"";
		mWKHtml += "<tr bgcolor=" + rowColor + ">";
		// Loops over the first five descriptions only; the sixth heading is built separately below
		// with the wider varIntStatus width.
		for (int col = 0; col < OfflineVariablesDesc.length - 1; col++) {
			TextView tvVar = new TextView(this);
			tvVar.setText(OfflineVariablesDesc[col]);
			tvVar.setBackgroundColor(getResources().getColor(
					R.color.QuotaAlt2Color));
			if (OfflineVariables[col].equals("Respondent_name")) {
				tvVar.setWidth(varRespNameWd);
			} else {
				tvVar.setWidth(varWidth);
			}
			tvVar.setHeight(varHeight);
			tvVar.setTextSize(19);
			tvVar.setGravity(Gravity.CENTER);
			// The first cell keeps the ALIGN_PARENT_LEFT params made above. Later cells get fresh
			// params placed right of the previous id, because each view needs its own LayoutParams
			// with its own rules.
			if (col > 0) {
				rlp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				rlp.addRule(RelativeLayout.RIGHT_OF, preViewId);
				rlp.addRule(RelativeLayout.BELOW, topmargin);
				rlp.setMargins(2, 10, 0, 0);
			}
			tvVar.setLayoutParams(rlp);
			preViewId += 1;
			tvVar.setId(preViewId);
			relOffline.addView(tvVar);
			mWKHtml += "<th>" + tvVar.getText().toString() + "</th>";
		}

		TextView tvUpload = new TextView(this);
		tvUpload.setBackgroundColor(getResources().getColor(
				R.color.QuotaAlt2Color));
		tvUpload.setWidth(varIntStatus);
		tvUpload.setHeight(varHeight);
		tvUpload.setText("Interview Synchronized On");
		tvUpload.setGravity(Gravity.CENTER);
		tvUpload.setTextSize(20);
		mWKHtml += "<th>" + tvUpload.getText().toString() + "</th></tr>";
		RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp1.addRule(RelativeLayout.RIGHT_OF, preViewId);
		rlp1.addRule(RelativeLayout.BELOW, topmargin);
		rlp1.setMargins(2, 10, 2, 2);
		tvUpload.setLayoutParams(rlp1);
		preViewId += 1;
		tvUpload.setId(preViewId);
		relOffline.addView(tvUpload);

		mWKHtml += "</tr>";

		return preViewId;
	}

	/**
	 * Returns true only when the respondent's recording folder exists, holds at least one file and
	 * every file name has a row in the recordingDetails table for that respondent. The first
	 * unmatched file or null result returns false at once. bFileNtFound is set true only when the
	 * folder is missing, which lets getRespondentData tell "No Recording" apart from the other
	 * cases.
	 */
	private boolean readRecordingStatus(String respId, String recPath) {
		File recFd = new File(recPath);
		boolean isFilePresent = false;
		bFileNtFound = false;
		if (recFd.exists()) {
			// An empty folder skips the loop and returns false with bFileNtFound still false, so
			// the caller does not report "No Recording" for it.
			File[] listRecFiles = recFd.listFiles();
			for (int i = 0; i < listRecFiles.length; i++) {
				String filesName = listRecFiles[i].getName();
				ResultSet rs = clssql
						.executeQuery("select * from "
								+ ClsDeclaration.projectName
								+ "_recordingDetails" + " where RespId = '"
								+ sqlText(respId) + "'" + " and fileName = '"
								+ sqlText(filesName) + "'");
				if (rs != null) {
					try {
						if (rs.next()) {
							isFilePresent = true;
						} else {
							return false;
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				} else {
					return false;
				}
			}
		} else {
			isFilePresent = false;
			bFileNtFound = true;
		}
		return isFilePresent;
	}

	/**
	 * Doubles single quotes so that a value can sit inside a quoted SQL literal; for example, ab'c
	 * becomes ab''c. Null passes through as null.
	 */
	private static String sqlText(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Shows a dialog whose single button only dismisses it; every validation and empty-data
	 * message here goes through it.
	 */
	private void createAlertDialog(String title, String msg) {
		AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
		aBuilder.setTitle(title);
		aBuilder.setMessage(msg);

		aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = aBuilder.create();
		alertDialog.show();
	}

	/**
	 * Builds the mail body from the counters left by the last btnView press and from mHtmlTbl as
	 * the last btnViewData press left it, then opens a dialog for recipients and subject. Nothing
	 * is sent until the dialog's send button passes its checks.
	 */
	private void MailUploadStatus() {
		htmlBody = "<body> <h1 style =color:pink > " + mReportTime
				+ " </h1><br>" + "<table border=1 cellspacing=0 bordercolor=black cellpadding=6>"
				+ "<tr><th style=color:white;background-color:#3f8353"
				+ "></th><th style=color:white;background-color:#3f8353"
				+ ">Synchronize</th><th style=color:white;background-color:#3f8353"
				+ ">Not Synchronize</th> <th style=color:white;background-color:#3f8353"
				+ ">Total  </th></tr>"
				+ "<tr><th style=color:white;background-color:#3f8353"
				+ ">Successful"
				+ "</th><td style=background-color:#f8f9cc>"
				+ succSync
				+ "</td><td style=background-color:#f8f9cc>"
				+ succNotSync
				+ "</td><td style=background-color:#f8f9cc>"
				+ succsTotal
				+ "</td></tr>"
				+ "<tr><th style=color:white;background-color:#3f8353"
				+ ">UnSuccessful"
				+ "</th><td style=background-color:#f8f9cc>"
				+ UnsuccSync
				+ "</td><td style=background-color:#f8f9cc>"
				+ UnsuccNotSync
				+ "</td><td style=background-color:#f8f9cc>"
				+ unSuccsTotal
				+ "</td></tr>"
				+ "<tr><th style=color:white;background-color:#3f8353"
				+ ">Total"
				+ "</th><td style=background-color:#f8f9cc>"
				+ synctotal
				+ "</td><td style=background-color:#f8f9cc>"
				+ notsyncTotal
				+ "</td> <td style=background-color:#f8f9cc></td></tr></table><br>";
		htmlBody += "<table border = 1 bgcolor=" + tblColor + ">";
		htmlBody += mHtmlTbl;
		htmlBody += "</table><br> THANKS <br> Support Team</body>";
		final Dialog alert = new Dialog(this);
		alert.setContentView(R.layout.uploadstatyslayout);
		final MultiAutoCompleteTextView editToId = (MultiAutoCompleteTextView) alert
				.findViewById(R.id.editToId);
		// The comma tokenizer lets several addresses be typed and completed one by one; a
		// threshold of 1 offers suggestions after the first typed character.
		editToId.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
		editToId.setThreshold(1);
		String[] MailId = readEmailContact();
		// readEmailContact returns null when the mail book is missing or empty, and in that case
		// no suggestions are attached.
		if (MailId != null) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line, MailId);
			editToId.setAdapter(adapter);
		}

		final EditText editSubject = (EditText) alert
				.findViewById(R.id.editSubject);
		Button btnSend = (Button) alert.findViewById(R.id.btnUploadMailSend);

		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (editToId.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(),
							"Please enter To ID", Toast.LENGTH_LONG).show();
				} else if (editSubject.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(),
							"Please enter Subject", Toast.LENGTH_LONG).show();
				} else {
					// A fixed report address is always put first, so the mail goes there as well
					// as to the typed addresses. Trimming and then dropping one final comma turns
					// typed "p,q, " into a list ending in "p,q".
					String toId = "reports@mail.example"
							+ ","
							+ editToId.getText()
									.toString();
					toId = toId.trim();
					if (toId.endsWith(",")) {
						toId = toId.substring(0, toId.length() - 1);
					}
					String subject = editSubject.getText().toString();
					// Addresses are saved before the task starts, so they stay in the mail book
					// whatever the sending task does.
					writeEmailcontact(editToId.getText().toString());

					// The argument order is sender, password field, recipients, subject, body.
					new SendMailTask(OfflineRespDtlsActivity.this).execute(
							mFromId, mEmailPwd, toId, subject, htmlBody);
					alert.dismiss();
				}
			}
		});

		alert.show();

	}

	/**
	 * Merges the typed addresses into the saved list and rewrites the mail book as one
	 * comma-joined line. Each typed address is trimmed and added only if no saved entry equals it
	 * exactly, so saved "a,b" and typed "b, c" become "a,b,c". Typed addresses are not compared
	 * with each other.
	 */
	private void writeEmailcontact(String EmailEntered) {
		String mEmailID = "";
		String[] mArrEmailId = readEmailContact();
		if (mArrEmailId != null) {
			for (int i = 0; i < mArrEmailId.length; i++) {
				mEmailID += "," + mArrEmailId[i];
			}
		}

		String mArrEmailEntered[] = EmailEntered.split(",");
		for (int i = 0; i < mArrEmailEntered.length; i++) {
			mArrEmailEntered[i] = mArrEmailEntered[i].trim();
			boolean blnEmailExist = false;
			if (mArrEmailId != null) {
				if (Arrays.asList(mArrEmailId).indexOf(mArrEmailEntered[i]) >= 0) {
					blnEmailExist = true;
				}
			}
			if (blnEmailExist == false) {
				mEmailID += "," + mArrEmailEntered[i];
			}
		}

		// Every entry was added with a leading comma, so the first character is dropped to leave a
		// plain list.
		if (mEmailID.substring(0, 1).equals(",")) {
			mEmailID = mEmailID.substring(1, mEmailID.length());
		}

		try {
			File mFile = new File(mailBook);
			// The old file is deleted and recreated, so its content is always replaced and never
			// appended to.
			if (mFile.exists()) {
				mFile.delete();
			}
			mFile.createNewFile();
			FileOutputStream mFos = new FileOutputStream(mFile);
			OutputStreamWriter ow = new OutputStreamWriter(mFos);
			ow.write(mEmailID);
			ow.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads only the first line of the mail book and splits it on commas. It returns null if the
	 * file is missing, unreadable or empty, so callers must check for null.
	 */
	private String[] readEmailContact() {
		try {
			FileInputStream fs = new FileInputStream(new File(mailBook));
			BufferedReader br = new BufferedReader(new InputStreamReader(fs));
			String mStr = br.readLine();
			br.close();
			String[] mMailId = null;
			if (mStr != null) {
				mMailId = mStr.split(",");
			}
			return mMailId;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * Finds the furthest section a record reached by scanning SectionVar from last to first for a
	 * non-empty _Start or _ModifiedStart tag. It returns "Unsuccessful", a newline and "SECTION
	 * <name>", or "Unsuccessful" and "Login" when none is filled. If any tag checked before a
	 * match is absent, the lookup throws and the empty string is returned.
	 */
	private String getLastVisitedSection(Element eleRecord) {
		String mSection = "";
		try {
			for (int i = SectionVar.length - 1; i >= 0; i--) {
				String mFreshTag = eleRecord
						.getElementsByTagName(SectionVar[i] + "_Start").item(0)
						.getTextContent();
				if (mFreshTag == null) {
					mFreshTag = "";
				}
				String mModifiedTag = eleRecord
						.getElementsByTagName(
								SectionVar[i] + "_ModifiedStart").item(0)
						.getTextContent();
				if (mModifiedTag == null) {
					mModifiedTag = "";
				}
				boolean blnFresh, blnModified;
				blnFresh = blnModified = false;
				if (mFreshTag.equals("") == false) {
					blnFresh = true;
				}
				if (mModifiedTag.equals("") == false) {
					blnModified = true;
				}
				if (blnFresh | blnModified) {
					mSection = "Unsuccessful" + "\n" + "SECTION "
							+ SectionDescVar[i];
					break;
				}
			}
			if (mSection.equals("")) {
				mSection = "Unsuccessful" + "\n" + "Login";
			}
			return mSection;
		} catch (Exception e) {
		}
		return mSection;

	}

	/**
	 * Adds to the four success/sync counters; it never resets them, so the caller zeroes them
	 * first. Every file in the folder is parsed as XML, and each element child of the root is taken
	 * as one respondent record. Any exception abandons the rest of that file and prints its stack
	 * trace, keeping the counts already added.
	 */
	public void getCounts(File mConstFld, String weekno) {

		File[] dataFile = mConstFld.listFiles();

		for (int dataIndex = 0; dataIndex < dataFile.length; dataIndex++) {
			try {
				DocumentBuilderFactory docFactory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
				Document docData = docBuilder.parse(dataFile[dataIndex]);
				Element eleNewDs = docData.getDocumentElement();

				for (int record = 0; record < eleNewDs.getChildNodes()
						.getLength(); record++) {
					/**
					 * Whitespace text between records is also a child node, so non-element
					 * children are skipped.
					 */
					if (!(eleNewDs.getChildNodes().item(record) instanceof Element)) {
						continue;
					}
					Element eleRespRecord = (Element) eleNewDs.getChildNodes()
							.item(record);
					NodeList ndRespId = eleRespRecord
							.getElementsByTagName(ClsDeclaration.fieldRespid);
					/**
					 * Each record must contain the respondent id element; without it item(0) is
					 * null, which throws and abandons the rest of the file.
					 */
					String respId = ndRespId.item(0).getTextContent();
					/**
					 * The last respondent id handled is left in ClsBICAPI.uploadStatusResId.
					 */
					ClsBICAPI.uploadStatusResId = respId;
					/**
					 * A connection is requested for every record; if it fails, the record still
					 * counts, as not synced.
					 */
					boolean blnConOp = clssql.connection(
							ClsSQLConnection.serverName,
							ClsSQLConnection.dbName, ClsSQLConnection.Uname,
							ClsSQLConnection.Pwd);

					boolean mBlnUpload = false;
					ResultSet rs;
					if (blnConOp) {
						// Week "0" means the center was read without week folders, so the _TBL6
						// table is checked. Otherwise the code checks the table named from
						// projectName, an underscore and yearMonth for the record's row tagged
						// EndRec.
						if (!weekno.equals("0")) {
							rs = clssql.executeQuery("select "
									+ ClsDeclaration.fieldRespid + " from ["
									+ ClsDeclaration.projectName + "_"
									+ yearMonth + "] " + "where "
									+ "respondent_id='" + sqlText(respId) + "' and "
									+ "tag='EndRec'");
						} else {
							rs = clssql.executeQuery("select "
									+ ClsDeclaration.fieldRespid + " from ["
									+ ClsDeclaration.projectName + "_TBL6] "
									+ "where " + "respondent_id='" + sqlText(respId)
									+ "' ");
						}

						// Any returned row marks the record as synced; the loop reads the result
						// set to its end.
						if (rs != null) {
							while (rs.next()) {
								mBlnUpload = true;
							}
						} else {
							mBlnUpload = false;
						}

					}

					NodeList ndSucces = eleRespRecord
							.getElementsByTagName(ClsDeclaration.fieldSuccess);
					String mSuccess = ndSucces.item(0).getTextContent();

					/**
					 * Only the exact text "1" counts as successful; any other value, including an
					 * empty one, goes to the unsuccessful counters.
					 */
					if (mSuccess.equals("1")) {
						if (mBlnUpload) {
							succSync += 1;
						} else {
							succNotSync += 1;
						}
					} else {
						if (mBlnUpload) {
							UnsuccSync += 1;
						} else {
							UnsuccNotSync += 1;
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The filter list comes from a resource array whose positions are tested by number: 0 keeps
	 * all rows, 1 successful and synced, 2 successful and not synced, 3 unsuccessful and synced, 4
	 * unsuccessful and not synced.
	 */
	private void fillFilterSpin() {
		String[] filterArr = getApplicationContext().getResources()
				.getStringArray(R.array.filter);
		ArrayAdapter<String> filterAdapter = new ArrayAdapter<String>(
				getApplicationContext(), R.layout.filter_spinnertext, filterArr);
		spnfilter.setAdapter(filterAdapter);
		ArrayAdapter<String> sortAdapter = new ArrayAdapter<String>(
				getApplicationContext(), R.layout.filter_spinnertext,
				OfflineVariablesDesc);
		spnSort.setAdapter(sortAdapter);
	}

	/**
	 * Builds one display row per record in the folder's XML files: four XML fields, the recording
	 * status and the sync date or state, each followed by a semicolon. Records whose success and
	 * sync state do not match the filter spinner are left out, so readRespondantDetailsFiles
	 * receives only rows to show.
	 */
	private ArrayList<String> getRespondentData(File mConstFld, String weekno) {
		ResultSet rs;

		File[] dataFile = mConstFld.listFiles();
		ArrayList<String> arrListData = new ArrayList<String>();
		int index = 0;
		String recPath;
		for (int dataIndex = 0; dataIndex < dataFile.length; dataIndex++) {
			try {
				DocumentBuilderFactory docFactory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
				Document docData = docBuilder.parse(dataFile[dataIndex]);
				Element eleNewDs = docData.getDocumentElement();

				for (int record = 0; record < eleNewDs.getChildNodes()
						.getLength(); record++) {
					if (!(eleNewDs.getChildNodes().item(record) instanceof Element)) {
						continue;
					}
					Element eleRespRecord = (Element) eleNewDs.getChildNodes()
							.item(record);
					NodeList ndRespId = eleRespRecord
							.getElementsByTagName(ClsDeclaration.fieldRespid);
					String respId = ndRespId.item(0).getTextContent();
					/**
					 * Sync status is decided as in getCounts, with the same tables and the same
					 * fallback to not synced when no connection is made.
					 */
					boolean blnConOp = clssql.connection(
							ClsSQLConnection.serverName,
							ClsSQLConnection.dbName, ClsSQLConnection.Uname,
							ClsSQLConnection.Pwd);

					boolean mBlnUpload = false;
					if (blnConOp) {
						if (!weekno.equals("0")) {
							rs = clssql.executeQuery("select "
									+ ClsDeclaration.fieldRespid + " from ["
									+ ClsDeclaration.projectName + "_"
									+ yearMonth + "] " + "where "
									+ "respondent_id='" + sqlText(respId) + "' and "
									+ "tag='EndRec'");
						} else {
							rs = clssql.executeQuery("select "
									+ ClsDeclaration.fieldRespid + " from ["
									+ ClsDeclaration.projectName + "_TBL6] "
									+ "where " + "respondent_id='" + sqlText(respId)
									+ "' ");
						}

						if (rs != null) {
							while (rs.next()) {
								mBlnUpload = true;
							}
						} else {
							mBlnUpload = false;
						}

					}

					// checking recording Status of respondent
					if (!weekno.equals("0")) {
						// Recordings sit in a folder per respondent under the project's
						// _SoundRecord_Files tree, with a WEEK folder level only when a week was
						// chosen.
						recPath = ClsDeclaration.projectDirectory
								+ "/"
								+ ClsDeclaration.projectName
								+ "_SoundRecord_Files/"
								+ spnCenter.getSelectedItem() + "/" + "WEEK"
								+ weekno + "/" + respId;
					} else {
						recPath = ClsDeclaration.projectDirectory
								+ "/"
								+ ClsDeclaration.projectName
								+ "_SoundRecord_Files/"
								+ spnCenter.getSelectedItem() + "/" + respId;
					}
					boolean isPresent = readRecordingStatus(respId, recPath);

					NodeList ndSucces = eleRespRecord
							.getElementsByTagName(ClsDeclaration.fieldSuccess);
					String mSuccess = ndSucces.item(0).getTextContent();

					String parRec = "";
					String mvalue = "";
					/**
					 * Copies Respondent_Id, Respondent_name, Start_Time and Successful_Text. Each
					 * value is added only when the record's category matches the filter, so a
					 * record that does not match gets an empty row, which the filter check below
					 * then discards.
					 */
					for (int col = 0; col < OfflineVariables.length - 2; col++) {
						String offVar = OfflineVariables[col];
						NodeList ndVar = eleRespRecord
								.getElementsByTagName(offVar);
						mvalue = ndVar.item(0).getTextContent();
						if (mvalue == null) {
							mvalue = "";
						}
						if (mSuccess.equals("1")) {
							if (!mBlnUpload) {
								if (((spnfilter.getSelectedItemPosition() == 0)
										| (spnfilter.getSelectedItemPosition() == 2)) == true) {

									parRec += mvalue + ";";
									// A successful record that has not synced makes the upload
									// button visible.
									btnUploadData.setVisibility(View.VISIBLE);
								}
							} else {
								if (((spnfilter.getSelectedItemPosition() == 0)
										| (spnfilter.getSelectedItemPosition() == 1)) == true) {

									parRec += mvalue + ";";
								}
							}
						} else {
							if (!mBlnUpload) {
								if (((spnfilter.getSelectedItemPosition() == 0)
										| (spnfilter.getSelectedItemPosition() == 4)) == true) {
									// For an unsuccessful, unsynced record, the status column
									// shows the last visited section instead of the raw success
									// text.
									if (offVar.equals("Successful_Text")) {
										String mSection = getLastVisitedSection(eleRespRecord);
										mvalue = mSection;
									}
									parRec += mvalue + ";";

								}
							} else {
								if (((spnfilter.getSelectedItemPosition() == 0)
										| (spnfilter.getSelectedItemPosition() == 3)) == true) {

									parRec += mvalue + ";";
								}
							}
						}
					}

					/**
					 * The recording column holds an upload date when every file is recorded.
					 * Otherwise it holds "No Recording" for a missing folder, "Not Uploaded" when
					 * the database was reachable, or "No Internet" when it was not.
					 */
					if (isPresent) {
						String recUplDate = "";
						rs = clssql.executeQuery("select UploadDate from "
								+ ClsDeclaration.projectName
								+ "_RecordingDetails where respID"
								+ " = '" + sqlText(respId) + "' order by srNo desc");
						while (rs.next()) {
							recUplDate = rs.getString("UploadDate");
						}
						parRec += recUplDate + ";";
					} else {
						if (bFileNtFound) {
							parRec += "No Recording" + ";";
						} else if (blnConOp) {
							parRec += "Not Uploaded" + ";";
						} else {
							parRec += "No Internet" + ";";
						}
					}

					// records not matching the selected filter are skipped
					if (mSuccess.equals("1")) {
						if (mBlnUpload) {
							if (((spnfilter.getSelectedItemPosition() == 0)
									| (spnfilter.getSelectedItemPosition() == 1)) == false) {
								continue;
							}
							// For synced records, the sync column shows upload_Date1 from the
							// table named from projectName, yearMonth and _master, or from
							// projectName_master when no week was chosen; if several rows match,
							// the last one read is kept.
							if (!weekno.equals("0")) {
								rs = clssql.executeQuery("select"
										+ " upload_Date1 from"
										+ " ["
										+ ClsDeclaration.projectName
										+ "_"
										+ yearMonth
										+ "_master]"
										+ " where respondent_id ="
										+ " '" + sqlText(respId) + "'");
							} else {
								rs = clssql
										.executeQuery("select"
												+ " upload_Date1 from"
												+ " ["
												+ ClsDeclaration.projectName
												+ "_master]"
												+ " where respondent_id ="
												+ " '" + sqlText(respId) + "'");
							}

							while (rs.next()) {
								mvalue = rs.getString("upload_Date1");
							}
							parRec += mvalue + ";";
						} else {
							// Unsynced records show "Not Sync" when the connection was made and
							// "No Internet" otherwise; displayData relies on exactly these two
							// texts to recognise unsynced rows.
							if (blnConOp) {
								mvalue = "Not Sync";
							} else {
								mvalue = "No Internet";
							}
							if (((spnfilter.getSelectedItemPosition() == 0)
									| (spnfilter.getSelectedItemPosition() == 2)) == false) {
								continue;
							}
							parRec += mvalue + ";";
						}
					} else {
						if (mBlnUpload) {
							if (((spnfilter.getSelectedItemPosition() == 0)
									| (spnfilter.getSelectedItemPosition() == 3)) == false) {
								continue;
							}
							if (!weekno.equals("0")) {
								rs = clssql.executeQuery("select"
										+ " upload_Date1 from"
										+ " ["
										+ ClsDeclaration.projectName
										+ "_"
										+ yearMonth
										+ "_master]"
										+ " where respondent_id ="
										+ " '" + sqlText(respId) + "'");
							} else {
								rs = clssql
										.executeQuery("select"
												+ " upload_Date1 from"
												+ " ["
												+ ClsDeclaration.projectName
												+ "_master]"
												+ " where respondent_id ="
												+ " '" + sqlText(respId) + "'");
							}

							while (rs.next()) {
								mvalue = rs.getString("upload_Date1");
							}
							parRec += mvalue + ";";
						} else {
							if (blnConOp) {
								mvalue = "Not Sync";
							} else {
								mvalue = "No Internet";
							}
							if (((spnfilter.getSelectedItemPosition() == 0)
									| (spnfilter.getSelectedItemPosition() == 4)) == false) {
								continue;
							}
							parRec += mvalue + ";";
						}
					}
					/**
					 * index always equals the list size, so this appends to the end.
					 */
					arrListData.add(index, parRec);
					index++;

				}
			} catch (Exception e) {
				// A failure abandons the rest of this file but keeps the rows already added from
				// it.
				e.printStackTrace();
			}
		}
		return arrListData;
	}

	/**
	 * Bubble-sorts the rows in place in ascending order of one column and returns the same array.
	 * "Respondent Id" and "Age" compare as longs, with empty cells taken as 0; "Interview Date"
	 * compares parsed dates; any other column compares strings. Any exception, such as a
	 * non-numeric id or an unparsable date, stops the sort and leaves the rows partly sorted.
	 */
	@SuppressLint("SimpleDateFormat")
	private String[][] sorting2DArray(String[][] newArray,
			int firstColumnIndex, String sortNm) {

		try {
			int upperIndex = newArray.length - 1;
			// After each outer pass the largest remaining row has reached index i, so the inner
			// loop stops one place earlier each time. For example, ids 3,1,2 become 1,2,3 after
			// the pass for i=2, and the pass for i=1 swaps nothing.
			for (int i = upperIndex; i >= 0; i--) {
				for (int j = 0; j < i; j++) {
					if (sortNm.equals("Age") | sortNm.equals("Respondent Id")) {
						String firstVal = newArray[j][firstColumnIndex];
						String secVal = newArray[j + 1][firstColumnIndex];
						if (firstVal.equals("")) {
							firstVal = "0";
						}
						if (secVal.equals("")) {
							secVal = "0";
						}
						if (Long.parseLong(firstVal) > Long.parseLong(secVal)) {
							String tempA[] = newArray[j];
							newArray[j] = newArray[j + 1];
							newArray[j + 1] = tempA;
						}
					} else if (sortNm.equals("Interview Date")) {
						// The pattern must match the Start_Time text exactly, including the
						// 12-hour clock and AM/PM; the formatter is rebuilt for every comparison.
						SimpleDateFormat formatter = new SimpleDateFormat(
								"dd-MMM-yyyy hh:mm:ss a");
						Date firstVal = formatter
								.parse(newArray[j][firstColumnIndex]);
						Date SecondVal = formatter
								.parse(newArray[j + 1][firstColumnIndex]);
						if (firstVal.compareTo(SecondVal) > 0) {
							String tempA[] = newArray[j];
							newArray[j] = newArray[j + 1];
							newArray[j + 1] = tempA;
						}
					} else {
						if (newArray[j][firstColumnIndex]
								.compareTo(newArray[j + 1][firstColumnIndex]) > 0) {
							String tempA[] = newArray[j];
							newArray[j] = newArray[j + 1];
							newArray[j + 1] = tempA;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return newArray;
	}

	/**
	 * Draws a status title, the header and one row of TextViews per array row into relOffline,
	 * numbering views from previewId + 1 and returning the last id used. It also appends the
	 * status line, header and rows to mHtmlTbl, and counts successful and unsuccessful rows for
	 * the title.
	 */
	private int displayData(int previewId, String[][] arr) {
		TextView txtDetail = new TextView(this);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		int i = previewId + 1;
		txtDetail.setId(i);
		String colSpan = "\"6\"";
		String align = "\"center\"";
		String fntSize = "\"5\"";
		String fntSyle = "\"bold\"";
		txtDetail.setText("Status Of " + spnCenter.getSelectedItem());
		// An empty array still draws the title and header, with "(No Record Found )" appended to
		// the title.
		if (arr.length == 0) {
			txtDetail.setText(txtDetail.getText() + " (No Record Found )");
		}
		txtDetail.setBackgroundColor(getApplicationContext().getResources()
				.getColor(R.color.OfflineHeader));
		txtDetail.setTextSize(20);
		txtDetail.setWidth(varstatDet);
		rl.setMargins(2, 10, 0, 0);

		// The title goes below the previous view when there is one, or at the top when numbering
		// starts from 0.
		if (i > 1) {
			rl.addRule(RelativeLayout.BELOW, i - 1);
		} else {
			rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}

		txtDetail.setLayoutParams(rl);
		relOffline.addView(txtDetail);
		successCnt = 0;
		unsuccCnt = 0;
		mWKHtml = "";
		int preRowViewId = createHeader(i);

		// nextViewId always holds the id of the most recently added view; preRowViewId keeps the
		// last id of the previous row, so every cell of a row sits below it.
		int nextViewId = preRowViewId;
		try {

			for (int record = 0; record < arr.length; record++) {
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				preRowViewId = nextViewId;

				blnDataPresent = true;
				mWKHtml += "<tr>";
				String mSuccess = arr[record][succndex];
				String mUpload = arr[record][uplIndex];
				String mUploadRec = arr[record][uplRecIndex];
				/**
				 * A row counts as successful only when its status cell equals
				 * ClsDeclaration.strSucessTxt; every other value, including a section text, counts
				 * as unsuccessful.
				 */
				if (mSuccess.equals(ClsDeclaration.strSucessTxt)) {
					successCnt += 1;
				} else {
					unsuccCnt += 1;
				}
				boolean mBlnUpload = false;
				/**
				 * Only the sync values "Not Sync" and "No Internet" (any case) mark a row as not
				 * synced here. Any other text, including a date, counts as synced.
				 */
				if (mUpload.equalsIgnoreCase("Not Sync")
						|| mUpload.equalsIgnoreCase("No Internet")) {
					mBlnUpload = false;
				} else {
					mBlnUpload = true;
				}
				for (int col = 0; col < arr[record].length; col++) {
					rlp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					rlp.addRule(RelativeLayout.BELOW, preRowViewId);
					// The first cell anchors to the left edge; later cells go to the right of the
					// previously added cell.
					if (col == 0) {
						rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					} else {
						rlp.addRule(RelativeLayout.RIGHT_OF, nextViewId);
					}
					rlp.setMargins(2, 2, 0, 0);

					TextView tvValue = new TextView(this);
					tvValue.setText(arr[record][col]);
					tvValue.setGravity(Gravity.CENTER);
					if (mSuccess.equals(ClsDeclaration.strSucessTxt)) {
						tvValue.setBackgroundColor(getResources().getColor(
								R.color.white));

						if (!mBlnUpload) {
							tvValue.setTextColor(getResources().getColor(
									R.color.sucessButNotSync));
							// The HTML cell is appended before the filter check, so a cell skipped
							// on screen still appears in the mailed table.
							mWKHtml += "<th bgcolor=" + strWhite
									+ "> <font color=" + sucButnotsync + ">"
									+ arr[record][col] + "</font></th>";
							if (((spnfilter.getSelectedItemPosition() == 0)
									| (spnfilter.getSelectedItemPosition() == 2)) == true) {
							} else {
								continue;
							}
						} else {
							// Successful synced rows whose recording column reads "Not Uploaded"
							// are drawn in the recnotUpload color and make the upload button
							// visible.
							if (mUploadRec.equalsIgnoreCase("Not Uploaded")) {
								btnUploadData.setVisibility(View.VISIBLE);

								tvValue.setTextColor(getResources().getColor(
										R.color.recnotUpload));
							}
							mWKHtml += "<th bgcolor=" + strWhite + ">"
									+ arr[record][col] + "</th>";
							if (((spnfilter.getSelectedItemPosition() == 0)
									| (spnfilter.getSelectedItemPosition() == 1)) == true) {
							} else {
								continue;
							}
						}
					} else {
						tvValue.setText(arr[record][col]);
						mWKHtml += "<th bgcolor=" + strGrey + ">"
								+ arr[record][col] + "</th>";
						tvValue.setBackgroundColor(getResources().getColor(
								R.color.Grey));
						if (!mBlnUpload) {
							if (((spnfilter.getSelectedItemPosition() == 0)
									| (spnfilter.getSelectedItemPosition() == 4)) == true) {
							} else {
								continue;
							}
						} else {
							if (mUploadRec.equalsIgnoreCase("Not Uploaded")) {
								btnUploadData.setVisibility(View.VISIBLE);

								tvValue.setTextColor(getResources().getColor(
										R.color.recnotUpload));
							}
							if (((spnfilter.getSelectedItemPosition() == 0) | (spnfilter
									.getSelectedItemPosition() == 3)) == true) {

							} else {
								continue;
							}
						}
					}

					// The width follows the column's variable name: the name column is widest, and
					// the sync column is 2 narrower than its 220-pixel header.
					if (OfflineVariables[col].equals("Respondent_name")) {
						tvValue.setWidth(varRespNameWd);
					} else if (OfflineVariables[col].equals("Uploaded")) {
						tvValue.setWidth(varIntStatus - 2);
					} else {
						tvValue.setWidth(varWidth);
					}
					tvValue.setHeight(varHeight);
					tvValue.setTextSize(16);

					tvValue.setLayoutParams(rlp);
					// The id increments only for cells actually added, which keeps nextViewId
					// equal to the id of the last added view.
					nextViewId += 1;
					tvValue.setId(nextViewId);
					relOffline.addView(tvValue);
				}
			}
			mWKHtml += "</tr>";
		} catch (Exception e) {
			e.printStackTrace();
		}

		String mStatusHtml = "";
		// The length is taken before the counts are appended, so the 1.5x size span covers only
		// the "Status Of" title and any no-record note.
		int mSpanLen = txtDetail.getText().length();
		if (arr.length > 0) {
			txtDetail.setText(txtDetail.getText() + "\n" + "Successful: "
					+ successCnt + "\t\t" + "Unsuccessful: " + unsuccCnt);

		}
		// The status row's HTML carries the full title text, counts included, and is placed ahead
		// of this call's header and rows.
		mStatusHtml = "<tr bgcolor=" + StatuslblColor + "><th ><td colspan="
				+ colSpan + " align=" + align + "><font size=" + fntSize
				+ " style=" + fntSyle + "><b>" + txtDetail.getText().toString()
				+ "<b></font></td></th></tr>";

		// Appends rather than replaces; both view buttons clear mHtmlTbl before their run, so
		// after one run it holds one center's block.
		mHtmlTbl = mHtmlTbl + mStatusHtml + mWKHtml;
		Spannable wordtoSpan = new SpannableString(txtDetail.getText()
				.toString());
		wordtoSpan.setSpan(new RelativeSizeSpan(1.5f), 0, mSpanLen,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		txtDetail.setText(wordtoSpan);

		return nextViewId;
	}

	/**
	 * Rebuilds ClsDeclaration.hpCalendarValue from the tab-separated lines in
	 * ClsDeclaration.arrCalendar, mapping the sixth field (week number) to the eighth
	 * (year-month). Null lines are skipped. A line with fewer than eight fields throws, and the
	 * catch keeps the lines mapped before it and leaves the rest out.
	 */
	private void readCalendar() {
		try {
			ClsDeclaration.hpCalendarValue = new HashMap<String, String>();

			for (int i = 0; i < ClsDeclaration.arrCalendar.length; i++) {
				String val = ClsDeclaration.arrCalendar[i];
				if (val != null) {
					String[] sptLine = val.split("\t");
					String weekNo = sptLine[5];
					String yearmonth = sptLine[7];
					ClsDeclaration.hpCalendarValue.put(weekNo, yearmonth);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads no file: it looks up the selected week in hpCalendarValue and leaves yearMonth null
	 * when that week has no entry.
	 */
	protected void readCalendarFile() {
		String selWeekNo = spnWeek.getSelectedItem().toString();
		yearMonth = ClsDeclaration.hpCalendarValue.get(selWeekNo);
	}

}
