/*
 * Runs a phone-and-password login screen on top of HttpActivity. The phone field is prefilled from
 * the stored user phone. The login button hands off to the inherited startConnection, while
 * isAvailableNext checks the fields and connection sends the typed phone and password to login. On
 * a response, an ok status calls loginComplete; otherwise the "error" value in mResponseMap
 * chooses a toast. The forget button opens ForgetPwActivity.
 */
package com.wellevik.microcredit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.wellevik.microcredit.R;
import com.wellevik.microcredit.activity.base.HttpActivity;
import com.wellevik.microcredit.model.MCRequestModel;
import com.wellevik.microcredit.utils.MCPreferences;
import com.wellevik.microcredit.views.PasswordEditText;
import com.wellevik.microcredit.views.PhoneNumberEditText;
import com.tencent.tauth.Tencent;

public class LoginActivity extends HttpActivity implements View.OnClickListener {

	private static final String SCOPE = "all";
	private static final String APP_ID = "YOUR_TENCENT_APP_ID";
	private PhoneNumberEditText mPhoneEt = null;
	private PasswordEditText mPwEt = null;
	private Button mNext = null;

	private Tencent mTencent = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These fields are set before super.onCreate, so the layout, title and receiver flag are
		// in place while the base onCreate runs; the Tencent instance is created only after it
		// returns.
		setContentView(R.layout.activity_login);
		mNavigationCenterTextRes = R.string.nav_login;
		mNeedLoginCompleteReceiver = true;
		super.onCreate(savedInstanceState);
		mTencent = Tencent.createInstance(APP_ID, this);
	}

	@Override
	protected void prepareAfterSuperOncreate() {
		mPhoneEt = (PhoneNumberEditText) findViewById(R.id.phone_et);
		mPwEt = (PasswordEditText) findViewById(R.id.pw_et);
		setNavigationLeftButtonBack();
		mNavigation.setBackgroundTransparent();
		findViewById(R.id.login_btn).setOnClickListener(this);;
		findViewById(R.id.forget_btn).setOnClickListener(this);;
		// The field is filled only when a phone is stored, so an empty stored value leaves it
		// untouched.
		if (!isEmptyString(MCPreferences.getUserPhone())) {
			mPhoneEt.setText(MCPreferences.getUserPhone());
		}
	}

	@Override
	protected boolean isAvailableNext() {
		boolean isAvailable = false;
		String phone = mPhoneEt.getText().toString();
		String pw = mPwEt.getText().toString();
		// The checks run in order, so only the first invalid field gets focus and an error; with a
		// bad phone and a bad password, only the phone error shows.
		if (!mPhoneEt.isAvailableMobilePhone()) {
			mPhoneEt.requestFocus();
			mPhoneEt.setError(getString(R.string.edit_error_mobphone));
		} else if (!mPwEt.isAvailablePw()) {
			mPwEt.requestFocus();
			mPwEt.setError(getString(R.string.edit_error_password));
		} else {
			isAvailable = true;
		}
		return isAvailable;
	}

	@Override
	protected void connection() {
		login(mPhoneEt.getText().toString(), mPwEt.getText().toString());
	}

	@Override
	public void onLeftButtonClick(View v) {
		super.onLeftButtonClick(v);
	}

	@Override
	public void onRightButtonClick(View v) {
		super.onRightButtonClick(v);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.login_btn:
			startConnection();
			break;
		case R.id.forget_btn:
			startActivity(new Intent(mCtx, ForgetPwActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onHttpResponseSuccess(int statusCode, MCRequestModel request, Object response) {
		if (statusOk()) {
			// login complete
			loginComplete();
		} else {
			// login error
			String error = mResponseMap.get("error");
			
			// A missing or empty error gives the generic server toast, "4000004" gives the login
			// error toast, and any other value shows no toast.
			if (isEmptyString(error)) {
				toast(R.string.app_error_server);
			} else if (error.equals("4000004")) {
				toast(R.string.toast_login_error);
			}
		}
	}

	@Override
	protected void onHttpResponseFailure(Throwable exception, MCRequestModel request, Object error) {

	}
}
