/*
 * Base for the app tests. A static initialiser starts one StubServer for the whole JVM and points
 * the app's three URL properties at it. Before each test, reflection clears the mutable static
 * fields of the listed app classes, and a MyService binder is registered for bindService. After
 * each test, the HTTP pool and the main looper are drained. Subclasses drive screens with
 * startMain, next, click and handBack, and wait for network replies with idleUntil, which keeps
 * pumping the main looper.
 */
package com.telnovel.carlcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.telnovel.carlcare.cache.AppointmentCache;
import com.telnovel.carlcare.cache.DetailCache;
import com.telnovel.carlcare.cache.MessageCache;
import com.telnovel.carlcare.cache.PointsCache;
import com.telnovel.carlcare.cache.StartUpCache;
import com.telnovel.carlcare.service.MyService;
import com.telnovel.network.AsyncHttpTask;
import com.telnovel.util.FileUtils;
import com.telnovel.util.PhoneDeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * Runs the app as Android does, against the server stand-in: a new process per test (the app's
 * static state is reset), CarlcareApplication from the manifest, MyService bound as the system
 * binds it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * One server for every test in the JVM, created in the static block below, so users, orders
	 * and slot counts set by one test stay visible to later ones.
	 */
	protected static StubServer server;
	/**
	 * Counter behind newPhone. It is static and never reset by newProcess, because the one server
	 * keeps the users of earlier tests.
	 */
	private static int phones = 0;

	static {
		try {
			// A failure to start the server is rethrown as a RuntimeException, which fails loading
			// of this class and with it every test.
			server = new StubServer(0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// The three URLs are set as system properties while the class loads, so they are in place
		// before any test builds an activity.
		System.setProperty("carlcare.base_url", server.getBaseUrl());
		System.setProperty("carlcare.feedback_url", server.getBaseUrl());
		System.setProperty("carlcare.geocode_url", server.getBaseUrl());
	}

	protected Application app;

	@Before
	public void newProcess() throws Exception {
		// Every static, non-final field of these classes is set back to its Java default: false,
		// 0, 0L or null. Field.set with null throws for other primitive types such as float or
		// char, so these classes may only hold static non-final primitives of the three types
		// handled.
		for (Class<?> c : new Class<?>[] { PhoneDeviceInfo.class, FileUtils.class, MainActivity.class,
				StartUpCache.class, MessageCache.class, PointsCache.class, AppointmentCache.class, DetailCache.class,
				SatisfactionScoreActivity.class }) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				// Static finals are left as they are, so constants and final singletons carry over
				// between tests.
				if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
					f.setAccessible(true);
					f.set(null, f.getType() == boolean.class ? (Object) false
							: f.getType() == int.class ? (Object) 0 : f.getType() == long.class ? (Object) 0L : null);
				}
			}
		}
		app = RuntimeEnvironment.getApplication();
		// A new service is created for each test, and its binder is registered under MyService's
		// component name. A bindService call for MyService from the app is then answered with this
		// binder.
		MyService service = Robolectric.buildService(MyService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyService.class),
				service.onBind(new Intent(app, MyService.class)));
	}

	/** Lets the requests that a test started answer within it, so none reaches the next test. */
	@After
	public void drainRequests() throws Exception {
		// The AsyncHttpClient is read from the static field client of AsyncHttpTask by reflection.
		// Its thread pool is what runs the requests.
		Field field = AsyncHttpTask.class.getDeclaredField("client");
		field.setAccessible(true);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) ((AsyncHttpClient) field.get(null)).getThreadPool();
		// A pool thread hands its reply to the main looper. A request only counts as done once the
		// pool has no active thread and the looper has run what was posted, so both conditions are
		// checked together.
		idleUntil(() -> pool.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** A phone number that no other test uses. */
	protected static String newPhone() {
		// Prefix plus the counter padded to seven digits, so the first call returns 08030000001
		// and the second 08030000002.
		return String.format("0803%07d", ++phones);
	}

	/** Starts the home screen, as the launcher does. */
	protected MainActivity startMain() {
		// setup runs create, start, postCreate, resume and visible, so the activity returned is
		// already showing. Replies that come over the network still need idleUntil.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Starts the home screen of a user who logged in before: the account, with the password that the
	 * server has for it, is stored in the preferences and the startup logs in with it. Waits for that.
	 */
	protected MainActivity startLoggedIn(String phone) {
		// commit writes synchronously, so the stored account is in place before MainActivity's
		// startup reads it. The password is taken from the server's record, so the phone must have
		// been added with addUser first.
		app.getSharedPreferences(app.getString(R.string.preferences_name), Context.MODE_PRIVATE).edit()
				.putString(app.getString(R.string.preferences_key_msisdn), phone)
				.putString(app.getString(R.string.preferences_key_pwd), server.getUser(phone).pw).commit();
		MainActivity main = startMain();
		// PhoneDeviceInfo's statics were cleared in newProcess, so the login seen here is the one
		// this test's startup performed.
		idleUntil(PhoneDeviceInfo::isLogin);
		return main;
	}

	/**
	 * A SIM card that is ready, with the given IMSI (its first digits give the country) unless null.
	 * Call before startMain().
	 */
	protected void simReady(String imsi) {
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM state is always set. A null imsi leaves the subscriber id as the shadow already
		// has it.
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
		if (imsi != null) {
			shadowOf(telephony).setSubscriberId(imsi);
		}
	}

	/** Starts the screen that the given activity started last. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent from the shadow's queue. Each started screen
		// can be taken only once, and a second call yields the next one or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The screen is built from the very intent the app sent, so its extras arrive as in a real
		// start.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Idles the main looper until the condition holds, for replies that come over the network. */
	protected static void idleUntil(BooleanSupplier condition) {
		// The deadline is wall-clock time, 15 seconds, because replies come from real pool threads
		// and sockets rather than from the looper's clock.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// The condition is judged only after each idle, so whatever a reply posted has run
			// first. Between rounds the thread sleeps 20 ms so that pool threads can progress.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + id, view);
		view.performClick();
		// Idling runs whatever the click posted, such as started screens or dialogs, so the caller
		// can inspect the result at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity activity, int id) {
		// The id must name a TextView on the activity's screen, or this throws a
		// ClassCastException or a NullPointerException.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Types the text into the EditText with the id. */
	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Hands the result of a finished screen back to the screen that started it for a result. */
	protected static void handBack(Activity parent, Activity child) {
		// The child must have called finish. receiveResult looks up the request code by the
		// child's start intent, so the child must have been built from the intent that the parent
		// started, as next does.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row that the list shows at the position. */
	protected static View row(AdapterView<?> list, int position) {
		// getView with a null convertView inflates a new row on every call. That row is not
		// attached to the list, but it shows what the adapter binds for the position.
		return list.getAdapter().getView(position, null, list);
	}

	protected static View rowView(AdapterView<?> list, int position, int id) {
		return row(list, position).findViewById(id);
	}

	protected static String rowText(AdapterView<?> list, int position, int id) {
		return ((TextView) rowView(list, position, id)).getText().toString();
	}

	/** The position of the first row whose view with the id shows the text. */
	protected static int rowOf(AdapterView<?> list, int id, String text) {
		// Positions count every adapter row, including any header. A row whose view is not VISIBLE
		// is passed over even when its text matches.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View view = rowView(list, i, id);
			if (view.getVisibility() == View.VISIBLE && text.equals(((TextView) view).getText().toString())) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Clicks the row at the position, as a tap on it does. */
	protected static void clickRow(AdapterView<?> list, int position) {
		// performItemClick calls the list's OnItemClickListener directly with the built row, the
		// position and the item id. No touch events are involved.
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the dialog on top, or null while it shows none with a popup_content. */
	protected static String dialogText() {
		// The latest dialog may already be dismissed, so callers that need a showing dialog check
		// isShowing themselves, as replyMessage does.
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView content = dialog == null ? null : (TextView) dialog.findViewById(R.id.popup_content);
		return content == null ? null : content.getText().toString();
	}
}
