/*
 * Builds the loan contract text from the LoanInfoModel passed in the intent and closes with a
 * fixed result code when the user agrees.
 */
package com.wellevik.microcredit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellevik.microcredit.R;
import com.wellevik.microcredit.activity.base.BaseActivity;
import com.wellevik.microcredit.model.LoanInfoModel;

/**
 * 借款合同页面: the contract filled with the loan's figures and sn. Agreeing returns result 4098,
 * which enables the submit button of LoanDetailActivity.
 */
public class ContractActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_contract);
		mNavigationCenterTextRes = R.string.nav_contract;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void prepareAfterSuperOncreate() {
		setNavigationLeftButtonBack();

		// The extra must hold a LoanInfoModel; a missing one makes loan null and the next line
		// throws.
		LoanInfoModel loan = (LoanInfoModel) getIntent().getSerializableExtra("key_value");
		// The money goes to the card when there is one, else to the Alipay account.
		String account = isEmptyString(loan.getCardId()) ? loan.getAlipayId() : loan.getCardId();
		TextView contract = (TextView) findViewById(R.id.contract_tv);
		// The argument order must match the placeholders of R.string.contract_text, since the
		// format fills them by position.
		contract.setText(getString(R.string.contract_text, loan.getSn(), loan.getName(),
				loan.getContact(), loan.getMoneySum(), loan.getLength(), loan.getDate(),
				loan.getFee(), loan.getTransferFee(), loan.getMoneyEnd(), account));

		findViewById(R.id.agree_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Only agreeing sets 4098; leaving by back finishes without setResult, so the caller gets
		// RESULT_CANCELED.
		setResult(4098);
		finish();
	}
}
