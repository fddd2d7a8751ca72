/*
 * Works the finance centre, invest sign-up, the More list and its screens, and a few other screens
 * under Robolectric. Each test builds its own server state through call before opening screens.
 * Small static helpers read texts and wait on toasts and progress dialogs. They also find list
 * rows by adapter position after a layout pass, so rows are fetched through row rather than by
 * child index. openLoan puts a pending loan on the server by sending an SMS code and a generated
 * sn to rest/borrow/add, which gives the finance centre rows to page through. pullUp feeds a touch
 * sequence to the pull-to-refresh list, and tests then wait on its refreshing flag.
 */
package com.wellevik.microcredit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellevik.microcredit.activity.FeeActivity;
import com.wellevik.microcredit.activity.FinanceCenterActivity;
import com.wellevik.microcredit.activity.FirstActivity;
import com.wellevik.microcredit.activity.LoanInfoActivity;
import com.wellevik.microcredit.activity.MainActivity;
import com.wellevik.microcredit.activity.NewPwActivity;
import com.wellevik.microcredit.activity.PersonActivity;
import com.wellevik.microcredit.activity.WantFinanceActivity;
import com.wellevik.microcredit.activity.base.BaseActivity;
import com.wellevik.microcredit.activity.more.AboutUsActivity;
import com.wellevik.microcredit.activity.more.CardAlterActivity;
import com.wellevik.microcredit.activity.more.FeedbackActivity;
import com.wellevik.microcredit.activity.more.MoreActivity;
import com.wellevik.microcredit.activity.more.MoreContractActivity;
import com.wellevik.microcredit.application.MicroCreditApp;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Finance centre, invest sign-up, the More screens and the other screens. */
public class FinanceMoreTest extends AppTestBase {

	/**
	 * Reads a string resource of the app under test, so expectations follow the app's own texts.
	 */
	static String str(int res) {
		return RuntimeEnvironment.getApplication().getString(res);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		// Searches the whole window through its decor view.
		return text(a.getWindow().getDecorView(), id);
	}

	static void toast(String text) {
		// Passes once the latest toast has this text. An earlier toast with the same text also
		// counts, so ShadowToast.reset is used where a new toast must appear.
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits until the progress dialog of the last request is gone. */
	static void settled() {
		// Reads the latest dialog, so a screen must already have shown its progress dialog.
		waitFor("the reply", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	static void layout() {
		// Runs 100 ms of main-looper time so lists lay out their rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The shown row of the list at the adapter position. */
	static View row(ListView list, int position) {
		layout();
		// Children exist only for shown rows, starting at the first visible position with headers
		// counted. For example, with one header and first visible 0, position 2 is child 3.
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	static Class<?> opened(Activity from) {
		// Takes the next recorded start off the queue and returns its class.
		return classOf(shadowOf(from).getNextStartedActivity());
	}

	static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// A class name that cannot be loaded fails the test as an assertion.
			throw new AssertionError(e);
		}
	}

	static <T extends Activity> T tab(Activity main, String tag) {
		// The tab's content intent is read from its spec by tag and started as its own activity.
		return start(shadowOf(shadowOf(((MainActivity) main).getTabHost()).getSpecByTag(tag)).getContentAsIntent());
	}

	/** Setup: a new user with a passed real ID, one passed profile item and an open loan. */
	static String openLoan(String realname, String account, String period) throws Exception {
		String phone = registerUser("abc123", realname);
		String code = call("rest/user/login", "phone", phone, "password", "abc123").getString("code");
		passRealId(code);
		call("rest/thirdinfo/update_qq_account", "code", code, "account", "10001");
		// The Alipay account is built from the phone, so it is different for each user.
		call("rest/approve/add_alipay", "code", code, "alipay_num", phone + "@pay.cn");
		// The SMS code comes back in the API reply and is sent as valicode.
		String sms = call("rest/approve/send_phone_valicode", "phone", phone, "type", "borrowcode").getString("code");
		String sn = call("rest/agreements/gen_sn", "code", code).getString("sn");
		// Status "1" means the loan was added.
		assertEquals("1", call("rest/borrow/add", "code", code, "account", account, "period", period, "valicode",
				sms, "sn", sn, "debitcard_id", "", "mobile_info", "test").getString("status"));
		return phone;
	}

	/** A real pull up: DOWN, MOVEs upward, UP, with the list scrolled to its end. */
	static void pullUp(PullToRefreshListView view) {
		ListView list = view.getRefreshableView();
		// The index of the last data row is the count minus the footers minus one.
		list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
		layout();
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		// Fifteen moves, from y=280 down to 0 in steps of 20, take the finger up 300 px from the
		// DOWN at y=300.
		for (int y = 280; y >= 0; y -= 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		// All events share one time, t; only their positions change.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
	}

	@Test
	public void financeCentrePagesLoansOnPullUpUntilAnEmptyPage() throws Exception {
		// These ten loans plus the one below give at least eleven waiting loans, so page 0 is full
		// and paging has more to load.
		for (int i = 0; i < 10; i++) {
			openLoan("理财甲", "500", "30");
		}
		String phone = openLoan("钱多多", "300", "15");
		FinanceCenterActivity centre = tab(login(phone, "abc123"), "TabTagCenter");
		int total = 0;
		// Counts every waiting loan on the server by asking page after page until a page has fewer
		// than 10. For example, pages of 10, 10 and 3 give 23, and the loop stops after page 2.
		for (int n = 10, page = 0; n == 10; page++) {
			total += n = call("rest/tender/get_borrow_wait_list", "code", BaseActivity.Code, "page", "" + page)
					.getJSONArray("list").length();
		}
		PullToRefreshListView view = (PullToRefreshListView) centre.findViewById(R.id.listview);
		ListView list = view.getRefreshableView();
		int extra = list.getHeaderViewsCount() + list.getFooterViewsCount();
		// Page 0 shows 10 data rows, with headers and footers left out.
		waitFor("page 0", () -> list.getCount() - extra == 10);

		View first = row(list, 0);
		// The loan added last comes first. Its name shows the first character followed by two
		// asterisks.
		assertEquals("钱**", text(first, R.id.name_tv));
		assertEquals("300", text(first, R.id.money_tv));
		assertEquals("300", text(first, R.id.remind_tv));
		assertEquals("15", text(first, R.id.length_tv));
		assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()), text(first, R.id.time_tv));
		assertEquals(R.drawable.progress0,
				shadowOf(((ImageView) first.findViewById(R.id.progress_iv)).getDrawable()).getCreatedFromResId());
		ImageView thumb = (ImageView) first.findViewById(R.id.thumb_iv);
		// The avatar counts as loaded once its image is 4 px narrower than its parent; the list's
		// views are invalidated as part of the wait.
		waitFor("the avatar", () -> thumb.getDrawable().getIntrinsicWidth() == ((View) thumb.getParent()).getWidth() - 4,
				() -> list.invalidateViews());
		// Rows scrolled in reuse rows scrolled out, whose avatars they must not show while their
		// own load (the memory cache has dropped them, as on a long list).
		ImageLoader.getInstance().clearMemoryCache();
		// Twelve scrolls of 50 px move rows out and new ones in, so the new rows reuse the old row
		// views.
		for (int i = 0; i < 12; i++) {
			list.scrollListBy(50);
		}
		layout();
		for (int i = 0; i < list.getChildCount(); i++) {
			ImageView reused = (ImageView) list.getChildAt(i).findViewById(R.id.thumb_iv);
			// Every shown row must carry the placeholder picture, not a reused avatar. Rows
			// without a thumb view are skipped.
			assertTrue(reused == null || shadowOf(reused.getDrawable()).getCreatedFromResId() == R.drawable.picture);
		}

		String none = str(R.string.toast_no_newest);
		// Pulls until the no-newest toast appears. Each pull must start refreshing and then end.
		// More than total/10 pulls fails the test, since a full page holds 10.
		for (int pulls = 0; !none.equals(ShadowToast.getTextOfLatestToast()); pulls++) {
			assertTrue("pulls", pulls <= total / 10);
			pullUp(view);
			assertTrue(view.isRefreshing());
			waitFor("the page", () -> !view.isRefreshing());
		}
		// All loans are now listed, and at least two pages were needed to show them.
		assertEquals(total, list.getCount() - extra);
		assertTrue(total > 10);

		// The toast is reset so the wait below can pass only on a toast from this last pull.
		ShadowToast.reset();
		pullUp(view);
		waitFor("no more", () -> none.equals(ShadowToast.getTextOfLatestToast()) && !view.isRefreshing());
		// A pull past the end adds no rows.
		assertEquals(total, list.getCount() - extra);
	}

	@Test
	public void aFailedOrRefusedPageEndsThePull() throws Exception {
		login(openLoan("吴翻页", "200", "10"), "abc123");
		PullToRefreshListView view = (PullToRefreshListView) start(FinanceCenterActivity.class).findViewById(R.id.listview);
		ListView list = view.getRefreshableView();
		// Waits for any data row, not for a full page.
		waitFor("page 0", () -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		String api = System.getProperty("microcredit.api");
		// The API base property is changed for the first pull only. It is restored before the
		// logout, so the second pull goes to the normal address with a code the server has logged
		// out.
		System.setProperty("microcredit.api", api + "gone/");
		pullUp(view);
		assertTrue(view.isRefreshing());
		// In either case the pull must stop refreshing.
		waitFor("the end of the failed pull", () -> !view.isRefreshing());
		System.setProperty("microcredit.api", api);
		call("rest/user/logout", "code", BaseActivity.Code);
		pullUp(view);
		assertTrue(view.isRefreshing());
		waitFor("the end of the refused pull", () -> !view.isRefreshing());
	}

	@Test
	public void wantFinanceSignsUpAndKeepsTheSignedUpState() {
		String phone = registerUser("abc123", "王理财");
		PersonActivity person = tab(login(phone, "abc123"), "TabTagPerson");
		click(person, R.id.lc_btn);
		WantFinanceActivity want = follow(person);
		assertEquals("王理财", text(want, R.id.name_tv));
		assertEquals(phone, text(want, R.id.phone_tv));
		// The screen's first request must finish before the button state is read.
		settled();
		Button submit = (Button) want.findViewById(R.id.submit_btn);
		assertTrue(submit.isEnabled());
		submit.performClick();
		toast(str(R.string.toast_signup_success));
		assertFalse(submit.isEnabled());
		assertEquals(str(R.string.btn_submit_already), submit.getText().toString());
		assertEquals(str(R.string.api_error_can_not_apply), text(want, R.id.label_tv));
		// A new screen opened later also starts disabled, so the signed-up state outlasts the
		// screen that made it.
		assertFalse(start(WantFinanceActivity.class).findViewById(R.id.submit_btn).isEnabled());
	}

	@Test
	public void wantFinanceRefusedWithItsDialogAndTakesTheServerState() {
		loginAsNewUser("赵投资");
		WantFinanceActivity want = start(WantFinanceActivity.class);
		settled();
		// Signing up directly on the server after this screen has loaded leaves it enabled, so its
		// submit meets a refusal.
		assertEquals("1", call("rest/tender/add", "code", BaseActivity.Code).optString("status"));
		click(want, R.id.submit_btn);
		String refusal = str(R.string.api_error_can_not_apply);
		waitFor("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& refusal.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		// The refusal comes as a dialog and leaves this screen's button enabled; only a new screen
		// reads the signed-up state.
		assertTrue(want.findViewById(R.id.submit_btn).isEnabled());
		WantFinanceActivity again = start(WantFinanceActivity.class);
		waitFor("the signed-up state", () -> !again.findViewById(R.id.submit_btn).isEnabled());
	}

	@Test
	public void moreRowsShowPhoneCardsAndVersionAndOpenTheirScreens() {
		String phone = registerUser("abc123", "孙更多");
		Activity main = login(phone, "abc123");
		// Two cards give the "2/3" asserted on row 1.
		for (int i = 1; i <= 2; i++) {
			call("rest/approve/add_debitcard", "code", BaseActivity.Code, "debitcard_num", "6222" + phone + i);
		}
		PersonActivity person = tab(main, "TabTagPerson");
		click(person, R.id.left_button);
		MoreActivity more = follow(person);
		ListView list = (ListView) more.findViewById(R.id.listview);
		// Waits until the card count shows before reading the rows.
		waitFor("the cards", () -> "2/3".equals(text(row(list, 1), R.id.content_tv)));
		String[] titles = more.getResources().getStringArray(R.array.more);
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], text(row(list, i), R.id.title_tv));
		}
		assertEquals(phone, text(row(list, 0), R.id.content_tv));
		// Row 5 shows the app version.
		assertEquals("1.0", text(row(list, 5), R.id.content_tv));
		Class<?>[] screens = { CardAlterActivity.class, MoreContractActivity.class, FeedbackActivity.class,
				AboutUsActivity.class };
		// Rows 1 to 4 open these screens in order. Row 0 instead opens a dialog whose first choice
		// is the reset-password item.
		for (int i = 1; i <= 4; i++) {
			list.performItemClick(row(list, i), i, i);
			assertEquals(screens[i - 1], opened(more));
		}
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals("重置密码", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0));
	}

	@Test
	public void agreementsOpenTheFeeScreenOrTheirOwnText() {
		MoreContractActivity contracts = start(MoreContractActivity.class);
		ListView list = (ListView) contracts.findViewById(R.id.listview);
		String[] titles = contracts.getResources().getStringArray(R.array.agreement);
		assertEquals(titles.length, list.getCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], text(row(list, i), R.id.title_tv));
			list.performItemClick(row(list, i), i, i);
			Intent intent = shadowOf(contracts).getNextStartedActivity();
			// Row 1 opens FeeActivity. Every other row opens a text screen titled with the row's
			// title, whose text starts with that title on its own line.
			if (i == 1) {
				assertEquals(FeeActivity.class, classOf(intent));
			} else {
				Activity detail = start(intent);
				assertEquals(titles[i], text(detail, R.id.center_text));
				assertTrue(text(detail, R.id.contract_tv).startsWith(titles[i] + "\n"));
			}
		}
	}

	@Test
	public void feedbackNeedsFiveCharactersThenIsSentAndCloses() {
		loginAsNewUser("周反馈");
		FeedbackActivity feedback = start(FeedbackActivity.class);
		EditText field = (EditText) feedback.findViewById(R.id.feedback_et);
		click(feedback, R.id.right_button);
		assertEquals(str(R.string.edit_error_feedback_empty), field.getError().toString());
		// Four characters are too short.
		type(feedback, R.id.feedback_et, "abcd");
		click(feedback, R.id.right_button);
		assertEquals(str(R.string.edit_error_feedback_tooshort), field.getError().toString());
		// Five characters with trailing spaces pass the length check, but the send reports failure
		// and the screen stays open.
		type(feedback, R.id.feedback_et, "ab   ");
		click(feedback, R.id.right_button);
		toast(str(R.string.toast_feedback_fail));
		assertFalse(feedback.isFinishing());
		type(feedback, R.id.feedback_et, "希望还款提醒早一些");
		click(feedback, R.id.right_button);
		// Only a successful send closes the screen.
		toast(str(R.string.toast_feedback_success));
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void aboutUsCopiesTheIdSavesTheCodeAndOffersTheCall() throws Exception {
		FirstActivity first = start(FirstActivity.class);
		// The About screen is reached from the first screen's button.
		click(first, R.id.ljgd_btn);
		AboutUsActivity about = follow(first);
		click(about, R.id.copy_btn);
		ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy puts the label_weixinhao text on the clipboard and shows a toast.
		assertEquals(str(R.string.label_weixinhao), clipboard.getText().toString());
		assertEquals(str(R.string.toast_copy_complete), ShadowToast.getTextOfLatestToast());

		click(about, R.id.save_layout);
		String path = MicroCreditApp.getWeixin2FilePath();
		// Save writes the weixin2 drawable to the app's file path and shows a toast with that
		// path.
		assertEquals(str(R.string.toast_save_complete) + path, ShadowToast.getTextOfLatestToast());
		InputStream png = about.getResources().openRawResource(R.drawable.weixin2);
		// A Scanner with the \A delimiter reads the whole stream as one token. ISO-8859-1 maps
		// each byte to one character and back, so the bytes compare exactly with the saved file.
		assertArrayEquals(new Scanner(png, "ISO-8859-1").useDelimiter("\\A").next().getBytes("ISO-8859-1"),
				Files.readAllBytes(Paths.get(path)));

		click(about, R.id.contact_btn);
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(str(R.string.btn_contact_number), shadowOf(call).getMessage().toString());
		call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs pending main-looper work before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		// Confirming the dialog starts ACTION_CALL for the contact number.
		assertEquals("tel:" + str(R.string.btn_contact_number), dial.getDataString());
	}

	@Test
	public void loanInfoAndNewPasswordScreensOpen() {
		LoanInfoActivity info = start(LoanInfoActivity.class);
		assertEquals(View.VISIBLE, info.findViewById(R.id.center_image).getVisibility());
		ListView list = (ListView) info.findViewById(R.id.listview);
		// The info list shows 100 rows of fixed text.
		assertEquals(100, list.getCount());
		assertEquals("aaa", text(row(list, 0), R.id.time_tv));
		assertEquals("bbb", text(row(list, 0), R.id.person_tv));
		// The new-password screen only has to open without finishing.
		assertFalse(start(NewPwActivity.class).isFinishing());
	}
}
