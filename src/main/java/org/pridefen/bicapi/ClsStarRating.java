/*
 * Reads answers back from the star rating bars in a layout, finding each bar by the tag
 * "Rating"+row. The values and the field names are built with the same index walk, so entries at
 * the same position belong together.
 */
package org.pridefen.bicapi;

import android.widget.RatingBar;
import android.widget.RelativeLayout;

public class ClsStarRating {
	
	
	 public String[] getStarRatingValues (RelativeLayout relParent,int NoBrand)	   
	 {
		 RatingBar mRating ;
	    	String[] mValues = new String[NoBrand+1];
	    	for (int index = 1; index < NoBrand; index++) {
	    		mRating = (RatingBar) relParent.findViewWithTag("Rating" + index);
	    		if(mRating!=null)
	    		{
	    			// A bar's progress is stored as text; a row with no bar gets "".
	    			mValues[index-1]=""+mRating.getProgress();
	    		}
	    		else 
	    		{
	    			mValues[index-1]="";
	    		}    			
	    	}   	
	    	return mValues;
	    }
	
	    /**
	     * Return the Field Name of the statement
	     * @param relParent
	     * @param NoSbrand
	     * @return
	     */
	    public String[] getStarRatingFields (RelativeLayout relParent,int NoSbrand)	   
		 {
			 RatingBar mRating ;
		    	String[] mFields = new String[NoSbrand];
		    	String mFieldName;
		    	
		    	for (int index = 1; index < NoSbrand; index++) {
		    		mRating = (RatingBar) relParent.findViewWithTag("Rating" + index);
		    		if(mRating!=null)
		    		{
		    			// The field name comes from the tagRatingField tag; a row with no bar
		    			// leaves its slot null.
		    			mFieldName=(String)mRating.getTag(R.string.tagRatingField);
		    			mFields[index-1]=mFieldName;
		    		}
		    		
		    	}   	
		    	return mFields;
		    }
}
