/*
 * Builds the question area of a form screen at run time. createBaseDesign adds a label and a
 * scrolling block with the question text in one or two languages, and createImageDisplay,
 * createVideoDisplay and createVideo add an asset image, a playable video with a Play/Stop button,
 * or a small recording surface below a given view. Each builder takes the id of the view to place
 * under and returns an id for the next builder to chain from. Question text can carry paired
 * #-tags: getKeywordInstance numbers the tag pairs, HighlightText strips the tags and styles the
 * enclosed text, and ReplaceRotateStmt later fills $ placeholders from ClsRotation and highlights
 * again. Playback state lives in static fields shared by the listeners and by ClsDeclaration's
 * Next and Previous buttons.
 */
package org.pridefen.bicapi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class ClsBaseDesign implements SurfaceHolder.Callback {
	/**
	 * Created anew in each createBaseDesign call and used only for replaceTag substitution.
	 */
	ClsFunction Clsfn;
	/**
	 * Set by createBaseDesign; HighlightText reads it for the underline colour, so an instance
	 * must run createBaseDesign before it highlights text with #u tags.
	 */
	Context pContext;
	/**
	 * Playback position in milliseconds at which Play resumes; 1 means the start of the clip, and
	 * Stop saves the current position here.
	 */
	public static int intVideoCurPos =1;
	/**
	 * True when the completion handler has already reset and prepared the player, so the next Play
	 * must skip prepare().
	 */
	public static boolean blnMPComplete = false;
	/**
	 * True once the clip has played to its end since the last createVideoDisplay; a later Stop
	 * then shows the Next button again.
	 */
	public static boolean blnMPComplete1 = false;
	/**
	 * "1" centres the question text views; any other value leaves the default gravity.
	 */
	public static String AlignGravity = "0";
	/**
	 * Semicolon-separated show-card spec: the first item is the clickable label text and the rest
	 * are image asset names under ClsDeclaration.ImageCapiPath; an empty string means no show
	 * card.
	 */
	public static String tvShowCard ="";
	/**
	 * Pixel width for the question scroll view. createBaseDesign reduces it in place, so the
	 * reduction carries into later calls and into the show-card image width.
	 */
	public static int QuestionWd;
	
	/**
	 * Adds the question label and the question text block to parentLayout and returns the id of
	 * the scroll view holding the text, so the next view can sit below it. Ids derive from
	 * preViewId: with 100, the label gets 101, the inner LinearLayout 102 and the scroll view
	 * 10099. labelsQuestion holds the standard text at index 0 and the regional text at index 1,
	 * and it is rewritten in place, so the caller sees the resolved texts.
	 */
	public int createBaseDesign(Context mContext, int preViewId,
			RelativeLayout parentLayout, String mFname, int reglangDisplay,
			String[] labelsQuestion, int parentID, boolean blnSection)
	{
		Clsfn = new ClsFunction();
		pContext = mContext;
		int TxtViewId = preViewId;
		// Non-section font sizes come from row 2 of ClsDeclaration.arrQre, in the standard and
		// regional language columns; a non-numeric cell makes parseFloat throw before any view is
		// added.
		float mStdFntSize = Float.parseFloat(ClsDeclaration.arrQre[2][ClsDeclaration.standardLangCol]);
		float mRegFntSize = Float.parseFloat(ClsDeclaration.arrQre[2][ClsDeclaration.regcolumnnumber]);
		// Field Name Define
		RelativeLayout.LayoutParams rlpQname = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TextView txtQname = new TextView(mContext);
		txtQname.setTextAppearance(mContext, android.R.style.TextAppearance_Medium);
		txtQname.setText(ClsDeclaration.mDisplQname);
		txtQname.setTextSize(10F);
		TxtViewId = TxtViewId + 1;

		// Section headers show no label, which also makes the width reduction below zero.
		if(blnSection)
		{
			txtQname.setText("");
		}
		txtQname.setId(TxtViewId);
		rlpQname.setMargins(10, 5, 10, 0);
		txtQname.setTextColor(mContext.getResources().getColor(R.color.black));
		// The first view on the screen pins to the top; later ones stack below the previous view.
		if (preViewId == 0)
		{
			rlpQname.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		} else
		{
			rlpQname.addRule(RelativeLayout.BELOW, preViewId);
		}
		txtQname.setLayoutParams(rlpQname);
		parentLayout.addView(txtQname);
		// Field Name Defined

		QuestionWd = QuestionWd - (txtQname.getText().length() * 10);
		// The width step above takes 10 px per label character, so a 3-character label turns 600
		// into 570. The 9999 offset keeps the scroll view id apart from the +1 and +2 ids given to
		// the label and the inner layout.
		int scrollViewId = preViewId + 9999;
		ScrollView vrscroll = new ScrollView(mContext);
		vrscroll.setId(scrollViewId);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(QuestionWd, LayoutParams.WRAP_CONTENT);
		vrscroll.setLayoutParams(rlp);
		LinearLayout llQuestions = new LinearLayout(mContext);
		llQuestions.setOrientation(LinearLayout.VERTICAL);
		// This parent-id tag is how ReplaceRotateStmt later finds the block with findViewWithTag.
		llQuestions.setTag(parentID);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llp.setMargins(10, 0, 0, 0);

		TextView txtStandard = new TextView(mContext);
		txtStandard.setLayoutParams(llp);

		// Null labels become empty so the replace, contains and split calls below work on strings.
		if (labelsQuestion[0] == null) {
			labelsQuestion[0] = "";
		}
		if (labelsQuestion[1] == null) {
			labelsQuestion[1] = "";
		}

		// Turns literal backslash-n sequences from the data into real line breaks.
		labelsQuestion[0] = labelsQuestion[0].replace("\\n", "\n");
		labelsQuestion[1] = labelsQuestion[1].replace("\\n", "\n");
		
		// A % in the standard label separates alternative wordings. On the pages handled below,
		// one piece is chosen from the respondent's stored answers; on any other page the text
		// keeps its % signs. The regional label is split the same way and indexed with the same
		// piece number, so it needs at least as many pieces.
		if(labelsQuestion[0].contains("%"))
		{
			String[] temp;
			String[] temp1;
			temp = labelsQuestion[0].split("%");
			temp1 = labelsQuestion[1].split("%");
			// On page 30, answer Q1Y picks the piece: 1, 2 or 3 take the first, 4 the second and 5
			// the third. Any other value leaves both labels unsplit.
			if(ClsDeclaration.pgno == 30){
			
			String Q1Y = ClsDeclaration.gdataRow.getElementsByTagName("Q1Y").item(0).getTextContent();
			
				if(Q1Y.equals("1") | Q1Y.equals("2") | Q1Y.equals("3")){
					labelsQuestion[0] = temp[0];
					labelsQuestion[1] = temp1[0];
				}
				else if (Q1Y.equals("4")){
					labelsQuestion[0] = temp[1];
					labelsQuestion[1] = temp1[1];
				}
				else if(Q1Y.equals("5")){
					labelsQuestion[0] = temp[2];
					labelsQuestion[1] = temp1[2];
				}
			}
			// On pages 222 to 232, the stored Q1b_ answer for the current KidsNo picks the piece:
			// below 8 takes the first, otherwise the second. For example, KidsNo 2 reads Q1b_2,
			// and a value of 10 there selects the second piece.
			boolean D4 = ClsDeclaration.pgno > 221 & ClsDeclaration.pgno < 233;
			if(D4){
				String KidsNo = ClsDeclaration.gdataRow.getElementsByTagName("KidsNo").item(0).getTextContent();
				if(Integer.parseInt(ClsDeclaration.gdataRow.getElementsByTagName("Q1b_"+KidsNo).item(0).getTextContent())<8){
					labelsQuestion[0] = temp[0];
					labelsQuestion[1] = temp1[0];
				}
				else {
					labelsQuestion[0] = temp[1];
					labelsQuestion[1] = temp1[1];
				}
			}
			
		}
		
		// The show card appears as a clickable label at the top of the question block; tapping it
		// opens a dialog with one image for each remaining item of the spec.
		if(!tvShowCard.equals(""))
		{
			final String[] arrShowcard = tvShowCard.split(";");
			LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			llp1.setMargins(10, 0, 10, 0);
			
			TextView txtView=new TextView(mContext);
			txtView.setText(arrShowcard[0]);
			txtView.setBackgroundColor(Color.GREEN);
			txtView.setTypeface(null,Typeface.BOLD);
			txtView.setLayoutParams(llp1);
			txtView.setTextSize(20);
			llQuestions.addView(txtView);
			txtView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final Dialog zoomDlg = new Dialog(v.getContext());
			        zoomDlg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			        zoomDlg.setContentView(R.layout.showcarddialog);
			        
			        LinearLayout showcard = (LinearLayout)zoomDlg.findViewById(R.id.showcardDisplay);
			        		        	
			        	// Index 0 is the label text, so images start at 1. An asset that fails to
			        	// open is logged and skipped while the rest still show.
			        	for (int i=1; i<arrShowcard.length;i++){
					        // Show Card Img Display
					        
					        Drawable d;
							try {
								InputStream is = mContext.getAssets().open(ClsDeclaration.ImageCapiPath+arrShowcard[i]);
								d = Drawable.createFromStream(is, null);
								is.close();
								ImageView image = new ImageView(mContext);
								// The int cast applies to the density before multiplying, so a
								// density of 1.5 gives a 30 px margin and a 300 px height.
								image.setLayoutParams(new ViewGroup.LayoutParams(QuestionWd-(int)ClsDeclaration.devicedensity*30,(int)ClsDeclaration.devicedensity*300));
						        image.setBackgroundDrawable(d);
						        showcard.addView(image);
								
							} catch (IOException e) {
								e.printStackTrace();
							}
			        	}

			       zoomDlg.show();
			        ImageView imgZoomClose=(ImageView) zoomDlg.findViewById(R.id.imgZoomClose);
			        imgZoomClose.setOnClickListener(new OnClickListener() 
			        {
							@Override
							public void onClick(View v)
							{
								zoomDlg.dismiss();
							}
			        });
				}
			});
			
		}
		
		// On page 34 the @ placeholder becomes "was" when Q1Y is 4, ignoring surrounding spaces,
		// and "is" for any other or empty answer, in both languages.
		if(ClsDeclaration.pgno==34){
			String Q1Y = ClsDeclaration.gdataRow.getElementsByTagName("Q1Y").item(0).getTextContent();
			if(!Q1Y.equals("")){
				if(Q1Y.trim().equals("4")){
					labelsQuestion[0] = labelsQuestion[0].replace("@", "was");
					labelsQuestion[1] = labelsQuestion[1].replace("@", "was");
				}
				else{ 
					labelsQuestion[0] = labelsQuestion[0].replace("@", "is");
					labelsQuestion[1] = labelsQuestion[1].replace("@", "is");
				}
			}
			else
			{
				labelsQuestion[0] = labelsQuestion[0].replace("@", "is");
				labelsQuestion[1] = labelsQuestion[1].replace("@", "is");
			}

		}

		// Keeps passing both labels through ClsFunction.replaceTag while the standard text still
		// has a <, or a $ when ClsDeclaration.isgotoclick is set. The loop stops only once
		// replaceTag's output has none of these left.
		while ((labelsQuestion[0].contains("<")|(ClsDeclaration.isgotoclick&(labelsQuestion[0].contains("$"))))) {
			String[] mReplacedQuestion = Clsfn.replaceTag(labelsQuestion[0], labelsQuestion[1]);
			labelsQuestion[0] = mReplacedQuestion[0];
			labelsQuestion[1] = mReplacedQuestion[1];
		}

		// Mode 2 stacks the standard and regional texts, and mode 1 shows one text chosen by
		// ClsDeclaration.gblnTranslation. Any other value adds neither, leaving the scroll view
		// with only the show-card label, if any, and no position rules.
		if (reglangDisplay == 2) {
			TextView txtRegional = new TextView(mContext);
			txtStandard.setText(labelsQuestion[0]);
			txtRegional.setText(labelsQuestion[1]);
			// With rotation on, highlighting is skipped and the # tags stay in the text;
			// ReplaceRotateStmt later fills the $ slots and highlights.
			if (!ClsDeclaration.mRotateOn) {
				Hashtable<String, Integer> hsKeyWord = new Hashtable<String, Integer>();
				hsKeyWord = getKeywordInstance(labelsQuestion[0]);
				HighlightText(txtStandard, hsKeyWord);
				if (labelsQuestion[1] != null) {
					Hashtable<String, Integer> hsKeyWord1 = new Hashtable<String, Integer>();
					hsKeyWord1 = getKeywordInstance(labelsQuestion[1]);
					HighlightText(txtRegional, hsKeyWord1);
				}
			}
			// These tags let ReplaceRotateStmt pick the standard or the regional view.
			txtStandard.setTag("ques");
			txtRegional.setTag("quesReg");

			LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			llp1.setMargins(10, 10, 10, 0);

			if(AlignGravity.equals("1"))
			{
				txtStandard.setGravity(Gravity.CENTER);
			}
			
			txtRegional.setLayoutParams(llp1);

			txtStandard.setTextAppearance(mContext, android.R.style.TextAppearance_Medium);
			txtStandard.setTextColor(mContext.getResources().getColor(R.color.chartClr6));
			txtRegional.setTextColor(mContext.getResources().getColor(R.color.chartClr6));
			if(ClsDeclaration.ApplyFont)
			{
				txtStandard.setTypeface(ClsDeclaration.standardFnt,Typeface.BOLD);
			}
			// Section text uses the shared view font sizes instead of the per-question sizes read
			// from arrQre.
			if (blnSection) {
				txtStandard.setTextSize(TypedValue.COMPLEX_UNIT_SP,ClsDeclaration.standardViewFntSize);
			} else {
				txtStandard.setTextSize(TypedValue.COMPLEX_UNIT_SP,mStdFntSize);
			}
			if(ClsDeclaration.ApplyFont)
			{
				txtRegional.setTypeface(ClsDeclaration.regionalFnt,Typeface.NORMAL);
			}
			if(AlignGravity.equals("1"))
			{
				txtRegional.setGravity(Gravity.CENTER);
			}
			if (blnSection) {
				txtRegional.setTextSize(ClsDeclaration.regionalViewFntSize);
			} else {
				txtRegional.setTextSize(mRegFntSize);
			}

			// The scroll view sits to the right of the label. On a screen's first view, a section
			// block is centred instead of pinned to the top.
			if (preViewId == 0) {
				if (blnSection) {
					rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
				} else {
					rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				}
			} else {
				rlp.addRule(RelativeLayout.BELOW, preViewId);
			}
			rlp.addRule(RelativeLayout.RIGHT_OF, TxtViewId);
			llQuestions.addView(txtStandard);
			llQuestions.addView(txtRegional);
			// The inner layout takes the id after the label's.
			llQuestions.setId(TxtViewId + 1);
		} else if (reglangDisplay == 1) {
			//Display Predefined language 

			llQuestions.setTag(R.string.txtQuesStd,labelsQuestion[0]);
			// The raw texts of both languages are kept as keyed tags on the block, separate from
			// the plain parent-id tag that findViewWithTag matches.
			llQuestions.setTag(R.string.txtQuesReg,labelsQuestion[1]);

			LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			llp1.setMargins(10, 0, 10, 0);
			llQuestions.setTag(parentID);
			txtStandard.setTag("ques");

			if(AlignGravity.equals("1"))
			{
				txtStandard.setGravity(Gravity.CENTER);
			}
			
			// Translation mode shows the regional text with the regional font and size; otherwise
			// the standard text is shown.
			if (ClsDeclaration.gblnTranslation) {
				txtStandard.setText(labelsQuestion[1]);
				if(ClsDeclaration.ApplyFont)
				{
					txtStandard.setTypeface(ClsDeclaration.regionalFnt,Typeface.NORMAL);
				}
				if (blnSection) {
					txtStandard.setTextSize(ClsDeclaration.regionalViewFntSize);
				} else {
					txtStandard.setTextSize(mRegFntSize);
				}
			} else {
				String mTxt = labelsQuestion[0].toString();
				txtStandard.setText(mTxt.replace("\\n", "\n"));
				if(ClsDeclaration.ApplyFont)
				{
					txtStandard.setTypeface(ClsDeclaration.standardFnt,Typeface.NORMAL);
				}
				if (blnSection) {
					txtStandard.setTextSize(ClsDeclaration.standardViewFntSize);
				} else {
					txtStandard.setTextSize(mStdFntSize);
				}
			}
			txtStandard.setLayoutParams(llp1);

			if (preViewId == 0) {
				if (blnSection) {
					rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
				} else {
					rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				}
			} else {
				rlp.addRule(RelativeLayout.BELOW, preViewId);
			}
			rlp.addRule(RelativeLayout.RIGHT_OF, TxtViewId);
			llQuestions.addView(txtStandard);
			llQuestions.setId(TxtViewId + 1);
			// Highlighting works on whichever text was displayed.
			if (!ClsDeclaration.mRotateOn) {
				Hashtable<String, Integer> hsKeyWord = new Hashtable<String, Integer>();
				hsKeyWord = getKeywordInstance(txtStandard.getText().toString());
				HighlightText(txtStandard, hsKeyWord);
			}
		}
		vrscroll.addView(llQuestions);
		parentLayout.addView(vrscroll);
		// Callers place the next view below this scroll view id.
		return scrollViewId;
	}

	/**
	 * Fills the $ placeholders of an already built question with the current rotated option, then
	 * highlights the text again. The block is found by its parent-id tag. With two languages,
	 * blnRegion picks the regional view; otherwise the single ques view is used. Nothing happens
	 * if no block carries parentId.
	 */
	public void ReplaceRotateStmt(RelativeLayout parentLayout,int parentId, boolean blnRegion, int reglangDisp) {
		LinearLayout llQues = (LinearLayout) parentLayout.findViewWithTag(parentId);
		if (llQues != null) {
			TextView txtQuestion;
			if (reglangDisp == 2) {
				if (blnRegion) {
					txtQuestion = (TextView) llQues.findViewWithTag("quesReg");
				} else {
					txtQuestion = (TextView) llQues.findViewWithTag("ques");
				}
			} else {
				txtQuestion = (TextView) llQues.findViewWithTag("ques");
			}
			String strques = txtQuestion.getText().toString();
			
			// $$ is replaced first, because replacing $ first would insert two copies of the
			// option. The option is wrapped in #r tags so that HighlightText styles it, using
			// ClsRotation.mRotateOptLng for regional text and mRotateOpt otherwise, both at
			// ClsDeclaration.mRotateIndex.
			if(strques.contains("$$"))
			{
				if (blnRegion) {
					strques = strques.replace("$$","#r"+ ClsRotation.mRotateOptLng[ClsDeclaration.mRotateIndex]+ "#r");
				} else {
					strques = strques.replace("$$","#r"+ ClsRotation.mRotateOpt[ClsDeclaration.mRotateIndex]+ "#r");
				}
				txtQuestion.setText(strques, BufferType.SPANNABLE);
			}
			
			if (strques.contains("$")) {
				if (blnRegion) {
					strques = strques.replace("$","#r"+ ClsRotation.mRotateOptLng[ClsDeclaration.mRotateIndex]+ "#r");
				} else {
					strques = strques.replace("$","#r"+ ClsRotation.mRotateOpt[ClsDeclaration.mRotateIndex]+ "#r");
				}
				txtQuestion.setText(strques, BufferType.SPANNABLE);
				
			}
			
			// Highlighting runs even when nothing was replaced, so any tags left in the text are
			// turned into styles here.
			Hashtable<String, Integer> hsKeyWord = new Hashtable<String, Integer>();
			hsKeyWord = getKeywordInstance(strques);
			HighlightText(txtQuestion, hsKeyWord);
		}
	}

	// CreateImage Display
	public int createImageDisplay(String imgName, Context mContext,RelativeLayout mParentLayout, int mparentID, int preViewId,int mQreIndex) 
	{
		// Places an asset image below preViewId and returns its id, preViewId+1, or preViewId
		// unchanged if the asset cannot be loaded.
		RelativeLayout.LayoutParams mrlp;
		// Column 5 of the question row gives the size as "width,height" in pixels, for example
		// "400,300"; an empty value or "0" means 700 by 700.
		String imgSize=ClsDeclaration.arrQre[mQreIndex][5];
		int mWidth,mHeight;
		if(imgSize==null)imgSize="";
		if(imgSize.equals("") |imgSize.equals("0") )
		{
			mrlp = new RelativeLayout.LayoutParams(700,700);
		}
		else
		{
			mWidth=Integer.parseInt(imgSize.substring(0,imgSize.indexOf(",")));
			mHeight=Integer.parseInt(imgSize.substring(imgSize.indexOf(",")+1));
			mrlp = new RelativeLayout.LayoutParams(mWidth,mHeight);
		}
	
		mrlp.addRule(RelativeLayout.BELOW, preViewId);
		ImageView imgView = new ImageView(mContext);
		Drawable d;
		try {
			InputStream is = mContext.getAssets().open(ClsDeclaration.ImageCapiPath+imgName);
			d = Drawable.createFromStream(is, null);
			is.close();
			imgView.setImageDrawable(d);
			preViewId = preViewId + 1;
			imgView.setId(preViewId);
			imgView.setLayoutParams(mrlp);
			mParentLayout.addView(imgView);

			// Tapping the image opens a dialog showing the same drawable, which closes from its
			// close icon.
			imgView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final Dialog zoomDlg = new Dialog(v.getContext());
					zoomDlg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					zoomDlg.setContentView(R.layout.zoomdialog);
					ImageView imgZoom = (ImageView) zoomDlg.findViewById(R.id.imgZoomView);
					imgZoom.setBackgroundDrawable(d);
					zoomDlg.show();
					ImageView imgZoomClose = (ImageView) zoomDlg.findViewById(R.id.imgZoomClose);
					imgZoomClose.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							zoomDlg.dismiss();
						}
					});
				}
			});

		} catch (Exception e) 
		{
			// A load failure is only logged; no view is added and no id is consumed.
			e.printStackTrace();
		}
		return preViewId;
	}

	// *** Video Display Start ***//
	public int createVideoDisplay(final String videoName, final Context mContext,
			RelativeLayout mParentLayout, int mparentID, int preViewId,int mQreIndex) 
	{
		// Resets the shared playback state for a fresh clip: not completed, not prepared by the
		// completion handler, position 1.
		blnMPComplete1 = false;
		blnMPComplete = false;
		intVideoCurPos =1;
		RelativeLayout.LayoutParams mrlp = null;
		// The size comes from column 5 of the binary question row as "width,height"; only an empty
		// value falls back to 500 by 500.
		String videoSize=ClsDeclaration.arrQreBinary[mQreIndex][5];
		if(videoSize==null)videoSize="";
		if(videoSize.equals("") )
		{
			mrlp = new RelativeLayout.LayoutParams(500,500);
		}
		else
		{
			mrlp = new RelativeLayout.LayoutParams(Integer.parseInt(videoSize.substring(0,videoSize.indexOf(","))),Integer.parseInt(videoSize.substring(videoSize.indexOf(",")+1)));
		}
		 
		mrlp.addRule(RelativeLayout.BELOW, preViewId);
		final VideoView mVideo = new VideoView(mContext);
		final MediaPlayer mPlayer = new MediaPlayer();
		try {
			// The clip is read from the Video Files folder of the project directory on external
			// storage. If the source cannot be set, a toast is shown and the Next button is made
			// visible.
			mPlayer.setDataSource(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/"
					+ ClsDeclaration.projectName + "/" + "Video Files/"
					+ videoName);
		} catch (Exception e) {
			Toast.makeText(mContext, "Video not Found", Toast.LENGTH_LONG)
					.show();
			e.printStackTrace();
			ClsDeclaration.gbtnNext.setVisibility(View.VISIBLE);
		}

		mVideo.setId(preViewId + 1);
		mVideo.setLayoutParams(mrlp);
		mParentLayout.addView(mVideo);
		// The player is released when the VideoView leaves the window, which ties the player's
		// lifetime to the view.
		mVideo.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				mPlayer.release();
			}
		});

		// Playback Button
		final Button btnPlay = new Button(mContext);
		RelativeLayout.LayoutParams mrlp1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The button sits to the right of the video, top-aligned with it, and takes id
		// preViewId+2.
		mrlp1.addRule(RelativeLayout.RIGHT_OF, preViewId + 1);
		mrlp1.addRule(RelativeLayout.ALIGN_TOP, preViewId + 1);
		mrlp1.setMargins(0, 5, 0, 0);
		btnPlay.setText("Play");
		btnPlay.setId(preViewId + 2);
		btnPlay.setLayoutParams(mrlp1);
		mParentLayout.addView(btnPlay);
		btnPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			
				try {
					// The button text holds the toggle state. Play attaches the VideoView's
					// surface, prepares the player unless the completion handler already did,
					// starts it, seeks to the saved position and hides Next while the clip runs.
					// Stop saves the position and stops the player. A stopped MediaPlayer must be
					// prepared again, and blnMPComplete stays false, so the next Play prepares it.
					if (btnPlay.getText().equals("Play")) {
						mPlayer.setDisplay(mVideo.getHolder());

						if (!blnMPComplete) {
							mPlayer.prepare();
						}
						mPlayer.start();
						mPlayer.seekTo(intVideoCurPos);
						ClsDeclaration.gbtnNext.setVisibility(View.INVISIBLE);
						btnPlay.setText("Stop");
						blnMPComplete = false;
					} else {
						intVideoCurPos = mPlayer.getCurrentPosition();
						mPlayer.stop();
						btnPlay.setText("Play");

						// Next reappears on Stop only if the clip has already played through once.
						if (blnMPComplete1) {
							ClsDeclaration.gbtnNext.setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e) {
					// A failure while preparing or starting shows a toast and makes Next visible.
					Toast.makeText(mContext, "Video not Found",
							Toast.LENGTH_LONG).show();
					ClsDeclaration.gbtnNext.setVisibility(View.VISIBLE);
					e.printStackTrace();
				}
			}
		});

		//*** Video Completion Event Start ***//
		mPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) 
			{
				try {

					// Each completion increments the shared ClsDeclaration.mVideolooping counter.
					// A value of exactly 1 ends the loop, and any other value starts the clip
					// again at once. Starting from 0, the first completion ends it.
					ClsDeclaration.mVideolooping++;
					btnPlay.setText("Play");

					if (ClsDeclaration.mVideolooping == 1) {
						ClsDeclaration.mVideolooping = 0;
						ClsDeclaration.gbtnNext.setVisibility(View.VISIBLE);
						if (ClsDeclaration.showPrevious.equals("Y")) {
							ClsDeclaration.gbtnPrevious
									.setVisibility(View.VISIBLE);
						} else {
							ClsDeclaration.gbtnPrevious
									.setVisibility(View.INVISIBLE);
						}
						// After reset, the player is given its source and prepared again.
						// blnMPComplete tells the next Play to skip prepare(), and blnMPComplete1
						// lets a later Stop show Next.
						mPlayer.reset();
						mPlayer.setDataSource(Environment
								.getExternalStorageDirectory()
								.getAbsolutePath()
								+ "/"
								+ ClsDeclaration.projectName
								+ "/"
								+ "Video Files/" + videoName);

						mPlayer.prepare();
						blnMPComplete = true;
						blnMPComplete1 = true;
						intVideoCurPos = 1;
						mPlayer.seekTo(intVideoCurPos);
					} else {
						mp.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, "Video not Found",
							Toast.LENGTH_LONG).show();
					ClsDeclaration.gbtnNext.setVisibility(View.VISIBLE);
				}
			}
		});
		// The Play button's id is returned for the next view to chain from.
		return preViewId + 2;
	}
	// *** Video Display End ***//

	private Hashtable<String, Integer> getKeywordInstance(String mQText) 
	{
		// ## Highlight, #b Bold, #u Underline, #r Forecolor
		Hashtable<String, Integer> mHsKeyword = new Hashtable<String, Integer>();
		// Returns a map from each tag pair to its ordinal among all pairs in the text. Keys are
		// the tag kind plus a count within that kind ("#1" for the first ## pair, then "b1", "u1",
		// "r1"), and values count pairs of every kind in order of appearance. For "a ##x## #ry#r"
		// the result is {"#1"=1, "r1"=2}. HighlightText uses the ordinal to know how many
		// 4-character tag pairs come before a span.
		int mStIndex = 0, mHighlight = 0, mBold = 0, mUnderline = 0, mForeColor = 0, mSelect = 0;
		if (mQText.contains("#")) 
		{
			while (mQText != "") {
				// Each step jumps to the next #. A known tag records an entry and cuts the text to
				// just past its closing tag plus one more character.
				mStIndex = mQText.indexOf("#");
				if (mStIndex == -1) {
					return mHsKeyword;
				} else if (mQText.substring(mStIndex, mStIndex + 2).equals(
						"##")) 
				{
					mHighlight = mHighlight + 1;
					mSelect = mSelect + 1;
					mHsKeyword.put("#" + mHighlight, mSelect);
					mQText = mQText.substring(mStIndex + 2);
					mStIndex = mQText.indexOf("##") + 1;
					if (mStIndex + 2 < mQText.length()) {
						mQText = mQText.substring(mStIndex + 2);
					} else {
						mQText = "";
					}
				} else if (mQText.substring(mStIndex, mStIndex + 2).equals(
						"#b")) 
				{
					mBold = mBold + 1;
					mSelect = mSelect + 1;
					mHsKeyword.put("b" + mBold, mSelect);

					mQText = mQText.substring(mStIndex + 2);
					mStIndex = mQText.indexOf("#b") + 1;
					if (mStIndex + 2 < mQText.length()) {
						mQText = mQText.substring(mStIndex + 2);
					} else {
						mQText = "";
					}
				}

				else if (mQText.substring(mStIndex, mStIndex + 2).equals("#u")) 
				{
					mUnderline = mUnderline + 1;
					mSelect = mSelect + 1;
					mHsKeyword.put("u" + mUnderline, mSelect);

					mQText = mQText.substring(mStIndex + 2);
					mStIndex = mQText.indexOf("#u") + 1;
					if (mStIndex + 2 < mQText.length()) {
						mQText = mQText.substring(mStIndex + 2);
					} else {
						mQText = "";
					}
				} else if (mQText.substring(mStIndex, mStIndex + 2).equals(
						"#r")) 
				{
					mForeColor = mForeColor + 1;
					mSelect = mSelect + 1;
					mHsKeyword.put("r" + mForeColor, mSelect);
					mQText = mQText.substring(mStIndex + 2);
					mStIndex = mQText.indexOf("#r") + 1;
					if (mStIndex + 2 < mQText.length()) {
						mQText = mQText.substring(mStIndex + 2);
					} else {
						mQText = "";
					}
				} else {
					// not a keyword tag, skip this '#'
					mQText = mQText.substring(mStIndex + 1);
				}
			}// while end

			return mHsKeyword;
		} else {
			return mHsKeyword;// wihout keyword
		}
	}

	/**
	 * Replaces the view's text with a copy stripped of all ##, #b, #u and #r tags and styled with
	 * spans. ## pairs get a background colour; #b pairs get bold; #u pairs get bold, underline and
	 * the cMaroon colour resource; #r pairs get bold with fixed background and foreground colours.
	 * Each kind is scanned separately over the original tagged text, and hsKeyWord must come from
	 * getKeywordInstance on that same text.
	 */
	public void HighlightText(TextView txtHighlight,
			Hashtable<String, Integer> hsKeyWord) {
		String mQText = txtHighlight.getText().toString();
		String QText = mQText;// with keyword
		String OQText = mQText;// with keyword
		QText = QText.replace("##", "");
		QText = QText.replace("#b", "");
		QText = QText.replace("#u", "");
		QText = QText.replace("#r", "");
		Spannable mSpannable = new SpannableString(QText);
		int mHighlight = 0, mBold = 0, mUnderline = 0, mForecolor = 0;

		if (mQText.contains("##")) {
			int startTagIndex = 0, OverAllStart = 0, endTagIndex = 0;
			while (mQText != "") {
				startTagIndex = mQText.indexOf("##");
				if (startTagIndex < 0)
					break;

				// OverAllStart tracks the opening tag's index in the tagged text. Subtracting 4
				// characters for each earlier pair, per the ordinal in hsKeyWord, maps that index
				// into the stripped text. In "a ##x## #ry#r", the #r pair opens at 8 and is
				// ordinal 2, so its span starts at 4, the y of "a x y".
				OverAllStart = OverAllStart + startTagIndex;
				mQText = mQText.substring(startTagIndex + 2);
				endTagIndex = mQText.indexOf("##");
				if (startTagIndex == -1 || endTagIndex == -1)
					break;

				mHighlight = mHighlight + 1;
				int start = OverAllStart
						- ((hsKeyWord.get("#" + mHighlight)) - 1) * 4;
				int end = start + endTagIndex;
				mSpannable.setSpan(new BackgroundColorSpan(0xFFFFFF00), start,
						end, 0x21);
				mQText = mQText.substring(endTagIndex + 2);
				// Moves the running index past the enclosed text and both 2-character tags.
				OverAllStart = OverAllStart + endTagIndex + 4;
			}// while end
		}

		// Bold Links
		mQText = OQText;
		// The whole bold pass is skipped when the text contains ##b, since the second # and the b
		// there would also match #b; the same guard applies to ##u and ##r below.
		if (mQText.contains("#b") & !mQText.contains("##b")) {
			int startTagIndex = 0, OverAllStart = 0, endTagIndex = 0;
			while (mQText.trim() != "" ) {
				startTagIndex = mQText.indexOf("#b");
				if (startTagIndex < 0)
					break;

				OverAllStart = OverAllStart + startTagIndex;
				mQText = mQText.substring(startTagIndex + 2);
				endTagIndex = mQText.indexOf("#b");
				if (startTagIndex == -1 || endTagIndex == -1)
					break;

				mBold = mBold + 1;
				int start = OverAllStart
						- ((hsKeyWord.get("b" + mBold)) - 1) * 4;
				int end = start + endTagIndex;
				mSpannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
						start, end, 0x21);
				mQText = mQText.substring(endTagIndex + 2);
				OverAllStart = OverAllStart + endTagIndex + 4;
			}// while end
		}
		// Bold Links

		// Underline Links
		mQText = OQText;
		if (mQText.contains("#u") & !mQText.contains("##u")) {
			int startTagIndex = 0, OverAllStart = 0, endTagIndex = 0;
			while (mQText != "") {
				startTagIndex = mQText.indexOf("#u");
				if (startTagIndex < 0)
					break;

				OverAllStart = OverAllStart + startTagIndex;
				mQText = mQText.substring(startTagIndex + 2);
				endTagIndex = mQText.indexOf("#u");
				if (startTagIndex == -1 || endTagIndex == -1)
					break;

				mUnderline = mUnderline + 1;
				int start = OverAllStart
						- ((hsKeyWord.get("u" + mUnderline)) - 1) * 4;
				int end = start + endTagIndex;
				mSpannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
						start, end, 0x21);
				mSpannable.setSpan(new UnderlineSpan(), start, end, 0x21);
				mSpannable.setSpan(new ForegroundColorSpan(pContext
						.getResources().getColor(R.color.cMaroon)), start, end,
						0x21);
				mQText = mQText.substring(endTagIndex + 2);
				OverAllStart = OverAllStart + endTagIndex + 4;
			}// while end
		}
		// Underline Links

		// ForeColor Links
		mQText = OQText;
		if (mQText.contains("#r") & !mQText.contains("##r")) {
			int startTagIndex = 0, OverAllStart = 0, endTagIndex = 0;
			while (mQText != "") {
				startTagIndex = mQText.indexOf("#r");
				if (startTagIndex < 0)
					break;

				OverAllStart = OverAllStart + startTagIndex;
				mQText = mQText.substring(startTagIndex + 2);
				endTagIndex = mQText.indexOf("#r");
				if (startTagIndex == -1 || endTagIndex == -1)
					break;

				mForecolor = mForecolor + 1;
				int start = OverAllStart
						- ((hsKeyWord.get("r" + mForecolor)) - 1) * 4;
				int end = start + endTagIndex;
				mSpannable.setSpan(new BackgroundColorSpan(0xFF4E6C98), start,
						end, 0x21);
				mSpannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
						start, end, 0x21);
				mSpannable.setSpan(new ForegroundColorSpan(0xFFFFFFFF), start,
						end, 0x21);
				mQText = mQText.substring(endTagIndex + 2);
				OverAllStart = OverAllStart + endTagIndex + 4;
			}// while end
		}
		// ForeColor Links
		txtHighlight.setText(mSpannable, BufferType.SPANNABLE);
	}

	// *** Video Recording Surface ***//
	public int createVideo(Context mContext, RelativeLayout mParentLayout,
			int mparentID, int preViewId) 
	{
		// Adds a 100 by 100 SurfaceView below preViewId and stores its holder in the static
		// FormActivity.mSurfaceHolder with this object as callback; the holder is set before
		// RecorderService is started. Returns the surface's id, preViewId+1.
		RelativeLayout.LayoutParams mrlp = new RelativeLayout.LayoutParams(
				100, 100);
		mrlp.addRule(RelativeLayout.BELOW, preViewId);
		SurfaceView mSurfaceView = new SurfaceView(mContext);
		FormActivity.mSurfaceHolder = mSurfaceView.getHolder();
		FormActivity.mSurfaceHolder.addCallback(this);
		FormActivity.mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		mSurfaceView.setId(preViewId + 1);
		mSurfaceView.setLayoutParams(mrlp);
		mParentLayout.addView(mSurfaceView);

		mContext.startService(new Intent(mContext, RecorderService.class));
		return preViewId + 1;
	}

	/**
	 * The surface callbacks registered in createVideo have empty bodies, so surface creation,
	 * resizing and destruction trigger nothing here.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
	}
}
