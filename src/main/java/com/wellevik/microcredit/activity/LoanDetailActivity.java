/*
 * Shows the loan terms passed from LoanActivity, lets the user open the contract, request an SMS
 * code and submit the loan. To open the contract, it first loads approval info when the user has
 * no address, then reuses or fetches a contract serial number. The serial and the loan it was
 * issued for are held in static fields, so a later visit with equal terms skips the gen_sn
 * request. The contract screen returns result 4098 for request 3, which unlocks submit. Submit
 * checks for a six-digit code and posts the loan with the card id, serial and device info;
 * connection chooses the request from mToLoan and mToGetSn, which the click handlers set before
 * startConnection.
 */
package com.wellevik.microcredit.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.wellevik.microcredit.R;
import com.wellevik.microcredit.activity.base.HttpActivity;
import com.wellevik.microcredit.model.DebitCardModel;
import com.wellevik.microcredit.model.LoanInfoModel;
import com.wellevik.microcredit.model.MCRequestModel;
import com.wellevik.microcredit.views.AuthCodeButton;
import com.wellevik.microcredit.views.AuthCodeEditText;
import com.wellevik.microcredit.views.OnAuthCodeButtonClickListener;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贷款合同查看页面
 */
public class LoanDetailActivity extends HttpActivity implements View.OnClickListener {

	/**
	 * Static, so it outlives this activity: the loan that the current Sn was generated for,
	 * compared with the incoming loan in prepareContract.
	 */
	private static LoanInfoModel PreLoanInfoModel = null;
	/**
	 * Contract serial from gen_sn, shared across instances and sent as "sn" when the loan is
	 * posted.
	 */
	private static String Sn = null;
	
	private ViewGroup mReadLayout = null;
	private Button mSubmitBtn = null;
	private AuthCodeButton mAuthBtn = null;
	private AuthCodeEditText mAuthEt = null;
	private LoanInfoModel mLoanInfoModel = null;
	private ImageView mReadIv = null;

	private boolean mCanSubmit = false;
	/**
	 * mToLoan selects the borrow/add post in connection; when it is false, mToGetSn selects gen_sn
	 * over get_approve_info.
	 */
	private boolean mToLoan = false;
	private boolean mToGetSn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_loan_detail);
		mNavigationCenterTextRes = R.string.nav_loan_detail;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void prepareAfterSuperOncreate() {
		
		mLoanInfoModel = (LoanInfoModel) getIntent().getSerializableExtra("key_value");
		// The first loan seen seeds PreLoanInfoModel so that prepareContract has something to
		// compare; afterwards it is replaced only when gen_sn succeeds.
		if(PreLoanInfoModel == null){
			PreLoanInfoModel = mLoanInfoModel;
		}

		setNavigationLeftButtonBack();

		mReadLayout = (ViewGroup) findViewById(R.id.read_layout);
		mAuthBtn = (AuthCodeButton) findViewById(R.id.auth_btn);
		mSubmitBtn = (Button) findViewById(R.id.submit_btn);
		mReadIv = (ImageView) findViewById(R.id.read_iv);
		
		mAuthBtn.setOnAuthCodeButtonClickListener(new OnAuthCodeButtonClickListener() {
			@Override
			public void onAuthCodeButtonClick(View view) {
				if (mLoanInfoModel != null) {
					String phone = mLoanInfoModel.getContact();
					// The code goes to the loan's contact phone; with no model or an empty phone,
					// nothing is sent.
					if (!isEmptyString(phone)) {
						mAuthBtn.enableCount(true);
						sendAuthCode(phone, "borrowcode");
					}
				}
			}

			@Override
			public void onCountDownStart() {
				mAuthBtn.setBackgroundResource(R.drawable.yzm_btn_wait);
			}

			@Override
			public void onCountDownFinish() {
				mAuthBtn.setBackgroundResource(R.drawable.btn_yzm_selector);
			}
		});

		mSubmitBtn.setOnClickListener(this);
		mReadLayout.setOnClickListener(this);

		mAuthEt = (AuthCodeEditText) findViewById(R.id.auth_et);

		if (mLoanInfoModel != null) {
			TextView name = (TextView) findViewById(R.id.name_tv);
			name.setText(mLoanInfoModel.getName());

			TextView loanSum = (TextView) findViewById(R.id.loadsum_tv);
			loanSum.setText(mLoanInfoModel.getMoneySum() + getString(R.string.label_yuan));

			TextView fee = (TextView) findViewById(R.id.fee_tv);
			fee.setText(mLoanInfoModel.getFee() + getString(R.string.label_yuan));

			TextView transferFee = (TextView) findViewById(R.id.fee1_tv);
			transferFee.setText(mLoanInfoModel.getTransferFee() + getString(R.string.label_yuan));

			TextView loanEnd = (TextView) findViewById(R.id.real_sum_tv);
			loanEnd.setText(mLoanInfoModel.getMoneyEnd() + getString(R.string.label_yuan));

			TextView date = (TextView) findViewById(R.id.date_tv);
			date.setText(mLoanInfoModel.getDate());

			TextView length = (TextView) findViewById(R.id.length_tv);
			length.setText(mLoanInfoModel.getLength() + getString(R.string.label_tian));

			TextView cardId = (TextView) findViewById(R.id.cardid_tv);
			// Shows the card number, or the alipay id when the loan pays to alipay and cardId is
			// empty.
			if (!TextUtils.isEmpty(mLoanInfoModel.getCardId())) {
				cardId.setText(mLoanInfoModel.getCardId());
			}
			else {
				cardId.setText(mLoanInfoModel.getAlipayId());
			}

			TextView contact = (TextView) findViewById(R.id.contact_tv);
			contact.setText(mLoanInfoModel.getContact());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset on each resume so that a connection run after returning from another screen
		// fetches contract data rather than posting the loan again.
		mToLoan = false;
	}

	@Override
	protected void onHttpResponseSuccess(int statusCode, MCRequestModel request, Object response) {
		if (statusOk()) {
			if (request.equalAPI("rest/borrow/add")) {
				toast(R.string.toast_loan_success);
				PersonActivity.NeedRefreshStatus = true;

				Intent intent = new Intent(mCtx, MainActivity.class);
				// CLEAR_TOP brings back an existing MainActivity and closes every activity above
				// it in the task; finish also ends this screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				
			}
			else if (request.equalAPI("rest/approve/get_approve_info")) {
				try {
					// This response is parsed from the raw string rather than mJsonObject, then
					// prepareContract carries on with the contract opening that the read click
					// started.
					JSONObject approveInfo = new JSONObject((String) response);
					initUserAttestations(approveInfo);
					prepareContract();
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if (request.equalAPI("rest/agreements/gen_sn")) {
				Sn = mJsonObject.optString("sn");
				// The current loan becomes the one the serial belongs to, so reopening with equal
				// terms reuses the serial.
				PreLoanInfoModel = mLoanInfoModel;
				PreLoanInfoModel.setSn(Sn);
				startContract();
			}
		}
		else {
			// Error code 4000003 is shown as a bad verification code for any request, ahead of the
			// per-request messages.
			if (getErrorCode().equals("4000003")) {
				toast(R.string.toast_bad_valicode);
			}
			else {
				if (request.equalAPI("rest/approve/get_approve_info") || request.equalAPI("rest/agreements/gen_sn")) {
					toast(R.string.toast_init_contract_error);
				}
				else if (request.equalAPI("rest/borrow/add")) {
					toast(R.string.toast_loan_fail);
				}
			}
		}
	}

	@Override
	protected void onHttpResponseFailure(Throwable exception, MCRequestModel request, Object error) {

	}

	@Override
	protected boolean isAvailableNext() {
		boolean available = true;
		// The code is checked only when submitting; contract requests always pass. For example,
		// "12345" fails the length check and "123456" passes.
		if (mToLoan) {
			String auth = mAuthEt.getText().toString();
			if (isEmptyString(auth)) {
				available = false;
				toast(R.string.toast_authcode_empty);
			}
			else if (auth.length() != 6) {
				available = false;
				toast(R.string.toast_authcode_length);
			}
		}
		return available;
	}

	@Override
	protected void connection() {

		if (mToLoan) {
			RequestParams params = new RequestParams();
			params.put("account", mLoanInfoModel.getMoneySum());
			params.put("period", mLoanInfoModel.getLength());

			ArrayList<DebitCardModel> cards = GetUser().getDebitcards();
			// The card is matched by number, ignoring case; when no number matches cardId,
			// debitcard_id is left out of the request.
			for (DebitCardModel card : cards) {
				if (card.getNumber().equalsIgnoreCase(mLoanInfoModel.getCardId())) {
					params.put("debitcard_id", card.getId());
					break;
				}
			}

			params.put("valicode", mAuthEt.getText().toString());
			params.put("sn", Sn);
			// For example, "android device name = Abc X1|version = " followed by the release
			// string.
			String phoneInfo = "android device name = " + getDeviceName() + "|version = " + Build.VERSION.RELEASE;
			params.put("mobile_info", phoneInfo);
			httpPostResponseString(new MCRequestModel("rest/borrow/add", params));
		}
		else {
			// Without mToGetSn, approval info is fetched first; its response calls
			// prepareContract, which may set mToGetSn and start the serial request.
			if (!mToLoan) {
				if (!mToGetSn) {
					httpGetString("rest/approve/get_approve_info", DIALOG_NORMAL);
				}
			}
			if(mToGetSn){
				httpGetString("rest/agreements/gen_sn", DIALOG_NORMAL);
			}
			
		}

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.submit_btn) {
			mToLoan = true;
			startConnection();
		}
		else if (id == R.id.read_layout) {
			mToLoan = false;
			// With a null address, approval info is fetched before the contract can be prepared.
			if (GetUser().getAddress() == null) {
				mToGetSn = false;
				startConnection();
			}
			else {
				prepareContract();
			}
		}
	}

	private void prepareContract(){
		// A new serial is needed when none exists or when the loan differs from the one it was
		// issued for, judged by the model's own equal.
		if(isEmptyString(Sn) || !PreLoanInfoModel.equal(mLoanInfoModel)){
			mToGetSn = true;
			startConnection();
		}
		else{
			startContract();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 3 comes from startContract; result 4098 unlocks submit and shows the read mark,
		// and startContract passes that mark to the next contract opening.
		if (requestCode == 3 && resultCode == 4098) {
			mSubmitBtn.setEnabled(true);
			mSubmitBtn.setBackgroundResource(R.drawable.btn_green_selector);
			mReadIv.setVisibility(View.VISIBLE);
			mCanSubmit = true;
			log(getDeviceName() + "&" + Build.VERSION.RELEASE);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void startContract() {
		Intent intent = new Intent(mCtx, ContractActivity.class);
		intent.putExtra("key_value", PreLoanInfoModel);
		intent.putExtra("key_boolean", mReadIv.getVisibility() == View.VISIBLE);
		startActivityForResult(intent, 3);
	}

	private String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Avoids repeating the maker when the model already starts with it: manufacturer "abc"
		// with model "abc X1" gives "Abc X1", and with model "X1" gives "Abc X1" as well.
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		}
		return capitalize(manufacturer) + " " + model;
	}

	/**
	 * Uppercases only the first character; null or empty input gives "", and a string already
	 * starting in uppercase is returned unchanged.
	 */
	private String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		return Character.isUpperCase(first) ? s : Character.toUpperCase(first) + s.substring(1);
	}

	/**
	 * Returns the first non-loopback address in interface enumeration order, which may be IPv4 or
	 * IPv6; returns null when none is found or the listing throws SocketException.
	 */
	public String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		}
		catch (SocketException e) {
			e.printStackTrace();
		}
		return null;
	}
}
