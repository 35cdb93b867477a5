/*
 * Helpers for a form drawn in a GridLayout, where each input view is found by a tag of the form
 * prefix + row + ":" + column (or prefix + index). Getters walk the grid row by row and return one
 * string per cell in a flat array. The setters fill EditTexts and NumberPickers from the XML data
 * element. The range listeners record validity in a tag under R.string.tageditRangeID ("1" = out
 * of range, "0" = fine) and recolour a label, so later code can read that tag.
 */
package org.pridefen.bicapi;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ClsMain {
	
	/**
	 * Checks the typed text against arrRange, given as "lower:upper" with both ends inclusive, on
	 * every text change. For example, with "1:10", typing 11 sets the tag to "1" and shows the
	 * terminate colour, while 7 sets "0". Empty or whitespace-only text counts as in range. Text
	 * that is not a whole number counts as out of range.
	 */
	public void addTextChangeListener(final int row, final GridLayout mgrid,
	        final EditText edit, final String arrRange, final TextView txtopt,
	        final Context mcontext) {
		
		edit.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before,
			        int count) {
				int LowerBound = 0, UpperBound = 0;
				boolean blnRange = true;
				// The limits are parsed on every change, so arrRange must always hold two integers
				// split by a colon, or parseInt throws inside the listener.
				String[] limits = arrRange.split(":");
				LowerBound = Integer.parseInt(limits[0]);
				UpperBound = Integer.parseInt(limits[1]);
				
				String txt = edit.getText().toString();
				if (txt.trim().length() > 0) {
					try {
						int input = Integer.parseInt(txt);
						// The non-short-circuit & is safe here because both operands are plain
						// booleans; the result is true only when lower <= input <= upper.
						blnRange = ((input > UpperBound) ? (false) : (true))
						        & ((input < LowerBound) ? (false) : (true));
					} catch (NumberFormatException e) {
						blnRange = false;
					}
				}
				if (blnRange == false) {
					edit.setTag(R.string.tageditRangeID, "1");
					txtopt.setTextColor(mcontext.getResources().getColor(
					        R.color.terminateColor));
				}
				else {
					edit.setTag(R.string.tageditRangeID, "0");
					txtopt.setTextColor(mcontext.getResources().getColor(
					        R.color.defaultColor));
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
			        int after) {
			}
			
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}
	
	/**
	 * Reads EditTexts tagged "editR:C" for R in 1..row and C in 1..col into a row-major array.
	 * With col=3, cell 2:1 lands at index 3. fieldsLength must be at least row*col, or the loop
	 * runs past the array. Missing cells give "".
	 */
	public String[] getTextboxValues(GridLayout parent, int row, int col,
	        int fieldsLength) {
		String val[] = new String[fieldsLength];
		int index = 0;
		
		for (int mrow = 1; mrow <= row; mrow++) {
			for (int cl = 1; cl <= col; cl++) {
				EditText edit = (EditText) parent
				        .findViewWithTag("edit" + mrow + ":" + cl);
				if (edit != null) {
					val[index] = edit.getText().toString();
				}
				else {
					val[index] = "";
				}
				index++;
			}
		}
		
		return val;
	}
	
	/**
	 * Reads EditTexts tagged "edit1".."editN"; the value of tag k goes to index k-1, and a missing
	 * view gives "".
	 */
	public String[] getTextBoxFields(GridLayout parent, int row) {
		String[] fields = new String[row];
		
		for (int index = 1; index <= row; index++) {
			EditText edit = (EditText) parent.findViewWithTag("edit" + index);
			if (edit != null) {
				
				fields[index - 1] = edit.getText().toString();
				
			}
			else {
				fields[index - 1] = "";
				
			}
			
		}
		return fields;
	}
	
	/**
	 * Fills each EditText that is a direct child of the grid from the element named by its
	 * tagTxtField tag. Every EditText must carry both the field-name tag and the DKCS tag, and the
	 * named element must exist, or this throws.
	 */
	public void setTextBoxValues(GridLayout parent, Element element) {
		
		for (int ctrl = 0; ctrl < parent.getChildCount(); ctrl++) {
			View v = parent.getChildAt(ctrl);
			if (v instanceof EditText) {
				((EditText) v).setTextSize(15);
				String mFieldName = (String) v.getTag(R.string.tagTxtField);
				// The DKCS tag names a second element; "0" means none. If that element's text is
				// "99", the field is shown empty.
				String DKCStag = (v.getTag(R.string.tagTextDKCS)).toString();
				
				NodeList nd = element.getElementsByTagName(mFieldName);
				
				Log.e("textfieldname", mFieldName);
				String datavalue = nd.item(0).getTextContent();
				if (datavalue == null) {
					datavalue = "";
				}
				String hhName = "", cweName = "";
				
				// Code to fill HH and CWE Name In 118 Form
				if (ClsDeclaration.pgno == 118) {
					// On page 118, QMemText1 gives the member count, and members 1..count are
					// scanned. The last member whose Q1g_i is "1" gives the household-head name,
					// and the last whose Q1h_i is "1" gives the other name, both taken from Q1a_i.
					String maxnofmembers = ClsDeclaration.gdataRow
					        .getElementsByTagName("QMemText1").item(0)
					        .getTextContent();
					int member = Integer.parseInt(maxnofmembers);
					
					for (int i = 1; i <= member; i++) {
						String Q1g = ClsDeclaration.gdataRow
						        .getElementsByTagName("Q1g_" + i).item(0)
						        .getTextContent();
						if (Q1g.trim().equals("1")) {
							hhName = ClsDeclaration.gdataRow
							        .getElementsByTagName("Q1a_" + i).item(0)
							        .getTextContent();
						}
						String Q1h = ClsDeclaration.gdataRow
						        .getElementsByTagName("Q1h_" + i).item(0)
						        .getTextContent();
						if (Q1h.trim().equals("1")) {
							cweName = ClsDeclaration.gdataRow
							        .getElementsByTagName("Q1a_" + i).item(0)
							        .getTextContent();
						}
						if (cweName.equals("")) {
							cweName = ClsDeclaration.gdataRow
							        .getElementsByTagName("Q1Zi_" + 1).item(0)
							        .getTextContent();
						}
					}
				}
				
				if (!DKCStag.equals("0")) {
					String dkcsVal = element.getElementsByTagName(DKCStag)
					        .item(0).getTextContent();
					
					if (dkcsVal == null) {
						dkcsVal = "";
					}
					
					if (dkcsVal.equals("99")) {
						datavalue = "";
					}
				}
				// On page 118, only the two name fields are written, and they are locked against
				// editing; every other EditText on that page keeps its current text, because the
				// else branch below only runs on other pages.
				if (ClsDeclaration.pgno == 118) {
					if (mFieldName.equals("Qd21a_1_1")) {
						((EditText) v).setText(hhName);
						((EditText) v).setTextColor(Color.BLACK);
						((EditText) v).setEnabled(false);
					}
					if (mFieldName.equals("Qd21a_2_1")) {
						((EditText) v).setText(cweName);
						((EditText) v).setTextColor(Color.BLACK);
						((EditText) v).setEnabled(false);
					}
				}
				else {
					((EditText) v).setText(datavalue);
				}
				
			}
		}
	}
	
	/**
	 * Same inclusive "lower:upper" check as addTextChangeListener, but run on the picker's new
	 * value; a picker value is always an integer, so there is no parse-failure branch.
	 */
	public void onNumericValueChangeListener(final int row, GridLayout mgrid,
	        final NumberPicker nPicker, final String arrRange,
	        final TextView txtopt, final Context mcontext) {
		
		nPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
			        int newVal) {
				int LowerBound = 0, UpperBound = 0;
				boolean blnRange = true;
				String[] limits = arrRange.split(":");
				LowerBound = Integer.parseInt(limits[0]);
				UpperBound = Integer.parseInt(limits[1]);
				
				String txt = nPicker.getValue() + "";
				if (txt.trim().length() > 0) {
					int input = Integer.parseInt(txt);
					blnRange = ((input > UpperBound) ? (false) : (true))
					        & ((input < LowerBound) ? (false) : (true));
				}
				if (blnRange == false) {
					nPicker.setTag(R.string.tageditRangeID, "1");
					txtopt.setTextColor(mcontext.getResources().getColor(
					        R.color.terminateColor));
				}
				else {
					nPicker.setTag(R.string.tageditRangeID, "0");
					txtopt.setTextColor(mcontext.getResources().getColor(
					        R.color.defaultColor));
				}
				
			}
		});
	}
	
	/**
	 * Sets each NumberPicker that is a direct child of the grid from ClsDeclaration.gdataRow,
	 * applying the same "99" DKCS rule as setTextBoxValues. Empty data leaves the picker
	 * unchanged. Otherwise the text must be an integer.
	 */
	public void setNumberPickerValues(GridLayout parent) {
		
		for (int ctrl = 0; ctrl < parent.getChildCount(); ctrl++) {
			View v = parent.getChildAt(ctrl);
			if (v instanceof NumberPicker) {
				
				String mFieldName = (String) v.getTag(R.string.tagTxtField);
				String DKCStag = (v.getTag(R.string.tagTextDKCS)).toString();
				
				NodeList nd = ClsDeclaration.gdataRow
				        .getElementsByTagName(mFieldName);
				
				String datavalue = nd.item(0).getTextContent();
				if (datavalue == null) {
					datavalue = "";
				}
				
				if (!DKCStag.equals("0")) {
					String dkcsVal = ClsDeclaration.gdataRow
					        .getElementsByTagName(DKCStag).item(0)
					        .getTextContent();
					
					if (dkcsVal == null) {
						dkcsVal = "";
					}
					
					if (dkcsVal.equals("99")) {
						datavalue = "";
					}
				}
				if (!datavalue.equals(""))
					((NumberPicker) v).setValue(Integer.parseInt(datavalue));
				
			}
		}
	}
	
	/**
	 * Reads pickers tagged "NPickerR:C" row-major into the array, with "" for missing cells; as
	 * with the text boxes, fieldsLength must cover row*col.
	 */
	public String[] getNumberPickerValues(GridLayout parent, int row, int col,
	        int fieldsLength) {
		
		String val[] = new String[fieldsLength];
		int index = 0;
		
		for (int mrow = 1; mrow <= row; mrow++) {
			for (int cl = 1; cl <= col; cl++) {
				NumberPicker nPicker = (NumberPicker) parent
				        .findViewWithTag("NPicker" + mrow + ":" + cl);
				if (nPicker != null) {
					// Clearing focus first lets a number still being typed into the picker's edit
					// field be applied before getValue reads it.
					nPicker.clearFocus();
					val[index] = nPicker.getValue() + "";
				}
				else {
					val[index] = "";
				}
				
				index++;
			}
		}
		
		return val;
	}
	
	/**
	 * Reads time pickers in containers tagged "linPickerR:C". The container must exist, because
	 * its tagdatetimeformat tag is read without a null check. Format "2" gives 24-hour "HH:mm".
	 * Format "1" gives 12-hour "hh:mm:AM" or "hh:mm:PM". Any other format leaves the slot null.
	 */
	public String[] getTimePickerValues(GridLayout parent, int row, int col,
	        int fieldsLength) {
		
		String val[] = new String[fieldsLength];
		int index = 0;
		
		for (int mrow = 1; mrow <= row; mrow++) {
			for (int cl = 1; cl <= col; cl++) {
				LinearLayout linPicker = (LinearLayout) parent
				        .findViewWithTag("linPicker" + mrow + ":" + cl);
				String mTimeFormat = linPicker.getTag(R.string.tagdatetimeformat).toString();
				TimePicker tPicker = (TimePicker) linPicker
				        .findViewWithTag("TPicker" + mrow + ":" + cl);
				CheckBox chkSelect = (CheckBox) linPicker
				        .findViewWithTag("chkSelect" + mrow + ":" + cl);
				
				if (tPicker != null) {
					tPicker.clearFocus();
					// When the cell has a select checkbox, a value is written only if it is
					// ticked; an unticked cell keeps a null slot, not "".
					if (chkSelect != null) {
						if (chkSelect.isChecked()) {
							int Hour = tPicker.getCurrentHour();
							if (mTimeFormat.equals("2")) {
								val[index] = String.format("%02d", Hour)
								        + ":"
								        + String.format("%02d", tPicker
								                .getCurrentMinute());
							}
							else if (mTimeFormat.equals("1")) {
								String mCurrenTime;
								// Hours 12 to 23 are PM, and only hours above 12 have 12
								// subtracted, so 15:07 gives "03:07:PM" and 12:30 gives
								// "12:30:PM".
								if (Hour >= 12) {
									mCurrenTime = String.format("%02d", (Hour > 12 ? Hour - 12 : Hour)) + ":"
									        + String.format("%02d", tPicker.getCurrentMinute()) +":"+ "PM";
								}
								else {
									mCurrenTime = String.format("%02d", Hour) + ":"
									        + String.format("%02d", tPicker.getCurrentMinute()) +":"+ "AM";
								}
								val[index] = mCurrenTime;
							}
						}
					}
					else {
						// With no checkbox, the time is always read.
						int Hour = tPicker.getCurrentHour();
						if (mTimeFormat.equals("2")) {
							val[index] = String.format("%02d", Hour) + ":"
							        + String.format("%02d", tPicker.getCurrentMinute());
						}
						else if (mTimeFormat.equals("1")) {
							String mCurrenTime;
							if (Hour >= 12) {
								mCurrenTime = String.format("%02d", (Hour > 12 ? Hour - 12 : Hour)) + ":"
								        + String.format("%02d", tPicker.getCurrentMinute()) +":"+ "PM";
							}
							else {
								mCurrenTime = String.format("%02d", Hour) + ":"
								        + String.format("%02d", tPicker.getCurrentMinute()) +":"+ "AM";
							}
							val[index] = mCurrenTime;
						}
					}
				}
				else {
					val[index] = "";
				}
				
				index++;
			}
		}
		
		return val;
	}
	
	/**
	 * Reads date pickers from containers tagged "linPickerR:C" and formats each with the pattern
	 * in the container's tagdatetimeformat tag. As with times, a present but unticked checkbox
	 * leaves the slot null.
	 */
	public String[] getDatePickerValues(GridLayout parent, int row, int col,
	        int fieldsLength) {
		
		String val[] = new String[fieldsLength];
		int index = 0;
		
		for (int mrow = 1; mrow <= row; mrow++) {
			for (int cl = 1; cl <= col; cl++) {
				String mDatePattern = "";
				LinearLayout linPicker = (LinearLayout) parent
				        .findViewWithTag("linPicker" + mrow + ":" + cl);
				mDatePattern = linPicker.getTag(R.string.tagdatetimeformat).toString();
				
				DatePicker dPicker = (DatePicker) linPicker
				        .findViewWithTag("DPicker" + mrow + ":" + cl);
				CheckBox chkSelect = (CheckBox) linPicker
				        .findViewWithTag("chkSelect" + mrow + ":" + cl);
				
				if (dPicker != null) {
					dPicker.clearFocus();
					if (chkSelect != null) {
						if (chkSelect.isChecked()) {
							// The deprecated Date constructor takes the year minus 1900 and a
							// zero-based month, which matches DatePicker.getMonth().
							Date dtval = new Date(dPicker.getYear() - 1900,
							        dPicker.getMonth(),
							        dPicker.getDayOfMonth());
							val[index] = dPicker.getDayOfMonth() + "-"
							        + (dPicker.getMonth() + 1) + "-"
							        + (dPicker.getYear() - 1900);
							// A fallback string of day-month-(year-1900) is stored first. It stays
							// only if the pattern is rejected, because SimpleDateFormat throws on
							// an invalid pattern and the catch keeps the earlier value.
							try {
								SimpleDateFormat sdf = new SimpleDateFormat(
								        mDatePattern);
								val[index] = sdf.format(dtval);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					else {
						Date dtval = new Date(dPicker.getYear() - 1900,
						        dPicker.getMonth(), dPicker.getDayOfMonth());
						val[index] = dPicker.getDayOfMonth() + "-"
						        + (dPicker.getMonth() + 1) + "-"
						        + (dPicker.getYear() - 1900);
						try {
							SimpleDateFormat sdf = new SimpleDateFormat(
							        mDatePattern);
							val[index] = sdf.format(dtval);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				else {
					val[index] = "";
				}
				
				index++;
			}
		}
		
		return val;
	}
	
	/**
	 * For each "linSpinR:C" container, returns the code of the selected spinner item instead of
	 * its display text. A missing container, a missing spinner or a disabled spinner gives "".
	 */
	public String[] getDropDownValues(GridLayout parent, int row, int col,
	        int fieldsLength) {
		
		String val[] = new String[fieldsLength];
		int index = 0;
		
		for (int mrow = 1; mrow <= row; mrow++) {
			for (int cl = 1; cl <= col; cl++) {
				LinearLayout linPicker = (LinearLayout) parent
				        .findViewWithTag("linSpin" + mrow + ":" + cl);
				if (linPicker != null) {
					Spinner spin = (Spinner) linPicker
					        .findViewWithTag("Spin" + mrow + ":" + cl);
					if (spin != null) {
						if (spin.isEnabled()) {
							@SuppressWarnings("unchecked")
							final ArrayList<String> itemArrayCode = (ArrayList<String>) spin
							        .getTag(R.string.tagSmCode);
							// The tagSmCode tag must hold a code list in the same order as the
							// spinner's items; the selected position indexes into it.
							val[index] = itemArrayCode.get(spin
							        .getSelectedItemPosition());
						}
						else {
							val[index] = "";
						}
					}
					else {
						val[index] = "";
					}
				}
				else {
					val[index] = "";
				}
				index++;
			}
		}
		
		return val;
	}
}
