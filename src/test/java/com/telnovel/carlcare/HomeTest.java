/*
 * Drives the home screen and the background service under Robolectric. The first test follows the
 * book-fix entry to the login screen for a logged-out user. It then destroys the activity and
 * advances the main looper to show that the ad pager no longer turns and the home-key receiver is
 * unregistered. The second test creates and destroys another service instance and counts the
 * polling broadcasts.
 */
package com.telnovel.carlcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telnovel.carlcare.service.MyService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class HomeTest extends AppTest {

	@Test
	public void homeScreenShowsItsEntriesAndBookFixAsksToLogIn() {
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = home.get();
		// Setting up the home screen binds a service, which shows up among the application's bound
		// connections.
		assertTrue(shadowOf(app).getBoundServiceConnections().size() > 0);
		assertEquals(main.getString(R.string.about), text(main, R.id.abount_btn));
		for (int id : new int[] { R.id.layout_lookup_point, R.id.layout_book_fix, R.id.layout_satify_score,
				R.id.layout_faq, R.id.layout_feedback, R.id.layout_clear_speed, R.id.btn_invidual_center }) {
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		}

		click(main, R.id.layout_book_fix);
		assertEquals(main.getString(R.string.login_first), dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_ok).performClick();
		// The login screen is told through fromActivity_key that it was opened for booking.
		assertEquals("fixAppointmentActivity",
				shadowOf(main).peekNextStartedActivity().getStringExtra("fromActivity_key"));
		next(main, LoginActivity.class);

		// Once closed, the home screen lets go of its home-key receiver and stops turning its ads.
		ViewPager ads = main.findViewById(R.id.home_ads);
		// Waits until both ads are loaded, so the pager has a page it could turn to.
		idleUntil(() -> ads.getAdapter().getCount() == 2);
		home.pause().stop().destroy();
		// Two minutes of looper time: a rotation that was still running would have moved the pager
		// off page 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertEquals(0, ads.getCurrentItem());
		assertFalse(shadowOf(app).getRegisteredReceivers().stream()
				.anyMatch(r -> r.getIntentFilter().hasAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)));
	}

	@Test
	public void aDestroyedServiceStopsPolling() {
		Robolectric.buildService(MyService.class).create().destroy();
		// Five minutes of looper time let any polling timer fire; exactly one SYSTEM_MSG_ACTION
		// broadcast may be counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		// only the service that every test binds polls on
		assertEquals(1, shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> MyService.SYSTEM_MSG_ACTION.equals(i.getAction())).count());
	}
}
