/*
 * Resets a forgotten password from the phone number, an SMS code, four id card characters and a
 * new password. The code button checks the phone and asks for a code of kind resetpwcode. The
 * submit button calls startConnection; isAvailableNext checks the fields, and connection posts
 * them to rest/user/reset_password. An ok reply for that API shows a toast and closes the screen.
 */
package com.wellevik.microcredit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.wellevik.microcredit.R;
import com.wellevik.microcredit.activity.base.HttpActivity;
import com.wellevik.microcredit.model.MCRequestModel;
import com.wellevik.microcredit.utils.MCUtils;
import com.wellevik.microcredit.views.AuthCodeButton;
import com.wellevik.microcredit.views.AuthCodeEditText;
import com.wellevik.microcredit.views.OnAuthCodeButtonClickListener;
import com.wellevik.microcredit.views.PasswordEditText;
import com.wellevik.microcredit.views.PhoneNumberEditText;

public class ForgetPwActivity extends HttpActivity {
	private PhoneNumberEditText mPhoneEt = null;
	private AuthCodeEditText mAuthEt = null;
	private AuthCodeButton mAuthBtn = null;
	private EditText mIdCardEt = null;
	private PasswordEditText mNewPwEt = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_forgetpw);
		mNavigationCenterTextRes = R.string.nav_change_pw;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void prepareAfterSuperOncreate() {
		setNavigationLeftButtonBack();
		mNavigation.setBackgroundTransparent();
		mPhoneEt = (PhoneNumberEditText) findViewById(R.id.phone_et);
		mAuthBtn = (AuthCodeButton) findViewById(R.id.auth_btn);
		mAuthEt = (AuthCodeEditText) findViewById(R.id.code_et);
		mIdCardEt = (EditText) findViewById(R.id.idcard_et);
		mNewPwEt = (PasswordEditText) findViewById(R.id.newpw_et);
		// A known user's phone is filled in; otherwise the field starts empty.
		if (null != GetUser()) {
			mPhoneEt.setText(GetUser().getPhone());
		}
		mAuthBtn.setBackgroundResource(R.drawable.btn_authcode_selector);
		mAuthBtn.setOnAuthCodeButtonClickListener(new OnAuthCodeButtonClickListener() {

			@Override
			public void onCountDownStart() {
				// The button changes its background while the count runs, and onCountDownFinish
				// leaves that background as it is.
				mAuthBtn.setBackgroundResource(R.drawable.hqyzm_btn_non);
			}

			@Override
			public void onCountDownFinish() {
			}

			@Override
			public void onAuthCodeButtonClick(View view) {
				String phone = mPhoneEt.getText().toString();
				if (MCUtils.isAvailableMobilePhone(phone)) {
					mAuthBtn.enableCount(true);
					sendAuthCode(phone, "resetpwcode");
				} else {
					// An invalid phone turns the count off and sends nothing, so the button does
					// not start counting.
					mAuthBtn.enableCount(false);
					mPhoneEt.setError(getString(R.string.edit_error_mobphone));
				}
			}
		});
		findViewById(R.id.submit_btn)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startConnection();
					}
				});
	}

	@Override
	protected void onHttpResponseSuccess(int statusCode, MCRequestModel model, Object response) {
		// Any other reply, or one whose status is not ok, leaves the form open.
		if (statusOk() && model.equalAPI("rest/user/reset_password")) {
			toast(R.string.toast_pw_success);
			finish();
		}
	}

	@Override
	protected void onHttpResponseFailure(Throwable exception, MCRequestModel model, Object response) {
	}

	@Override
	protected boolean isAvailableNext() {
		// Checks phone, then password, then code, then id card; the first failure marks its field
		// and returns, so only one error shows at a time.
		if (!MCUtils.isAvailableMobilePhone(mPhoneEt.getText().toString())) {
			mPhoneEt.setError(getString(R.string.edit_error_mobphone));
			return false;
		} else if (!mNewPwEt.isAvailablePw()) {
			mNewPwEt.setError(getString(R.string.edit_error_password));
			return false;
		} else if (!mAuthEt.isAvailableCode()) {
			mAuthEt.setError(getString(R.string.edit_error_authcode));
			return false;
		} else {
			String idcard = mIdCardEt.getText().toString();
			// The id card field must be exactly four characters, and the first three must be
			// digits; the fourth is not checked. Example: 123X passes, while 12X4 and an empty
			// field both fail.
			if (isEmptyString(idcard) || idcard.length() != 4
					|| !Character.isDigit(idcard.charAt(0))
					|| !Character.isDigit(idcard.charAt(1))
					|| !Character.isDigit(idcard.charAt(2))) {
				mIdCardEt.setError(getString(R.string.edit_error_id));
				return false;
			}
		}
		return true;
	}

	@Override
	protected void connection() {
		RequestParams params = new RequestParams();
		params.put("phone", mPhoneEt.getText().toString());
		params.put("password", mNewPwEt.getText().toString());
		params.put("valicode", mAuthEt.getText().toString());
		params.put("card_id", mIdCardEt.getText().toString());
		httpPostResponseString(new MCRequestModel("rest/user/reset_password",
				params), DIALOG_UPLOAD);
	}
}
