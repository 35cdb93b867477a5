/*
 * Binds a list of string maps to the cells of a GridView as selectable text, image, or
 * image-with-text options, and keeps selection state in those maps rather than in the views. Each
 * cell map in datacollection carries flags such as mChecked, mEnabled, Rank, selRank and
 * TerminateFlag. The lstParentData map picked by the GridView's tag minus one holds the shared
 * NoSelection count and the rules read from MaxSelection, RReflect and logic. getView rebuilds
 * each row from the model. A tap runs onItemClicked, which applies single, unlimited or capped
 * selection, may hand off to the Others text dialog or the exclusive-code dialog, and then
 * recolors the row through checkTerminateCondition.
 */
package org.pridefen.bicapi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * getItem and getItemId return null and 0, so every method here works with positions and reads the
 * maps in datacollection directly.
 */
public class BinderDataImgCtrl extends BaseAdapter {
	/**
	 * Used for the layout inflater, colors, asset fonts and images, toasts and alert dialogs.
	 */
	private Context mContext;
	/**
	 * One map per grid cell, indexed by adapter position; every value is a String and many are
	 * passed to Integer.parseInt, so a missing key or non-numeric value throws while a row is
	 * bound or clicked.
	 */
	List<HashMap<String, String>> datacollection;
	/**
	 * Per-question maps; a grid's Integer tag is 1-based, so the map for a grid is
	 * lstParentData.get(tag - 1).
	 */
	List<HashMap<String, String>> lstParentData;
	/**
	 * Position of the last row seen or made checked, or -1 for none; single-select mode uses it to
	 * find the row to clear.
	 */
	int preViewId = -1;

	public BinderDataImgCtrl(Context context,
			List<HashMap<String, String>> dc,
			List<HashMap<String, String>> parentdata) {

		this.mContext = context;
		this.datacollection = dc;
		this.lstParentData = parentdata;
	}

	@Override
	public int getCount() {
		// The row count follows datacollection only, so the list must not change size without
		// notifying the adapter.
		return datacollection.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		// Copied into a final local so the click listener created below can use this row's
		// position.
		final int itemId = position;
		View vi = convertView;
		// Converts the GridView's 1-based Integer tag to a 0-based index, for example tag 3 gives
		// 2; this value goes to the create* helpers, which index lstParentData without subtracting
		// again.
		final int parentId = ((Integer) parent.getTag()) - 1;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ViewHolderImgCtrl holder;
		// With no recycled view, a new row is inflated and its child views are looked up once and
		// cached in a holder.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.control_row1, null);
			holder = new ViewHolderImgCtrl();
			holder.txtStandard = (TextView) vi
					.findViewById(R.id.tvimgStandard);
			holder.txtRegional = (TextView) vi.findViewById(R.id.tvimgRegional);
			holder.txtOthers = (TextView) vi.findViewById(R.id.tvimgOthers);
			holder.txtRank=(TextView) vi.findViewById(R.id.txtRank);
			holder.imgCheck = (ImageView) vi.findViewById(R.id.imgTick);
			holder.imgCtrlImg = (ImageView) vi.findViewById(R.id.imgBrand);

			// Storing the holder as the row's tag lets recycled rows skip the findViewById
			// lookups.
			vi.setTag(holder);
		} else {
			holder = (ViewHolderImgCtrl) vi.getTag();

		}
		
		// Rank "1" shows the stored selRank, hidden when it is empty; Rank "0" hides it; any other
		// value leaves the rank view as the recycled row had it.
		String rankFlag=datacollection.get(position).get("Rank");
		if(rankFlag.equals("1")){
			String selRank=datacollection.get(position).get("selRank");
			if(!selRank.equals("")){
				holder.txtRank.setVisibility(View.VISIBLE);
			}else{
				holder.txtRank.setVisibility(View.INVISIBLE);
			}
			holder.txtRank.setText(selRank);
		}else if(rankFlag.equals("0")){
			holder.txtRank.setVisibility(View.INVISIBLE);
		}

		// The option code is kept as the tick image's tag, and onReflectClick and ReflectPopup
		// read it back to match rows to codes.
		String clickcode = datacollection.get(position).get("code");
		holder.imgCheck.setTag(clickcode);
		// QreReflect "2" marks an option with free text; other rows hide that view and set its
		// height to 0 so it takes no vertical space.
		if (datacollection.get(position).get("QreReflect").equals("2")) {
			holder.txtOthers.setVisibility(View.VISIBLE);
			holder.txtOthers.setMaxHeight(Integer.MAX_VALUE);
			holder.txtOthers.setText(datacollection.get(position).get("Others"));
		} else {
			holder.txtOthers.setVisibility(View.INVISIBLE);
			holder.txtOthers.setHeight(0);
		}

		// A checked row regains its selected look, becomes preViewId, and has TerminateFlag
		// recomputed from the parent's logic rule.
		if (datacollection.get(position).get("mChecked").equals("1")) {

			preViewId = itemId;
			int parentID = (Integer) parent.getTag();
			vi.setBackgroundResource(R.drawable.selectionimagectrlback);
			holder.imgCheck.setImageResource(R.drawable.checkmark);
			int cntSel = Integer.parseInt(lstParentData.get(parentID - 1)
					.get("NoSelection"));

			lstParentData.get(parentID - 1).put("NoSelection",
					String.valueOf(cntSel));

			// The boolean decides both the text color and the TerminateFlag value stored back into
			// the model.
			boolean terminate = checkTerminateCondition(
					lstParentData.get(parentID - 1).get("logic"), clickcode,
					true);
		

			if (terminate) {
				datacollection.get(position).put("TerminateFlag", "on");
				holder.txtStandard.setTextColor(mContext
						.getResources().getColor(R.color.terminateColor));
				holder.txtRegional.setTextColor(mContext
						.getResources().getColor(R.color.terminateColor));
			} else {
				datacollection.get(position).put("TerminateFlag", "off");
			}

		} else {
			// An unchecked row is reset to default colors, the unselected background and no tick,
			// since a recycled row may still show another option's state.
			holder.txtStandard.setTextColor(mContext
					.getResources().getColor(R.color.defaultColor));
			holder.txtRegional.setTextColor(mContext
					.getResources().getColor(R.color.defaultColor));
			vi.setBackgroundResource(R.drawable.unselectionimagectrlback);
			holder.imgCheck.setImageResource(0);
		}
		// This runs after the selection styling, so a disabled row shows the disabled background
		// even when it is checked.
		String mEnable = datacollection.get(position).get("mEnabled");
		if (mEnable.equals("0")) {

			vi.setBackgroundResource(R.drawable.disableimagectrlback);
		}
		// ControlStyle 2 and 3 build text only, 6 builds image plus text, and 4 builds image only;
		// any other value leaves the recycled views as they were.
		int ctrlType = Integer.parseInt(datacollection.get(position).get("ControlStyle"));
		switch(ctrlType){
		case 2:
			createGeneralComponent(holder,position,parentId);
			break;
		case 3:
			createGeneralComponent(holder,position,parentId);
			break;
		case 6:
			createImageWithGeneralComponent(holder,position,parentId);
			break;
		case 4:
			createImageOnly(holder,position,parentId);
			break;
		}
		// Long press passes the context and row view to ClsImgControl.onItemLongPress.
		vi.setOnLongClickListener(new View.OnLongClickListener() {

			// Returning true reports the long press as consumed.
			public boolean onLongClick(final View v) {
				ClsImgControl clsImgCtrl=new ClsImgControl();
				clsImgCtrl.onItemLongPress(v.getContext(), v);
				return true;

			}
		});
		// The listener captures itemId and parent, so it always acts on the position this row was
		// last bound to.
		vi.setOnClickListener(new View.OnClickListener() {
			

			

			@Override
			public void onClick(View v) {
				// Taps on rows whose mEnabled is not "1" are ignored completely.
				if (datacollection.get(itemId).get("mEnabled").equals("1")) {
					RelativeLayout child=(RelativeLayout) v;
					// onItemClicked runs first, so the mChecked value read next is the state after
					// this tap.
					onItemClicked(child,parent, itemId);
					int parentID = (Integer) parent.getTag();
					boolean blnTerminate = false;
					String clickcode = datacollection.get(itemId).get("code");
					String checked = datacollection.get(itemId).get("mChecked");
					TextView tvStd = (TextView) v
							.findViewById(R.id.tvimgStandard);
					TextView tvReg = (TextView) v
							.findViewById(R.id.tvimgRegional);
					// Only a row that ended up checked can get the terminate color; an unchecked
					// or non-matching row goes back to the default color.
					if (checked.equals("1")) {
						blnTerminate = checkTerminateCondition(lstParentData
								.get(parentID - 1).get("logic"), clickcode,
								true);
					}
					if (blnTerminate) {
						tvStd.setTextColor(mContext.getResources()
								.getColor(R.color.terminateColor));
						tvReg.setTextColor(mContext.getResources()
								.getColor(R.color.terminateColor));

						datacollection.get(itemId).put("TerminateFlag", "on");
					} else {
						tvStd.setTextColor(mContext.getResources()
								.getColor(R.color.defaultColor));
						tvReg.setTextColor(mContext.getResources()
								.getColor(R.color.defaultColor));

						datacollection.get(itemId).put("TerminateFlag", "off");
					}

				}
			}
		});
		return vi;
	}

	/**
	 * Caches one row's child views; it is stored as the row view's tag.
	 */
	static class ViewHolderImgCtrl {
		TextView txtStandard;
		TextView txtRegional;
		TextView txtOthers,txtRank;
		ImageView imgCheck, imgCtrlImg;
	}
	
	/**
	 * Lays out a text-only cell: the standard label always shows, and the regional label shows
	 * only when IsRegional is "1"; mparentId is already 0-based here.
	 */
	private void createGeneralComponent(final ViewHolderImgCtrl mholder,final int mChildPos,final int mparentId){
		final int width = Integer.parseInt(datacollection.get(mChildPos).get(
				"ViewWidth"));
		final int height = Integer.parseInt(datacollection.get(mChildPos).get(
				"ViewHeight"));
		final String text = datacollection.get(mChildPos).get("opt");
		final String textReg = datacollection.get(mChildPos).get("optLang");
		final String isRegional = datacollection.get(mChildPos).get(
				"IsRegional");
		// The regional label takes the cell's ViewWidth and ViewHeight before visibility is
		// decided.
		mholder.txtRegional.setWidth(width);
		mholder.txtRegional.setHeight(height);
		mholder.imgCtrlImg.setVisibility(View.GONE);
		// For a non-regional cell, the regional label is made invisible with height 0 so it adds
		// no space.
		if (isRegional.equals("1")) {
			mholder.txtRegional.setVisibility(View.VISIBLE);
			int txtViewHeight = height / 2;
		} else {
			mholder.txtRegional.setVisibility(View.INVISIBLE);
			mholder.txtRegional.setHeight(0);
		}
		// When the global mMinHeight flag is "1", the standard label gets a minimum height of 70
		// px.
		if(ClsDeclaration.mMinHeight.equals("1"))
			mholder.txtStandard.setMinimumHeight(70);

		// Regional cells show both languages, opt in the standard label and optLang in the
		// regional one, each with its own font size.
		if (isRegional.equals("1")) {
			mholder.txtStandard.setText(text);
			mholder.txtRegional.setText(textReg);
			mholder.txtStandard.setTextSize(Integer.parseInt(datacollection
					.get(mChildPos).get("stdFntSize")));
			mholder.txtRegional.setTextSize(Integer.parseInt(datacollection
					.get(mChildPos).get("RegFntSize")));
			if (ClsDeclaration.ApplyFont) {
				// Fonts load from assets as "Fonts/" + name + ".TTF", so an stdFnt of "Serif"
				// opens Fonts/Serif.TTF.
				mholder.txtStandard.setTypeface(Typeface.createFromAsset(
						mContext.getAssets(), "Fonts/"
								+ datacollection.get(mChildPos).get(
										"stdFnt") + ".TTF"));
				mholder.txtRegional.setTypeface(Typeface.createFromAsset(
						mContext.getAssets(), "Fonts/"
								+ datacollection.get(mChildPos).get(
										"RegFnt") + ".TTF"), Typeface.BOLD);
			}
		} else {
			// A non-regional cell shows only one label, and the parent's Translate flag "1" puts
			// the optLang text, size and font in it instead of opt.
			if (lstParentData.get(mparentId).get("Translate")
					.equals("1")) {
				mholder.txtStandard.setText(textReg);
				mholder.txtStandard.setTextSize(Integer.parseInt(datacollection
						.get(mChildPos).get("RegFntSize")));
				if (ClsDeclaration.ApplyFont) {
					mholder.txtStandard.setTypeface(Typeface.createFromAsset(
							mContext.getAssets(), "Fonts/"
									+ datacollection.get(mChildPos)
											.get("RegFnt") + ".TTF"),
							Typeface.BOLD);
				}
			} else {
				mholder.txtStandard.setText(text);
				mholder.txtStandard.setTextSize(Integer.parseInt(datacollection
						.get(mChildPos).get("stdFntSize")));
				if (ClsDeclaration.ApplyFont) {
					mholder.txtStandard.setTypeface(Typeface.createFromAsset(
							mContext.getAssets(), "Fonts/"
									+ datacollection.get(mChildPos)
											.get("stdFnt") + ".TTF"),
							Typeface.NORMAL);
				}
			}
		}
	}
	
	/**
	 * Lays out an image above its label by splitting ViewHeight between them according to
	 * LblPercent.
	 */
	private void createImageWithGeneralComponent(final ViewHolderImgCtrl mholder,final int mChildPos,final int mparentId){
		int width = Integer.parseInt(datacollection.get(mChildPos).get(
				"ViewWidth"));
		int height = Integer.parseInt(datacollection.get(mChildPos).get(
				"ViewHeight"));
		final String text = datacollection.get(mChildPos).get("opt");
		final String textReg = datacollection.get(mChildPos).get("optLang");
		String isRegional = datacollection.get(mChildPos).get("IsRegional");
		String lblSizePercent = datacollection.get(mChildPos).get("LblPercent");
		// LblPercent gives the label's share of the height; for example ViewHeight 200 and
		// LblPercent 30 give a 140 px image and a 60 px label area.
		int lblpercent = Integer.parseInt(lblSizePercent);
		int imgPercent=100-lblpercent;
		float imgHeight=(imgPercent/100.0f)*height;
		float lblHeight=(lblpercent/100.0f)*height;
		if (isRegional.equals("1")) {
			mholder.txtRegional.setVisibility(View.VISIBLE);
			float txtViewHeight = lblHeight / 2;

		} else {
			// Without a regional line, the regional label is GONE, not INVISIBLE, so it takes no
			// space.
			mholder.txtRegional.setVisibility(View.GONE);
		}
		if(isRegional.equals("1")){
			
		}else{
			
		}
		// The image's existing RelativeLayout params are changed in place to the cell width and
		// the computed image height.
		mholder.imgCtrlImg.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mholder.imgCtrlImg
				.getLayoutParams();
		lp.width = width;
		lp.height = (int) imgHeight;

		// The image is read from assets at ImageCapiPath followed by the cell's ImageName.
		String img = datacollection.get(mChildPos).get("ImageName");
		img = ClsDeclaration.ImageCapiPath + img;
		try {
			InputStream is = mContext.getAssets().open(img);
			Drawable d = Drawable.createFromStream(is, null);
			is.close();
			mholder.imgCtrlImg.setImageDrawable(d);
		} catch (Exception e) {
			Toast.makeText(mContext, "Image not found " + img,
					Toast.LENGTH_SHORT).show();
		}

		if (isRegional.equals("1")) {

			mholder.txtStandard.setText(text);
			mholder.txtRegional.setText(textReg);
			mholder.txtStandard.setTextSize(Integer.parseInt(datacollection
					.get(mChildPos).get("stdFntSize")));
			mholder.txtRegional.setTextSize(Integer.parseInt(datacollection
					.get(mChildPos).get("RegFntSize")));

			if (ClsDeclaration.ApplyFont) {
				mholder.txtStandard.setTypeface(Typeface.createFromAsset(
						mContext.getAssets(), "Fonts/"
								+ datacollection.get(mChildPos).get("stdFnt")
								+ ".TTF"));
				mholder.txtRegional.setTypeface(Typeface.createFromAsset(
						mContext.getAssets(), "Fonts/"
								+ datacollection.get(mChildPos).get("RegFnt")
								+ ".TTF"));
			}

		} else {
			if (lstParentData.get(mparentId).get("Translate")
					.equals("1")) {
				mholder.txtStandard.setText(textReg);
				mholder.txtStandard.setTextSize(Integer.parseInt(datacollection
						.get(mChildPos).get("RegFntSize")));
				if (ClsDeclaration.ApplyFont) {
					mholder.txtStandard.setTypeface(Typeface.createFromAsset(
							mContext.getAssets(), "Fonts/"
									+ datacollection.get(mChildPos).get("RegFnt")
									+ ".TTF"), Typeface.BOLD);
				}
			} else {
				mholder.txtStandard.setText(text);
				mholder.txtStandard.setTextSize(Integer.parseInt(datacollection
						.get(mChildPos).get("stdFntSize")));
				if (ClsDeclaration.ApplyFont) {
					mholder.txtStandard.setTypeface(Typeface.createFromAsset(
							mContext.getAssets(), "Fonts/"
									+ datacollection.get(mChildPos).get("stdFnt")
									+ ".TTF"), Typeface.NORMAL);
				}
			}
		}
		// In this layout the standard label's minimum height is 50 px instead of 70.
		if(ClsDeclaration.mMinHeight.equals("1"))
			mholder.txtStandard.setMinimumHeight(50);
	}
	
	/**
	 * Fills the whole cell with the image and collapses both text labels to height 0.
	 */
	private void createImageOnly(final ViewHolderImgCtrl mholder,final int mChildPos,final int mparentId){
		final int width = Integer.parseInt(datacollection.get(mChildPos).get(
				"ViewWidth"));
		final int height = Integer.parseInt(datacollection.get(mChildPos).get(
				"ViewHeight"));
		mholder.txtStandard.setVisibility(View.INVISIBLE);
		mholder.txtRegional.setVisibility(View.INVISIBLE);
		mholder.txtStandard.setHeight(0);
		mholder.txtRegional.setHeight(0);
		mholder.imgCtrlImg.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mholder.imgCtrlImg
				.getLayoutParams();
		lp.width = width;
		lp.height = height;

		String img = datacollection.get(mChildPos).get("ImageName");
		img = ClsDeclaration.ImageCapiPath + img;
		try {
			InputStream is = mContext.getAssets().open(img);
			Drawable d = Drawable.createFromStream(is, null);
			is.close();
			mholder.imgCtrlImg.setImageDrawable(d);
			// FIT_XY stretches the image to the exact ViewWidth by ViewHeight, ignoring its aspect
			// ratio.
			mholder.imgCtrlImg.setScaleType(ImageView.ScaleType.FIT_XY);
		} catch (Exception e) {
			Toast.makeText(mContext, "Image not found " + img,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Changes the selection for one tap, updating both the model maps and the on-screen rows; the
	 * mode comes from the second field of the parent's MaxSelection.
	 */
	private void onItemClicked(RelativeLayout relChild, ViewParent parent,
			int itemId) {
		final GridView lstGrid = (GridView) parent;

		final int firstvisible = lstGrid.getFirstVisiblePosition();

		// The grid tag is parsed from its string form and is 1-based, so each lookup below
		// subtracts 1.
		int parentId = Integer.parseInt(lstGrid.getTag().toString());

		ImageView imgCheck = (ImageView) relChild
				.findViewById(R.id.imgTick);
		String chk = datacollection.get(itemId).get("mChecked");
		final String clickCode = datacollection.get(itemId).get("code");

		// Spaces are removed from RReflect so the code list it holds can be split on plain
		// separators.
		String reflect = lstParentData.get(parentId - 1)
				.get("RReflect").replace(" ", "");

		// mChecked "0" means the tap selects; otherwise it deselects, in the last else branch.
		if (chk.equals("0")) {

			final String maxsel = lstParentData.get(parentId - 1).get(
					"MaxSelection");

			// Only the second comma field is read, for example "1,3" gives 3; a value with no
			// comma throws ArrayIndexOutOfBoundsException.
			String maxsplit[] = maxsel.split(",");

			String maxnum = maxsplit[1];
			int max = Integer.parseInt(maxnum);
			
			// A limit of "1" is single-select, so every model flag is cleared before the tapped
			// row is marked.
			if (maxnum.equals("1")) {
				for (int i = 0; i < datacollection.size(); i++) {
					datacollection.get(i).put("mChecked", "0");
				}
				// getChildAt returns null when the previous row is scrolled off screen; in that
				// case only its model entry is reset.
				if (preViewId > -1) {
					RelativeLayout child = (RelativeLayout) lstGrid
							.getChildAt(preViewId - firstvisible);
					TextView txtStd = null, txtReg = null;
					if (child != null) {
						ImageView imgChild = (ImageView) child
								.findViewById(R.id.imgTick);
						child.setBackgroundResource(R.drawable.unselectionimagectrlback);
						imgChild.setImageResource(0);
						txtStd = (TextView) child
								.findViewById(R.id.tvimgStandard);
						txtReg = (TextView) child
								.findViewById(R.id.tvimgRegional);
					}
					datacollection.get(preViewId).put("mChecked", "0");
					if (datacollection.get(preViewId).get("QreReflect")
							.equals("2")) {
						if (child != null) {
							TextView tvOth = (TextView) child
									.findViewById(R.id.tvimgOthers);
							tvOth.setText("");

						}
						datacollection.get(preViewId).put("Others", "");
					}
					datacollection.get(preViewId).put("TerminateFlag", "off");
					if (child != null) {
						txtStd.setTextColor(mContext.getResources().getColor(
								R.color.defaultColor));
						txtReg.setTextColor(mContext.getResources().getColor(
								R.color.defaultColor));
					}
				}

				// A free-text option defers to the dialog, which decides whether it ends up
				// checked, so the marking below is skipped.
				if (datacollection.get(itemId).get("QreReflect").equals("2")) {
					OtherPopUp(relChild, parentId, itemId, clickCode, lstGrid);
					return;
				}
				relChild.setBackgroundResource(R.drawable.selectionimagectrlback);
				imgCheck.setImageResource(R.drawable.checkmark);
				datacollection.get(itemId).put("mChecked", "1");
				// In single-select mode the count is set to 1, not incremented.
				lstParentData.get(parentId - 1).put("NoSelection", "1");

				preViewId = itemId;
			} else if (maxnum.equals("0")) {
				
				if (datacollection.get(itemId).get("QreReflect").equals("2")) {
					OtherPopUp(relChild, parentId, itemId, clickCode, lstGrid);
				} else {
					boolean blnReflect=false;
					// An RReflect of "0" means the question has no exclusive codes, so
					// onReflectClick is skipped.
					if (!reflect.equals("0")) {
						blnReflect = onReflectClick(reflect, parentId,
								clickCode, lstGrid, itemId);
					}
					// True means onReflectClick already handled the tapped exclusive code itself,
					// selecting it or asking first, so the normal marking is skipped.
					if(!blnReflect){
						relChild.setBackgroundResource(R.drawable.selectionimagectrlback);
						imgCheck.setImageResource(R.drawable.checkmark);
						int cntSel = Integer.parseInt(lstParentData
								.get(parentId - 1).get("NoSelection"));
						cntSel++;
						lstParentData.get(parentId - 1).put("NoSelection",
								String.valueOf(cntSel));
						datacollection.get(itemId).put("mChecked", "1");
					}
					// The rank shown is the count after this selection, for example two rows
					// already checked gives rank 3; this runs whether or not onReflectClick
					// handled the tap.
					if (datacollection.get(itemId).get("Rank").equals("1")) {
						
						TextView tvRank=(TextView)relChild.findViewById(R.id.txtRank);
						int cntSel = Integer.parseInt(lstParentData
								.get(parentId - 1).get("NoSelection"));
						tvRank.setVisibility(View.VISIBLE);
						tvRank.setText(String.valueOf(cntSel));
						datacollection.get(itemId).put("selRank", String.valueOf(cntSel));
					}
				}
			} else {
				// Any other limit is a cap: the loop stops as soon as the checked count reaches
				// max, so with max 2 and two rows checked exceed becomes true.
				boolean exceed = false;
				int selcnt = 0;
				int i;
				for (i = 0; i < lstGrid.getCount(); i++) {
					if (datacollection.get(i).get("mChecked").equals("1")) {
						selcnt++;
					}

					if (selcnt >= max) {
						exceed = true;
						break;
					}

				}
				// The text before the first comma is dropped and the rest is split on colons, so
				// "x,7:8" yields codes 7 and 8.
				reflect = reflect.substring(reflect.indexOf(",") + 1);
				String[] arrReflect = reflect.split(":");
				// A tapped code that is in the exclusive list bypasses the cap, because selecting
				// it clears the others.
				for (i = 0; i < arrReflect.length; i++) {
					if (arrReflect[i].equals(clickCode)) {
						exceed = false;
						break;
					}
				}
				if (exceed) {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							mContext);

					alert.setMessage("Selection Exceed Maximum Criteria");

					alert.setTitle(ClsDeclaration.displayPrjName);
					alert.setPositiveButton("OK", null);
					alert.setIcon(R.drawable.info);

					alert.show();
					return;
				} else {
					if (datacollection.get(itemId).get("QreReflect")
							.equals("2")) {
						OtherPopUp(relChild, parentId, itemId, clickCode,
								lstGrid);
						return;
					}

					// reflect is already stripped here; onReflectClick strips again, and with no
					// comma left indexOf returns -1, so the whole list is kept.
					boolean bln = onReflectClick(reflect, parentId, clickCode,
							lstGrid, itemId);
					if (!bln) {

						int cntSel = Integer.parseInt(lstParentData
								.get(parentId - 1).get("NoSelection"));
						cntSel++;
						lstParentData.get(parentId - 1).put("NoSelection",
								String.valueOf(cntSel));
						relChild.setBackgroundResource(R.drawable.selectionimagectrlback);
						imgCheck.setImageResource(R.drawable.checkmark);
						datacollection.get(itemId).put("mChecked", "1");

						// Checked rows whose codes are in the exclusive list are subtracted from
						// the rank, so only ordinary selections count toward it.
						if (datacollection.get(itemId).get("Rank").equals("1")) {
							
							TextView tvRank = (TextView) relChild
									.findViewById(R.id.txtRank);
							if (!reflect.equals("")) {
								for (i = 0; i < datacollection.size(); i++) {

									reflect = reflect.substring(reflect
											.indexOf(",") + 1);
									String mDCot = datacollection.get(i).get(
											"code");
									String[] arrReflect2 = reflect.split(":");
									for (int j = 0; j < arrReflect2.length; j++) {
										boolean equals = mDCot
												.equals(arrReflect2[j]);
										if (datacollection.get(i)
												.get("mChecked").equals("1")
												& equals) {
											cntSel--;
										}
									}
								}
							}
							tvRank.setVisibility(View.VISIBLE);
							tvRank.setText(String.valueOf(cntSel));
							datacollection.get(itemId).put("selRank",
									String.valueOf(cntSel));
						}

					}
				}
			}
		} else {

			// Deselecting resets preViewId and the model flag before the view is updated.
			preViewId = -1;
			datacollection.get(itemId).put("mChecked", "0");
			if (datacollection.get(itemId).get("QreReflect")
					.equals("2")) {
				
				// The tapped row is on screen, so itemId - firstvisible gives its child index.
				RelativeLayout childView = (RelativeLayout) lstGrid
						.getChildAt(itemId - firstvisible);
				TextView other = (TextView) childView
						.findViewById(R.id.tvimgOthers);
				other.setText("");
				datacollection.get(itemId).put("Others","");
			}
			
			relChild.setBackgroundResource(R.drawable.unselectionimagectrlback);
			imgCheck.setImageResource(0);

			// The shared count goes down by one for every deselect on this path.
			int cntSel = Integer.parseInt(lstParentData.get(parentId - 1).get(
					"NoSelection"));
			cntSel--;
			lstParentData.get(parentId - 1).put("NoSelection",
					String.valueOf(cntSel));
			// When a ranked row is removed, every row with a higher rank moves down one; ranks 1,
			// 2, 3 with 2 removed become 1, 2.
			if(datacollection.get(itemId).get("Rank").equals("1")){
				
				int curRank=Integer.parseInt(datacollection.get(itemId).get("selRank"));
				GridView grid=(GridView)parent;
				int firstVisible = grid.getFirstVisiblePosition();
				RelativeLayout rel;
				for(int i=0;i<datacollection.size();i++){
					
					boolean blnVisible = i >= firstVisible
							& i <= grid.getLastVisiblePosition();
					if (blnVisible) {
						rel = (RelativeLayout) grid.getChildAt(i
								- firstVisible);
					} else {
						// An off-screen row is built fresh by getView from the model, so it is
						// detached; only its selRank write reaches the model, and the grid redraws
						// it from there.
						rel = (RelativeLayout) grid.getAdapter()
								.getView(i, null, grid);

					}
					TextView mTvRank=(TextView)rel.findViewById(R.id.txtRank);
					// Rows with an empty rank label are not ranked and are skipped.
					if(!mTvRank.getText().equals("")){
						int runRank=Integer.parseInt(mTvRank.getText().toString());
						if(runRank>curRank){
							datacollection.get(i).put("selRank", String.valueOf(runRank-1));
							mTvRank.setText(String.valueOf(runRank-1));
						}
					}
				}
				// The deselected row's own rank is cleared in both the view and the model.
				TextView curRankTv=(TextView)relChild.findViewById
						(R.id.txtRank);
				curRankTv.setVisibility(View.INVISIBLE);
				curRankTv.setText("");
				datacollection.get(itemId).put("selRank","");
				
			}
		}
	}

	/**
	 * Applies the exclusive-code rule: an exclusive code is selected alone, either straight away
	 * or after a confirm dialog, while any other code clears every checked exclusive row; it
	 * returns true only when clickCode is in the list.
	 */
	private boolean onReflectClick(String reflect,final int parentId,
			String clickCode,ViewParent viewParent, int itemId) {
		String[] arrReflect;
		boolean blnReflect = false;
			final GridView grid = (GridView) viewParent;
			final int firstVisible = grid.getFirstVisiblePosition();

		// Strips the prefix up to the first comma; if none is present, indexOf gives -1 and the
		// full string is split.
		reflect = reflect.substring(reflect.indexOf(",") + 1);
		arrReflect = reflect.split(":");
		for (int i = 0; i < arrReflect.length; i++) {
			if (arrReflect[i].equals(clickCode)) {
				blnReflect = true;
				int cntSel = Integer.parseInt(lstParentData.get(parentId - 1)
						.get("NoSelection"));
				// If anything is already selected, the user is asked before everything else is
				// cleared; the actual change happens in ReflectPopup.
				if (cntSel > 0) {
					ReflectPopup(grid, firstVisible, parentId, clickCode);
				} else {
					RelativeLayout rel;
					// Both bounds are evaluated with a non-short-circuit &, and an off-screen row
					// is inflated fresh through getView.
					boolean blnVisible = itemId >= firstVisible
							& itemId <= grid.getLastVisiblePosition();
					if (blnVisible) {
						rel = (RelativeLayout) grid.getChildAt(itemId
								- firstVisible);
					} else {
						rel = (RelativeLayout) grid.getAdapter()
								.getView(itemId, null, grid);

					}
					TextView txtStd = (TextView) rel
							.findViewById(R.id.tvimgStandard);
					TextView txtReg = (TextView) rel
							.findViewById(R.id.tvimgRegional);
					ImageView imgchk = (ImageView) rel
							.findViewById(R.id.imgTick);
					boolean terminate = checkTerminateCondition(
							lstParentData.get(parentId - 1).get("logic"),
							clickCode, true);
					if (terminate) {
						txtStd.setTextColor(mContext.getResources().getColor(
								R.color.terminateColor));
						txtReg.setTextColor(mContext.getResources().getColor(
								R.color.terminateColor));
						datacollection.get(itemId).put("TerminateFlag", "on");
					} else {
						txtStd.setTextColor(mContext.getResources().getColor(
								R.color.defaultColor));
						txtReg.setTextColor(mContext.getResources().getColor(
								R.color.defaultColor));
						datacollection.get(itemId).put("TerminateFlag", "off");
					}
					imgchk.setImageResource(R.drawable.checkmark);
					rel.setBackgroundResource(R.drawable.selectionimagectrlback);
					datacollection.get(itemId).put("mChecked", "1");
					lstParentData.get(parentId - 1).put("NoSelection", "1");
				}
				break;
			}
		}
		// A non-exclusive tap unchecks every row whose tag code is in the exclusive list.
		if (!blnReflect) {
			TextView txtStd, txtReg;
			ImageView imgchk;

			final int lastVisible = grid.getLastVisiblePosition();
			for (int child = 0; child < grid.getAdapter().getCount(); child++) {
				boolean blnUpdateview = child <= lastVisible
						& child >= firstVisible;
				RelativeLayout rel;
				if (blnUpdateview) {
					rel = (RelativeLayout) grid.getChildAt(child
							- firstVisible);
				} else {

					rel = (RelativeLayout) grid.getAdapter().getView(child,
							null, grid);
				}
				txtStd = (TextView) rel.findViewById(R.id.tvimgStandard);
				txtReg = (TextView) rel.findViewById(R.id.tvimgRegional);
				imgchk = (ImageView) rel.findViewById(R.id.imgTick);
				// The code comes from the tick image's tag, which getView set from the model.
				String imgChkCode = imgchk.getTag().toString();
				int index = Arrays.asList(arrReflect).indexOf(imgChkCode);
				if (index > -1) {
					txtStd.setTextColor(mContext.getResources().getColor(
							R.color.defaultColor));
					txtReg.setTextColor(mContext.getResources().getColor(
							R.color.defaultColor));
					imgchk.setImageResource(0);
					rel.setBackgroundResource(R.drawable.unselectionimagectrlback);
					// The count is decremented only for rows that were actually checked, so it
					// never drops for rows that were already clear.
					if (datacollection.get(child).get("mChecked").equals("1")) {
						int cntSel = Integer.parseInt(lstParentData.get(
								parentId - 1).get("NoSelection"));
						cntSel--;
						lstParentData.get(parentId - 1).put("NoSelection",
								String.valueOf(cntSel));
					}

					datacollection.get(child).put("mChecked", "0");
					datacollection.get(child).put("TerminateFlag", "off");
				}

			}
		}
		// The caller uses false to go on and mark the tapped row as checked.
		return blnReflect;
	}

	/**
	 * Asks whether to clear all selections; Yes leaves only the row with clickcode checked, and No
	 * changes nothing.
	 */
	private void ReflectPopup(final GridView grid, final int firstVisible,
			final int parentId, final String clickcode) {
		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
		alert.setTitle(ClsDeclaration.displayPrjName);
		alert.setMessage("This will clear all your selection. Do you want to continue?");

		alert.setPositiveButton(R.string.strYes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Do this on ok
						TextView txtStd, txtReg, txtOther;
						ImageView imgchk;
						int lastVisible = grid.getLastVisiblePosition();
						String imgChkCode;
						boolean blnReflectCheck = false;
						// Goes through every adapter position, using on-screen rows where visible
						// and freshly built rows elsewhere.
						for (int child = 0; child < grid.getAdapter()
								.getCount(); child++) {
							boolean blnUpdateView = child <= lastVisible
									& child >= firstVisible;
							RelativeLayout rel;
							if (blnUpdateView) {
								rel = (RelativeLayout) grid
										.getChildAt(child - firstVisible);
							} else {
								rel = (RelativeLayout) grid.getAdapter()
										.getView(child, null, grid);
							}
							imgchk = (ImageView) rel
									.findViewById(R.id.imgTick);
							txtStd = (TextView) rel
									.findViewById(R.id.tvimgStandard);
							txtReg = (TextView) rel
									.findViewById(R.id.tvimgRegional);
							txtOther = (TextView) rel
									.findViewById(R.id.tvimgOthers);
							// Every rank label is hidden and emptied, since only one option stays
							// selected.
							if(datacollection.get(child).get("Rank").equals("1")){
								TextView txtRank=(TextView)rel.findViewById(R.id.txtRank);
								txtRank.setVisibility(View.INVISIBLE);
								txtRank.setText("");
							}
							imgChkCode = imgchk.getTag().toString();
							// Each row other than the chosen code is unchecked, and its Others
							// text is cleared in the view and the model.
							if (!imgChkCode.equals(clickcode)) {
								imgchk.setImageResource(0);
								rel.setBackgroundResource(R.drawable.unselectionimagectrlback);
								txtStd.setTextColor(mContext.getResources()
										.getColor(R.color.defaultColor));
								txtReg.setTextColor(mContext.getResources()
										.getColor(R.color.defaultColor));

								datacollection.get(child).put("mChecked", "0");
								datacollection.get(child).put("TerminateFlag",
										"off");
								// Once the chosen row has set the count to 1, later rows stop
								// resetting it to 0.
								if (!blnReflectCheck)
									lstParentData.get(parentId - 1).put(
											"NoSelection", "0");
								txtOther.setText("");
								datacollection.get(child).put("Others", "");

							} else {
								imgchk.setImageResource(R.drawable.checkmark);
								rel.setBackgroundResource(R.drawable.selectionimagectrlback);
								datacollection.get(child).put("mChecked", "1");
								lstParentData.get(parentId - 1).put(
										"NoSelection", "1");
								blnReflectCheck = true;
								// The chosen row is checked, and the terminate rule decides its
								// text color and TerminateFlag.
								boolean terminate = checkTerminateCondition(
										lstParentData.get(parentId - 1).get(
												"logic"), clickcode, true);
								if (terminate) {
									txtStd.setTextColor(mContext.getResources()
											.getColor(R.color.terminateColor));
									txtReg.setTextColor(mContext.getResources()
											.getColor(R.color.terminateColor));
									datacollection.get(child).put(
											"TerminateFlag", "on");
								} else {
									txtStd.setTextColor(mContext.getResources()
											.getColor(R.color.defaultColor));
									txtReg.setTextColor(mContext.getResources()
											.getColor(R.color.defaultColor));
									datacollection.get(child).put(
											"TerminateFlag", "off");
								}

							}
						}

					}

				});

		alert.setNegativeButton(R.string.strNo, null);

		alert.show();

	}

	/**
	 * Asks for free text for an Others option; OK with text checks the row and stores the trimmed
	 * text, while empty text or Cancel leaves it unchecked.
	 */
	private void OtherPopUp(final RelativeLayout childView, final int parentId,
			final int itemid, final String clickCode, final ViewGroup lstGrid) {
		AlertDialog.Builder otherMsg = new AlertDialog.Builder(mContext);
		TextView txt1 = (TextView) childView.findViewById(R.id.tvimgOthers);
		final EditText editOther = new EditText(mContext);
		// The dialog starts with whatever Others text the row already shows.
		editOther.setText(txt1.getText().toString());
		otherMsg.setMessage("Pls specify____");
		otherMsg.setTitle(ClsDeclaration.projectName);

		otherMsg.setView(editOther);
		otherMsg.setPositiveButton(R.string.strOk,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface msgbx, int which) {
						// Do this on ok
						TextView txt = (TextView) childView
								.findViewById(R.id.tvimgOthers);
						txt.setText(editOther.getText().toString());
						ImageView imgchk = (ImageView) childView
								.findViewById(R.id.imgTick);
						TextView txtStd = (TextView) childView
								.findViewById(R.id.tvimgStandard);
						TextView txtReg = (TextView) childView
								.findViewById(R.id.tvimgRegional);
						String reflect = lstParentData.get(parentId - 1).get(
								"RReflect");
						reflect = reflect.replace(" ", "");
						// This runs before the text is checked; its return is ignored, so an
						// exclusive code may open ReflectPopup on top, and a normal code clears
						// checked exclusive rows.
						onReflectClick(reflect, parentId, clickCode, lstGrid,
								itemid);
						// Text that is blank after trimming counts as no answer, and the row is
						// unchecked.
						if (editOther.getText().toString().trim().length() <= 0) {

							datacollection.get(itemid).put("Others", "");
							imgchk.setImageResource(0);
							childView
									.setBackgroundResource(R.drawable.unselectionimagectrlback);
							datacollection.get(itemid).put("mChecked", "0");
							// Instead of adding or subtracting one, the count is rebuilt by
							// counting mChecked "1" across the model.
							int cntSel = 0;
							for (int i = 0; i < datacollection.size(); i++) {
								if (datacollection.get(i).get("mChecked")
										.equals("1")) {
									cntSel++;
								}
							}
							lstParentData.get(parentId - 1).put("NoSelection",
									String.valueOf(cntSel));
							datacollection.get(itemid).put("TerminateFlag",
									"off");
						} else {
							imgchk.setImageResource(R.drawable.checkmark);
							childView
									.setBackgroundResource(R.drawable.selectionimagectrlback);

							// The row becomes preViewId, so a later single-select tap can find and
							// clear it.
							preViewId = itemid;
							datacollection.get(itemid).put("mChecked", "1");

							boolean terminate = checkTerminateCondition(
									lstParentData.get(parentId - 1).get(
											"logic"), clickCode, true);
							if (terminate) {
								datacollection.get(itemid).put("TerminateFlag",
										"on");
								txtStd.setTextColor(mContext.getResources()
										.getColor(R.color.terminateColor));
								txtReg.setTextColor(mContext.getResources()
										.getColor(R.color.terminateColor));
							} else {
								datacollection.get(itemid).put("TerminateFlag",
										"off");
							}
							datacollection
									.get(itemid)
									.put("Others",
											editOther.getText().toString()
													.trim());
							// On this path the count is rebuilt from the model. Its new value is
							// also the rank shown.
							int cntSel = 0;
							for (int i = 0; i < datacollection.size(); i++) {
								if (datacollection.get(i).get("mChecked")
										.equals("1")) {
									cntSel++;
								}
							}
							lstParentData.get(parentId - 1).put("NoSelection",
									String.valueOf(cntSel));

							if (datacollection.get(itemid).get("Rank")
									.equals("1")) {

								TextView tvRank = (TextView) childView
										.findViewById(R.id.txtRank);
								tvRank.setVisibility(View.VISIBLE);
								tvRank.setText(String.valueOf(cntSel));
								datacollection.get(itemid).put("selRank",
										String.valueOf(cntSel));
							}

						}

					}

				});

		// Cancel unchecks the row, recounts the selections from the model, and clears its Others
		// text and TerminateFlag.
		otherMsg.setNegativeButton(R.string.strCancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ImageView imgchk = (ImageView) childView
								.findViewById(R.id.imgTick);
						imgchk.setBackgroundResource(0);
						childView
								.setBackgroundResource(R.drawable.unselectionimagectrlback);
						datacollection.get(itemid).put("mChecked", "0");
						int cntSel = 0;
						for (int i = 0; i < datacollection.size(); i++) {
							if (datacollection.get(i).get("mChecked")
									.equals("1")) {
								cntSel++;
							}
						}
						lstParentData.get(parentId - 1).put("NoSelection",
								String.valueOf(cntSel));

						datacollection.get(itemid).put("Others", "");
						datacollection.get(itemid).put("TerminateFlag", "off");

					}
				});
		otherMsg.show();

	}

	/**
	 * Tests whether clickedCode falls in the terminate rule's list of single codes or inclusive
	 * ranges; blnchk false or a rule of "0" give false.
	 */
	private boolean checkTerminateCondition(String terminate,
			String clickedCode, boolean blnchk) {
		String[] arrTerminate;
		int i = 0;
		boolean blnterminate = false;
		if (blnchk) {
			// "0" is compared before trimming, so a padded "0" would be parsed as a rule.
			if (!terminate.equals("0")) {
				String s = terminate.trim();
				// Only the text between the first "(" and the first ")" is used; for example
				// "x(3,5:7)" gives entries "3" and "5:7".
				arrTerminate = s.substring(s.indexOf("(") + 1, s.indexOf(")"))
						.split(",");
				// clickedCode must parse as an int, or a NumberFormatException is thrown.
				int code = Integer.parseInt(clickedCode);
				for (i = 0; i < arrTerminate.length; i++) {
					if (arrTerminate[i].contains(":")) {
						int lower = Integer.parseInt(arrTerminate[i]
								.substring(0, arrTerminate[i].indexOf(":")));
						int upper = Integer.parseInt(arrTerminate[i]
								.substring(arrTerminate[i].indexOf(":") + 1));
						// Ranges are inclusive at both ends, so with "5:7" codes 5, 6 and 7 match.
						if (code <= upper & code >= lower) {
							blnterminate = true;
						}
					} else {
						int lower = Integer.parseInt(arrTerminate[i])
								;
						if (code == lower) {
							blnterminate = true;
						}
					}
				}
			}
		}
		// The loop does not stop at the first match; any matching entry makes the result true.
		return blnterminate;
	}
}
