/*
 * Starts the main screen cold, with an account already stored in shared preferences and a saved
 * startup file in a shape the app does not expect. It then waits for the unread-message dot and a
 * filled points cache. Finally it checks the login, the two home ads, the downloaded shop file and
 * one point looked up by its shop number. The user, message and points data come from the stub
 * `server`, set up before `startMain`.
 */
package com.telnovel.carlcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telnovel.carlcare.cache.PointsCache;
import com.telnovel.util.PhoneDeviceInfo;

import org.junit.Test;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class StartUpTest extends AppTest {

	@Test
	public void startupWithAStoredAccountLogsInShowsAdsLoadsPointsAndMarksUnreadMessages() throws IOException {
		String phone = newPhone();
		server.addUser(phone, "secret1");
		server.addMessage(phone, "Your phone is ready");
		// `commit` writes the preferences synchronously, so the stored account is on disk before
		// `startMain` reads it.
		app.getSharedPreferences(app.getString(R.string.preferences_name), Context.MODE_PRIVATE).edit()
				.putString(app.getString(R.string.preferences_key_msisdn), phone)
				.putString(app.getString(R.string.preferences_key_pwd), "secret1").commit();
		// a startup file saved in another form than this version reads
		try (FileWriter saved = new FileWriter(new File(app.getExternalFilesDir(null), "startup.js"))) {
			saved.write("{\"ad\":\"none\"}");
		}

		MainActivity main = startMain();
		View dot = main.findViewById(R.id.head_readstatus);
		// Both conditions are polled together, so the assertions below run only once the unread
		// dot and a non-empty points list have both arrived.
		idleUntil(() -> dot.getVisibility() == View.VISIBLE && PointsCache.getInstance(main).getAllPointList().size() > 0);

		assertTrue(PhoneDeviceInfo.isLogin());
		assertEquals(phone, PhoneDeviceInfo.getLoginData().getAccount());
		// The saved file names no ads, yet two pages are expected, so the pages must come from the
		// server's startup reply.
		assertEquals(2, ((ViewPager) main.findViewById(R.id.home_ads)).getAdapter().getCount());
		assertTrue(new File(PhoneDeviceInfo.getLocalFilePath("shop.txt")).exists());
		assertEquals("Carlcare Kumasi", PointsCache.getInstance(main).getPointInfoByShopNum("GH002").getShopName());
	}
}
