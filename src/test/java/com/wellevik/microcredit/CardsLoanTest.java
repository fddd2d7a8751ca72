/*
 * Drives the loan screen and the cards screen under Robolectric against the server that `call`
 * reaches. Each test first builds a user on the server, keeping the session code in mCode, then
 * logs into the app and works its screens. Card and Alipay slots are included layouts found by id,
 * each with a number text and a check box, and the helpers read and press them. A screen opened
 * for a result is started by hand and its result fed back, so a test must run startForResult, act
 * on the new screen, then returnTo, in that order. Server lists are read again after each change
 * to check that the app's request reached the server.
 */
package com.wellevik.microcredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellevik.microcredit.activity.ContractActivity;
import com.wellevik.microcredit.activity.DebitAlipayAddActivity;
import com.wellevik.microcredit.activity.DebitcardAddActivity;
import com.wellevik.microcredit.activity.LoadingActivity;
import com.wellevik.microcredit.activity.LoanActivity;
import com.wellevik.microcredit.activity.LoanDetailActivity;
import com.wellevik.microcredit.activity.LoanGuideActivity;
import com.wellevik.microcredit.activity.MainActivity;
import com.wellevik.microcredit.activity.PersonActivity;
import com.wellevik.microcredit.activity.base.BaseActivity;
import com.wellevik.microcredit.activity.more.CardAlterActivity;
import com.wellevik.microcredit.activity.more.MoreActivity;
import com.wellevik.microcredit.model.LoanInfoModel;
import com.wellevik.microcredit.utils.MCPreferences;
import com.wellevik.microcredit.views.SeekLayout;

import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Loan screen, cards and Alipay, contract and submit, cards screen. */
public class CardsLoanTest extends AppTestBase {
	/**
	 * Session code from the direct API login in loginWithCredit. Every server-side call in a test
	 * passes it, so that helper must run first; it stays null until then.
	 */
	private String mCode = null;

	/** A user with a passed real ID and three passed items (credit 1500) and cards, logged in. */
	private void loginWithCredit(String... cards) throws Exception {
		String phone = registerUser("abc123", "王小明");
		// The code from this direct login is kept for the test's own server calls. The app's own
		// login comes last, after all server-side setup, so the app starts with the profile,
		// credit and cards already in place.
		mCode = call("rest/user/login", "phone", phone, "password", "abc123").getString("code");
		passRealId(mCode);
		call("rest/thirdinfo/update_qq_account", "code", mCode, "account", "10001");
		call("rest/thirdinfo/update_taobao_account", "code", mCode, "account", "tb", "password", "x");
		call("rest/approve/update_contact", "code", mCode, "linkman1", "张三", "linkman2", "李四",
				"phone1", "13800000001", "phone2", "13800000002");
		call("rest/approve/approve_visit", "code", mCode);
		// Every card is added under the same bank name. With no arguments, no card is added.
		for (String card : cards) {
			call("rest/approve/add_debitcard", "code", mCode, "debitcard_num", card, "bank_name", "招商银行");
		}
		login(phone, "abc123");
	}

	/** Lets the clock of the main looper run on (delayed posts, layout passes). */
	private static boolean ticked() {
		// Advancing the main looper by 100 ms runs delayed posts that would otherwise stay queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Returns true so it can lead a waitFor condition, as in ticked() && ..., and advance the
		// clock on every poll.
		return true;
	}

	private static String newCard() {
		// The bound-card test relies on two calls giving different numbers, because each added
		// number must be new to the server.
		return "6225" + newPhone().substring(3);
	}

	/** Person screen → loan button → LoanActivity; the guide over it is closed by a tap. */
	private static LoanActivity openLoan() {
		final PersonActivity person = start(PersonActivity.class);
		// The loan button is pressed only once the credit amount has loaded.
		waitFor("the credit", () -> BaseActivity.User.getCredit().getAmount() != null);
		click(person, R.id.loan_btn);
		LoanActivity loan = follow(person);
		// The guide is started over LoanActivity, so it is followed from the loan screen, not from
		// the person screen.
		Activity guide = follow(loan);
		assertEquals(LoanGuideActivity.class, guide.getClass());
		click(guide, R.id.guide_iv);
		assertTrue(guide.isFinishing());
		// Both lists must be loaded before any slot is read.
		waitFor("the lists", () -> BaseActivity.User.getDebitcards() != null
				&& BaseActivity.User.getDebitAlipays() != null);
		return loan;
	}

	private static View slot(Activity activity, int id) {
		return activity.findViewById(id);
	}

	private static String number(Activity activity, int id) {
		// The number text and check box have the same ids in every slot, so they are looked up
		// inside the slot view, not in the activity.
		return ((TextView) slot(activity, id).findViewById(R.id.bankcard_number_tv)).getText().toString();
	}

	private static CompoundButton box(Activity activity, int id) {
		return (CompoundButton) slot(activity, id).findViewById(R.id.bankcard_cb);
	}

	/** Long press → confirm → waits until the slot is gone. */
	private static void remove(Activity activity, final int id) {
		View slot = slot(activity, id);
		slot.performLongClick();
		// The latest dialog is the confirm opened by the long press; its positive button deletes
		// the item.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The wait watches the captured slot view until it is hidden, which marks the end of the
		// removal.
		waitFor("the slot to go", () -> slot.getVisibility() == View.GONE);
	}

	/** Waits until the activity starts a screen for a result (plain starts are skipped), then starts it. */
	private static <T extends Activity> T startForResult(final Activity from, int requestCode) {
		final IntentForResult[] next = new IntentForResult[1];
		waitFor("a screen for a result", () -> {
			// Each poll takes one recorded start off the queue. A start with request code -1 is a
			// plain start, so it is consumed and the poll goes on.
			next[0] = shadowOf(from).getNextStartedActivityForResult();
			return next[0] != null && next[0].requestCode != -1;
		});
		// Checks the caller's request code, for example 7 from the add-card button.
		assertEquals(requestCode, next[0].requestCode);
		// Robolectric only records the start, so the recorded intent is started here to get a live
		// screen.
		return start(next[0].intent);
	}

	/** The screen closed; its caller gets the result as on a phone. */
	private static void returnTo(Activity caller, Activity closing) {
		// The result is read only after the screen has called finish.
		waitFor("the screen to close", () -> closing.isFinishing());
		// Robolectric matches the pending request by this intent, so it must be the one the caller
		// started. The caller's onActivityResult then runs with the closing screen's code and
		// data.
		shadowOf(caller).receiveResult(closing.getIntent(), shadowOf(closing).getResultCode(),
				shadowOf(closing).getResultIntent());
	}

	@Test
	public void loanScreenLoadsSlotsBoundsMoneyAndOpensDetail() throws Exception {
		String card = newCard(), alipay = newPhone();
		loginWithCredit(card);
		call("rest/approve/add_alipay", "code", mCode, "alipay_num", alipay);
		LoanActivity loan = openLoan();

		// Waits until the Alipay slot shows; after that both slot numbers are read.
		waitFor("the slots", () -> slot(loan, R.id.alipayitem_0).getVisibility() == View.VISIBLE);
		// Card numbers are shown with spaces and compared without them. Alipay accounts are shown
		// as entered.
		assertEquals(card, number(loan, R.id.bankitem_0).replace(" ", ""));
		assertEquals(alipay, number(loan, R.id.alipayitem_0));
		// With the 1500 credit from loginWithCredit, the money bar has a maximum of 5.
		assertEquals(5, ((SeekLayout) loan.findViewById(R.id.money_seeklayout)).getMax());

		View loanBtn = loan.findViewById(R.id.load_btn);
		// Nothing is chosen yet, so the loan button starts disabled.
		assertFalse(loanBtn.isEnabled());
		box(loan, R.id.alipayitem_0).setChecked(true);
		assertTrue(loanBtn.isEnabled());
		box(loan, R.id.bankitem_0).setChecked(true);
		// Choosing one slot clears the other's check, so only one target is chosen at a time, and
		// the button stays enabled.
		assertFalse(box(loan, R.id.alipayitem_0).isChecked());
		assertTrue(loanBtn.isEnabled());
		loanBtn.performClick();

		// The loan button passes the choice to LoanDetailActivity as a LoanInfoModel under
		// key_value. The card id is the shown number with its spaces, and the sum is the default
		// 1000.
		Intent next = shadowOf(loan).getNextStartedActivity();
		assertEquals(LoanDetailActivity.class.getName(), next.getComponent().getClassName());
		LoanInfoModel info = (LoanInfoModel) next.getSerializableExtra("key_value");
		assertEquals(number(loan, R.id.bankitem_0), info.getCardId());
		assertEquals("1000", info.getMoneySum());
	}

	@Test
	public void addDebitCardShowsInSlotAndBoundCardToasts() throws Exception {
		// The splash runs first for its area table, and the city spinner of the add-card screen is
		// checked below.
		final LoadingActivity loading = start(LoadingActivity.class);
		waitFor("the area table", () -> MCPreferences.getAreaDbAlready());
		waitFor("the screen after loading", () -> ticked() && loading.isFinishing());
		// The start recorded by the splash is taken off its queue and never opened.
		shadowOf(loading).getNextStartedActivity();
		String taken = newCard();
		loginWithCredit(taken);
		LoanActivity loan = openLoan();

		click(loan, R.id.add_card_btn);
		DebitcardAddActivity add = startForResult(loan, 7);
		assertFalse(add.findViewById(R.id.card_et).isLongClickable());
		String card = newCard();
		// The number goes into both the field and its confirm field; long presses are off on the
		// first field.
		type(add, R.id.card_et, card);
		type(add, R.id.card_et_confirm, card);
		((Spinner) add.findViewById(R.id.bank_sp)).setSelection(6);
		// Spinner item 6 gives the bank whose thumb is bank_logo_cmb and whose name the server
		// stores with the card, as checked below.
		click(add, R.id.right_button);
		returnTo(loan, add);

		// The new card fills the second slot, after the setup card, and is the second entry both
		// in the app's list and in the server's.
		assertEquals(card, number(loan, R.id.bankitem_1));
		assertEquals("bank_logo_cmb", BaseActivity.User.getDebitcards().get(1).getThumb());
		JSONObject bound = call("rest/approve/get_debitcards_list", "code", mCode).getJSONArray("list").getJSONObject(1);
		assertEquals(card + "招商银行", bound.getString("debitcard_num") + bound.getString("bank_name"));
		// The city spinner's default, sent with the card, is stored as province 1 and city 2.
		assertEquals("北京市 1/2", ((Spinner) add.findViewById(R.id.city_sp)).getSelectedItem() + " "
				+ bound.getString("province_id") + "/" + bound.getString("city_id"));

		click(loan, R.id.add_card_btn);
		// A second add with the card bound in setup is refused with a toast.
		DebitcardAddActivity again = startForResult(loan, 7);
		type(again, R.id.card_et, taken);
		type(again, R.id.card_et_confirm, taken);
		((Spinner) again.findViewById(R.id.bank_sp)).setSelection(1);
		click(again, R.id.right_button);
		waitFor("the toast", () -> "该银行卡已经绑定过".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void addAlipayShowsInItsSlot() throws Exception {
		loginWithCredit();
		LoanActivity loan = openLoan();
		click(loan, R.id.add_alipay_btn);
		DebitAlipayAddActivity add = startForResult(loan, 8);
		// Submitting with an empty field sets the error checked next.
		click(add, R.id.right_button);
		assertEquals("请填写账号", ((TextView) add.findViewById(R.id.alipay_et)).getError().toString());
		String alipay = newPhone();
		type(add, R.id.alipay_et, alipay);
		click(add, R.id.right_button);
		returnTo(loan, add);

		assertEquals(alipay, number(loan, R.id.alipayitem_0));
		// Once one account fills the slot, the add-Alipay button is hidden.
		assertEquals(View.GONE, loan.findViewById(R.id.add_alipay_btn).getVisibility());
		assertEquals(alipay, call("rest/approve/get_alipays_list", "code", mCode)
				.getJSONArray("list").getJSONObject(0).getString("alipay_num"));
	}

	@Test
	public void longPressRemovesCardsAndAlipay() throws Exception {
		String first = newCard(), second = newCard();
		loginWithCredit(first, second);
		call("rest/approve/add_alipay", "code", mCode, "alipay_num", newPhone());
		LoanActivity loan = openLoan();
		waitFor("the slots", () -> slot(loan, R.id.bankitem_1).getVisibility() == View.VISIBLE);

		// A cancelled long press deletes nothing, not even with the next confirmed one.
		slot(loan, R.id.bankitem_0).performLongClick();
		// The negative button cancels. ticked() runs pending posts before the next long press
		// opens its own dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ticked();
		remove(loan, R.id.alipayitem_0);
		// Only the Alipay account is gone and both cards remain, so the cancelled press on card
		// slot 0 left no pending delete.
		assertEquals(0, call("rest/approve/get_alipays_list", "code", mCode).getJSONArray("list").length());
		assertEquals(2, call("rest/approve/get_debitcards_list", "code", mCode).getJSONArray("list").length());

		// The first card goes; the second moves up into slot 0, and removing that slot removes it.
		slot(loan, R.id.bankitem_0).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// This waits on the app's list, not on the slot, because slot 0 stays visible when the
		// second card moves into it; remove() would wait for a hide that never comes.
		waitFor("one card", () -> BaseActivity.User.getDebitcards().size() == 1);
		assertEquals(second, number(loan, R.id.bankitem_0).replace(" ", ""));
		assertEquals(View.GONE, slot(loan, R.id.bankitem_1).getVisibility());
		// With one card left, removing slot 0 now hides it, which is what remove waits for.
		remove(loan, R.id.bankitem_0);
		assertEquals(0, call("rest/approve/get_debitcards_list", "code", mCode).getJSONArray("list").length());
	}

	@Test
	public void contractThenSubmitWithBorrowCode() throws Exception {
		loginWithCredit(newCard());
		LoanActivity loan = openLoan();
		waitFor("the card", () -> slot(loan, R.id.bankitem_0).getVisibility() == View.VISIBLE);
		box(loan, R.id.bankitem_0).setChecked(true);
		click(loan, R.id.load_btn);
		final LoanDetailActivity detail = follow(loan);
		// The detail screen shows the default sum of 1000 chosen on the loan screen.
		assertEquals("1000元", ((TextView) detail.findViewById(R.id.loadsum_tv)).getText().toString());

		click(detail, R.id.read_layout);
		// The contract screen is opened for a result with request code 3. Its text carries the
		// loan's sn from the intent.
		ContractActivity contract = startForResult(detail, 3);
		String text = ((TextView) contract.findViewById(R.id.contract_tv)).getText().toString();
		String sn = ((LoanInfoModel) contract.getIntent().getSerializableExtra("key_value")).getSn();
		// The amounts fit 1000 − 3.50 = 996.5.
		assertTrue(text, text.contains("合同编号：MC") && text.contains(sn) && text.contains("1000元") && text.contains("3.50元")
				&& text.contains("996.5元") && text.contains("王小明"));
		// Submit stays disabled until the contract is agreed; the agreement reaches this screen
		// only as the contract's result.
		assertFalse(detail.findViewById(R.id.submit_btn).isEnabled());
		click(contract, R.id.agree_btn);
		returnTo(detail, contract);
		assertTrue(detail.findViewById(R.id.submit_btn).isEnabled());

		click(detail, R.id.auth_btn);
		// The SMS code is read by reflection from the screen's private reply map.
		final Map<String, String> replies = ReflectionHelpers.getField(detail, "mResponseMap");
		waitFor("the SMS code", () -> replies.containsKey("code"));
		String sms = replies.get("code");
		// Changing the first digit (1 becomes 2, anything else becomes 1) gives a code of the same
		// length that never equals the real one.
		type(detail, R.id.auth_et, (sms.charAt(0) == '1' ? "2" : "1") + sms.substring(1));
		click(detail, R.id.submit_btn);
		waitFor("the bad-code toast", () -> "验证码错误或已失效，请重新获取".equals(ShadowToast.getTextOfLatestToast()));

		type(detail, R.id.auth_et, sms);
		click(detail, R.id.submit_btn);
		// A successful submit finishes the screen and opens MainActivity. It also flags the person
		// screen for refresh and leaves the user with nothing more to borrow on the server.
		waitFor("the loan", () -> detail.isFinishing());
		assertEquals("借款申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertTrue(PersonActivity.NeedRefreshStatus);
		assertEquals("0", call("rest/borrow/get_amount", "code", mCode).getString("can_borrow"));
	}

	@Test
	public void cardsScreenFromMoreShowsSlotsWithoutCheckBoxesAndRemoves() throws Exception {
		String card = newCard(), alipay = newPhone();
		loginWithCredit(card);
		call("rest/approve/add_alipay", "code", mCode, "alipay_num", alipay);
		final MoreActivity more = start(MoreActivity.class);
		// ticked() in the condition advances the clock on each poll so the list loads can run.
		waitFor("the lists", () -> ticked() && BaseActivity.User.getDebitcards() != null
				&& BaseActivity.User.getDebitAlipays() != null);
		ListView list = (ListView) more.findViewById(R.id.listview);
		// Row 1 of the More list opens the cards screen.
		list.performItemClick(list.getChildAt(1), 1, 1);
		CardAlterActivity cards = follow(more);

		assertEquals(card, number(cards, R.id.bankitem_0).replace(" ", ""));
		// On this screen the slot check boxes are disabled.
		assertFalse(box(cards, R.id.bankitem_0).isEnabled());
		assertEquals(alipay, number(cards, R.id.alipayitem_0));

		remove(cards, R.id.alipayitem_0);
		// Removing both slots empties the server's card list as well.
		remove(cards, R.id.bankitem_0);
		assertEquals(0, call("rest/approve/get_debitcards_list", "code", mCode).getJSONArray("list").length());
		click(cards, R.id.add_card_btn);
		// The add-card button here uses request code 7, the same as on the loan screen.
		assertEquals(DebitcardAddActivity.class, startForResult(cards, 7).getClass());
	}
}
