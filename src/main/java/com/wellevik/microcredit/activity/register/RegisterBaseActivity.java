/*
 * Shared base for the register steps. Each step calls prepareAfterSuperOncreate first, which
 * enables the navigation bar's left button before the step styles its own buttons. The helpers
 * change the next button's background and its enabled state together, so the two always agree.
 */
package com.wellevik.microcredit.activity.register;

import android.os.Bundle;
import android.view.View;

import com.wellevik.microcredit.R;
import com.wellevik.microcredit.activity.base.HttpActivity;

public abstract class RegisterBaseActivity extends HttpActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
	@Override
	protected void prepareAfterSuperOncreate()
	{
		mNavigation.enableLeftButton(true);
	}
	
	protected void disableNextButton()
    {
    	mNavigation.setRightButtonBackground(R.drawable.next_btn_non);
    	mNavigation.getRightButton().setEnabled(false);
    }
    
    protected void enableNextButton()
    {
    	mNavigation.setRightButtonBackground(R.drawable.btn_next_selector);
    	mNavigation.getRightButton().setEnabled(true);
    }

	@Override
	public void onLeftButtonClick(View v)
	{
		super.onLeftButtonClick(v);
	}
}
