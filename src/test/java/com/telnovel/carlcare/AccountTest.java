/*
 * Robolectric tests that drive the account screens through the real activities against a stub
 * server. Each test adds a fresh phone number, starts from the home screen logged out or logged
 * in, then clicks and types through one flow. It checks the screens started, the toasts and
 * dialogs shown, the stub server's user record and the stored preferences. Server replies arrive
 * asynchronously, so each step that waits on the server idles until a condition holds. Screens are
 * followed through the intents each activity starts, and results are handed back down that chain,
 * so the order of calls in each test matters.
 */
package com.telnovel.carlcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.telnovel.carlcare.cache.MessageCache;
import com.telnovel.carlcare.customview.pulltorefresh.PullToRefreshListView;
import com.telnovel.util.PhoneDeviceInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.time.Duration;

import stub.server.StubServer;

/** The account jobs: log in, register, forgotten and changed password, profile, user centre, messages. */
public class AccountTest extends AppTest {
	/**
	 * Seven letters and digits. The cases below use the five-character "abc12" as the password the
	 * rule refuses.
	 */
	private static final String PWD = "secret1";
	/** The IMSI of a Nigerian SIM card. */
	private static final String IMSI = "621300123456789";

	// ---- 1. log in ----

	@Test
	public void logInFromTheUserCentreWithAPickedCountry() {
		// Logs in from the user centre while logged out, with the country picked by hand from the
		// indexed list. A successful login must close the login screen, start the home screen, and
		// leave the account, number and password in preferences.
		String phone = newPhone();
		server.addUser(phone, PWD);
		MainActivity main = startMain();
		click(main, R.id.btn_invidual_center);
		LoginActivity login = next(main, LoginActivity.class);

		click(login, R.id.layout_country);
		CountryListActivity countries = next(login, CountryListActivity.class);
		ListView list = (ListView) countries.findViewById(R.id.country_list_view);
		// The list opens with the letter row for A and then the first country under it, so letter
		// rows and countries share one adapter.
		assertEquals("A", rowText(list, 0, R.id.tv_indexer));
		assertEquals("Algeria", rowText(list, 1, R.id.tv_content));
		clickRow(list, 0); // a letter row is no country
		// The country screen staying open is the proof that the letter row was ignored.
		assertFalse(countries.isFinishing());
		clickRow(list, rowOf(list, R.id.tv_content, "Nigeria"));
		// The picked country comes back to the login screen, which shows its dialling code with
		// the plus sign.
		handBack(login, countries);
		assertEquals("+234", text(login, R.id.tv_countrycode));
		assertEquals("Nigeria", text(login, R.id.tv_country));

		type(login, R.id.et_login_num, phone);
		type(login, R.id.et_login_pwd, PWD);
		click(login, R.id.btn_login);
		// The login request is answered asynchronously, so the test idles until the login screen
		// finishes itself.
		idleUntil(login::isFinishing);
		// When login was opened from the user centre button, a successful login starts the home
		// screen.
		Intent home = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(PhoneDeviceInfo.isLogin());
		assertEquals(phone, PhoneDeviceInfo.getLoginData().getAccount());
		assertEquals(phone, pref(R.string.preferences_key_msisdn));
		assertEquals(PWD, pref(R.string.preferences_key_pwd));
	}

	/**
	 * Local checks run before any request. Each case fills in what the previous one lacked, so the
	 * messages show that the number is checked before the password, and that an empty password is
	 * caught before the rule. A well-formed but wrong password then reaches the server. With no
	 * SIM, both register and reset are refused.
	 */
	@Test
	public void loginChecksItsFieldsInOrderAndShowsTheServerRefusal() {
		String phone = newPhone();
		server.addUser(phone, PWD);
		// The SIM is marked absent before the activity starts, so the register and reset buttons
		// near the end find no SIM.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		MainActivity main = startMain();
		click(main, R.id.btn_invidual_center);
		LoginActivity login = next(main, LoginActivity.class);

		String[][] cases = { { "", "" }, { "0803123", PWD }, { phone, "" }, { phone, "abc12" } };
		int[] messages = { R.string.number_is_null, R.string.number_is_invalid, R.string.password_is_null,
				R.string.pwd_rule_describe };
		for (int i = 0; i < cases.length; i++) {
			type(login, R.id.et_login_num, cases[i][0]);
			type(login, R.id.et_login_pwd, cases[i][1]);
			click(login, R.id.btn_login);
			assertEquals(login.getString(messages[i]), ShadowToast.getTextOfLatestToast());
		}

		// The number is left over from the last case and only the password changes, so this is the
		// first attempt that reaches the server.
		type(login, R.id.et_login_pwd, "wrong12");
		click(login, R.id.btn_login);
		// The refusal text comes from the stub server and is shown in a dialog, not a toast.
		idleUntil(() -> "Wrong phone number or password".equals(dialogText()));
		assertFalse(PhoneDeviceInfo.isLogin());
		assertFalse(login.isFinishing());

		// Registering and resetting the password need a SIM card.
		click(login, R.id.btn_regist);
		assertEquals(login.getString(R.string.insert_sim), ShadowToast.getTextOfLatestToast());
		click(login, R.id.btn_is_forget_pwd);
		assertEquals(login.getString(R.string.insert_sim), ShadowToast.getTextOfLatestToast());
		// Neither refused button started a screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	// ---- 2. register ----

	@Test
	public void registerWithACodeOpensTheProfileToComplete() {
		// Registers with a SIM whose country fills in the form. A code is requested with a
		// countdown, and committing creates the user, logs in and opens the profile for
		// completion.
		String phone = newPhone();
		simReady(IMSI);
		MainActivity main = startMain();
		click(main, R.id.btn_invidual_center);
		LoginActivity login = next(main, LoginActivity.class);
		click(login, R.id.btn_regist);
		RegistActivity regist = next(login, RegistActivity.class);
		assertEquals("+234", text(regist, R.id.tv_countrycode));
		assertEquals("Nigeria", text(regist, R.id.tv_country));

		type(regist, R.id.et_phonenum, phone);
		click(regist, R.id.btn_get_verify_code);
		TextView getCode = (TextView) regist.findViewById(R.id.btn_get_verify_code);
		// The button first shows 60s and stops taking clicks while the countdown runs.
		idleUntil(() -> "60s".equals(getCode.getText().toString()));
		assertFalse(getCode.isClickable());
		idleUntil(() -> !"60s".equals(getCode.getText().toString()));
		// By the first change the label may already be several seconds lower, so any value in the
		// fifties passes.
		assertTrue(getCode.getText().toString().matches("5[0-9]s"));

		type(regist, R.id.et_pwd, PWD);
		// The stub server hands out the code it issued to this phone for registration, as a user
		// would read it from a message.
		type(regist, R.id.et_verify_code, server.getCode(phone, "register"));
		click(regist, R.id.btn_commit);
		idleUntil(regist::isFinishing);
		StubServer.User user = server.getUser(phone);
		assertEquals(PWD, user.pw);
		// The country code is stored without its plus sign.
		assertEquals("234", user.phoneCountryCode);
		assertTrue(PhoneDeviceInfo.isLogin());
		assertEquals(PWD, pref(R.string.preferences_key_pwd));

		// The profile opens in completion mode: its title changes, there is no back button, the
		// email row is hidden, and the name starts as the phone number.
		MyProfileActivity profile = next(regist, MyProfileActivity.class);
		assertEquals(profile.getString(R.string.complete_profile), text(profile, R.id.title_tv_content));
		assertEquals(View.GONE, profile.findViewById(R.id.title_btn_back).getVisibility());
		assertEquals(View.GONE, profile.findViewById(R.id.layout_email).getVisibility());
		assertEquals(phone, text(profile, R.id.et_name));
	}

	/**
	 * Registration fields are checked in order. Without a SIM country no code can be requested,
	 * yet a commit with a wrong code still reaches the server, which refuses it without creating
	 * the user.
	 */
	@Test
	public void registerChecksItsFieldsAndRefusesAWrongCode() {
		String phone = newPhone();
		simReady(null);
		MainActivity main = startMain();
		click(main, R.id.btn_invidual_center);
		LoginActivity login = next(main, LoginActivity.class);
		click(login, R.id.btn_regist);
		RegistActivity regist = next(login, RegistActivity.class);

		// Each case breaks one field while the fields checked before it are valid, ending with an
		// empty code, so the toasts give the order of the checks.
		String[][] cases = { { "", "", "" }, { "0803123", PWD, "123456" }, { phone, "", "123456" },
				{ phone, "abc12", "123456" }, { phone, PWD, "" } };
		int[] messages = { R.string.number_is_null, R.string.number_is_invalid, R.string.password_is_null,
				R.string.pwd_rule_describe, R.string.verifycode_is_null };
		for (int i = 0; i < cases.length; i++) {
			type(regist, R.id.et_phonenum, cases[i][0]);
			type(regist, R.id.et_pwd, cases[i][1]);
			type(regist, R.id.et_verify_code, cases[i][2]);
			click(regist, R.id.btn_commit);
			assertEquals(regist.getString(messages[i]), ShadowToast.getTextOfLatestToast());
		}

		// Without a SIM country no code is asked for until a country is picked.
		assertEquals("+", text(regist, R.id.tv_countrycode));
		click(regist, R.id.btn_get_verify_code);
		assertEquals(regist.getString(R.string.select_your_country), ShadowToast.getTextOfLatestToast());

		// The number and password are still valid from the last case, so only the code is wrong
		// when the commit goes out.
		type(regist, R.id.et_verify_code, "abc");
		click(regist, R.id.btn_commit);
		idleUntil(() -> "The verification code is wrong".equals(dialogText()));
		// The refused code leaves the stub server with no record for this number.
		assertNull(server.getUser(phone));
		assertFalse(regist.isFinishing());
	}

	/**
	 * A number that is already registered cannot register again. Asking for a code shows a dialog
	 * whose OK returns to login with the number filled in. Logging in there then opens the
	 * satisfaction screen that first asked for login.
	 */
	@Test
	public void anAlreadyRegisteredNumberLeadsBackToLogIn() {
		String phone = newPhone();
		server.addUser(phone, PWD);
		simReady(IMSI);
		MainActivity main = startMain();
		// While logged out, the satisfaction score entry shows a login prompt whose OK button
		// opens the login screen.
		click(main, R.id.layout_satify_score);
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_ok).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		click(login, R.id.btn_regist);
		RegistActivity regist = next(login, RegistActivity.class);

		type(regist, R.id.et_phonenum, phone);
		click(regist, R.id.btn_get_verify_code);
		// The refusal answers the code request itself, before any code is typed.
		idleUntil(() -> regist.getString(R.string.registed_login).equals(dialogText()));
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_ok).performClick();
		assertTrue(regist.isFinishing());
		// The register screen closes and starts a new login screen rather than returning to the
		// first one.
		LoginActivity again = next(regist, LoginActivity.class);
		assertEquals(phone, text(again, R.id.et_login_num));

		type(again, R.id.et_login_pwd, PWD);
		click(again, R.id.btn_login);
		idleUntil(again::isFinishing);
		// The screen that asked for login is remembered through registration and the second login
		// screen.
		Intent rating = shadowOf(again).getNextStartedActivity();
		assertEquals(SatisfactionScoreActivity.class.getName(), rating.getComponent().getClassName());
	}

	// ---- 3. forgotten password ----

	@Test
	public void forgottenPasswordIsResetWithACodeAndLogsIn() {
		// Resets a forgotten password. A code requested for the reset purpose opens the
		// new-password screen, and the new password is saved on the server. The number and new
		// password then come back down to the login screen, which logs in with them.
		String phone = newPhone();
		server.addUser(phone, PWD);
		simReady(IMSI);
		MainActivity main = startMain();
		click(main, R.id.btn_invidual_center);
		LoginActivity login = next(main, LoginActivity.class);
		click(login, R.id.btn_is_forget_pwd);
		ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);

		type(forget, R.id.et_verify_num, phone);
		click(forget, R.id.btn_get_verify_code);
		idleUntil(() -> "60s".equals(text(forget, R.id.btn_get_verify_code)));
		// Codes are kept per purpose, and the one for "getback" is the reset code.
		type(forget, R.id.et_verify_code, server.getCode(phone, "getback"));
		click(forget, R.id.btn_verify_submit);
		// peekNextStartedActivity leaves the intent queued, so the build below can still take it
		// with getNextStartedActivity.
		idleUntil(() -> shadowOf(forget).peekNextStartedActivity() != null);
		// the screen is turned before the new password is typed
		FindbackPwdActivity findback = Robolectric
				.buildActivity(FindbackPwdActivity.class, shadowOf(forget).getNextStartedActivity()).setup().recreate().get();

		// recreate destroyed and rebuilt the activity from the same intent, so whatever it needs
		// for the reset must survive that.
		type(findback, R.id.et_findback_pwd, "newpass2");
		type(findback, R.id.et_findback_okpwd, "newpass2");
		click(findback, R.id.btn_findback_submit);
		idleUntil(() -> findback.getString(R.string.success).equals(dialogText()));
		assertEquals("newpass2", server.getUser(phone).pw);
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_ok).performClick();
		// Results are handed back one step at a time: the reset screen first, then the screen that
		// opened it.
		handBack(forget, findback);
		handBack(login, forget);

		assertEquals(phone, text(login, R.id.et_login_num));
		// The login screen arrives filled with the new password, so logging in needs no typing.
		assertEquals("newpass2", text(login, R.id.et_login_pwd));
		click(login, R.id.btn_login);
		idleUntil(login::isFinishing);
		assertTrue(PhoneDeviceInfo.isLogin());
		assertEquals("newpass2", pref(R.string.preferences_key_pwd));
	}

	@Test
	public void forgottenPasswordRefusesUnknownNumbersWrongCodesAndBadPasswords() {
		String phone = newPhone();
		server.addUser(phone, PWD);
		simReady(IMSI);
		MainActivity main = startMain();
		click(main, R.id.btn_invidual_center);
		LoginActivity login = next(main, LoginActivity.class);
		click(login, R.id.btn_is_forget_pwd);
		ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);

		// A fresh number has no account on the stub server.
		type(forget, R.id.et_verify_num, newPhone());
		click(forget, R.id.btn_get_verify_code);
		idleUntil(() -> "This phone number is not registered".equals(dialogText()));

		type(forget, R.id.et_verify_num, phone);
		click(forget, R.id.btn_verify_submit);
		// The empty code is caught on the device, before any code has been requested.
		assertEquals(forget.getString(R.string.verifycode_is_null), ShadowToast.getTextOfLatestToast());
		click(forget, R.id.btn_get_verify_code);
		idleUntil(() -> "60s".equals(text(forget, R.id.btn_get_verify_code)));
		type(forget, R.id.et_verify_code, "abc");
		click(forget, R.id.btn_verify_submit);
		idleUntil(() -> "The verification code is wrong".equals(dialogText()));
		// No screen was started after the wrong code.
		assertNull(shadowOf(forget).getNextStartedActivity());

		type(forget, R.id.et_verify_code, server.getCode(phone, "getback"));
		click(forget, R.id.btn_verify_submit);
		idleUntil(() -> shadowOf(forget).peekNextStartedActivity() != null);
		// The intent peeked at above is taken here.
		FindbackPwdActivity findback = next(forget, FindbackPwdActivity.class);
		String[][] cases = { { "", "" }, { "abc12", "abc12" }, { "abcdef1", "abcdef2" } };
		int[] messages = { R.string.enter_newpwd, R.string.pwd_rule_describe, R.string.twopwd_not_same };
		for (int i = 0; i < cases.length; i++) {
			type(findback, R.id.et_findback_pwd, cases[i][0]);
			type(findback, R.id.et_findback_okpwd, cases[i][1]);
			click(findback, R.id.btn_findback_submit);
			// On this screen the messages come in a dialog, not a toast.
			assertEquals(findback.getString(messages[i]), dialogText());
		}
		// None of the refused pairs reached the server.
		assertEquals(PWD, server.getUser(phone).pw);
	}

	// ---- 4. change password ----

	@Test
	public void changePasswordFromTheUserCentre() {
		// Changing the password from the user centre updates both the server and the stored
		// preference. Afterwards the old password is refused.
		String phone = newPhone();
		server.addUser(phone, PWD);
		IndividualCenterActivity centre = userCentre(phone);
		click(centre, R.id.layout_changepwd);
		ResetPwdActivity reset = next(centre, ResetPwdActivity.class);

		changePassword(reset, PWD, "changed9", "changed9");
		idleUntil(reset::isFinishing);
		assertEquals("changed9", server.getUser(phone).pw);
		assertEquals("changed9", pref(R.string.preferences_key_pwd));

		// The old password no longer counts.
		click(centre, R.id.layout_changepwd);
		ResetPwdActivity again = next(centre, ResetPwdActivity.class);
		// The old password typed here is the original one, which is now stale, so the server
		// refuses it.
		changePassword(again, PWD, "other123", "other123");
		idleUntil(() -> "The old password is wrong".equals(dialogText()));
		// The refusal leaves the password set by the first change.
		assertEquals("changed9", server.getUser(phone).pw);
	}

	/**
	 * The change-password checks run on the device in a fixed order and report in dialogs. The
	 * order is: old empty, new empty, confirmation empty, mismatch, rule on the new password, rule
	 * on the old password, and a new password equal to the old. Nothing reaches the server.
	 */
	@Test
	public void changePasswordChecksRunInOrder() {
		String phone = newPhone();
		server.addUser(phone, PWD);
		IndividualCenterActivity centre = userCentre(phone);
		click(centre, R.id.layout_changepwd);
		ResetPwdActivity reset = next(centre, ResetPwdActivity.class);

		// The sixth case shows the rule also applies to the old password: "abc" is too short even
		// though the new pair is valid.
		String[][] cases = { { "", "", "" }, { PWD, "", "" }, { PWD, "abcdef1", "" }, { PWD, "abc", "abd" },
				{ PWD, "abc", "abc" }, { "abc", "abcdef1", "abcdef1" }, { PWD, PWD, PWD } };
		int[] messages = { R.string.enter_oldpwd, R.string.enter_newpwd, R.string.enter_oknewpwd,
				R.string.twopwd_not_same, R.string.pwd_rule, R.string.pwd_rule, R.string.new_equal_old };
		for (int i = 0; i < cases.length; i++) {
			changePassword(reset, cases[i][0], cases[i][1], cases[i][2]);
			assertEquals(reset.getString(messages[i]), dialogText());
		}
		assertFalse(reset.isFinishing());
		assertEquals(PWD, server.getUser(phone).pw);
	}

	// ---- 5. profile ----

	@Test
	public void editProfileUpdatesTheServerAndTheUserCentre() {
		// Edits every profile field: the name, the sex, the birth date through the date picker,
		// the state from the downloaded list, and the email. Submitting sends them all to the
		// server, and the user centre then shows the new name and the icon for the chosen sex.
		String phone = newPhone();
		server.addUser(phone, PWD);
		IndividualCenterActivity centre = userCentre(phone);
		click(centre, R.id.layout_accountinfo);
		MyProfileActivity profile = next(centre, MyProfileActivity.class);
		assertEquals(phone, text(profile, R.id.et_account));
		// The profile opens with the region held by the stub account.
		assertEquals("Lagos", text(profile, R.id.tv_region));

		type(profile, R.id.et_name, "Ada Obi");
		click(profile, R.id.sex_female);
		click(profile, R.id.layout_ymd);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(1990, picker.getDatePicker().getYear());
		// DatePicker months count from zero, so month 5 shows as 06 in the label.
		picker.updateDate(1995, 5, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The main looper is idled so any work the click posted has run before the label is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1995-06-15", text(profile, R.id.tv_birthdate));

		click(profile, R.id.layout_state);
		RegionActivity region = next(profile, RegionActivity.class);
		// The state screen is titled with the profile's country.
		assertEquals("Nigeria", text(region, R.id.title_tv_content));
		ListView states = (ListView) region.findViewById(R.id.listview);
		// The three states arrive asynchronously from the country file, so the test waits for the
		// rows.
		idleUntil(() -> states.getAdapter().getCount() == 3);
		clickRow(states, rowOf(states, R.id.tv_name, "FCT"));
		handBack(profile, region);
		assertEquals("FCT", text(profile, R.id.tv_region));

		// the keyboard is asked for an email address
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
				((TextView) profile.findViewById(R.id.et_email)).getInputType());
		type(profile, R.id.et_email, "ada@example.com");
		click(profile, R.id.btn_submit);
		idleUntil(profile::isFinishing);
		StubServer.User user = server.getUser(phone);
		assertEquals("Ada Obi", user.name);
		// Female is sent as "F".
		assertEquals("F", user.sex);
		assertEquals("1995-06-15", user.birthdate);
		assertEquals("Nigeria", user.country);
		assertEquals("FCT", user.region);
		assertEquals("ada@example.com", user.email);

		handBack(centre, profile);
		assertEquals("Ada Obi", text(centre, R.id.textView2));
		// The user centre picks the head icon by sex.
		assertEquals(R.drawable.head_accountcenter_girl, imageOf(centre, R.id.head_icon));
	}

	/**
	 * Profile checks run in order. An empty name gives the required-field toast. The email format
	 * is checked before the name's content, so a blank name shows its own message only once the
	 * email is valid. Nothing is sent.
	 */
	@Test
	public void profileChecksNameAndEmail() {
		String phone = newPhone();
		server.addUser(phone, PWD);
		IndividualCenterActivity centre = userCentre(phone);
		click(centre, R.id.layout_accountinfo);
		MyProfileActivity profile = next(centre, MyProfileActivity.class);

		// A name of spaces counts as filled for the first check but fails the name format.
		String[][] cases = { { "", "" }, { "   ", "ada@example" }, { "   ", "ada@example.com" } };
		int[] messages = { R.string.star_cannot_null, R.string.email_format, R.string.name_format };
		for (int i = 0; i < cases.length; i++) {
			type(profile, R.id.et_name, cases[i][0]);
			type(profile, R.id.et_email, cases[i][1]);
			click(profile, R.id.btn_submit);
			assertEquals(profile.getString(messages[i]), ShadowToast.getTextOfLatestToast());
		}
		assertFalse(profile.isFinishing());
		// The account's email stays empty on the server.
		assertEquals("", server.getUser(phone).email);
	}

	/**
	 * When the stub server has no region file for the country, the state screen closes by itself
	 * and the profile shows the country as the region.
	 */
	@Test
	public void regionFallsBackToTheCountryWhenTheServerHasNoFileForIt() {
		String phone = newPhone();
		// addUser returns the new record, so its country can be changed before the user logs in.
		server.addUser(phone, PWD).country = "France";
		IndividualCenterActivity centre = userCentre(phone);
		click(centre, R.id.layout_accountinfo);
		MyProfileActivity profile = next(centre, MyProfileActivity.class);
		click(profile, R.id.layout_state);
		RegionActivity region = next(profile, RegionActivity.class);
		idleUntil(region::isFinishing);
		handBack(profile, region);
		assertEquals("France", text(profile, R.id.tv_region));
	}

	/**
	 * The country file is downloaded on the first visit and reused on the second. The town screen
	 * reads the towns of one state from it and returns the picked town together with its state.
	 */
	@Test
	public void townListsTheTownsOfAStateFromTheDownloadedCountryFile() {
		String phone = newPhone();
		server.addUser(phone, PWD);
		IndividualCenterActivity centre = userCentre(phone);
		click(centre, R.id.layout_accountinfo);
		MyProfileActivity profile = next(centre, MyProfileActivity.class);
		click(profile, R.id.layout_state);
		RegionActivity region = next(profile, RegionActivity.class);
		ListView states = (ListView) region.findViewById(R.id.listview);
		idleUntil(() -> states.getAdapter().getCount() == 3);

		// Once downloaded, the file is read at once.
		click(profile, R.id.layout_state);
		RegionActivity cached = next(profile, RegionActivity.class);
		// The count is read right after setup, without idling, so this line fails if the screen
		// has to download the file again.
		assertEquals(3, ((ListView) cached.findViewById(R.id.listview)).getAdapter().getCount());

		// The town screen is started directly, with the state in region_key.
		TownActivity town = Robolectric.buildActivity(TownActivity.class,
				new Intent(app, TownActivity.class).putExtra("region_key", "Lagos")).setup().get();
		assertEquals("Lagos", text(town, R.id.title_tv_content));
		ListView towns = (ListView) town.findViewById(R.id.listview);
		assertEquals(3, towns.getAdapter().getCount());
		assertEquals("Ikeja", rowText(towns, 0, R.id.tv_name));
		clickRow(towns, rowOf(towns, R.id.tv_name, "Lekki"));
		assertTrue(town.isFinishing());
		// The result carries both the town and its state.
		assertEquals(Activity.RESULT_OK, shadowOf(town).getResultCode());
		assertEquals("Lekki", shadowOf(town).getResultIntent().getStringExtra("town_key"));
		assertEquals("Lagos", shadowOf(town).getResultIntent().getStringExtra("region_key"));
	}

	// ---- 6. user centre ----

	@Test
	public void userCentreShowsTheAccountAndItsLinksAndLogsOut() {
		// For a logged-in account, the user centre shows the name, the icon for the sex and the
		// unread marks, and opens each linked screen with its extras. Logging out clears the
		// login, the unread flag and the stored password.
		String phone = newPhone();
		StubServer.User user = server.addUser(phone, PWD);
		user.name = "Ada";
		user.sex = "F";
		user.birthdate = "";
		server.addMessage(phone, "Welcome to Carlcare");
		MainActivity main = startLoggedIn(phone);
		// The home screen fetches the message in the background, and the unread mark shows once it
		// has.
		idleUntil(() -> main.findViewById(R.id.head_readstatus).getVisibility() == View.VISIBLE);
		click(main, R.id.btn_invidual_center);
		IndividualCenterActivity centre = next(main, IndividualCenterActivity.class);

		assertEquals("Ada", text(centre, R.id.textView2));
		assertEquals(R.drawable.head_accountcenter_girl, imageOf(centre, R.id.head_icon));
		assertEquals(View.VISIBLE, centre.findViewById(R.id.layout_tips).getVisibility());
		assertEquals(View.VISIBLE, centre.findViewById(R.id.iv_unreadstate).getVisibility());

		// A default of -1 here, and the opposite boolean in the next lines, make a missing extra
		// fail the check.
		assertEquals(0, link(centre, R.id.layout_accountinfo, MyProfileActivity.class).getIntExtra("Profile_type", -1));
		link(centre, R.id.layout_mymsg, SystemMessageActivity.class);
		link(centre, R.id.layout_changepwd, ResetPwdActivity.class);
		// Appointments and cancelled orders open the same screen and differ only in
		// isCancelOrder_key.
		assertFalse(link(centre, R.id.my_appointment, MyAppointmentActivity.class).getBooleanExtra("isCancelOrder_key", true));
		assertTrue(link(centre, R.id.cancel_order, MyAppointmentActivity.class).getBooleanExtra("isCancelOrder_key", false));
		assertTrue(link(centre, R.id.statisfaction_evaluation, SatisfactionScoreActivity.class).getBooleanExtra("isNeedNet", false));

		click(centre, R.id.btn_log_out);
		assertTrue(centre.isFinishing());
		assertFalse(PhoneDeviceInfo.isLogin());
		assertFalse(PhoneDeviceInfo.getHasUnReadMsg());
		// The password entry is set to an empty string rather than removed, since pref gives null
		// for a missing key.
		assertEquals("", pref(R.string.preferences_key_pwd));
		click(main, R.id.btn_invidual_center);
		// After logging out, the same button leads to login again.
		next(main, LoginActivity.class);
	}

	/**
	 * Going from login to register and back must not lose the screen that asked for login: after
	 * logging in on the new login screen, feedback opens.
	 */
	@Test
	public void loginAfterBackFromRegisteringReturnsToTheScreenThatAsked() {
		String phone = newPhone();
		server.addUser(phone, PWD);
		simReady(IMSI);
		MainActivity main = startMain();
		click(main, R.id.layout_feedback);
		// Feedback while logged out first asks for login.
		assertEquals(main.getString(R.string.login_first), dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_ok).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		click(login, R.id.btn_regist);
		RegistActivity regist = next(login, RegistActivity.class);
		click(regist, R.id.title_btn_back);
		assertTrue(regist.isFinishing());
		LoginActivity again = next(regist, LoginActivity.class);

		type(again, R.id.et_login_num, phone);
		type(again, R.id.et_login_pwd, PWD);
		click(again, R.id.btn_login);
		idleUntil(again::isFinishing);
		Intent feedback = shadowOf(again).getNextStartedActivity();
		assertEquals(FeedBackActivity.class.getName(), feedback.getComponent().getClassName());
	}

	// ---- 7. system messages ----

	@Test
	public void messagesAreListedRefreshedAndMarkedRead() throws IOException {
		// The message list shows the stored message, and a pull fetches the newer one above it.
		// Opening each message clears only its own unread mark. The read state and the order are
		// written to the account's message file.
		String phone = newPhone();
		server.addUser(phone, PWD);
		int first = server.addMessage(phone, "Your repair is booked");
		MainActivity main = startLoggedIn(phone);
		idleUntil(() -> main.findViewById(R.id.head_readstatus).getVisibility() == View.VISIBLE);
		click(main, R.id.btn_invidual_center);
		IndividualCenterActivity centre = next(main, IndividualCenterActivity.class);
		assertEquals(View.VISIBLE, centre.findViewById(R.id.iv_unreadstate).getVisibility());
		click(centre, R.id.layout_mymsg);
		ActivityController<SystemMessageActivity> controller = Robolectric
				.buildActivity(SystemMessageActivity.class, shadowOf(centre).getNextStartedActivity()).setup();
		SystemMessageActivity messages = controller.get();
		PullToRefreshListView pull = (PullToRefreshListView) messages.findViewById(R.id.pulltorefresh);
		ListView list = pull.getRefreshableView();
		assertEquals(2, list.getAdapter().getCount()); // the pull header and one message
		assertEquals("Your repair is booked", rowText(list, 1, R.id.msg_content));
		// An unread message shows its mark in the row.
		assertEquals(View.VISIBLE, rowView(list, 1, R.id.head_readstatus).getVisibility());

		// A pull fetches only the messages above the newest one known.
		int second = server.addMessage(phone, "Your phone is ready");
		pullDown(pull);
		// The new message arrives asynchronously and goes on top.
		idleUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals("Your phone is ready", rowText(list, 1, R.id.msg_content));
		assertEquals("Your repair is booked", rowText(list, 2, R.id.msg_content));

		for (int row = 1; row <= 2; row++) {
			clickRow(list, row);
			SystemMessageDetailActivity detail = next(messages, SystemMessageDetailActivity.class);
			// The detail screen shows the same text as the row that opened it.
			assertEquals(rowText(list, row, R.id.msg_content), text(detail, R.id.msg_content));
			click(detail, R.id.title_btn_back);
			handBack(messages, detail);
			assertEquals(View.GONE, rowView(list, row, R.id.head_readstatus).getVisibility());
			if (row == 1) {
				// Opening the first row left the second unread, so marks are kept per message.
				assertEquals(View.VISIBLE, rowView(list, 2, R.id.head_readstatus).getVisibility());
			}
		}
		click(messages, R.id.title_btn_back);
		handBack(centre, messages);
		// With every message read, the user centre drops its unread mark.
		assertEquals(View.GONE, centre.findViewById(R.id.iv_unreadstate).getVisibility());

		// The read state is kept in the account's message store on the device.
		controller.pause().stop().destroy();
		// The activity has just gone through pause, stop and destroy, so anything it writes on the
		// way out is in the file. The store is JSON with a msgs array, kept under the base
		// directory in a folder named for the phone number.
		JsonArray stored = JsonParser.parseReader(new FileReader(new File(PhoneDeviceInfo.getBaseDir(),
				"MessageCache/" + phone + "/messagecache.js"))).getAsJsonObject().getAsJsonArray("msgs");
		assertEquals(2, stored.size());
		for (JsonElement msg : stored) {
			// After both messages were opened, each entry holds readState 2.
			assertEquals(2, msg.getAsJsonObject().get("readState").getAsInt());
		}
		// The newer message is stored first.
		assertEquals(String.valueOf(second), stored.get(0).getAsJsonObject().get("msgID").getAsString());
		assertEquals(String.valueOf(first), stored.get(1).getAsJsonObject().get("msgID").getAsString());
	}

	/**
	 * A logged-in home screen learns of new messages by polling. Nothing shows right after the
	 * server gets one, but after five minutes of main-looper time the unread mark appears and the
	 * new message heads the cache.
	 */
	@Test
	public void theServicePollMakesTheHomeScreenFetchNewMessages() {
		String phone = newPhone();
		server.addUser(phone, PWD);
		MainActivity main = startLoggedIn(phone);
		// The first fetch is done once the cache's newest id reads "0" for this still empty
		// account.
		idleUntil(() -> "0".equals(MessageCache.getInstance().getMaxMsgID()));
		int id = server.addMessage(phone, "Your phone is ready");
		// The message was added after that fetch, so nothing is shown yet.
		assertEquals(View.GONE, main.findViewById(R.id.head_readstatus).getVisibility());

		// Advancing the main looper clock runs everything scheduled within five minutes, which
		// takes in the poll.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		idleUntil(() -> main.findViewById(R.id.head_readstatus).getVisibility() == View.VISIBLE);
		assertEquals(String.valueOf(id), MessageCache.getInstance().getMsgs().get(0).getMsgID());
	}

	// ---- helpers ----

	private String pref(int key) {
		// Reads from the app's named preferences; a missing key gives null.
		return app.getSharedPreferences(app.getString(R.string.preferences_name), Context.MODE_PRIVATE)
				.getString(app.getString(key), null);
	}

	/**
	 * All three fields are typed on every call, empty strings too, so each case sets all of them.
	 */
	private static void changePassword(ResetPwdActivity reset, String old, String pwd, String again) {
		type(reset, R.id.et_oldpwd, old);
		type(reset, R.id.et_newpwd, pwd);
		type(reset, R.id.et_oknewpwd, again);
		click(reset, R.id.btn_commit);
	}

	/** Clicks a view that opens a screen and returns the intent it was opened with. */
	private static Intent link(Activity activity, int id, Class<? extends Activity> type) {
		click(activity, id);
		// getNextStartedActivity takes the intent off the queue, so consecutive link calls each
		// see their own screen.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static int imageOf(Activity activity, int id) {
		// Gives the resource id the drawable was created from, so tests can compare it with
		// R.drawable constants.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** A finger pulling the list down from its top and letting go. */
	/** The user centre, opened from the home screen of a user who starts logged in. */
	private IndividualCenterActivity userCentre(String phone) {
		// Each call starts a new logged-in home screen.
		MainActivity main = startLoggedIn(phone);
		click(main, R.id.btn_invidual_center);
		return next(main, IndividualCenterActivity.class);
	}

	/**
	 * All four events share one timestamp. The first move goes one pixel past the touch slop so it
	 * counts as a drag, and the second pulls 600 px further; with a slop of 8 the y values are 10,
	 * 19 and 619. Idling after the release lets work posted by the release run.
	 */
	private static void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = 10;
		float slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
		float[] ys = { y, y + slop + 1, y + slop + 1 + 600 };
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys[0], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, ys[1], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, ys[2], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, ys[2], 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
