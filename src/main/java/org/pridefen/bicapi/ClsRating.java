/*
 * Builds a rating grid in a RelativeLayout, with one row per statement from the shared question
 * array. Each row has an optional brand image, a run of smiley scale images with captions below
 * them, and a separator line. The selected scale code for a row is kept as a tag on that row's
 * brand image. Tapping a smiley grays every smiley in its row, restores the tapped one and writes
 * its code to that tag. The read methods later find brand images by the tag "Brand"+row to collect
 * those codes and field names. Masked statements are skipped while building, and their fields are
 * cleaned and written back to the data XML at the end.
 */
package org.pridefen.bicapi;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ClsRating {

	/**
	 * Creates the rating layout with a brand image and a smiley scale for each statement
	 * 
	 * @param mContext
	 *            context used to create the views
	 * @param parentId
	 *            1-based index of the parent view in ParentViewCollection
	 * @param ParentViewCollection
	 *            settings of the parent views
	 * @param viewSize
	 *            size in the form "name:height,width"
	 * @param regLangDisplay
	 *            Regional language displayed or not
	 * @return layout holding the rating views
	 */
	public RelativeLayout createRatingViewWithSmiley(Context mContext,
			int parentId,
			List<HashMap<String, String>> ParentViewCollection,
			String viewSize, int regLangDisplay) {

		int ParentViewId = parentId;

		// Element holding the current respondent's saved answers, found by the id
		// projectName_respId in the shared document; it is used to preselect each row's smiley.
		Element element = ClsDeclaration.gdoc.getElementById(ClsDeclaration.projectName+ "_" + ClsDeclaration.respId);
		int ChildViewId = 0; // To create unique id for each children
		int belowViewId=0;  // View below which new view can be created
		
		
		// Scale rows and statement rows are half-open index ranges [start, end) into
		// ClsDeclaration.arrQre, read from the 1-based parent entry; parseInt throws if a value is
		// missing or not numeric.
		int gridScStIndex = Integer.parseInt(ParentViewCollection.get(
				ParentViewId - 1).get("QREScStart"));
		int gridScEndIndex = Integer.parseInt(ParentViewCollection.get(
				ParentViewId - 1).get("QREScEnd"));
		int gridStmtStIndex = Integer.parseInt(ParentViewCollection.get(
				ParentViewId - 1).get("QREStart"));
		int gridStmtEndIndex = Integer.parseInt(ParentViewCollection.get(
				ParentViewId - 1).get("QREEnd"));

		ArrayList<String> mMaskedField = new ArrayList<String>();

		String mMaskFlg = ParentViewCollection.get(ParentViewId - 1).get(
				"mRMask");
		String mCodewidth = ParentViewCollection.get(ParentViewId - 1).get(
				"CodeWidthSy");

		HashMap<String, String> tMask = new HashMap<String, String>();

		// Masking runs only when the flag is "1"; tMask then maps statement codes to "1" for
		// statements to hide.
		if (mMaskFlg.equals("1")) {
			ClsMask clsMk = new ClsMask();
			tMask = clsMk.onMask(mCodewidth, gridStmtStIndex, gridStmtEndIndex,
					ClsDeclaration.QMaskCol);
		}

		// For viewSize "grid:400,600", size becomes "400,600", giving height 400 and width 600;
		// LayoutParams take the width first.
		String size = viewSize.substring(viewSize.indexOf(":") + 1);
		String lstHeight = size.substring(0, size.indexOf(","));
		String lstWidth = size.substring(size.indexOf(",") + 1);

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				Integer.parseInt(lstWidth), Integer.parseInt(lstHeight));

		RelativeLayout relParent = new RelativeLayout(mContext);
		relParent.setLayoutParams(rlp);
				
		String mDisplayOrder = ParentViewCollection.get(ParentViewId - 1).get(
				"mRDO");
		
		// row also advances for masked statements, so the "Brand"+row tags and the "st"+row
		// display-order keys follow statement position rather than visible position.
		int row = 1; // For row header
		
		for (int s = gridStmtStIndex; s < gridStmtEndIndex; s++) {

			int i = s;

			// With a display order, the array index comes from an offset: start 10 and hsDisplay
			// "st1" = 3 give i = 13.
			if (!mDisplayOrder.equals("0")) {
				int mS = ClsDisplayOrder.hsDisplay.get("st" + row);
				i = gridStmtStIndex + mS;
			}

			// Column 3 is the code used as the mask key and column 28 the field name looked up in
			// the response element.
			String mStmtCode = ClsDeclaration.arrQre[i][3];
			String mFieldName = ClsDeclaration.arrQre[i][28];

			// If Masking is ON
			if (mMaskFlg.equals("1")) {
				String mMaskOn = tMask.get(mStmtCode);
				// if Masking collect the Masked Field and skip this statement
				if (mMaskOn.equals("1")) {
					mMaskedField.add(mFieldName);
					row++;
					continue;
				}
			}

			// If Masking is OFF
			// get node details
			NodeList nd = element.getElementsByTagName(mFieldName);
			// The saved value of this field becomes the row's initial selection on the brand image
			// and decides which smiley stays in colour.
			String mDataValue = nd.item(0).getTextContent();
			//Get data from data xml if existing
						
			if (mDataValue == null) {
				mDataValue="";
			} 
			
			// Create Image View for brand
			ChildViewId++;
			// This id is reserved for the brand image even when no image is drawn; the first row
			// gets id 1, which the layout checks use to pin views to the top.
			int imgViewId = ChildViewId;
			rlp = new RelativeLayout.LayoutParams(100, 100);		
			rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);		
			
			
			String mImgName = ClsDeclaration.arrQre[i][4];
			if (mImgName==null)
			{mImgName="";}
			if (!mImgName.equals("")) 
			{		 
			 ImageView mImageView = new ImageView(mContext);
			 
			 // tagSmCheckCode holds the row's selected scale code; it starts as the saved value
			 // and is overwritten by taps.
			 mImageView.setTag(R.string.tagSmCheckCode, mDataValue);
			 mImgName = ClsDeclaration.ImageCapiPath + mImgName;
			 
			 try {
				 		// If the asset cannot be opened, a short toast shows the path and the
				 		// image keeps no background while layout continues.
				 		InputStream is = mContext.getAssets().open(mImgName);
			     		Drawable d = Drawable.createFromStream(is,null);
			     		mImageView.setBackgroundDrawable(d);
			     		is.close();
			     	}
			     	catch(Exception e)
			     	{
		     		   Toast.makeText(mContext, "Image not found "+mImgName, Toast.LENGTH_SHORT).show();
			       }
			 	 
			 	 // The first row pins to the parent top; later rows go below the previous row's
			 	 // separator (belowViewId).
			 	 if(imgViewId==1)
			 	   {rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);}
			 	   else
			 	   { rlp.addRule(RelativeLayout.BELOW,belowViewId);}
				 	 rlp.setMargins(5, 5, 0, 0);
				 	 mImageView.setId(imgViewId);
				 	 // The plain tag "Brand"+row is the key used by findViewWithTag in the click
				 	 // handler and the read methods; the keyed tag tagRatingField holds the field
				 	 // name.
				 	 mImageView.setTag("Brand"+row);
				 	 mImageView.setTag(R.string.tagRatingField, mFieldName);
				 	 mImageView.setLayoutParams(rlp);			 	 
				 	 relParent.addView(mImageView);
				 	 
				 	 ChildViewId = imgViewId;
			 	} 	

			// col numbers the smileys from 1 within the row, forming the "row_col" tag the click
			// handler searches for.
			int col = 1;

			// Scale
			for (int j = gridScStIndex; j < gridScEndIndex; j++) {

				String mSmiley = ClsDeclaration.arrQre[j][4];
				String mScaleCode = ClsDeclaration.arrQre[j][3];

				// Layout parameter for image
				rlp = new RelativeLayout.LayoutParams(40, 40);
							
				
				if(imgViewId==1)
				{ 
					rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					}
				else
				{ rlp.addRule(RelativeLayout.BELOW,belowViewId);
				}
				
				// RightViewId remembers the view the smiley sits right of, so its caption can be
				// placed right of the same view and line up under it.
				int RightViewId = ChildViewId;
				// After the first smiley, ChildViewId is the last caption added, so the smileys
				// chain from left to right.
				rlp.addRule(RelativeLayout.RIGHT_OF,ChildViewId);		
				rlp.setMargins(15, 5, 0, 0);
				
				ImageView imgSmiley = new ImageView(mContext);
							
			 		mImgName = ClsDeclaration.ImageCapiPath + mSmiley;
			 		try {
			 			InputStream is =  mContext.getAssets().open(mImgName);	     		
			     		Drawable d = Drawable.createFromStream(is,null);
			     		imgSmiley.setImageDrawable(d);	     		
			     		is.close();
			     	}
			     	catch(Exception e)
			     	{
			     		   Toast.makeText(mContext, "Image not found "+mImgName, Toast.LENGTH_SHORT).show();
			     	} 
			     	
			    ChildViewId++;
			    imgSmiley.setId(ChildViewId);
			    imgSmiley.setTag(R.string.tagSmiley, row + "_"+ col);
			    imgSmiley.setTag(row + "_"+ col);
			    // Stores the scale count so the handler knows how many "row_col" tags to gray; a
			    // scale range of 20 to 25 gives 5.
			    imgSmiley.setTag(R.string.tagSmScIndex, gridScEndIndex- gridScStIndex);
			    imgSmiley.setTag(R.string.tagSmCode, mScaleCode);

			    imgSmiley.setLayoutParams(rlp);
			    relParent.addView(imgSmiley);		    
			     
			    
				// Only the smiley whose code equals the saved value keeps its colours; with an
				// empty saved value, all of them are grayed.
				if (!mDataValue.equals(mScaleCode)) {
					setGrayScale(imgSmiley);
				}
			
				imgSmiley.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ImageView mImgView;

						
						// All smileys are added directly to relParent, so the parent found here is
						// the grid layout.
						RelativeLayout mParent = (RelativeLayout) v.getParent();
										
						String mTag = (String) v.getTag(R.string.tagSmiley);
						String mCode = (String)v.getTag(R.string.tagSmCode);

						String[] mRowCol = mTag.split("_");
						int mRow = Integer.parseInt(mRowCol[0]);
						int mNoSmiley = (Integer) v.getTag(R.string.tagSmScIndex);
												
						// Grays smileys row_1 through row_mNoSmiley and then restores the tapped
						// one, so at most one smiley per row shows in colour.
						for (int index = 1; index <= mNoSmiley; index++) {

							ImageView mTmpImgView;
							mTmpImgView = (ImageView) mParent.findViewWithTag(mRow + "_"+ index);

							setGrayScale(mTmpImgView);
						}
						
											
						// highlight the clicked smiley and store its code on the brand image
						mImgView = (ImageView) v;
						mImgView.clearColorFilter();
						ImageView mbrView= (ImageView) mParent.findViewWithTag("Brand" + mRow);
						if (mbrView != null) {
							mbrView.setTag(R.string.tagSmCheckCode,mCode);
						}
										
					}
				});

		// scale text view
				rlp = new RelativeLayout.LayoutParams(30, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The caption goes below the smiley just added and right of the same view as that
				// smiley.
				rlp.addRule(RelativeLayout.BELOW, ChildViewId);
				rlp.addRule(RelativeLayout.RIGHT_OF, RightViewId);
				
				rlp.setMargins(15, 5, 0, 0);

				TextView txtScStd = new TextView(mContext);
				String mScStd = ClsDeclaration.arrQre[j][ClsDeclaration.standardLangCol];
				String mScReg = ClsDeclaration.arrQre[j][ClsDeclaration.regcolumnnumber];

				// Mode 2 adds two captions, standard and then regional to its right; otherwise one
				// caption is added, in regional text when gblnTranslation is set.
				if (regLangDisplay == 2) { // Regional & Standard
					txtScStd.setText(mScStd);
					
					if (ClsDeclaration.ApplyFont) {
					txtScStd.setTypeface(ClsDeclaration.standardFnt);
					}
					
					txtScStd.setTextSize(ClsDeclaration.standardFntSize);
					txtScStd.setGravity(Gravity.CENTER);

					ChildViewId++;
					txtScStd.setId(ChildViewId);
					txtScStd.setLayoutParams(rlp);
					relParent.addView(txtScStd);
			
					TextView txtScReg = new TextView(mContext);
					txtScReg.setText(mScReg);

					if (ClsDeclaration.ApplyFont) {
						txtScReg.setTypeface(ClsDeclaration.regionalFnt);
					}
					
					txtScReg.setTextSize(ClsDeclaration.regionalFntSize);
					txtScReg.setGravity(Gravity.CENTER);	
		
					rlp = new RelativeLayout.LayoutParams(30, RelativeLayout.LayoutParams.WRAP_CONTENT);
					// The regional caption sits right of the standard caption, anchored vertically
					// by the row's brand image id.
					rlp.addRule(RelativeLayout.RIGHT_OF, ChildViewId);
										
					if(imgViewId==1)
					{ 
						rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);}
					else
					{ rlp.addRule(RelativeLayout.BELOW,imgViewId);}
				
					 rlp.setMargins(5, 5, 0, 0);
					 
					 ChildViewId++;
					 txtScReg.setId(ChildViewId);
					 txtScReg.setLayoutParams(rlp);
					 relParent.addView(txtScReg);
 
				} else {
					if (ClsDeclaration.gblnTranslation) {
						txtScStd.setText(mScReg);
						if (ClsDeclaration.ApplyFont) {
							txtScStd.setTypeface(ClsDeclaration.regionalFnt);
						}	
						txtScStd.setTextSize(ClsDeclaration.regionalFntSize);
					} else {
						txtScStd.setText(mScStd);
						if (ClsDeclaration.ApplyFont) {
							txtScStd.setTypeface(ClsDeclaration.standardFnt);
						}	
						txtScStd.setTextSize(ClsDeclaration.standardFntSize);
					}			
					
					ChildViewId++;
					txtScStd.setId(ChildViewId);
					txtScStd.setLayoutParams(rlp);
					relParent.addView(txtScStd);
				
				}
				col++;
			}

			// Separator line below the row
			TextView txtline = new TextView(mContext);
			txtline.setHeight(2);
			// The separator spans the full layout width, is 2 px tall and sits below the brand
			// image id.
			txtline.setWidth(Integer.parseInt(lstWidth));
			txtline.setText("");

			txtline.setBackgroundColor(mContext.getResources().getColor(R.color.startxtStrip));

			rlp = new RelativeLayout.LayoutParams(Integer.parseInt(lstWidth),
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rlp.addRule(RelativeLayout.BELOW, imgViewId);
			rlp.setMargins(10, 10, 0, 0);
			ChildViewId++;
			txtline.setId(ChildViewId);
			// belowViewId becomes the anchor for the next row's views.
			belowViewId = ChildViewId;
			
			txtline.setLayoutParams(rlp);
			relParent.addView(txtline);
			
			row++;
		}

		relParent.setTag(parentId);

		// save Masked field
		if (mMaskFlg.equals("1")) {
			// Masked fields are cleaned, saved into the current data row, and then the whole
			// document is written to DTXMLFile; nothing is written when no field was masked.
			if (mMaskedField.size() > 0) {
				// if any mask on clean the 'Common field' and up-date xml
				ClsFunction clsFn = new ClsFunction();
				String[][] mArrFieldValue = clsFn.cleanMaskedField(mMaskedField);
				clsFn.saveExistingData(mArrFieldValue, ClsDeclaration.gdataRow);
				clsFn.writeDataToXML(ClsDeclaration.gdoc,
						ClsDeclaration.DTXMLFile);
			}
		}

		return relParent;
	}
	
	
	
	
	/**
	 * Grays an image by setting each colour channel to a third of R+G+B plus 50, leaving alpha
	 * unchanged; pure red (255,0,0) becomes about (134,134,134).
	 */
	private void setGrayScale(ImageView iv)
    {
	    float[] mat = new float[]
	        {
	        	0.33f,	0.33f,      0.33f,      0,      50,
	        	0.33f,	0.33f,      0.33f,       0,     50,
	        	0.33f,	0.33f,      0.33f,       0,      50,
	        	0,      0,          0,       1,      0
	        };
	        ColorFilter colorFilter = new ColorMatrixColorFilter(mat);
	        iv.setColorFilter(colorFilter); 
    }
	
	 /**
     * Method to check the scale are selected or not
     * @param mRel RelativeLayout for comparison
     * @param NoScales Number of scales
     * @return True if scale is not answered 
     */
    public boolean checkForScaleSelection( RelativeLayout mRel,int NoScales)
    {
    	boolean blnvalidate=false;
    	String mTag;
    	// Checks the brand tags "Brand1" through "Brand"+(NoScales-1), returning true at the first
    	// one whose selected code is empty; rows without a brand image are skipped.
    	for (int index = 1; index < NoScales; index++) {
 			ImageView mImgView = (ImageView) mRel.findViewWithTag("Brand" + index);
 			if(mImgView!=null)
 			{
 				mTag = (String) mImgView.getTag(R.string.tagSmCheckCode);
 				if (mTag.equals("")) {
 					blnvalidate=true;
 					break;
 				}
 			}
 		}
    	
    	return blnvalidate;
    }
    
    
    /**
     * Returns Rating Data Value For Page
     * @param mRel Layout of relative
     * @param NoSbrand numbers of brands
     * @return data as string array (it starts from index=0)
     */
    public String[] getRatingData( RelativeLayout mRel,int NoSbrand)
    {
    	
    	String[] mValues = new String[NoSbrand+1];
    	String mTag;
    	
    	// Slot index-1 gets the selected code of brand row index, or "" when that row has no brand
    	// image; NoSbrand 4 reads Brand1 to Brand3 into slots 0 to 2.
    	for (int index = 1; index < NoSbrand; index++) {
 			ImageView mImgView = (ImageView) mRel.findViewWithTag("Brand" + index);
 			if(mImgView!=null)
 			{
 			mTag = (String) mImgView.getTag(R.string.tagSmCheckCode);
 			mValues[index-1]=mTag;
 			} else {
 				mValues[index-1]="";
 			}
 		} 	
 	
    	return mValues;
    }
    
    
    /**
     * Returns Field Name of the Question for getting value and saving it to XML
     * @param mRel
     * @param NoSbrand
     * @return
     */
    public String[] getRatingFields( RelativeLayout mRel,int NoSbrand)
    {
    	
    	String[] mFields = new String[NoSbrand];
    	String mFieldName;
    	
    	// Uses the same row walk as getRatingData, so field i lines up with value i; slots for
    	// rows without a brand image stay null.
    	for (int index = 1; index < NoSbrand; index++) {
 			ImageView mImgView = (ImageView) mRel.findViewWithTag("Brand" + index);
 			if(mImgView!=null)
 			{
 			mFieldName = (String) mImgView.getTag(R.string.tagRatingField);
 			mFields[index-1]=mFieldName;
 			}
 		} 	
 	
    	return mFields;
    }
     
}
