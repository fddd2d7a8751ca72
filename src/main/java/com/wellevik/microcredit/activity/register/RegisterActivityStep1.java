/*
 * First register step: it shows the user contract and opens Step2 when the agreement checkbox
 * becomes checked. The user can tick the box or press the agree button, which only sets the box,
 * so both paths reach the same listener. This step sends no HTTP request, so the network callbacks
 * are empty and isAvailableNext always reports false.
 */
package com.wellevik.microcredit.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.wellevik.microcredit.R;
import com.wellevik.microcredit.model.MCRequestModel;

public class RegisterActivityStep1 extends RegisterBaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		mNavigationCenterTextRes = R.string.nav_user_contract;
		setContentView(R.layout.activity_register1);
		
		// 登录完成广播接收器标志
		mNeedLoginCompleteReceiver = true;
		
		// 这里要在调用父类方法前初始化控件的相关变量
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		((CheckBox) findViewById(R.id.argee_cb)).setChecked(false);
	}

	@Override
	protected void prepareAfterSuperOncreate()
	{
		super.prepareAfterSuperOncreate();

		// 设置导航栏相关属性
		setNavigationLeftButtonBack();
		mNavigation.setBackgroundTransparent();
		
		// 用户合同
		TextView contractTv = (TextView) findViewById(R.id.contract_tv);
		final CheckBox cb = (CheckBox) findViewById(R.id.argee_cb);
		findViewById(R.id.argee_btn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cb.setChecked(true);
			}
		});
		
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				// Only the change from unchecked to checked navigates; the reset in onResume
				// arrives here with false and is ignored.
				if (isChecked)
				{
					startActivity(new Intent(mCtx, RegisterActivityStep2.class));
				}
			}
		});
	}

	@Override
	protected void connection()
	{

	}

	@Override
	protected void onHttpResponseSuccess(int responseNo,
			MCRequestModel mcRequest, Object objResponse)
	{

	}

	@Override
	protected void onHttpResponseFailure(Throwable error,
			MCRequestModel mcRequest, Object objErrorResponse)
	{

	}

	@Override
	protected boolean isAvailableNext()
	{
		return false;
	}
	
}
