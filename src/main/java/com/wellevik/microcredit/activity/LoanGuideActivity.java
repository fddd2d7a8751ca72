/*
 * Shows one guide picture and closes when it is tapped.
 */
package com.wellevik.microcredit.activity;

import android.os.Bundle;
import android.view.View;

import com.wellevik.microcredit.R;
import com.wellevik.microcredit.activity.base.BaseActivity;

/**
 * The guide picture shown over the loan screen; a tap anywhere closes it.
 */
public class LoanGuideActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_loan_guide);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void prepareAfterSuperOncreate() {
		findViewById(R.id.guide_iv).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Finishes with no result set, so the screen underneath comes back as it was.
		finish();
	}
}
