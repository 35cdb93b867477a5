/*
 * Stops the parents of a touched RelativeLayout from intercepting the gesture while its
 * R.string.tagLngClick tag is "1", and lets them intercept for any other or missing tag. It always
 * returns false, so the view's own handlers still get the event.
 */
package org.pridefen.bicapi;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class ImageTouchListener implements View.OnTouchListener{

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		try {
			String touchState = (String)v.getTag(R.string.tagLngClick);
			if(touchState == null){
				touchState = "";
			}
			// A view that is not a RelativeLayout throws here; the exception is caught and
			// printed, and the event passes on unchanged.
			RelativeLayout rel = (RelativeLayout)v;
			
			if(!touchState.equals("1")){
				rel.requestDisallowInterceptTouchEvent(false);
			}else{
				rel.requestDisallowInterceptTouchEvent(true);
			}
			
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return false;
	}

	
}
