/*
 * Collects a Taobao account and password, checks that both are filled, and hands them to
 * ProfileAlterBaseActivity when the right navigation button is tapped.
 */
package com.wellevik.microcredit.activity.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.wellevik.microcredit.R;
import com.wellevik.microcredit.utils.MCUtils;

public class ProfileAlterNetworkTaobao extends ProfileAlterBaseActivity{

	EditText mTaobaoAccount = null;
	EditText mTabbaoPwd = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so its views already exist when base-class
		// setup runs.
		setContentView(R.layout.activity_add_taobao);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected boolean isAvailableDone() {
		// The account is checked before the password, so with both empty only the account field
		// gets the alipay_empty error; true only when both hold text.
		boolean ret = false;
        if (MCUtils.isEmptyString(mTaobaoAccount.getText().toString())){
            mTaobaoAccount.requestFocus();
            mTaobaoAccount.setError(this.getResources().getString(R.string.alipay_empty));
        }else if (MCUtils.isEmptyString(mTabbaoPwd.getText().toString())) {
			mTabbaoPwd.requestFocus();
	        mTabbaoPwd.setError(this.getResources().getString(R.string.edit_error_password));
		}else{
			ret = true;
		}
        
		return ret;
	}
	

	@Override
	protected void showWarning() {
	}
	@Override
	protected void prepareAfterSuperOncreate() {
		super.prepareAfterSuperOncreate();
		
		mTaobaoAccount = (EditText)findViewById(R.id.taobao_account);
		mTabbaoPwd = (EditText)findViewById(R.id.taobao_pwd);
	}
	@Override
	public void onRightButtonClick(View view) {
		// Both values are copied into the inherited fields before delegating, so they hold the
		// current field text when the base handler runs.
		mResultString = mTaobaoAccount.getText().toString();
		mPasswordString = mTabbaoPwd.getText().toString();
		super.onRightButtonClick(view);
	}
}
