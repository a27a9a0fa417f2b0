/*
 * Robolectric tests that drive the app's tool screens from the main activity through helpers
 * inherited from `AppTest` (`startMain`, `click`, `next`, `rowText`, `idleUntil`) against a stub
 * server. Each test asserts what a screen shows and what reaches the server. Feedback tests fake
 * the gallery with a content provider and the camera by writing a JPEG to the capture intent's
 * output URI. They read the photo wall back as a string of tile letters. Clear-speed relies on a
 * shadow that reports per-process memory, and the update test injects progress broadcasts. Tests
 * that change the server's settings restore them in `finally`, so later tests see the defaults.
 */
package com.telnovel.carlcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnovel.carlcare.model.WallEntity;
import com.telnovel.customview.PhotoWallView;
import com.telnovel.customview.RoundProgressView;
import com.telnovel.util.PhoneDeviceInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/** FAQ, feedback, about and update, clear speed-up, user manual and the home screen's ads. */
public class ToolsTest extends AppTest {
	/**
	 * Password given to every fresh phone number added to the stub server.
	 */
	private static final String PWD = "secret123";

	// ---- FAQ ----

	@Test
	public void faqListsTheGroupsExpandsOneWithSeveralEntriesAndOpensTheDetail() {
		MainActivity main = startMain();
		click(main, R.id.layout_faq);
		FAQActivity faq = next(main, FAQActivity.class);
		ExpandableListView list = faq.findViewById(R.id.expandableListView);
		// Seven top-level catalogues, with `Communication` first and `Others` last.
		assertEquals(7, list.getExpandableListAdapter().getGroupCount());
		assertEquals("Communication", rowText(list, 0, R.id.group_text));
		assertEquals("Others", rowText(list, 6, R.id.group_text));

		// Communication has five sub entries: it expands into them.
		clickRow(list, 0);
		assertTrue(list.isGroupExpanded(0));
		// With group 0 expanded, flat rows 1 to 5 are its five children, so `Dial` is row 1 and
		// `Bluetooth` row 5.
		assertEquals("Dial", rowText(list, 1, R.id.child_text));
		assertEquals("Bluetooth", rowText(list, 5, R.id.child_text));
		// Flat row 1 is the `Dial` child, which opens its own detail screen rather than expanding.
		clickRow(list, 1);
		FaqDetailActivity dial = next(faq, FaqDetailActivity.class);
		assertEquals("Dial", text(dial, R.id.title_tv_content));
		ExpandableListView qa = dial.findViewById(R.id.expandableListView);
		// The `Dial` catalogue holds 21 questions, shown as collapsed groups.
		assertEquals(21, qa.getExpandableListAdapter().getGroupCount());
		assertEquals("How do I make a call?", rowText(qa, 0, R.id.group_text));
		clickRow(qa, 0);
		// Expanding question 0 puts its answer at flat row 1.
		assertEquals("Open the Phone app, enter the number and tap the call key.", rowText(qa, 1, R.id.child_text));

		// Others has a single entry: it opens its detail at once, titled with the group.
		clickRow(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(6)));
		// A single-entry group does not expand; the click goes straight to its detail.
		assertFalse(list.isGroupExpanded(6));
		FaqDetailActivity others = next(faq, FaqDetailActivity.class);
		assertEquals("Others", text(others, R.id.title_tv_content));
		qa = others.findViewById(R.id.expandableListView);
		assertEquals("How do I contact Carlcare?", rowText(qa, 0, R.id.group_text));
		clickRow(qa, 0);
		assertEquals("Call the hotline or visit a service center shown in Lookup point.",
				rowText(qa, 1, R.id.child_text));
	}

	@Test
	public void faqSearchListsTheMatchingQuestionsOpensTheirDetailAndAnEmptyKeywordShowsAllAgain() {
		MainActivity main = startMain();
		click(main, R.id.layout_faq);
		FAQActivity faq = next(main, FAQActivity.class);
		ExpandableListView all = faq.findViewById(R.id.expandableListView);
		ExpandableListView result = faq.findViewById(R.id.result_expandlist);

		// The keyword is trimmed and matched ignoring case; each catalogue with matches is a group.
		search(faq, " the sim ");
		assertEquals(View.GONE, all.getVisibility());
		assertEquals(View.VISIBLE, result.getVisibility());
		// Three catalogues match, so the result list has three groups.
		assertEquals(3, result.getExpandableListAdapter().getGroupCount());
		// The result groups are shown expanded. `Communication - Dial` is at row 0 with its match
		// at 1, `Applications` at 2 with matches at 3 and 4, and `Hardware` at 5.
		assertEquals("Communication - Dial", rowText(result, 0, R.id.group_text));
		assertEquals("How do I choose the SIM for calls?", rowText(result, 1, R.id.child_text));
		assertEquals("Applications", rowText(result, 2, R.id.group_text));
		assertEquals("How do I import contacts from the SIM?", rowText(result, 3, R.id.child_text));
		assertEquals("Why can't I import contacts from the SIM?", rowText(result, 4, R.id.child_text));
		assertEquals("Hardware", rowText(result, 5, R.id.group_text));
		// `Hardware`'s two matches are counted through the adapter, since their rows are not read.
		assertEquals(2, result.getExpandableListAdapter().getChildrenCount(2));

		clickRow(result, 4);
		// The detail is started with index 1, which selects the `Applications` catalogue.
		assertEquals(1, shadowOf(faq).peekNextStartedActivity().getIntExtra("group_index", -1));
		FaqDetailActivity detail = next(faq, FaqDetailActivity.class);
		assertEquals("Applications", text(detail, R.id.title_tv_content));
		// Row 46 of the detail's list is the matched question within the whole `Applications`
		// catalogue.
		assertEquals("Why can't I import contacts from the SIM?",
				rowText(detail.findViewById(R.id.expandableListView), 46, R.id.group_text));

		// An empty keyword hides the results and restores the full seven-group list.
		search(faq, "");
		assertEquals(View.VISIBLE, all.getVisibility());
		assertEquals(View.GONE, result.getVisibility());
		assertEquals(7, all.getExpandableListAdapter().getGroupCount());
	}

	// ---- feedback ----

	@Test
	public void feedbackWithPhotosFromGalleryAndCameraIsSentToTheServer() throws Exception {
		String phone = newPhone();
		server.addUser(phone, PWD);
		MainActivity main = startLoggedIn(phone);
		click(main, R.id.layout_feedback);
		FeedBackActivity grid = next(main, FeedBackActivity.class);
		GridView cells = grid.findViewById(R.id.gridview);
		// Fifteen feedback types, from `Advice` at 0 to `Alert` at 14.
		assertEquals(15, cells.getAdapter().getCount());
		assertEquals("Advice", rowText(cells, 0, R.id.feedback_name));
		assertEquals("Alert", rowText(cells, 14, R.id.feedback_name));
		clickRow(cells, 14);
		// The type id passed on equals the cell's grid position.
		assertEquals(14, shadowOf(grid).peekNextStartedActivity().getIntExtra("feedback_type_id", -1));
		FeedbackDetailActivity detail = next(grid, FeedbackDetailActivity.class);
		assertEquals("Alert", text(detail, R.id.title_tv_content));
		// The phone field is filled in with the logged-in account.
		assertEquals(phone, text(detail, R.id.feedback_phone));

		chooseOption(detail, 1, "Ringing tone issue");
		type(detail, R.id.feedback_describe, "It does not ring");
		// An empty wall shows only the add tile. After one picture it becomes picture, add and
		// delete.
		assertEquals("+", wall(detail));
		pickFromGallery(detail, 0, photo("gallery.jpg"));
		assertEquals("P+-", wall(detail));
		// With one picture on the wall, tile 1 is the add tile.
		takePhoto(detail, 1);
		assertEquals("PP+-", wall(detail));

		// A picture opens full screen.
		click(detail, R.id.photo_wall_2);
		SpaceImageActivity image = next(detail, SpaceImageActivity.class);
		assertEquals(photoWall(detail).getList().get(1).getFile().getAbsolutePath(),
				image.getIntent().getStringExtra("smoothurl_key"));
		ImageView picture = find(image.getWindow().getDecorView(), ImageView.class);
		assertNotNull(picture.getDrawable());
		// Tapping the full-screen picture closes that screen.
		picture.performClick();
		assertTrue(image.isFinishing());

		// Delete mode: the delete tile turns into a save tile and each picture gets a badge.
		click(detail, R.id.photo_wall_4);
		assertEquals("PPS", wall(detail));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.photo_del_2).getVisibility());
		// The badge on the second picture removes it, leaving "PS".
		click(detail, R.id.photo_del_2);
		assertEquals("PS", wall(detail));
		// `photo_wall_2` is now the save tile, which ends delete mode and brings back the add and
		// delete tiles.
		click(detail, R.id.photo_wall_2);
		assertEquals("P+-", wall(detail));
		// The remaining picture, whose size is checked against what the server receives.
		File kept = photoWall(detail).getList().get(0).getFile();

		click(detail, R.id.submit);
		idleUntil(() -> detail.getString(R.string.submit_success).equals(dialogText()));
		StubServer.Feedback sent = lastFeedback();
		// With a photo attached, the form goes to the image endpoint; compare `/feedback` in the
		// advice test.
		assertEquals("/CarlcareFeedback/api/feedback_img", sent.path);
		// The type and the option are sent as codes, not as the labels the screen shows.
		assertEquals("A5", sent.fields.get("commentType"));
		assertEquals("B42", sent.fields.get("subCommentType"));
		assertEquals("It does not ring", sent.fields.get("content"));
		assertEquals(phone, sent.fields.get("phone"));
		assertEquals("Nigeria", sent.fields.get("country"));
		assertEquals("Lagos", sent.fields.get("state"));
		// Only one image arrives, the kept one, with its exact byte size; the deleted picture is
		// not sent.
		assertEquals(Integer.valueOf((int) kept.length()), sent.imageSizes.get("img1"));
		assertEquals(1, sent.imageSizes.size());

		// Confirming the success dialog closes the detail screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_ok).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void feedbackAsksForAnOptionAndADescriptionBeforeSendingAndAdviceNeedsNoOption() {
		String phone = newPhone();
		server.addUser(phone, PWD);
		MainActivity main = startLoggedIn(phone);
		click(main, R.id.layout_feedback);
		FeedBackActivity grid = next(main, FeedBackActivity.class);
		GridView cells = grid.findViewById(R.id.gridview);
		clickRow(cells, 3);
		FeedbackDetailActivity detail = next(grid, FeedbackDetailActivity.class);
		int before = server.getFeedback().size();

		// Submitting with nothing filled in asks for an option first.
		click(detail, R.id.submit);
		assertEquals(detail.getString(R.string.select_feedbacktype), dialogText());
		chooseOption(detail, 0, "Drops Bluetooth connection");
		// With an option but no description, it asks for the description next.
		click(detail, R.id.submit);
		assertEquals(detail.getString(R.string.fill_problem_description), dialogText());
		// Runs any pending work so that a request, had one been sent, would already show in the
		// server's list.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, server.getFeedback().size());
		// Back returns to the grid, so the same `cells` view can be clicked again.
		click(detail, R.id.title_btn_back);

		// Advice has no option row; it is sent with code X1, without photos as a form.
		clickRow(cells, 0);
		FeedbackDetailActivity advice = next(grid, FeedbackDetailActivity.class);
		// `Advice` hides the option row entirely.
		assertEquals(View.GONE, advice.findViewById(R.id.layout_selection).getVisibility());
		type(advice, R.id.feedback_describe, "Add a dark theme");
		click(advice, R.id.submit);
		idleUntil(() -> advice.getString(R.string.submit_success).equals(dialogText()));
		StubServer.Feedback sent = lastFeedback();
		// Without photos the plain endpoint is used instead of the image one.
		assertEquals("/CarlcareFeedback/api/feedback", sent.path);
		assertEquals("X1", sent.fields.get("commentType"));
		assertEquals("Add a dark theme", sent.fields.get("content"));
	}

	@Test
	public void refusedFeedbackShowsTheServersMessageAndAResubmitSendsEachPhotoOnce() throws Exception {
		String phone = newPhone();
		server.addUser(phone, PWD);
		FeedbackDetailActivity detail = openFeedback(startLoggedIn(phone), 14);
		chooseOption(detail, 0, "Application alert");
		type(detail, R.id.feedback_describe, "Alerts pop up all day");
		pickFromGallery(detail, 0, photo("alert.jpg"));
		int before = server.getFeedback().size();
		// The refusal is cleared in `finally`, so a failed assertion cannot leave the server
		// refusing later tests.
		server.setFeedbackRefusal("Feedback is closed for maintenance");
		try {
			click(detail, R.id.submit);
			idleUntil(() -> "Feedback is closed for maintenance".equals(dialogText()));
		} finally {
			server.setFeedbackRefusal(null);
		}
		// A refused submit keeps the screen open for another try.
		assertFalse(detail.isFinishing());
		assertEquals(before, server.getFeedback().size());

		click(detail, R.id.submit);
		idleUntil(() -> detail.getString(R.string.submit_success).equals(dialogText()));
		// The retry sends the one picture once, as `img1` only; it is not attached a second time.
		assertEquals(Arrays.asList("img1"), new ArrayList<>(lastFeedback().imageSizes.keySet()));
	}

	@Test
	public void aPhotoTakenWhileTheFeedbackScreenIsMadeAgainReachesTheWall() throws Exception {
		String phone = newPhone();
		server.addUser(phone, PWD);
		MainActivity main = startLoggedIn(phone);
		click(main, R.id.layout_feedback);
		FeedBackActivity grid = next(main, FeedBackActivity.class);
		clickRow(grid.findViewById(R.id.gridview), 1);
		// The detail activity is built by hand from the started intent, so its controller can
		// recreate it below.
		ActivityController<FeedbackDetailActivity> screen = Robolectric
				.buildActivity(FeedbackDetailActivity.class, shadowOf(grid).getNextStartedActivity()).setup();
		Intent capture = startCamera(screen.get(), 0);
		// The result below reaches the recreated instance. The wall showing "P+-" proves the
		// capture's file was still found after recreation.
		screen.recreate(); // while the camera app is open, e.g. on a rotation
		shadowOf(screen.get()).receiveResult(capture, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("P+-", wall(screen.get()));
	}

	@Test
	public void feedbackTakesAtMostFourPhotosAndTheCameraNeedsFreeSpace() throws Exception {
		String phone = newPhone();
		server.addUser(phone, PWD);
		FeedbackDetailActivity detail = openFeedback(startLoggedIn(phone), 1);
		// Tiles 0 to 2 are each the add tile at the time they are clicked.
		for (int i = 0; i < 3; i++) {
			pickFromGallery(detail, i, photo("p" + i + ".jpg"));
		}
		assertEquals("PPP+-", wall(detail));
		// A fourth picture removes the add tile, leaving "PPPP-": four is the limit.
		takePhoto(detail, 3);
		assertEquals("PPPP-", wall(detail));

		// Deleting one brings the add tile back; without free space the camera does not start.
		click(detail, R.id.photo_wall_5);
		click(detail, R.id.photo_del_4);
		click(detail, R.id.photo_wall_4);
		assertEquals("PPP+-", wall(detail));
		ShadowStatFs.reset(); // no free space anywhere
		// `getNextStartedActivity` pops one entry per call, so looping until null empties the
		// queue. Otherwise the earlier pick and capture intents would break the `assertNull`
		// below.
		while (shadowOf(detail).getNextStartedActivity() != null) {
			// forget the screens started so far
		}
		click(detail, R.id.photo_wall_4);
		// `gl_choose_phone` is the camera choice in the source dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.gl_choose_phone).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(detail.getString(R.string.not_enough_space), dialogText());
		assertNull(shadowOf(detail).getNextStartedActivity());

		// An empty entry in the wall's list is passed over.
		photoWall(detail).setData(detail, Arrays.asList(null, new WallEntity(null, 3)), null);
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.photo_del_1).getVisibility());
	}

	// ---- about and update ----

	@Test
	public void aboutShowsTheVersionAndTheUpdateRowSaysNewestWhenTheServerHasNoNewerOne() {
		MainActivity main = startMain();
		click(main, R.id.abount_btn);
		AboutActivity about = next(main, AboutActivity.class);
		// The installed version is shown as "V1.0", and the "new" marker is hidden.
		assertEquals("V1.0", text(about, R.id.version));
		assertEquals(View.GONE, about.findViewById(R.id.textView_new).getVisibility());

		click(about, R.id.layout_update);
		// With no newer version on the server, only a dialog appears; no download screen is
		// started.
		idleUntil(() -> about.getString(R.string.current_version_is_newest).equals(dialogText()));
		assertNull(shadowOf(about).getNextStartedActivity());
	}

	@Test
	public void aboutUpdateAsksTheServerAndDownloadsTheNewApkWithItsProgressThenOffersToInstallIt() throws Exception {
		MainActivity main = startMain();
		// Lets the startup requests finish before the server's client version is raised.
		idleUntil(() -> adCount(main) == 2);
		// Restored in `finally`, so later tests see version 1 again.
		server.setClientVersion(2, "2.0");
		try {
			click(main, R.id.abount_btn);
			AboutActivity about = next(main, AboutActivity.class);
			assertEquals("V1.0", text(about, R.id.version));
			click(about, R.id.layout_update);
			idleUntil(() -> dialogHas(R.id.popup_title));
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals(about.getString(R.string.text_update),
					((TextView) dialog.findViewById(R.id.popup_title)).getText().toString());
			// The message is the newest-version label with ":2.0", a newline, then the detail
			// label with ":" and the server's description.
			assertEquals(about.getString(R.string.tip_newest_version) + ":2.0\n"
					+ about.getString(R.string.tip_version_detail) + ":Carlcare 2.0 is available", dialogText());
			dialog.findViewById(R.id.popup_ok).performClick();
			shadowOf(Looper.getMainLooper()).idle();

			VersionUpdateActivity update = next(about, VersionUpdateActivity.class);
			View install = update.findViewById(R.id.popup_ok);
			// The install button shows once the download has finished.
			idleUntil(() -> install.getVisibility() == View.VISIBLE);
			assertEquals(100, ((ProgressBar) update.findViewById(R.id.update_progressbar)).getProgress());
			// A file over 21 MB, and one whose size the reply does not give.
			assertEquals(75, progress(update, 30 << 20, 40 << 20));
			assertEquals(0, progress(update, 1024, 0));
			// After completion the bar stays hidden and the description shows, even when more
			// progress arrives.
			assertEquals(View.GONE, update.findViewById(R.id.update_progressbar).getVisibility());
			assertEquals(View.VISIBLE, update.findViewById(R.id.update_desc).getVisibility());
			File apk = new File(PhoneDeviceInfo.getLocalFilePath("Carlcare.apk"));
			byte[] bytes = Files.readAllBytes(apk.toPath());
			// The stub serves 256 KiB starting with the version name and code.
			assertEquals(256 * 1024, bytes.length);
			assertTrue(new String(bytes, 0, 16, "UTF-8").startsWith("Carlcare 2.0 (2)"));

			click(update, R.id.popup_ok);
			// Installing opens the saved APK with the package-archive type and closes the update
			// screen.
			Intent installIntent = shadowOf(update).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, installIntent.getAction());
			assertEquals(Uri.fromFile(apk), installIntent.getData());
			assertEquals("application/vnd.android.package-archive", installIntent.getType());
			assertTrue(update.isFinishing());
		} finally {
			server.setClientVersion(1, "1.0");
		}
	}

	// ---- clear speed-up ----

	/**
	 * The system's per-process memory, which Robolectric's ActivityManager does not report (it
	 * returns null): 1024 kB times the pid's last two digits.
	 */
	@Implements(ActivityManager.class)
	public static class ShadowProcessMemory extends ShadowActivityManager {
		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
			for (int i = 0; i < pids.length; i++) {
				infos[i] = new Debug.MemoryInfo();
				// `Debug.MemoryInfo` fields are in kB. Pid 201 gives 1 × 1024 kB = "1.0MB", and
				// pid 202 gives 2048 kB = "2.0MB".
				infos[i].dalvikPrivateDirty = 1024 * (pids[i] % 100);
			}
			return infos;
		}
	}

	@Test
	@Config(shadows = ShadowProcessMemory.class)
	public void clearSpeedShowsTheMemoryAndRunningAppsAndOneKeyClearEndsTheCheckedOnes() {
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setMemoryInfo(memory(4L << 30, 3L << 30)); // 3 GiB of 4 available
		installApp("com.example.music", "Music");
		installApp("com.example.game", "Game");
		// The app's own foreground process is listed too, yet only Music and Game show below.
		shadowOf(am).setProcesses(Arrays.asList(
				process(app.getPackageName(), 100, RunningAppProcessInfo.IMPORTANCE_FOREGROUND),
				process("com.example.music", 201, RunningAppProcessInfo.IMPORTANCE_CACHED),
				process("com.example.game", 202, RunningAppProcessInfo.IMPORTANCE_SERVICE)));
		// Clears kills recorded by earlier tests, so the `wasKilled` checks see only this one.
		ShadowProcess.clearKilledProcesses();

		MainActivity main = startMain();
		click(main, R.id.layout_clear_speed);
		ClearSpeedActivity clear = next(main, ClearSpeedActivity.class);
		ListView list = clear.findViewById(R.id.listview);
		idleUntil(() -> list.getAdapter().getCount() == 2);
		// 3 of 4 GiB available means 1 GiB, or 25%, is in use.
		assertEquals("Available memory: 3.0GB", text(clear, R.id.memmory_detail));
		assertEquals("25% used", text(clear, R.id.tv_percent));
		assertEquals("Music", rowText(list, 0, R.id.app_name));
		assertEquals("1.0MB", rowText(list, 0, R.id.app_mem_size));
		assertEquals("Game", rowText(list, 1, R.id.app_name));
		assertEquals("2.0MB", rowText(list, 1, R.id.app_mem_size));

		// Game unchecked stays; the system reports the memory freed by ending Music.
		layout(list);
		// Rows start checked; clicking Game's box unchecks it, so only Music is cleared.
		list.getChildAt(1).findViewById(R.id.app_select).performClick();
		shadowOf(am).setMemoryInfo(memory(4L << 30, 7L << 29)); // 3.5 GiB
		click(clear, R.id.btn_clear);
		idleUntil(() -> clear.getString(R.string.clear_over).equals(ShadowToast.getTextOfLatestToast()));
		// Only the checked app's process is killed, and its package is passed to
		// `killBackgroundProcesses`.
		assertTrue(ShadowProcess.wasKilled(201));
		assertFalse(ShadowProcess.wasKilled(202));
		assertEquals("com.example.music", shadowOf(am).getBackgroundPackage());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Game", rowText(list, 0, R.id.app_name));
		assertEquals("Available memory: 3.5GB", text(clear, R.id.memmory_detail));
		// 0.5 of 4 GiB in use is 12.5%, shown truncated as 12.
		assertEquals("12% used", text(clear, R.id.tv_percent));
	}

	/** Android's own drawing, which refuses a canvas on a bitmap it may not change. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theRoundMemoryGaugeDraws() {
		RoundProgressView gauge = new RoundProgressView(app);
		gauge.layout(0, 0, 100, 100);
		// Draws into a mutable ARGB bitmap; the test passes if drawing throws nothing.
		gauge.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
	}

	// ---- user manual ----

	@Test
	public void userManualIsDownloadedFromTheStartupOffer() throws Exception {
		MainActivity main = startMain();
		// Waits until the startup reply has stored the manual's download URL.
		idleUntil(() -> PhoneDeviceInfo.getManualData().getDownloadUrl() != null);
		click(main, R.id.layout_faq);
		FAQActivity faq = next(main, FAQActivity.class);
		click(faq, R.id.btn_user_manual);
		UserManualActivity shown = next(faq, UserManualActivity.class);
		WebView web = shown.findViewById(R.id.webview);
		idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals(shown.getString(R.string.loading), dialogText()); // shown while it downloaded
		// The loading dialog is closed once the download is done.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		File manual = new File(PhoneDeviceInfo.getUserManualPath(), PhoneDeviceInfo.MANUAL_NAME);
		assertEquals(Uri.fromFile(manual).toString(), shadowOf(web).getLastLoadedUrl());
		// The saved manual holds the text the stub server serves.
		assertTrue(new String(Files.readAllBytes(manual.toPath()), "UTF-8").contains("Carlcare user manual 1"));
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, shown.findViewById(R.id.tv_empty).getVisibility());
	}

	@Test
	public void userManualShowsTheCachedManualAndTheEmptyTextWithoutOne() throws Exception {
		server.setManualVersion(0); // the startup reply offers no manual
		try {
			MainActivity main = startMain();
			click(main, R.id.layout_faq);
			FAQActivity faq = next(main, FAQActivity.class);
			click(faq, R.id.btn_user_manual);
			UserManualActivity none = next(faq, UserManualActivity.class);
			// With no manual cached and none offered, the empty text replaces the web view.
			assertEquals(View.VISIBLE, none.findViewById(R.id.tv_empty).getVisibility());
			assertEquals(View.GONE, none.findViewById(R.id.webview).getVisibility());

			File manual = new File(PhoneDeviceInfo.getUserManualPath(), PhoneDeviceInfo.MANUAL_NAME);
			// Writing the file by hand makes a cached manual, which the next opening shows without
			// any offer.
			Files.write(manual.toPath(), "<html><body>Carlcare manual</body></html>".getBytes("UTF-8"));
			click(faq, R.id.btn_user_manual);
			UserManualActivity shown = next(faq, UserManualActivity.class);
			assertEquals(shown.getString(R.string.user_manual), text(shown, R.id.title_tv_content));
			WebView web = shown.findViewById(R.id.webview);
			assertEquals(View.VISIBLE, web.getVisibility());
			assertEquals(Uri.fromFile(manual).toString(), shadowOf(web).getLastLoadedUrl());
			assertEquals(View.GONE, shown.findViewById(R.id.tv_empty).getVisibility());
		} finally {
			server.setManualVersion(1);
		}
	}

	// ---- home screen ads ----

	@Test
	public void tappingTheAdFromTheStartupReplyShowsItsPageInAWebView() {
		MainActivity main = startMain();
		idleUntil(() -> adCount(main) == 2);
		ViewPager pager = main.findViewById(R.id.home_ads);
		// The pager needs a layout pass before it has page views to click.
		layout(pager);
		pager.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WebView web = find(dialog.getWindow().getDecorView(), WebView.class);
		assertNotNull(web);
		// The ad's page is loaded from the stub server's ad URL in a dialog's web view.
		assertEquals(server.getBaseUrl() + "/ad/1.png", shadowOf(web).getLastLoadedUrl());
	}

	// ---- helpers ----

	/** The gallery's media provider: every image row points at path. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set before the result is delivered, since the activity queries the provider when
		 * handling it.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private FeedbackDetailActivity openFeedback(MainActivity main, int type) {
		click(main, R.id.layout_feedback);
		FeedBackActivity grid = next(main, FeedBackActivity.class);
		clickRow(grid.findViewById(R.id.gridview), type);
		return next(grid, FeedbackDetailActivity.class);
	}

	/**
	 * Opens the option dialog, checks the label at `position`, picks it, and checks the screen now
	 * shows it.
	 */
	private static void chooseOption(FeedbackDetailActivity detail, int position, String label) {
		click(detail, R.id.feedback_option);
		ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.id_listview);
		assertEquals(label, rowText(options, position, R.id.tv_content));
		clickRow(options, position);
		assertEquals(label, text(detail, R.id.feedback_option));
	}

	/**
	 * Resource ids of the wall's five tiles, indexed by tile position from 0.
	 */
	private static final int[] WALL = { R.id.photo_wall_1, R.id.photo_wall_2, R.id.photo_wall_3, R.id.photo_wall_4,
			R.id.photo_wall_5 };

	private static void pickFromGallery(FeedbackDetailActivity detail, int tile, File photo) {
		click(detail, WALL[tile]);
		ShadowDialog.getLatestDialog().findViewById(R.id.gl_choose_img).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		// Request code 1 is the gallery; the camera uses 2.
		assertEquals(1, pick.requestCode);
		Robolectric.setupContentProvider(Gallery.class, "media");
		Gallery.path = photo.getAbsolutePath();
		shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void takePhoto(FeedbackDetailActivity detail, int tile) throws Exception {
		shadowOf(detail).receiveResult(startCamera(detail, tile), Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the camera app from the tile; it writes its picture and the request is returned. */
	private static Intent startCamera(FeedbackDetailActivity detail, int tile) throws Exception {
		// Registers ample free space for both storages, so the camera's space check passes;
		// `ShadowStatFs.reset` undoes this.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		click(detail, WALL[tile]);
		ShadowDialog.getLatestDialog().findViewById(R.id.gl_choose_phone).performClick();
		ShadowActivity.IntentForResult capture = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		assertEquals(2, capture.requestCode);
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Does the camera app's part: writes a JPEG where the intent asked, before the result is
		// returned.
		writeJpeg(new File(output.getPath()));
		return capture.intent;
	}

	/** A photo in the phone's picture folder. */
	private File photo(String name) throws Exception {
		// Kept under the app's cache directory, so no storage permission is involved.
		File file = new File(app.getCacheDir(), "DCIM/" + name);
		writeJpeg(file);
		return file;
	}

	private static void writeJpeg(File file) throws Exception {
		file.getParentFile().mkdirs();
		// A 640×480 image of one solid colour, compressed as JPEG at quality 90.
		Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(30, 136, 229));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	private static PhotoWallView photoWall(FeedbackDetailActivity detail) {
		return detail.findViewById(R.id.photo_wall_view);
	}

	/** The wall's tiles: P picture, + add, - delete, S save. */
	private static String wall(FeedbackDetailActivity detail) {
		StringBuilder tiles = new StringBuilder();
		for (WallEntity entity : photoWall(detail).getList()) {
			// Photo type indexes the legend: 0 picture, 1 add, 2 delete, 3 save; any other type
			// throws.
			tiles.append("P+-S".charAt(entity.getPhotoType()));
		}
		return tiles.toString();
	}

	/** Reports the download's progress as its handler does; returns the progress the bar shows. */
	private static int progress(VersionUpdateActivity update, int written, int total) {
		// `setPackage` limits the broadcast to this app; the extras carry bytes written and total
		// bytes.
		update.sendBroadcast(new Intent("VersionUpdateActivity.version.update").setPackage(update.getPackageName())
				.putExtra("progress", true).putExtra("progress_written", written).putExtra("progress_total", total));
		shadowOf(Looper.getMainLooper()).idle();
		return ((ProgressBar) update.findViewById(R.id.update_progressbar)).getProgress();
	}

	private static StubServer.Feedback lastFeedback() {
		List<StubServer.Feedback> all = server.getFeedback();
		// Newest submission; throws if the server has received none.
		return all.get(all.size() - 1);
	}

	private static void search(FAQActivity faq, String keyword) {
		type(faq, R.id.question_search, keyword);
		click(faq, R.id.btn_search);
	}

	private static boolean dialogHas(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// True only for a showing dialog that contains the given view id.
		return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
	}

	private static int adCount(MainActivity main) {
		ViewPager pager = main.findViewById(R.id.home_ads);
		return pager.getAdapter().getCount();
	}

	private static void layout(View view) {
		View root = view.getRootView();
		// Measures the whole window at an exact 480×800, so every child gets a size and position.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	/**
	 * Depth-first, including `view` itself; returns the first match or null.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static ActivityManager.MemoryInfo memory(long total, long available) {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// Both sizes in bytes, as `ActivityManager.MemoryInfo` defines them.
		mi.totalMem = total;
		mi.availMem = available;
		return mi;
	}

	private static RunningAppProcessInfo process(String name, int pid, int importance) {
		// The package list holds only the process name, which doubles as the package name.
		RunningAppProcessInfo info = new RunningAppProcessInfo(name, pid, new String[] { name });
		info.importance = importance;
		return info;
	}

	private void installApp(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// `nonLocalizedLabel` gives the app its label without any string resources.
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
	}
}
