/*
 * Second register step collects a mobile number, an SMS code and a password. Pressing the code
 * button validates the number, starts the button's countdown and requests a code, and a successful
 * reply stores the server's code in mAuthCode. The Next button first compares the typed code with
 * that stored value, then runs the field checks in isAvailableNext, then passes phone and password
 * to Step3 as intent extras. Cancel and Back both leave registration for FirstActivity.
 */
package com.wellevik.microcredit.activity.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.wellevik.microcredit.R;
import com.wellevik.microcredit.activity.FirstActivity;
import com.wellevik.microcredit.model.MCRequestModel;
import com.wellevik.microcredit.utils.MCUtils;
import com.wellevik.microcredit.views.AuthCodeButton;
import com.wellevik.microcredit.views.AuthCodeEditText;
import com.wellevik.microcredit.views.OnAuthCodeButtonClickListener;
import com.wellevik.microcredit.views.PasswordEditText;
import com.wellevik.microcredit.views.PhoneNumberEditText;

public class RegisterActivityStep2 extends RegisterBaseActivity
{
	/** 当前 RegisterActivityStep2 实例 */
	public static Activity activity = null;

    private PhoneNumberEditText mPhoneEt = null;
    private AuthCodeEditText mCodeEt = null;
    private PasswordEditText mPwEt = null;
    private AuthCodeButton mAuthCodeBtn = null;
    
    /**
     * Code returned by the server for the last successful send request. It stays null until then,
     * and onRightButtonClick reports null as a missing code.
     */
    private String mAuthCode = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	mNavigationCenterTextRes = R.string.nav_register2;
        setContentView(R.layout.activity_register2);
        
        // 登录完成广播接收器标志
        mNeedLoginCompleteReceiver = true;
        
        activity = this;
        
        // 这里要在调用父类方法前初始化控件的相关变量
        super.onCreate(savedInstanceState);
    }
    
	@Override
	protected void prepareAfterSuperOncreate()
	{
		super.prepareAfterSuperOncreate();

		// 设置导航栏相关属性
		mNavigation.setLeftButtonBackground(R.drawable.btn_cancel1_selector);
		setNavigationRightButtonNext();
		mNavigation.setBackgroundTransparent();
		
		// 手机号码
        mPhoneEt = (PhoneNumberEditText) findViewById(R.id.phone_et);

        // 验证码EditText
        mCodeEt = (AuthCodeEditText) findViewById(R.id.code_et);
        
        // 输入密码
        mPwEt = (PasswordEditText) findViewById(R.id.pw_et);
        
        // 发送验证码Button
        mAuthCodeBtn = (AuthCodeButton) findViewById(R.id.auth_btn);
        mAuthCodeBtn.setBackgroundResource(R.drawable.btn_authcode_selector);
        
        mAuthCodeBtn.setOnAuthCodeButtonClickListener(new OnAuthCodeButtonClickListener() {
            @Override
            public void onAuthCodeButtonClick(View v) {
                String phone = mPhoneEt.getText().toString();

                // An invalid number turns the countdown off and marks the phone field instead of
                // sending a request.
                if (MCUtils.isAvailableMobilePhone(phone)) {
                    mAuthCodeBtn.enableCount(true);
                    sendAuthCode(phone, "smscode");
                } else {
                    mAuthCodeBtn.enableCount(false);
                    mPhoneEt.setError(getString(R.string.edit_error_mobphone));
                }
            }

            @Override
            public void onCountDownStart()
            {
            	// Replaces the selector background set in prepareAfterSuperOncreate once the
            	// countdown begins.
            	mAuthCodeBtn.setBackgroundResource(R.drawable.hqyzm_btn_non);
            }

            @Override
            public void onCountDownFinish()
            {
                
            }
        });
	}
	
	@Override
	public void onLeftButtonClick(View v)
	{
		super.onLeftButtonClick(v);
		
		Intent i = new Intent(mCtx, FirstActivity.class);
        // CLEAR_TOP removes the activities above an existing FirstActivity, and finish() closes
        // this step as well.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
	}
	
	@Override
	public void onRightButtonClick(View v)
	{
		// The code is checked locally against the one the server returned, so the typed string
		// must match it exactly; the field checks run only after that.
		if (isEmptyString(mAuthCode))
			toast(R.string.toast_need_authcode);
		else if (!mAuthCode.equals(mCodeEt.getText().toString()))
			toast(R.string.toast_authcode_error);
		else
		{
			if (isAvailableNext())
			{
				Intent i = new Intent(mCtx, RegisterActivityStep3.class);
				i.putExtra("key_phone", mPhoneEt.getText().toString());
				i.putExtra("key_password", mPwEt.getText().toString());
				startActivity(i);
			}
			
			// Called whenever the codes match, whether or not the fields passed validation.
			super.onRightButtonClick(v);
		}
	}
	
	@Override
	protected boolean isAvailableNext()
	{
		// Checks the fields in the order phone, password, code and flags only the first invalid
		// one. For example, an invalid phone hides an invalid password until the phone is
		// corrected.
		boolean result = false;
		if (!MCUtils.isAvailableMobilePhone(mPhoneEt.getText().toString()))
		{
			mPhoneEt.setError(getString(R.string.edit_error_mobphone));
		}
		else if (!mPwEt.isAvailablePw())
		{
			mPwEt.setError(getString(R.string.edit_error_password));
		}
		else if (!mCodeEt.isAvailableCode())
		{
			mCodeEt.setError(getString(R.string.edit_error_authcode));
		}
		else
		{
			result = true;
		}
		
		return result;
	}
	
	@Override
	protected void connection() {

	}
	
	@Override
	protected void onHttpResponseSuccess(int responseNo, MCRequestModel mcRequest,
			Object objResponse)
	{
		// Only the send-code API is handled here; replies to any other request are ignored.
		if (statusOk())
		{
			// http请求成功
			if (mcRequest.equalAPI("rest/approve/send_phone_valicode"))
			{
				// 发送 获取验证码 的结果
			    mAuthCode = mResponseMap.get("code");
			}
		}
		else
		{
			// http请求失败
			if (mcRequest.equalAPI("rest/approve/send_phone_valicode"))
			{
				// 发送 获取验证码 失败
				if (getErrorCode().equalsIgnoreCase("4000006"))
				{
					// 手机已存在
					toast(R.string.api_error_phone_check_already);
					mAuthCodeBtn.reset();
				}
			}
		}
	}
	
	@Override
	protected void onHttpResponseFailure(Throwable error,
			MCRequestModel mcRequest, Object objErrorResponse)
	{
		// Any transport failure resets the code button, whichever request failed.
		mAuthCodeBtn.reset();
	}
	
	@Override
    public void onBackPressed()
    {
        // 返回首页
        Intent i = new Intent(mCtx, FirstActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
}
