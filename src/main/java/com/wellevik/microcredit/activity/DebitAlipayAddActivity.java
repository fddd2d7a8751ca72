/*
 * Takes one Alipay account from a text field and posts it to rest/approve/add_alipay when the
 * right button is pressed. On an OK reply the account and the id the server returned are added to
 * the logged-in user's list and the screen closes; otherwise it stays open with the input as
 * typed.
 */
package com.wellevik.microcredit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.wellevik.microcredit.R;
import com.wellevik.microcredit.activity.base.HttpActivity;
import com.wellevik.microcredit.model.DebitAlipayModel;
import com.wellevik.microcredit.model.MCRequestModel;

/**
 * Screen for binding an Alipay account. The account is stored on the user once the server gives
 * its id; the caller (request code 8) then redraws its Alipay slot.
 */
public class DebitAlipayAddActivity extends HttpActivity {
	/**
	 * Read three times: by the check, by the request and again when the reply arrives.
	 */
	private EditText mAlipayEt = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_alipay_add);
		mNavigationCenterTextRes = R.string.nav_add_alipay;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void prepareAfterSuperOncreate() {
		mAlipayEt = (EditText) findViewById(R.id.alipay_et);
		setNavigationLeftButtonCancel();
		setNavigationRightButtonDone();
	}

	@Override
	protected void onHttpResponseSuccess(int statusCode, MCRequestModel request, Object response) {
		if (statusOk()) {
			// The stored account text is read from the field at reply time; optString gives ""
			// when the reply has no id.
			GetUser().addAlipay(new DebitAlipayModel(mAlipayEt.getText().toString(),
					mJsonObject.optString("id")));
			finish();
		} else {
			toast(R.string.toast_debitcard_add_fail);
		}
	}

	@Override
	protected void onHttpResponseFailure(Throwable exception, MCRequestModel request, Object error) {
	}

	@Override
	protected boolean isAvailableNext() {
		// An empty field is flagged on the field itself and focused, and false is returned.
		if (isEmptyString(mAlipayEt.getText().toString())) {
			mAlipayEt.requestFocus();
			mAlipayEt.setError(getString(R.string.alipay_empty));
			return false;
		}
		return true;
	}

	@Override
	protected void connection() {
		RequestParams params = new RequestParams();
		params.put("alipay_num", mAlipayEt.getText().toString());
		httpPostResponseString(new MCRequestModel("rest/approve/add_alipay", params), DIALOG_UPLOAD);
	}

	@Override
	public void onLeftButtonClick(View view) {
		super.onLeftButtonClick(view);
		// Cancel closes without adding anything to the user.
		finish();
	}

	@Override
	public void onRightButtonClick(View view) {
		super.onRightButtonClick(view);
		// Done starts the request; the empty check sits in isAvailableNext.
		startConnection();
	}
}
