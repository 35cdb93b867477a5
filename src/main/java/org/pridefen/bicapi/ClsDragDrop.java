/*
 * Builds a drag-and-drop question screen: a grid of brand image tiles for the statement rows of
 * ClsDeclaration.arrQre, with one drop box per scale row below it, and keeps the answers in the
 * static map hsDragBrList. CreateDragDropLayout lays out the tiles through getBrandToBeShown, then
 * adds each box with its circle label, and finally replays saved answers from the response XML
 * through onSetData. Dropping an enabled tile on a box runs onActionDropped, which greys and
 * disables the tile and adds a copy of its image to the box. Dropping that copy back on a tile
 * restores the tile and removes the copy. View ids are numbered so RelativeLayout rules can name
 * neighbours: tiles 1..n, then box and label pairs, and inside each box images 1..k.
 */
package org.pridefen.bicapi;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.DragShadowBuilder;
import android.view.View.OnDragListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

public class ClsDragDrop {
	/**
	 * Root layout returned to the caller; every tile, box and label is added here, and
	 * findViewWithTag lookups search it.
	 */
	RelativeLayout relDragParent;
	RelativeLayout mRelDragPanel;
	/**
	 * Tiles per grid row; CreateDragDropLayout sets it to the statement count (QREEnd minus
	 * QREStart).
	 */
	int colDrop = 2;
	ImageButton btnDragPrev,btnDragNext;
	/**
	 * Static state shared with the static getters, so it reflects the most recently built layout.
	 */
	public static int mDragBrandCounter = -1;
	public static int mDragStmtStIndex = -1;
	public static int mDragStmtEndIndex = -1;
	public static Context mContext1;
	/**
	 * Keys: "BR"+code gives the field, "Q"+field gives the code, "Active"+field is "1" once a tile
	 * is shown, "E"+code is "0" after the tile is dropped, and field maps to the chosen scale
	 * code, or "" once the image is dragged back.
	 */
	public static HashMap<String, String> hsDragBrList = new HashMap<String, String>();
	/**
	 * arrQre row indexes of the shown tiles, in display order; onSetData walks it.
	 */
	ArrayList<Integer> mDragBrList = new ArrayList<Integer>();
	/**
	 * Drop box size in pixels; getLayoutParam divides these to fit the images inside a box.
	 */
	public int DropWd = 90;
	public  int DropHt = 130;
	/**
	 * Number of image columns inside a drop box.
	 */
	int mColDrop = 2;
	/**
	 * parentId is 1-based, so row parentId-1 of ParentViewCollection holds the statement and scale
	 * ranges (end exclusive). viewSize must hold ':' and then ','; the text between them is the
	 * height, so "a:400,300" gives 400.
	 */
	public RelativeLayout CreateDragDropLayout(Context mContext, int parentId,List<HashMap<String, String>> ParentViewCollection, String viewSize, int regLangDisplay){
		// Replaced on every build so answers from an earlier screen do not leak into this one.
		hsDragBrList = new HashMap<String, String>();
		
		mContext1 = mContext;
		mDragBrandCounter = -1;
		int gridStmtStIndex = Integer.parseInt(ParentViewCollection.get(parentId-1).get("QREStart"));
		int gridStmtEndIndex = Integer.parseInt(ParentViewCollection.get(parentId-1).get("QREEnd"));
		
		mDragStmtStIndex = gridStmtStIndex;
		mDragStmtEndIndex = gridStmtEndIndex;
		
		// With no masking, every tile fits in one row, because a new row starts only after colDrop
		// tiles.
		colDrop = mDragStmtEndIndex - mDragStmtStIndex;
		 
		String size = viewSize.substring(viewSize.indexOf(":")+1);
		String lstHeight =size.substring(0,size.indexOf(","));
		LayoutParams rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, Integer.parseInt(lstHeight));
		relDragParent = new RelativeLayout(mContext);
		relDragParent.setLayoutParams(rlp);
		
		// Tiles must exist first: their last id anchors the boxes below them, and the numbering of
		// scale views continues from it.
		int preScViewId= getBrandToBeShown(mContext, parentId,ParentViewCollection);
				
		int gridScStIndex = Integer.parseInt(ParentViewCollection.get(parentId-1).get("QREScStart"));
		int gridScEndIndex = Integer.parseInt(ParentViewCollection.get(parentId-1).get("QREScEnd"));
		
		int preBrandId = preScViewId;
		String mScStd;
		String mScReg;
		String mScCode;
		String mSelection;
		// Each scale gets two ids: a box (preScViewId+1) and a label (+2). With last tile id 4,
		// box 5 and label 6 come first; box 7 sits right of 5, and label 8 sits below 7, right of
		// 6 and left-aligned with 7.
		for(int s = gridScStIndex;s<gridScEndIndex;s++){
			
			mScStd = ClsDeclaration.arrQre[s][ClsDeclaration.standardLangCol];
			mScReg = ClsDeclaration.arrQre[s][ClsDeclaration.regcolumnnumber];
			mScCode = ClsDeclaration.arrQre[s][3];
			mSelection = ClsDeclaration.arrQre[s][5];
			
			RelativeLayout relSc = new RelativeLayout(mContext);
			relSc.setTag(mScCode);
			relSc.setTag(R.string.tagBrcode,mScCode);
			relSc.setTag(R.string.tagBrDropSel,mSelection);
			
			relSc.setTag(R.string.tagDragViewType,"Scale");
			relSc.setTag("Sc"+mScCode);
			
			relSc.setBackgroundResource(R.drawable.dropbox_target);
			// tagBrDropSel (column 5) caps how many images the box takes; see AllowDrop.
			relSc.setOnDragListener(new DropBoxListener());

			preScViewId +=1;
			relSc.setId(preScViewId);
			LayoutParams mRlpSc = new LayoutParams(DropWd, DropHt);
			mRlpSc.setMargins(0, 5, 0, 0);
			mRlpSc.addRule(RelativeLayout.BELOW, preBrandId);
			if(s==gridScStIndex){
				mRlpSc.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}
			else {
				mRlpSc.addRule(RelativeLayout.RIGHT_OF, preScViewId-2);
			}
			relSc.setLayoutParams(mRlpSc);
			relDragParent.addView(relSc);
			
			
			// Columns 8 and 9 hold hex colours without '#'; Color.parseColor throws
			// IllegalArgumentException if they do not parse.
			String mTextViewSize = ClsDeclaration.arrQre[s][7];
			String mColorName = ClsDeclaration.arrQre[s][8];
			mColorName = "#"+mColorName;
			String  mTxtColor = ClsDeclaration.arrQre[s][9];
			mTxtColor = "#"+mTxtColor;
			TextView tv = new TextView(mContext);
			tv.setTextSize(18);
			// Any non-empty column 7 gives a 50x50 label with text size 26; null or empty gives
			// 120x120 at size 18.
			if(mTextViewSize != null) {
				if(!mTextViewSize.equals("")) {
					mTextViewSize = "50,50";
					String[] mArrTVSize =  mTextViewSize.split(",");
					mRlpSc = new LayoutParams(Integer.parseInt(mArrTVSize[0]), Integer.parseInt(mArrTVSize[1]));
					tv.setTextSize(26);
				} else {
					mRlpSc = new LayoutParams(120, 120); // by default 120X120
				}
			} else {
				mRlpSc = new LayoutParams(120, 120); // by default 120X120
			}

			tv.setBackgroundResource(R.drawable.circleshape);
			tv.setTextColor(Color.parseColor(mTxtColor));
			

			// set the fill colour of the circle background
			GradientDrawable gd = (GradientDrawable) tv.getBackground().mutate().getCurrent();
			gd.setColor(Color.parseColor(mColorName));

			// At this point preScViewId is still this scale's box id, so the label sits under its
			// own box.
			mRlpSc.addRule(RelativeLayout.BELOW, preScViewId);
			
			if(s==gridScStIndex){
				mRlpSc.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else {
				mRlpSc.addRule(RelativeLayout.RIGHT_OF,preScViewId-1);
				mRlpSc.addRule(RelativeLayout.ALIGN_LEFT,preScViewId);
				if(mTextViewSize != null) {
					mRlpSc.setMargins(15, 0, 0, 0);
				}
			}
			// Turns the two characters backslash-n in the sheet text into real line breaks.
			mScReg = mScReg.replace("\\n", "\n");
			mScStd = mScStd.replace("\\n", "\n");
			if (ClsDeclaration.gblnTranslation == true) {
				tv.setText(mScReg);
			} else {
				tv.setText(mScStd);
			}
			preScViewId +=1;
			tv.setGravity(Gravity.CENTER);
			tv.setId(preScViewId);
			tv.setLayoutParams(mRlpSc);

			relDragParent.addView(tv);
		}
	
		// Runs after all views exist, since replaying a saved answer needs both the tile and the
		// box.
		onSetData();
		return relDragParent;
	}
	
	/**
	 * Lays out one tile per statement and returns the last tile id, 0 if every statement is
	 * masked. The display order is read from the static ClsDeclaration.ParentViewCollection, not
	 * from the parameter.
	 */
	private int getBrandToBeShown(Context mContext,int parentId, List<HashMap<String, String>> ParentViewCollection) {
		String mDisplayOrder = ClsDeclaration.ParentViewCollection.get(parentId - 1).get("mRDO");
		ArrayList<String> mMaskedField = new ArrayList<String>();
		String mMaskFlg = ParentViewCollection.get(parentId - 1).get("mRMask");
		String mCodewidth = ParentViewCollection.get(parentId-1).get("CodeWidthSy");
		HashMap<String, String> tMask = new HashMap<String, String>();
		if(mMaskFlg.equals("1")){
			ClsMask clsMk = new ClsMask();
			tMask = clsMk.onMask(mCodewidth, mDragStmtStIndex, mDragStmtEndIndex, ClsDeclaration.QMaskCol);	
		}
		if(mMaskFlg.equals("1")){
			ClsMask clsMk = new ClsMask();
			tMask = clsMk.onMask(mCodewidth, mDragStmtStIndex, mDragStmtEndIndex, ClsDeclaration.QMaskCol);
		}
		int topId = -1;
		int preId = 0;
		
		int index = 0;
		
		int brWD = 140;
		int brHt = 180;
		int mS = 0;
		String mStmtCode;
		String mFieldName;
		String mScStd;
		String mScReg;
		String mImage;
		// row counts from 1. When display order is on, hsDisplay "st"+row gives an offset from the
		// range start, which picks the arrQre row to show in that position.
		for (int s = mDragStmtStIndex,row = 1; s < mDragStmtEndIndex; s++,row++) {
			int i = s;
			if (!mDisplayOrder.equals("0")) {
				mS  = ClsDisplayOrder.hsDisplay.get("st"+row);
				i = mDragStmtStIndex + mS;
			}
			mStmtCode = ClsDeclaration.arrQre[i][3];
			mFieldName = ClsDeclaration.arrQre[i][28];
		
			// These keys are written before the mask check, so masked statements still appear
			// under "BR" and stay "Active" "0".
			hsDragBrList.put("BR"+mStmtCode,mFieldName);
			hsDragBrList.put("Q"+mFieldName,mStmtCode);
			hsDragBrList.put("Active"+mFieldName,"0");
			if(mMaskFlg.equals("1")){
				String mMaskOn = tMask.get(mStmtCode);
				if (mMaskOn.equals("1")){
					mMaskedField.add(mFieldName);
					continue;
				}
			}
			
			mScStd = ClsDeclaration.arrQre[i][ClsDeclaration.standardLangCol];
			mScReg = ClsDeclaration.arrQre[i][ClsDeclaration.regcolumnnumber];
			mImage = ClsDeclaration.arrQre[i][4];
			
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			LayoutParams rlp = new LayoutParams(brWD, brHt);
			// A new row starts every colDrop shown tiles; masked ones skip this, so they leave no
			// gaps.
			if (index % colDrop == 0) {
				// start new line
				topId += 1;
			}
			index += 1;

			if (topId == 0) {
				rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			} else {

				// Tile ids run from 1, so colDrop*topId is the last tile of the row above: with
				// colDrop 3, tile 4 goes below tile 3.
				rlp.addRule(RelativeLayout.BELOW, colDrop * topId);
			}
			
			
			
			// preId is the previous tile's id; a multiple of colDrop means the previous row just
			// filled up.
			if (preId % colDrop ==0){ // for first column
				rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}
			else {
				rlp.addRule(RelativeLayout.RIGHT_OF, preId);
			}
			rlp.setMargins(0, 10, 0, 0);
			
			final RelativeLayout rel = (RelativeLayout) inflater.inflate(R.layout.imagecontrol, null);
			rel.setBackgroundResource(R.drawable.selectionimagectrlback);
			
			// The plain tag is the statement code; onSetData and onReverseDragListener find the
			// tile with it.
			rel.setTag(R.string.tagBrIndex, i);
			rel.setTag(R.string.tagBrEnable, "1");
			rel.setTag(R.string.tagBrcode, mStmtCode);
			rel.setTag(R.string.tagDragViewType, "Brand");
			rel.setTag(mStmtCode);
			rel.setOnDragListener(new onReverseDragListener());
			
			ImageView imgView = (ImageView) rel.findViewById(R.id.imgBrandN);
			RelativeLayout.LayoutParams rlp1 = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
			rlp1.height = 120;
			imgView.setLayoutParams(rlp1);
			imgView.setTag(R.string.tagBrImage, mImage);
			imgView.setTag(R.string.tagBrField, mFieldName);
			
			
			TextView txt = (TextView) rel.findViewById(R.id.txtImgCtrlopt);
			TextView txtLang = (TextView) rel.findViewById(R.id.txtImgCtrlOptlang);
			txtLang.setText("");
			
			if (ClsDeclaration.gblnTranslation == true) {
				txt.setText(mScReg);
			} else {
				txt.setText(mScStd);
			}
			txt.setTypeface(null, Typeface.BOLD);
			txt.setTextSize(20);
		
			// If the asset fails to open or decode, the stack trace is printed and the tile shows
			// no image.
			try {
				// get input stream
				InputStream is = mContext1.getAssets().open(
						ClsDeclaration.ImageCapiPath +  mImage);
				// create drawable from stream
				Drawable d = Drawable.createFromStream(is, null);
				is.close();
				// set drawable as image resource
				imgView.setImageDrawable(d);
				
				imgView.setScaleType(ImageView.ScaleType.FIT_XY); 
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			preId += 1;
			rel.setId(preId);
			rel.setLayoutParams(rlp);
			relDragParent.addView(rel);
			
			
			rel.setOnTouchListener(new BrandTouchListener());
			hsDragBrList.put("E"+mStmtCode,"1");
			hsDragBrList.put("Active"+mFieldName,"1");
			
			// index was already incremented, so index-1 appends at the end of the list.
			mDragBrList.add(index-1, i);
			
		}
		return preId;
	}
	
	/**
	 * Starts a drag only from enabled tiles; dropped tiles have tagBrEnable "0" and are ignored.
	 * The tile itself is the local state, so the ClipData is left empty.
	 */
	private final class BrandTouchListener implements OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {

			boolean handled = false;

			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				if (v.getTag(R.string.tagBrEnable).toString().equals("1")) {
					ClipData data = ClipData.newPlainText("", "");
					DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
					v.startDrag(data, shadowBuilder, v, 0);
					
					handled = true;
				} 

			}
			return handled;
		}
		
	}

	/**
	 * Images inside a box can always be dragged; the ImageView becomes the local state that
	 * onReverseDragListener checks.
	 */
	private final class DropBoxBrandTouchListener implements OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {

			boolean handled = false;
						if (event.getAction() == MotionEvent.ACTION_DOWN) {

						ClipData data = ClipData.newPlainText("", "");
						DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
						v.startDrag(data, shadowBuilder, v, 0);
						
						handled = true;
						
			} 
			return handled;
		}
	}
	/**
	 * Returns true for every event so the box keeps getting the later events of the drag. Only a
	 * RelativeLayout local state, meaning a brand tile, is placed; images dragged out of boxes are
	 * ignored here.
	 */
	private final class DropBoxListener implements OnDragListener {

		public boolean onDrag(View v, DragEvent event) {
			int dragEvent = event.getAction();
			
			switch (dragEvent) {
			case DragEvent.ACTION_DRAG_ENTERED:
				v.setBackgroundResource(R.drawable.dropbox_target_select);
				break;
			case DragEvent.ACTION_DRAG_EXITED:
				v.setBackgroundResource(R.drawable.dropbox_target);
				break;
			case DragEvent.ACTION_DRAG_ENDED:
				v.setBackgroundResource(R.drawable.dropbox_target);
				break;
			case DragEvent.ACTION_DROP:
				final View brandDragged = (View) event.getLocalState();
				if (brandDragged instanceof RelativeLayout){
					onActionDropped(brandDragged, v);
				
				}
				break;
			}
			return true;
		}

	}
		
	/**
	 * Also used by onSetData to replay saved answers. The box's image limit is checked first; if
	 * it is full, nothing changes.
	 */
	private void onActionDropped(View brandDragged, View vDrop){
		String sel = vDrop.getTag(R.string.tagBrDropSel).toString();
		RelativeLayout mrelDrop =(RelativeLayout) vDrop;
		
		if (! AllowDrop( sel,mrelDrop.getChildCount())){
			return;
		}
		
			ImageView ivDragged =(ImageView) brandDragged.findViewById(R.id.imgBrandN);
			brandDragged.setBackgroundResource(R.drawable.dragdropunselectionimagectrlback);
			brandDragged.setTag(R.string.tagBrEnable, "0");
			TextView txtBrCode = (TextView) brandDragged.findViewById(R.id.txtImgCtrlopt);
			txtBrCode.setTextColor(Color.WHITE);
			
			setGrayScale(ivDragged);
			// Resizes the images already in the box before the new one is added; see
			// getLayoutParam.
			RelativeLayout.LayoutParams rll = getLayoutParam( vDrop,sel);
		
			ImageView imgView = new ImageView(mContext1);
			// The id is the 1-based position in the box, which getLayoutParam and
			// reArrangeViewsOnRemove rely on.
			imgView.setId(mrelDrop.getChildCount()+1);
			imgView.setLayoutParams(rll);
		
			// The plain tag of a tile is its statement code, so the copy carries the code needed
			// to find the tile later.
			imgView.setTag(R.string.tagBrcode, brandDragged.getTag().toString());
			imgView.setOnTouchListener(new DropBoxBrandTouchListener());

			String mImgName = ivDragged.getTag(R.string.tagBrImage).toString();
			imgView.setTag(mImgName);
			
			hsDragBrList.put("E"+brandDragged.getTag(), "0");
			String m1 = ivDragged.getTag(R.string.tagBrField).toString();
			imgView.setTag(R.string.tagBrField,m1);
			
			imgView.setTag(R.string.tagDragViewType,"Brand");
				
			// Records the answer: the statement's field maps to the box's scale code.
			hsDragBrList.put(ivDragged.getTag(R.string.tagBrField).toString(), vDrop.getTag(R.string.tagBrcode).toString());		
				
				
			try {
				InputStream is = mContext1.getAssets().open((ClsDeclaration.ImageCapiPath)+mImgName);
				Drawable d = Drawable.createFromStream(is,null);
				is.close();
				imgView.setBackgroundDrawable(d);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			mrelDrop.addView(imgView);
	
	 }
	
	
	
	// -------for restriction applicable or not
	private boolean AllowDrop(String sel, int childCnt){
		boolean blnDrop;
		
		if (sel.equals("0")){
			blnDrop = true;
		}
		else if (childCnt < Integer.parseInt(sel)){
			blnDrop = true;
		}
		else {
			blnDrop = false;
		}
		return blnDrop;
	}
	
	/**
	 * Empties a box that holds exactly one image, after blanking the dragged view's field answer
	 * and clearing the filter on the panel image whose code tag is the same object.
	 */
	private void OnSingleSelection(RelativeLayout mDrop,View vDrag){
		 if (mDrop.getChildCount()==1){
				if (vDrag != null){
					ImageView iv = (ImageView) mRelDragPanel.findViewById(R.id.imagDragBrand);
					String mCode = vDrag.getTag(R.string.tagBrcode).toString();
					if (iv.getTag(R.string.tagBrcode)== vDrag.getTag(R.string.tagBrcode)){
						if (iv.getTag(R.string.tagBrcode) == vDrag.getTag(R.string.tagBrcode)){
							iv.clearColorFilter();
						}
					}
					
					
					hsDragBrList.get("E"+mCode).equals("1");
					hsDragBrList.put(vDrag.getTag(R.string.tagBrField).toString(),"");	
				}
				mDrop.removeAllViews();
			
		}
	}
	/**
	 * Returns the new image's layout params and resizes the existing images. An empty box gets one
	 * image filling it; with one image both take half the height, the new one below id 1; from two
	 * images up, the box becomes a two-column grid.
	 */
	private LayoutParams getLayoutParam(View mviewDrop,String sel){
		RelativeLayout.LayoutParams rll;
		RelativeLayout rel =(RelativeLayout) mviewDrop;
		ImageView iv ;
		RelativeLayout.LayoutParams mRlpm;
		int htRatio;
	
		if (rel.getChildCount()==0 ){
			rll = new  LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			rll.setMargins(5, 5, 5, 5);
		}
		else if (rel.getChildCount()==1 ){
			iv = (ImageView) rel.getChildAt(0);
			mRlpm = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT , mviewDrop.getLayoutParams().height/ 2 );
			mRlpm.setMargins(5, 5, 5, 5);
			iv.setLayoutParams(mRlpm);
			rll = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mviewDrop.getLayoutParams().height/2 -5);
			rll.addRule(RelativeLayout.BELOW, rel.getChildCount());
			mRlpm.setMargins(5, 5, 5, 5);
		}
		else {
			// htRatio is the row count after adding one more image: 2 images give 2, 3 give 2, 4
			// give 3.
			if (rel.getChildCount() %2 ==0){
				htRatio = rel.getChildCount()/mColDrop +1;
			}
			else {
				htRatio =(rel.getChildCount()+1)/mColDrop ;
			}
			
		
			// Ids equal 1-based positions, so image i goes right of i-1 when i is even, or at the
			// left when odd; each goes below i-2 except in the first row.
			for(int i = 1;i<= rel.getChildCount();i++){ 	// exising rearrange		  
				  iv = (ImageView) rel.getChildAt(i-1);
				   mRlpm = new RelativeLayout.LayoutParams(mviewDrop.getLayoutParams().width/2, mviewDrop.getLayoutParams().height/ htRatio);
				  if (i%2 ==0){
					  mRlpm.addRule(RelativeLayout.RIGHT_OF, i-1);
					  if (i==2){
						  mRlpm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					  }
					  else {
						  mRlpm.addRule(RelativeLayout.BELOW, i-2);
					  }
				  }
				  else {
					  mRlpm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					  if (i==1){
						  mRlpm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					  }
					  else {
						  mRlpm.addRule(RelativeLayout.BELOW, i-2);
					  }
				  }
				  mRlpm.setMargins(1, 1, 1, 1);
				  iv.setLayoutParams(mRlpm);
			 }
			// htRatio is the row count once the new image is added: with 2 images the new one
			// is 130/2 = 65 high.
			htRatio = (rel.getChildCount() + mColDrop) / mColDrop;
		    rll = new RelativeLayout.LayoutParams(mviewDrop.getLayoutParams().width/2, mviewDrop.getLayoutParams().height/ htRatio);
			// An even count means the new id is odd, so it starts a row at the left below the last
			// image; with 3 images, new id 4 goes right of 3 and below 2.
			if (rel.getChildCount() %2 ==0){
				rll.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				rll.addRule(RelativeLayout.BELOW, rel.getChildCount());
			}
			else {
				rll.addRule(RelativeLayout.RIGHT_OF, rel.getChildCount());
				rll.addRule(RelativeLayout.BELOW, rel.getChildCount() -1);
			}
			 rll.setMargins(5, 5, 0, 0);
	    }
		return rll;
				
	}
	
	/**
	 * Puts the box's children into a grid of colDrop columns sized from the box's measured width
	 * and height, each cell 10 pixels smaller than its share.
	 */
	private void ReArrangeViewsonDrop(RelativeLayout rel){
	int w = rel.getWidth();
	 int h = rel.getHeight();
	 int row = rel.getChildCount()/colDrop;
	 RelativeLayout.LayoutParams rlp;

	 for (int i=0;i<rel.getChildCount();i++){
		 int curRow = i / colDrop;
		 rlp = (RelativeLayout.LayoutParams) rel.getChildAt(i).getLayoutParams();
		  rlp.width = w/colDrop -10;
		 rlp.height = h/(row+1)  -10;
	
		  if (i%colDrop == 0){
			  rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		  }
		  else {
			  rlp.addRule(RelativeLayout.RIGHT_OF, i);
			  rlp.setMargins(5, 10, 10, 0);
		  }
		  if (curRow == 0){
			  rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		  }
		  else {
			  rlp.addRule(RelativeLayout.BELOW, colDrop * curRow);
			  rlp.setMargins(5, 10,10, 10);
		  }
		  
		  
	  }
 }
	
	/**
	 * mStart is the removed image's id, which is its index plus 1; each later image's background,
	 * code and field move down one slot so the last child can be removed.
	 */
	private void reArrangeViewsOnRemove(RelativeLayout mRel, int mStart){
		ImageView ivDest;
		ImageView ivSource;
	
		// With 3 images and id 2 removed: position 1 takes position 2's data, then the caller
		// removes the last child, so ids stay 1..2.
		for (int child =mStart; child<mRel.getChildCount();child++ ){
			
			ivDest = (ImageView) mRel.getChildAt(child-1);
			ivSource = (ImageView) mRel.getChildAt(child);
			
			ivDest.setBackgroundDrawable(ivSource.getBackground());
			ivDest.setTag(R.string.tagBrcode, ivSource.getTag(R.string.tagBrcode).toString());
			ivDest.setTag(R.string.tagBrField, ivSource.getTag(R.string.tagBrField));

		}
		
	}
	/**
	 * Sets a ColorMatrix filter: each of red, green and blue becomes the sum of the three input
	 * channels times 255 plus 50, and alpha passes through. It marks a dropped tile, and
	 * onReverseDragListener clears it.
	 */
	private void setGrayScale(ImageView iv){
		float brightness = 50;
		float[] colorMatrix = {
				255, 255, 255, 0, brightness,
				255, 255, 255, 0, brightness,
				255, 255, 255, 0, brightness,
				    0,   0,   0, 1, 0 };
		ColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
		iv.setColorFilter(colorFilter);

	}
	
	/**
	 * Set on every tile. A box image dropped on any tile finds its own tile by code, restores it
	 * and removes the image. It returns true so the tile keeps getting drag events.
	 */
	private final class onReverseDragListener implements OnDragListener {

		public boolean onDrag(View v, DragEvent event) {
			int dragEvent = event.getAction();
			
			
			switch (dragEvent) {
			case DragEvent.ACTION_DROP:
				View brandDragged = (View) event.getLocalState();
				if (brandDragged instanceof ImageView){
					if (brandDragged.getTag(R.string.tagBrcode) !=null){
					 String tag = brandDragged.getTag(R.string.tagBrcode).toString();
					 View vBrand = relDragParent.findViewWithTag(tag);
					 if (vBrand != null){
						 if (brandDragged.getTag(R.string.tagDragViewType).equals("Brand")){
							 if (tag.equals(vBrand.getTag().toString())){
								 // Blanks the saved answer for this statement's field.
								 hsDragBrList.put(brandDragged.getTag( R.string.tagBrField).toString(),  "");
								 
								 vBrand.setBackgroundResource(R.drawable.selectionimagectrlback);
								 vBrand.setTag(R.string.tagBrEnable, "1");
								 
								 ImageView iv = (ImageView) vBrand.findViewById(R.id.imgBrandN);
								 iv.clearColorFilter();
								 
								 TextView txt = (TextView) vBrand.findViewById(R.id.txtImgCtrlopt);
								 txt.setTextColor(Color.BLACK);
								 
								 ViewGroup owner = (ViewGroup) brandDragged.getParent();
								 // Shifting data down and removing the last child keeps the
								 // remaining ids at 1..k, as getLayoutParam expects.
								 if (owner.getChildCount() > 1){
				            	  				reArrangeViewsOnRemove((RelativeLayout)owner,brandDragged.getId());
				            	  				owner.removeView(owner.getChildAt(owner.getChildCount() -1));
				            	  			}
				            	  			else {
				            	  				owner.removeView(brandDragged);			            	  				
				            	  			}
								
							 }
						 }
					 }
					
					}
				}
				break;
			}
			return true;
		}
	}
	
	
	/**
	 * Looks up the response element whose id is projectName_respId and, for each shown tile, reads
	 * the first child element named after its field. A value that is a scale code replays the
	 * drop, so saved answers reappear.
	 */
	private void onSetData(){
		Element ndList = ClsDeclaration.gdoc.getElementById(ClsDeclaration.projectName + "_" +ClsDeclaration.respId);
		
		View vDrop;
		String  mFields;
		String mValue;
		String mCode;
		View brandDragged;
		
		for(int i =0;i<mDragBrList.size();i++){
			mFields = ClsDeclaration.arrQre[mDragBrList.get(i)][28];
		
			if (hsDragBrList.get("Active" + mFields).equals("1")){
				mValue = ndList.getElementsByTagName(mFields).item(0).getTextContent();
				if (mValue == null){
					mValue = "";
				}
				if (!mValue.equals("")){
					vDrop = relDragParent.findViewWithTag("Sc" + mValue);
					
					if (vDrop != null){
						mCode = hsDragBrList.get("Q" + mFields);
						brandDragged = relDragParent.findViewWithTag(mCode);
						onActionDropped(brandDragged,vDrop);
					}
				}
			}
		}
	}
	
	
	/**
	 * Returns the fields of all "BR" keys, masked ones included, in HashMap order and not
	 * statement order. The array has NoSbrand-1 slots, so the caller must pass a count at least
	 * one above the brand count.
	 */
	public static String[] getImageDragFields(int NoSbrand){
		String[] mFields = new String[NoSbrand -1];
		int index = 0;
		
		 Set<String> keys = hsDragBrList.keySet();
		 for (String mKey : keys){
			 if (mKey.startsWith("BR")){
				 mFields[index] = hsDragBrList.get(mKey);
				 index += 1;
			 }
		 }
		 return mFields;
	}

	/**
	 * Pairs with getImageDragFields: values[i] is the scale code chosen for mFields[i], or "" if
	 * it has none. The array has NoSbrand slots; those past mFields.length stay null.
	 */
	public static String[] getImageDragValues(int NoSbrand, String[] mFields){
		String[] mValues = new String[NoSbrand];
		
		String mval;
		for(int i=0;i<mFields.length;i++){
			mval = hsDragBrList.get(mFields[i]);
			if (mval == null){
				mval = "";
			}
			mValues[i] =mval;
			
		}
		return mValues;
	}
	
}
