/*
 * These tests cover the question types that follow Q1 = 3: grids, text boxes, star ratings,
 * pickers and the multi-type grid. formTypesPage reaches page n from a fresh interview. cell then
 * finds a control by its tag inside the n-th grid form of that page, and the saved values are read
 * through FormActivityTest.value. The grids page only lets the user move on once each of its first
 * grid's two rows is ticked, so reaching any later page first ticks "1:1" and "2:1" on it.
 */
package org.pridefen.bicapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TimePicker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The pages of grids, text boxes, stars, pickers and the multi-type grid, answered and saved. */
@RunWith(RobolectricTestRunner.class)
public class FormTypesTest {

	/**
	 * The interview started by each test may be recording, so the recorder is stopped after every
	 * test.
	 */
	@After
	public void stopRecorder() {
		ClsFunction.StopRecording();
	}

	/** A view of the cells grid of the page's form f (0-based). */
	static View cell(Activity form, int f, String tag) {
		// Only direct children that are a LinearLayout whose first child is a GridLayout count as
		// forms. The check f-- == 0 counts them down, so f = 2 picks the third such form. The tag
		// is looked up in that form's last child. The result is null when the page has fewer forms
		// or the tag is absent.
		ViewGroup page = (ViewGroup) form.findViewById(R.id.relFormParent);
		for (int i = 0; i < page.getChildCount(); i++)
			if (page.getChildAt(i) instanceof LinearLayout && ((ViewGroup) page.getChildAt(i)).getChildAt(0) instanceof GridLayout
					&& f-- == 0) {
				ViewGroup lin = (ViewGroup) page.getChildAt(i);
				return lin.getChildAt(lin.getChildCount() - 1).findViewWithTag(tag);
			}
		return null;
	}

	/** Page n of the form types (0 grids ... 4 multi-type grid), which follow Q1 = 3. */
	private static FormActivity formTypesPage(int n) throws Exception {
		// Choosing option index 2 answers Q1 with 3, which opens the form-type pages.
		FormActivity form = FormActivityTest.startInterview();
		FormActivityTest.choose(form, 2);
		form = FormActivityTest.nextPage(form);
		if (n > 0) {
			cell(form, 0, "1:1").performClick();
			cell(form, 0, "2:1").performClick();
		}
		// Each Next after the grids moves one page further, so n = 3 lands on the pickers page.
		for (int page = 0; page < n; page++)
			form = FormActivityTest.nextPage(form);
		return form;
	}

	private static String value(String tag) throws Exception {
		return FormActivityTest.value(tag);
	}

	@Test
	public void gridsSaveTheirTicksByStatementOrScaleInEachSaveStyle() throws Exception {
		FormActivity form = formTypesPage(0);
		// The same three ticks go into each of the six grids, and every grid saves them in its own
		// style. Tag "1:3" means row 1, column 3. G2_01 "101" therefore marks columns 1 and 3 of
		// row 1, and G4_01 "  3" puts the 3 in the third of three positions.
		for (int f = 0; f < 6; f++)
			for (String tag : new String[] { "1:1", "1:3", "2:2" })
				cell(form, f, tag).performClick();
		form = FormActivityTest.nextPage(form);

		assertEquals("Please enter the following numbers.", FormActivityTest.question(form));
		assertEquals("3", value("G1_01"));
		assertEquals("2", value("G1_02"));
		assertEquals("101", value("G2_01"));
		assertEquals("010", value("G2_02"));
		assertEquals("01", value("G3_1"));
		assertEquals("02", value("G3_2"));
		assertEquals("01", value("G3_3"));
		assertEquals("  3", value("G4_01"));
		assertEquals(" 2 ", value("G4_02"));
		assertEquals("1 1", value("G5_01"));
		assertEquals(" 1 ", value("G5_02"));
		assertEquals("01  ", value("G6_1"));
		assertEquals("  02", value("G6_2"));
		assertEquals("01  ", value("G6_3"));
	}

	@Test
	public void textBoxesSaveTheirTextAndDontKnowAndShowThemAgain() throws Exception {
		// T1b's don't-know box alone saves "99" in T1b_1_DKCS. After Previous the page is rebuilt,
		// and its text and checkbox come back from the saved values.
		FormActivity form = formTypesPage(1);
		((EditText) cell(form, 0, "edit1")).setText("35");
		((CheckBox) cell(form, 0, "chk2:1")).setChecked(true);
		((EditText) cell(form, 1, "edit1:2")).setText("4");
		((EditText) cell(form, 2, "edit2:2")).setText("Corner shop");
		form = FormActivityTest.nextPage(form);
		form.findViewById(R.id.btnFormPrevious).performClick();
		form = TestProject.next(form, FormActivity.class);

		assertEquals("35", value("T1a_1"));
		assertEquals("", value("T1a_1_DKCS"));
		assertEquals("99", value("T1b_1_DKCS"));
		assertEquals("", value("T2_01_1"));
		assertEquals("4", value("T2_01_2"));
		assertEquals("Corner shop", value("T3_02_2"));
		assertEquals("35", ((EditText) cell(form, 0, "edit1")).getText().toString());
		assertTrue(((CheckBox) cell(form, 0, "chk2:1")).isChecked());
		assertEquals("Corner shop", ((EditText) cell(form, 2, "edit2:2")).getText().toString());
	}

	@Test
	public void textBoxValueOutOfItsRangeIsRefused() throws Exception {
		FormActivity form = formTypesPage(1);
		((EditText) cell(form, 0, "edit1")).setText("150");
		form.findViewById(R.id.btnFormNext).performClick();

		assertEquals("Please select/enter proper option to proceed",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void textBoxValueTooLongForANumberIsRefused() throws Exception {
		// Eleven nines, larger than any int, gets the same message as an out-of-range value.
		FormActivity form = formTypesPage(1);
		((EditText) cell(form, 0, "edit1")).setText("99999999999");
		form.findViewById(R.id.btnFormNext).performClick();

		assertEquals("Please select/enter proper option to proceed",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void starRatingSavesTheStarsOfEachBrand() throws Exception {
		FormActivity form = formTypesPage(2);
		View page = form.findViewById(R.id.relFormParent);
		((RatingBar) page.findViewWithTag("Rating1")).setRating(4);
		((RatingBar) page.findViewWithTag("Rating2")).setRating(2);
		FormActivityTest.nextPage(form);

		assertEquals("4", value("S1_01"));
		assertEquals("2", value("S1_02"));
	}

	@Test
	public void pickersAndDropDownSaveTheirValues() throws Exception {
		FormActivity form = formTypesPage(3);
		((NumberPicker) cell(form, 0, "NPicker1:1")).setValue(6);
		TimePicker morning = (TimePicker) cell(form, 1, "TPicker1:1");
		morning.setHour(7);
		morning.setMinute(30);
		((DatePicker) cell(form, 2, "DPicker1:1")).updateDate(2024, 2, 5);
		((Spinner) cell(form, 3, "Spin2:1")).setSelection(2);
		FormActivityTest.nextPage(form);

		assertEquals("6", value("P1a_1"));
		assertEquals("07:30", value("P2a_1"));
		assertEquals("05-03-2024", value("P3a_1"));
		// Only row 2 of the drop-down form is set, to position 2, and row 1 saves "0".
		assertEquals("0", value("P4_01_1"));
		assertEquals("2", value("P4_02_1"));
	}

	@Test
	public void multiTypeGridChecksItsCellConditionAndSavesEachRow() throws Exception {
		FormActivity form = formTypesPage(4);
		// The multi-type grid shows no view tagged "R3".
		assertNull(cell(form, 0, "R3"));
		((EditText) cell(form, 0, "edit1:1")).setText("Asha");
		form.findViewById(R.id.btnFormNext).performClick();
		assertEquals("Please enter the age of each person named.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		((EditText) cell(form, 0, "edit1:2")).setText("34");
		((Spinner) cell(form, 0, "Spin1:3")).setSelection(2);
		FormActivityTest.nextPage(form);

		assertEquals("Asha", value("M1a_1"));
		assertEquals("34", value("M1b_1"));
		assertEquals("2", value("M1c_1"));
		assertEquals("", value("M1a_2"));
		// Row 2 was left empty: its text is "" and its spinner is "0". Row 3 has no shown row and
		// saves "".
		assertEquals("0", value("M1c_2"));
		assertEquals("", value("M1c_3"));
	}
}
