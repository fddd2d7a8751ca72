/*
 * Checks screen rules that need no server: card and Alipay slots on the card screen, the loan
 * button after a refresh, and the add-card screen's clipboard wiping. It also checks the loan
 * calculator's figures and limits, and the input checks of adding a card and of submitting a loan.
 * Each case builds BaseActivity.User directly with user, so the screens read cards and credit from
 * that static instead of a logged-in session. Refreshes go through pause and resume of one
 * ActivityController.
 */
package com.wellevik.microcredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.wellevik.microcredit.activity.DebitcardAddActivity;
import com.wellevik.microcredit.activity.DebitcardBaseActivity;
import com.wellevik.microcredit.activity.LoanActivity;
import com.wellevik.microcredit.activity.LoanDetailActivity;
import com.wellevik.microcredit.activity.base.BaseActivity;
import com.wellevik.microcredit.activity.more.CardAlterActivity;
import com.wellevik.microcredit.model.LoanInfoModel;
import com.wellevik.microcredit.model.UserModel;
import com.wellevik.microcredit.utils.Constants;
import com.wellevik.microcredit.views.LoanCalculateLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The slot rules of DebitcardBaseActivity, the loan figures and the input checks of adding a card and of the loan submit. */
public class CardsLoanRulesTest extends AppTestBase {
	/**
	 * The three card slot views, in display order.
	 */
	private static final int[] SLOTS = { R.id.bankitem_0, R.id.bankitem_1, R.id.bankitem_2 };

	/** A user (not logged in) with the given credit amount, cards and Alipay accounts. */
	private static void user(String amount, int cards, int alipays) throws Exception {
		// Replaces the static user outright; credit holds the amount as a string with can_borrow
		// "1". Card i gets id i and the number 1111222233334444 followed by i, so each slot's text
		// shows which card it holds; all Alipay entries are identical.
		BaseActivity.User = new UserModel();
		BaseActivity.User.setCredit(new JSONObject().put("amount", amount).put("can_borrow", "1"));
		JSONArray list = new JSONArray();
		for (int i = 0; i < cards; i++) {
			list.put(new JSONObject().put("id", "" + i).put("debitcard_num", "1111222233334444" + i));
		}
		BaseActivity.User.setDebitcards(new JSONObject().put("list", list));
		list = new JSONArray();
		for (int i = 0; i < alipays; i++) {
			list.put(new JSONObject().put("id", "9").put("alipay_num", "pay@example.com"));
		}
		BaseActivity.User.setDebitAlipays(new JSONObject().put("list", list));
	}

	@Test
	public void refreshShowsOneSlotPerCardAndHidesFullSections() throws Exception {
		user("0", 3, 1);
		ActivityController<CardAlterActivity> controller = Robolectric.buildActivity(CardAlterActivity.class).setup();
		Activity cards = controller.get();
		// One screen is reused while the user changes: going 3, 1, 0, then 2 checks that slots are
		// hidden and shown again after pause and resume. n % 2 gives one Alipay account for 3 and
		// 1 and none for 0 and 2.
		for (int n : new int[] { 3, 1, 0, 2 }) {
			user("0", n, n % 2);
			controller.pause().resume();
			for (int i = 0; i < 3; i++) {
				View slot = cards.findViewById(SLOTS[i]);
				assertEquals(n + " cards, slot " + i, i < n ? View.VISIBLE : View.GONE, slot.getVisibility());
				if (i < n) {
					// Numbers show in groups of four, with the final i standing alone.
					assertEquals("1111 2222 3333 4444 " + i,
							((TextView) slot.findViewById(R.id.bankcard_number_tv)).getText().toString());
				}
			}
			// The card add button shows only while there are fewer than three cards, and the
			// Alipay add button only while there is no Alipay account.
			assertEquals(n < 3 ? View.VISIBLE : View.GONE, cards.findViewById(R.id.add_card_btn).getVisibility());
			assertEquals(n % 2 == 1 ? View.VISIBLE : View.GONE, cards.findViewById(R.id.alipayitem_0).getVisibility());
			assertEquals(n % 2 == 1 ? View.GONE : View.VISIBLE, cards.findViewById(R.id.add_alipay_btn).getVisibility());
		}
	}

	@Test
	public void uncheckedCardLeavesTheLoanButtonOffAfterARefresh() throws Exception {
		user("1500", 1, 0);
		ActivityController<LoanActivity> controller = Robolectric.buildActivity(LoanActivity.class).setup();
		CompoundButton box = (CompoundButton) controller.get().findViewById(R.id.bankitem_0).findViewById(R.id.bankcard_cb);
		// Checking and then unchecking leaves the card unselected; after the refresh the loan
		// button must stay disabled.
		box.setChecked(true);
		box.setChecked(false);
		controller.pause().resume();
		assertFalse(controller.get().findViewById(R.id.load_btn).isEnabled());
	}

	/** The add screen wipes what is copied, once, and only while it lives. */
	@Test
	public void addCardScreenWipesTheClipboardOnlyWhileOpen() {
		DebitcardBaseActivity.initBankRes();
		ActivityController<DebitcardAddActivity> controller = Robolectric.buildActivity(DebitcardAddActivity.class).setup();
		ClipboardManager clipboard = (ClipboardManager) controller.get().getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("card", "6225000011112222"));
		// Anything copied while the add screen is open reads back empty.
		assertEquals("", clipboard.getText().toString());
		controller.pause().stop().destroy();
		clipboard.setPrimaryClip(ClipData.newPlainText("card", "6225000011112222"));
		// After destroy, the same copy stays, so the wiping ended with the screen.
		assertEquals("6225000011112222", clipboard.getText().toString());
	}

	private static LoanCalculateLayout calculator(String amount) throws Exception {
		user(amount, 1, 0);
		// One card and the given credit amount; the calculator is the loan_cal_layout of a fresh
		// LoanActivity.
		return (LoanCalculateLayout) start(LoanActivity.class).findViewById(R.id.loan_cal_layout);
	}

	private static void press(LoanCalculateLayout layout, int bar, int button, int times) {
		for (int i = 0; i < times; i++) {
			layout.findViewById(bar).findViewById(button).performClick();
		}
	}

	@Test
	public void loanFiguresFollowBarsBoundedByCredit() throws Exception {
		// The rate is a shared static, so it is set for the figures below and put back to 0.0005
		// in finally, even when an assertion fails.
		Constants.LoanRate = 0.001f;
		try {
			LoanCalculateLayout layout = calculator("1500");
			// These are more presses than needed: the sum stops at the 1500 credit and the length
			// at 10. The fee is 1500 × 10 × 0.001 = 15.00, leaving 1485.0; after nine presses
			// down, 1000 × 7 × 0.001 = 7.00, leaving 993.0.
			press(layout, R.id.money_seeklayout, R.id.add_btn, 7);
			press(layout, R.id.time_seeklayout, R.id.add_btn, 3);
			assertEquals("1500", layout.getLoanSum());
			assertEquals("10", layout.getLoanLength());
			assertEquals("15.00", layout.getLoanFee());
			assertEquals("1485.0", layout.getLoanEnd());
			press(layout, R.id.money_seeklayout, R.id.reduce_btn, 9);
			press(layout, R.id.time_seeklayout, R.id.reduce_btn, 9);
			assertEquals("1000", layout.getLoanSum());
			// The length is shown with two digits.
			assertEquals("07", layout.getLoanLength());
			assertEquals("7.00", layout.getLoanFee());
			assertEquals("993.0", layout.getLoanEnd());

			// With a credit of 1000, the sum cannot rise above 1000.
			layout = calculator("1000");
			press(layout, R.id.money_seeklayout, R.id.add_btn, 2);
			assertEquals("1000", layout.getLoanSum());
		} finally {
			Constants.LoanRate = 0.0005f;
		}
	}

	@Test
	public void addCardAndSubmitCheckTheirInput() throws Exception {
		DebitcardBaseActivity.initBankRes();
		DebitcardAddActivity add = null;
		// Each case must put an error on the named field and on no other: a 7-digit card, a
		// confirmation that differs, and two branch names that are refused.
		String[][] cases = { // card, confirm, branch, field with the error
				{ "1234567", "1234567", "", "card_et" },
				{ "12345678", "12345679", "", "card_et_confirm" },
				{ "12345678", "12345678", "12345", "bank_et" },
				{ "12345678", "12345678", "AB", "bank_et" } };
		for (String[] c : cases) {
			add = start(DebitcardAddActivity.class);
			type(add, R.id.card_et, c[0]);
			type(add, R.id.card_et_confirm, c[1]);
			type(add, R.id.bank_et, c[2]);
			click(add, R.id.right_button);
			for (String field : new String[] { "card_et", "card_et_confirm", "bank_et" }) {
				TextView view = (TextView) add.findViewById(add.getResources().getIdentifier(field, "id", add.getPackageName()));
				// The message joins the branch text and the field name to tell the cases apart.
				assertEquals(c[2] + field, field.equals(c[3]), view.getError() != null);
			}
		}
		// The last add screen from the loop is reused; with the branch cleared, a bank-choice
		// toast appears instead.
		type(add, R.id.bank_et, "");
		click(add, R.id.right_button);
		assertEquals("请选择开户银行", ShadowToast.getTextOfLatestToast());

		BaseActivity.User = new UserModel();
		LoanInfoModel loan = new LoanInfoModel("王", "1000", "3.50", "996.5", "2026.1.1", "07", "1", "", "13900000000");
		// The loan model travels to the detail screen as the key_value extra.
		LoanDetailActivity detail = start(new Intent(add, LoanDetailActivity.class).putExtra("key_value", loan));
		click(detail, R.id.submit_btn);
		// Submitting with no SMS code, then with five digits, shows the two toasts; the code must
		// have six digits.
		assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
		type(detail, R.id.auth_et, "12345");
		click(detail, R.id.submit_btn);
		assertEquals("验证码应为6位", ShadowToast.getTextOfLatestToast());
	}
}
