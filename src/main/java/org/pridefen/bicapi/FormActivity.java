/*
 * Shows one questionnaire page and moves the interview from page to page, keeping most of its
 * state in ClsDeclaration statics. createPage takes the run of routing rows that share the page
 * number in column 17. For each row it builds a tag map in ParentViewCollection and a control, and
 * stores them in arrCtrl and arrData at the same index. Next checks every form with getFormError
 * and the selection count, then asks about termination, saves through onSave and picks the next
 * routing row. Previous and Exit save without any checks. Each page change sets the statics, then
 * goPage finishes this activity and starts a new one that builds the target page. sequenceStack
 * keeps the start row of each page passed, so Previous can pop back to it.
 */
package org.pridefen.bicapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.InputType;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * One questionnaire page: the routing rows that share a page number. Each row is a form whose
 * question and control are built by the existing classes; Next, Previous and Exit save the answers
 * and move on, as TomSpont and NewSECActivity do.
 */
public class FormActivity extends Activity {
	static Camera mCamera;
	static SurfaceHolder mSurfaceHolder;

	/**
	 * Routing columns copied into each form's ParentViewCollection map under these tags.
	 */
	static final String[] RTags = { ClsDeclaration.tagQname, ClsDeclaration.tagFormType, ClsDeclaration.tagRow,
			ClsDeclaration.tagCol, ClsDeclaration.tagRValidation, ClsDeclaration.tagMaxSelection,
			ClsDeclaration.tagRDispOrder, ClsDeclaration.tagSaveStyle, ClsDeclaration.tagReflect,
			ClsDeclaration.tagLogic, ClsDeclaration.tagRViewSize, ClsDeclaration.tagDatatag,
			ClsDeclaration.tagRFilter, ClsDeclaration.tagRMaskFlag, ClsDeclaration.tagREnableFlg,
			ClsDeclaration.tagDisplQname, ClsDeclaration.tagRCodeWidth };
	/**
	 * The routing column for each RTags entry at the same position, so the two arrays must keep
	 * the same length and order: RTags[0], the Qname tag, reads column 10, and the last tag reads
	 * column 33.
	 */
	static final int[] RCols = { 10, 3, 4, 5, 11, 12, 13, 14, 15, 16, 19, 23, 25, 28, 30, 31, 33 };
	/**
	 * Each row gives a questionnaire section name to look up with getQreIndexes, then the tags
	 * that store the start and end indexes it returns.
	 */
	static final String[][] QRanges = {
			{ ClsDeclaration.strSideHeading, ClsDeclaration.tagQREStartIndex, ClsDeclaration.tagQREEndIndex },
			{ ClsDeclaration.strScales, ClsDeclaration.tagQREScStartIndex, ClsDeclaration.tagQREScEndIndex },
			{ ClsDeclaration.strListItem, ClsDeclaration.tagQREListStartIndex, ClsDeclaration.tagQREListEndIndex } };

	ClsFunction clsFn = new ClsFunction();
	RelativeLayout relParent;
	/**
	 * Per form of the page: the view holding its answer and, for option lists, the option maps.
	 */
	ArrayList<View> arrCtrl = new ArrayList<View>();
	ArrayList<List<HashMap<String, String>>> arrData = new ArrayList<List<HashMap<String, String>>>();
	/**
	 * Filled only by onFinishInterview: the success flag, its text, the end time and the duration,
	 * which go into the data row together.
	 */
	String[][] arrFieldsValues;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_form);
		// The respondent id and data file name come from the application object and are copied
		// into statics that the page's helpers and onSave read.
		ClsDeclaration.respId = ((CAPIStructure) getApplication()).getRespID();
		ClsDeclaration.DTXMLFile = ((CAPIStructure) getApplication()).getXMLFileName();
		setTitle("Respondent Id : " + ClsDeclaration.respId);

		// The regional font is the interview language's column of rows 1 and 2
		ClsDeclaration.fntRegional = ClsDeclaration.arrQre[ClsDeclaration.QFontNameRow - 1][ClsDeclaration.regcolumnnumber];
		// The font file is the cell's name plus ".TTF", loaded from the assets' Fonts folder.
		ClsDeclaration.regionalFnt = Typeface.createFromAsset(getAssets(), "Fonts/" + ClsDeclaration.fntRegional + ".TTF");
		// The size cell may hold a decimal such as "18.0"; it is parsed as a float and truncated,
		// giving 18.
		ClsDeclaration.regionalFntSize = (int) Float.parseFloat(ClsDeclaration.arrQre[ClsDeclaration.QFontSizRow - 1][ClsDeclaration.regcolumnnumber]);
		ClsDeclaration.regionalViewFntSize = ClsDeclaration.regionalFntSize;
		ClsPriority.assetManager = getAssets();
		// The speech engine is static and is created only when absent, so later pages reuse it;
		// page changes stop it but never replace it.
		if (ClsVoiceOver.tts == null)
			ClsVoiceOver.tts = new TextToSpeech(getApplicationContext(), null);
		// Full-interview recording starts only once, while no recorder is held.
		if (ClsDeclaration.mBlnFulRec && ClsDeclaration.gRecorder == null)
			ClsFunction.onStartRecording(ClsDeclaration.respId, "Full");

		relParent = (RelativeLayout) findViewById(R.id.relFormParent);
		// When a custom form has taken over, this instance is already finished, so its buttons are
		// never wired.
		if (!createPage())
			return;

		ClsDeclaration.gbtnNext = (ImageButton) findViewById(R.id.btnFormNext);
		ClsDeclaration.gbtnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNextClick();
			}
		});
		ClsDeclaration.gbtnPrevious = (ImageButton) findViewById(R.id.btnFormPrevious);
		// The first page has nothing to go back to
		if (ClsDeclaration.showPrevious.equals("Y") && !ClsDeclaration.sequenceStack.isEmpty())
			ClsDeclaration.gbtnPrevious.setVisibility(View.VISIBLE);
		else
			ClsDeclaration.gbtnPrevious.setVisibility(View.INVISIBLE);
		ClsDeclaration.gbtnPrevious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPreviousClick();
			}
		});
		// Exit saves the page first, so onFinishInterview reads the success flag and start time
		// from a data row that already holds the answers shown.
		findViewById(R.id.btnFormExitN).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSave();
				onFinishInterview();
			}
		});

		// The button names the language to switch to
		Button btnTrans = (Button) findViewById(R.id.btnFormTranslation);
		btnTrans.setText(ClsDeclaration.gblnTranslation ? ClsDeclaration.stdLangName : ClsDeclaration.regLangName);
		btnTrans.setVisibility(ClsDeclaration.RegionalDisplay ? View.VISIBLE : View.INVISIBLE);
		btnTrans.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching language saves the answers and rebuilds the page, which reads
				// gblnTranslation when it picks the label column and the tagTranslation value.
				ClsDeclaration.gblnTranslation = !ClsDeclaration.gblnTranslation;
				onSave();
				goPage();
			}
		});

		ClsDeclaration.gbtnVO = (RelativeLayout) findViewById(R.id.relVoiceOver);
		final Spinner spinVO = (Spinner) findViewById(R.id.spinVO);
		ArrayAdapter<String> adpVO = new ClsVoiceOver().CreateVoiceOverControls(this);
		spinVO.setAdapter(adpVO);
		// The voice-over bar is shown only when CreateVoiceOverControls returns an adapter.
		ClsDeclaration.gbtnVO.setVisibility(adpVO == null ? View.INVISIBLE : View.VISIBLE);
		findViewById(R.id.btnVOEng).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Speaks in the selected regional language code when translation is on, else in
				// English, for the entry chosen in the spinner.
				new ClsVoiceOver().OnStartVoiceOver(FormActivity.this, ClsDeclaration.gblnTranslation ? ClsDeclaration.langCodeSel
						: ClsDeclaration.EnglishLangCode, relParent, spinVO.getSelectedItemPosition(), false, v);
			}
		});
	}

	/**
	 * Builds every form of the page at pgStartIndex. Returns false when a custom form has handed the
	 * page to its own screen.
	 */
	private boolean createPage() {
		// getActivePgIndex gives the row where the page starts, and the page runs over every
		// following row with the same column-17 page number. For example, rows 4, 5 and 6 with "3"
		// followed by row 7 with "4" give pgStartIndex 4, pgEndIndex 6 and three forms. Rows of
		// one page must therefore be contiguous.
		ClsDeclaration.pgStartIndex = clsFn.getActivePgIndex(ClsDeclaration.pgStartIndex);
		String mPage = ClsDeclaration.arrRouting[ClsDeclaration.pgStartIndex][17];
		ClsDeclaration.pgno = Integer.parseInt(mPage);
		ClsDeclaration.pgEndIndex = ClsDeclaration.pgStartIndex;
		while (ClsDeclaration.pgEndIndex + 1 < ClsDeclaration.arrRouting.length
				&& mPage.equals(ClsDeclaration.arrRouting[ClsDeclaration.pgEndIndex + 1][17]))
			ClsDeclaration.pgEndIndex++;

		// The per-page statics are replaced here and sized by the form count, so recording slots
		// are indexed by form number minus one and slots from the previous page never carry over.
		int nForms = ClsDeclaration.pgEndIndex - ClsDeclaration.pgStartIndex + 1;
		ClsDeclaration.ParentViewCollection = new ArrayList<HashMap<String, String>>();
		ClsDeclaration.hsVO = new HashMap<String, String>();
		ClsAudioRecording.arrRecord = new String[nForms][];
		ClsAudioRecording.arrMRecorder = new RecMicToMp3[nForms];
		ClsAudioRecording.arrMPlayer = new MediaPlayer[nForms];
		// The id of the last view placed; each later view is laid out below it and takes the next
		// id, so views stack in creation order.
		int preViewId = 0;
		for (int f = 1; f <= nForms; f++) {
			String[] mRoute = ClsDeclaration.arrRouting[ClsDeclaration.pgStartIndex + f - 1];
			// Set to this form's routing row before its helpers run.
			ClsDeclaration.showFormNo = ClsDeclaration.pgStartIndex + f - 1;
			HashMap<String, String> hs = new HashMap<String, String>();
			for (int t = 0; t < RTags.length; t++)
				hs.put(RTags[t], mRoute[RCols[t]]);
			// Side by side needs a regional language
			String langDisp = ClsDeclaration.RegionalDisplay ? mRoute[18] : "1";
			// "2" means side by side. This value also picks the label layout in createBaseDesign
			// and, below, which languages get the rotated statement.
			hs.put(ClsDeclaration.tagRegLangDisplay, langDisp);
			hs.put(ClsDeclaration.tagTranslation, ClsDeclaration.gblnTranslation ? "1" : "0");
			hs.put(ClsDeclaration.tagNoSelection, "0");
			hs.put(ClsDeclaration.tagTerminateFlag, "off");
			// Column 9 holds the question number by which the questionnaire sections of this form
			// are found.
			int mQno = Integer.parseInt(mRoute[9]);
			// Only the heading's start index is kept. The three ranges below keep both ends, with
			// the end read as exclusive: getSavedData runs s < en, and getGridSize counts end
			// minus start.
			hs.put(ClsDeclaration.tagQREHeadingIndex,
					clsFn.getQreIndexes(mQno, ClsDeclaration.arrQre, 0, 2, ClsDeclaration.strHeading)[0] + "");
			for (String[] mRange : QRanges) {
				int[] index = clsFn.getQreIndexes(mQno, ClsDeclaration.arrQre, 0, 2, mRange[0]);
				hs.put(mRange[1], index[0] + "");
				hs.put(mRange[2], index[1] + "");
			}
			// The map is added before the control is built, because the builders receive
			// ParentViewCollection and the 1-based form number f to find it.
			ClsDeclaration.ParentViewCollection.add(hs);

			ClsDeclaration.labelsQuestion = clsFn.DisplayQuestion(mRoute[10], mQno, ClsDeclaration.standardLangCol,
					ClsDeclaration.regcolumnnumber, ClsDeclaration.arrQre, 0, 2);
			ClsDeclaration.mDisplQname = mRoute[31];
			ClsBaseDesign.QuestionWd = getResources().getDisplayMetrics().widthPixels;
			ClsBaseDesign.tvShowCard = mRoute[32] == null ? "" : mRoute[32];
			int mType = Integer.parseInt(mRoute[3]);
			// A custom form ends the build at once, even if forms before it on the page were
			// built. CustomParentId records its 1-based place, and a Qname containing "SEC" in any
			// letter case opens NewSECActivity.
			if (mType == ClsDeclaration.FT_Custom) {
				ClsDeclaration.CustomParentId = f;
				Intent custom = new Intent(getApplicationContext(),
						mRoute[10].toUpperCase().contains("SEC") ? NewSECActivity.class : TomSpont.class);
				custom.putExtra("tagname", mRoute[10]);
				finish();
				startActivity(custom);
				return false;
			}

			ClsBaseDesign clsBase = new ClsBaseDesign();
			// createBaseDesign lays out the question block and returns the last id it used, which
			// the following views stack below.
			preViewId = clsBase.createBaseDesign(this, preViewId, relParent, mRoute[10], Integer.parseInt(langDisp),
					ClsDeclaration.labelsQuestion, f, mType == ClsDeclaration.FT_SectionForm);
			// The image or video comes from column 4 of the row at the static QREHeadingIndex, not
			// from this form's tagQREHeadingIndex entry; a name ending in the video extension is
			// shown as a video.
			String mImage = ClsDeclaration.arrQreBinary[ClsDeclaration.QREHeadingIndex][4];
			if (mImage != null && mImage.endsWith(ClsDeclaration.VidExtn))
				preViewId = clsBase.createVideoDisplay(mImage, this, relParent, f, preViewId, ClsDeclaration.QREHeadingIndex);
			else if (mImage != null)
				preViewId = clsBase.createImageDisplay(mImage, this, relParent, f, preViewId,
						Integer.parseInt(hs.get(ClsDeclaration.tagQREHeadingIndex)));
			// Side by side shows the question in both languages: each takes the rotation's option
			if (ClsDeclaration.mRotateOn)
				for (boolean blnRegion : langDisp.equals("2") ? new boolean[] { false, true }
						: new boolean[] { ClsDeclaration.gblnTranslation })
					clsBase.ReplaceRotateStmt(relParent, f, blnRegion, Integer.parseInt(langDisp));
			// Column 27 holds the quality-control mode: video or audio recording here, and a
			// screenshot on Next. Column 36 set to "1" starts question-wise recording.
			if (ClsDeclaration.QC_Auto_Video_Record.equals(mRoute[27]))
				preViewId = clsBase.createVideo(this, relParent, f, preViewId);
			if (ClsDeclaration.QC_Auto_Audio_Record.equals(mRoute[27]))
				preViewId = createRecorder(f, preViewId);
			if ("1".equals(mRoute[36]))
				ClsFunction.onStartRecordingQuestionWise(ClsDeclaration.respId, mRoute[10]);
			if (mRoute[34] != null) {
				// hsVO holds two keys for each voice-over entry, so size/2+1 is the next 1-based
				// entry: after one entry, with 2 keys, the next is stored as "2file" and
				// "2parentID".
				int mVO = ClsDeclaration.hsVO.size() / 2 + 1;
				ClsDeclaration.hsVO.put(mVO + "file", mRoute[34]);
				ClsDeclaration.hsVO.put(mVO + "parentID", f + "");
			}

			View mCtrl = null;
			List<HashMap<String, String>> dc = null;
			int st = Integer.parseInt(hs.get(ClsDeclaration.tagQREStartIndex));
			int en = Integer.parseInt(hs.get(ClsDeclaration.tagQREEndIndex));
			String mViewSize = mRoute[19];
			// A display order of "0" keeps the questionnaire order. Any other value is passed with
			// the statement and scale ranges before the controls read those rows.
			if (!"0".equals(mRoute[13]))
				new ClsDisplayOrder().DisplayOrder(mRoute[13], mRoute[10], true, st, en,
						Integer.parseInt(hs.get(ClsDeclaration.tagQREScStartIndex)),
						Integer.parseInt(hs.get(ClsDeclaration.tagQREScEndIndex)));
			switch (mType) {
			case ClsDeclaration.FT_Control:
			case ClsDeclaration.FT_RButton:
			case ClsDeclaration.FT_CheckBox:
				// These statics configure ClsImgControl for this form only and are overwritten by
				// the next form, so they are set just before getControlProperty.
				ClsImgControl.viewSize = mViewSize;
				ClsImgControl.stdFntSizeView = ClsDeclaration.standardViewFntSize + "";
				ClsImgControl.regFntSizeView = ClsDeclaration.regionalViewFntSize + "";
				HashMap<String, String> mData = new HashMap<String, String>();
				HashMap<String, String> mOthers = new HashMap<String, String>();
				// The saved answer is read back first, so the option maps start from the stored
				// choices.
				getSavedData(hs, mData, mOthers);
				dc = new ClsImgControl().getControlProperty(st, en, mData, mOthers,
						ClsDeclaration.ParentViewCollection, f);
				// Counts the options already checked. onNextClick blocks an option form while the
				// value stored under tagNoSelection is below 1.
				int cntSel = 0;
				for (HashMap<String, String> m : dc)
					if (m.get(ClsDeclaration.tagChecked).equals("1"))
						cntSel++;
				hs.put(ClsDeclaration.tagNoSelection, cntSel + "");
				// The form type picks the binder: image controls, radio buttons, or else check
				// boxes. All three share the option maps in dc, which onSave later reads through
				// addSelection.
				mCtrl = createGrid(f, mRoute, mType == ClsDeclaration.FT_Control ? new BinderDataImgCtrl(this, dc,
						ClsDeclaration.ParentViewCollection) : mType == ClsDeclaration.FT_RButton ? new BinderDataRB(this, dc,
						ClsDeclaration.ParentViewCollection) : new BinderDataCB(this, dc, ClsDeclaration.ParentViewCollection));
				break;
			case ClsDeclaration.FT_Priority:
				ClsPriority.PviewSize = mViewSize;
				ClsPriority.PstdFntSizeView = ClsDeclaration.standardViewFntSize + "";
				ClsPriority.PregFntSizeView = ClsDeclaration.regionalViewFntSize + "";
				// setPriority reranks the list it is given, so each page starts from the file
				try {
					clsFn.readPriority(getAssets().open(ClsDeclaration.PriorityPath));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The priority statics point at the list now held in mPriorityDs.
				ClsPriority.mRespPriorityDsTemp = ClsDeclaration.mPriorityDs;
				dc = new ClsPriority().getControlProperty(st, en, null, ClsDeclaration.ParentViewCollection, f);
				mCtrl = createGrid(f, mRoute, new BinderDataPriority(this, dc, ClsDeclaration.ParentViewCollection));
				break;
			case ClsDeclaration.FT_SmileyWithImage:
				mCtrl = new ClsRating().createRatingViewWithSmiley(this, f, ClsDeclaration.ParentViewCollection, mViewSize,
						Integer.parseInt(langDisp));
				break;
			case ClsDeclaration.FT_Image_Drag:
				mCtrl = new ClsDragDrop().CreateDragDropLayout(this, f, ClsDeclaration.ParentViewCollection, mViewSize,
						Integer.parseInt(langDisp));
				break;
			case ClsDeclaration.FT_Image_DragConsidration:
				mCtrl = new ClsDragDropConsideration().CreateDragDropConsiderationLayout(this, f,
						ClsDeclaration.ParentViewCollection, mViewSize, Integer.parseInt(langDisp));
				break;
			case ClsDeclaration.FT_StarWithImage:
				mCtrl = createStarRating(hs);
				break;
			case ClsDeclaration.FT_MultiTypeGrid:
				mCtrl = createMultiTypeGrid(hs, mRoute);
				break;
			case ClsDeclaration.FT_FGCheck:
			case ClsDeclaration.FT_FGTick:
			case ClsDeclaration.FT_FGColor:
			case ClsDeclaration.FT_DGCheck:
			case ClsDeclaration.FT_DGColor:
			case ClsDeclaration.FT_DGTick:
			case ClsDeclaration.FT_TextBox:
			case ClsDeclaration.FT_FGTextBox:
			case ClsDeclaration.FT_DGTextBox:
			case ClsDeclaration.FT_NumberPicker:
			case ClsDeclaration.FT_TimePicker:
			case ClsDeclaration.FT_DatePicker:
			case ClsDeclaration.FT_DropDown:
				// Grid, text box, picker and dropdown forms all share createCellGrid, which builds
				// each cell according to the type.
				mCtrl = createCellGrid(f, hs, mType);
				break;
			}
			// A form with no control of its own, such as a section form or a type not listed
			// above, adds nothing to the layout but still takes a null slot below.
			if (mCtrl != null) {
				// Keeps the size the builder set and anchors the control below the last view; it
				// then takes the next id, so anything added later stacks under it.
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(mCtrl.getLayoutParams());
				rlp.addRule(RelativeLayout.BELOW, preViewId);
				mCtrl.setLayoutParams(rlp);
				mCtrl.setId(++preViewId);
				relParent.addView(mCtrl);
			}
			// Both lists get one entry for every form, null included, so index f here always
			// matches ParentViewCollection.get(f) and the form number f+1.
			arrCtrl.add(mCtrl);
			arrData.add(dc);
		}
		return true;
	}

	/**
	 * An option list in a grid tagged with the form's 1-based number, sized by the list part of
	 * the view size "optH,optW:listH,listW".
	 */
	private GridView createGrid(int parentId, String[] mRoute, BaseAdapter adapter) {
		// For the view size "100,200:300,400" the list part is "300,400", giving a height of 300
		// and a width of 400 pixels. Without a colon, indexOf gives -1 and the whole string is
		// split.
		String[] mSize = mRoute[19].substring(mRoute[19].indexOf(":") + 1).split(",");
		GridView grid = new GridView(this);
		grid.setTag(parentId);
		// Column 5 of the routing row sets how many columns the grid has.
		grid.setNumColumns(Integer.parseInt(mRoute[5]));
		grid.setLayoutParams(new RelativeLayout.LayoutParams(Integer.parseInt(mSize[1]), Integer.parseInt(mSize[0])));
		grid.setAdapter(adapter);
		return grid;
	}

	/**
	 * The grids (2-7), text boxes (10-12), pickers and dropdown (22-25): the statements
	 * ("stmt<i>") down and the scales ("sc<c>") or, with none, the routing columns across, each
	 * cell tagged as its ClsGridLayout or ClsMain reader looks it up and filled from the data row.
	 * The DG types keep their scale headers in a grid of their own above the cells; a tick cell
	 * clears its row first when the maximum selection is "x,1".
	 */
	private LinearLayout createCellGrid(int parentId, HashMap<String, String> hs, final int mType) {
		// size is final because the click listeners read its scale count.
		final int[] size = getGridSize(hs);
		boolean blnDKCS = isDKCS(parentId, hs);
		boolean blnByScales = hs.get(ClsDeclaration.tagDatatag).equals(ClsDeclaration.DT_Scales);
		final boolean blnSingle = hs.get(ClsDeclaration.tagMaxSelection).endsWith(",1");
		int style = Integer.parseInt(hs.get(ClsDeclaration.tagSaveStyle));
		String mRange = hs.get(ClsDeclaration.tagRValidation);
		int mHeading = Integer.parseInt(hs.get(ClsDeclaration.tagQREHeadingIndex));
		LinearLayout lin = new LinearLayout(this);
		lin.setOrientation(LinearLayout.VERTICAL);
		lin.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		final GridLayout grid = new GridLayout(this);
		// One column for the statement label, one for each scale, and one more when each text box
		// is followed by its don't-know box: 4 scales with DKCS give 6 columns.
		grid.setColumnCount(size[3] + (blnDKCS ? 2 : 1));
		GridLayout header = grid;
		// For DG types (DGCheck to DGTick, plus DGTextBox) the header is a separate grid added
		// first, so getGrid reads child 0 as the header and the last child as the cells. For the
		// other types the header and the cells are one grid.
		if (mType >= ClsDeclaration.FT_DGCheck && mType <= ClsDeclaration.FT_DGTick || mType == ClsDeclaration.FT_DGTextBox) {
			header = new GridLayout(this);
			header.setColumnCount(grid.getColumnCount());
			lin.addView(header);
		}
		lin.addView(grid);
		// With no scale rows (scale start 0) no header row is made, and the column count comes
		// from the routing's column count.
		if (size[2] > 0) {
			// An empty label keeps the scale headers aligned over the cell columns, past the
			// statement column.
			header.addView(new TextView(this));
			for (int c = 1; c <= size[3]; c++)
				header.addView(createLabel(size[2] + c - 1, "sc" + c));
		}
		for (int r = 1; r <= size[1]; r++) {
			// s is the questionnaire row of statement r: with statements starting at row 40, r = 3
			// reads row 42.
			int s = size[0] + r - 1;
			TextView tvStmt = createLabel(s, "stmt" + (r - 1));
			grid.addView(tvStmt);
			for (int c = 1; c <= size[3]; c++) {
				// Cells are tagged "r:c", both 1-based; the tick listener finds the other cells of
				// its row by these tags.
				String mField = getCellField(hs, size, r, c), mCell = r + ":" + c;
				switch (mType) {
				case ClsDeclaration.FT_TextBox:
				case ClsDeclaration.FT_FGTextBox:
				case ClsDeclaration.FT_DGTextBox:
					// Plain text boxes are tagged by row alone, such as "edit2"; FG and DG text
					// boxes are tagged by cell, such as "edit2:3".
					grid.addView(createEditText(mType == ClsDeclaration.FT_TextBox ? "edit" + r : "edit" + mCell, mField,
							blnDKCS ? mField + "_DKCS" : "0", mRange, tvStmt, grid));
					if (blnDKCS) {
						CheckBox chk = new CheckBox(this);
						chk.setTag("chk" + mCell);
						// The don't-know label is the first row of the DKCS section of this
						// question, found through the question number in column 0 of the heading
						// row.
						chk.setText(getQreText(clsFn.getQreIndexes(Integer.parseInt(ClsDeclaration.arrQre[mHeading][0]),
								ClsDeclaration.arrQre, 0, 2, ClsDeclaration.strDKCS)[0]));
						// "99" stored under the field's "_DKCS" tag shows the box checked.
						chk.setChecked(getValue(mField + "_DKCS").equals("99"));
						grid.addView(chk);
					}
					break;
				case ClsDeclaration.FT_NumberPicker:
					NumberPicker nPicker = new NumberPicker(this);
					nPicker.setTag("NPicker" + mCell);
					nPicker.setTag(R.string.tagTxtField, mField);
					nPicker.setTag(R.string.tagTextDKCS, "0");
					// The validation range is read as "min:max": "1:10" lets the picker run from 1
					// to 10.
					nPicker.setMinValue(Integer.parseInt(mRange.split(":")[0]));
					nPicker.setMaxValue(Integer.parseInt(mRange.split(":")[1]));
					grid.addView(nPicker);
					break;
				case ClsDeclaration.FT_TimePicker:
				case ClsDeclaration.FT_DatePicker:
					// Column 25 of the heading row holds the date pattern or the time format code.
					grid.addView(createDateTime(mCell, mType, ClsDeclaration.arrQre[mHeading][25], getValue(mField)));
					break;
				case ClsDeclaration.FT_DropDown:
					grid.addView(createDropDown(mCell, ClsDeclaration.hsSpinnerItemCode.get(hs.get(ClsDeclaration.tagQname)),
							ClsDeclaration.hsSpinnerItemText.get(hs.get(ClsDeclaration.tagQname)), getValue(mField)));
					break;
				default:
					// The code of a tick is its scale's, or its statement's when the values go by scales
					String mCode = ClsDeclaration.arrQre[blnByScales ? s : size[2] + c - 1][3];
					String mTag = getField(hs, blnByScales ? size[2] + c - 1 : s);
					// For binary save styles the stored value is a string of "1" flags. By
					// statements the flag at c-1 is read, and by scales the one at r-1, so "0100"
					// ticks the second position. For code styles the value is split by the code
					// width, and the cell is on when its code is among the pieces.
					boolean blnOn = style > ClsDeclaration.SS_Floating ? getValue(mTag).startsWith("1", blnByScales ? r - 1 : c - 1)
							: clsFn.splittingByCodewidth(getValue(mTag),
									clsFn.getCodeWidthBySyntax(hs.get(ClsDeclaration.tagRCodeWidth), mTag)).containsValue(mCode);
					final ImageView imgTick = new ImageView(this);
					imgTick.setTag("tick");
					imgTick.setTag(R.string.tagID, mCode);
					// The size is 48 by 48 in raw pixels.
					imgTick.setLayoutParams(new LinearLayout.LayoutParams(48, 48));
					imgTick.setImageDrawable(blnOn ? getTick(mType) : null);
					LinearLayout linCell = new LinearLayout(this);
					linCell.setTag(mCell);
					linCell.setBackgroundResource(R.drawable.rectangle);
					linCell.addView(imgTick);
					final int row = r;
					linCell.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The state is read before the row is cleared. On a single-choice row,
							// clicking a ticked cell leaves the whole row empty, and clicking an
							// empty cell leaves only that cell ticked. On other rows each click
							// toggles only its own cell.
							boolean blnOff = imgTick.getDrawable() == null;
							for (int col = 1; blnSingle && col <= size[3]; col++)
								((ImageView) grid.findViewWithTag(row + ":" + col).findViewWithTag("tick")).setImageDrawable(null);
							imgTick.setImageDrawable(blnOff ? getTick(mType) : null);
						}
					});
					grid.addView(linCell);
				}
			}
		}
		ClsMain clsMain = new ClsMain();
		// Text boxes and number pickers are filled once the grid is complete, from the current
		// data row.
		clsMain.setTextBoxValues(grid, ClsDeclaration.gdataRow);
		clsMain.setNumberPickerValues(grid);
		return lin;
	}

	/**
	 * {first statement row, statements, first scale row or 0, scales or else routing columns}.
	 */
	private int[] getGridSize(HashMap<String, String> hs) {
		// Example: statements at rows 10 to 15 (end exclusive) and scales at rows 20 to 24 give
		// {10, 5, 20, 4}. When the scale range is empty, the fourth entry is the routing's column
		// count.
		int st = Integer.parseInt(hs.get(ClsDeclaration.tagQREStartIndex));
		int sc = Integer.parseInt(hs.get(ClsDeclaration.tagQREScStartIndex));
		int nSc = Integer.parseInt(hs.get(ClsDeclaration.tagQREScEndIndex)) - sc;
		return new int[] { st, Integer.parseInt(hs.get(ClsDeclaration.tagQREEndIndex)) - st, sc,
				nSc > 0 ? nSc : Integer.parseInt(hs.get(ClsDeclaration.tagCol)) };
	}

	/**
	 * The cells grid of form f (0-based) of the page, or the grid holding its scale headers.
	 */
	private GridLayout getGrid(int f, boolean blnHeader) {
		// The control of form f must be the LinearLayout from createCellGrid or
		// createMultiTypeGrid. When there is only one child, the header and the cells are the same
		// grid.
		LinearLayout lin = (LinearLayout) arrCtrl.get(f);
		return (GridLayout) lin.getChildAt(blnHeader ? 0 : lin.getChildCount() - 1);
	}

	/**
	 * A text box form whose routing row asks for a don't-know check box a box.
	 */
	private boolean isDKCS(int parentId, HashMap<String, String> hs) {
		// parentId is 1-based, so form 1 reads routing row pgStartIndex. Only a plain text box
		// form whose column 22 is "1" qualifies.
		return Integer.parseInt(hs.get(ClsDeclaration.tagFormType)) == ClsDeclaration.FT_TextBox
				&& "1".equals(ClsDeclaration.arrRouting[ClsDeclaration.pgStartIndex + parentId - 1][22]);
	}

	/**
	 * Uses the regional column while translation is on, else the standard-language column.
	 */
	private String getQreText(int s) {
		return ClsDeclaration.arrQre[s][ClsDeclaration.gblnTranslation ? ClsDeclaration.regcolumnnumber
				: ClsDeclaration.standardLangCol];
	}

	private TextView createLabel(int s, String tag) {
		TextView tv = new TextView(this);
		tv.setTag(tag);
		tv.setText(getQreText(s));
		return tv;
	}

	/**
	 * The data tag of a text box or picker: the statement's, then "_" and the scale code, or the
	 * column number when there are no scales.
	 */
	private String getCellField(HashMap<String, String> hs, int[] size, int r, int c) {
		// Example: statement tag "Q5A" with scale code "3" gives "Q5A_3"; with no scales, column 2
		// gives "Q5A_2". While a rotation runs, getField has already appended the rotation code to
		// the statement tag.
		return getField(hs, size[0] + r - 1) + "_" + (size[2] > 0 ? ClsDeclaration.arrQre[size[2] + c - 1][3] : c);
	}

	private String[] getCellFields(HashMap<String, String> hs) {
		int[] size = getGridSize(hs);
		String[] mFields = new String[size[1] * size[3]];
		// Cells are listed row by row: with 3 columns, index 4 is row 2, column 2, matching how
		// the cell values are returned for saving.
		for (int i = 0; i < mFields.length; i++)
			mFields[i] = getCellField(hs, size, i / size[3] + 1, i % size[3] + 1);
		return mFields;
	}

	/**
	 * A grid's data tags: the statements', or the scales' when the values go by scales.
	 */
	private String[] getGridFields(HashMap<String, String> hs) {
		int[] size = getGridSize(hs);
		boolean blnByScales = hs.get(ClsDeclaration.tagDatatag).equals(ClsDeclaration.DT_Scales);
		// Values that go by scales have one tag per scale; otherwise there is one tag per
		// statement.
		String[] mFields = new String[blnByScales ? size[3] : size[1]];
		for (int i = 0; i < mFields.length; i++)
			mFields[i] = getField(hs, (blnByScales ? size[2] : size[0]) + i);
		return mFields;
	}

	/**
	 * Plain text boxes are read by row count alone and the pickers and dropdown by rows and
	 * columns. FG and DG text boxes fall through to getTextboxValues.
	 */
	private String[] getCellValues(GridLayout grid, HashMap<String, String> hs) {
		int[] size = getGridSize(hs);
		int n = size[1] * size[3];
		ClsMain clsMain = new ClsMain();
		switch (Integer.parseInt(hs.get(ClsDeclaration.tagFormType))) {
		case ClsDeclaration.FT_TextBox:
			return clsMain.getTextBoxFields(grid, size[1]);
		case ClsDeclaration.FT_NumberPicker:
			return clsMain.getNumberPickerValues(grid, size[1], size[3], n);
		case ClsDeclaration.FT_TimePicker:
			return clsMain.getTimePickerValues(grid, size[1], size[3], n);
		case ClsDeclaration.FT_DatePicker:
			return clsMain.getDatePickerValues(grid, size[1], size[3], n);
		case ClsDeclaration.FT_DropDown:
			return clsMain.getDropDownValues(grid, size[1], size[3], n);
		}
		return clsMain.getTextboxValues(grid, size[1], size[3], n);
	}

	/**
	 * The mark of a ticked cell: a check box, a tick or a colour.
	 */
	private Drawable getTick(int mType) {
		if (mType == ClsDeclaration.FT_FGColor || mType == ClsDeclaration.FT_DGColor)
			return new ColorDrawable(getResources().getColor(R.color.cBlue));
		return getResources().getDrawable(mType == ClsDeclaration.FT_FGCheck || mType == ClsDeclaration.FT_DGCheck
				? android.R.drawable.checkbox_on_background : R.drawable.checkmark);
	}

	/**
	 * A text box with the data tags setTextBoxValues reads; a "low:high" range is checked as it is
	 * typed, colouring the row's label.
	 */
	private EditText createEditText(String tag, String mField, String mDKCS, String mRange, TextView tvLabel, GridLayout grid) {
		EditText edit = new EditText(this);
		edit.setTag(tag);
		edit.setTag(R.string.tagTxtField, mField);
		edit.setTag(R.string.tagTextDKCS, mDKCS);
		// Only a range containing ":" makes the field numeric and adds the range listener; any
		// other range leaves a plain text field.
		if (mRange != null && mRange.contains(":")) {
			edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			// getFormError treats any grid child tagged with tageditRangeID "1" as out of range
			// and blocks the page.
			new ClsMain().addTextChangeListener(0, grid, edit, mRange, tvLabel, this);
		}
		return edit;
	}

	/**
	 * A time or date picker in its "linPicker r:c" layout with the format ClsMain writes it by
	 * (a date pattern; for times "1" 12-hour, "2" 24-hour), set to its saved value.
	 */
	private LinearLayout createDateTime(String mCell, int mType, String mFormat, String mValue) {
		boolean blnTime = mType == ClsDeclaration.FT_TimePicker;
		LinearLayout linPicker = new LinearLayout(this);
		linPicker.setTag("linPicker" + mCell);
		linPicker.setTag(R.string.tagdatetimeformat, mFormat);
		Calendar cal = Calendar.getInstance();
		try {
			// Time format "1" parses as "hh:mm:a", as in "02:30:PM"; any other time format parses
			// as 24-hour "HH:mm". Dates use the column's pattern as it stands.
			cal.setTime(new SimpleDateFormat(blnTime ? mFormat.equals("1") ? "hh:mm:a" : "HH:mm" : mFormat).parse(mValue));
		} catch (ParseException e) {
			// Nothing saved yet: the picker starts at now
		}
		if (blnTime) {
			TimePicker tPicker = new TimePicker(this);
			tPicker.setTag("TPicker" + mCell);
			// The hour is always passed from the 24-hour field; how it is displayed is left to the
			// picker.
			tPicker.setHour(cal.get(Calendar.HOUR_OF_DAY));
			tPicker.setMinute(cal.get(Calendar.MINUTE));
			linPicker.addView(tPicker);
		} else {
			DatePicker dPicker = new DatePicker(this);
			dPicker.setTag("DPicker" + mCell);
			// Calendar months are 0-based, which is what updateDate expects.
			dPicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			linPicker.addView(dPicker);
		}
		return linPicker;
	}

	/**
	 * A dropdown in its "linSpin r:c" layout, its codes under tagSmCode, at its saved code.
	 */
	private LinearLayout createDropDown(String mCell, ArrayList<String> mCodes, ArrayList<String> mTexts, String mValue) {
		LinearLayout linSpin = new LinearLayout(this);
		linSpin.setTag("linSpin" + mCell);
		Spinner spin = new Spinner(this);
		spin.setTag("Spin" + mCell);
		// The code list is stored next to the adapter's texts, position for position, so a
		// selected position maps to its code.
		spin.setTag(R.string.tagSmCode, mCodes);
		spin.setAdapter(new ArrayAdapter<String>(this, R.layout.spinnertext, mTexts));
		// A saved code that is not in the list makes indexOf return -1, which selects the first
		// item.
		spin.setSelection(Math.max(mCodes.indexOf(mValue), 0));
		linSpin.addView(spin);
		return linSpin;
	}

	/**
	 * A rating bar of as many stars as routing columns under each statement's text and image,
	 * tagged "Rating<n>" with its data tag as ClsStarRating reads them.
	 */
	private RelativeLayout createStarRating(HashMap<String, String> hs) {
		int[] size = getGridSize(hs);
		RelativeLayout rel = new RelativeLayout(this);
		rel.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout lin = new LinearLayout(this);
		lin.setOrientation(LinearLayout.VERTICAL);
		rel.addView(lin);
		for (int r = 1; r <= size[1]; r++) {
			int s = size[0] + r - 1;
			TextView tv = createLabel(s, null);
			// Column 4 of the statement row names an image asset drawn to the left of the text; if
			// the file is missing, the error is logged and the label has no image.
			if (ClsDeclaration.arrQre[s][4] != null)
				try (InputStream in = getAssets().open(ClsDeclaration.ImageCapiPath + ClsDeclaration.arrQre[s][4])) {
					tv.setCompoundDrawablesWithIntrinsicBounds(Drawable.createFromStream(in, null), null, null, null);
				} catch (IOException e) {
					e.printStackTrace();
				}
			lin.addView(tv);
			RatingBar bar = new RatingBar(this);
			bar.setTag("Rating" + r);
			// Bars are tagged by 1-based statement number, with the statement's data tag stored
			// alongside.
			bar.setTag(R.string.tagRatingField, getField(hs, s));
			bar.setNumStars(size[3]);
			// A maximum equal to the star count with a step of 1 keeps the progress a whole number
			// of stars, so a saved "3" shows three stars.
			bar.setMax(size[3]);
			bar.setStepSize(1);
			String mValue = getValue(getField(hs, s));
			if (!mValue.equals(""))
				bar.setProgress(Integer.parseInt(mValue));
			lin.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		return rel;
	}

	/**
	 * A multi-type grid: the routing's rows down, a column per column question (its questionnaire
	 * rows carry the grid's Qname in column 5) across, text boxes "edit r:c" or, for type 25,
	 * dropdowns "linSpin r:c" of its list items, filled from "<field>_<row>". Rows that
	 * ClsMultiGridMask masks by the routing's Mask2 list (";" a row) are left out.
	 */
	private LinearLayout createMultiTypeGrid(HashMap<String, String> hs, String[] mRoute) {
		// getMultiGridStructure also fills MultiTypeGridQuestions, so mCols is only read after
		// this call.
		HashMap<String, HashMap<String, String>> mStruct = getMultiGridStructure(hs);
		ArrayList<String> mCols = ClsDeclaration.MultiTypeGridQuestions;
		int nRows = Integer.parseInt(hs.get(ClsDeclaration.tagRow));
		// The mask is applied only when the routing's mask flag is "1"; otherwise onMask receives
		// an empty list.
		HashMap<String, String> mMask = new ClsMultiGridMask().onMask(
				"1".equals(hs.get(ClsDeclaration.tagRMaskFlag)) ? mRoute[29].split(";") : new String[0]);
		LinearLayout lin = new LinearLayout(this);
		lin.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		GridLayout grid = new GridLayout(this);
		// One column for the row number, plus one for each column question.
		grid.setColumnCount(mCols.size() + 1);
		lin.addView(grid);
		grid.addView(new TextView(this));
		for (String mCol : mCols)
			grid.addView(createLabel(Integer.parseInt(mStruct.get(mCol).get(ClsDeclaration.tagShortQuestionStart)), null));
		for (int r = 1; r <= nRows; r++) {
			// A masked row gets no "R" label, and getFormError skips rows whose label it cannot
			// find.
			if ("1".equals(mMask.get(r + "")))
				continue;
			TextView tvRow = new TextView(this);
			tvRow.setTag("R" + r);
			tvRow.setText(r + "");
			grid.addView(tvRow);
			for (int c = 1; c <= mCols.size(); c++) {
				HashMap<String, String> mColumn = mStruct.get(mCols.get(c - 1));
				String mField = getColumnField(mColumn) + "_" + r;
				// A column whose form type is the dropdown type gets a dropdown of its list items;
				// every other column gets a text box checked against that column's own range.
				if (!mColumn.get(ClsDeclaration.tagFormType).equals(ClsDeclaration.FT_DropDown + "")) {
					grid.addView(createEditText("edit" + r + ":" + c, mField, "0", mColumn.get(ClsDeclaration.tagRValidation), tvRow, grid));
					continue;
				}
				ArrayList<String> mCodes = new ArrayList<String>(), mTexts = new ArrayList<String>();
				// The list range end is exclusive: start 50 and end 53 give three items.
				for (int s = Integer.parseInt(mColumn.get(ClsDeclaration.tagQREListStartIndex)); s < Integer.parseInt(mColumn
						.get(ClsDeclaration.tagQREListEndIndex)); s++) {
					mCodes.add(ClsDeclaration.arrQre[s][3]);
					mTexts.add(getQreText(s));
				}
				grid.addView(createDropDown(r + ":" + c, mCodes, mTexts, getValue(mField)));
			}
		}
		new ClsMain().setTextBoxValues(grid, ClsDeclaration.gdataRow);
		return lin;
	}

	/**
	 * The columns of a multi-type grid by name; getMultiTypeColGridStructure leaves their order in
	 * ClsDeclaration.MultiTypeGridQuestions.
	 */
	private HashMap<String, HashMap<String, String>> getMultiGridStructure(HashMap<String, String> hs) {
		// Column 0 of the heading row is the question number. The rows of that question whose
		// column 5 equals this form's Qname describe the grid's columns.
		int mQno = Integer.parseInt(ClsDeclaration.arrQre[Integer.parseInt(hs.get(ClsDeclaration.tagQREHeadingIndex))][0]);
		int[] index = clsFn.getQreIndexes(mQno, ClsDeclaration.arrQre, 0, 5, hs.get(ClsDeclaration.tagQname));
		return clsFn.getMultiTypeColGridStructure(index[0], index[1], Integer.parseInt(hs.get(ClsDeclaration.tagRow)));
	}

	private String getColumnField(HashMap<String, String> mColumn) {
		// Column 28 of a column question's heading row is its data tag; each cell adds "_" and the
		// row number, as in "AGE_2".
		return ClsDeclaration.arrQre[Integer.parseInt(mColumn.get(ClsDeclaration.tagQREHeadingIndex))][28];
	}

	private String[] getMultiGridFields(HashMap<String, String> hs) {
		HashMap<String, HashMap<String, String>> mStruct = getMultiGridStructure(hs);
		int nCols = ClsDeclaration.MultiTypeGridQuestions.size();
		String[] mFields = new String[Integer.parseInt(hs.get(ClsDeclaration.tagRow)) * nCols];
		// Fields run row by row, with the column changing fastest: with 3 columns, index 4 is
		// column 2 of row 2.
		for (int i = 0; i < mFields.length; i++)
			mFields[i] = getColumnField(mStruct.get(ClsDeclaration.MultiTypeGridQuestions.get(i % nCols))) + "_" + (i / nCols + 1);
		return mFields;
	}

	/**
	 * Each cell of a multi-type grid, row by row: its text, or its dropdown's code.
	 */
	private String[] getMultiGridValues(GridLayout grid, int nRows, int nCols) {
		ClsMain clsMain = new ClsMain();
		String[] mValues = clsMain.getTextboxValues(grid, nRows, nCols, nRows * nCols);
		String[] mCodes = clsMain.getDropDownValues(grid, nRows, nCols, nRows * nCols);
		// The text and the dropdown code read at the same index are joined into one value.
		for (int i = 0; i < mValues.length; i++)
			mValues[i] += mCodes[i];
		return mValues;
	}

	/**
	 * Why form f (0-based) may not be left, or null: a grid statement or scale short of the
	 * routing's "h,n" / "v,n" minimum, a number out of its range, or a multi-type grid cell
	 * against its column's condition (whose message ClsCellCondtion sets).
	 */
	private String getFormError(int f, HashMap<String, String> hs, int mType) {
		// The selection message comes from the alert messages file when the multi-language flag is
		// set.
		String mSelMsg = ClsDeclaration.isMulti_lang_alert ? getalertMsg(1, "") : ClsDeclaration.selectionMsg;
		// The FG and DG tick, check and colour grids check their selections against the routing
		// validation. With no ",n" part, a count of 0 is passed.
		if (mType >= ClsDeclaration.FT_FGCheck && mType <= ClsDeclaration.FT_DGTick) {
			int[] size = getGridSize(hs);
			String[] mValid = hs.get(ClsDeclaration.tagRValidation).split(",");
			if (new ClsGridLayout().CheckForDgSelection(this, getGrid(f, false), mValid[0],
					mValid.length > 1 ? Integer.parseInt(mValid[1]) : 0, 1, size[1], 1, size[3], getGrid(f, true)))
				return mSelMsg;
		}
		// Only text box forms (TextBox to DGTextBox) and the multi-type grid go on to the range
		// check; every other type has passed at this point.
		if (mType < ClsDeclaration.FT_TextBox || mType > ClsDeclaration.FT_DGTextBox && mType != ClsDeclaration.FT_MultiTypeGrid)
			return null;
		GridLayout grid = getGrid(f, false);
		// A single out-of-range cell blocks the page before any multi-type condition is checked.
		for (int i = 0; i < grid.getChildCount(); i++)
			if ("1".equals(grid.getChildAt(i).getTag(R.string.tageditRangeID)))
				return mSelMsg;
		if (mType != ClsDeclaration.FT_MultiTypeGrid)
			return null;
		HashMap<String, HashMap<String, String>> mStruct = getMultiGridStructure(hs);
		ArrayList<String> mCols = ClsDeclaration.MultiTypeGridQuestions;
		int nRows = Integer.parseInt(hs.get(ClsDeclaration.tagRow));
		String[] mValues = getMultiGridValues(grid, nRows, mCols.size());
		for (int r = 0; r < nRows; r++) {
			// A masked row has no "R" label and is not checked.
			if (grid.findViewWithTag("R" + (r + 1)) == null)
				continue;
			// The row's values are keyed by each column's data tag, so a condition can refer to
			// other columns in the same row.
			HashMap<String, String> mRowValues = new HashMap<String, String>();
			for (int c = 0; c < mCols.size(); c++)
				mRowValues.put(getColumnField(mStruct.get(mCols.get(c))), mValues[r * mCols.size() + c]);
			for (int c = 0; c < mCols.size(); c++) {
				HashMap<String, String> mColumn = mStruct.get(mCols.get(c));
				int sub = Integer.parseInt(mColumn.get(ClsDeclaration.tagSubHeadingIndexStart));
				// The two sub-heading rows of the column supply the condition's messages, in the
				// standard and the regional language.
				String[] mMsg = { ClsDeclaration.arrQre[sub][ClsDeclaration.standardLangCol],
						ClsDeclaration.arrQre[sub + 1][ClsDeclaration.standardLangCol],
						ClsDeclaration.arrQre[sub][ClsDeclaration.regcolumnnumber],
						ClsDeclaration.arrQre[sub + 1][ClsDeclaration.regcolumnnumber] };
				// An empty condition skips its column; the first condition that fails ends the
				// check with the selection message.
				if (!mColumn.get(ClsDeclaration.tagGridCellCondition).equals("") && new ClsCellCondtion().condition(
						mColumn.get(ClsDeclaration.tagGridCellCondition), mRowValues, mValues[r * mCols.size() + c], mMsg))
					return ClsDeclaration.selectionMsg;
			}
		}
		return null;
	}

	/**
	 * Record and play buttons for a form's own recording; its saved file comes back first.
	 */
	private int createRecorder(final int parentId, int preViewId) {
		// Slot parentId-1 starts stopped with an empty file name before setRecordingValues runs
		// for the form.
		ClsAudioRecording.arrRecord[parentId - 1] = new String[] { ClsDeclaration.RecStop, "" };
		clsFn.setRecordingValues(parentId);
		for (int i = 0; i < 2; i++) {
			final boolean blnRecord = i == 0;
			ImageButton btn = new ImageButton(this);
			btn.setBackgroundResource(blnRecord ? R.drawable.record : R.drawable.play);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(60, 60);
			// Record goes below the last view. Play, made second, goes below that same view and to
			// the right of record, so both sit on one row. With preViewId 7, record gets id 8
			// below 7, and play gets id 9 below 7 and right of 8.
			rlp.addRule(RelativeLayout.BELOW, blnRecord ? preViewId : preViewId - 1);
			if (!blnRecord)
				rlp.addRule(RelativeLayout.RIGHT_OF, preViewId);
			btn.setLayoutParams(rlp);
			btn.setId(++preViewId);
			relParent.addView(btn);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (blnRecord)
						new ClsAudioRecording().Record(v, parentId);
					else
						new ClsAudioRecording().PlayAudio(v, parentId);
				}
			});
		}
		// Returns play's id, so the following views stack below the button row.
		return preViewId;
	}

	/**
	 * The saved answer of an option form, as getControlProperty takes it: the chosen codes and the
	 * others texts, each keyed "1", "2" ... in questionnaire order.
	 */
	private void getSavedData(HashMap<String, String> hs, HashMap<String, String> mData, HashMap<String, String> mOthers) {
		int st = Integer.parseInt(hs.get(ClsDeclaration.tagQREStartIndex));
		int en = Integer.parseInt(hs.get(ClsDeclaration.tagQREEndIndex));
		int style = Integer.parseInt(hs.get(ClsDeclaration.tagSaveStyle));
		boolean blnSH = hs.get(ClsDeclaration.tagDatatag).equals(ClsDeclaration.DT_SideHeading);
		// With side headings each option has its own tag, read inside the loop. Otherwise the
		// question's single value is split once by the code width.
		String mField = getField(hs, -1), mValue = "";
		HashMap<String, String> mCodes = new HashMap<String, String>();
		if (!blnSH) {
			mValue = getValue(mField);
			mCodes = clsFn.splittingByCodewidth(mValue, clsFn.getCodeWidthBySyntax(hs.get(ClsDeclaration.tagRCodeWidth), mField));
		}
		for (int s = st; s < en; s++) {
			String mCode = ClsDeclaration.arrQre[s][3];
			if (blnSH)
				mValue = getValue(getField(hs, s));
			// A side-heading option is on when its value is its code or "1". For binary styles, an
			// option is on when the flag at its position is "1", so "010" turns on the second
			// option. For code styles, it is on when its code is among the split pieces.
			boolean blnOn = blnSH ? mValue.equals(mCode) | mValue.equals("1")
					: style > ClsDeclaration.SS_Floating ? mValue.startsWith("1", s - st) : mCodes.containsValue(mCode);
			// Keys grow as 1, 2, 3 as options are found on, so mData lists the chosen codes in
			// questionnaire order.
			if (blnOn)
				mData.put(mData.size() + 1 + "", mCode);
			// Others texts are read from the tag plus otherConst plus a 1-based count. size()+1 is
			// evaluated before the put, so the first others option reads suffix 1, matching what
			// addSelection writes.
			if (ClsDeclaration.Reflect_Others.equals(ClsDeclaration.arrQre[s][27]))
				mOthers.put(mOthers.size() + 1 + "",
						getValue((blnSH ? getField(hs, s) : mField) + ClsDeclaration.otherConst + (mOthers.size() + 1)));
		}
	}

	/**
	 * The data tag of questionnaire row s, or of the form's question when s is -1, with the
	 * rotation code while a rotation runs.
	 */
	private String getField(HashMap<String, String> hs, int s) {
		// s = -1 means the heading row stored under tagQREHeadingIndex; column 28 holds the data
		// tag. While a rotation runs, "_" and the current rotation code are appended to it.
		String mField = ClsDeclaration.arrQre[s < 0 ? Integer.parseInt(hs.get(ClsDeclaration.tagQREHeadingIndex)) : s][28];
		if (ClsDeclaration.mRotateOn)
			mField = mField + "_" + ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex];
		return mField;
	}

	private String getValue(String tag) {
		// The tag must exist in the current data row; the first element with that tag is read.
		return ClsDeclaration.gdataRow.getElementsByTagName(tag).item(0).getTextContent();
	}

	private void onNextClick() {
		// Voice-over stops before any check, even when the page then stays open.
		ClsVoiceOver.tts.stop();
		boolean blnTerminate = false;
		for (int f = 0; f < ClsDeclaration.ParentViewCollection.size(); f++) {
			HashMap<String, String> hs = ClsDeclaration.ParentViewCollection.get(f);
			int mType = Integer.parseInt(hs.get(ClsDeclaration.tagFormType));
			// nStmt counts the statements, with the end index exclusive.
			int nStmt = Integer.parseInt(hs.get(ClsDeclaration.tagQREEndIndex)) - Integer.parseInt(hs.get(ClsDeclaration.tagQREStartIndex));
			// Option forms need at least one selection recorded in their map, and smiley forms are
			// asked through ClsRating. Other types rely on getFormError alone. The three type
			// tests joined by | form the ternary's condition.
			boolean blnNoSelection = mType == ClsDeclaration.FT_Control | mType == ClsDeclaration.FT_RButton
					| mType == ClsDeclaration.FT_CheckBox ? Integer.parseInt(hs.get(ClsDeclaration.tagNoSelection)) < 1
					: mType == ClsDeclaration.FT_SmileyWithImage
							&& new ClsRating().checkForScaleSelection((RelativeLayout) arrCtrl.get(f), nStmt + 1);
			String mError = getFormError(f, hs, mType);
			// The first form that fails, in page order, shows one alert; the page is not saved and
			// nothing moves.
			if (blnNoSelection || mError != null) {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle(ClsDeclaration.projectName);
				alert.setMessage(mError != null ? mError
						: ClsDeclaration.isMulti_lang_alert ? getalertMsg(1, "") : ClsDeclaration.selectionMsg);
				alert.setIcon(R.drawable.info);
				alert.setPositiveButton("Ok", null);
				alert.show();
				return;
			}
			// A terminate flag of "on" on a form or on any of its options marks the page, but
			// every form is still validated first.
			blnTerminate |= "on".equals(hs.get(ClsDeclaration.tagTerminateFlag));
			if (arrData.get(f) != null)
				for (HashMap<String, String> m : arrData.get(f))
					blnTerminate |= "on".equals(m.get(ClsDeclaration.tagTerminateFlag));
		}

		// Termination asks for confirmation. Yes saves and ends the interview; No leaves the page
		// open and unsaved.
		if (blnTerminate) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(ClsDeclaration.projectName);
			alert.setMessage(ClsDeclaration.terminateMsg);
			alert.setIcon(R.drawable.info);
			alert.setCancelable(false);
			alert.setNegativeButton("No", null);
			alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onSave();
					onFinishInterview();
				}
			});
			alert.show();
			return;
		}

		// Takes one screenshot for each row of the page whose quality-control mode asks for it,
		// before saving.
		for (int r = ClsDeclaration.pgStartIndex; r <= ClsDeclaration.pgEndIndex; r++)
			if (ClsDeclaration.QC_Auto_Screen_Capture.equals(ClsDeclaration.arrRouting[r][27]))
				clsFn.screenCapture(this);
		onSave();
		// The post condition of the page's last row picks the next row, cleaning the rows it skips
		String mPost = ClsDeclaration.arrRouting[ClsDeclaration.pgEndIndex][7];
		// Without a post condition the next row is the one after the page's last row; otherwise
		// ClsCondtion returns the row index.
		int mNext = mPost == null ? ClsDeclaration.pgEndIndex + 1 : new ClsCondtion().condition(mPost);
		// Going past the end of the routing ends the interview instead of opening a page.
		if (mNext >= ClsDeclaration.arrRouting.length) {
			onFinishInterview();
			return;
		}
		// This page's start is pushed so Previous can return to it. pgno is set from the target
		// row here, and createPage sets it again from the row it actually starts at.
		ClsDeclaration.sequenceStack.push(ClsDeclaration.pgStartIndex);
		ClsDeclaration.blnNext = true;
		// The page being left is kept in mRotateCurPgPre for the rotation step that follows.
		ClsDeclaration.mRotateCurPgPre = ClsDeclaration.pgno;
		ClsDeclaration.pgStartIndex = mNext;
		ClsDeclaration.pgno = Integer.parseInt(ClsDeclaration.arrRouting[mNext][17]);
		new ClsRotation().onRotateN();
		goPage();
	}

	private void onPreviousClick() {
		// Previous saves the page without validating it.
		onSave();
		ClsDeclaration.blnNext = false;
		ClsDeclaration.mRotateCurPgPre = ClsDeclaration.pgno;
		// Pops the start index pushed by the Next that led here; the button is hidden while the
		// stack is empty.
		ClsDeclaration.pgStartIndex = (Integer) ClsDeclaration.sequenceStack.pop();
		ClsDeclaration.pgno = Integer.parseInt(ClsDeclaration.arrRouting[ClsDeclaration.pgStartIndex][17]);
		new ClsRotation().onRotateP();
		goPage();
	}

	private void goPage() {
		ClsVoiceOver.tts.stop();
		ClsFunction.StopRecordingQuestionWise();
		// Each page is a new activity instance: finishing and starting this class rebuilds the
		// page from the statics that were just set.
		finish();
		startActivity(new Intent(getApplicationContext(), FormActivity.class));
	}

	/**
	 * Writes the answers of every form by its save style, with the recording names and the
	 * page reached, to the data row and the data file.
	 */
	private void onSave() {
		// Tag and value pairs for every form, written together in a single call.
		ArrayList<String[]> arrValues = new ArrayList<String[]>();
		for (int f = 0; f < ClsDeclaration.ParentViewCollection.size(); f++) {
			HashMap<String, String> hs = ClsDeclaration.ParentViewCollection.get(f);
			int st = Integer.parseInt(hs.get(ClsDeclaration.tagQREStartIndex));
			int en = Integer.parseInt(hs.get(ClsDeclaration.tagQREEndIndex));
			String[] mFields = null, mValues = null;
			switch (Integer.parseInt(hs.get(ClsDeclaration.tagFormType))) {
			case ClsDeclaration.FT_Control:
			case ClsDeclaration.FT_RButton:
			case ClsDeclaration.FT_CheckBox:
				addSelection(arrValues, hs, arrData.get(f));
				break;
			case ClsDeclaration.FT_SmileyWithImage:
				ClsRating clsRating = new ClsRating();
				mFields = clsRating.getRatingFields((RelativeLayout) arrCtrl.get(f), en - st + 1);
				mValues = clsRating.getRatingData((RelativeLayout) arrCtrl.get(f), en - st + 1);
				break;
			case ClsDeclaration.FT_Image_Drag:
				mFields = ClsDragDrop.getImageDragFields(en - st + 1);
				mValues = ClsDragDrop.getImageDragValues(en - st + 1, mFields);
				break;
			case ClsDeclaration.FT_Image_DragConsidration:
				mFields = ClsDragDropConsideration.getImageDragFields(en - st + 1);
				mValues = ClsDragDropConsideration.getImageDragValues(en - st + 1, mFields);
				break;
			case ClsDeclaration.FT_FGCheck:
			case ClsDeclaration.FT_FGTick:
			case ClsDeclaration.FT_FGColor:
			case ClsDeclaration.FT_DGCheck:
			case ClsDeclaration.FT_DGColor:
			case ClsDeclaration.FT_DGTick:
				mFields = getGridFields(hs);
				// The code width is looked up for the first field's tag, and the form number
				// passed is 1-based.
				mValues = new ClsGridLayout().getDataGridValue(getGrid(f, false), hs.get(ClsDeclaration.tagSaveStyle),
						hs.get(ClsDeclaration.tagDatatag), 1, getGridSize(hs)[1], 1, getGridSize(hs)[3], getGrid(f, true),
						clsFn.getCodeWidthBySyntax(hs.get(ClsDeclaration.tagRCodeWidth), mFields[0]), f + 1);
				break;
			case ClsDeclaration.FT_TextBox:
			case ClsDeclaration.FT_FGTextBox:
			case ClsDeclaration.FT_DGTextBox:
			case ClsDeclaration.FT_NumberPicker:
			case ClsDeclaration.FT_TimePicker:
			case ClsDeclaration.FT_DatePicker:
			case ClsDeclaration.FT_DropDown:
				mFields = getCellFields(hs);
				mValues = getCellValues(getGrid(f, false), hs);
				// isDKCS takes the 1-based form number, hence f+1. Don't-know values go under each
				// cell tag plus "_DKCS".
				if (isDKCS(f + 1, hs)) {
					String[] mDKCS = new ClsBICAPI().getTextbox_CheckBoxValues(getGrid(f, false), mFields.length, 1, mFields.length);
					for (int i = 0; i < mFields.length; i++)
						arrValues.add(new String[] { mFields[i] + "_DKCS", mDKCS[i] });
				}
				break;
			case ClsDeclaration.FT_StarWithImage:
				ClsStarRating clsStar = new ClsStarRating();
				mFields = clsStar.getStarRatingFields((RelativeLayout) arrCtrl.get(f), en - st + 1);
				mValues = clsStar.getStarRatingValues((RelativeLayout) arrCtrl.get(f), en - st + 1);
				break;
			case ClsDeclaration.FT_MultiTypeGrid:
				mFields = getMultiGridFields(hs);
				mValues = getMultiGridValues(getGrid(f, false), Integer.parseInt(hs.get(ClsDeclaration.tagRow)),
						ClsDeclaration.MultiTypeGridQuestions.size());
				break;
			}
			// Option forms add their own pairs and leave mFields null, so they skip this loop.
			for (int i = 0; mFields != null && i < mFields.length; i++)
				arrValues.add(new String[] { mFields[i], mValues[i] });
			String[] mRec = ClsAudioRecording.arrRecord[f];
			// Every form writes its Qname+fieldRec tag: the recording file's name, or "" when the
			// form has no recorder slot on this page.
			arrValues.add(new String[] { hs.get(ClsDeclaration.tagQname) + ClsDeclaration.fieldRec,
					mRec == null ? "" : new File(mRec[1]).getName() });
		}
		String mSequence = "";
		// Each pushed page start is followed by "_", then the current start is added: a stack
		// holding 0 and 4 with the current start 9 gives "0_4_9", in the stack's iteration order.
		for (Object pg : ClsDeclaration.sequenceStack)
			mSequence += pg + "_";
		arrValues.add(new String[] { "LastAccessedQName", ClsDeclaration.arrRouting[ClsDeclaration.pgStartIndex][10] });
		arrValues.add(new String[] { "LastAccessedSequence", mSequence + ClsDeclaration.pgStartIndex });

		// The values go into the in-memory data row; then the whole document is written to the
		// data file, and the row and document are handed back to the application object.
		clsFn.saveExistingData(arrValues.toArray(new String[0][]), ClsDeclaration.gdataRow);
		clsFn.writeDataToXML(ClsDeclaration.gdoc, ClsDeclaration.DTXMLFile);
		((CAPIStructure) getApplication()).setDataRow(ClsDeclaration.gdataRow);
		((CAPIStructure) getApplication()).setDataSet(ClsDeclaration.gdoc);
	}

	/**
	 * Option answers: one value of all options for a question tag, or one value an option for
	 * option tags; save styles 1 code or blanks, 2 codes only, 3 "1" or blank, 4 "1" or "0".
	 */
	private void addSelection(ArrayList<String[]> arrValues, HashMap<String, String> hs, List<HashMap<String, String>> dc) {
		int st = Integer.parseInt(hs.get(ClsDeclaration.tagQREStartIndex));
		int en = Integer.parseInt(hs.get(ClsDeclaration.tagQREEndIndex));
		int style = Integer.parseInt(hs.get(ClsDeclaration.tagSaveStyle));
		boolean blnSH = hs.get(ClsDeclaration.tagDatatag).equals(ClsDeclaration.DT_SideHeading);
		String mValue = "";
		int cntOthers = 0;
		for (int s = st; s < en; s++) {
			String mCode = ClsDeclaration.arrQre[s][3], mOther = "";
			boolean blnOn = false;
			for (HashMap<String, String> m : dc)
				if (m.get(ClsDeclaration.tagCode).equals(mCode) && m.get(ClsDeclaration.tagChecked).equals("1")) {
					blnOn = true;
					mOther = m.get(ClsDeclaration.tagOtherTextValue);
				}
			// With code "12": the fixed style writes "12" or two spaces, the floating style "12"
			// or nothing, and the binary styles "1" or a space (BinarySpace) or "0". So a fixed
			// question with codes 1, 2 and 3, where only 2 is chosen, saves " 2 ".
			String mPart = style == ClsDeclaration.SS_Fixed ? (blnOn ? mCode : String.format("%" + mCode.length() + "s", ""))
					: style == ClsDeclaration.SS_Floating ? (blnOn ? mCode : "")
					: blnOn ? "1" : style == ClsDeclaration.SS_BinarySpace ? " " : "0";
			// Side headings write one value per option tag; otherwise the parts are joined and
			// written under the question tag after the loop.
			if (blnSH)
				arrValues.add(new String[] { getField(hs, s), mPart });
			else
				mValue += mPart;
			// The others counter is pre-incremented, so suffixes run 1, 2 and so on. The text
			// comes from the checked map holding the option's code.
			if (ClsDeclaration.Reflect_Others.equals(ClsDeclaration.arrQre[s][27]))
				arrValues.add(new String[] { getField(hs, blnSH ? s : -1) + ClsDeclaration.otherConst + ++cntOthers, mOther });
		}
		if (!blnSH)
			arrValues.add(new String[] { getField(hs, -1), mValue });
	}

	/**
	 * Ends the interview as TomSpont's Exit does: success when on the last routing page or already
	 * successful, the end time and duration (the Modified_ pair when editing), the LOI, then Thanks.
	 */
	private void onFinishInterview() {
		ClsVoiceOver.tts.stop();
		ClsFunction.StopRecordingQuestionWise();
		ClsFunction.StopRecording();
		// Success is "1" when this page ends at the last routing row or the row was already marked
		// successful, so leaving early never clears an earlier success.
		String mSuccess = ClsDeclaration.pgEndIndex == ClsDeclaration.arrRouting.length - 1
				|| getValue(ClsDeclaration.fieldSuccess).equals("1") ? "1" : "0";
		// In edit mode the Modified_ start, end and difference tags are used instead of the
		// first-run ones.
		String[] mTimeTags = ClsDeclaration.isInEditMode ? new String[] { ClsDeclaration.fieldModifiedStarttime,
				ClsDeclaration.fieldModifiedEndTime, ClsDeclaration.fieldModifiedTimeDifference } : new String[] {
				ClsDeclaration.fieldStartTime, ClsDeclaration.fieldEndTime, ClsDeclaration.fieldTimedifference };
		arrFieldsValues = new String[][] { { ClsDeclaration.fieldSuccess, mSuccess },
				{ ClsDeclaration.fieldSuccessText, mSuccess.equals("1") ? ClsDeclaration.strSucessTxt : ClsDeclaration.strUnsuccesstxt },
				{ mTimeTags[1], null }, { mTimeTags[2], null } };
		Date now = Calendar.getInstance().getTime();
		SimpleDateFormat sdf1 = new SimpleDateFormat(ClsDeclaration.timeformat);
		try {
			// The start time must parse with timeformat. If it does not, the exception is logged
			// and the end time and duration stay null.
			Date startTime = sdf1.parse(getValue(mTimeTags[0]));
			arrFieldsValues[2][1] = sdf1.format(now);
			// The duration is in whole minutes: 150000 ms gives "2".
			arrFieldsValues[3][1] = InterviewTimeTaken(now.getTime() - startTime.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		clsFn.saveExistingData(arrFieldsValues, ClsDeclaration.gdataRow);
		getLOI();
		finish();
		startActivity(new Intent(getApplicationContext(), Thanks.class));
	}

	/**
	 * LOI is Time_Difference plus Modified_Time_Difference, a blank counting as 0.
	 */
	private void getLOI() {
		int LOI = 0;
		for (String tag : new String[] { ClsDeclaration.fieldTimedifference, ClsDeclaration.fieldModifiedTimeDifference }) {
			String mTimeDiff = getValue(tag);
			// Each duration must be a whole number when present: "12" and "5" give an LOI of 17.
			if (!mTimeDiff.equals(""))
				LOI += Integer.parseInt(mTimeDiff);
		}
		clsFn.saveExistingData(new String[][] { { "LOI", LOI + "" } }, ClsDeclaration.gdataRow);
		// The data file is written here because onFinishInterview's fields were only put into the
		// row.
		clsFn.writeDataToXML(ClsDeclaration.gdoc, ClsDeclaration.DTXMLFile);
	}

	public static String InterviewTimeTaken(long diff) {
		return String.valueOf(diff / 60000);
	}

	/**
	 * Message id of the alert messages file (1 selection, 4 exceeded, 5 reflect), with the
	 * regional line under the English one when the interview is not in English.
	 */
	public static String getalertMsg(int id, String extra) {
		// When the English list has no entry at id, the fixed message is used instead: the
		// exceeded message for 4, the reflect message for 5, otherwise the selection message, each
		// followed by extra. For example, id 1 needs at least two entries.
		if (ClsDeclaration.itemArrayMsg_eng.size() <= id)
			return (id == 4 ? ClsDeclaration.exceedMsg : id == 5 ? ClsDeclaration.ReflectMsg : ClsDeclaration.selectionMsg) + extra;
		String mMsg = ClsDeclaration.itemArrayMsg_eng.get(id);
		// The regional list must also have an entry at id.
		if (ClsDeclaration.RegionalDisplay)
			mMsg = mMsg + "\n" + ClsDeclaration.itemArrayMsg_reg.get(id);
		return mMsg + extra;
	}
}
