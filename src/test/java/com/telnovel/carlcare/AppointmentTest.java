/*
 * Drives booking across its screens, the current and cancelled appointment lists, cancelling and
 * the satisfaction rating, and checks both what the screens show and what the StubServer records.
 * Each test begins with logIn, which registers a fresh user and waits for the logged-in home
 * screen and the cached points. Slot counts and order statuses are set on the server directly to
 * shape what the app sees. Most orders are placed by calling the server's order URL with the app's
 * session id, so list and detail screens get data without walking the booking screens each time.
 * Dates come from comingDays.
 */
package com.telnovel.carlcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telnovel.carlcare.cache.PointsCache;
import com.telnovel.carlcare.customview.pulltorefresh.PullToRefreshListView;
import com.telnovel.carlcare.model.CommonConst;
import com.telnovel.util.PhoneDeviceInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.server.StubServer;

/** Booking a repair, my appointments, cancelling and rating the service, against the server stand-in. */
public class AppointmentTest extends AppTest {
	/**
	 * Password that every logIn registers for its new user. startLoggedIn reads it back from the
	 * server's record.
	 */
	private static final String PW = "secret12";
	/**
	 * The six hour slots in the order the time list shows them. The row checks in
	 * bookARepairFromTheHomeScreen rely on this: row 1 is 10:00-11:00 and row 2 is 11:00-12:00.
	 * The paging test uses i % 6 for the slot and i / 6 for the day.
	 */
	private static final String[] HOURS = { "09:00-10:00", "10:00-11:00", "11:00-12:00", "14:00-15:00",
			"15:00-16:00", "16:00-17:00" };

	private String phone;
	private MainActivity main;

	@Test
	public void bookARepairFromTheHomeScreen() {
		logIn();
		String fullDay = comingDays().get(0), day = comingDays().get(1);
		// Every slot of the first coming day gets 3, making the whole day full. Every slot of the
		// second day gets 0, and then 10:00 gets 4 and 11:00 gets 2, so that day still has room.
		for (String h : HOURS) {
			server.setSlotCount("NG001", fullDay, h, 3);
			server.setSlotCount("NG001", day, h, 0);
		}
		server.setSlotCount("NG001", day, "10:00-11:00", 4); // overbooked: full as well
		server.setSlotCount("NG001", day, "11:00-12:00", 2);

		click(main, R.id.layout_book_fix);
		FixAppointmentActivity fix = next(main, FixAppointmentActivity.class);
		type(fix, R.id.tv_search_point, "ikeja");
		ListView found = fix.findViewById(R.id.mListview);
		// The search reply comes over the network, so the result list is waited for. Exactly one
		// shop matches "ikeja".
		idleUntil(() -> found.getAdapter().getCount() > 0);
		assertEquals(1, found.getAdapter().getCount());
		clickRow(found, 0);

		PointDetailActivity point = next(fix, PointDetailActivity.class);
		assertEquals("Carlcare Ikeja", text(point, R.id.title_tv_content));
		click(point, R.id.btn_fix);

		AppointmentSelectionActivity dates = next(point, AppointmentSelectionActivity.class);
		ListView dateList = dates.findViewById(R.id.listview);
		idleUntil(() -> dateList.getAdapter().getCount() > 0);
		// Date rows read the app's weekday name, a space, then the day as LocalDate.toString gives
		// it, yyyy-MM-dd.
		int full = rowOf(dateList, R.id.date_name, weekday(fullDay) + " " + fullDay);
		int open = rowOf(dateList, R.id.date_name, weekday(day) + " " + day);
		assertEquals(app.getString(R.string.book_over), rowText(dateList, full, R.id.date_status));
		assertEquals(app.getString(R.string.can_book), rowText(dateList, open, R.id.date_status));
		// A tap on the full day must start nothing, which the null from getNextStartedActivity
		// shows. The tap on the open day then starts the time list.
		clickRow(dateList, full);
		assertNull(shadowOf(dates).getNextStartedActivity());
		clickRow(dateList, open);

		AppointmentTimeActivity times = next(dates, AppointmentTimeActivity.class);
		ListView hours = times.findViewById(R.id.listview);
		// Each slot holds three bookings. Row 1 holds 4, over that, so it reads book_over. Row 2
		// with 2 reads "2/3", and row 3 with 0 reads "0/3".
		assertEquals(app.getString(R.string.book_over), rowText(hours, 1, R.id.date_status));
		assertEquals("2/3", rowText(hours, 2, R.id.date_status));
		assertEquals("0/3", rowText(hours, 3, R.id.date_status));
		clickRow(hours, 1);
		assertNull(shadowOf(times).getNextStartedActivity());
		clickRow(hours, 2);

		AppointmentConfirmActivity confirm = next(times, AppointmentConfirmActivity.class);
		assertEquals("Carlcare Ikeja", text(confirm, R.id.appoint_shopname));
		assertEquals(day + " 11:00-12:00", text(confirm, R.id.appoint_ordertime));
		assertEquals(phone, text(confirm, R.id.appoint_phone));
		// Row 0 of both fault lists shows auto_application_alert, and the server records it as A5
		// with sub-type B44.
		pickFault(confirm, 0, 0);
		assertEquals(app.getString(R.string.auto_application_alert), text(confirm, R.id.appoint_breaktype));
		type(confirm, R.id.appoint_breakdescription, "No ringtone on calls");
		click(confirm, R.id.appoint_submit);

		// The success dialog is recognised by its order number view, which the loading dialog
		// before it does not have.
		idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_appointment_number) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		StubServer.Order order = order(((TextView) done.findViewById(R.id.dialog_appointment_number)).getText().toString());
		assertEquals(phone, order.account);
		assertEquals("NG001", order.shopNum);
		assertEquals(day, order.orderDate);
		assertEquals("11:00-12:00", order.orderTime);
		assertEquals("A5", order.breakTypeNum);
		assertEquals("B44", order.subBreakTypeNum);
		assertEquals(phone, order.phone);
		assertEquals("No ringtone on calls", order.problem);
		// The booking raised the slot from 2 to 3 on the server.
		assertEquals(3, server.getSlotCount("NG001", day, "11:00-12:00"));
		done.findViewById(R.id.btn_ok).performClick();
		// OK on the success dialog leads back to the home screen.
		assertEquals(MainActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bookingChecksThePhoneTheFaultAndTheDescription() {
		logIn();
		String day = comingDays().get(2);
		server.setSlotCount("NG001", day, "16:00-17:00", 0);
		AppointmentConfirmActivity confirm = confirmScreen("NG001", day, "16:00-17:00");
		EditText phoneBox = confirm.findViewById(R.id.appoint_phone);

		// The checks run in this order: empty phone, phone too short (7 digits fail, 8 pass),
		// missing fault type, then a blank description. Each refusal stops the submit before the
		// next check is reached.
		phoneBox.setText("");
		click(confirm, R.id.appoint_submit);
		assertEquals(app.getString(R.string.phone_number_need), ShadowToast.getTextOfLatestToast());
		phoneBox.setText("0803123");
		click(confirm, R.id.appoint_submit);
		assertEquals(app.getString(R.string.number_is_invalid), ShadowToast.getTextOfLatestToast());
		phoneBox.setText("08031234");
		click(confirm, R.id.appoint_submit);
		assertEquals(app.getString(R.string.select_breaktype), ShadowToast.getTextOfLatestToast());

		// the fault type screen is recreated, as on rotation, while the sub-type screen is open
		click(confirm, R.id.layout_breaktype);
		// Built through a controller, so the screen can be recreated while the sub-type screen it
		// started is still open.
		ActivityController<AppointmentTypeActivity> types = Robolectric.buildActivity(AppointmentTypeActivity.class,
				shadowOf(confirm).getNextStartedActivity()).setup();
		clickRow(types.get().findViewById(R.id.listview), 2);
		AppointmentSubTypeActivity subTypes = next(types.get(), AppointmentSubTypeActivity.class);
		// After recreate, types.get() returns the new instance, which must still accept the
		// sub-type result handed back below.
		types.recreate();
		clickRow(subTypes.findViewById(R.id.listview), 1);
		handBack(types.get(), subTypes);
		handBack(confirm, types.get());
		// Two spaces count as an empty description and bring up the problem_desc_query dialog. OK
		// returns to the form without booking, while Cancel books anyway.
		type(confirm, R.id.appoint_breakdescription, "  ");
		click(confirm, R.id.appoint_submit);
		assertEquals(app.getString(R.string.problem_desc_query), dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_ok).performClick(); // fill out
		assertTrue(ordersOf(phone).isEmpty());
		click(confirm, R.id.appoint_submit);
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_cancel).performClick(); // ignore
		// The wait needs both the stored order and the success dialog, since the server may store
		// the order before the app has shown its reply.
		idleUntil(() -> ordersOf(phone).size() == 1
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_appointment_number) != null);
		StubServer.Order order = ordersOf(phone).get(0);
		// The order carries the edited 8-digit phone. Fault row 2 with sub-type row 1 is recorded
		// as A4 and B38.
		assertEquals("08031234", order.phone);
		assertEquals("A4", order.breakTypeNum);
		assertEquals("B38", order.subBreakTypeNum);
	}

	@Test
	public void refusedBookingsShowTheServersReason() throws Exception {
		logIn();
		String day = comingDays().get(2);
		server.setSlotCount("NG001", day, "14:00-15:00", 3);
		server.setSlotCount("NG001", day, "15:00-16:00", 0);
		// The user now holds the 15:00 slot, which later brings the reservation_already refusal.
		placeOrder("NG001", day, "15:00-16:00", "Booked before");

		// Each refusal maps to its own string: NG002 gets no slot count in this test, the 14:00
		// slot is already at 3, the 15:00 slot is this user's own, and yesterday's date has
		// passed.
		assertEquals(app.getString(R.string.reservation_failed), submitRefused("NG002", day, "09:00-10:00"));
		assertEquals(app.getString(R.string.reservation_overlow), submitRefused("NG001", day, "14:00-15:00"));
		assertEquals(app.getString(R.string.reservation_already), submitRefused("NG001", day, "15:00-16:00"));
		assertEquals(app.getString(R.string.reservation_expired),
				submitRefused("NG001", LocalDate.now().minusDays(1).toString(), "09:00-10:00"));
		// None of the four refused submits added an order, so only the one from placeOrder
		// remains.
		assertEquals(1, ordersOf(phone).size());
	}

	@Test
	public void myAppointmentsShowsAnOrderAndCancelsIt() throws Exception {
		logIn();
		String day = comingDays().get(2);
		String accepted = placeOrder("GH001", day, "09:00-10:00", "Cracked glass");
		// Status 1 is what the lists show as appoint_accept. The second order keeps the server's
		// initial status, shown as appoint_unaccept.
		server.setOrderStatus(accepted, "1");
		String orderNum = placeOrder("GH001", day, "14:00-15:00", "No sound in calls");

		click(main, R.id.btn_invidual_center);
		IndividualCenterActivity centre = next(main, IndividualCenterActivity.class);
		click(centre, R.id.my_appointment);
		MyAppointmentActivity mine = next(centre, MyAppointmentActivity.class);
		assertEquals(app.getString(R.string.my_appointment), text(mine, R.id.title_tv_content));
		ListView list = listOf(mine);
		idleUntil(() -> list.getAdapter().getCount() == 3); // the pull header and two orders, newest first
		// Row 0 is the pull-to-refresh header, and newest comes first, so the second order placed
		// sits at row 1 and the accepted one at row 2.
		assertEquals(app.getString(R.string.fix_number) + orderNum, rowText(list, 1, R.id.fix_number));
		assertEquals(app.getString(R.string.appoint_unaccept), rowText(list, 1, R.id.fix_status));
		// In this list, fix_name shows the shop's address rather than its name.
		assertEquals("Kwame Nkrumah Avenue, Accra", rowText(list, 1, R.id.fix_name));
		// Order times here read day, weekday, then hours, unlike the date list's weekday-first
		// form.
		assertEquals(day + " " + weekday(day) + " 14:00-15:00", rowText(list, 1, R.id.fix_time));
		assertEquals(app.getString(R.string.appoint_accept), rowText(list, 2, R.id.fix_status));

		clickRow(list, 2);
		OrderDetailActivity acceptedDetail = next(mine, OrderDetailActivity.class);
		idleUntil(() -> !text(acceptedDetail, R.id.order_status).isEmpty());
		// The detail comes from its own reply, so the status text is waited for. An accepted order
		// shows no cancel button.
		assertEquals(View.GONE, acceptedDetail.findViewById(R.id.appoint_submit).getVisibility());

		clickRow(list, 1);
		OrderDetailActivity detail = next(mine, OrderDetailActivity.class);
		idleUntil(() -> !text(detail, R.id.order_status).isEmpty());
		assertEquals("Carlcare Accra Central", text(detail, R.id.appoint_shopname));
		assertEquals(day + " " + weekday(day) + " 14:00-15:00", text(detail, R.id.appoint_ordertime));
		assertEquals(app.getString(R.string.auto_audio) + ", " + app.getString(R.string.auto_no_incoming_audio),
				text(detail, R.id.appoint_breaktype));
		assertEquals("No sound in calls", text(detail, R.id.appoint_breakdescription));
		assertEquals(phone, text(detail, R.id.appoint_phone));
		// On the detail screen appoint_submit is the cancel button. It first asks iscancel_order,
		// and OK sends the cancellation.
		click(detail, R.id.appoint_submit);
		assertEquals(app.getString(R.string.iscancel_order), dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_ok).performClick();
		assertEquals(app.getString(R.string.cancelorder_success), replyMessage(detail));
		// The server now holds status 5 for the cancelled order only. The accepted one keeps 1.
		assertEquals("5", order(orderNum).status);
		assertEquals("1", order(accepted).status);

		// The centre screen is still alive behind the detail screens, so the cancelled list can be
		// opened from it.
		click(centre, R.id.cancel_order);
		MyAppointmentActivity cancelled = next(centre, MyAppointmentActivity.class);
		assertEquals(app.getString(R.string.cancel_appointment), text(cancelled, R.id.title_tv_content));
		ListView cancelledList = listOf(cancelled);
		// The header plus the one cancelled order. The accepted order does not appear in this
		// list.
		idleUntil(() -> cancelledList.getAdapter().getCount() == 2);
		assertEquals(app.getString(R.string.fix_number) + orderNum, rowText(cancelledList, 1, R.id.fix_number));
		assertEquals(app.getString(R.string.appoint_cancel), rowText(cancelledList, 1, R.id.fix_status));
		clickRow(cancelledList, 1);
		OrderDetailActivity cancelledDetail = next(cancelled, OrderDetailActivity.class);
		idleUntil(() -> !text(cancelledDetail, R.id.order_status).isEmpty());
		assertEquals(app.getString(R.string.appoint_cancel), text(cancelledDetail, R.id.order_status));
		assertEquals("No sound in calls", text(cancelledDetail, R.id.appoint_breakdescription));
	}

	@Test
	public void myAppointmentsLoadsTheNextPageOnPullingUp() throws Exception {
		logIn();
		List<String> days = comingDays();
		List<String> orders = new ArrayList<String>();
		// Eleven orders at KE001: i from 0 to 5 fill the first day's six slots, and i from 6 to 10
		// the second day's first five.
		for (int i = 0; i < 11; i++) {
			orders.add(placeOrder("KE001", days.get(i / HOURS.length), HOURS[i % HOURS.length], "Order " + i));
		}
		// Opened directly, with false in the extra selecting current orders rather than cancelled
		// ones.
		MyAppointmentActivity mine = Robolectric.buildActivity(MyAppointmentActivity.class,
				new Intent(app, MyAppointmentActivity.class).putExtra("isCancelOrder_key", false)).setup().get();
		PullToRefreshListView pull = mine.findViewById(R.id.appoint_listview);
		ListView list = pull.getRefreshableView();
		idleUntil(() -> list.getAdapter().getCount() == 11);
		// The first page holds ten orders, newest first, after the header, giving 11 rows. The
		// second order placed, orders.get(1), is therefore last at row 10, and the oldest is
		// missing.
		assertEquals(app.getString(R.string.fix_number) + orders.get(1), rowText(list, 10, R.id.fix_number));

		// Pulling up past the end loads the next page, which adds the oldest order as row 11.
		pullUp(pull);
		idleUntil(() -> list.getAdapter().getCount() == 12);
		assertEquals(app.getString(R.string.fix_number) + orders.get(0), rowText(list, 11, R.id.fix_number));
	}

	@Test
	public void cancelDetailShowsTheOrderAndCancelsItOnYes() throws Exception {
		logIn();
		String day = comingDays().get(3);
		String orderNum = placeOrder("NG003", day, "16:00-17:00", "Battery drains fast");
		// Opened with the order number extra. layout_cancel becomes visible only once the order
		// has been loaded.
		OrderCancelDetailActivity screen = Robolectric.buildActivity(OrderCancelDetailActivity.class,
				new Intent(app, OrderCancelDetailActivity.class).putExtra("orderNum_key", orderNum)).setup().get();
		idleUntil(() -> screen.findViewById(R.id.layout_cancel).getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.fix_number) + orderNum, text(screen, R.id.fix_number));
		// This screen shows the shop number, not a name, in fix_name.
		assertEquals("NG003", text(screen, R.id.fix_name));
		assertEquals(day + " " + weekday(day) + " 16:00-17:00", text(screen, R.id.fix_time));
		assertEquals("Battery drains fast", text(screen, R.id.fix_describe));

		click(screen, R.id.btn_yes);
		// After Yes, the reply swaps layout_cancel for layout_ok, and the server stores status 5,
		// as the cancel from the detail screen does.
		idleUntil(() -> screen.findViewById(R.id.layout_ok).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.findViewById(R.id.layout_cancel).getVisibility());
		assertEquals("5", order(orderNum).status);
		click(screen, R.id.btn_ok);
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rateTheRepairedLatestOrderFromTheHomeScreen() throws Exception {
		logIn();
		String orderNum = placeOrder("KE003", comingDays().get(0), "09:00-10:00", "Screen repair");
		// Status 3 makes this the repaired order that the rating screen picks up as the latest.
		server.setOrderStatus(orderNum, "3");

		click(main, R.id.layout_satify_score);
		SatisfactionScoreActivity score = next(main, SatisfactionScoreActivity.class);
		// The screen asks the server for the latest order itself. Its number appearing in
		// tv_ordernum shows that the reply has been handled, and the order-number box is then
		// hidden.
		idleUntil(() -> orderNum.equals(text(score, R.id.tv_ordernum)));
		assertEquals("Carlcare Mombasa", text(score, R.id.tv_shopname));
		assertEquals(View.GONE, score.findViewById(R.id.et_ordernum).getVisibility());
		RatingBar stars = score.findViewById(R.id.star_ratingbar);
		stars.setRating(3);
		// Reason row 1 is sent as choiceNum 2.
		pickReason(score, 1);
		assertEquals(app.getString(R.string.auto_repair_quality_not_good), text(score, R.id.spinner_satis));
		type(score, R.id.satisfaction_content, "Took two weeks");
		click(score, R.id.btn_submit);

		assertEquals(app.getString(R.string.submit_success), replyMessage(score));
		Map<String, String> comment = lastComment();
		assertEquals(orderNum, comment.get("orderNum"));
		assertEquals("KE003", comment.get("shopNum"));
		assertEquals("3", comment.get("grade"));
		assertEquals("2", comment.get("choiceNum"));
		assertEquals("Took two weeks", comment.get("desc"));
		assertTrue(order(orderNum).commented);
		// After the success reply, the form is reset while the dialog still shows. OK on the
		// dialog finishes the screen.
		assertEquals(0f, stars.getRating(), 0f); // the form is cleared behind the dialog
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_ok).performClick();
		assertTrue(score.isFinishing());
	}

	@Test
	public void rateAShopOfflineWithoutARepairedOrder() {
		logIn();
		click(main, R.id.layout_satify_score);
		SatisfactionScoreActivity score = next(main, SatisfactionScoreActivity.class);
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the latest-order reply: none
		// With no repaired order, the screen switches to the offline form, with a typed repair
		// number in place of the order number.
		assertEquals(View.VISIBLE, score.findViewById(R.id.et_ordernum).getVisibility());
		assertEquals(View.GONE, score.findViewById(R.id.tv_ordernum).getVisibility());

		pickShop(score, "Kenya", "Carlcare Nairobi CBD");
		assertEquals("Carlcare Nairobi CBD", text(score, R.id.spinner_shopname));
		type(score, R.id.et_ordernum, "KE-7731");
		((RatingBar) score.findViewById(R.id.star_ratingbar)).setRating(5);
		click(score, R.id.btn_submit);

		assertEquals(app.getString(R.string.submit_success), replyMessage(score));
		Map<String, String> comment = lastComment();
		// The shop picked by name is sent as its number, KE001, along with the typed repair
		// number. A five-star grade sends no choiceNum, and there is no orderNum.
		assertEquals("KE001", comment.get("shopNum"));
		assertEquals("KE-7731", comment.get("repairNum"));
		assertEquals("5", comment.get("grade"));
		assertNull(comment.get("orderNum"));
		assertNull(comment.get("choiceNum"));
	}

	@Test
	public void rateTheTappedRowFromMyAppointments() throws Exception {
		logIn();
		String day = comingDays().get(1);
		String older = placeOrder("GH001", day, "15:00-16:00", "Camera");
		String newer = placeOrder("NG001", day, "16:00-17:00", "Speaker");
		// Both orders are repaired. Newest first, the newer one is at row 1 and the older at row
		// 2, under the header.
		server.setOrderStatus(older, "3");
		server.setOrderStatus(newer, "3");
		MyAppointmentActivity mine = Robolectric.buildActivity(MyAppointmentActivity.class,
				new Intent(app, MyAppointmentActivity.class).putExtra("isCancelOrder_key", false)).setup().get();
		ListView list = listOf(mine);
		idleUntil(() -> list.getAdapter().getCount() == 3);
		View olderRow = row(list, 2);
		assertEquals(app.getString(R.string.fix_number) + older, ((TextView) olderRow.findViewById(R.id.fix_number)).getText().toString());
		assertEquals(View.VISIBLE, olderRow.findViewById(R.id.layout_satisfaction).getVisibility());
		// The row's own satisfaction button opens the rating for that row's order, not for the
		// latest order.
		olderRow.findViewById(R.id.layout_satisfaction).performClick();

		SatisfactionScoreActivity score = next(mine, SatisfactionScoreActivity.class);
		assertEquals(older, text(score, R.id.tv_ordernum));
		assertEquals("Carlcare Accra Central", text(score, R.id.tv_shopname));
		((RatingBar) score.findViewById(R.id.star_ratingbar)).setRating(4);
		// Reason row 4 is sent as choiceNum 5.
		pickReason(score, 4);
		click(score, R.id.btn_submit);
		assertEquals(app.getString(R.string.submit_success), replyMessage(score));
		Map<String, String> comment = lastComment();
		assertEquals(older, comment.get("orderNum"));
		assertEquals("GH001", comment.get("shopNum"));
		assertEquals("4", comment.get("grade"));
		assertEquals("5", comment.get("choiceNum"));
		assertTrue(order(older).commented);
		// Only the rated order is marked as commented.
		assertFalse(order(newer).commented);
	}

	@Test
	public void ratingChecksShowTheirMessages() throws Exception {
		logIn();
		placeOrder("NG001", comingDays().get(1), "10:00-11:00", "Screen"); // not repaired: the offline form
		click(main, R.id.layout_satify_score);
		SatisfactionScoreActivity draft = next(main, SatisfactionScoreActivity.class);
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		((RatingBar) draft.findViewById(R.id.star_ratingbar)).setRating(2);
		// The last reason row is picked. With no shop chosen, the submit is refused with
		// input_point.
		pickReason(draft, CommonConst.satisfactionValue.length - 1);
		click(draft, R.id.btn_submit);
		assertEquals(app.getString(R.string.input_point), dialogText());

		// the refused form is kept as a draft; reopened, the latest-order reply clears it, reason too
		draft.finish();
		click(main, R.id.layout_satify_score);
		SatisfactionScoreActivity score = next(main, SatisfactionScoreActivity.class);
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", text(score, R.id.spinner_satis));
		RatingBar stars = score.findViewById(R.id.star_ratingbar);
		assertEquals(0f, stars.getRating(), 0f);

		// The checks come in order: shop, then grade, then a reason for fewer than five stars.
		// Each refusal shows its own message in the dialog.
		click(score, R.id.btn_submit);
		assertEquals(app.getString(R.string.input_point), dialogText());
		pickShop(score, "Ghana", "Carlcare Accra Central");
		click(score, R.id.btn_submit);
		assertEquals(app.getString(R.string.choice_grade), dialogText());
		stars.setRating(3);
		click(score, R.id.btn_submit);
		assertEquals(app.getString(R.string.choice_unsatisfy), dialogText());

		// a reason goes with a move to full stars: coming back below five asks for one again
		pickReason(score, 0);
		stars.setRating(5);
		assertEquals("", text(score, R.id.spinner_satis));
		stars.setRating(3);
		click(score, R.id.btn_submit);
		assertEquals(app.getString(R.string.choice_unsatisfy), dialogText());
		// None of the refused submits reached the server, so this user has no comment.
		assertNull(lastComment());
	}

	@Test
	public void pointSearchTakesTheKeywordAsPlainText() {
		logIn();
		click(main, R.id.layout_book_fix);
		FixAppointmentActivity fix = next(main, FixAppointmentActivity.class);
		// As a pattern, a dot would match any name. The empty result and the empty-search text
		// show that the keyword is matched literally.
		type(fix, R.id.tv_search_point, ".");
		idleUntil(() -> fix.findViewById(R.id.layout_searchresult).getVisibility() == View.VISIBLE);
		assertEquals(0, ((ListView) fix.findViewById(R.id.mListview)).getAdapter().getCount());
		assertEquals(View.VISIBLE, fix.findViewById(R.id.tv_emptysearchresult).getVisibility());
	}

	// ---- helpers ----

	/** Logs in as a new user with a stored account (see startLoggedIn); waits for the shop data as well. */
	private void logIn() {
		// A new phone per call keeps users apart on the shared server. placeOrder uses the session
		// id from this login.
		phone = newPhone();
		server.addUser(phone, PW);
		main = startLoggedIn(phone);
		// The points reply arrives apart from the login, so it is waited for separately.
		idleUntil(() -> PointsCache.getInstance(app).getAllPointList().size() > 0);
	}

	/** Days that the server offers and that lie wholly ahead: tomorrow on, Sundays left out. */
	private static List<String> comingDays() {
		List<String> days = new ArrayList<String>();
		// i starts at 1, so tomorrow is the first candidate and day BOOKING_DAYS itself is
		// excluded. If tomorrow is a Saturday, get(0) is that Saturday and get(1) the Monday after
		// it.
		for (int i = 1; i < StubServer.BOOKING_DAYS; i++) {
			LocalDate d = LocalDate.now().plusDays(i);
			if (d.getDayOfWeek() != DayOfWeek.SUNDAY) {
				days.add(d.toString());
			}
		}
		return days;
	}

	private String weekday(String day) {
		// getValue runs from Monday 1 to Sunday 7, and % 7 maps Sunday to 0, so weekValueRef is
		// indexed Sunday first. Wednesday stays 3.
		return app.getString(CommonConst.weekValueRef[LocalDate.parse(day).getDayOfWeek().getValue() % 7]);
	}

	/** Books a slot on the server as the logged-in user (fault A4/B38), with room made for it. */
	private String placeOrder(String shopNum, String day, String time, String problem) throws IOException {
		// The count is set to 0 first, so the slot has room even if an earlier order in the test
		// used it.
		server.setSlotCount(shopNum, day, time, 0);
		// The request goes straight to the server over HTTP with the app's own session id, so the
		// server files the order under the logged-in user.
		String url = server.getBaseUrl() + "/user/order/order/?uSessionId="
				+ PhoneDeviceInfo.getLoginData().getSessionId() + "&shopNum=" + shopNum + "&selDate=" + day
				+ "&selTime=" + enc(time) + "&breakTypeNum=A4&subBreakTypeNum=B38&phone=" + phone
				+ "&problem=" + enc(problem);
		// The reply body is read in full and dropped. Success is judged from the server's order
		// list instead.
		try (InputStream in = new URL(url).openStream()) {
			in.readAllBytes();
		}
		List<StubServer.Order> mine = ordersOf(phone);
		assertFalse("not booked", mine.isEmpty());
		// The user's newest order is the last in the list, and its problem text confirms it is the
		// one just placed.
		StubServer.Order last = mine.get(mine.size() - 1);
		assertEquals(problem, last.problem);
		return last.orderNum;
	}

	private static String enc(String s) {
		// Form encoding: a space becomes + and a colon %3A, so 09:00-10:00 goes out as
		// 09%3A00-10%3A00.
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	private static List<StubServer.Order> ordersOf(String account) {
		List<StubServer.Order> list = new ArrayList<StubServer.Order>();
		for (StubServer.Order o : server.getOrders()) {
			// Orders of every test share the server, so they are filtered by account, keeping the
			// server's order.
			if (o.account.equals(account)) {
				list.add(o);
			}
		}
		return list;
	}

	private static StubServer.Order order(String orderNum) {
		for (StubServer.Order o : server.getOrders()) {
			if (o.orderNum.equals(orderNum)) {
				return o;
			}
		}
		// fail throws an AssertionError, so null is never returned.
		fail("no order " + orderNum);
		return null;
	}

	/** The last comment that the user left, or null. */
	private Map<String, String> lastComment() {
		Map<String, String> last = null;
		// A later match replaces an earlier one, so the last comment of this user wins, and null
		// means there is none.
		for (Map<String, String> c : server.getComments()) {
			if (phone.equals(c.get("account"))) {
				last = c;
			}
		}
		return last;
	}

	/** The confirm screen as the hour list opens it. */
	private AppointmentConfirmActivity confirmScreen(String shopNum, String day, String time) {
		// The shop number is passed as the name as well.
		Intent intent = new Intent(app, AppointmentConfirmActivity.class).putExtra("shopNum_key", shopNum)
				.putExtra("shopName_key", shopNum).putExtra("selDate_key", day).putExtra("selTime_key", time);
		return Robolectric.buildActivity(AppointmentConfirmActivity.class, intent).setup().get();
	}

	/** Books through the confirm screen and returns the message that the refusal shows. */
	private String submitRefused(String shopNum, String day, String time) {
		// A new confirm screen is built each time and filled with a fault and a description, so
		// only the server can refuse. The reply dialog is dismissed before returning.
		AppointmentConfirmActivity confirm = confirmScreen(shopNum, day, time);
		pickFault(confirm, 0, 0);
		type(confirm, R.id.appoint_breakdescription, "Alert tone");
		click(confirm, R.id.appoint_submit);
		String message = replyMessage(confirm);
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_ok).performClick();
		return message;
	}

	/** Picks a fault type and its sub-type on their screens, which hand the choice back. */
	private void pickFault(AppointmentConfirmActivity confirm, int type, int subType) {
		click(confirm, R.id.layout_breaktype);
		AppointmentTypeActivity types = next(confirm, AppointmentTypeActivity.class);
		clickRow(types.findViewById(R.id.listview), type);
		AppointmentSubTypeActivity subTypes = next(types, AppointmentSubTypeActivity.class);
		clickRow(subTypes.findViewById(R.id.listview), subType);
		// Results go back innermost first: the sub-type to the type screen, then the type screen's
		// result to the confirm screen.
		handBack(types, subTypes);
		handBack(confirm, types);
	}

	/** Picks a shop for an offline rating: its country, then the shop. */
	private void pickShop(SatisfactionScoreActivity score, String country, String shopName) {
		click(score, R.id.spinner_shopname);
		// The country screen opens the shop list. Results return through both screens, as in
		// pickFault.
		ShopCountryActivity countries = next(score, ShopCountryActivity.class);
		ListView countryList = countries.findViewById(R.id.listview);
		clickRow(countryList, rowOf(countryList, R.id.tv_name, country));
		ShopPointsActivity shops = next(countries, ShopPointsActivity.class);
		ListView shopList = shops.findViewById(R.id.listview);
		clickRow(shopList, rowOf(shopList, R.id.tv_name, shopName));
		handBack(countries, shops);
		handBack(score, countries);
	}

	/** Picks a dissatisfaction reason in the list dialog (row i is choice i + 1). */
	private static void pickReason(SatisfactionScoreActivity score, int row) {
		// The reason spinner opens a list dialog, and its id_listview rows are what get clicked.
		click(score, R.id.spinner_satis);
		clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.id_listview), row);
	}

	/** Waits for the reply and returns the message of the dialog that it brings up. */
	private static String replyMessage(Activity activity) {
		// The loading text shows in the same popup first, so the wait passes over it and stops at
		// the first other message of a showing dialog.
		String loading = activity.getString(R.string.loading);
		idleUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d.isShowing() && d.findViewById(R.id.popup_content) != null && !loading.equals(dialogText());
		});
		return dialogText();
	}

	private static ListView listOf(MyAppointmentActivity activity) {
		// The PullToRefreshListView wraps the real ListView, whose adapter count includes the
		// header row.
		return ((PullToRefreshListView) activity.findViewById(R.id.appoint_listview)).getRefreshableView();
	}

	/** Scrolls to the end of the list and pulls it up past its footer, then lets go. */
	private static void pullUp(PullToRefreshListView pull) {
		ListView list = pull.getRefreshableView();
		// Selecting the last row brings the list to its end, and idling lets the layout settle
		// before the touches.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The finger goes down 5 px above the bottom, moves 40 px up, then drags to 5 px below the
		// top, nearly the whole height, and lifts there.
		float x = pull.getWidth() / 2f, bottom = pull.getHeight() - 5;
		touch(pull, MotionEvent.ACTION_DOWN, x, bottom);
		touch(pull, MotionEvent.ACTION_MOVE, x, bottom - 40);
		touch(pull, MotionEvent.ACTION_MOVE, x, 5);
		touch(pull, MotionEvent.ACTION_UP, x, 5);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(View view, int action, float x, float y) {
		// Down time and event time are the same moment. The event is recycled once it has been
		// dispatched.
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
