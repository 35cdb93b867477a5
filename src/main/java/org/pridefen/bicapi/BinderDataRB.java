/*
 * Adapter that renders one single-choice question's options as radio rows inside a GridView and
 * keeps the answer in shared string maps. Each option is a map in datacollection, and the
 * question's own map sits in lstParentData at the grid's tag minus one. A tap on a row or its
 * radio goes through onItemClicked, which makes one option mChecked and clears the rest. An Others
 * option instead opens a dialog whose buttons finish the selection later. After a selection, the
 * question's logic string is checked against the option code to set TerminateFlag and colour the
 * row.
 */
package org.pridefen.bicapi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class BinderDataRB extends BaseAdapter {

	private Context mContext;
	/**
	 * One map per option, read through keys such as opt, code, mChecked and Others; the selection
	 * is written back here, so it outlives recycled row views.
	 */
	List<HashMap<String, String>> datacollection;
	/**
	 * Question-level maps; this adapter writes NoSelection and TerminateFlag into the entry at
	 * grid tag minus one.
	 */
	List<HashMap<String, String>> lstParentData;
	/**
	 * Set by onItemClicked: true when a tap selected its option at once, false when an Others
	 * dialog was opened instead; the click listeners read it right after that call.
	 */
	boolean blnCheck = false;

	public BinderDataRB(Context context, List<HashMap<String, String>> dc,
			List<HashMap<String, String>> parentdata) {
		mContext = context;
		datacollection = dc;
		lstParentData = parentdata;
	}

	@Override
	public int getCount() {
		return datacollection.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the option map, so callers wanting data must index
		// datacollection.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds or rebinds one option row. Rows are recycled, so colour, size, text and checked state
	 * are applied again on every call rather than only at inflation.
	 */
	@Override
	public View getView(final int itemId, View vi, ViewGroup lstParent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The grid's tag is the 1-based question number, so tag 3 reads lstParentData index 2;
		// langDisplay 2 shows standard and regional text side by side.
		int regdisp = Integer.parseInt(lstParentData
				.get(((Integer) lstParent.getTag()) - 1).get("langDisplay"));
		ViewHolder holder;
		// A new row is inflated once and its child views are cached in a ViewHolder set as its
		// tag; a recycled row reuses that holder.
		if (vi == null) {
			vi = inflater.inflate(R.layout.radio_list_row, null);
			holder = new ViewHolder();
			holder.txtStandard = (TextView) vi.findViewById(R.id.tvimgStandard);
			holder.txtRegional = (TextView) vi.findViewById(R.id.tvRegional);
			holder.rdBtn = (RadioButton) vi.findViewById(R.id.rdCheck);
			holder.tvRdOthers = (TextView) vi.findViewById(R.id.tvRdOthers);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		// Start from the default colour, since a recycled row may still carry the terminate colour
		// of another option.
		holder.txtStandard.setTextColor(mContext.getResources().getColor(
				R.color.defaultColor));
		if (regdisp == 2) {
			holder.txtRegional.setTextColor(mContext.getResources().getColor(
					R.color.defaultColor));
		}

		int width = Integer.parseInt(datacollection.get(itemId).get(
				"ViewWidth"));
		int height = Integer.parseInt(datacollection.get(itemId).get(
				"ViewHeight"));

		holder.txtStandard.setHeight(height);
		if (regdisp == 2) {
			holder.txtRegional.setHeight(height);
			holder.txtRegional.setWidth(width);
		} else {
			holder.txtRegional.setVisibility(View.GONE);
		}
		holder.txtStandard.setWidth(width);
		// With langDisplay 2 both views show their own text, font and size. Otherwise, Translate 1
		// puts the regional text, font and size into the standard view, and any other value uses
		// the standard ones.
		if (regdisp == 2) {
			holder.txtStandard.setText(datacollection.get(itemId).get("opt"));
			holder.txtRegional.setText(datacollection.get(itemId)
					.get("optLang"));

			// Fonts load from assets as Fonts/<name>.TTF, so a stdFnt value of X needs Fonts/X.TTF
			// in the assets.
			holder.txtStandard.setTypeface(Typeface.createFromAsset(mContext
					.getAssets(), "Fonts/"
					+ datacollection.get(itemId).get("stdFnt") + ".TTF"));
			holder.txtRegional.setTypeface(Typeface.createFromAsset(mContext
					.getAssets(), "Fonts/"
					+ datacollection.get(itemId).get("RegFnt") + ".TTF"));
			holder.txtStandard.setTextSize(Integer.parseInt(datacollection
					.get(itemId).get("stdFntSize")));
			holder.txtRegional.setTextSize(Integer.parseInt(datacollection
					.get(itemId).get("RegFntSize")));
		} else if (lstParentData.get(((Integer) lstParent.getTag()) - 1).get(
				"Translate").equals("1")) {
			holder.txtStandard.setText(datacollection.get(itemId).get(
					"optLang"));
			holder.txtStandard.setTypeface(Typeface.createFromAsset(mContext
					.getAssets(), "Fonts/"
					+ datacollection.get(itemId).get("RegFnt") + ".TTF"));
			holder.txtStandard.setTextSize(Integer.parseInt(datacollection
					.get(itemId).get("RegFntSize")));
		} else {
			holder.txtStandard.setText(datacollection.get(itemId).get("opt"));
			holder.txtStandard.setTypeface(Typeface.createFromAsset(mContext
					.getAssets(), "Fonts/"
					+ datacollection.get(itemId).get("stdFnt") + ".TTF"));
			holder.txtStandard.setTextSize(Integer.parseInt(datacollection
					.get(itemId).get("stdFntSize")));
		}
		/* Settings for Others */
		if (datacollection.get(itemId).get("QreReflect").equals("2")) {
			// QreReflect 2 marks an Others option whose typed text is kept under the Others key
			// and shown here.
			holder.tvRdOthers.setVisibility(View.VISIBLE);
			holder.tvRdOthers.setText(datacollection.get(itemId).get("Others"));
		} else {
			// INVISIBLE rather than GONE keeps the row layout the same for options without free
			// text.
			holder.tvRdOthers.setVisibility(View.INVISIBLE);
		}
		// The option code rides on the radio's tag; onItemClicked and selectOtherRow compare these
		// tags to tell rows apart, and checkTerminateCondition parses it as an integer.
		holder.rdBtn.setTag(datacollection.get(itemId).get("code"));
		// Restores a saved selection on rebind and recomputes the question's TerminateFlag, so a
		// row scrolled back into view keeps its answer and colour.
		if (datacollection.get(itemId).get("mChecked").equals("1")) {
			int parentID = (Integer) lstParent.getTag();
			holder.rdBtn.setChecked(true);
			lstParentData.get(parentID - 1).put("NoSelection", "1");
			boolean terminate = checkTerminateCondition(lstParentData.get(
					parentID - 1).get("logic"), holder.rdBtn.getTag()
					.toString());
			if (terminate) {
				lstParentData.get(parentID - 1).put("TerminateFlag", "on");
				holder.txtStandard.setTextColor(mContext.getResources()
						.getColor(R.color.terminateColor));
				holder.txtRegional.setTextColor(mContext.getResources()
						.getColor(R.color.terminateColor));
			} else {
				lstParentData.get(parentID - 1).put("TerminateFlag", "off");
			}
		} else {
			holder.rdBtn.setChecked(false);
		}
		final ViewHolder holder1 = holder;
		// A tap anywhere on the row is handled the same way as a tap on its radio below.
		vi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int parentID = (Integer) lstParent.getTag();
				RadioButton rd = (RadioButton) v.findViewById(R.id.rdCheck);
				onItemClicked(rd, lstParent, itemId);
				// For an Others option nothing is selected until the dialog is answered, and the
				// dialog's buttons set TerminateFlag.
				if (!blnCheck) {
					return;
				}
				boolean terminate = checkTerminateCondition(
						lstParentData.get(parentID - 1).get("logic"), rd
								.getTag().toString());
				if (terminate) {
					holder1.txtStandard.setTextColor(mContext.getResources()
							.getColor(R.color.terminateColor));
					holder1.txtRegional.setTextColor(mContext.getResources()
							.getColor(R.color.terminateColor));
					lstParentData.get(parentID - 1).put("TerminateFlag", "on");
				} else {
					holder1.txtStandard.setTextColor(mContext.getResources()
							.getColor(R.color.defaultColor));
					holder1.txtRegional.setTextColor(mContext.getResources()
							.getColor(R.color.defaultColor));
					lstParentData.get(parentID - 1).put("TerminateFlag", "off");
				}
			}
		});
		holder.rdBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final RadioButton rd = (RadioButton) v;
				onItemClicked(rd, lstParent, itemId);
				if (!blnCheck) {
					return;
				}
				int parentID = (Integer) lstParent.getTag();
				boolean terminate = checkTerminateCondition(
						lstParentData.get(parentID - 1).get("logic"), rd
								.getTag().toString());

				if (terminate) {
					holder1.txtStandard.setTextColor(mContext.getResources()
							.getColor(R.color.terminateColor));
					holder1.txtRegional.setTextColor(mContext.getResources()
							.getColor(R.color.terminateColor));
					lstParentData.get(parentID - 1).put("TerminateFlag", "on");
				} else {
					lstParentData.get(parentID - 1).put("TerminateFlag", "off");
					holder1.txtStandard.setTextColor(mContext.getResources()
							.getColor(R.color.defaultColor));
					holder1.txtRegional.setTextColor(mContext.getResources()
							.getColor(R.color.defaultColor));
				}
			}
		});
		return vi;
	}

	/**
	 * Applies a tap on position itemId. For an Others option it only opens the dialog and leaves
	 * blnCheck false. Otherwise it checks the radio, makes itemId the only mChecked option, clears
	 * every Others text and unchecks the other visible rows.
	 */
	private void onItemClicked(RadioButton rdbtn, ViewParent vParent, int itemId) {

		GridView lstViewParent = (GridView) vParent;
		int firstvisible = lstViewParent.getFirstVisiblePosition();
		int parentId = Integer.parseInt(lstViewParent.getTag().toString());

		blnCheck = false;
		if (datacollection.get(itemId).get("QreReflect").equals("2")) {
			// Grid children cover only the visible rows, so the child index is the position minus
			// the first visible one: with rows from 4 on shown, position 6 is child 2.
			final RelativeLayout childView = (RelativeLayout) lstViewParent
					.getChildAt(itemId - firstvisible);
			OtherPopUp(childView, parentId, itemId);
		} else {
			blnCheck = true;
		}
		if (blnCheck) {
			rdbtn.setChecked(blnCheck);
			// The loop runs to the grid's count, which is this adapter's getCount, so the maps of
			// off-screen options are reset too.
			for (int i = 0; i < lstViewParent.getCount(); i++) {
				datacollection.get(i).put("mChecked", "0");
				datacollection.get(i).put("Others", "");
			}
			datacollection.get(itemId).put("mChecked", "1");
			lstParentData.get(parentId - 1).put("NoSelection", "1");
			// Off-screen rows pick up the change later when getView reads mChecked, so only the
			// visible children are unchecked here.
			for (int child = 0; child < lstViewParent.getChildCount(); child++) {
				RelativeLayout childView = (RelativeLayout) lstViewParent
						.getChildAt(child);
				RadioButton rdChild = (RadioButton) childView
						.findViewById(R.id.rdCheck);
				TextView tvOthers = (TextView) childView
						.findViewById(R.id.tvRdOthers);

				// Rows are matched by option code, not by position, so the tapped row keeps the
				// state set above.
				if (!rdChild.getTag().toString()
						.equals(rdbtn.getTag().toString())) {
					tvOthers.setText("");
					rdChild.setChecked(false);

					TextView tvStd = (TextView) childView
							.findViewById(R.id.tvimgStandard);
					TextView tvReg = (TextView) childView
							.findViewById(R.id.tvRegional);
					tvStd.setTextColor(mContext.getResources().getColor(
							R.color.defaultColor));
					tvReg.setTextColor(mContext.getResources().getColor(
							R.color.defaultColor));
				}
			}
		}
	}

	/**
	 * Returns true when clickedCode falls within the question's terminate rule. A rule of 0 never
	 * terminates. Otherwise only the text between the first ( and the first ) is read and split on
	 * commas, and each part is either one code or an inclusive lower:upper range. For example,
	 * logic (2,5:7) with code 6 gives true through the 5:7 range, while code 4 gives false.
	 */
	private boolean checkTerminateCondition(String terminate,
			String clickedCode) {
		boolean blnterminate = false;
		int lower;
		if (!terminate.equals("0")) {
			String s = terminate.trim();
			String arrTerminate = s.substring(s.indexOf("(") + 1,
					s.indexOf(")"));
			String[] aryList = arrTerminate.split(",");
			int code = Integer.parseInt(clickedCode);
			for (int i = 0; i < aryList.length; i++) {
				if (aryList[i].contains(":")) {
					lower = Integer.parseInt(aryList[i].substring(0, aryList[i]
							.indexOf(":")));
					int upper = Integer.parseInt(aryList[i].substring(aryList[i]
							.indexOf(":") + 1));
					if (code <= upper & code >= lower) {
						blnterminate = true;
					}
				} else {
					lower = Integer.parseInt(aryList[i]);
					if (code == lower) {
						blnterminate = true;
					}
				}
			}
		}
		return blnterminate;
	}

	/**
	 * Asks for the free text of an Others option. Results go to the row's views, the row data and
	 * lstParentData.
	 */
	private void OtherPopUp(final RelativeLayout childView, final int parentId,
			final int itemId) {
		// show() returns at once, so the caller still sees blnCheck as false; the button callbacks
		// below later set the selection and TerminateFlag themselves.
		final AlertDialog.Builder otherMsg = new AlertDialog.Builder(mContext);

		otherMsg.setMessage("Pls specify____");
		otherMsg.setTitle(ClsDeclaration.displayPrjName);
		final TextView txt1 = (TextView) childView
				.findViewById(R.id.tvRdOthers);
		final EditText editOther = new EditText(mContext);
		// Prefilled with the row's current Others text, so reopening the dialog edits the earlier
		// answer.
		editOther.setText(txt1.getText().toString());

		otherMsg.setView(editOther);

		otherMsg.setPositiveButton(R.string.strOk,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface msgbx, int which) {
						blnCheck = true;

						TextView txt = (TextView) childView
								.findViewById(R.id.tvRdOthers);
						txt.setText(editOther.getText().toString());
						RadioButton rdBtn = (RadioButton) childView
								.findViewById(R.id.rdCheck);
						TextView txtStd = (TextView) childView
								.findViewById(R.id.tvimgStandard);
						TextView txtReg = (TextView) childView
								.findViewById(R.id.tvRegional);
						// Non-blank text selects this row through selectOtherRow, which also
						// stores the text. Blank or whitespace-only text undoes this option and
						// marks the question unanswered.
						if (editOther.getText().toString().trim().length() > 0) {
							rdBtn.setChecked(true);
							selectOtherRow(childView, rdBtn, editOther.getText()
									.toString());
							boolean terminate = checkTerminateCondition(
									lstParentData.get(parentId - 1).get("logic"),
									rdBtn.getTag().toString());
							if (terminate) {

								lstParentData.get(parentId - 1).put(
										"TerminateFlag", "on");
								txtStd.setTextColor(mContext.getResources()
										.getColor(R.color.terminateColor));
								txtReg.setTextColor(mContext.getResources()
										.getColor(R.color.terminateColor));
							} else {
								lstParentData.get(parentId - 1).put(
										"TerminateFlag", "off");
							}
							lstParentData.get(parentId - 1).put("NoSelection",
									"1");
						} else {
							rdBtn.setChecked(false);
							datacollection.get(itemId).put("mChecked", "0");
							datacollection.get(itemId).put("Others", "");
							lstParentData.get(parentId - 1).put("NoSelection",
									"0");
							lstParentData.get(parentId - 1).put("TerminateFlag",
									"off");
						}
					}
				});

		// Cancel never writes datacollection. If the box still holds text, such as the prefilled
		// earlier answer, the question stays answered and TerminateFlag is recomputed for this
		// row's code. If it is blank, the radio is unchecked and the question marked unanswered.
		otherMsg.setNegativeButton(R.string.strCancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (editOther.getText().toString().trim().length() > 0) {
							blnCheck = true;
						} else {
							blnCheck = false;
						}
						RadioButton rdBtn = (RadioButton) childView
								.findViewById(R.id.rdCheck);
						TextView txtStd = (TextView) childView
								.findViewById(R.id.tvimgStandard);
						TextView txtReg = (TextView) childView
								.findViewById(R.id.tvRegional);
						if (editOther.getText().toString().trim().length() > 0) {
							boolean terminate = checkTerminateCondition(
									lstParentData.get(parentId - 1).get("logic"),
									rdBtn.getTag().toString());
							if (terminate) {

								lstParentData.get(parentId - 1).put(
										"TerminateFlag", "on");
								txtStd.setTextColor(mContext.getResources()
										.getColor(R.color.terminateColor));
								txtReg.setTextColor(mContext.getResources()
										.getColor(R.color.terminateColor));
							} else {
								lstParentData.get(parentId - 1).put(
										"TerminateFlag", "off");
							}
							lstParentData.get(parentId - 1).put("NoSelection",
									"1");
						} else {
							rdBtn.setChecked(false);
							lstParentData.get(parentId - 1).put("NoSelection",
									"0");
							lstParentData.get(parentId - 1).put("TerminateFlag",
									"off");

						}

					}
				});
		otherMsg.show();

	}

	/**
	 * Makes the option whose code equals the radio tag the only checked one, stores text as its
	 * Others value and blanks the rest, then unchecks and recolours the other visible rows. It
	 * reaches the grid through the row's parent instead of a position.
	 */
	private void selectOtherRow(RelativeLayout childView, RadioButton rdBtn,
			String text) {
		String code = rdBtn.getTag().toString();
		for (int i = 0; i < datacollection.size(); i++) {
			boolean same = datacollection.get(i).get("code").equals(code);
			datacollection.get(i).put("mChecked", same ? "1" : "0");
			datacollection.get(i).put("Others", same ? text : "");
		}
		ViewGroup grid = (ViewGroup) childView.getParent();
		for (int child = 0; child < grid.getChildCount(); child++) {
			View row = grid.getChildAt(child);
			RadioButton rdChild = (RadioButton) row.findViewById(R.id.rdCheck);
			if (!rdChild.getTag().toString().equals(code)) {
				rdChild.setChecked(false);
				((TextView) row.findViewById(R.id.tvRdOthers)).setText("");
				((TextView) row.findViewById(R.id.tvimgStandard))
						.setTextColor(mContext.getResources().getColor(
								R.color.defaultColor));
				((TextView) row.findViewById(R.id.tvRegional))
						.setTextColor(mContext.getResources().getColor(
								R.color.defaultColor));
			}
		}
	}

	/**
	 * Cached child views of one row, kept as the row's tag so rebinding skips findViewById.
	 */
	static class ViewHolder {
		TextView txtStandard;
		TextView txtRegional;
		TextView tvRdOthers;
		RadioButton rdBtn;
	}

}
