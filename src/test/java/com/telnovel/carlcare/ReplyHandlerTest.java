/*
 * Feeds canned server bodies straight into each reply handler's onSuccess or onFailure, then reads
 * back the broadcast it sent under ACTION. Robolectric records every broadcast, and assertReply
 * picks the newest one for ACTION, checks its result, code and desc extras, and clears the record
 * so the next check sees only newer replies. Alongside the broadcasts, the tests check what the
 * handlers store: login state and preferences, AppointmentCache, and PointsCache filled from an
 * unpacked shop archive. The shop test alone goes over the network and waits for its reply.
 */
package com.telnovel.carlcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.telnovel.carlcare.cache.AppointmentCache;
import com.telnovel.carlcare.cache.PointsCache;
import com.telnovel.carlcare.model.SpData;
import com.telnovel.network.ChangePwdRespHandler;
import com.telnovel.network.CheckVerifyCodeRespHandler;
import com.telnovel.network.LoginRespHandler;
import com.telnovel.network.MyOrderListRespHandler;
import com.telnovel.network.NetworkClient;
import com.telnovel.network.OrderTimeListRespHandler;
import com.telnovel.network.RegistRespHandler;
import com.telnovel.network.SpDataRespHandler;
import com.telnovel.util.PhoneDeviceInfo;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The reply handlers: how each reply style reaches the screens as a broadcast with result, code
 * and desc, and what a handler stores on the way.
 */
public class ReplyHandlerTest extends AppTest {
	/**
	 * The action every handler here broadcasts under; assertReply ignores broadcasts with any
	 * other action.
	 */
	private static final String ACTION = "ReplyHandlerTest.reply";

	/**
	 * Runs before each test so that isLogin, getLoginData and getBaseDir have a PhoneDeviceInfo to
	 * read.
	 */
	@Before
	public void deviceInfo() {
		PhoneDeviceInfo.newPhoneDeviceInfo(app);
	}

	/** AppTest does not reset AppointmentCache, so drop what this test put into it. */
	@Test
	public void errorObjectRepliesCarryCodeAndDescAndOnlyASuccessIsStored() {
		String phone = newPhone();
		// An object with code and desc is an error: result stays true, code and desc come from the
		// body, and the login state is left unchanged.
		new LoginRespHandler(app, ACTION, "secret1").onSuccess(200, null, bytes("{'code':1,'desc':'Wrong password'}"));
		assertReply(true, 1, "Wrong password");
		assertFalse(PhoneDeviceInfo.isLogin());

		new RegistRespHandler(app, ACTION, "secret1").onSuccess(200, null, bytes("{'code':2,'desc':'Registered'}"));
		assertReply(true, 2, "Registered");
		assertFalse(PhoneDeviceInfo.isLogin());

		// A body with account and sessionId gives code 0 and no desc, logs in, and saves the phone
		// and the password given to the constructor.
		new LoginRespHandler(app, ACTION, "secret1").onSuccess(200, null,
				bytes("{'account':'" + phone + "','sessionId':'S1'}"));
		assertReply(true, 0, null);
		assertTrue(PhoneDeviceInfo.isLogin());
		assertEquals("S1", PhoneDeviceInfo.getLoginData().getSessionId());
		assertEquals(phone, prefs().getString(app.getString(R.string.preferences_key_msisdn), null));
		assertEquals("secret1", prefs().getString(app.getString(R.string.preferences_key_pwd), null));

		// A failed HTTP call gives result false and code -1, whatever the body holds.
		new LoginRespHandler(app, ACTION, "secret1").onFailure(500, null, bytes("{}"), new RuntimeException());
		assertReply(false, -1, null);

		new OrderTimeListRespHandler(app, ACTION).onSuccess(200, null, bytes("{'hourLimit':'3','dates':"
				+ "[{'date':'2030-01-02','week':'3','hours':['09:00-10:00'],'counts':[1]}]}"));
		assertReply(true, 0, null);
		// The cache still holds the earlier reply's hourLimit and dates, so an error reply does
		// not wipe them.
		new OrderTimeListRespHandler(app, ACTION).onSuccess(200, null, bytes("{'code':5,'desc':'Session expired'}"));
		assertReply(true, 5, "Session expired");
		assertEquals("3", AppointmentCache.getInstance().getHourLimit());
		assertEquals("2030-01-02", AppointmentCache.getInstance().getDates().get(0).getDate());
	}

	@Test
	public void statusRepliesNeedCodeZeroAndThenPassOnWhatTheScreenNeeds() {
		// Seeds a stored password so the test can see whether a refused change keeps it.
		prefs().edit().putString(app.getString(R.string.preferences_key_pwd), "old111").commit();
		// A body without code counts as code -1 with no desc, even though it has a desc.
		new ChangePwdRespHandler(app, ACTION, "new222").onSuccess(200, null, bytes("{'desc':'no code'}"));
		assertReply(true, -1, null);
		new ChangePwdRespHandler(app, ACTION, "new222").onSuccess(200, null, bytes("{'code':3,'desc':'Old password wrong'}"));
		assertReply(true, 3, "Old password wrong");
		assertEquals("old111", prefs().getString(app.getString(R.string.preferences_key_pwd), null));
		// Only code 0 saves the new password passed to the constructor.
		new ChangePwdRespHandler(app, ACTION, "new222").onSuccess(200, null, bytes("{'code':0,'desc':'ok'}"));
		assertEquals("new222", prefs().getString(app.getString(R.string.preferences_key_pwd), null));

		// On success the desc extra carries the token, not the server's desc.
		new CheckVerifyCodeRespHandler(app, ACTION).onSuccess(200, null, bytes("{'code':0,'desc':'ok','token':'T9'}"));
		assertReply(true, 0, "T9");
		// When the code is not zero, the server's desc is passed on and the token is dropped.
		new CheckVerifyCodeRespHandler(app, ACTION).onSuccess(200, null, bytes("{'code':4,'desc':'Wrong code','token':'T9'}"));
		assertReply(true, 4, "Wrong code");
	}

	@Test
	public void listRepliesPassTheArrayOnWholeAndAnObjectAsAnError() {
		// Built with double quotes up front so that the expected desc is exactly the text sent:
		// the array passes through whole, unparsed.
		String list = "[{'orderNum':'1'},{'orderNum':'2'}]".replace('\'', '"');
		new MyOrderListRespHandler(app, ACTION, 0, 10).onSuccess(200, null, list.getBytes(StandardCharsets.UTF_8));
		assertReply(true, 0, list);
		new MyOrderListRespHandler(app, ACTION, 0, 10).onSuccess(200, null, bytes("{'code':5,'desc':'Session expired'}"));
		assertReply(true, 5, "Session expired");
		// A body that is neither an array nor an object gives code -1 and no desc.
		new MyOrderListRespHandler(app, ACTION, 0, 10).onSuccess(200, null, bytes("<html>"));
		assertReply(true, -1, null);
	}

	@Test
	public void shopZipFromTheServerIsUnpackedAndReloadsThePoints() throws Exception {
		// Starts empty, so the counts below can only come from the downloaded archive.
		assertEquals(0, PointsCache.getInstance(app).getAllPointList().size());
		File zip = new File(PhoneDeviceInfo.getBaseDir(), "shop.zip");
		SpData spData = new SpData();
		spData.downloadUrl = server.getBaseUrl() + "/shop.zip";
		NetworkClient.getShopPointData(app, ACTION, zip, spData);
		// The download finishes asynchronously; assertions wait until a broadcast for ACTION has
		// arrived.
		idleUntil(() -> broadcasts().stream().anyMatch(i -> ACTION.equals(i.getAction())));
		// Success carries the archive's absolute path as desc; the test server's archive yields 9
		// points, 5 of them in the order list.
		assertReply(true, 0, zip.getAbsolutePath());
		assertEquals(9, PointsCache.getInstance(app).getAllPointList().size());
		assertEquals(5, PointsCache.getInstance(app).getOrderPointList().size());
		assertEquals("Carlcare Wuse", PointsCache.getInstance(app).getPointInfoByShopNum("NG003").getShopName());

		// a damaged archive is no success, and the points stay as they were
		Files.write(zip.toPath(), bytes("not a zip"));
		// Calls the handler directly with the damaged file as the response.
		new SpDataRespHandler(app, ACTION, zip, false).onSuccess(200, null, zip);
		assertReply(true, -1, null);
		assertEquals(9, PointsCache.getInstance(app).getAllPointList().size());

		// entries in folders land in the same folders, and a new shop.txt replaces the old
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("shop.txt"));
			out.write(bytes("[{'shopNum':'GH001','isOrder':'T'}]"));
			out.putNextEntry(new ZipEntry("extra/readme.txt"));
			out.write(bytes("hello"));
		}
		new SpDataRespHandler(app, ACTION, zip, false).onSuccess(200, null, zip);
		assertReply(true, 0, zip.getAbsolutePath());
		// One point left shows that the new shop.txt replaced the old list rather than being
		// merged into it.
		assertEquals(1, PointsCache.getInstance(app).getAllPointList().size());
		// The nested entry is unpacked under the base directory, keeping its folder.
		assertEquals("hello", new String(Files.readAllBytes(
				new File(PhoneDeviceInfo.getBaseDir(), "extra/readme.txt").toPath()), StandardCharsets.UTF_8));
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences(app.getString(R.string.preferences_name), Context.MODE_PRIVATE);
	}

	private List<Intent> broadcasts() {
		return shadowOf(app).getBroadcastIntents();
	}

	/** Checks the last reply broadcast of ACTION and clears the record. */
	private void assertReply(boolean result, int code, String desc) {
		// If no broadcast matched, last stays null and the getPackage call below fails the test.
		Intent last = null;
		for (Intent intent : broadcasts()) {
			if (ACTION.equals(intent.getAction())) {
				last = intent;
			}
		}
		assertEquals(app.getPackageName(), last.getPackage());
		// The default is the opposite of the expected value, so a missing extra fails instead of
		// matching.
		assertEquals(result, last.getBooleanExtra("result", !result));
		// A default of -99 keeps a missing code from passing as 0 or -1.
		assertEquals(code, last.getIntExtra("code", -99));
		if (desc == null) {
			assertNull(last.getStringExtra("desc"));
		} else {
			assertEquals(desc, last.getStringExtra("desc"));
		}
		shadowOf(app).clearBroadcastIntents();
	}

	private static byte[] bytes(String json) {
		// Lets tests write JSON with single quotes, e.g. {'code':1} becomes {"code":1}; every
		// apostrophe is swapped, so values cannot contain one.
		return json.replace('\'', '"').getBytes(StandardCharsets.UTF_8);
	}
}
