/*
 * Runs one survey screen with a top-of-mind brand spinner and eleven spontaneous-probe spinners,
 * all filled from the same questionnaire rows in arrQre, and saves the answers into the
 * respondent's XML record. onCreate reads the row range and builds the code list. It then chains
 * the spinners so each one unlocks only after the one before it gets a brand, and restores any
 * saved answers. The probe listener blocks duplicate brands, shows a free-text box for the four
 * trailing other options, and clears later probes on a terminal answer. Next, Previous and Exit
 * all run onSave, which flattens the answers through AssignArray into the shared ClsDeclaration
 * row and the data file before leaving. A static MediaPlayer plays the voice-over behind a
 * three-state play/pause button.
 */
package org.pridefen.bicapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TomSpont extends Activity {
	ImageButton MQ2aNext, MQ2aPrev, MQ2aExit;
	Button btnTransMQ2a;
	TextView txtTomQname, txtTom, txtSpont,tvShowcard ;
	/**
	 * TOM and the eleven probes share one option list; their view tags must follow the spinN
	 * pattern, because the listeners, resetSelection and CheckForSelectedBrand find neighbours by
	 * building such tags.
	 */
	Spinner TOM, Probe1, Probe2, Probe3, Probe4, Probe5, Probe6, Probe7,
			Probe8, Probe9, Probe10, Probe11;
	/**
	 * AssignArray and checkForSelection read these boxes through the fields directly, while the
	 * selection listener looks its box up by tag in relMQ2aParent.
	 */
	EditText editMQ2aTom, editMQ2aSP1, editMQ2aSP2, editMQ2aSP3, editMQ2aSP4,
			editMQ2aSP5, editMQ2aSP6, editMQ2aSP7, editMQ2aSP8, editMQ2aSP9,
			editMQ2aSP10, editMQ2aSP11;
	TextView txtMQ2aTOMOt, txtMQ2aSp1Ot, txtMQ2aSp2Ot, txtMQ2aSp3Ot,
			txtMQ2aSp4Ot, txtMQ2aSp5Ot, txtMQ2aSp6Ot, txtMQ2aSp7Ot, txtMQ2aSp8Ot,
			txtMQ2aSp9Ot, txtMQ2aSp10Ot, txtMQ2aSp11Ot;

	/**
	 * Tag prefix passed in the launching Intent under "tagname". Every saved field name is this
	 * prefix plus a suffix, so prefix "Q2a" gives "Q2aTom" and "Q2aSpont3_others". A missing extra
	 * leaves it null, and concatenation then produces names starting with "null".
	 */
	String mTagQname = "";
	/**
	 * Answer codes, one per spinner position: position p holds column 3 of arrQre row hStart + p,
	 * so a spinner's selected position indexes straight into this list.
	 */
	ArrayList<String> arrCode;
	/**
	 * Name/value pairs handed to clsFn.saveExistingData. AssignArray, the exit and terminate paths
	 * and getLOI each replace it with a freshly sized array before filling it.
	 */
	String[][] arrFieldsValues;
	/**
	 * AutoRecording flag from routing column 36; only the value "1" makes Next and Previous stop
	 * question-wise recording.
	 */
	String AutoRec = "";
	/**
	 * Position 0 is the unanswered state; spinners start there and resetSelection returns later
	 * probes to it.
	 */
	final int NOTSelectIndex = 0;
	/**
	 * Placeholders only; onCreate replaces all four with the last four positions of arrCode before
	 * the spinners are filled.
	 */
	int otherIndex1 = 17, otherIndex2 = 18, otherIndex3 = 100,
			otherIndex4 = 101;
	/**
	 * Positions the probe listener treats as terminal answers: picking one clears and locks every
	 * later probe instead of unlocking the next. NoneIndex at 100 can only match when the list has
	 * at least 101 positions.
	 */
	int DKCSIndex = 16, NoneIndex = 100;
	/**
	 * Half-open range [hStart, hEnd) of arrQre rows that make up this question's options, read
	 * from the current parent view's QREStart and QREEnd.
	 */
	int hStart, hEnd;
	/**
	 * Parent layout searched by findViewWithTag for spinners, other labels and other boxes; every
	 * tag lookup depends on those views being inside it.
	 */
	RelativeLayout relMQ2aParent;
	TextView txtMQ2aterminate;
	/**
	 * Highest numeric spinner tag, the upper bound of the loops in resetSelection and
	 * CheckForSelectedBrand.
	 */
	final int totSpin = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read first because setMQ2aData, at the end of onCreate, already builds field names from
		// it.
		mTagQname = getIntent().getStringExtra("tagname");
		setContentView(R.layout.activity_tomspont);
		
		// CustomParentId is 1-based, hence the -1 index into ParentViewCollection. Both bounds
		// must parse as integers and be set before getBrandCode and addBrandToSpinner, which both
		// loop over this range.
		hStart = Integer
				.parseInt(ClsDeclaration.ParentViewCollection.get(ClsDeclaration.CustomParentId - 1).get("QREStart"));
		hEnd = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(ClsDeclaration.CustomParentId - 1).get(
				"QREEnd"));

		// Must run before the other indexes below, which are derived from arrCode's size.
		getBrandCode();
		// The last four brand codes are the "other" options
		otherIndex1 = arrCode.size() - 4;
		otherIndex2 = arrCode.size() - 3;
		otherIndex3 = arrCode.size() - 2;
		otherIndex4 = arrCode.size() - 1;

		relMQ2aParent = (RelativeLayout) findViewById(R.id.MQ2aParent);

		MQ2aNext = (ImageButton) findViewById(R.id.btnNextMQ2a);
		// Published through ClsDeclaration so the voice-over completion handler can show the Next
		// button again.
		ClsDeclaration.gbtnNext = MQ2aNext;
		ClsDeclaration.gbtnNext.setVisibility(View.VISIBLE);
		
		MQ2aNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onNextClick();
			}
		});

		MQ2aPrev = (ImageButton) findViewById(R.id.btnPreviousMQ2a);
		// Also published globally; showPrevious "Y" decides its visibility here and again when the
		// voice-over finishes.
		ClsDeclaration.gbtnPrevious = MQ2aPrev;
		
		tvShowcard = (TextView) findViewById(R.id.tvShowcardQA1);
		tvShowcard.setText(ClsBaseDesign.tvShowCard);
		
		if (ClsDeclaration.showPrevious.equals("Y")) {
			ClsDeclaration.gbtnPrevious.setVisibility(View.VISIBLE);
		} else {
			ClsDeclaration.gbtnPrevious.setVisibility(View.INVISIBLE);
		}
		MQ2aPrev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onPreviousClick();
			}
		});

		MQ2aExit = (ImageButton) findViewById(R.id.btnExitNMQ2a);
		MQ2aExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getLOI runs after onExitClick has already called finish and started Thanks.
				// finish does not stop this method, so LOI is still computed and written.
				onExitClick();
				getLOI();
			}
		});

		btnTransMQ2a = (Button) findViewById(R.id.btnTranslationMQ2a);
		btnTransMQ2a.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBtnTransClick();
			}
		});
		
		// Only its visibility is read here: when it is visible, Next offers to end the interview
		// instead of moving on.
		txtMQ2aterminate = (TextView) findViewById(R.id.MQ2aTerminate);

		// The voice-over panel starts hidden; only getArrayOFVOFile makes it visible, when a
		// matching audio file exists.
		relVO = (RelativeLayout) findViewById(R.id.relVoiceOver);
		tvVOName = (TextView) relVO.findViewById(R.id.tvVOFname);
		
		btnVOStd = (ImageButton) findViewById(R.id.btnVOEng);
		// The tagVOStateTransact tag holds the play state: "" means nothing loaded, "1" playing,
		// "2" paused.
		btnVOStd.setTag(R.string.tagVOStateTransact, "");
		
		ClsDeclaration.gbtnVO = relVO;
		ClsDeclaration.gbtnVO.setVisibility(View.INVISIBLE);
		
		btnVOStd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// From "" the shared player is reloaded from VOName and started. The completion
				// listener resets the tag to "", so the next tap after playback ends starts over
				// from the beginning.
				if (btnVOStd.getTag(R.string.tagVOStateTransact).equals("")){
					
					ONPlayVO(false);
					mVOMPlayer.start();
					btnVOStd.setImageResource(R.drawable.vopause);
					btnVOStd.setTag(R.string.tagVOStateTransact, "1");
					
				}else if (btnVOStd.getTag(R.string.tagVOStateTransact).equals("1")){
					
					// Pausing keeps the prepared source, so state "2" resumes with start and does
					// not reload.
					mVOMPlayer.pause();
					btnVOStd.setTag(R.string.tagVOStateTransact, "2");
					btnVOStd.setImageResource(R.drawable.voplay);
					
				}else if (btnVOStd.getTag(R.string.tagVOStateTransact).equals("2")){
					
					mVOMPlayer.start();
					btnVOStd.setTag(R.string.tagVOStateTransact, "1");
					btnVOStd.setImageResource(R.drawable.vopause);
				}
			}
		});

		setTitle("Respondent Id : " + ClsDeclaration.respId);

		txtTom = (TextView) findViewById(R.id.txtMQ2aStd);
		txtSpont = (TextView) findViewById(R.id.txtSpontQuestion);

		// The two question views must be bound first, since setQuestions writes into them.
		setQuestions();

		TOM = (Spinner) findViewById(R.id.spinMQ2aTOM);
		// Each call with true locks the spinner and stores 0 as its previous index, so the chain
		// starts locked. The listener attached next is what unlocks the following spinner.
		addBrandToSpinner(TOM,true);
		onSelectionIndexChangedSPONT(TOM);

		Probe1 = (Spinner) findViewById(R.id.spinMQ2aSpont1);
		addBrandToSpinner(Probe1,true);
		onSelectionIndexChangedSPONT(Probe1);
		Probe2 = (Spinner) findViewById(R.id.spinMQ2aSpont2);
		addBrandToSpinner(Probe2,true);
		onSelectionIndexChangedSPONT(Probe2);
		Probe3 = (Spinner) findViewById(R.id.spinMQ2aSpont3);
		addBrandToSpinner(Probe3,true);
		onSelectionIndexChangedSPONT(Probe3);
		Probe4 = (Spinner) findViewById(R.id.spinMQ2aSpont4);
		addBrandToSpinner(Probe4,true);
		onSelectionIndexChangedSPONT(Probe4);
		Probe5 = (Spinner) findViewById(R.id.spinMQ2aSpont5);
		addBrandToSpinner(Probe5,true);
		onSelectionIndexChangedSPONT(Probe5);
		Probe6 = (Spinner) findViewById(R.id.spinMQ2aSpont6);
		addBrandToSpinner(Probe6,true);
		onSelectionIndexChangedSPONT(Probe6);
		Probe7 = (Spinner) findViewById(R.id.spinMQ2aSpont7);
		addBrandToSpinner(Probe7,true);
		onSelectionIndexChangedSPONT(Probe7);
		Probe8 = (Spinner) findViewById(R.id.spinMQ2aSpont8);
		addBrandToSpinner(Probe8,true);
		onSelectionIndexChangedSPONT(Probe8);
		Probe9 = (Spinner) findViewById(R.id.spinMQ2aSpont9);
		addBrandToSpinner(Probe9,true);
		onSelectionIndexChangedSPONT(Probe9);
		Probe10 = (Spinner) findViewById(R.id.spinMQ2aSpont10);
		addBrandToSpinner(Probe10,true);
		onSelectionIndexChangedSPONT(Probe10);
		Probe11 = (Spinner) findViewById(R.id.spinMQ2aSpont11);
		addBrandToSpinner(Probe11,true);
		onSelectionIndexChangedSPONT(Probe11);

		// Only TOM is unlocked at first; Probe1 to Probe11 become enabled one by one as the
		// spinner before each receives a brand.
		TOM.setEnabled(true);

		txtMQ2aTOMOt = (TextView) findViewById(R.id.txtMQ2aTomOth);
		txtMQ2aSp1Ot = (TextView) findViewById(R.id.txtMQ2aSpont1Oth);
		txtMQ2aSp2Ot = (TextView) findViewById(R.id.txtMQ2aSpont2Oth);
		txtMQ2aSp3Ot = (TextView) findViewById(R.id.txtMQ2aSpont3Oth);
		txtMQ2aSp4Ot = (TextView) findViewById(R.id.txtMQ2aSpont4Oth);
		txtMQ2aSp5Ot = (TextView) findViewById(R.id.txtMQ2aSpont5Oth);
		txtMQ2aSp6Ot = (TextView) findViewById(R.id.txtMQ2aSpont6Oth);
		txtMQ2aSp7Ot = (TextView) findViewById(R.id.txtMQ2aSpont7Oth);
		txtMQ2aSp8Ot = (TextView) findViewById(R.id.txtMQ2aSpont8Oth);
		txtMQ2aSp9Ot = (TextView) findViewById(R.id.txtMQ2aSpont9Oth);
		txtMQ2aSp10Ot = (TextView) findViewById(R.id.txtMQ2aSpont10Oth);
		txtMQ2aSp11Ot = (TextView) findViewById(R.id.txtMQ2aSpont11Oth);

		editMQ2aTom = (EditText) findViewById(R.id.editMQ2aOth);
		editMQ2aSP1 = (EditText) findViewById(R.id.editMQ2aSpont1Oth);
		editMQ2aSP2 = (EditText) findViewById(R.id.editMQ2aSpont2Oth);
		editMQ2aSP3 = (EditText) findViewById(R.id.editMQ2aSpont3Oth);
		editMQ2aSP4 = (EditText) findViewById(R.id.editMQ2aSpont4Oth);
		editMQ2aSP5 = (EditText) findViewById(R.id.editMQ2aSpont5Oth);
		editMQ2aSP6 = (EditText) findViewById(R.id.editMQ2aSpont6Oth);
		editMQ2aSP7 = (EditText) findViewById(R.id.editMQ2aSpont7Oth);
		editMQ2aSP8 = (EditText) findViewById(R.id.editMQ2aSpont8Oth);
		editMQ2aSP9 = (EditText) findViewById(R.id.editMQ2aSpont9Oth);
		editMQ2aSP10 = (EditText) findViewById(R.id.editMQ2aSpont10Oth);
		editMQ2aSP11 = (EditText) findViewById(R.id.editMQ2aSpont11Oth);

		// Runs after every spinner and edit field is bound, because it sets selections and
		// other-texts on all of them.
		setMQ2aData();

		// The button is labelled with the language it would switch to: regional while standard
		// text is shown, standard otherwise.
		if (!ClsDeclaration.gblnTranslation)
			btnTransMQ2a.setText(ClsDeclaration.regLangName); // Regional
		else
			btnTransMQ2a.setText(ClsDeclaration.stdLangName); // Standard

		// Language code "01" hides the toggle; getArrayOFVOFile also uses "01" as the file prefix
		// for the standard language.
		if (ClsDeclaration.langCodeSel.equals("01"))
			btnTransMQ2a.setVisibility(View.INVISIBLE);
		else
			btnTransMQ2a.setVisibility(View.VISIBLE);
		
		// Column 36 of the current form's routing row. A null cell becomes "", so the later
		// equals("1") checks cannot throw.
		AutoRec = ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][36]; // AutoRecording
		
		if (AutoRec == null)
			AutoRec = "";
	}

	/**
	 * Shows the two question parts in the active language. Each label holds both questions
	 * separated by ':' with literal backslash-n pairs for line breaks, so "Which brand
	 * first?:Which others?" puts the first part in txtTom and the second in txtSpont.
	 */
	private void setQuestions() {
		// The unescaped text is written back to the shared labels, so later calls, for example
		// after a language toggle, find nothing left to replace.
		ClsDeclaration.labelsQuestion[0] = ClsDeclaration.labelsQuestion[0]
				.replace("\\n", "\n");  //Standard
		ClsDeclaration.labelsQuestion[1] = ClsDeclaration.labelsQuestion[1]
				.replace("\\n", "\n");  //Regional
		// Extra colons split the text further; only parts 0 and 1 are ever shown.
		String[] mQuest = ClsDeclaration.labelsQuestion[0].split(":");
		String[] mQuestReg = ClsDeclaration.labelsQuestion[1].split(":");
		
		txtTom.setTextSize(ClsDeclaration.standardFntSize);
		txtTom.setWidth(ClsBaseDesign.QuestionWd);
		txtSpont.setTextSize(ClsDeclaration.standardFntSize);
		txtSpont.setWidth(ClsBaseDesign.QuestionWd);
		
		
		if (!ClsDeclaration.gblnTranslation) {
			txtTom.setText(mQuest[0]);   //Standard
		} else {
			txtTom.setText(mQuestReg[0]); //Regional
		}

		if (!ClsDeclaration.gblnTranslation) {
			// Without a second part, txtSpont keeps whatever text it had before.
			if (mQuest.length > 1)
				txtSpont.setText(mQuest[1]); //Standard
		} else {
			if (mQuestReg.length > 1)
				txtSpont.setText(mQuestReg[1]); //Regional
		}
	}

	private void onBtnTransClick() {
		TranslationDisplay();
	}

	/**
	 * Flips the global language flag, which other screens also read, then redraws the questions
	 * and every spinner's labels in the new language.
	 */
	private void TranslationDisplay() {
		ClsDeclaration.gblnTranslation = !ClsDeclaration.gblnTranslation;
		if (!ClsDeclaration.gblnTranslation)
			btnTransMQ2a.setText(ClsDeclaration.regLangName);
		else
			btnTransMQ2a.setText(ClsDeclaration.stdLangName);

		setQuestions();
		
			// false keeps each spinner's enabled state and its stored previous index, so the
			// answers survive the relabelling.
			addBrandToSpinner(TOM,false);
			addBrandToSpinner(Probe1,false);
			addBrandToSpinner(Probe2,false);
			addBrandToSpinner(Probe3,false);
			addBrandToSpinner(Probe4,false);
			addBrandToSpinner(Probe5,false);
			addBrandToSpinner(Probe6,false);
			addBrandToSpinner(Probe7,false);
			addBrandToSpinner(Probe8,false);
			addBrandToSpinner(Probe9,false);
			addBrandToSpinner(Probe10,false);
			addBrandToSpinner(Probe11,false);

	}

	// Fills a spinner with the brand options in the current language.
	private void addBrandToSpinner(Spinner spin,boolean blnChangeEnable) {
		// Only the first fill locks the spinner and seeds tagSpinPreIndex. A refill relies on that
		// tag already being set, since the Integer unboxing below would fail on a missing tag.
		if(blnChangeEnable){
			spin.setEnabled(false);
			spin.setTag(R.string.tagSpinPreIndex, 0);
		}

		// One label per option row; position p shows arrQre row hStart + p, matching arrCode
		// position p. For hStart 40 and hEnd 65 that is 25 labels from rows 40 to 64.
		String[] arrItem = new String[hEnd - hStart];
		int index = 0;
		for (int item = hStart; item < hEnd; item++) {
			if (!ClsDeclaration.gblnTranslation)
				arrItem[index] = ClsDeclaration.arrQre[item][ClsDeclaration.standardLangCol];
			else
				arrItem[index] = ClsDeclaration.arrQre[item][ClsDeclaration.regcolumnnumber];
			index++;
		}

		// The closed spinner's text is set again from arrItem and forced to 20sp in black;
		// -16777216 is opaque black as an ARGB int.
		ArrayAdapter<String> itemAdapter = new ArrayAdapter<String>(this,
				R.layout.spinnertext, arrItem) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTextSize(20.0F);
				((TextView) v).setTextColor(-16777216);
				((TextView) v).setText(arrItem[position]);
				return v;
			}

			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTextSize(20.0F);
				((TextView) v).setTextColor(-16777216);

				return v;
			}
		};
		itemAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		
		spin.setAdapter(itemAdapter);

		// Restores the stored position: 0 after a first fill, or the last accepted answer after a
		// language toggle.
		index = (Integer) spin.getTag(R.string.tagSpinPreIndex);

		spin.setSelection(index);

	}

	/**
	 * Validates the screen, then either warns, asks to end the interview, or saves and routes to
	 * the next page. The voice-over is stopped first so it does not carry on after the screen is
	 * left.
	 */
	private void onNextClick() {
		if (mVOMPlayer != null) {
			if (mVOMPlayer.isPlaying()) {
				mVOMPlayer.stop();
			}
		}
		
		// true means something is still missing; see checkForSelection.
		boolean blnSel = checkForSelection();

		if (blnSel) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(ClsDeclaration.projectName);
			// isMulti_lang_alert picks between a fixed selection message and one built by
			// FormActivity.getalertMsg with code 1.
			if (!ClsDeclaration.isMulti_lang_alert)
				alert.setMessage(ClsDeclaration.selectionMsg);
			else																							
				alert.setMessage(FormActivity.getalertMsg(1, ""));

			alert.setIcon(R.drawable.info);
			alert.setPositiveButton("Ok", null);
			alert.show();
		} else if (txtMQ2aterminate.getVisibility() == View.VISIBLE) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(ClsDeclaration.projectName);
			alert.setMessage(ClsDeclaration.terminateMsg);
			alert.setIcon(R.drawable.info);
			alert.setCancelable(false);
			alert.setNegativeButton("No", null);
			alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					// Answers are saved first. The same success and timing fields that onExitClick
					// writes are then recorded, and the interview ends on Thanks.
					onSave();
					Element ndList = ClsDeclaration.gdoc.getElementById(ClsDeclaration.projectName
							+ "_" + ClsDeclaration.respId);

					String dtVal = ndList.getElementsByTagName(
							ClsDeclaration.fieldSuccess).item(0).getTextContent().toString();

					arrFieldsValues = new String[4][2];
					arrFieldsValues[0][0] = ClsDeclaration.fieldSuccess;
					arrFieldsValues[1][0] = ClsDeclaration.fieldSuccessText;

					// Reaching the last routing row counts as success. Otherwise an existing
					// success flag of "1" is kept, and any other value records "0" with the
					// unsuccessful text.
					if (ClsDeclaration.pgStartIndex == (ClsDeclaration.arrRouting.length - 1)) {
						arrFieldsValues[0][1] = "1";
						arrFieldsValues[1][1] = ClsDeclaration.strSucessTxt;

					} else {
						if (dtVal.equals("1")) {
							arrFieldsValues[0][1] = "1";
							arrFieldsValues[1][1] = ClsDeclaration.strSucessTxt;
						} else {
							arrFieldsValues[0][1] = "0";
							arrFieldsValues[1][1] = ClsDeclaration.strUnsuccesstxt;
						}
					}
					
					
					Date now = Calendar.getInstance().getTime();
					SimpleDateFormat sdf1 = new SimpleDateFormat(ClsDeclaration.timeformat);

					String strStarttime;

					Date startTime;

					try {
						// Edit mode writes the modified end-time and duration fields and measures
						// from the modified start time, instead of the first-pass fields.
						if (!ClsDeclaration.isInEditMode) {

							arrFieldsValues[2][0] = ClsDeclaration.fieldEndTime;
							arrFieldsValues[3][0] = ClsDeclaration.fieldTimedifference;
							strStarttime = ndList.getElementsByTagName(
									ClsDeclaration.fieldStartTime).item(0).getTextContent()
									.toString();
						} else {
							arrFieldsValues[2][0] = ClsDeclaration.fieldModifiedEndTime;
							arrFieldsValues[3][0] = ClsDeclaration.fieldModifiedTimeDifference;
							strStarttime = ndList.getElementsByTagName(
									ClsDeclaration.fieldModifiedStarttime).item(0)
									.getTextContent().toString();
						}

						// The start time must match ClsDeclaration.timeformat. The difference is
						// in milliseconds, so 10:00:00 to 10:25:30 gives 1,530,000, which
						// InterviewTimeTaken formats. If parsing fails, the exception is printed
						// and the end-time and duration values stay null.
						startTime = sdf1.parse(strStarttime);
						arrFieldsValues[2][1] = sdf1.format(now);
						
						long diff = now.getTime() - startTime.getTime();

						arrFieldsValues[3][1] = FormActivity.InterviewTimeTaken(diff);
					} catch (Exception e) {
						e.printStackTrace();
					}

					clsFn.saveExistingData(arrFieldsValues, ClsDeclaration.gdataRow);

					clsFn.writeDataToXML(ClsDeclaration.gdoc,ClsDeclaration.DTXMLFile);
					// finish only schedules closing, so the Thanks activity is still started right
					// after it in the same handler.
					finish();

					Intent thank = new Intent(getApplicationContext(),Thanks.class);
					startActivity(thank);
				}
			});

			alert.show();
		} else {
			// Saved before finish, so the answers reach the data row and file even though this
			// screen is closing.
			onSave();

			finish();

			// The current page index is pushed so that Previous on the next page can pop back to
			// this one.
			ClsDeclaration.blnScreen = false;
			ClsDeclaration.sequenceStack.push(ClsDeclaration.pgStartIndex);
			// Routing skips two page indexes, or three when the R3a answer is "1". With pgEndIndex
			// 10 that gives 12 or 13. R3a must exist in the data row, since item(0) is used
			// directly.
			if (!ClsDeclaration.gdataRow.getElementsByTagName("R3a").item(0)
					.getTextContent().equals("1"))
				ClsDeclaration.pgStartIndex = ClsDeclaration.pgEndIndex + 2;
			else
				ClsDeclaration.pgStartIndex = ClsDeclaration.pgEndIndex + 3;

			// Column 17 of the new routing row must parse as an integer; it becomes pgno.
			ClsDeclaration.pgno = Integer
					.parseInt(ClsDeclaration.arrRouting[ClsDeclaration.pgStartIndex][17]);

			// When AutoRec is "1", question-wise recording stops on every page change, on Previous
			// as well.
			if (AutoRec.equals("1")) //AutoRecording
				ClsFunction.StopRecordingQuestionWise();

			Intent base = new Intent(getApplicationContext(),FormActivity.class);
			startActivity(base);
		}

	}

	/**
	 * Saves, then returns to the page index the last Next pushed and removes it from the stack;
	 * this relies on an earlier page having pushed one.
	 */
	private void onPreviousClick() {
		onSave();
		finish();
		ClsDeclaration.blnScreen = false;
		ClsDeclaration.pgStartIndex = (Integer) ClsDeclaration.sequenceStack.peek();
		ClsDeclaration.sequenceStack.pop();
		ClsDeclaration.pgno = Integer
				.parseInt(ClsDeclaration.arrRouting[ClsDeclaration.pgStartIndex][17]);

		if (AutoRec.equals("1")) //AutoRecording
			ClsFunction.StopRecordingQuestionWise();

		Intent base = new Intent(getApplicationContext(), FormActivity.class);
		startActivity(base);
	}

	/**
	 * Ends the interview from this screen. It saves the answers, then records success, end time
	 * and duration on the respondent element before writing the file and opening Thanks. The
	 * success and timing rules match the terminate confirmation in onNextClick.
	 */
	private void onExitClick() {
		if (mVOMPlayer != null) {
			if (mVOMPlayer.isPlaying()) {
				mVOMPlayer.stop();
			}
		}
		onSave();
		// The respondent element is found by the id projectName_respId. Each
		// getElementsByTagName(...).item(0) below must find its tag, or the chained call throws.
		Element ndList = ClsDeclaration.gdoc.getElementById(ClsDeclaration.projectName + "_"
				+ ClsDeclaration.respId);

		String dtVal = ndList.getElementsByTagName(ClsDeclaration.fieldSuccess).item(0)
				.getTextContent().toString();

		arrFieldsValues = new String[4][2];
		arrFieldsValues[0][0] = ClsDeclaration.fieldSuccess;
		arrFieldsValues[1][0] = ClsDeclaration.fieldSuccessText;

		if (ClsDeclaration.pgStartIndex == (ClsDeclaration.arrRouting.length - 1)) {
			arrFieldsValues[0][1] = "1";
			arrFieldsValues[1][1] = ClsDeclaration.strSucessTxt;

		} else {
			if (dtVal.equals("1")) {
				arrFieldsValues[0][1] = "1";
				arrFieldsValues[1][1] = ClsDeclaration.strSucessTxt;
			} else {
				arrFieldsValues[0][1] = "0";
				arrFieldsValues[1][1] = ClsDeclaration.strUnsuccesstxt;
			}
		}

		Date now = Calendar.getInstance().getTime();
		SimpleDateFormat sdf1 = new SimpleDateFormat(ClsDeclaration.timeformat);

		String strStarttime;

		Date startTime;

		try {
			if (!ClsDeclaration.isInEditMode) {

				arrFieldsValues[2][0] = ClsDeclaration.fieldEndTime;
				arrFieldsValues[3][0] = ClsDeclaration.fieldTimedifference;
				strStarttime = ndList.getElementsByTagName(ClsDeclaration.fieldStartTime)
						.item(0).getTextContent().toString();
			} else {
				arrFieldsValues[2][0] = ClsDeclaration.fieldModifiedEndTime;
				arrFieldsValues[3][0] = ClsDeclaration.fieldModifiedTimeDifference;
				strStarttime = ndList.getElementsByTagName(
						ClsDeclaration.fieldModifiedStarttime).item(0).getTextContent()
						.toString();
			}

			startTime = sdf1.parse(strStarttime);
			arrFieldsValues[2][1] = sdf1.format(now);
			long diff = now.getTime() - startTime.getTime();

			arrFieldsValues[3][1] = FormActivity.InterviewTimeTaken(diff);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only the four success and timing pairs are passed here; the answers were already merged
		// by onSave.
		clsFn.saveExistingData(arrFieldsValues, ClsDeclaration.gdataRow);

		clsFn.writeDataToXML(ClsDeclaration.gdoc, ClsDeclaration.DTXMLFile);
		finish();

		Intent thank = new Intent(getApplicationContext(), Thanks.class);
		startActivity(thank);
	}

	/**
	 * Attaches the probe listener, which TOM uses too. Views are paired by tag suffix: a spinner
	 * tagged spinN uses txtN and editN for its other box and unlocks spinN+1.
	 */
	private void onSelectionIndexChangedSPONT(final Spinner spin) {
		spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adp, View v, int index,
					long id) {
				// Captured before any change so that a refused duplicate can be rolled back to it.
				int preindex = (Integer) spin.getTag(R.string.tagSpinPreIndex);
				// The spinner tag must be at least four characters long; "spin3" gives the suffix
				// "3".
				String spinTag = spin.getTag().toString()
						.substring(4);

				TextView txtOther = (TextView) relMQ2aParent
						.findViewWithTag("txt" + spinTag);

				EditText editOther = (EditText) relMQ2aParent
						.findViewWithTag("edit" + spinTag);

				boolean isZero = (index == NOTSelectIndex) ? true : false;
				boolean isDkcs = (index == DKCSIndex) ? true : false;
				boolean isNone = (index == NoneIndex) ? true : false;
				// Unanswered, don't-know and none end the list: the other box is hidden and
				// emptied, and resetSelection clears and locks every later spinner.
				if ((isDkcs | isNone | isZero)) {

					spin.setTag(R.string.tagSpinPreIndex, index);
					txtOther.setVisibility(View.INVISIBLE);
					editOther.setText("");
					editOther.setVisibility(View.INVISIBLE);
					resetSelection(spinTag);
				} else {

					boolean blnSelect = false;
					if (index != NOTSelectIndex)
						blnSelect = CheckForSelectedBrand(index, spin);

					// A brand no other spinner holds is accepted and stored as the new previous
					// index; a brand already held elsewhere is refused with an alert.
					if (!blnSelect) {
						spin.setTag(R.string.tagSpinPreIndex, index);
						boolean isOther1 = (index == otherIndex1) ? true : false;
						boolean isOther2 = (index == otherIndex2) ? true : false;
						boolean isOther3 = (index == otherIndex3) ? true : false;
						boolean isOther4 = (index == otherIndex4) ? true : false;

						// An other option shows the free-text box, focuses it and unlocks the next
						// spinner; checkForSelection later requires the box to be filled.
						if ((isOther1 | isOther2 | isOther3 | isOther4)) {
							txtOther.setVisibility(View.VISIBLE);
							editOther.setVisibility(View.VISIBLE);
							editOther.requestFocus();

							// For the last spinner this looks up spin12, which the null check
							// below skips.
							String NextSpinTag = (Integer
									.parseInt(spinTag) + 1)+"";
							Spinner spinNext = (Spinner) relMQ2aParent
									.findViewWithTag("spin" + NextSpinTag);

							if (spinNext != null)
								spinNext.setEnabled(true);

						} else {

							if (index != NOTSelectIndex) {
								String NextSpinTag = (Integer
										.parseInt(spinTag) + 1)+"";
								Spinner spinNext = (Spinner) relMQ2aParent
										.findViewWithTag("spin" + NextSpinTag);

								if (spinNext != null)
									spinNext.setEnabled(true);

							}

							// An ordinary brand hides the other box and empties it, so an earlier
							// other text is not saved with the new answer.
							txtOther.setVisibility(View.INVISIBLE);
							editOther.setVisibility(View.INVISIBLE);
							editOther.setText("");
						}
					} else {

						AlertDialog.Builder alert = new AlertDialog.Builder(
								TomSpont.this);
						alert.setCancelable(false);
						alert.setTitle(ClsDeclaration.projectName);
						alert.setMessage("Brand already selected ");
						alert.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Puts the spinner back on the position it held before the
										// refused pick.
										spin.setSelection(preindex);
									}
								});
						alert.setIcon(R.drawable.info);
						alert.show();

					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adp) {
			}
		});
	}

	/**
	 * Clears every spinner after the given tag: for "3" it sets spin4 to spin11 to position 0,
	 * locks them, and hides and empties their other boxes. Tags with no matching spinner are
	 * skipped.
	 */
	private void resetSelection(String SpinTag) {
		int curSpinTag = Integer.parseInt(SpinTag);
		for (int i = (curSpinTag + 1); i <= totSpin; i++) {

			String nextSpinTag = i+"";
			Spinner spinNext = (Spinner) relMQ2aParent
					.findViewWithTag("spin" + nextSpinTag);

			if (spinNext != null) {
				spinNext.setSelection(NOTSelectIndex);
				spinNext.setEnabled(false);
				EditText editOther = (EditText) relMQ2aParent
						.findViewWithTag("edit" + i);
				
				if (editOther != null) {
					editOther.setVisibility(View.INVISIBLE);
					editOther.setText("");
				}
			}
		}
	}

	private void onSelectionIndexChangedTOM(final Spinner spin) {
		spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adp, View v, int index,
					long id) {
				int preindex = (Integer) spin.getTag(R.string.tagSpinPreIndex);

				boolean blnSelect = false;
				if (index != NOTSelectIndex)
					blnSelect = CheckForSelectedBrand(index, spin);

				if (!blnSelect) {

					String spinTag = spin.getTag().toString()
							.substring(4);

					TextView txtOther = (TextView) relMQ2aParent
							.findViewWithTag("txt" + spinTag);

					EditText editOther = (EditText) relMQ2aParent
							.findViewWithTag("edit" + spinTag);

					spin.setTag(R.string.tagSpinPreIndex, index);
					boolean isOther1 = (index == otherIndex1) ? true : false;
					boolean isOther2 = (index == otherIndex2) ? true : false;
					boolean isOther3 = (index == otherIndex3) ? true : false;
					boolean isOther4 = (index == otherIndex4) ? true : false;

					if ((isOther1 | isOther2 | isOther3 | isOther4)) {
						txtOther.setVisibility(View.VISIBLE);
						editOther.setVisibility(View.VISIBLE);
						editOther.requestFocus();

						String NextSpinTag = (Integer.parseInt(spinTag) + 1)+"";
						Spinner spinNext = (Spinner) relMQ2aParent
								.findViewWithTag("spin" + NextSpinTag);

						if (spinNext != null)
							spinNext.setEnabled(true);

					} else {

						if (index != NOTSelectIndex) {
							String NextSpinTag = (Integer.parseInt(spinTag) + 1)+"";
							Spinner spinNext = (Spinner) relMQ2aParent
									.findViewWithTag("spin" + NextSpinTag);

							if (spinNext != null)
								spinNext.setEnabled(true);
						} else {
							String NextSpinTag = (Integer.parseInt(spinTag) + 1)+"";
							Spinner spinNext = (Spinner) relMQ2aParent
									.findViewWithTag("spin" + NextSpinTag);
							spinNext.setSelection(0);
							if (spinNext != null)
								spinNext.setEnabled(false);

						}

						txtOther.setVisibility(View.INVISIBLE);
						editOther.setVisibility(View.INVISIBLE);
						editOther.setText("");
					}

				} else {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							TomSpont.this);
					alert.setTitle(ClsDeclaration.projectName);
					alert.setMessage("Brand already selected ");
					alert.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									spin.setSelection(preindex);
								}
							});
					alert.setIcon(R.drawable.info);
					alert.show();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> adp) {
			}
		});
	}

	/**
	 * Builds arrCode from column 3 of the same arrQre rows that label the spinners, so position p
	 * of any spinner maps to arrCode.get(p). An empty range gives an empty list.
	 */
	private void getBrandCode() {
		arrCode = new ArrayList<String>();
		int index = 0;
		for (int item = hStart; item < hEnd; item++) {
			arrCode.add(index, ClsDeclaration.arrQre[item][3]);
			index++;
		}
	}

	/**
	 * Returns true when the screen is incomplete: TOM unanswered, TOM answered with Probe1 to
	 * Probe10 all at position 0, or any spinner on an other option whose box is blank once spaces
	 * are removed. TOM on a brand with Probe1 on otherIndex2 and its box holding two spaces
	 * returns true.
	 */
	private boolean checkForSelection() {
		boolean blnSel = false;
		if (TOM.getSelectedItemPosition() == 0) {
			blnSel = true;
		} else {
			if (Probe1.getSelectedItemPosition() == 0
					&& Probe2.getSelectedItemPosition() == 0
					&& Probe3.getSelectedItemPosition() == 0
					&& Probe4.getSelectedItemPosition() == 0
					&& Probe5.getSelectedItemPosition() == 0
					&& Probe6.getSelectedItemPosition() == 0
					&& Probe7.getSelectedItemPosition() == 0
					&& Probe8.getSelectedItemPosition() == 0
					&& Probe9.getSelectedItemPosition() == 0
					&& Probe10.getSelectedItemPosition() == 0) {
				blnSel = true;
			}
		}
		// From here each slot's check can only set the flag to true, so one incomplete other box
		// is enough to block Next.
		boolean isOther1 = (TOM.getSelectedItemPosition() == otherIndex1) ? true
				: false;
		boolean isOther2 = (TOM.getSelectedItemPosition() == otherIndex2) ? true
				: false;
		boolean isOther3 = (TOM.getSelectedItemPosition() == otherIndex3) ? true
				: false;
		boolean isOther4 = (TOM.getSelectedItemPosition() == otherIndex4) ? true
				: false;

		if ((isOther1 | isOther2 | isOther3 | isOther4)) {
			// Only plain spaces are stripped, so a box holding just a tab or a newline counts as
			// filled.
			if (editMQ2aTom.getText().toString().replace(" ", "")
					.equals(""))
				blnSel = true;
		}

		isOther1 = (Probe1.getSelectedItemPosition() == otherIndex1) ? true
				: false;
		isOther2 = (Probe1.getSelectedItemPosition() == otherIndex2) ? true
				: false;
		isOther3 = (Probe1.getSelectedItemPosition() == otherIndex3) ? true
				: false;
		isOther4 = (Probe1.getSelectedItemPosition() == otherIndex4) ? true
				: false;

		if ((isOther1 | isOther2 | isOther3 | isOther4)) {
			if (editMQ2aSP1.getText().toString().replace(" ", "")
					.equals(""))
				blnSel = true;
		}

		isOther1 = (Probe2.getSelectedItemPosition() == otherIndex1) ? true
				: false;
		isOther2 = (Probe2.getSelectedItemPosition() == otherIndex2) ? true
				: false;
		isOther3 = (Probe2.getSelectedItemPosition() == otherIndex3) ? true
				: false;
		isOther4 = (Probe2.getSelectedItemPosition() == otherIndex4) ? true
				: false;

		if ((isOther1 | isOther2 | isOther3 | isOther4)) {
			if (editMQ2aSP2.getText().toString().replace(" ", "")
					.equals(""))
				blnSel = true;
		}

		isOther1 = (Probe3.getSelectedItemPosition() == otherIndex1) ? true
				: false;
		isOther2 = (Probe3.getSelectedItemPosition() == otherIndex2) ? true
				: false;
		isOther3 = (Probe3.getSelectedItemPosition() == otherIndex3) ? true
				: false;
		isOther4 = (Probe3.getSelectedItemPosition() == otherIndex4) ? true
				: false;

		if ((isOther1 | isOther2 | isOther3 | isOther4)) {
			if (editMQ2aSP3.getText().toString().replace(" ", "")
					.equals(""))
				blnSel = true;
		}

		isOther1 = (Probe4.getSelectedItemPosition() == otherIndex1) ? true
				: false;
		isOther2 = (Probe4.getSelectedItemPosition() == otherIndex2) ? true
				: false;
		isOther3 = (Probe4.getSelectedItemPosition() == otherIndex3) ? true
				: false;
		isOther4 = (Probe4.getSelectedItemPosition() == otherIndex4) ? true
				: false;

		if ((isOther1 | isOther2 | isOther3 | isOther4)) {
			if (editMQ2aSP4.getText().toString().replace(" ", "")
					.equals(""))
				blnSel = true;
		}

		isOther1 = (Probe5.getSelectedItemPosition() == otherIndex1) ? true
				: false;
		isOther2 = (Probe5.getSelectedItemPosition() == otherIndex2) ? true
				: false;
		isOther3 = (Probe5.getSelectedItemPosition() == otherIndex3) ? true
				: false;
		isOther4 = (Probe5.getSelectedItemPosition() == otherIndex4) ? true
				: false;

		if ((isOther1 | isOther2 | isOther3 | isOther4)) {
			if (editMQ2aSP5.getText().toString().replace(" ", "")
					.equals(""))
				blnSel = true;
		}

		isOther1 = (Probe6.getSelectedItemPosition() == otherIndex1) ? true
				: false;
		isOther2 = (Probe6.getSelectedItemPosition() == otherIndex2) ? true
				: false;
		isOther3 = (Probe6.getSelectedItemPosition() == otherIndex3) ? true
				: false;
		isOther4 = (Probe6.getSelectedItemPosition() == otherIndex4) ? true
				: false;

		if ((isOther1 | isOther2 | isOther3 | isOther4)) {
			if (editMQ2aSP6.getText().toString().replace(" ", "")
					.equals(""))
				blnSel = true;
		}

		isOther1 = (Probe7.getSelectedItemPosition() == otherIndex1) ? true
				: false;
		isOther2 = (Probe7.getSelectedItemPosition() == otherIndex2) ? true
				: false;
		isOther3 = (Probe7.getSelectedItemPosition() == otherIndex3) ? true
				: false;
		isOther4 = (Probe7.getSelectedItemPosition() == otherIndex4) ? true
				: false;

		if ((isOther1 | isOther2 | isOther3 | isOther4)) {
			if (editMQ2aSP7.getText().toString().replace(" ", "")
					.equals(""))
				blnSel = true;
		}

		isOther1 = (Probe8.getSelectedItemPosition() == otherIndex1) ? true
				: false;
		isOther2 = (Probe8.getSelectedItemPosition() == otherIndex2) ? true
				: false;
		isOther3 = (Probe8.getSelectedItemPosition() == otherIndex3) ? true
				: false;
		isOther4 = (Probe8.getSelectedItemPosition() == otherIndex4) ? true
				: false;

		if ((isOther1 | isOther2 | isOther3 | isOther4)) {
			if (editMQ2aSP8.getText().toString().replace(" ", "")
					.equals(""))
				blnSel = true;
		}

		isOther1 = (Probe9.getSelectedItemPosition() == otherIndex1) ? true
				: false;
		isOther2 = (Probe9.getSelectedItemPosition() == otherIndex2) ? true
				: false;
		isOther3 = (Probe9.getSelectedItemPosition() == otherIndex3) ? true
				: false;
		isOther4 = (Probe9.getSelectedItemPosition() == otherIndex4) ? true
				: false;

		if ((isOther1 | isOther2 | isOther3 | isOther4)) {
			if (editMQ2aSP9.getText().toString().replace(" ", "")
					.equals(""))
				blnSel = true;
		}

		isOther1 = (Probe10.getSelectedItemPosition() == otherIndex1) ? true
				: false;
		isOther2 = (Probe10.getSelectedItemPosition() == otherIndex2) ? true
				: false;
		isOther3 = (Probe10.getSelectedItemPosition() == otherIndex3) ? true
				: false;
		isOther4 = (Probe10.getSelectedItemPosition() == otherIndex4) ? true
				: false;

		if ((isOther1 | isOther2 | isOther3 | isOther4)) {
			if (editMQ2aSP10.getText().toString().replace(" ", "")
					.equals(""))
				blnSel = true;
		}

		isOther1 = (Probe11.getSelectedItemPosition() == otherIndex1) ? true
				: false;
		isOther2 = (Probe11.getSelectedItemPosition() == otherIndex2) ? true
				: false;
		isOther3 = (Probe11.getSelectedItemPosition() == otherIndex3) ? true
				: false;
		isOther4 = (Probe11.getSelectedItemPosition() == otherIndex4) ? true
				: false;

		if ((isOther1 | isOther2 | isOther3 | isOther4)) {
			if (editMQ2aSP11.getText().toString().replace(" ",
					"").equals(""))
				blnSel = true;
		}
		return blnSel;

	}

	/**
	 * Flattens the answers, merges them into the shared data row, and writes the whole document to
	 * the data file. It then passes the row and document to the CAPIStructure application object.
	 */
	private void onSave() {
		AssignArray();
		clsFn.saveExistingData(arrFieldsValues, ClsDeclaration.gdataRow);
		clsFn.writeDataToXML(ClsDeclaration.gdoc, ClsDeclaration.DTXMLFile);

		((CAPIStructure) getApplication()).setDataRow(ClsDeclaration.gdataRow);
		((CAPIStructure) getApplication()).setDataSet(ClsDeclaration.gdoc);
	}

	/**
	 * Builds 29 name/value rows. Rows 0 to 23 pair each spinner's code with its other text, row 24
	 * holds every chosen code joined in order, and rows 25 to 28 hold the text for each of the
	 * four other options. A spinner at position 0 leaves its code value null.
	 */
	private void AssignArray() {
		arrFieldsValues = new String[29][2];

		arrFieldsValues[0][0] = mTagQname + "Tom";
		// A position above 0 maps straight to arrCode, since spinner positions and arrCode share
		// one order.
		if (TOM.getSelectedItemPosition() > 0)
			arrFieldsValues[0][1] = arrCode
					.get(TOM.getSelectedItemPosition());

		arrFieldsValues[1][0] = mTagQname + "Tom_others";
		arrFieldsValues[1][1] = editMQ2aTom.getText().toString();

		arrFieldsValues[2][0] = mTagQname + "Spont1";
		if (Probe1.getSelectedItemPosition() > 0)
			arrFieldsValues[2][1] = arrCode.get(Probe1
					.getSelectedItemPosition());

		arrFieldsValues[3][0] = mTagQname + "Spont1_others";
		arrFieldsValues[3][1] = editMQ2aSP1.getText().toString();

		arrFieldsValues[4][0] = mTagQname + "Spont2";
		if (Probe2.getSelectedItemPosition() > 0)
			arrFieldsValues[4][1] = arrCode.get(Probe2
					.getSelectedItemPosition());

		arrFieldsValues[5][0] = mTagQname + "Spont2_others";
		arrFieldsValues[5][1] = editMQ2aSP2.getText().toString();

		arrFieldsValues[6][0] = mTagQname + "Spont3";
		if (Probe3.getSelectedItemPosition() > 0)
			arrFieldsValues[6][1] = arrCode.get(Probe3
					.getSelectedItemPosition());

		arrFieldsValues[7][0] = mTagQname + "Spont3_others";
		arrFieldsValues[7][1] = editMQ2aSP3.getText().toString();

		arrFieldsValues[8][0] = mTagQname + "Spont4";
		if (Probe4.getSelectedItemPosition() > 0)
			arrFieldsValues[8][1] = arrCode.get(Probe4
					.getSelectedItemPosition());
		arrFieldsValues[9][0] = mTagQname + "Spont4_others";
		arrFieldsValues[9][1] = editMQ2aSP4.getText().toString();

		arrFieldsValues[10][0] = mTagQname + "Spont5";
		if (Probe5.getSelectedItemPosition() > 0)
			arrFieldsValues[10][1] = arrCode.get(Probe5
					.getSelectedItemPosition());
		arrFieldsValues[11][0] = mTagQname + "Spont5_others";
		arrFieldsValues[11][1] = editMQ2aSP5.getText().toString();

		arrFieldsValues[12][0] = mTagQname + "Spont6";
		if (Probe6.getSelectedItemPosition() > 0)
			arrFieldsValues[12][1] = arrCode.get(Probe6
					.getSelectedItemPosition());
		arrFieldsValues[13][0] = mTagQname + "Spont6_others";
		arrFieldsValues[13][1] = editMQ2aSP6.getText().toString();

		arrFieldsValues[14][0] = mTagQname + "Spont7";
		if (Probe7.getSelectedItemPosition() > 0)
			arrFieldsValues[14][1] = arrCode.get(Probe7
					.getSelectedItemPosition());

		arrFieldsValues[15][0] = mTagQname + "Spont7_others";
		arrFieldsValues[15][1] = editMQ2aSP7.getText().toString();

		arrFieldsValues[16][0] = mTagQname + "Spont8";
		if (Probe8.getSelectedItemPosition() > 0)
			arrFieldsValues[16][1] = arrCode.get(Probe8
					.getSelectedItemPosition());

		arrFieldsValues[17][0] = mTagQname + "Spont8_others";
		arrFieldsValues[17][1] = editMQ2aSP8.getText().toString();

		arrFieldsValues[18][0] = mTagQname + "Spont9";
		if (Probe9.getSelectedItemPosition() > 0)
			arrFieldsValues[18][1] = arrCode.get(Probe9
					.getSelectedItemPosition());

		arrFieldsValues[19][0] = mTagQname + "Spont9_others";
		arrFieldsValues[19][1] = editMQ2aSP9.getText().toString();

		arrFieldsValues[20][0] = mTagQname + "Spont10";
		if (Probe10.getSelectedItemPosition() > 0)
			arrFieldsValues[20][1] = arrCode.get(Probe10
					.getSelectedItemPosition());

		arrFieldsValues[21][0] = mTagQname + "Spont10_others";
		arrFieldsValues[21][1] = editMQ2aSP10.getText().toString();

		arrFieldsValues[22][0] = mTagQname + "Spont11";
		if (Probe11.getSelectedItemPosition() > 0)
			arrFieldsValues[22][1] = arrCode.get(Probe11
					.getSelectedItemPosition());

		arrFieldsValues[23][0] = mTagQname + "Spont11_others";
		arrFieldsValues[23][1] = editMQ2aSP11.getText().toString();

		// Codes are joined without a separator in TOM, Probe1 to Probe11 order; codes "03" and
		// "11" give "0311".
		String MQ2a = "";
		if (TOM.getSelectedItemPosition() > 0)
			MQ2a += arrCode.get(TOM.getSelectedItemPosition());
		if (Probe1.getSelectedItemPosition() > 0)
			MQ2a += arrCode.get(Probe1.getSelectedItemPosition());
		if (Probe2.getSelectedItemPosition() > 0)
			MQ2a += arrCode.get(Probe2.getSelectedItemPosition());
		if (Probe3.getSelectedItemPosition() > 0)
			MQ2a += arrCode.get(Probe3.getSelectedItemPosition());
		if (Probe4.getSelectedItemPosition() > 0)
			MQ2a += arrCode.get(Probe4.getSelectedItemPosition());
		if (Probe5.getSelectedItemPosition() > 0)
			MQ2a += arrCode.get(Probe5.getSelectedItemPosition());
		if (Probe6.getSelectedItemPosition() > 0)
			MQ2a += arrCode.get(Probe6.getSelectedItemPosition());
		if (Probe7.getSelectedItemPosition() > 0)
			MQ2a += arrCode.get(Probe7.getSelectedItemPosition());
		if (Probe8.getSelectedItemPosition() > 0)
			MQ2a += arrCode.get(Probe8.getSelectedItemPosition());
		if (Probe9.getSelectedItemPosition() > 0)
			MQ2a += arrCode.get(Probe9.getSelectedItemPosition());
		if (Probe10.getSelectedItemPosition() > 0)
			MQ2a += arrCode.get(Probe10.getSelectedItemPosition());
		if (Probe11.getSelectedItemPosition() > 0)
			MQ2a += arrCode.get(Probe11.getSelectedItemPosition());

		arrFieldsValues[24][0] = mTagQname;
		arrFieldsValues[24][1] = MQ2a;

		// Each other option gets its own field, filled from the first slot in TOM, Probe1 to
		// Probe11 order that sits on that option; if no slot does, the value stays "".
		arrFieldsValues[25][0] = mTagQname + "_others1";
		arrFieldsValues[25][1] = "";
		if (TOM.getSelectedItemPosition() == otherIndex1) {
			arrFieldsValues[25][1] = editMQ2aTom.getText().toString();
		} else if (Probe1.getSelectedItemPosition() == otherIndex1) {
			arrFieldsValues[25][1] = editMQ2aSP1.getText().toString();
		} else if (Probe2.getSelectedItemPosition() == otherIndex1) {
			arrFieldsValues[25][1] = editMQ2aSP2.getText().toString();
		} else if (Probe3.getSelectedItemPosition() == otherIndex1) {
			arrFieldsValues[25][1] = editMQ2aSP3.getText().toString();
		} else if (Probe4.getSelectedItemPosition() == otherIndex1) {
			arrFieldsValues[25][1] = editMQ2aSP4.getText().toString();
		} else if (Probe5.getSelectedItemPosition() == otherIndex1) {
			arrFieldsValues[25][1] = editMQ2aSP5.getText().toString();
		} else if (Probe6.getSelectedItemPosition() == otherIndex1) {
			arrFieldsValues[25][1] = editMQ2aSP6.getText().toString();
		} else if (Probe7.getSelectedItemPosition() == otherIndex1) {
			arrFieldsValues[25][1] = editMQ2aSP7.getText().toString();
		} else if (Probe8.getSelectedItemPosition() == otherIndex1) {
			arrFieldsValues[25][1] = editMQ2aSP8.getText().toString();
		} else if (Probe9.getSelectedItemPosition() == otherIndex1) {
			arrFieldsValues[25][1] = editMQ2aSP9.getText().toString();
		} else if (Probe10.getSelectedItemPosition() == otherIndex1) {
			arrFieldsValues[25][1] = editMQ2aSP10.getText().toString();
		} else if (Probe11.getSelectedItemPosition() == otherIndex1) {
			arrFieldsValues[25][1] = editMQ2aSP11.getText().toString();
		}

		arrFieldsValues[26][0] = mTagQname + "_others2";
		arrFieldsValues[26][1] = "";
		if (TOM.getSelectedItemPosition() == otherIndex2) {
			arrFieldsValues[26][1] = editMQ2aTom.getText().toString();
		} else if (Probe1.getSelectedItemPosition() == otherIndex2) {
			arrFieldsValues[26][1] = editMQ2aSP1.getText().toString();
		} else if (Probe2.getSelectedItemPosition() == otherIndex2) {
			arrFieldsValues[26][1] = editMQ2aSP2.getText().toString();
		} else if (Probe3.getSelectedItemPosition() == otherIndex2) {
			arrFieldsValues[26][1] = editMQ2aSP3.getText().toString();
		} else if (Probe4.getSelectedItemPosition() == otherIndex2) {
			arrFieldsValues[26][1] = editMQ2aSP4.getText().toString();
		} else if (Probe5.getSelectedItemPosition() == otherIndex2) {
			arrFieldsValues[26][1] = editMQ2aSP5.getText().toString();
		} else if (Probe6.getSelectedItemPosition() == otherIndex2) {
			arrFieldsValues[26][1] = editMQ2aSP6.getText().toString();
		} else if (Probe7.getSelectedItemPosition() == otherIndex2) {
			arrFieldsValues[26][1] = editMQ2aSP7.getText().toString();
		} else if (Probe8.getSelectedItemPosition() == otherIndex2) {
			arrFieldsValues[26][1] = editMQ2aSP8.getText().toString();
		} else if (Probe9.getSelectedItemPosition() == otherIndex2) {
			arrFieldsValues[26][1] = editMQ2aSP9.getText().toString();
		} else if (Probe10.getSelectedItemPosition() == otherIndex2) {
			arrFieldsValues[26][1] = editMQ2aSP10.getText().toString();
		} else if (Probe11.getSelectedItemPosition() == otherIndex2) {
			arrFieldsValues[26][1] = editMQ2aSP11.getText().toString();
		}

		arrFieldsValues[27][0] = mTagQname + "_others3";
		arrFieldsValues[27][1] = "";
		if (TOM.getSelectedItemPosition() == otherIndex3) {
			arrFieldsValues[27][1] = editMQ2aTom.getText().toString();
		} else if (Probe1.getSelectedItemPosition() == otherIndex3) {
			arrFieldsValues[27][1] = editMQ2aSP1.getText().toString();
		} else if (Probe2.getSelectedItemPosition() == otherIndex3) {
			arrFieldsValues[27][1] = editMQ2aSP2.getText().toString();
		} else if (Probe3.getSelectedItemPosition() == otherIndex3) {
			arrFieldsValues[27][1] = editMQ2aSP3.getText().toString();
		} else if (Probe4.getSelectedItemPosition() == otherIndex3) {
			arrFieldsValues[27][1] = editMQ2aSP4.getText().toString();
		} else if (Probe5.getSelectedItemPosition() == otherIndex3) {
			arrFieldsValues[27][1] = editMQ2aSP5.getText().toString();
		} else if (Probe6.getSelectedItemPosition() == otherIndex3) {
			arrFieldsValues[27][1] = editMQ2aSP6.getText().toString();
		} else if (Probe7.getSelectedItemPosition() == otherIndex3) {
			arrFieldsValues[27][1] = editMQ2aSP7.getText().toString();
		} else if (Probe8.getSelectedItemPosition() == otherIndex3) {
			arrFieldsValues[27][1] = editMQ2aSP8.getText().toString();
		} else if (Probe9.getSelectedItemPosition() == otherIndex3) {
			arrFieldsValues[27][1] = editMQ2aSP9.getText().toString();
		} else if (Probe10.getSelectedItemPosition() == otherIndex3) {
			arrFieldsValues[27][1] = editMQ2aSP10.getText().toString();
		} else if (Probe11.getSelectedItemPosition() == otherIndex3) {
			arrFieldsValues[27][1] = editMQ2aSP11.getText().toString();
		}

		arrFieldsValues[28][0] = mTagQname + "_others4";
		arrFieldsValues[28][1] = "";
		if (TOM.getSelectedItemPosition() == otherIndex4) {
			arrFieldsValues[28][1] = editMQ2aTom.getText().toString();
		} else if (Probe1.getSelectedItemPosition() == otherIndex4) {
			arrFieldsValues[28][1] = editMQ2aSP1.getText().toString();
		} else if (Probe2.getSelectedItemPosition() == otherIndex4) {
			arrFieldsValues[28][1] = editMQ2aSP2.getText().toString();
		} else if (Probe3.getSelectedItemPosition() == otherIndex4) {
			arrFieldsValues[28][1] = editMQ2aSP3.getText().toString();
		} else if (Probe4.getSelectedItemPosition() == otherIndex4) {
			arrFieldsValues[28][1] = editMQ2aSP4.getText().toString();
		} else if (Probe5.getSelectedItemPosition() == otherIndex4) {
			arrFieldsValues[28][1] = editMQ2aSP5.getText().toString();
		} else if (Probe6.getSelectedItemPosition() == otherIndex4) {
			arrFieldsValues[28][1] = editMQ2aSP6.getText().toString();
		} else if (Probe7.getSelectedItemPosition() == otherIndex4) {
			arrFieldsValues[28][1] = editMQ2aSP7.getText().toString();
		} else if (Probe8.getSelectedItemPosition() == otherIndex4) {
			arrFieldsValues[28][1] = editMQ2aSP8.getText().toString();
		} else if (Probe9.getSelectedItemPosition() == otherIndex4) {
			arrFieldsValues[28][1] = editMQ2aSP9.getText().toString();
		} else if (Probe10.getSelectedItemPosition() == otherIndex4) {
			arrFieldsValues[28][1] = editMQ2aSP10.getText().toString();
		} else if (Probe11.getSelectedItemPosition() == otherIndex4) {
			arrFieldsValues[28][1] = editMQ2aSP11.getText().toString();
		}

	}

	/**
	 * Restores saved answers from the respondent element. Each stored code is turned back into a
	 * spinner position with arrCode.indexOf, and each other text is put back in its box. All 24
	 * tags must exist under the element, since item(0) is used directly; an empty code leaves the
	 * spinner at position 0.
	 */
	private void setMQ2aData() {
		Element ndList = ClsDeclaration.gdoc
				.getElementById(ClsDeclaration.projectName + "_"
						+ ClsDeclaration.respId);

		String Q2aTom = ndList.getElementsByTagName(
				mTagQname + "Tom").item(0).getTextContent();
		if (!Q2aTom.equals(""))
			TOM.setSelection(arrCode.indexOf(Q2aTom));

		NodeList nd = ndList.getElementsByTagName(
				mTagQname + "Tom_others");
		editMQ2aTom.setText(nd.item(0).getTextContent().toString());

		String Spont1 = ndList.getElementsByTagName(
				mTagQname + "Spont1").item(0).getTextContent().toString();
		if (!Spont1.equals(""))
			Probe1.setSelection(arrCode.indexOf(Spont1));
		nd = ndList.getElementsByTagName(
				mTagQname + "Spont1_others");
		editMQ2aSP1.setText(nd.item(0).getTextContent().toString());

		String Spont2 = ndList.getElementsByTagName(
				mTagQname + "Spont2").item(0).getTextContent();
		if (!Spont2.equals(""))
			Probe2.setSelection(arrCode.indexOf(Spont2));
		nd = ndList.getElementsByTagName(
				mTagQname + "Spont2_others");
		editMQ2aSP2.setText(nd.item(0).getTextContent());

		String Spont3 = ndList.getElementsByTagName(
				mTagQname + "Spont3").item(0).getTextContent();
		if (!Spont3.equals(""))
			Probe3.setSelection(arrCode.indexOf(Spont3));
		nd = ndList.getElementsByTagName(
				mTagQname + "Spont3_others");
		editMQ2aSP3.setText(nd.item(0).getTextContent());

		String Spont4 = ndList.getElementsByTagName(
				mTagQname + "Spont4").item(0).getTextContent();
		if (!Spont4.equals(""))
			Probe4.setSelection(arrCode.indexOf(Spont4));
		nd = ndList.getElementsByTagName(
				mTagQname + "Spont4_others");
		editMQ2aSP4.setText(nd.item(0).getTextContent());

		String Spont5 = ndList.getElementsByTagName(
				mTagQname + "Spont5").item(0).getTextContent();
		if (!Spont5.equals(""))
			Probe5.setSelection(arrCode.indexOf(Spont5));
		nd = ndList.getElementsByTagName(
				mTagQname + "Spont5_others");
		editMQ2aSP5.setText(nd.item(0).getTextContent());

		String Spont6 = ndList.getElementsByTagName(
				mTagQname + "Spont6").item(0).getTextContent();
		if (!Spont6.equals(""))
			Probe6.setSelection(arrCode.indexOf(Spont6));
		nd = ndList.getElementsByTagName(
				mTagQname + "Spont6_others");
		editMQ2aSP6.setText(nd.item(0).getTextContent());

		String Spont7 = ndList.getElementsByTagName(
				mTagQname + "Spont7").item(0).getTextContent();
		if (!Spont7.equals(""))
			Probe7.setSelection(arrCode.indexOf(Spont7));
		nd = ndList.getElementsByTagName(
				mTagQname + "Spont7_others");
		editMQ2aSP7.setText(nd.item(0).getTextContent());

		String Spont8 = ndList.getElementsByTagName(
				mTagQname + "Spont8").item(0).getTextContent();
		if (!Spont8.equals(""))
			Probe8.setSelection(arrCode.indexOf(Spont8));
		nd = ndList.getElementsByTagName(
				mTagQname + "Spont8_others");
		editMQ2aSP8.setText(nd.item(0).getTextContent());

		String Spont9 = ndList.getElementsByTagName(
				mTagQname + "Spont9").item(0).getTextContent();
		if (!Spont9.equals(""))
			Probe9.setSelection(arrCode.indexOf(Spont9));
		nd = ndList.getElementsByTagName(
				mTagQname + "Spont9_others");
		editMQ2aSP9.setText(nd.item(0).getTextContent());

		String Spont10 = ndList.getElementsByTagName(
				mTagQname + "Spont10").item(0).getTextContent();
		if (!Spont10.equals(""))
			Probe10.setSelection(arrCode.indexOf(Spont10));
		nd = ndList.getElementsByTagName(
				mTagQname + "Spont10_others");
		editMQ2aSP10.setText(nd.item(0).getTextContent());

		String Spont11 = ndList.getElementsByTagName(
				mTagQname + "Spont11").item(0).getTextContent();
		if (!Spont11.equals(""))
			Probe11.setSelection(arrCode.indexOf(Spont11));
		nd = ndList.getElementsByTagName(
				mTagQname + "Spont11_others");
		editMQ2aSP11.setText(nd.item(0).getTextContent());

	}

	/**
	 * Compares positions, not codes. This works because every spinner shares the same option list.
	 * Only views tagged "spin0" (TOM) to "spin11" are scanned, and the spinner passed in is skipped by
	 * tag. Returns true on the first other spinner holding the same position.
	 */
	private boolean CheckForSelectedBrand(int selectedIndex, Spinner excludespin) {
		// Every tag from spin0 to spin11 must resolve to a spinner, since curSpinner is used
		// without a null check. Picking position 5 on spin3 returns true if spin7 already sits on
		// 5.
		boolean blnSelect = false;
		String excludeTag = excludespin.getTag().toString()
				.substring(4);
		for (int i = 0; i <= totSpin; i++) {
			Spinner curSpinner = (Spinner) relMQ2aParent
					.findViewWithTag("spin" + i);
			String curTag = curSpinner.getTag().toString().substring(4);
			if (!excludeTag.equals(curTag))
				if (curSpinner.getSelectedItemPosition() == selectedIndex) {
					blnSelect = true;
					break;
				}
		}
		return blnSelect;
	}

	/**
	 * Voice-over controls, bound in onCreate.
	 */
	private TextView tvVOName;
	ImageButton btnVOStd;
	RelativeLayout relVO;

	private void getArrayOFVOFile() {
		String mVoName;
		VOName = "";
		arrVOName = new ArrayList<String>();
		int index = -1;

		mVoName = ClsDeclaration.arrQreBinary[ClsDeclaration.QREHeadingIndex][34];
		if (mVoName == null)
			mVoName = "";

		if (!mVoName.equals("")) {

			if (ClsDeclaration.gblnTranslation)
				mVoName = ClsDeclaration.VODirectory + ClsDeclaration.langSel
						+ "_" + ClsDeclaration.langCodeSel + "/"
						+ ClsDeclaration.langCodeSel + "-" + mVoName
						+ ClsDeclaration.mVOExtension;
			else
				mVoName = ClsDeclaration.VODirectory + ClsDeclaration.langSel
						+ "_" + ClsDeclaration.langCodeSel + "/" + "01-"
						+ mVoName + ClsDeclaration.mVOExtension;

			File mFileVoName = new File(mVoName);

			if (mFileVoName.exists()) {
				index++;
				arrVOName.add(index, mVoName);
			}

		}

		if (index > -1) {
			hasVOFile = true;
			VOName = arrVOName.get(0);

			playerCounter++;

			ClsDeclaration.gbtnVO.setVisibility(View.VISIBLE);

		} else {
			hasVOFile = false;
			ClsDeclaration.gbtnVO.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Static, so one player is shared by every TomSpont instance and outlives this activity;
	 * ONPlayVO resets it rather than creating a new one each time.
	 */
	private static MediaPlayer mVOMPlayer;
	/**
	 * StartAt is the delay in milliseconds before an automatic start; playerCounter is the
	 * arrVOName index of the file to chain after the current one finishes.
	 */
	int StartAt = 1000, playerCounter = 0;
	ArrayList<String> arrVOName;
	String VOName = "";
	boolean hasVOFile = false;
	String VOState = "";

	/**
	 * Loads VOName into the shared player and plays it, either at once or, with autoPlay, after
	 * StartAt milliseconds through startPlayerTask. prepare is synchronous, so the file is read on
	 * the calling thread. A failure to load is printed, and start is then never reached.
	 */
	private void ONPlayVO(boolean autoPlay) {

		// reset returns a used player to its idle state, which setDataSource requires.
		if (mVOMPlayer != null)
			mVOMPlayer.reset();
		else
			mVOMPlayer = new MediaPlayer();

		try {

			mVOMPlayer.setDataSource(VOName);
			mVOMPlayer.prepare();

			if (autoPlay) {
				// The Handler posts to the looper of the calling thread, so startPlayerTask runs
				// there after the delay.
				Handler handler = new Handler();
				handler.postDelayed(startPlayerTask, StartAt);
			} else
				mVOMPlayer.start();

			mVOMPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {

					boolean blnComplete = false;
					// Chains through arrVOName while playerCounter + 1 <= size. With two files and
					// playerCounter at 1, file 1 is loaded and the counter becomes 2; the next
					// completion finds 3 > 2 and finishes.
					if (playerCounter + 1 <= arrVOName.size()) {

						VOName = arrVOName.get(playerCounter);

						ONPlayVO(true);

						playerCounter += 1;

					} else {
						blnComplete = true;
					}

					// Once the last file ends, navigation is shown again, the MQ1 entry in
					// hsVOQuestion is set to "1", and the button returns to its unloaded state.
					if (blnComplete) {

						ClsDeclaration.gbtnNext.setVisibility(View.VISIBLE);
						if (ClsDeclaration.showPrevious.equals("Y"))
							ClsDeclaration.gbtnPrevious
									.setVisibility(View.VISIBLE);
						else
							ClsDeclaration.gbtnPrevious
									.setVisibility(View.INVISIBLE);

						ClsDeclaration.hsVOQuestion.put("MQ1", "1");

						btnVOStd.setTag(R.string.tagVOStateTransact, "");
						btnVOStd.setImageResource(R.drawable.voplay);
					}

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs after the StartAt delay and sets state "1", so the next tap pauses.
	 */
	Runnable startPlayerTask = new Runnable() {
		@Override
		public void run() {
			btnVOStd.setImageResource(R.drawable.vopause);

			mVOMPlayer.start();

			btnVOStd.setTag(R.string.tagVOStateTransact, "1");
		}
	};
	ClsFunction clsFn = new ClsFunction();

	/**
	 * Adds the stored Time_Difference and Modified_Time_Difference values as whole numbers and
	 * saves the sum as LOI; "12" and "5" give "17". An empty value counts as 0, and a non-integer
	 * value makes parseInt throw.
	 */
	private void getLOI() {
		Element ndList;
		arrFieldsValues = new String[1][2];
		arrFieldsValues[0][0] = "LOI";

		// Looks the respondent element up again by projectName_respId; both time tags must exist
		// under it, since item(0) is used directly.
		ndList = ClsDeclaration.gdoc.getElementById(ClsDeclaration.projectName + "_"
				+ ClsDeclaration.respId);

		NodeList nd = ndList.getElementsByTagName("Time_Difference");
		String mTimeDiff = nd.item(0).getTextContent();

		if (mTimeDiff == null)
			mTimeDiff = "";

		int LOI = 0;
		if (mTimeDiff.equals(""))
			LOI = 0;
		else
			LOI = Integer.parseInt(mTimeDiff);

		mTimeDiff = ndList.getElementsByTagName(
				"Modified_Time_Difference").item(0)
				.getTextContent();

		if (mTimeDiff == null)
			mTimeDiff = "";

		if (!mTimeDiff.equals(""))
			LOI += Integer.parseInt(mTimeDiff);

		arrFieldsValues[0][1] = LOI + "";
		// The file is written again, so LOI is stored after the save that onExitClick already
		// made.
		clsFn.saveExistingData(arrFieldsValues, ClsDeclaration.gdataRow);
		clsFn.writeDataToXML(ClsDeclaration.gdoc, ClsDeclaration.DTXMLFile);
	}
}
