/*
 * Shows one agreement picked by index from two parallel string arrays, one holding the titles and
 * one the texts.
 */
package com.wellevik.microcredit.activity.more;

import android.os.Bundle;
import android.widget.TextView;

import com.wellevik.microcredit.R;
import com.wellevik.microcredit.activity.base.BaseActivity;

/**
 * One agreement of MoreContractActivity: "key_value" is its row in R.array.agreement, which gives
 * the title; the text is the same row of R.array.agreement_text.
 */
public class ContractDetailActivity extends BaseActivity {
	/**
	 * 0 when the extra is missing, so the first agreement is shown.
	 */
	private int mPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_contract_detail);
		// Read before super.onCreate because the title string has to be ready by then.
		mPosition = getIntent().getIntExtra("key_value", 0);
		mNavigationCenterTextStr = getResources().getStringArray(R.array.agreement)[mPosition];
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void prepareAfterSuperOncreate() {
		setNavigationLeftButtonBack();
		TextView text = (TextView) findViewById(R.id.contract_tv);
		// Both arrays must list the agreements in the same order, and mPosition must be within
		// them, or the lookup throws.
		text.setText(getResources().getStringArray(R.array.agreement_text)[mPosition]);
	}
}
