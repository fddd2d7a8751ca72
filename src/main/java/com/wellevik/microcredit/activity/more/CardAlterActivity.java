/*
 * Debit card screen that reuses DebitcardBaseActivity's card and alipay item layouts in a
 * view-only form. It shows the cards and alipays cached on User and fetches the alipay list from
 * the server when none is cached yet.
 */
package com.wellevik.microcredit.activity.more;

import android.os.Bundle;
import android.view.View;

import com.wellevik.microcredit.R;
import com.wellevik.microcredit.activity.DebitcardBaseActivity;
import com.wellevik.microcredit.model.MCRequestModel;
import com.wellevik.microcredit.views.BankCardItemLayout;

public class CardAlterActivity extends DebitcardBaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		setContentView(R.layout.activity_cardalter);
		mNavigationCenterTextRes = R.string.nav_card_alter;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		mCards =  User.getDebitcards(); 
		mAlipays = User.getDebitAlipays();
		refreshCardLayout();
		// The alipay list is requested only when User holds none, while cards are always taken
		// from the cache.
		if (User.getDebitAlipays() == null)
			httpGetString("rest/approve/get_alipays_list", DIALOG_NORMAL);
		setNavigationLeftButtonBack();
	}
	
	@Override
	protected void onHttpResponseSuccess(int statusCode, MCRequestModel request, Object response) 
	{
		super.onHttpResponseSuccess(statusCode, request, response);
		if (statusOk() && request.equalAPI("rest/approve/get_alipays_list"))
		{
			User.setDebitAlipays(mJsonObject);
			mAlipays = User.getDebitAlipays();
			// A null or empty list hides the alipay header, the first item and the add button
			// instead of drawing empty rows.
			if (mAlipays != null && mAlipays.size() > 0)
				refreshCardLayout();
			else
			{
				findViewById(R.id.alipay_to_show).setVisibility(View.GONE);
				findViewById(R.id.alipayitem_0).setVisibility(View.GONE);
				findViewById(R.id.add_alipay_btn).setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void prepareAfterSuperOncreate() 
	{
		super.prepareAfterSuperOncreate();
		// After the parent's setup, disableCb is called on every card and alipay item.
		for (BankCardItemLayout item : mCardLayouts) 
		{
			item.disableCb();
		}
		for (BankCardItemLayout item : mAlipayLayouts) 
		{
			item.disableCb();
		}
		setNavigationLeftButtonBack();
	}
}
