/*
 * Sign-up screen for the finance offer: shows the user's name and phone and a submit button. On
 * resume, a stored flag either locks the screen at once or makes connection() ask the server for
 * the sign-up status. The submit button calls startConnection with the status flag false, which
 * posts the sign-up. A successful sign-up, or a status of "1", calls submitAlready, which locks
 * the button and stores the flag.
 */
package com.wellevik.microcredit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellevik.microcredit.R;
import com.wellevik.microcredit.activity.base.HttpActivity;
import com.wellevik.microcredit.model.MCRequestModel;
import com.wellevik.microcredit.utils.MCPreferences;

public class WantFinanceActivity extends HttpActivity {
	
	private Button mSubmitBtn = null;
	/**
	 * Chooses the request in the next connection(): true queries the status, false posts the
	 * sign-up.
	 */
	private boolean mToGetLcStatus = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_want_finance);
		mNavigationCenterTextRes = R.string.nav_want_finance;
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void prepareAfterSuperOncreate() {
		TextView name = (TextView) findViewById(R.id.name_tv);
		TextView phone = (TextView) findViewById(R.id.phone_tv);
		
		name.setText(GetUser().getRealname());
		phone.setText(GetUser().getPhone());
		
		mSubmitBtn = (Button) findViewById(R.id.submit_btn);
		mSubmitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startConnection();
			}
		});
		
		setNavigationLeftButtonBack();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (MCPreferences.getLcAlready())
			submitAlready();
		else {
			mToGetLcStatus = true;
			startConnection();
		}	
	}
	@Override
	protected void onHttpResponseSuccess(int statusCode,MCRequestModel request, Object response) {
		if (statusOk()){
			if (request.equalAPI("rest/tender/add")){
				toast(R.string.toast_signup_success);
				submitAlready();
			}else if (request.equalAPI("rest/tender/status")){
				String status = mJsonObject.optString("tender_status");
				if (!isEmptyString(status) && status.equalsIgnoreCase("1"))
					submitAlready();
			}
		} else if (request.equalAPI("rest/tender/add")) {
			// A failed sign-up with error code "4000006" shows the cannot-apply warning; any other
			// code shows the generic sign-up failure.
			if (mResponseMap.get("error").equals("4000006"))
				showWarningDialog(R.string.api_error_can_not_apply);
			else
				showWarningDialog(R.string.api_error_signup_false);
		}
	}
	@Override
	protected void onHttpResponseFailure(Throwable exception,MCRequestModel request, Object error) {

	}
	@Override
	protected boolean isAvailableNext() {
		return true;
	}
	@Override
	protected void connection() {
		if (!mToGetLcStatus)
			httpPostResponseString(new MCRequestModel("rest/tender/add"),DIALOG_NORMAL);
		else {
			httpGetString("rest/tender/status",DIALOG_NORMAL);
			// Reset, so later submit clicks post the sign-up instead of querying the status.
			mToGetLcStatus = false;
		}
	}
	
	private void submitAlready(){
		((TextView) findViewById(R.id.label_tv)).setText(R.string.api_error_can_not_apply);
		mSubmitBtn.setText(R.string.btn_submit_already);
		mSubmitBtn.setBackgroundResource(R.drawable.gray_btn_non_click);
		mSubmitBtn.setEnabled(false);
		// Storing the flag makes later resumes lock the screen without asking the server.
		MCPreferences.setLcAlready(true);
	}

}
