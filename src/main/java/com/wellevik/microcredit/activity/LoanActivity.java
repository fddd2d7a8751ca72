/*
 * Lets the user choose a loan amount, term and payout account, then passes the chosen terms to
 * LoanDetailActivity. On each resume it asks for the loan rate. It also asks for the debit card
 * and alipay lists unless the user already holds them. onResume sets request flags that connection
 * consumes, and the list responses are stored on the user before the card rows are redrawn.
 * Ticking one row unticks the others and enables the loan button. The ticked index then decides
 * which account number goes into the LoanInfoModel built on click.
 */
package com.wellevik.microcredit.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.wellevik.microcredit.R;
import com.wellevik.microcredit.model.LoanInfoModel;
import com.wellevik.microcredit.model.MCRequestModel;
import com.wellevik.microcredit.utils.Constants;
import com.wellevik.microcredit.views.BankCardItemLayout;
import com.wellevik.microcredit.views.LoanCalculateLayout;
import com.wellevik.microcredit.views.OnCheckedChangedListener;

import java.util.Calendar;

/**
 * 借款页面
 */
public class LoanActivity extends DebitcardBaseActivity implements View.OnClickListener, View.OnLongClickListener, OnCheckedChangedListener {
	private LoanCalculateLayout mLoanCalLayout = null;

	private Button mLoanBtn = null;
	/**
	 * Mirrors the loan button's enabled state and is kept in step only through enableLoan.
	 */
	private boolean mLoanAvailable = false;

	private Handler mHandler = null;
	/**
	 * Position in mCardLayouts of the ticked row, or -1 when none is ticked; onClick reads indices
	 * above 2 as the alipay row that prepareAfterSuperOncreate appends to mCardLayouts.
	 */
	private int mIndexChecked = -1;

	/**
	 * One-shot request flags: each is set before startConnection and cleared by connection once
	 * its request is sent, so a later connection run does not send it again.
	 */
	private boolean mToGetRate = false;
	private boolean mToGetCardList = false;
	private boolean mToGetAlipayList = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_loan);
		mNavigationCenterTextRes = R.string.nav_loan;
		super.onCreate(savedInstanceState);

		// The guide screen opens on top of this one every time the activity is created.
		startActivity(new Intent(mCtx, LoanGuideActivity.class));

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The rate is fetched again on every resume; its request goes out with whichever
		// connection run comes next.
		mToGetRate = true;

		if (User.getDebitcards() == null) {
			mToGetCardList = true;
			startConnection();
		}
		else {
			mToCheckDebitCard = true;
			mCards = GetUser().getDebitcards();
			refreshCardLayout();
		}

		if (User.getDebitAlipays() == null) {
			mToGetAlipayList = true;
			Log.d("LoanActivity----->", "mAlipays is null");
			// When the card list was also missing, this is a second startConnection; flags that
			// connection has already cleared are not sent again.
			startConnection();
		}
		else {
			mToCheckDebitAlipay = true;
			mAlipays = GetUser().getDebitAlipays();
			Log.d("LoanActivity", "mAlipays is " + mAlipays);
			refreshCardLayout();
		}
	}

	@Override
	protected void onHttpResponseSuccess(int statusCode, MCRequestModel request, Object response) {
		super.onHttpResponseSuccess(statusCode, request, response);
		if (statusOk()) {
			// Responses are routed by API path; the card and alipay lists are saved on the user so
			// the next resume takes the cached branch instead of requesting them.
			if (request.equalAPI("rest/approve/get_debitcards_list")) {
				GetUser().setDebitcards(mJsonObject);
				mCards = GetUser().getDebitcards();
				refreshCardLayout();
			}
			else if (request.equalAPI("rest/approve/get_alipays_list")) {
				GetUser().setDebitAlipays(mJsonObject);
				mAlipays = GetUser().getDebitAlipays();
				refreshCardLayout();
			}
			else if (request.equalAPI("rest/borrow/get_borrow_apr")) {
				try {
					// optString gives an empty string when "apr" is absent, and Float.valueOf then
					// throws; the catch leaves Constants.LoanRate unchanged.
					String rate = mJsonObject.optString("apr");
					Constants.LoanRate = Float.valueOf(rate);
				}
				catch (Exception e) {
					e.printStackTrace();
					log("rate error");
				}
			}
		}
		else {
			// A failed rate request ends the screen, because the dialog cannot be cancelled and
			// its only button calls finish; failed list requests get nothing here.
			if (request.equalAPI("rest/borrow/get_borrow_apr")) {
				new AlertDialog.Builder(mCtx).setTitle(R.string.dialog_warning_title).setMessage(R.string.toast_get_rate_error).setCancelable(false)
						.setPositiveButton(R.string.details_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								finish();
							}
						}).create().show();
			}
		}
	}

	/**
	 * Transport failures get no handling here beyond the base class's.
	 */
	@Override
	protected void onHttpResponseFailure(Throwable exception, MCRequestModel request, Object error) {
		super.onHttpResponseFailure(exception, request, error);
	}

	@Override
	protected boolean isAvailableNext() {
		return true;
	}

	@Override
	protected void connection() {
		super.connection();

		if (mToGetRate) {
			httpGetString("rest/borrow/get_borrow_apr");
			mToGetRate = false;
		}
		if (mToGetCardList) {
			httpGetString("rest/approve/get_debitcards_list", DIALOG_NORMAL);
			mToGetCardList = false;
		}
		if (mToGetAlipayList) {
			httpGetString("rest/approve/get_alipays_list", DIALOG_NORMAL);
			mToGetAlipayList = false;
		}
	}

	@Override
	protected void prepareAfterSuperOncreate() {
		mLoanCalLayout = (LoanCalculateLayout) findViewById(R.id.loan_cal_layout);
		mLoanCalLayout.setUser(GetUser());

		mLoanBtn = (Button) findViewById(R.id.load_btn);
		mLoanBtn.setOnClickListener(this);
		// mLoanBtn must be found before enableLoan styles it. The button starts gray and disabled
		// because mLoanAvailable starts false.
		enableLoan(mLoanAvailable);

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};

		super.prepareAfterSuperOncreate();

		setNavigationLeftButtonBack();

		// Appending the first alipay row makes it one more entry in mCardLayouts, so it takes part
		// in the single-choice logic and its index comes after the card rows.
		mCardLayouts.add(mAlipayLayouts.get(0));
		for (BankCardItemLayout item : mCardLayouts) {
			item.setOnCheckedChangedListener(this);
		}
	}

	/**
	 * Sets the flag, background and enabled state together so the three always agree.
	 */
	private void enableLoan(boolean enable) {
		if (enable) {
			mLoanAvailable = true;
			mLoanBtn.setBackgroundResource(R.drawable.btn_green_selector);
			mLoanBtn.setEnabled(true);
		}
		else {
			mLoanAvailable = false;
			mLoanBtn.setBackgroundResource(R.drawable.btn_gray_selector);
			mLoanBtn.setEnabled(false);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.equals(mLoanBtn)) {
			Intent intent = new Intent(mCtx, LoanDetailActivity.class);
			String name = GetUser().getRealname();
			String contact = GetUser().getPhone();
			String fee = mLoanCalLayout.getLoanFee();
			String moneySum = mLoanCalLayout.getLoanSum();
			String moneyEnd = mLoanCalLayout.getLoanEnd();
			String length = mLoanCalLayout.getLoanLength();
			String cardId = "";
			String alipayId = "";
			// Above 2 means the appended alipay row, so only alipayId is filled and cardId stays
			// empty, otherwise the reverse; the button is enabled only while mIndexChecked is not
			// -1.
			if (mIndexChecked > 2) {
				alipayId = mAlipays.get(0).getNumber();
			}
			else {
				cardId = mCards.get(mIndexChecked).getNumber();
			}
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, hence the +1; the date has no zero padding, so month 3
			// and day 7 end the string in ".3.7".
			int month = c.get(Calendar.MONTH) + 1;
			int day = c.get(Calendar.DAY_OF_MONTH);

			String date = year + "." + month + "." + day;
			LoanInfoModel loan = new LoanInfoModel(name, moneySum, fee, moneyEnd, date, length, cardId, alipayId, contact);
			intent.putExtra("key_value", loan);
			startActivity(intent);
		}

		super.onClick(view);
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// Only a checked event selects. Unchecking the selected box leaves selected false, disables the
		// button and drops the selection.
		boolean selected = false;
		// On a checked event, every row is visited: the row whose id matches the box's grandparent
		// (the row layout that holds the box) becomes mIndexChecked, and every other row is
		// unchecked.
		for (int i = 0; i < mCardLayouts.size(); i++) {
			if (isChecked) {
				BankCardItemLayout layout = mCardLayouts.get(i);
				int id = ((View) compoundButton.getParent().getParent()).getId();

				if (id == layout.getId()) {
					mIndexChecked = i;
					selected = true;
				}
				else {
					layout.setChecked(false);
				}
			}
		}

		if (selected) {
			enableLoan(true);
		}
		else {
			// Another box unchecked while a new one is selected leaves the new selection alone.
			if (-1 != mIndexChecked && ((View) compoundButton.getParent().getParent()).getId() == mCardLayouts.get(mIndexChecked).getId())
				mIndexChecked = -1;
			enableLoan(false);
		}
	}

	@Override
	protected void refreshCardLayout() {
		super.refreshCardLayout();
		// After the rows are redrawn, a row still remembered as ticked enables the button again.
		if (-1 != mIndexChecked) {
			enableLoan(true);
		}
	}

	@Override
	public void onLeftButtonClick(View view) {
		super.onLeftButtonClick(view);
	}
}
