/*
 * Walks an interview through the SEC grid and Q3 to the brand pages, then checks through their
 * grid controls which options appear, which are ticked and what codes are stored. triedPage and
 * likedPage reuse the helpers of NewSECActivityTest and FormActivityTest, so every page is reached
 * by real clicks. Because the project folder is emptied before each test, the rotation starts from
 * the same point every time. Both recorders are stopped after each test.
 */
package org.pridefen.bicapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The page rules of the brand pages after Q3: display order, mask, enable check and show card on
 * R1, the filter on R2, the rotation of R3 over the brands tried.
 */
@RunWith(RobolectricTestRunner.class)
public class PageRulesTest {

	@Before
	public void emptyProjectFolder() throws Exception {
		TestProject.emptyProjectFolder(); // the display order's rotation starts anew
	}

	@After
	public void stopRecorders() {
		ClsFunction.StopRecording();
		ClsFunction.StopRecordingQuestionWise();
	}

	/** From the home screen, in the given language, to R1: Brand A bought at MQ20, Brand C bought most often at Q3. */
	static FormActivity triedPage(int language) throws Exception {
		NewSECActivity sec = NewSECActivityTest.grid(NewSECActivityTest.itemsPage(language), 4, 6);
		sec.findViewById(R.id.btnSecNext).performClick();
		FormActivity form = TestProject.next(sec, FormActivity.class);
		// Option 2 at Q3 is the brand bought most often, which R1 then masks.
		FormActivityTest.choose(form, 2);
		return FormActivityTest.nextPage(form);
	}

	/** R1 answered with Brand B as well, then R2. */
	private static FormActivity likedPage(int language) throws Exception {
		FormActivity form = triedPage(language);
		FormActivityTest.choose(form, 0);
		return FormActivityTest.nextPage(form);
	}

	/**
	 * Collects each grid child's option text in on-screen order, which shows both the rotation and
	 * the mask.
	 */
	private static List<String> options(FormActivity form) {
		GridView grid = FormActivityTest.control(form, GridView.class);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++)
			texts.add(((TextView) grid.getChildAt(i).findViewById(R.id.tvimgStandard)).getText().toString());
		return texts;
	}

	/**
	 * An option counts as ticked when its tick image has a drawable.
	 */
	private static boolean ticked(FormActivity form, int option) {
		GridView grid = FormActivityTest.control(form, GridView.class);
		return ((ImageView) grid.getChildAt(option).findViewById(R.id.imgTick)).getDrawable() != null;
	}

	@Test
	public void triedBrandsShowInTurnWithoutTheMaskedOneAndTheBoughtOneLocked() throws Exception {
		FormActivity form = triedPage(FormActivityTest.ENGLISH);
		assertEquals("Which other brands have you tried?", FormActivityTest.question(form));
		// Rotated one place (B, C, A); C, bought most often, is masked; A, bought, is ticked and stays so.
		assertEquals(Arrays.asList("Brand B", "Brand A"), options(form));
		assertTrue(ticked(form, 1));
		// Choosing options 1 and 0 leaves option 1 ticked, so the locked brand cannot be cleared,
		// and adds option 0.
		FormActivityTest.choose(form, 1, 0);
		assertTrue(ticked(form, 1));
		assertTrue(ticked(form, 0));
		form = FormActivityTest.nextPage(form);

		// R1 holds two-digit brand codes in code order, 01 then 02, although they were shown as B
		// then A; the R2 test below shows that Brand B is 02.
		assertEquals("0102", FormActivityTest.value("R1"));
		// R1_Rotate stores the one-place rotation.
		assertEquals("1", FormActivityTest.value("R1_Rotate"));
	}

	@Test
	public void showCardOpensItsImages() throws Exception {
		FormActivity form = triedPage(FormActivityTest.ENGLISH);
		// The show card control is the first child of the view tagged 1 inside the page.
		TextView card = (TextView) ((ViewGroup) form.findViewById(R.id.relFormParent).findViewWithTag(1)).getChildAt(0);
		assertEquals("Show card", card.getText().toString());
		card.performClick();

		Dialog dialog = ShadowDialog.getLatestDialog();
		// The card dialog lays out three images and closes on its zoom-close control.
		assertEquals(3, ((ViewGroup) dialog.findViewById(R.id.showcardDisplay)).getChildCount());
		dialog.findViewById(R.id.imgZoomClose).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void filteredListShowsOnlyTheBrandsTried() throws Exception {
		FormActivity form = likedPage(FormActivityTest.ENGLISH);
		assertEquals("Which of the brands you have tried do you like best?", FormActivityTest.question(form));
		// Only A and B, the brands ticked on R1, reach R2, in code order.
		assertEquals(Arrays.asList("Brand A", "Brand B"), options(form));
		FormActivityTest.choose(form, 1);
		FormActivityTest.nextPage(form);
		assertEquals("02", FormActivityTest.value("R2"));
	}

	@Test
	public void rotatedPageIsAskedOncePerBrandTriedAndPreviousWalksBack() throws Exception {
		// Hindi interviews show the English question and, in the view tagged quesReg, the Hindi
		// one.
		FormActivity form = likedPage(FormActivityTest.HINDI); // both languages side by side
		FormActivityTest.choose(form, 0);
		form = FormActivityTest.nextPage(form);
		assertEquals("How likely are you to buy Brand A again?", FormActivityTest.question(form));
		assertEquals("आप ब्रांड ए फिर से खरीदेंगे, इसकी कितनी संभावना है?",
				((TextView) form.findViewById(R.id.relFormParent).findViewWithTag("quesReg")).getText().toString());
		FormActivityTest.choose(form, 2);
		form = FormActivityTest.nextPage(form);
		assertEquals("How likely are you to buy Brand B again?", FormActivityTest.question(form));
		FormActivityTest.choose(form, 0);
		form = FormActivityTest.nextPage(form);
		assertEquals("How much do you like each brand?", FormActivityTest.question(form));

		// Previous walks back one rotated page at a time and restores the answer given there.
		form.findViewById(R.id.btnFormPrevious).performClick();
		form = TestProject.next(form, FormActivity.class);
		assertEquals("How likely are you to buy Brand B again?", FormActivityTest.question(form));
		form.findViewById(R.id.btnFormPrevious).performClick();
		form = TestProject.next(form, FormActivity.class);
		assertEquals("How likely are you to buy Brand A again?", FormActivityTest.question(form));
		GridView grid = FormActivityTest.control(form, GridView.class);
		assertTrue(((RadioButton) grid.getChildAt(2).findViewById(R.id.rdCheck)).isChecked());

		// Answers are stored one-based per brand code: option 2 for A gives "3", option 0 for B
		// gives "1", and the untried brand C stays empty.
		assertEquals("3", FormActivityTest.value("R3_01"));
		assertEquals("1", FormActivityTest.value("R3_02"));
		assertEquals("", FormActivityTest.value("R3_03"));
	}
}
