/*
 * Builds one property map per shown option of an image-style option list, and opens a zoom dialog
 * for an option's image on long press. getControlProperty reads the parent control's filter,
 * enable-check, mask and display-order settings from ParentViewCollection. It then walks
 * questionnaire rows stIndex to endIndex-1 of ClsDeclaration.arrQre, drops rows that are filtered
 * out or masked, and fills a map for each remaining row with its text, layout, fonts and check
 * state. viewSize, stdFntSizeView and regFntSizeView must be set before the call. imgchkCnt and
 * tEnableCheck are static and are replaced by each call, so they describe only the latest list
 * built.
 */
package org.pridefen.bicapi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ClsImgControl {
	public static String viewSize,stdFntSizeView,regFntSizeView;
	public static HashMap<String,String> tEnableCheck;
	/**
	 * Count of options the latest getControlProperty call left checked; each option adds to it at
	 * most once.
	 */
	public static int imgchkCnt=0;
	/**
	 * ParentId is one-based, so entry ParentId-1 of ParentViewCollection holds this control's
	 * settings. The result lists the kept options in visiting order, and its size may be below
	 * endIndex-stIndex because filtered and masked rows are left out.
	 */
	public List<HashMap<String, String>> getControlProperty(int stIndex,int endIndex,
		HashMap<String,String> datavalue,HashMap<String, String> otherdatavalue,
		List<HashMap<String, String>> ParentViewCollection,int ParentId){
		ClsFunction clsFn = new ClsFunction();
		String mFilter = ParentViewCollection.get(ParentId-1).get("RFilter"); 
		ArrayList<String> mFilteredCode=new ArrayList<String>();
		String mCodewidth=ParentViewCollection.get(ParentId-1).get("CodeWidthSy");
		// An RFilter of "0" means no filtering; otherwise onFilter yields the codes that may be
		// shown, and the loop below keeps only rows whose code is in that list.
		if (!mFilter.equals("0")){
			mFilteredCode  =clsFn.onFilter(mFilter,mCodewidth);	
		}
		
		String mEnablecheck = ParentViewCollection.get(ParentId-1).get("REnableFlag"); 
		tEnableCheck = new HashMap<String, String>();
		// With the flag on, tEnableCheck holds each code's checked state under the code itself and
		// its enabled state under "E" plus the code; both are read per row further down.
		if (mEnablecheck.equals("1")){//Enable and disable check
			ClsEnableCheck  clsEnable = new ClsEnableCheck();
			tEnableCheck = clsEnable.onEnableCheck(mCodewidth,stIndex,endIndex);
		}	
		
		String mMaskFlg = ParentViewCollection.get(ParentId-1).get("mRMask");
		//Special condition: Q17b2 = 99 turns masking off on page 144
		if (ClsDeclaration.pgno == 144){
		String Q17b2  =  ClsDeclaration.gdataRow.getElementsByTagName("Q17b2").item(0).getTextContent();
			if(Q17b2.equals("99")){
			  mMaskFlg="0";
			}
		}
		HashMap<String,String> tMask = new HashMap<String,String>();
		if (mMaskFlg.equals("1")){//Mask 
			ClsMask clsMk = new ClsMask();
			    // On page 154 the mask column depends on Q17MP2: a non-empty answer masks by
			    // QMask2Col, an empty one by QMaskCol, the same column used on every other page.
			    if(ClsDeclaration.pgno == 154){
			   String Q17MP2  =  ClsDeclaration.gdataRow.getElementsByTagName("Q17MP2").item(0).getTextContent();
			    if(!Q17MP2.equals(""))
						tMask = clsMk.onMask(mCodewidth,stIndex,endIndex,ClsDeclaration.QMask2Col);
			  else{
					tMask = clsMk.onMask(mCodewidth,stIndex,endIndex,ClsDeclaration.QMaskCol);
				}
			  }else{
		    	tMask = clsMk.onMask(mCodewidth,stIndex,endIndex,ClsDeclaration.QMaskCol);
			  }
		}
		int len=endIndex-stIndex; 
		List<HashMap<String, String>> ctrlProperty=new ArrayList<HashMap<String, String>>(len);
		
		imgchkCnt=0;
		// viewSize is read as "height,width:rest"; for example "120,300:x" gives size "120,300",
		// height "120" and width "300".
		String size = viewSize.substring(0,viewSize.indexOf(":"));	
		String height = size.substring(0, size.indexOf(","));		
		String width  = size.substring(size.indexOf(",")+1);
		HashMap<String,String> hs;
		String mOpt,mOptLang;		
		String mCode,QreReflect,mOtherText;
		String mCheck,mEnable;
		int reflectCnt =0;
		int s1=stIndex;
		int index = 1,s;
		String mMaskOn,mDisplayOrder,opt,optlng;
		
		mDisplayOrder 	= ParentViewCollection.get(ParentId-1).get("mRDO");
		HashMap<String, String> hsRank = null;;
		boolean blnRank = false;
		  // The loop runs endIndex-stIndex times. index counts visits from 1, and when a display
		  // order is set, hsDisplay entry "st" plus index gives an offset from stIndex; with
		  // stIndex 10 and st1 = 3, the first visit reads row 13.
		  while(s1<endIndex){
			     s=s1;
				if(!mDisplayOrder.equals("0")){
					 String strKey="st"+index; 
					 int mS =ClsDisplayOrder.hsDisplay.get(strKey);
					  s = stIndex+mS;
				  } 
	
				mCode = ClsDeclaration.arrQre[s][3];
				if (mFilter.equals("0") || mFilteredCode.contains(mCode)){
					QreReflect = ClsDeclaration.arrQre[s][27];	
				 	if(QreReflect==null)QreReflect="";
					// reflectCnt grows before the mask check, so a masked row with reflect "2"
					// still uses up a number, and the next such row reads otherdatavalue under the
					// following key.
					if(QreReflect.equals("2"))
						reflectCnt++;
				 if (!(mMaskFlg.equals("1")&& (mMaskOn=tMask.get(mCode)).equals("1"))) {//skip masked options
						hs= new HashMap<String, String>();
						mOptLang = ClsDeclaration.arrQre[s][ClsDeclaration.regcolumnnumber]; //column number of reg
						if (mOptLang == null) mOptLang = "";
						
						mOpt = ClsDeclaration.arrQre[s][ClsDeclaration.standardLangCol].replace("\\n", "\n");
						mOptLang = mOptLang.replace("\\n", "\n");
						// A "$" in the option text is replaced in both languages by the rotation
						// entry at the current rotation index, and only while rotation is on.
						if(mOpt.contains("$") & ClsDeclaration.mRotateOn){
							mOpt = mOpt.replace("$", ClsRotation.mRotateOpt[ClsDeclaration.mRotateIndex]);
							mOptLang = mOptLang.replace("$", ClsRotation.mRotateOptLng[ClsDeclaration.mRotateIndex]);
						}
						// The loop ends only once replaceTag has removed every "<" or every ">"
						// from the standard text; the two language texts are replaced together so
						// they stay paired.
						while(mOpt.contains("<") & mOpt.contains(">")){
							String[] mReplacedQuestion = clsFn.replaceTag(mOpt, mOptLang);
							mOpt =  mReplacedQuestion[0];
							mOptLang =  mReplacedQuestion[1] ;
						} 
						
						hs.put("opt", mOpt);
						hs.put("optLang",mOptLang.replace("\\n", "\n"));
						hs.put("code", mCode);
						
						hs.put("ViewHeight", height);
						hs.put("ViewWidth", width);
						hs.put("stdFnt", ClsDeclaration.fntStandard);
						hs.put("RegFnt", ClsDeclaration.fntRegional);
						hs.put("stdFntSize", stdFntSizeView);
						hs.put("RegFntSize", regFntSizeView);
						hs.put("ImageName", ClsDeclaration.arrQre[s][4]);
						hs.put("ControlStyle", ClsDeclaration.arrQre[s][6]);
						hs.put("LabelAlignment", ClsDeclaration.arrQre[s][7]);
						hs.put("LabelStyle", ClsDeclaration.arrQre[s][8]);						
						hs.put("Rank", ClsDeclaration.arrQre[s][24]);
						hs.put("selRank", "");
						hs.put("BorderWidth", ClsDeclaration.arrQre[s][10]);
						 if(ClsDeclaration.RegionalDisplay)
							 hs.put("IsRegional", ClsDeclaration.arrQre[s][13]);
						 else
							 hs.put("IsRegional","0");
						hs.put("LblPercent", ClsDeclaration.arrQre[s][14]);
						hs.put("mEnabled", "1");
						
						// Without the enable check the initial checked state comes from the
						// questionnaire row. With it, both states come from tEnableCheck,
						// overriding the default enabled value "1".
						if(mEnablecheck.equals("0")){
						  hs.put("mChecked", ClsDeclaration.arrQre[s][26]);
						  if("1".equals(ClsDeclaration.arrQre[s][26]))imgchkCnt++;
						}
						else{ 
							   mCheck = tEnableCheck.get(mCode);
							   mEnable = tEnableCheck.get("E"+mCode);
							   hs.put("mChecked", mCheck);
							   if(mCheck.equals("1"))imgchkCnt++;
							   hs.put("mEnabled", mEnable);
					      }
						hs.put("QreReflectCnt", reflectCnt + ""); 
						// otherdatavalue is keyed by the running reflect count as text: the second
						// row with reflect "2" reads key "2", and rows before any such row read
						// key "0".
						mOtherText=otherdatavalue.get(reflectCnt + "");
						if(mOtherText==null)mOtherText = "";
						hs.put("Others", mOtherText);
						hs.put("QreReflect", QreReflect);
						
					 
						boolean mblnOther = true;
						// A code found among the saved answers is marked checked, unless it is an
						// other option with no saved text or it is disabled. imgchkCnt grows only
						// when the option was not already checked, so it is never counted twice.
						if((datavalue.containsValue(mCode))){
								if(QreReflect.equals("2") & mOtherText.equals(""))
									mblnOther = false;   
								if (mblnOther && (hs.get("mEnabled").equals("1") ) ) {						
								  if(!hs.get("mChecked").equals( "1"))imgchkCnt++;
								  hs.put("mChecked", "1");
							if (hs.get("Rank").equals("1")){
								if(!blnRank){
									hsRank = new HashMap<String, String>();
								   // datavalue maps answer positions "1", "2" and so on to codes,
								   // and hsRank inverts it: {"1":"5","2":"3"} gives
								   // {"5":"1","3":"2"}, so code 3 gets selRank "2".
								   if(datavalue.size()>0){
									     int d=0; 
									     while(d<datavalue.size()){
									        hsRank.put(datavalue.get(d+1+""), (d+1)+"");
									        d++;
									     }
									 }
									   //get rank 
									  blnRank=false;
									}
								
								if(hsRank.containsKey(mCode)){
									hs.put("selRank", hsRank.get(mCode));
								}
								 
							}
							
						}
						 // if end
						}
							
						// When the row names a tag in this column, that tag's text in the current
						// respondent's element replaces the label in both languages and the other
						// text, and regional display is turned off for it.
						if(ClsDeclaration.arrQre[s][33] !=null){
							
							Element ndList = ClsDeclaration.gdoc.getElementById(ClsDeclaration.projectName +"_"+ClsDeclaration.respId);
							String mOtherText1 = ClsDeclaration.arrQre[s][33];
							NodeList nd = ndList.getElementsByTagName(mOtherText1);
							String othertextdata = nd.item(0).getTextContent();
							
							if(othertextdata != null && !othertextdata.equals("")){
								 	hs.put("optLang",othertextdata);
								 	hs.put("opt",othertextdata);
								 	hs.put("IsRegional", "0");//removed regional
								 	hs.put("Others",othertextdata);
								
							}
							
						}					
						
					 	hs.put("TerminateFlag","");				
						ctrlProperty.add(hs);
					}//if end
				} //filter end                         
				s1++; index++;
		} //while end
		
		 // A list with a single kept option shows it checked and disabled, so no choice is left to
		 // make.
		 if(ctrlProperty.size()==1){//dummy check box for term
			   ctrlProperty.get(0).put("mChecked", "1");
			   ctrlProperty.get(0).put("mEnabled", "0");
		  }//end dummy
				
		return ctrlProperty; 
	}
	 
	/**
	 * Works only on a RelativeLayout item whose brand image is visible and has a drawable; that
	 * same drawable is shown stretched to fill the dialog's image view.
	 */
	public void onItemLongPress(Context mContext,View v) { 
    	RelativeLayout itemLayout = (RelativeLayout) (v);
    	ImageView iv = (ImageView) itemLayout.findViewById(R.id.imgBrand);
        if (iv != null) {
            if (iv.getVisibility() == View.VISIBLE) {
            	Drawable dr=iv.getDrawable();
            	if(dr !=null){
            		  final Dialog zoomDlg = new Dialog(v.getContext());
		              // Colour 0 is fully transparent, so only the dialog's content is drawn.
		              zoomDlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		              zoomDlg.setContentView(R.layout.zoomdialog); 
		              ImageView imgZoom=(ImageView)zoomDlg.findViewById(R.id.imgZoomView);
		              imgZoom.setScaleType(ImageView.ScaleType.FIT_XY);
		              imgZoom.setImageDrawable(dr);
		              zoomDlg.show();
		              
		              // The close icon is looked up after show(), and tapping it dismisses the
		              // dialog.
		              ImageView imgZoomClose=(ImageView)zoomDlg.findViewById(R.id.imgZoomClose);
					  imgZoomClose.setOnClickListener(new View.OnClickListener() { 
						@Override
						public void onClick(View v) {
							  zoomDlg.dismiss();
						} 
					  });
            	}
            }
        }
  }	 
}
