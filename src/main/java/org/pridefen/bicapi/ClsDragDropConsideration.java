/*
 * Builds an Android drag-and-drop question screen from ClsDeclaration.arrQre rows: brand tiles
 * laid out two per row, with a column of scale drop boxes beside them. Dropping an enabled tile on
 * a box puts a copy of its image in the box, grays and disables the tile, and records the box's
 * scale code as that brand field's answer in the static hsDragBrList. Dragging the copy back onto
 * its own tile undoes this. CreateDragDropConsiderationLayout must run first: it resets
 * hsDragBrList, builds the views, then replays saved answers from ClsDeclaration.gdoc through the
 * same drop path, and the static getters read hsDragBrList afterwards.
 */
package org.pridefen.bicapi;

import android.content.ClipData;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnDragListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

public class ClsDragDropConsideration {
	RelativeLayout relDragParent;
	Button btnDragNext, btnDragPrev;
	/**
	 * Statement row range of arrQre for the current block, set by
	 * CreateDragDropConsiderationLayout; the end index is exclusive, as in every loop over it.
	 */
	public static int mDragBrandCounter = (-1), mDragStmtStIndex = (-1), mDragStmtEndIndex = (-1);
	/**
	 * colDrop is the column count of the brand tile grid, and the divisor for rows in
	 * getLayoutParam.
	 */
	int gridScStIndex, gridScEndIndex, colDrop = 2,DropAlign=2;
	/**
	 * Keys are "BR"+code to field, "Q"+field to code, "Active"+field for shown ("1") or masked
	 * ("0"), "E"+code for tile enabled, and the bare field name to the chosen scale code or "".
	 */
	public static HashMap<String, String> hsDragBrList = new HashMap<String, String>();
	/**
	 * arrQre row indices of the tiles actually shown, in display order; onSetData walks this to
	 * restore answers.
	 */
	ArrayList<Integer> mDragBrList = new ArrayList<Integer>();
	public static Context mContext1;
	
	public RelativeLayout CreateDragDropConsiderationLayout(Context mContext,int parentId,List<HashMap<String, String>> ParentViewCollection, String viewSize,int regLangDisplay)
	{
		hsDragBrList = new HashMap<String, String>();
		mContext1 = mContext;
		String lstHeight;
		mDragBrandCounter = -1;
		// ParentViewCollection is indexed from one by parentId; a missing key makes parseInt throw
		// NumberFormatException.
		int gridStmtStIndex = Integer.parseInt(ParentViewCollection.get(parentId - 1).get("QREStart"));
		int gridStmtEndIndex = Integer.parseInt(ParentViewCollection.get(parentId - 1).get("QREEnd"));
		mDragStmtStIndex = gridStmtStIndex;
		mDragStmtEndIndex = gridStmtEndIndex;
		gridScStIndex=Integer.parseInt(ParentViewCollection.get(parentId - 1).get("QREScStart"));
		gridScEndIndex=Integer.parseInt(ParentViewCollection.get(parentId - 1).get("QREScEnd"));
		// Height is the text between the first ":" and the next ",", e.g. "x:400,300" gives 400
		// pixels.
		String size = viewSize.substring(viewSize.indexOf(":") + 1);
		lstHeight = size.substring(0, size.indexOf(","));
		
		LayoutParams rlp = new LayoutParams(LayoutParams.WRAP_CONTENT,Integer.parseInt(lstHeight));
		relDragParent = new RelativeLayout(mContext);
		relDragParent.setLayoutParams(rlp);
		// Views must exist before onSetData, which finds tiles and boxes by tag.
		getBrandToBeShown(mContext, parentId, ParentViewCollection,relDragParent);
		onSetData();
		return relDragParent;
	}

	@SuppressWarnings("deprecation")
	private void getBrandToBeShown(Context mContext,int parentId,List<HashMap<String, String>> ParentViewCollection,RelativeLayout mrelDragParent) {
		int i;
		// The display-order flag comes from the static ClsDeclaration.ParentViewCollection, not
		// from the parameter list.
		String mDisplayOrder = ClsDeclaration.ParentViewCollection.get(parentId - 1).get("mRDO");
		String mScStd, mScReg, mMaskOn;
		String mImage;
		String mStmtCode, mFieldName;
		ArrayList<String> mMaskedField = new ArrayList<String>();
		String mMaskFlg = ParentViewCollection.get(parentId	- 1).get("mRMask");
		String mCodewidth = ParentViewCollection.get(parentId - 1).get("CodeWidthSy");
		HashMap<String, String> tMask = new HashMap<String, String>();
		if (mMaskFlg.equals("1")) {
			ClsMask clsMk = new ClsMask();
			tMask = clsMk.onMask(mCodewidth, mDragStmtStIndex, mDragStmtEndIndex, ClsDeclaration.QMaskCol);
		}

		int index = 0, topId = (-1), preId = 0, mDistincRow = 0;
		// row counts from 1 so it matches the "st"+row keys of ClsDisplayOrder.hsDisplay, whose
		// value is an offset from the block start.
		for (int s = mDragStmtStIndex, row = 1; s < mDragStmtEndIndex; s++, row++) {
			if (!mDisplayOrder.equals("0")) {
				int mS = ClsDisplayOrder.hsDisplay.get("st" + row);
				i = mDragStmtStIndex + mS;
			} else
				i = s;
			mStmtCode = ClsDeclaration.arrQre[i][3];
			mFieldName = ClsDeclaration.arrQre[i][28];
			// These three keys are written before the mask check, so masked statements still
			// appear in hsDragBrList, with Active left at "0".
			hsDragBrList.put("BR" + mStmtCode, mFieldName);
			hsDragBrList.put("Q" + mFieldName, mStmtCode);
			hsDragBrList.put("Active" + mFieldName, "0");
			if (mMaskFlg.equals("1")) {
				mMaskOn = tMask.get(mStmtCode);
				if (mMaskOn.equals("1")) {
					mMaskedField.add(mFieldName);
					continue;
				}
			}
			mScStd = ClsDeclaration.arrQre[i][ClsDeclaration.standardLangCol];
			mScReg = ClsDeclaration.arrQre[i][ClsDeclaration.regcolumnnumber];
			mImage = ClsDeclaration.arrQre[i][4];
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LayoutParams rlp = new LayoutParams(150, 100);
			// Every colDrop shown tiles start a new row: tiles 1 and 2 get topId 0 and align to
			// the top, tiles 3 and 4 get topId 1 and sit below id 2.
			if (mDistincRow % colDrop == 0)
				topId++;
			mDistincRow++;
			if (topId == 0)
				rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			else
				rlp.addRule(RelativeLayout.BELOW, colDrop * topId);
			// preId is the number of tiles placed so far and also the id of the previous tile, so
			// even counts start at the left and odd counts go right of the previous tile.
			if (preId % colDrop == 0)
				rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			else
				rlp.addRule(RelativeLayout.RIGHT_OF, preId);
			rlp.setMargins(10, 10, 0, 0);
			RelativeLayout rel = (RelativeLayout) inflater.inflate(
					R.layout.imagecontrol, null);
			rel.setBackgroundResource(R.drawable.selectionimagectrlback);
			rel.setTag(R.string.tagBrIndex, i);
			rel.setTag(R.string.tagBrEnable, "1");
			rel.setTag(R.string.tagBrcode, mStmtCode);
			rel.setTag(R.string.tagDragViewType, "Brand");
			// The untyped tag holds the statement code, so findViewWithTag(code) on relDragParent
			// finds this tile.
			rel.setTag(mStmtCode);
			rel.setOnDragListener(new onReverseDragListener());
			ImageView imgView = (ImageView) rel.findViewById(R.id.imgBrandN);
			RelativeLayout.LayoutParams rlp1 = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
			rlp1.height = 60;
			imgView.setLayoutParams(rlp1);
			imgView.setTag(R.string.tagBrImage, mImage);
			imgView.setTag(R.string.tagBrField, mFieldName);
			TextView txt = (TextView) rel.findViewById(R.id.txtImgCtrlopt);
			TextView txtRegionalLng = (TextView) rel.findViewById(R.id.txtImgCtrlOptlang);
			txtRegionalLng.setText("");
			if(ClsDeclaration.gblnTranslation)
			{
				txt.setText(mScReg);
				
			}
			else
			{
				txt.setText(mScStd);
				
			}
			try {
				// If the asset cannot be opened the tile keeps its layout image and the error is
				// only printed.
				InputStream is = mContext1.getAssets().open(ClsDeclaration.ImageCapiPath+ mImage);
				Drawable d = Drawable.createFromStream(is, null);
				is.close();
				imgView.setImageDrawable(d);
				imgView.setScaleType(ScaleType.FIT_XY);	
			} catch (Exception e) {
				e.printStackTrace();
				} 
			preId++;
			// Tile ids run 1, 2, 3 in placement order; the BELOW and RIGHT_OF rules above rely on
			// this.
			rel.setId(preId);
			rel.setLayoutParams(rlp);
			mrelDragParent.addView(rel);
			rel.setOnTouchListener(new BrandTouchListener());
			hsDragBrList.put("E" + mStmtCode, "1");
			hsDragBrList.put("Active" + mFieldName, "1");
			mDragBrList.add(index, i);
			index++;
		}
		for (int s = gridScStIndex; s < gridScEndIndex; s++) {
			String scales;
			if(!ClsDeclaration.gblnTranslation)
			scales = ClsDeclaration.arrQre[s][ClsDeclaration.standardLangCol];
			else
				scales = ClsDeclaration.arrQre[s][ClsDeclaration.regcolumnnumber];
			String selection = ClsDeclaration.arrQre[s][5];
			String mScCode = ClsDeclaration.arrQre[s][3];
			
			LayoutParams rlp = new LayoutParams(200, 100);
			rlp.setMargins(5, 20, 0, 0);
			// Every drop box sits right of id 2, the second tile in the first row.
			rlp.addRule(RelativeLayout.RIGHT_OF, 2);
			if (s == gridScStIndex)
				rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			else
				rlp.addRule(RelativeLayout.BELOW, preId);

			RelativeLayout relDrop = new RelativeLayout(mContext);
			relDrop.setBackgroundResource(R.drawable.dropbox_target);
			preId++;
			relDrop.setId(preId);
			// The selection value from arrQre column 5 limits how many images the box takes; see
			// AllowDrop.
			relDrop.setTag(R.string.tagBrDropSel, selection);
			// The "Sc" prefix keeps box tags apart from tile tags, which are bare codes; onSetData
			// looks boxes up with it.
			relDrop.setTag("Sc" + mScCode);
			relDrop.setTag(R.string.tagBrcode, mScCode);
			relDrop.setTag(R.string.tagDragViewType, "Scale");
			relDrop.setLayoutParams(rlp);
			mrelDragParent.addView(relDrop);
			relDrop.setOnDragListener(new DropBoxListener());
			
			rlp = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlp.addRule(RelativeLayout.BELOW, preId);
			rlp.addRule(RelativeLayout.ALIGN_LEFT, preId);
			TextView txtSc = new TextView(mContext);
			txtSc.setTextSize(18);
			txtSc.setGravity(Gravity.CENTER);
			preId++;
			txtSc.setText(scales);
			txtSc.setBackgroundResource(R.drawable.rectangle);
			txtSc.setId(preId);
			txtSc.setLayoutParams(rlp);
			mrelDragParent.addView(txtSc);
		}
	}

	private final class BrandTouchListener implements OnTouchListener {
		@SuppressWarnings("deprecation")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Tiles already dropped carry "0" and cannot start a new drag until restored.
				if (!v.getTag(R.string.tagBrEnable).toString().equals("1"))
					return false;
				ClipData data = ClipData.newPlainText("", "");
				View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
				// The tile itself travels as local state so the drop handler can disable it and
				// copy its image.
				v.startDrag(data, shadowBuilder, v, 0);
				return true;
			} else {
				return false;
			}
		}
	}

	private final class DropBoxListener implements OnDragListener {

		@Override
		public boolean onDrag(View v, DragEvent event) {
			View brandDragged;
			int dragAction = event.getAction();
			switch (dragAction) {
			case DragEvent.ACTION_DRAG_ENTERED:
				v.setBackgroundResource(R.drawable.dropbox_target_select);
				break;
			case DragEvent.ACTION_DRAG_EXITED:
				v.setBackgroundResource(R.drawable.dropbox_target);
				break;
			case DragEvent.ACTION_DRAG_STARTED:
				break;
			case DragEvent.ACTION_DROP:
				brandDragged=(View) event.getLocalState();
				// Only tiles are RelativeLayouts; an image dragged out of a box is an ImageView
				// and is ignored here.
				if (brandDragged instanceof RelativeLayout) {
					onActionDropped(brandDragged, v);
				}
				break;
			case DragEvent.ACTION_DRAG_ENDED:
				v.setBackgroundResource(R.drawable.dropbox_target);
				break;
			case DragEvent.ACTION_DRAG_LOCATION: 
			default:
				break;
			}
			// Returning true for every event, including ACTION_DRAG_STARTED, keeps the box
			// receiving the rest of the drag.
			return true;
		}
	} 

	private void onActionDropped(View brandDragged, View vDrop ) {
		View vBrand,ivDragged;
		String sel = vDrop.getTag(R.string.tagBrDropSel).toString();
		boolean blnAllowDrop;
		RelativeLayout mrelDrop = (RelativeLayout) vDrop;
		// A limit of "1" replaces whatever image the box holds, so this drop is always allowed.
		if (sel.equals("1")) {
			OnSingleSelection(mrelDrop);
			blnAllowDrop = true;
		} else {
			blnAllowDrop = AllowDrop(sel, mrelDrop.getChildCount());
		}
		if (blnAllowDrop) {
			 ivDragged = brandDragged.findViewById(R.id.imgBrandN);
			vBrand = brandDragged;
			vBrand.setBackgroundResource(R.drawable.disableimagectrlback);
			vBrand.setTag(R.string.tagBrEnable,"0");
			setGrayScale((ImageView) ivDragged);
			// getLayoutParam runs before addView, so it sees the count of earlier images and also
			// resizes them.
			LayoutParams rll = getLayoutParam(vDrop,sel);
			ImageView imgView = new ImageView(mContext1);
			// Image ids equal their one-based position in the box, which getLayoutParam and
			// reArrangeViewsOnRemove both rely on.
			imgView.setId(mrelDrop.getChildCount() + 1);
			imgView.setLayoutParams(rll);
			imgView.setTag(R.string.tagBrcode,brandDragged.getTag().toString());
			imgView.setOnTouchListener(new DropBoxBrandTouchListener());
			String mImgName=ivDragged.getTag(R.string.tagBrImage).toString();
			imgView.setTag(mImgName);
			hsDragBrList.put("E" + brandDragged.getTag(),"0");
			String m1 = ivDragged.getTag(R.string.tagBrField).toString();
			imgView.setTag(R.string.tagBrField, m1);
			imgView.setTag(R.string.tagDragViewType, "Brand");
			// The brand's field name now maps to this box's scale code, the answer
			// getImageDragValues returns.
			hsDragBrList.put(ivDragged.getTag(R.string.tagBrField).toString(),vDrop.getTag(R.string.tagBrcode).toString());
			try{
				InputStream is = mContext1.getAssets().open(ClsDeclaration.ImageCapiPath+mImgName);
				@SuppressWarnings("deprecation")
				Drawable d = Drawable.createFromStream(is, null);
				is.close();
				imgView.setBackgroundDrawable(d);
			}catch (Exception e) {
				e.printStackTrace();
			}
			mrelDrop.addView(imgView);
		}
	}
	
	private boolean AllowDrop(String sel,int childCnt)
	{
		boolean blnDrop;
		
		if (sel.equals("0"))
			blnDrop = true;
		else {
			// "0" means no limit; with "3", a box holding 2 images accepts one more and a box
			// holding 3 refuses.
			if (childCnt < Integer.parseInt(sel))
				blnDrop = true;
			else
				blnDrop = false;
		}
		return blnDrop;
	}

	private void OnSingleSelection(RelativeLayout mDrop) {
		View v, vDrag;

		String mCode;
		// Runs only when the box holds exactly one image, so the loop body runs once, always on
		// child 0.
		if (mDrop.getChildCount() == 1) {
			v = mDrop.getChildAt(0);
			int chdcnt = 0;
			String mBrCode;
			while (chdcnt < mDrop.getChildCount()) {
				mBrCode = v.getTag(R.string.tagBrcode).toString();
				// The image keeps the brand code, and the tile's untyped tag is that code, so this
				// finds its source tile.
				vDrag = relDragParent.findViewWithTag(mBrCode);
				if (vDrag != null) {
					mCode = vDrag.getTag(R.string.tagBrcode).toString();
					vDrag.setBackgroundResource(R.drawable.selectionimagectrlback);
					vDrag.setTag(R.string.tagBrEnable,"1");
					ImageView ivDrag = (ImageView) vDrag.findViewById(R.id.imgBrandN);
					ivDrag.clearColorFilter();
					hsDragBrList.put("E" + mCode, "1");
					// Clearing the field answer and re-enabling the tile undo what onActionDropped
					// recorded.
					hsDragBrList.put(ivDrag.getTag(R.string.tagBrField).toString(),"");
				}
				chdcnt++;
			}
			mDrop.removeAllViews();
		}
	}

	@SuppressWarnings("deprecation")
	private LayoutParams getLayoutParam(View mviewDrop , String sel) {
		
		RelativeLayout rel = (RelativeLayout) mviewDrop;
		LayoutParams rll;
		// The empty box gives the new image the full area.
		if (rel.getChildCount() == 0) { //No Images
			rll = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			rll.setMargins(5, 5, 5, 5);
		} else if (rel.getChildCount() == 1) { //only one image
			ImageView img = (ImageView) rel.getChildAt(0);
			LayoutParams mRlpm = new LayoutParams(LayoutParams.FILL_PARENT,mviewDrop.getLayoutParams().height / 2);
			mRlpm.setMargins(5, 5, 5, 5);
			img.setLayoutParams(mRlpm);
			// Resizes the existing image to the top half and puts the new one below id 1.
			rll = new LayoutParams(LayoutParams.FILL_PARENT,(mviewDrop.getLayoutParams().height / 2) - 5);
			rll.addRule(RelativeLayout.BELOW, rel.getChildCount());
			mRlpm.setMargins(5, 5, 5, 5);
		} else {  //two or more images
			int htRatio = 1;
			// htRatio is the row count for the existing images plus the new one: 2 images give 2
			// rows, 3 give 2, 4 give 3.
			if (rel.getChildCount() % 2 == 0)
				htRatio = (rel.getChildCount() / colDrop) + 1;
			else
				htRatio = ((rel.getChildCount() + 1) / colDrop);
			for (int i = 1; i <= rel.getChildCount(); i++) {
				ImageView iv = (ImageView) rel.getChildAt(i - 1);
				LayoutParams mRlpm = new LayoutParams(mviewDrop.getLayoutParams().width / 2,mviewDrop.getLayoutParams().height / htRatio);
				// Odd positions fill the left column, even ones go right of the previous id; each
				// row sits below the id two places earlier.
				if (i % 2 == 0) {
					mRlpm.addRule(RelativeLayout.RIGHT_OF, i - 1);
					if (i == 2)
						mRlpm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					else
						mRlpm.addRule(RelativeLayout.BELOW, i - 2);
				} else {
					mRlpm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					if (i == 1)
						mRlpm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					else
						mRlpm.addRule(RelativeLayout.BELOW, i - 2);
				}
				mRlpm.setMargins(1, 1, 1, 1);
				iv.setLayoutParams(mRlpm);
			}
			// Gives the same row count as above, e.g. 4 images: (4+2)/2 = 3.
			htRatio = (rel.getChildCount() + colDrop) / colDrop;
			rll = new LayoutParams(mviewDrop.getLayoutParams().width / 2,mviewDrop.getLayoutParams().height / htRatio);
			// An even count starts a new left-hand row below the last image; an odd count goes
			// right of the last image and below the one before it.
			if (rel.getChildCount() % 2 == 0) {
				rll.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				rll.addRule(RelativeLayout.BELOW, rel.getChildCount());
			} else {
				rll.addRule(RelativeLayout.RIGHT_OF, rel.getChildCount());
				rll.addRule(RelativeLayout.BELOW, rel.getChildCount() - 1);
			}
			rll.setMargins(5, 5, 0, 0);
		}
		return rll;
	}

	private void ReArrangeViewsonDrop(RelativeLayout rel) {
		int curRow;
		int w = rel.getWidth();
		int h = rel.getHeight();
		int row = rel.getChildCount() / colDrop;
		for (int i = 0; i < rel.getChildCount(); i++) {
			curRow = i / colDrop;
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) rel.getChildAt(i).getLayoutParams();
			rlp.width = (w / colDrop) - 10;
			rlp.height = (h / (row + 1)) - 10;
			if (i % colDrop == 0)
				rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			else {
				rlp.addRule(RelativeLayout.RIGHT_OF, i);
				rlp.setMargins(5, 10, 10, 0);
			}
			if (curRow == 0)
				rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			else {
				rlp.addRule(RelativeLayout.BELOW, colDrop * curRow);
				rlp.setMargins(5, 10, 10, 10);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void reArrangeViewsOnRemove(RelativeLayout mRel, int mStart) {
		ImageView ivDest, ivSource;
		// mStart is the removed view's id, which is its position plus one, so getChildAt(mStart)
		// is the first image after it. Only the background, the brand code and the field name are
		// copied across.
		for (int child = mStart; child < mRel.getChildCount(); child++) {
			ivDest = (ImageView) mRel.getChildAt(child - 1);
			ivSource = (ImageView) mRel.getChildAt(child);
			ivDest.setBackgroundDrawable(ivSource.getBackground());
			ivDest.setTag(R.string.tagBrcode,ivSource.getTag(R.string.tagBrcode).toString());
			ivDest.setTag(R.string.tagBrField, ivSource.getTag(R.string.tagBrField));
				
		}
	}

	private final class DropBoxBrandTouchListener implements OnTouchListener {

		@SuppressWarnings("deprecation")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ClipData data;
			// Images inside a box have no enabled flag and can always be dragged back out.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				data = ClipData.newPlainText("", "");
				View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
				v.startDrag(data, shadowBuilder, v, 0);
				return true;
			} else {
				return false;
			}
		}
	}

	private final class onReverseDragListener implements OnDragListener {

		@Override
		public boolean onDrag(View v, DragEvent event) {
			int action = event.getAction();
			switch (action) {
			case DragEvent.ACTION_DROP:
				View viewDrag = (View) event.getLocalState();
				if (viewDrag instanceof ImageView) {
					if(viewDrag.getTag(R.string.tagBrcode)==null)
						break;
					String tag = viewDrag.getTag(R.string.tagBrcode).toString();
					View vBrand = relDragParent.findViewWithTag(tag);
					if (vBrand != null) {
						// A box image is accepted only by the tile whose code it carries.
						if (viewDrag.getTag(R.string.tagDragViewType).equals("Brand")	&& tag.equals(v.getTag().toString())) {
							hsDragBrList.put(viewDrag.getTag(R.string.tagBrField).toString(),"");
							vBrand.setBackgroundResource(R.drawable.selectionimagectrlback);
							vBrand.setTag(R.string.tagBrEnable,"1");
							ImageView iv = (ImageView) vBrand.findViewById(R.id.imgBrandN);
							iv.clearColorFilter();
							ViewGroup owner = (ViewGroup) viewDrag.getParent();
							// With several images the later ones shift back one place and the last
							// child is removed, so ids stay equal to positions.
							if (owner.getChildCount() > 1) {
								reArrangeViewsOnRemove((RelativeLayout) owner,viewDrag.getId());
								owner.removeView(owner.getChildAt(owner.getChildCount() - 1));
							} else
								owner.removeView(viewDrag);
						}
					}
				}
				break;
			default:
				break;
			}
			return true;
		}
	}

	private void setGrayScale(ImageView iv) {

		float brightness = 50;
		// Each colour channel becomes the average of red, green and blue plus 50, giving a light
		// gray; alpha is unchanged.
		float colorMatrix[] = { 0.33f, 0.33f, 0.33f, 0, brightness, 0.33f,
				0.33f, 0.33f, 0, brightness, 0.33f, 0.33f, 0.33f, 0, brightness,
				0, 0, 0, 1, 0 };
		ColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
		iv.setColorFilter(colorFilter);
	}
	
	private void onSetData()
	{
		String brand,mFields,mCode,mValue;
		View vDrop,brandDragged;
		// The saved response is the element whose id is projectName_respId in ClsDeclaration.gdoc.
		Element ndList = ClsDeclaration.gdoc.getElementById(ClsDeclaration.projectName+ "_" + ClsDeclaration.respId);
		for(int i=0;i<mDragBrList.size();i++)
		{
			mFields=ClsDeclaration.arrQre[mDragBrList.get(i)][28];
			
			if(hsDragBrList.get("Active"+mFields).equals("1"))
			{
				// The saved value is the text of the first child element named after the field;
				// that value is a scale code.
				mValue=ndList.getElementsByTagName(mFields).item(0).getTextContent();
				if(mValue==null)
					mValue="";
				
				if(!mValue.equals(""))
				{
				// The saved answer is replayed through onActionDropped, so limits and tile
				// disabling apply as for a real drop.
				vDrop= relDragParent.findViewWithTag("Sc"+mValue);
				mCode=hsDragBrList.get("Q"+mFields);
				brand=mCode;
				brandDragged=relDragParent.findViewWithTag(brand);
				onActionDropped(brandDragged, vDrop);
			  }
			}
		}
	}
	
	public static String[] getImageDragFields(int NoSbrand)
	{
		String mFields[];
		// The array has NoSbrand-1 slots and gets one field per "BR" key, masked statements
		// included.
		mFields=new String[NoSbrand-1];
		int index=0;
		Set<String> s=hsDragBrList.keySet();
		// HashMap key order is unspecified, so field order need not follow statement order.
		for(String key:s){
			if(key.startsWith("BR"))
			  {
				  mFields[index]=hsDragBrList.get(key);
				  index++;
			  }
		}
		return mFields;
	}
	
	public static String[] getImageDragValues(int NoSbrand,String mFields[])
	{
		String mval;
		String mValues[]=new String[NoSbrand];
		// Each value lines up with the field at the same index; a field that was never dropped on
		// gets "".
		for(int i=0;i<mFields.length;i++)
		{
			mval=hsDragBrList.get(mFields[i]);
			if(mval==null)
				mval="";
			mValues[i]=mval;
		}
		return mValues;
	}
	
	
}
