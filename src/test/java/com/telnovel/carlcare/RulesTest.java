/*
 * Checks the rules the jobs rest on, outside the screens. The feedback tables in CommonConst must
 * agree with the fault tables, BreakCache and CommonUtils, and every label they name must be a
 * non-blank string. The two raw country tables, read as PhoneDeviceInfo reads them, must turn a
 * SIM's IMSI into a country name. AddressInfo.parseCity must pick a city out of geocoding JSON,
 * and several formatters and input filters must behave as shown. Each test builds its own input
 * and shares nothing but the app from AppTest.
 */
package com.telnovel.carlcare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.telnovel.carlcare.cache.BreakCache;
import com.telnovel.carlcare.model.AddressInfo;
import com.telnovel.carlcare.model.BreakInfo;
import com.telnovel.carlcare.model.CommonConst;
import com.telnovel.carlcare.model.CountryToMnc;
import com.telnovel.util.CommonUtils;
import com.telnovel.util.DateTimeUtils;
import com.telnovel.util.EmojiInputFilter;
import com.telnovel.util.PasswordInputFilter;
import com.telnovel.util.PhoneDeviceInfo;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Rules and tables that the jobs rest on, outside the screens. */
public class RulesTest extends AppTest {

	@Test
	public void feedbackAndFaultTablesAgreeOnEveryCategory() {
		// commentValue has one entry more than commentType: category 0 has no type, and category i
		// from 1 up sends commentType[i - 1], so category 1 sends commentType[0].
		assertEquals(CommonConst.commentType.length + 1, CommonConst.commentValue.length);
		assertEquals(CommonConst.commentValue.length, CommonConst.commentIdRef.length);
		assertEquals(CommonConst.commentValue.length, CommonConst.commentValueRef.length);
		assertEquals(CommonConst.brokenType.length, CommonConst.brokenValue.length);
		// feedback category i (≥ 1) sends commentType[i - 1]: the fault code with the same label
		// and the same sub-codes, each with the same label
		for (int i = 1; i < CommonConst.commentValue.length; i++) {
			String code = CommonConst.commentType[i - 1];
			// If the code is missing from brokenType, indexOf returns -1 and the array reads below
			// throw, failing the test.
			int b = Arrays.asList(CommonConst.brokenType).indexOf(code);
			assertEquals(code, CommonConst.commentValue[i], CommonConst.brokenValue[b]);
			assertEquals(code, CommonUtils.getMainFaultType(code), CommonConst.commentValue[i]);
			assertArrayEquals(code, CommonConst.brokenIdRef[b], CommonConst.commentIdRef[i]);
			assertArrayEquals(code, CommonConst.brokenValueRef[b], CommonConst.commentValueRef[i]);
		}
		// the booking screens list BreakCache; an order's codes are shown back through CommonUtils
		List<BreakInfo> breaks = BreakCache.getInstance().getBreakList();
		// The booking screens offer exactly 14 main faults.
		assertEquals(14, breaks.size());
		for (BreakInfo info : breaks) {
			// Each main fault's label id must equal what CommonUtils gives back for its code, and
			// each sub-fault's likewise for its pair of codes.
			assertEquals(info.num, info.breakTypeID, CommonUtils.getMainFaultType(info.num));
			for (BreakInfo.SubInfo sub : info.sub) {
				assertEquals(sub.subNum, sub.subBreakTypeID, CommonUtils.getSubFaultType(info.num, sub.subNum));
			}
		}
		// every label the tables name is a string the screens can show
		for (int[] row : CommonConst.commentValueRef) {
			assertLabels(row);
		}
		assertLabels(CommonConst.commentValue);
		assertLabels(CommonConst.satisfactionValue);
		for (int i = 0; i < CommonConst.mainFaqTypes.length; i++) {
			// Each main FAQ type has one group of question and answer pairs for each of its sub
			// types.
			assertEquals(CommonConst.subFaqTypes[i].length, CommonConst.faqAnswerQuestion[i].length);
			for (int[][] entries : CommonConst.faqAnswerQuestion[i]) {
				for (int[] qa : entries) {
					assertLabels(qa);
				}
			}
		}
		// B44 is found only under A5; under A1, or with an unknown main code, the label falls back
		// to auto_others.
		assertEquals(R.string.auto_application_alert, CommonUtils.getSubFaultType("A5", "B44"));
		assertEquals(R.string.auto_others, CommonUtils.getSubFaultType("A1", "B44"));
		assertEquals(R.string.auto_others, CommonUtils.getMainFaultType("X1"));
	}

	@Test
	public void simCountryIsFoundFromTheImsiThroughBothRawTables() {
		// The IMSI is readable only with READ_PHONE_STATE, and it must be set before
		// newPhoneDeviceInfo, which reads it.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("621301234567890");
		PhoneDeviceInfo.newPhoneDeviceInfo(app);
		Gson gson = new Gson();
		// mnc2country is read as one JSON object keyed by MCC, and country2mnc as a list of
		// CountryToMnc.
		JsonObject mccToPcc = gson.fromJson(PhoneDeviceInfo.rawFileToJson(
				app.getResources().openRawResource(R.raw.mnc2country)), JsonObject.class);
		List<CountryToMnc> countries = gson.fromJson(PhoneDeviceInfo.rawFileToJson(
				app.getResources().openRawResource(R.raw.country2mnc)), new TypeToken<List<CountryToMnc>>() {
				}.getType());

		// The MCC is the IMSI's first three digits: 621 from 621301234567890.
		assertEquals("621", PhoneDeviceInfo.getMcc());
		String pcc = PhoneDeviceInfo.getCountryPcc(PhoneDeviceInfo.getCurrentMNC(), mccToPcc);
		assertEquals("234", pcc);
		assertEquals("Nigeria", PhoneDeviceInfo.getCountryName(pcc, countries));
		// A key missing from the table gives an empty string, not null, and an empty pcc gives an
		// empty name.
		assertEquals("", PhoneDeviceInfo.getCountryPcc("999", mccToPcc));
		assertEquals("", PhoneDeviceInfo.getCountryName("", countries));

		// every MCC leads to a country, and the country list groups under A-Z headers
		for (Map.Entry<String, ?> e : mccToPcc.entrySet()) {
			// Every key in mnc2country must lead to a named country in country2mnc.
			assertFalse(e.getKey(), PhoneDeviceInfo.getCountryName(mccToPcc.get(e.getKey()).getAsString(), countries).isEmpty());
		}
		for (CountryToMnc c : countries) {
			// Each country name must start with an uppercase A to Z so it falls under a letter
			// header, and each needs a pcc.
			assertTrue(c.cn, c.cn.charAt(0) >= 'A' && c.cn.charAt(0) <= 'Z' && c.pcc != null);
		}
	}

	@Test
	public void cityIsTheLocalityElseTheStateOfTheFirstResultThatHasOne() {
		// The locality wins even when it is listed after the state, and its short_name is
		// returned.
		assertEquals("Ikeja", AddressInfo.parseCity(geocode("OK",
				"[{'short_name':'LA','long_name':'Lagos','types':['administrative_area_level_1','political']},"
						+ "{'short_name':'Ikeja','types':['political','locality']}]")));
		// Here the component listing a third type is not taken as the locality, so the state is
		// used, and its empty short_name makes the long_name Lagos come back.
		assertEquals("Lagos", AddressInfo.parseCity(geocode("OK",
				"[{'short_name':'','long_name':'Lagos','types':['political','administrative_area_level_1']},"
						+ "{'short_name':'Ikeja','types':['locality','political','extra']}]")));
		// Any status but OK gives null, even when a locality is present.
		assertNull(AddressInfo.parseCity(geocode("ZERO_RESULTS",
				"[{'short_name':'Ikeja','types':['locality','political']}]")));
		assertNull(AddressInfo.parseCity(geocode("OK", "[{'short_name':'Ikeja','types':['route']}]")));
		// Text that is not JSON, or empty text, gives null rather than an exception.
		assertNull(AddressInfo.parseCity("<html>"));
		assertNull(AddressInfo.parseCity(""));
	}

	@Test
	public void sizesDistancesEmailsAndMessageTimesAreShownAsTheScreensExpect() {
		assertEquals("1023B", CommonUtils.getSizeName(1023));
		// 1024 is the step between units: 1023 stays in bytes, and 12897484 / 1048576 rounds to
		// 12.3MB.
		assertEquals("1.0KB", CommonUtils.getSizeName(1024));
		assertEquals("12.3MB", CommonUtils.getSizeName(12897484));
		assertEquals("2.0GB", CommonUtils.getSizeName(2L * 1024 * 1024 * 1024));

		// Ikeja to Wuse (Abuja) is about 532 km, Ikeja to Lekki about 22; the point screens sort by it
		double ikejaToWuse = CommonUtils.gps2km(6.601838, 3.351486, 9.079020, 7.473240);
		assertEquals(532, ikejaToWuse, 2);
		assertEquals(ikejaToWuse, CommonUtils.gps2km(9.079020, 7.473240, 6.601838, 3.351486), 1e-9);
		assertEquals(22, CommonUtils.gps2km(6.601838, 3.351486, 6.447809, 3.472219), 1);

		// An address needs a dot in its domain and no spaces, and empty text fails.
		assertTrue(CommonUtils.verifyEmailAdress("ada.obi@carlcare.example.ng"));
		assertFalse(CommonUtils.verifyEmailAdress("ada.obi@carlcare"));
		assertFalse(CommonUtils.verifyEmailAdress("ada obi@carlcare.com"));
		assertFalse(CommonUtils.verifyEmailAdress(""));

		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// A time from today shows only HH:mm, characters 11 to 16; another day shows its date
		// part; other text passes through and null gives empty.
		assertEquals(now.substring(11, 16), DateTimeUtils.getDateTime(now));
		assertEquals("2015-03-12", DateTimeUtils.getDateTime("2015-03-12 14:25:01"));
		assertEquals("yesterday", DateTimeUtils.getDateTime("yesterday"));
		assertEquals("", DateTimeUtils.getDateTime(null));
	}

	@Test
	public void typedPasswordsKeepOnlyLettersAndDigitsAndTextLosesEmoji() {
		EditText pwd = new EditText(app);
		pwd.setFilters(new InputFilter[] { new PasswordInputFilter(), new InputFilter.LengthFilter(16) });
		// setText runs the filters: the space, hyphen, é and underscore are dropped.
		pwd.setText("ab c-12é3_XYZ");
		assertEquals("abc123XYZ", pwd.getText().toString());
		// Appended text is filtered too, so the ! is lost.
		pwd.append("!7");
		assertEquals("abc123XYZ7", pwd.getText().toString());

		EditText desc = new EditText(app);
		desc.setFilters(new InputFilter[] { new EmojiInputFilter(), new InputFilter.LengthFilter(250) });
		desc.setText("Screen \uD83D\uDE00cracked \u2764\uFE0F, café");
		// Both emoji and the selector after the second are removed, while the accented é stays.
		assertEquals("Screen cracked , café", desc.getText().toString());
	}

	private void assertLabels(int[] ids) {
		for (int id : ids) {
			// The resource entry name is the message, so a failure names the blank label.
			assertFalse(app.getResources().getResourceEntryName(id), app.getString(id).trim().isEmpty());
		}
	}

	private static String geocode(String status, String components) {
		// Wraps the components in a single result under the given status, with apostrophes turned
		// into double quotes.
		return ("{'status':'" + status + "','results':[{'address_components':" + components + "}]}").replace('\'', '"');
	}
}
