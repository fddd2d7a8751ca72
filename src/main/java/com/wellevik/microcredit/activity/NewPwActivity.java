/*
 * Fills every HttpActivity hook with no behaviour: isAvailableNext always returns false, and the
 * response callbacks, connection and prepareAfterSuperOncreate are empty.
 */
package com.wellevik.microcredit.activity;

import com.wellevik.microcredit.activity.base.HttpActivity;
import com.wellevik.microcredit.model.MCRequestModel;

public class NewPwActivity extends HttpActivity {

	@Override
	protected void onHttpResponseSuccess(int statusCode, MCRequestModel request, Object response) {

	}

	@Override
	protected void onHttpResponseFailure(Throwable exception, MCRequestModel request, Object error) {

	}

	@Override
	protected boolean isAvailableNext() {
		return false;
	}

	@Override
	protected void connection() {

	}

	@Override
	protected void prepareAfterSuperOncreate() {

	}

}
