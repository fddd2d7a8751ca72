/*
 * Feedback form that checks the entered text and posts it to rest/feedback/add when the navigation
 * done button is pressed, then closes the screen on a successful status.
 */
package com.wellevik.microcredit.activity.more;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.wellevik.microcredit.R;
import com.wellevik.microcredit.activity.base.HttpActivity;
import com.wellevik.microcredit.model.MCRequestModel;

public class FeedbackActivity extends HttpActivity
{
	private EditText mFeedbackEt = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		setContentView(R.layout.activity_feedback);
		mNavigationCenterTextRes = R.string.nav_feedback;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onHttpResponseSuccess(int statusCode, MCRequestModel request, Object response) 
	{
		// A response with a non-ok status keeps the screen open and shows the failure toast;
		// transport failures fall into the empty handler below and show nothing.
		if (statusOk())
		{
			toast(R.string.toast_feedback_success);
			finish();
		}
		else
			toast(R.string.toast_feedback_fail);
	}

	@Override
	protected void onHttpResponseFailure(Throwable throwable, MCRequestModel request, Object response) 
	{
	}

	@Override
	protected boolean isAvailableNext() 
	{
		boolean result = false;
		String feedback = mFeedbackEt.getText().toString();
		// The do/while(false) lets each check break out with result still false after setting the
		// field error. For example, "abcd" fails the five-character minimum while "abcde" passes.
		do{	
			if (isEmptyString(feedback))
			{
				mFeedbackEt.setError(getString(R.string.edit_error_feedback_empty));
				break;
			}
			if (feedback.length() < 5)
			{
				mFeedbackEt.setError(getString(R.string.edit_error_feedback_tooshort));
				break;
			}
			result = true;
		}while(false);
		return result;
	}

	@Override
	protected void connection() 
	{
		String feedback = mFeedbackEt.getText().toString();
		RequestParams params = new RequestParams();
		params.put("content", feedback);
		MCRequestModel rm = new MCRequestModel("rest/feedback/add", params);
		httpPostResponseString(rm, DIALOG_UPLOAD);
	}

	@Override
	protected void prepareAfterSuperOncreate() 
	{
		setNavigationRightButtonDone();
		setNavigationLeftButtonBack();
		mFeedbackEt = (EditText) findViewById(R.id.feedback_et);
		// Input is capped at 100 characters, so together with isAvailableNext the accepted length
		// is 5 to 100 characters.
		mFeedbackEt.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(100)});
	}	

	@Override
	public void onRightButtonClick(View v)
	{
		super.onRightButtonClick(v);
		startConnection();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// The field is cleared on every resume, so text typed before leaving the screen is not
		// kept.
		mFeedbackEt.setText("");
	}
}
