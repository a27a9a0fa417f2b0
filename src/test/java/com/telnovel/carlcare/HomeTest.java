package com.telnovel.carlcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTest {

	@Test
	public void homeScreenShowsItsEntriesAndBookFixAsksToLogIn() {
		MainActivity main = startMain();
		assertTrue(shadowOf(app).getBoundServiceConnections().size() > 0);
		assertEquals(main.getString(R.string.about), text(main, R.id.abount_btn));
		for (int id : new int[] { R.id.layout_lookup_point, R.id.layout_book_fix, R.id.layout_satify_score,
				R.id.layout_faq, R.id.layout_feedback, R.id.layout_clear_speed, R.id.btn_invidual_center }) {
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		}

		click(main, R.id.layout_book_fix);
		assertEquals(main.getString(R.string.login_first), dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_ok).performClick();
		assertEquals("fixAppointmentActivity",
				shadowOf(main).peekNextStartedActivity().getStringExtra("fromActivity_key"));
		next(main, LoginActivity.class);
	}
}
