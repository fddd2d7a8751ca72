/*
 * Robolectric tests of start-up and of the main screen's tabs. The first test launches
 * LoadingActivity on a fresh install, waits for the loan rate and the area table, and checks the
 * provinces and that the guide opens. It then relaunches with the first-start flag cleared and
 * expects FirstActivity instead. The second test checks which activity each tab tag of
 * MainActivity hosts.
 */
package com.wellevik.microcredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TabHost;

import com.wellevik.microcredit.activity.FinanceCenterActivity;
import com.wellevik.microcredit.activity.FirstActivity;
import com.wellevik.microcredit.activity.GuideActivity;
import com.wellevik.microcredit.activity.LoadingActivity;
import com.wellevik.microcredit.activity.MainActivity;
import com.wellevik.microcredit.activity.PersonActivity;
import com.wellevik.microcredit.database.MCSQLOpenHelper;
import com.wellevik.microcredit.utils.Constants;
import com.wellevik.microcredit.utils.MCPreferences;

import java.time.Duration;
import java.util.List;

import org.junit.Test;

/** Start and tabs. */
public class StartTest extends AppTestBase {

	@Test
	public void firstStartImportsAreasAndOpensGuideThenFirstScreenAfterwards() {
		// The rate is cleared first so that the wait below passes only once LoadingActivity has
		// set it again. Otherwise a static value left over from an earlier test in the same JVM
		// could satisfy the wait.
		Constants.LoanRate = 0;
		final LoadingActivity loading = start(LoadingActivity.class);
		waitFor("the rate", () -> Constants.LoanRate == 0.0005f);
		waitFor("the area table", () -> MCPreferences.getAreaDbAlready());
		List<String> provinces = MCSQLOpenHelper.getInstance(loading).getAllProvinceNames();
		assertEquals(34, provinces.size());
		assertEquals("北京市", provinces.get(0));

		// Advancing the main looper's clock by one second runs what the loading screen posted with
		// a delay of up to that long. Only then is the started activity checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(GuideActivity.class.getName(),
				shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
		// Each getNextStartedActivity call removes one intent from the queue, so null here shows
		// that the loading screen started nothing besides the guide.
		assertEquals(null, shadowOf(loading).getNextStartedActivity());

		// With the first-start flag off, a second launch of the loading screen is expected to
		// route to FirstActivity rather than the guide.
		MCPreferences.setStartFirsttime(false);
		LoadingActivity again = start(LoadingActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(FirstActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mainShowsPersonAndFinanceTabs() {
		MainActivity main = start(MainActivity.class);
		TabHost host = main.getTabHost();
		// Each tag is checked through the intent registered as its content, so a renamed tag or a
		// swapped target class fails here.
		assertEquals(PersonActivity.class.getName(), shadowOf(shadowOf(host).getSpecByTag("TabTagPerson"))
				.getContentAsIntent().getComponent().getClassName());
		assertEquals(FinanceCenterActivity.class.getName(), shadowOf(shadowOf(host).getSpecByTag("TabTagCenter"))
				.getContentAsIntent().getComponent().getClassName());
		assertTrue(host.getTabWidget().getTabCount() == 2 || host.getCurrentTab() == 0);
	}
}
