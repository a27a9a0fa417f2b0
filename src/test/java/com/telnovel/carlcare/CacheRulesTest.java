/*
 * Checks how the app's reply caches keep data between screens and across restarts, using the test
 * application's real file store. MessageCache merges message lists by their largest message ID and
 * keeps one list per logged-in account, so the test changes the login info before each clear and
 * reload. StartUpCache is dropped by reflection to act like a new process reading its saved file.
 * PointsCache stays empty until a shop.txt is written to the local file path. DetailCache keeps
 * order details under their order number, with one store per detail type.
 */
package com.telnovel.carlcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnovel.carlcare.cache.DetailCache;
import com.telnovel.carlcare.cache.MessageCache;
import com.telnovel.carlcare.cache.PointsCache;
import com.telnovel.carlcare.cache.StartUpCache;
import com.telnovel.carlcare.model.MessageInfo;
import com.telnovel.carlcare.model.PointInfo;
import com.telnovel.util.PhoneDeviceInfo;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The caches that keep the server's replies between screens and across restarts. */
public class CacheRulesTest extends AppTest {

	/**
	 * Runs before each test so that the setLoginInfo and getLocalFilePath calls on PhoneDeviceInfo
	 * below work on device info built from app.
	 */
	@Before
	public void deviceInfo() {
		PhoneDeviceInfo.newPhoneDeviceInfo(app);
	}

	/** AppTest does not reset DetailCache, so drop what this test put into it. */
	@Test
	public void messageCacheMergesNewerRepliesAndKeepsOneFilePerAccount() {
		// Two accounts from newPhone; account b must have no saved messages, as the later
		// empty-list assertion requires.
		String a = newPhone(), b = newPhone();
		PhoneDeviceInfo.setLoginInfo("{\"account\":\"" + a + "\"}");
		MessageCache cache = MessageCache.getInstance();

		// maxMsgID arrives here as a string and in the next reply as a number, and both must be
		// accepted; the reply's readState 0 is stored as 1, the unread state.
		cache.initCache(json("{'maxMsgID':'5','msgs':[{'msgID':'5','readState':0}]}"));
		assertEquals("[5]", ids(cache.getMsgs()));
		assertEquals(1, cache.getMsgs().get(0).getReadState());
		// A reply whose maxMsgID is larger than the cached one (7 > 5) puts its messages in front
		// of the cached ones, giving 7, 6, 5.
		cache.initCache(json("{'maxMsgID':7,'msgs':[{'msgID':'7'},{'msgID':'6'}]}"));
		assertEquals("[7, 6, 5]", ids(cache.getMsgs()));
		// A reply whose maxMsgID 3 is below the cached 7 is ignored: both the list and getMaxMsgID
		// stay unchanged.
		cache.initCache(json("{'maxMsgID':'3','msgs':[{'msgID':'3'}]}"));
		assertEquals("[7, 6, 5]", ids(cache.getMsgs()));
		assertEquals("7", cache.getMaxMsgID());

		// another account starts from its own, empty file; the first one's list comes back
		PhoneDeviceInfo.setLoginInfo("{\"account\":\"" + b + "\"}");
		// MessageCacheClear empties the list in memory, so loadFromCache has to read the stored
		// list of the account now logged in; b has none, so the list is empty.
		cache.MessageCacheClear();
		cache.loadFromCache();
		assertEquals("[]", ids(cache.getMsgs()));
		// Back on account a, the reload returns the merged list and max ID even though saveToCache
		// was never called, so the initCache merges above were stored for that account.
		PhoneDeviceInfo.setLoginInfo("{\"account\":\"" + a + "\"}");
		cache.MessageCacheClear();
		cache.loadFromCache();
		assertEquals("[7, 6, 5]", ids(cache.getMsgs()));
		assertEquals("7", cache.getMaxMsgID());

		// a message opened (2) stays read once saved; only newer ones come in unread (1)
		cache.getMsgs().get(0).setReadState(2);
		// The whole cache object, serialized with Gson, is what gets written; the read mark is
		// saved here before the clear and reload.
		cache.saveToCache(new Gson().toJson(cache));
		cache.MessageCacheClear();
		cache.loadFromCache();
		// A newer reply (8 > 7) adds message 8 at the front as unread (1), while message 7 keeps
		// its saved read state 2.
		cache.initCache(json("{'maxMsgID':'8','msgs':[{'msgID':'8','readState':0}]}"));
		assertEquals("[8, 7, 6, 5]", ids(cache.getMsgs()));
		assertEquals(1, cache.getMsgs().get(0).getReadState());
		assertEquals(2, cache.getMsgs().get(1).getReadState());

		// a reply with the cached ID replaces the list
		cache.initCache(json("{'maxMsgID':'8','msgs':[{'msgID':'8'}]}"));
		// A reply with the same maxMsgID 8 as the cache replaces the list instead of merging it,
		// so only 8 remains.
		assertEquals("[8]", ids(cache.getMsgs()));
	}

	@Test
	public void startUpReplyIsSavedForTheNextStartAndReplacesEveryPart() throws Exception {
		// A reply with loginData and spData parts is usable at once through the getters.
		StartUpCache.getInstance().initCache("{\"loginData\":{\"account\":\"08031\",\"sessionId\":\"s1\"},"
				+ "\"spData\":{\"spVersion\":3,\"downloadUrl\":\"http://x/shop.zip\"}}");
		assertEquals("s1", StartUpCache.getInstance().getLoginData().getSessionId());

		// After the instance is dropped, account and spVersion come back from the saved file.
		restartStartUpCache();
		assertEquals("08031", StartUpCache.getInstance().getLoginData().getAccount());
		assertEquals(3, StartUpCache.getInstance().getSpData().getSpVersion());

		// Text that is not JSON leaves the previous reply in place, session s1 included.
		StartUpCache.getInstance().initCache("not json");
		assertEquals("s1", StartUpCache.getInstance().getLoginData().getSessionId());
		// A valid reply replaces every part: the parts it lacks become null instead of keeping the
		// old loginData and spData.
		StartUpCache.getInstance().initCache("{\"clientData\":{\"clientVersion\":9}}");
		assertNull(StartUpCache.getInstance().getLoginData());
		assertNull(StartUpCache.getInstance().getSpData());
		// The replacement was saved too: after a restart, clientData holds version 9 and loginData
		// is still null.
		restartStartUpCache();
		assertEquals(9, StartUpCache.getInstance().getClientData().getClientVersion());
		assertNull(StartUpCache.getInstance().getLoginData());
	}

	@Test
	public void pointsComeFromTheDownloadedShopTxtOnceItExists() throws Exception {
		// With no shop.txt yet, the cache holds no points and a lookup by shop number returns
		// null.
		PointsCache points = PointsCache.getInstance(app);
		assertEquals(0, points.getAllPointList().size());
		assertNull(points.getPointInfoByShopNum("NG001"));

		File shop = new File(PhoneDeviceInfo.getLocalFilePath("shop.txt"));
		// The JSON is written with single quotes and turned into double quotes before writing;
		// isOrder is T, F or a lowercase t.
		Files.write(shop.toPath(), ("[{'shopNum':'NG001','isOrder':'T','country':'Nigeria','city':'Lagos'},"
				+ "{'shopNum':'NG002','isOrder':'F'},{'shopNum':'NG003','isOrder':'t'},"
				+ "{'shopNum':'KE001','isOrder':'T'}]").replace('\'', '"').getBytes(StandardCharsets.UTF_8));
		// initCache reads shop.txt again: all four entries load, but only those with isOrder
		// exactly T (NG001, KE001) are order points, so the lowercase t on NG003 does not count.
		points.initCache();
		assertEquals(4, points.getAllPointList().size());
		assertEquals("[NG001, KE001]", shopNums(points.getOrderPointList()));
		assertEquals("Lagos", points.getPointInfoByShopNum("NG001").getCity());
		// An unknown shop number gives null rather than an exception.
		assertNull(points.getPointInfoByShopNum("NG009"));
	}

	@Test
	public void orderDetailsAreKeptUnderTheirOrderNumberFiveAtATime() {
		DetailCache cache = DetailCache.getInstance();
		// Six my-order details are stored one after another; afterwards the first, RULES-N1, is
		// gone and the sixth is kept, so older entries are dropped as new ones arrive.
		for (int i = 1; i <= 6; i++) {
			cache.initCache("{\"orderNum\":\"RULES-N" + i + "\",\"shopNum\":\"NG001\",\"status\":\"0\"}", DetailCache.TYPE_MYORDER);
		}
		assertNull(cache.getMyOrderDetail("RULES-N1"));
		assertEquals("NG001", cache.getMyOrderDetail("RULES-N6").getShopNum());
		// The two detail types are separate stores: a number held as a my-order detail is not
		// found as a cancel-order detail.
		assertNull(cache.getCancelOrderDetail("RULES-N6"));

		cache.initCache("{\"orderNum\":\"RULES-C1\",\"problem\":\"screen\"}", DetailCache.TYPE_CANCELORDER);
		// A detail with no orderNum must be accepted without throwing.
		cache.initCache("{\"problem\":\"no number\"}", DetailCache.TYPE_CANCELORDER);
		// A second detail with the same order number replaces the first, so the problem read back
		// is battery, not screen.
		cache.initCache("{\"orderNum\":\"RULES-C1\",\"problem\":\"battery\"}", DetailCache.TYPE_CANCELORDER);
		assertEquals("battery", cache.getCancelOrderDetail("RULES-C1").getProblem());
		// Looking up a null order number returns null.
		assertNull(cache.getCancelOrderDetail(null));
	}

	private static JsonObject json(String text) {
		// The test JSON is written with single quotes and converted; the cast assumes the text is
		// a JSON object.
		return (JsonObject) new JsonParser().parse(text.replace('\'', '"'));
	}

	/**
	 * Joins the message IDs in list order, for example [7, 6, 5], so one string comparison checks
	 * both content and order.
	 */
	private static String ids(List<MessageInfo> msgs) {
		List<String> ids = new ArrayList<String>();
		for (MessageInfo m : msgs) {
			ids.add(m.getMsgID());
		}
		return ids.toString();
	}

	private static String shopNums(List<PointInfo> points) {
		List<String> nums = new ArrayList<String>();
		for (PointInfo p : points) {
			nums.add(p.getShopNum());
		}
		return nums.toString();
	}

	/** Drops the cache instance, as a new process would, so the next getInstance reads startup.js. */
	private static void restartStartUpCache() throws Exception {
		Field f = StartUpCache.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		f.set(null, null);
		assertNotNull(StartUpCache.getInstance());
		// The saved file must exist, since the values asserted after a restart can only come from
		// disk.
		assertTrue(new File(PhoneDeviceInfo.getLocalFilePath("startup.js")).exists());
	}
}
