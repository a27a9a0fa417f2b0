/*
 * Drives the service-point screens end to end under Robolectric against the test server. These are
 * the look-up screen with keyword search and GPS-based nearest points, the country, city and point
 * browsing screens, the point detail with call, mail, map and booking, and the point pickers of
 * the rating screen. Most tests first wait until the home screen has downloaded the shop zip and
 * PointsCache holds nine points, because every list shown is built from that cache. Location comes
 * through the shadow LocationManager after the permissions are granted. Dialogs, started
 * activities and activity results are read and delivered through Robolectric shadows.
 */
package com.telnovel.carlcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.telnovel.carlcare.cache.PointsCache;
import com.telnovel.carlcare.model.PointInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Service points: look up, nearest points, browse, point detail and picking a point for a rating. */
public class PointsTest extends AppTest {

	@Test
	public void lookupPointSearchesThePointsOfTheDownloadedShopZip() {
		simReady("621200000000001"); // Nigeria
		MainActivity main;
		LookupPointActivity lookup;
		// The server answers nothing while the test holds it: the screen opens before the shop zip.
		synchronized (server) {
			main = startMain();
			click(main, R.id.layout_lookup_point);
			lookup = next(main, LookupPointActivity.class);
			assertEquals(main.getString(R.string.lookup_point), text(lookup, R.id.title_tv_content));
			// The search field starts out with the country of the SIM set above.
			assertEquals("Nigeria", text(lookup, R.id.tv_search_point));
			// Still empty, because the zip download cannot complete while the server is held.
			assertTrue(PointsCache.getInstance(app).getPointList().isEmpty());
		}
		// MainActivity downloads the zip and broadcasts; the open screen reloads the points.
		idleUntil(() -> PointsCache.getInstance(app).getPointList().size() == 9);

		// The keyword is lowercase while the addresses say Avenue, so matching ignores case; while
		// results show, the content layout is hidden.
		search(lookup, "avenue");
		assertEquals(View.GONE, lookup.findViewById(R.id.layout_content).getVisibility());
		ListView results = lookup.findViewById(R.id.mListview);
		// Matches come from several countries, so the search is not limited to the SIM's Nigeria.
		assertEquals(List.of("Carlcare Ikeja", "Carlcare Nairobi CBD", "Carlcare Accra Central"),
				rows(results, R.id.shopName));
		assertEquals(List.of("Address: 12 Allen Avenue, Ikeja", "Address: Moi Avenue, Nairobi",
				"Address: Kwame Nkrumah Avenue, Accra"), rows(results, R.id.addrDetail));
		// The matched word in the address carries one red ForegroundColorSpan covering the text as
		// written in the address (Avenue), not as typed (avenue).
		Spanned addr = (Spanned) ((TextView) row(results, 1).findViewById(R.id.addrDetail)).getText();
		ForegroundColorSpan[] marks = addr.getSpans(0, addr.length(), ForegroundColorSpan.class);
		assertEquals(1, marks.length);
		assertEquals(Color.RED, marks[0].getForegroundColor());
		assertEquals("Avenue", addr.subSequence(addr.getSpanStart(marks[0]), addr.getSpanEnd(marks[0])).toString());

		// Row 1 opens the detail of the Nairobi point, titled with its shop name.
		pick(results, 1);
		PointDetailActivity detail = next(lookup, PointDetailActivity.class);
		assertEquals("Carlcare Nairobi CBD", text(detail, R.id.title_tv_content));
		assertEquals("Moi Avenue, Nairobi", text(detail, R.id.address_detail));
		// Reached from the look-up entry of the home screen, the point offers no booking.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_fix).getVisibility());
	}

	@Test
	public void lookupSearchWithoutMatchShowsTheEmptyTextAndTheKeywordIsKeptForTheNextVisit() {
		simReady("621200000000001");
		MainActivity main = mainWithPoints();
		click(main, R.id.layout_lookup_point);
		// Built from the started intent with its own controller, so this screen can be taken
		// through destroy before the second visit.
		ActivityController<LookupPointActivity> screen = Robolectric.buildActivity(LookupPointActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		LookupPointActivity lookup = screen.get();

		search(lookup, "Timbuktu");
		// With no match, the adapter is empty and the empty-result text is shown.
		assertEquals(0, ((ListView) lookup.findViewById(R.id.mListview)).getAdapter().getCount());
		assertEquals(View.VISIBLE, lookup.findViewById(R.id.tv_emptysearchresult).getVisibility());
		// Back in the title bar first closes the results, then leaves.
		click(lookup, R.id.title_btn_back);
		assertEquals(View.GONE, lookup.findViewById(R.id.layout_searchresult).getVisibility());
		assertEquals(View.VISIBLE, lookup.findViewById(R.id.layout_content).getVisibility());
		assertFalse(lookup.isFinishing());
		click(lookup, R.id.title_btn_back);
		assertTrue(lookup.isFinishing());
		// The first screen is destroyed before the second visit opens; the new screen shows the
		// last keyword, Timbuktu, in the search field.
		screen.pause().stop().destroy();

		click(main, R.id.layout_lookup_point);
		lookup = next(main, LookupPointActivity.class);
		assertEquals("Timbuktu", text(lookup, R.id.tv_search_point));
	}

	@Test
	public void gpsSwitchShowsTheTwoNearestPointsAndTheCity() {
		MainActivity main = mainWithPoints();
		// Permission is granted and GPS is on, so turning the switch on starts locating without a
		// dialog.
		LocationManager lm = gps(true);
		click(main, R.id.layout_lookup_point);
		LookupPointActivity lookup = next(main, LookupPointActivity.class);
		ToggleButton gpsSwitch = lookup.findViewById(R.id.gps_switch);
		// On a first visit the switch starts off and the current-position area is hidden.
		assertFalse(gpsSwitch.isChecked());
		assertEquals(View.GONE, lookup.findViewById(R.id.layout_currentposition).getVisibility());

		click(lookup, R.id.gps_switch);
		assertTrue(gpsSwitch.isChecked());
		assertEquals(View.VISIBLE, lookup.findViewById(R.id.layout_currentposition).getVisibility());
		// fix() delivers the location under a German default locale, yet distances must still
		// print with a decimal point, for example 9.1km.
		fix(lm, 6.5244, 3.3792); // Lagos Island

		// Waits for the city label to be filled from the fix; by then the refresh indicator is
		// hidden.
		idleUntil(() -> text(lookup, R.id.tv_currentpoint).equals("Current location: Lagos"));
		assertEquals(View.GONE, lookup.findViewById(R.id.progress_refresh).getVisibility());
		ListView nearest = lookup.findViewById(R.id.currentpoint_listview);
		// Only the two nearest points are listed, nearest first, each with its distance in km to
		// one decimal place and its address.
		assertEquals(List.of("Carlcare Ikeja", "Carlcare Lekki"), rows(nearest, R.id.tv_shopname));
		assertEquals(List.of("9.1km", "13.4km"), rows(nearest, R.id.tv_shopdistance));
		assertEquals(List.of("12 Allen Avenue, Ikeja", "5 Admiralty Way, Lekki"), rows(nearest, R.id.tv_detailaddr));

		// Picking the second-nearest row opens that point's detail.
		pick(nearest, 1);
		PointDetailActivity detail = next(lookup, PointDetailActivity.class);
		assertEquals("Carlcare Lekki", text(detail, R.id.title_tv_content));
	}

	@Test
	public void withSystemGpsOffTheSwitchLeadsToTheLocationSettings() {
		MainActivity main = mainWithPoints();
		LocationManager lm = gps(true);
		click(main, R.id.layout_lookup_point);
		LookupPointActivity lookup = next(main, LookupPointActivity.class);
		// On and off while GPS is on; then GPS is turned off.
		click(lookup, R.id.gps_switch);
		click(lookup, R.id.gps_switch);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

		// With system GPS now off, the switch shows the open-GPS dialog instead of locating.
		click(lookup, R.id.gps_switch);
		assertEquals(main.getString(R.string.open_gps), dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_ok).performClick();
		// OK starts the system location settings for a result, with request code 257.
		IntentForResult settings = shadowOf(lookup).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
		assertEquals(257, settings.requestCode);

		// The user turns GPS on there and comes back.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The settings screen returns RESULT_CANCELED, yet the switch ends up checked, so on
		// return the screen goes by the GPS state and not by the result code.
		shadowOf(lookup).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((ToggleButton) lookup.findViewById(R.id.gps_switch)).isChecked());
		assertEquals(View.VISIBLE, lookup.findViewById(R.id.layout_currentposition).getVisibility());
		fix(lm, -1.2921, 36.8219); // Nairobi

		idleUntil(() -> text(lookup, R.id.tv_currentpoint).equals("Current location: Nairobi"));
		ListView nearest = lookup.findViewById(R.id.currentpoint_listview);
		assertEquals(List.of("Carlcare Nairobi CBD", "Carlcare Westlands"), rows(nearest, R.id.tv_shopname));
		// Distances to the two Nairobi points, 1.0km and 3.0km, still print with a decimal point
		// under the German locale.
		assertEquals(List.of("1.0km", "3.0km"), rows(nearest, R.id.tv_shopdistance));
	}

	@Test
	public void aLaterVisitRestoresTheGpsSwitchAndLocatesAfterAMoment() {
		MainActivity main = mainWithPoints();
		LocationManager lm = gps(true);
		click(main, R.id.layout_lookup_point);
		ActivityController<LookupPointActivity> first = Robolectric.buildActivity(LookupPointActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		// The switch is turned on in a first visit, which finish and destroy then end.
		click(first.get(), R.id.gps_switch);
		first.get().finish();
		first.pause().stop().destroy();

		click(main, R.id.layout_lookup_point);
		LookupPointActivity lookup = next(main, LookupPointActivity.class);
		// The second visit restores the switch as it was left and shows the current-position area
		// at once.
		assertTrue(((ToggleButton) lookup.findViewById(R.id.gps_switch)).isChecked());
		assertEquals(View.VISIBLE, lookup.findViewById(R.id.layout_currentposition).getVisibility());
		// The fix is sent only after 1.5 s of looper time, so that the delayed location request
		// has already started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		fix(lm, 6.5244, 3.3792);

		idleUntil(() -> text(lookup, R.id.tv_currentpoint).equals("Current location: Lagos"));
		assertEquals(List.of("Carlcare Ikeja", "Carlcare Lekki"),
				rows(lookup.findViewById(R.id.currentpoint_listview), R.id.tv_shopname));
	}

	@Test
	public void bookFixGpsSwitchShowsTheCityAndAVisitLeftAtOnceStartsNoLocating() {
		// Booking needs a logged-in user, so the home screen starts with a kept login.
		MainActivity main = loggedInMainWithPoints();
		LocationManager lm = gps(true);
		click(main, R.id.layout_book_fix);
		ActivityController<FixAppointmentActivity> first = Robolectric.buildActivity(FixAppointmentActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		FixAppointmentActivity fix = first.get();
		click(fix, R.id.gps_switch);
		fix(lm, 6.5244, 3.3792);
		// The book-fix screen shows the city from the fix, just as the look-up screen does.
		idleUntil(() -> text(fix, R.id.tv_currentpoint).equals("Current location: Lagos"));
		fix.finish();
		first.pause().stop().destroy();

		// The switch was left on: a visit left within 1.5 s starts no location client.
		click(main, R.id.layout_book_fix);
		// The second visit is set up and destroyed at once, before its delayed start has run.
		Robolectric.buildActivity(FixAppointmentActivity.class, shadowOf(main).getNextStartedActivity()).setup()
				.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// The listener list is checked after the 1.5 s have passed, so a start still pending at
		// destroy would show up here.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void openGpsDialogBackTurnsTheSwitchOffAgain() {
		MainActivity main = mainWithPoints();
		// GPS is off from the start, so the first tap on the switch shows the open-GPS dialog.
		gps(false);
		click(main, R.id.layout_lookup_point);
		LookupPointActivity lookup = next(main, LookupPointActivity.class);

		click(lookup, R.id.gps_switch);
		// Cancel instead of OK: the switch goes back off, the position area hides and no settings
		// screen is started.
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(((ToggleButton) lookup.findViewById(R.id.gps_switch)).isChecked());
		assertEquals(View.GONE, lookup.findViewById(R.id.layout_currentposition).getVisibility());
		assertNull(shadowOf(lookup).getNextStartedActivity());
	}

	@Test
	public void otherOutletsBrowseCountriesCitiesAndPoints() {
		MainActivity main = mainWithPoints();
		click(main, R.id.layout_lookup_point);
		LookupPointActivity lookup = next(main, LookupPointActivity.class);

		// Other outlets opens the country list built from the cached points.
		click(lookup, R.id.layout_other_outlets);
		OtherPointsActivity countries = next(lookup, OtherPointsActivity.class);
		assertEquals("Country", text(countries, R.id.title_tv_content));
		ListView countryList = countries.findViewById(R.id.listview);
		// Nigeria first, then the others sorted.
		assertEquals(List.of("Nigeria", "Ghana", "Kenya"), rows(countryList, R.id.tv_name));

		// Position 2 is Kenya in that order.
		pick(countryList, 2);
		CitiesActivity cities = next(countries, CitiesActivity.class);
		assertEquals("Kenya", text(cities, R.id.title_tv_content));
		ListView cityList = cities.findViewById(R.id.listview);
		assertEquals(List.of("Nairobi", "Mombasa"), rows(cityList, R.id.tv_name));

		// Nairobi has two points, so a point list opens instead of a detail.
		pick(cityList, 0);
		PointsActivity points = next(cities, PointsActivity.class);
		assertEquals("Nairobi", text(points, R.id.title_tv_content));
		ListView pointList = points.findViewById(R.id.listview);
		assertEquals(List.of("Carlcare Nairobi CBD", "Carlcare Westlands"), rows(pointList, R.id.tv_name));
		pick(pointList, 1);
		PointDetailActivity detail = next(points, PointDetailActivity.class);
		// On the detail, address_city holds the shop name, not the city.
		assertEquals("Carlcare Westlands", text(detail, R.id.address_city));
		assertEquals("Waiyaki Way, Westlands", text(detail, R.id.address_detail));

		// Mombasa has one point: its detail opens directly.
		pick(cityList, 1);
		// The city list is still open, and a second pick on it starts the detail straight from
		// CitiesActivity.
		detail = next(cities, PointDetailActivity.class);
		assertEquals("Carlcare Mombasa", text(detail, R.id.address_city));
	}

	@Test
	public void pointDetailFromBookFixCallsMailsShowsTheMapAndBooks() {
		MainActivity main = loggedInMainWithPoints();
		click(main, R.id.layout_book_fix);
		FixAppointmentActivity fix = next(main, FixAppointmentActivity.class);
		// The search runs on the book-fix screen; its first row is the Ikeja point.
		search(fix, "ikeja");
		pick(fix.findViewById(R.id.mListview), 0);
		PointDetailActivity detail = next(fix, PointDetailActivity.class);

		assertEquals("Carlcare Ikeja", text(detail, R.id.title_tv_content));
		assertEquals("Carlcare Ikeja", text(detail, R.id.address_city));
		assertEquals("12 Allen Avenue, Ikeja", text(detail, R.id.address_detail));
		assertEquals("+2348000000101", text(detail, R.id.detail_hotline));
		assertEquals("ikeja@carlcare.example", text(detail, R.id.detail_email));

		// The hotline starts ACTION_CALL with a tel: URI holding the number as shown.
		click(detail, R.id.layout_hotline);
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+2348000000101", call.getDataString());

		// Email goes through a chooser titled Choose an email app, which wraps an ACTION_SENDTO
		// intent with a mailto: URI of the shown address.
		click(detail, R.id.layout_email);
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Choose an email app", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:ikeja@carlcare.example", mail.getDataString());

		// The address opens the map screen with the same name and address.
		click(detail, R.id.layout_address);
		MapDetailActivity map = next(detail, MapDetailActivity.class);
		assertEquals("Carlcare Ikeja", text(map, R.id.tv_detail_name));
		assertEquals("12 Allen Avenue, Ikeja", text(map, R.id.tv_detail_addr));

		// Opened from book fix, the detail shows the booking button.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_fix).getVisibility());
		click(detail, R.id.btn_fix);
		AppointmentSelectionActivity booking = next(detail, AppointmentSelectionActivity.class);
		// The booking screen gets the shop number as shopNum_key and uses the shop name as its
		// title.
		assertEquals("NG001", booking.getIntent().getStringExtra("shopNum_key"));
		assertEquals("Carlcare Ikeja", text(booking, R.id.title_tv_content));
	}

	@Test
	public void pointDetailWithoutSimNetworkOrLoginShowsItsMessagesAndAsksToLogIn() {
		mainWithPoints();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// No SIM and no active network, to reach the guards of the call and mail actions.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// As FixAppointmentActivity opens it.
		PointDetailActivity detail = detail("NG003", "fixAppointment");

		click(detail, R.id.layout_hotline);
		// Calling without a SIM shows mobile_network_not_available, mailing without a network
		// shows no_network, and neither starts an activity.
		assertEquals(detail.getString(R.string.mobile_network_not_available), dialogText());
		click(detail, R.id.layout_email);
		assertEquals(detail.getString(R.string.no_network), dialogText());
		assertNull(shadowOf(detail).getNextStartedActivity());

		// When logged out, booking leads to the login screen first.
		click(detail, R.id.btn_fix);
		LoginActivity login = next(detail, LoginActivity.class);
		String phone = newPhone();
		// The user must exist on the test server before the login is submitted.
		server.addUser(phone, "secret1");
		type(login, R.id.et_login_num, phone);
		type(login, R.id.et_login_pwd, "secret1");
		click(login, R.id.btn_login);
		// Waits for the login reply; on success the login screen itself starts booking for the
		// point it was sent from, passing both NG003 and its shop name.
		idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent booking = shadowOf(login).getNextStartedActivity();
		assertEquals(AppointmentSelectionActivity.class.getName(), booking.getComponent().getClassName());
		assertEquals("NG003", booking.getStringExtra("shopNum_key"));
		assertEquals("Carlcare Wuse", booking.getStringExtra("shopName_key"));

		// A point that takes no appointments offers no booking.
		detail = detail("NG002", "fixAppointment");
		assertEquals("Carlcare Lekki", text(detail, R.id.title_tv_content));
		assertEquals(View.GONE, detail.findViewById(R.id.btn_fix).getVisibility());
	}

	@Test
	public void ratingPicksAServicePointByCountry() {
		MainActivity main = loggedInMainWithPoints();
		click(main, R.id.layout_satify_score);
		SatisfactionScoreActivity score = next(main, SatisfactionScoreActivity.class);
		// Waits until no dialog is showing on the rating screen before its spinner is used.
		idleUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

		click(score, R.id.spinner_shopname);
		// Peeked before next() takes the intent, so the result can later be delivered back by hand
		// with the matching intent.
		IntentForResult toCountries = shadowOf(score).peekNextStartedActivityForResult();
		ShopCountryActivity countries = next(score, ShopCountryActivity.class);
		assertEquals("Country", text(countries, R.id.title_tv_content));
		ListView countryList = countries.findViewById(R.id.listview);
		// Unlike Other outlets, this country list is sorted plainly, so Nigeria is not moved to
		// the front.
		assertEquals(List.of("Ghana", "Kenya", "Nigeria"), rows(countryList, R.id.tv_name));

		pick(countryList, 1);
		IntentForResult toPoints = shadowOf(countries).peekNextStartedActivityForResult();
		ShopPointsActivity points = next(countries, ShopPointsActivity.class);
		assertEquals("Kenya", text(points, R.id.title_tv_content));
		ListView pointList = points.findViewById(R.id.listview);
		// Kenya's points are listed sorted by name.
		assertEquals(List.of("Carlcare Mombasa", "Carlcare Nairobi CBD", "Carlcare Westlands"),
				rows(pointList, R.id.tv_name));

		// Picking finishes the screen with the shop number as its result; Robolectric does not
		// pass results back by itself, so each one is handed up with receiveResult.
		pick(pointList, 0);
		assertTrue(points.isFinishing());
		assertEquals("KE003", shadowOf(points).getResultIntent().getStringExtra("shopNum_key"));
		shadowOf(countries).receiveResult(toPoints.intent, shadowOf(points).getResultCode(),
				shadowOf(points).getResultIntent());
		// The country screen passes the result on and finishes as well; the rating screen then
		// shows the picked point's name.
		assertTrue(countries.isFinishing());
		shadowOf(score).receiveResult(toCountries.intent, shadowOf(countries).getResultCode(),
				shadowOf(countries).getResultIntent());
		assertEquals("Carlcare Mombasa", text(score, R.id.spinner_shopname));

		// A point of the country without a name sorts first.
		PointsCache.getInstance(app).getPointList().add(0, new Gson().fromJson("{country:'Ghana'}", PointInfo.class));
		// The nameless point is put straight into the cached list; a new screen for Ghana then
		// lists it first, as an empty name.
		ShopPointsActivity ghana = Robolectric.buildActivity(ShopPointsActivity.class,
				new Intent(app, ShopPointsActivity.class).putExtra("country_key", "Ghana")).setup().get();
		assertEquals(List.of("", "Carlcare Accra Central", "Carlcare Kumasi"),
				rows(ghana.findViewById(R.id.listview), R.id.tv_name));
	}

	@Test
	public void pointSearchScreenShowsItsTitleSearchBoxAndList() {
		PointSearchActivity search = Robolectric.buildActivity(PointSearchActivity.class).setup().get();
		assertEquals(search.getString(R.string.lookup_point), text(search, R.id.title_tv_content));
		EditText box = search.findViewById(R.id.et_search_input);
		assertEquals("", box.getText().toString());
		assertEquals(View.VISIBLE, box.getVisibility());
		ListView list = search.findViewById(R.id.mListview);
		assertEquals(View.VISIBLE, list.getVisibility());
		// Opened on its own, the search screen has an empty box and no adapter on its list.
		assertNull(list.getAdapter());
	}

	// ---- helpers ----

	/** The home screen, once the shop zip of its startup is downloaded and loaded. */
	private MainActivity mainWithPoints() {
		// Nine points is the full set these tests expect; waiting on getAllPointList means the zip
		// was downloaded and loaded.
		MainActivity main = startMain();
		idleUntil(() -> PointsCache.getInstance(app).getAllPointList().size() == 9);
		return main;
	}

	/** The home screen of a user whose login the app kept, once logged in and with the points. */
	private MainActivity loggedInMainWithPoints() {
		// A new number is registered on the server with a password and then started as a kept
		// login.
		String phone = newPhone();
		server.addUser(phone, "secret1");
		MainActivity main = startLoggedIn(phone);
		idleUntil(() -> PointsCache.getInstance(app).getAllPointList().size() == 9);
		return main;
	}

	/**
	 * Opens a detail screen directly; from is the fromActivity_key value, for example
	 * fixAppointment, which decides whether booking is offered.
	 */
	private PointDetailActivity detail(String shopNum, String from) {
		Intent intent = new Intent(app, PointDetailActivity.class).putExtra("shopNum_key", shopNum)
				.putExtra("fromActivity_key", from);
		return Robolectric.buildActivity(PointDetailActivity.class, intent).setup().get();
	}

	/** Location permission granted and the system GPS switch as given. */
	private LocationManager gps(boolean on) {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		return lm;
	}

	/** A fix, arriving on a device that writes numbers with a decimal comma. */
	private static void fix(LocationManager lm, double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		Locale locale = Locale.getDefault();
		// The default locale is changed only for the fix and its looper pass, and the finally
		// block restores the previous one for the rest of the tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			shadowOf(lm).simulateLocation(location);
			// Idling inside the try lets the screen format distances while the German locale is
			// still in effect.
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			Locale.setDefault(locale);
		}
	}

	/** Types the keyword into the search box and waits for the result list. */
	private static void search(Activity activity, String keyword) {
		type(activity, R.id.tv_search_point, keyword);
		// The results do not show at once after typing, so this waits until the result layout is
		// visible.
		idleUntil(() -> activity.findViewById(R.id.layout_searchresult).getVisibility() == View.VISIBLE);
	}

	/**
	 * Reads the given text view of every row in adapter order, for example the shop names.
	 */
	private static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(rowText(list, i, textId));
		}
		return texts;
	}

	/** Clicks the row at the position, which holds an item. */
	private static void pick(ListView list, int position) {
		// Fails early if the position holds no item, before the row is clicked.
		assertNotNull(list.getAdapter().getItem(position));
		clickRow(list, position);
	}
}
