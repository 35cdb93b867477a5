package org.pridefen.bicapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The SEC grid on the interview's main path, after the page of the chief earner's education and the household items. */
@RunWith(RobolectricTestRunner.class)
public class NewSECActivityTest {

	@After
	public void stopRecorders() {
		ClsFunction.StopRecording();
		ClsFunction.StopRecordingQuestionWise();
	}

	/**
	 * From the home screen, in the given language, to the page of the chief earner's education and the
	 * household items: age 18 to 35, Brand A bought.
	 */
	static FormActivity itemsPage(int language) throws Exception {
		FormActivity form = FormActivityTest.startInterview(language);
		FormActivityTest.choose(form, 1);
		form = FormActivityTest.nextPage(form);
		FormActivityTest.choose(form, 0);
		return FormActivityTest.nextPage(form);
	}

	/** The items page's answers (options of its two lists), then the SEC page, which hands over to the grid. */
	static NewSECActivity grid(FormActivity items, int education, int count) {
		ViewGroup page = (ViewGroup) items.findViewById(R.id.relFormParent);
		int form = 0;
		for (int i = 0; i < page.getChildCount(); i++)
			if (page.getChildAt(i) instanceof GridView)
				((GridView) page.getChildAt(i)).getChildAt(form++ == 0 ? education : count).performClick();
		return TestProject.next(FormActivityTest.nextPage(items), NewSECActivity.class);
	}

	@Test
	public void answeredGridSavesTheSecAndGoesOn() throws Exception {
		NewSECActivity sec = grid(itemsPage(FormActivityTest.ENGLISH), 4, 6);
		sec.findViewById(R.id.btnSecNext).performClick();

		FormActivity form = TestProject.next(sec, FormActivity.class);
		assertEquals("Which brand do you buy most often?", FormActivityTest.question(form));
		assertEquals("06", FormActivityTest.value("itemcnt1"));
		assertEquals("05", FormActivityTest.value("Edu"));
		assertEquals("03", FormActivityTest.value("NewSec"));
		assertEquals("SEC A3", FormActivityTest.value("NewSec_Desc"));
		assertEquals("1", FormActivityTest.value("QuotaNewSec"));
	}

	@Test
	public void nextWithoutEducationAsksForItAndStays() throws Exception {
		NewSECActivity sec = grid(itemsPage(FormActivityTest.ENGLISH), 4, 6);
		sec.findViewById(R.id.txtEdu5).performClick(); // the education saved before, tapped off
		sec.findViewById(R.id.btnSecNext).performClick();

		assertEquals("Please select Education", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(sec).getNextStartedActivity());
		assertFalse(sec.isFinishing());
	}

	@Test
	public void terminateCellEndsTheInterviewUnsuccessful() throws Exception {
		NewSECActivity sec = grid(itemsPage(FormActivityTest.ENGLISH), 4, 6);
		sec.findViewById(R.id.txtEdu1).performClick();
		sec.findViewById(R.id.btnSecNext).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		TestProject.next(sec, Thanks.class);
		assertEquals("06", FormActivityTest.value("NewSec"));
		assertEquals("SEC C1", FormActivityTest.value("NewSec_Desc"));
		assertEquals("0", FormActivityTest.value("Successful"));
	}
}
