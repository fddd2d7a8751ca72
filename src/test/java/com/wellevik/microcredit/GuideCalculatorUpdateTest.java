/*
 * Checks the splash's routing to the guide or the first screen, the loan calculator on the first
 * screen, and the update check from both the first screen and the More list. afterSplash runs the
 * launcher screen until it has fetched the rate and the area table, then starts whatever screen it
 * opened. firstScreen clears the first-start flag beforehand so that screen is FirstActivity.
 * Tests that need a set rate or version start a StubServer, point the microcredit.api property at
 * it, and stop it in finally.
 */
package com.wellevik.microcredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.wellevik.microcredit.activity.FeeActivity;
import com.wellevik.microcredit.activity.FirstActivity;
import com.wellevik.microcredit.activity.GuideActivity;
import com.wellevik.microcredit.activity.LoadingActivity;
import com.wellevik.microcredit.activity.more.MoreActivity;
import com.wellevik.microcredit.utils.Constants;
import com.wellevik.microcredit.utils.MCPreferences;
import com.wellevik.microcredit.views.SeekLayout;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Guide, loan calculator and update. */
public class GuideCalculatorUpdateTest extends AppTestBase {

	/** Starts the app at its launcher and returns the screen it opens after the splash. */
	private static Activity afterSplash() {
		// The rate is set to zero so the wait below passes only once this splash has set it.
		Constants.LoanRate = 0;
		LoadingActivity loading = start(LoadingActivity.class);
		waitFor("the rate", () -> Constants.LoanRate != 0);
		waitFor("the area table", () -> MCPreferences.getAreaDbAlready());
		// A second of main-looper time lets the splash's delayed start of the next screen run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return start(shadowOf(loading).getNextStartedActivity());
	}

	private static FirstActivity firstScreen() {
		// With the first-start flag cleared, the splash opens FirstActivity, not the guide.
		MCPreferences.setStartFirsttime(false);
		return (FirstActivity) afterSplash();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void toast(int res) {
		String text = RuntimeEnvironment.getApplication().getString(res);
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static StubServer server(String apr, String version) throws Exception {
		// The stub answers with the given rate and version, and the app's requests reach it
		// through the microcredit.api property.
		StubServer server = StubServer.start(0, apr, version, null);
		System.setProperty("microcredit.api", server.getBaseUrl());
		return server;
	}

	@Test
	public void guideLastPageOpensFirstScreenAndNextStartSkipsGuide() {
		GuideActivity guide = (GuideActivity) afterSplash();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
		assertEquals(3, pager.getAdapter().getCount());
		// The start button is pressed on the last of the three pages.
		pager.setCurrentItem(2);
		click(guide, R.id.guide_start_btn);
		assertEquals(FirstActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
		// A second launch now goes straight to FirstActivity.
		assertTrue(afterSplash() instanceof FirstActivity);
	}

	@Test
	public void firstScreenCalculatesCostWithSplashRate() throws Exception {
		StubServer server = server("0.001", "1.0");
		try {
			FirstActivity first = firstScreen();
			assertEquals(0.001f, Constants.LoanRate, 0f);
			// initLayoutInFirstActivity: money progress 7, time progress 19
			assertEquals("1700 26 44.20", text(first, R.id.sum_tv) + " " + text(first, R.id.day_tv)
					+ " " + text(first, R.id.cost_tv));
			// The cost is sum × days × rate: 1700 × 26 × 0.001 = 44.20. One add raises the sum by
			// 100 and one reduce lowers the days by 1, giving 1800 × 25 × 0.001 = 45.00.
			SeekLayout money = (SeekLayout) first.findViewById(R.id.money_seeklayout);
			SeekLayout time = (SeekLayout) first.findViewById(R.id.time_seeklayout);
			money.findViewById(R.id.add_btn).performClick();
			time.findViewById(R.id.reduce_btn).performClick();
			assertEquals("1800 25 45.00", text(first, R.id.sum_tv) + " " + text(first, R.id.day_tv)
					+ " " + text(first, R.id.cost_tv));
			// At the ends the buttons do nothing: add at MAX_MONEY keeps 5000 and reduce at 0
			// keeps 07 days, so 5000 × 7 × 0.001 = 35.00.
			money.getSeekBar().setProgress(SeekLayout.MAX_MONEY);
			money.findViewById(R.id.add_btn).performClick();
			time.getSeekBar().setProgress(0);
			time.findViewById(R.id.reduce_btn).performClick();
			assertEquals("5000 07 35.00", text(first, R.id.sum_tv) + " " + text(first, R.id.day_tv)
					+ " " + text(first, R.id.cost_tv));
			click(first, R.id.information_btn);
			assertEquals(FeeActivity.class.getName(),
					shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		} finally {
			server.stop();
		}
	}

	@Test
	public void newerVersionOffersUpdateFromBothStartsAndDownloadsIt() throws Exception {
		StubServer server = server("0.0005", "2.0");
		try {
			FirstActivity first = firstScreen();
			waitFor("the update dialog", () -> shadowOf(first).getDialogById(8) != null);
			// FirstActivity checks without the progress dialog
			assertEquals(1, ShadowDialog.getShownDialogs().size());
			((AlertDialog) shadowOf(first).getDialogById(8)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Idling lets the confirm's work reach DownloadManager before its queue is read.
			shadowOf(Looper.getMainLooper()).idle();

			DownloadManager dm = (DownloadManager) first.getSystemService(Activity.DOWNLOAD_SERVICE);
			assertEquals(1, shadowOf(dm).getRequestCount());
			DownloadManager.Request request = shadowOf(dm).getRequest(0);
			// The APK URL and the destination file name both carry the server's version, 2.0.
			String url = server.getBaseUrl() + "download/microcredit-2.0.apk";
			assertEquals(url, shadowOf(request).getUri().toString());
			File apk = new File(shadowOf(request).getDestination().getPath());
			assertTrue(apk.getPath(), apk.getPath().endsWith("/shcc/mc/" + first.getString(R.string.app_name) + "2.0.apk"));

			// The download completes with the server's package, which is not this app's.
			apk.getParentFile().mkdirs();
			// The server's package is copied to the destination as if the download had written it.
			try (InputStream in = new URL(url).openStream()) {
				Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
			first.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
					.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
			// The app must log the mismatch and start no further screen.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(ShadowLog.getLogsForTag("MicroCredit").stream()
					.anyMatch(l -> l.msg.equals("downloaded package does not match this application")));
			assertNull(shadowOf(first).getNextStartedActivity());

			MoreActivity more = start(MoreActivity.class);
			// The More screen's own card requests must finish first, so the progress dialog
			// checked next belongs to the update row.
			waitFor("the card lists", () -> !ShadowDialog.getLatestDialog().isShowing());
			((ListView) more.findViewById(R.id.listview)).performItemClick(null, 5, 5);
			// the update row checks with the progress dialog
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			waitFor("the update dialog on More", () -> shadowOf(more).getDialogById(8) != null
					&& shadowOf(more).getDialogById(8).isShowing());
		} finally {
			server.stop();
		}
	}

	@Test
	public void upToDateAppGetsNewestVersionToastFromBothStarts() {
		FirstActivity first = firstScreen();
		// With no stub server started, the check answers with the newest-version toast and shows
		// no dialog 8.
		toast(R.string.toast_newest_version);
		assertNull(shadowOf(first).getDialogById(8));

		// The toast is reset so the second wait needs a toast from the More row.
		ShadowToast.reset();
		MoreActivity more = start(MoreActivity.class);
		((ListView) more.findViewById(R.id.listview)).performItemClick(null, 5, 5);
		toast(R.string.toast_newest_version);
		assertNull(shadowOf(more).getDialogById(8));
	}
}
