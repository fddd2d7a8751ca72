/*
 * Final register step takes an ID number and a real name, validates them locally, then posts a
 * register request with the phone and password handed over from Step2. A successful register reply
 * triggers an automatic login with the same credentials, and a successful login opens
 * AuthenticationActivity. Failures map server error codes to warning dialogs. The ID check runs
 * length, character, area, birth-date and checksum stages in turn; each stage keeps its result
 * unchanged on a pass or returns a message on a failure, and the first failure wins.
 */
package com.wellevik.microcredit.activity.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.wellevik.microcredit.R;
import com.wellevik.microcredit.activity.AuthenticationActivity;
import com.wellevik.microcredit.model.MCRequestModel;
import com.wellevik.microcredit.utils.MCUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class RegisterActivityStep3 extends RegisterBaseActivity
{
	public static final String ACCEPT = "";
	public static final int HONGKONG_AREACODE = 810000;
	public static final int MACAO_AREACODE = 820000;
	public static final int TAIWAN_AREACODE = 710000;
	public static final int MIN_MAINLAND_AREACODE = 110000;
	public static final int MAX_MAINLAND_AREACODE = 659004;
	public static final int MAN_SEX = 1;
	public static final int WOMAN_SEX =2;
	/**
	 * Check characters indexed by the weighted digit sum modulo 11 in checkCode; for example, a
	 * remainder of 2 selects "X".
	 */
	private static final String SORTCODES[] = { "1", "0", "X",
																 "9", "8", "7",
																 "6", "5", "4",
																 "3", "2" };
	

    private EditText mIdEt = null;
    private EditText mNameEt = null;
    private String mPhone = null;
    private String mPw = null;
    private Context mContext =null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        mNavigationCenterTextRes = R.string.nav_register3;
        setContentView(R.layout.activity_register3);
        
        // 登录完成广播接收器标志
        mNeedLoginCompleteReceiver = true;
        
        super.onCreate(savedInstanceState);
        mContext = this.getApplicationContext();
    }

	@Override
	protected void prepareAfterSuperOncreate()
	{
		super.prepareAfterSuperOncreate();
	
		setNavigationLeftButtonPre();
		mNavigation.setBackgroundTransparent();
		setNavigationRightButtonDone();

		// 设置导航栏相关属性
		mNavigation.setLeftButtonBackground(R.drawable.btn_cancel1_selector);
		
		// 身份证号码
        mIdEt = (EditText) findViewById(R.id.id_et);
        
        // 真实姓名
        mNameEt = (EditText) findViewById(R.id.name_et);
        
        //接收从Activity2传递的手机号、密码的字符串
        mPhone = getIntent().getStringExtra("key_phone");
        // These are the values Step2 put under the same keys. They are sent unchanged in
        // connection and reused for the automatic login.
        mPw = getIntent().getStringExtra("key_password");
	}
	
	@Override
	protected void onHttpResponseSuccess(int responseNo, MCRequestModel mcRequest, Object objResponse)
	{
		if (statusOk())
		{
			// Register and login share this callback, so the API name decides which stage of the
			// register-then-login chain just finished.
			if (mcRequest.equalAPI("rest/user/register"))
			{
				// http请求成功，自动登录
				login(mPhone, mPw);
			}
			else if (mcRequest.equalAPI("rest/user/login"))
			{
				toast(R.string.toast_regist_success);
				loginComplete();
				
				Intent i = new Intent(mCtx, AuthenticationActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		}
		else
		{
			// http请求失败
			if (mcRequest.equalAPI("rest/user/register"))
			{
				// Register errors are read from the "error" field of the response map; unknown
				// codes fall back to the generic register message.
				String errorCode = mResponseMap.get("error");
				int resId =0;
				if (errorCode.equalsIgnoreCase("4000004"))
					resId =R.string.api_error_id_check_false;
				else if (errorCode.equalsIgnoreCase("4000006"))
					resId = R.string.api_error_phone_check_already;
				else if (errorCode.equalsIgnoreCase("4000007"))
					resId = R.string.api_error_idcard_check_already;
				else
					resId = R.string.api_error_register;
				
				showWarningDialog(resId);
			}
			else if (mcRequest.equalAPI("rest/user/login"))
			{
				showWarningDialog(R.string.api_error_login);
			}
		}
	}
	
	@Override
	protected void onHttpResponseFailure(Throwable error,
			MCRequestModel mcRequest, Object objErrorResponse)
	{
	    
	}
	
	@Override
    protected void onHttpConnectionStart() {
        super.onHttpConnectionStart();
        
        // Inputs stay locked while a request is in flight and are unlocked in
        // onHttpResponsefinish, so the submitted ID and name cannot change during the request.
        mIdEt.setEnabled(false);
        mNameEt.setEnabled(false);
    }
    
    @Override
    protected void onHttpResponsefinish() {
        super.onHttpResponsefinish();
        
        mIdEt.setEnabled(true);
        mNameEt.setEnabled(true);
    }
	
	@Override
	protected boolean isAvailableNext()
	{
		boolean result = false;
		String id = mIdEt.getText().toString();
		String name = mNameEt.getText().toString();
		// Short-circuit evaluation means checkID runs only after MCUtils.isAvailableId passes. The
		// ID is accepted only when checkID returns ACCEPT, and the name is checked only after the
		// ID is accepted.
		if (!MCUtils.isAvailableId(id) || !(ACCEPT.equals(checkID(id))))
		{
			mIdEt.setError(getString(R.string.edit_error_id));
		}
		else if (!(MCUtils.isChineseString(name)))
		{
			mNameEt.setError(getString(R.string.edit_error_name));
		}
		else
		{
			result = true;
		}
		
		return result;
	}
	
	/**
	 * 发送请求
	 */
	@Override
	protected void connection()
	{
		// The request carries phone and password from Step2 plus the current ID and name text; the
		// reply comes back through onHttpResponseSuccess.
		RequestParams params = new RequestParams();
	    params.put("phone", mPhone);
	    params.put("password", mPw);
	    params.put("card_id", mIdEt.getText().toString());
	    params.put("realname", mNameEt.getText().toString());
	    MCRequestModel request = new MCRequestModel("rest/user/register", params);
	    httpPostResponseString(request, DIALOG_NORMAL);
	}
	@Override
	public void onRightButtonClick(View v) {
		super.onRightButtonClick(v);
		startConnection();
	}
	
	/**
	 * Runs the stages in order and stops at the first failure; for example, "12345" stops at the
	 * length stage and the area stage never runs. Later stages rely on earlier ones: checkArea and
	 * checkBirth parse substrings as integers, which works only once checkNumber has confirmed
	 * that the first 17 characters are digits.
	 */
	private String checkID(String cardID){
		String result="";
		if(cardID == null || cardID.length() != 18){
			Toast.makeText(mContext, "Card ID length Invalid", Toast.LENGTH_SHORT).show();
			Log.d("VerifyID", "cardID length is "+cardID.length());
			result = "Length invalid";
		}
		//Check number
		else if(!"".equals(result = checkNumber(cardID))){
		}
		else {
			// check area code
			String areaResult = checkArea(cardID);
			Log.d("VerifyID", "arearesult is"+areaResult);
			if(!"".equals(areaResult)){
				Log.d("VerifyID", "arearesult is"+areaResult);
				result = areaResult;
			}
			// check Year, month and Day
			else if(!"".equals(result = checkBirth(cardID))){
			}
			else {
				// check check code
				result = checkCode(cardID);
			}
		}
			
		return result;
	}
	
	/**
	 * Accepts the digits '0' to '9' (codes 48 to 57) in the first 17 positions. The last position
	 * may hold a digit, 'X' (88) or 'x' (120). The method returns at the first bad character.
	 */
	String checkNumber(String cardID){
		String result="";
		char[] chars = cardID.toCharArray();
		boolean conditions = false;
		// check  17 character (except last character)
		for (int i = 0; i < chars.length-1;i++){
			Log.d("VerifyID", "char["+i+"] is "+chars[i]);
			if(chars[i] >= 48 && chars[i] < 58){
				
			}
			else
				return result = "Can't contains character!";
		}
		conditions =!(((chars[chars.length-1] >= 48 )&&(chars[chars.length-1] < 58))||((chars[chars.length-1] == 88)&&((chars[chars.length-1] == 120))));
		if( chars[chars.length-1] >= 48 && chars[chars.length-1]<58||chars[chars.length-1] == 88||chars[chars.length-1] == 120){
		}
		else {
			Log.d("checkNumber", "condition is "+Boolean.toString(conditions));
			return result = "Last character Invalid";
		}


		return result;
	}
	
	/**
	 * Reads the first six digits as an integer. It accepts the value if it equals one of the three
	 * single area constants or lies in the inclusive mainland range; for example, 110105 passes
	 * and 100000 fails.
	 */
	String checkArea(String cardID){
		String result="";
		String areaString = cardID.substring(0, 6);
		int areaCode = Integer.parseInt(areaString);
		if( areaCode == HONGKONG_AREACODE ||
			areaCode == MACAO_AREACODE ||
			areaCode == TAIWAN_AREACODE ||
			(areaCode >= MIN_MAINLAND_AREACODE &&
			areaCode <= MAX_MAINLAND_AREACODE)){
			
		}
		else{
			Log.d("areacode is", "areacode is"+areaCode);
			result = "Areacode Invalid";
		}
		return result;
		
	}
	
	/**
	 * Reads year, month and day from positions 6-9, 10-11 and 12-13. The year must fall between
	 * 1900 and the current year, the month between 1 and 12, and the day within that month's
	 * length. For example, 19000229 fails because 1900 is divisible by 100 but not by 400, while
	 * 20000229 passes.
	 */
	String checkBirth(String cardID){
		String result = "";
		
		String yearString = cardID.substring(6, 10);
		String monthString = cardID.substring(10, 12);
		String dayString =  cardID.substring(12, 14);
		int year = Integer.parseInt(yearString);
		int month = Integer.parseInt(monthString);
		int day =  Integer.parseInt(dayString);
		int yearNow;

		boolean isLeapYear= false;
		Log.d("VerifyID", "Year is "+year+"month is"+month+"day is "+day);
		yearNow = getYear();
		Log.d("VerifyID", "Year now is "+yearNow);
		if( !(year <= yearNow && year >= 1900)){
			return result= "Birth year Invalid";
		}
		else if(!(month >= 1 && month <= 12)){
			return result= "Birth month Invalid";
		}
		else if(year % 4 == 0 && year % 100 != 0 || year % 400 == 0 )
		{
			isLeapYear = true;
		}
		switch(month)
		{
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
		  if(!(day >= 1 && day <= 31)){
			  return result= " Day Invalid" ;
		  }
			  break;
		case 2: 
			  if(isLeapYear)
			  {
				  if(!(day >= 1 && day <= 29)){
					  return result= "Leap day Invalid";
				  }
			  }
			  else{
				if(!(day >= 1 && day <= 28) ){
				  return result= "Day not leap Invalid";
			  }				  
			  }
			  break;
		case 4:
		case 6:
		case 9:
		case 11:
		  if(!(day >= 1 && day <= 30)){
			  return result= " Day Invalid";
		  }
			  break;  
		}
		
		return result;
		
		
	}
	
	/**
	 * Multiplies each of the first 17 digits by its position's weight and adds them up; index 17,
	 * the check character, adds nothing. The remainder modulo 11 picks the expected character from
	 * SORTCODES, and the comparison with the last character ignores case, so 'x' matches "X". For
	 * example, a sum of 123 gives 123 % 11 = 2, so the ID must end in X or x.
	 */
	String checkCode(String cardID){
		String result= "";
		int sum=0;
		char[] chars = cardID.toCharArray();
		Log.d("VerifyID", "sum  original is "+ sum);
		for (int i = 0; i < chars.length; i++) {
			Log.d("VerifyID", "sum  original in foreach is "+ sum);
			if(i == 0){
				sum +=(chars[i]-48)*7;
			}
			if(i == 1){
				sum +=(chars[i]-48)*9;
			}
			if(i == 2){
				sum +=(chars[i]-48)*10;
			}
			if(i == 3){
				sum +=(chars[i]-48)*5;
			}
			if(i == 4){
				sum +=(chars[i]-48)*8;
			}
			if(i == 5){
				sum +=(chars[i]-48)*4;
			}
			if(i == 6){
				sum +=(chars[i]-48)*2;
			}
			if(i == 7){
				sum +=(chars[i]-48)*1;
			}
			if(i == 8){
				sum +=(chars[i]-48)*6;
			}
			if(i == 9){
				sum +=(chars[i]-48)*3;
			}
			if(i == 10){
				sum +=(chars[i]-48)*7;
			}
			if(i == 11){
				sum +=(chars[i]-48)*9;
			}
			if(i == 12){
				sum +=(chars[i]-48)*10;
			}
			if(i == 13){
				sum +=(chars[i]-48)*5;
			}
			if(i == 14){
				sum +=(chars[i]-48)*8;
			}
			if(i == 15){
				sum +=(chars[i]-48)*4;
			}
			if(i == 16){
				sum +=(chars[i]-48)*2;
			}
		}
		int checkcode = sum % 11;
		String checkSumString =SORTCODES[checkcode];
		Log.d("VerifyID", "check sum is "+checkSumString);
		if (!checkSumString.equalsIgnoreCase(String.valueOf(chars[chars.length - 1]))){
			Log.d("checkCode", "checkCode is "+ String.valueOf(chars[chars.length -1 ]));
			return result = "Check sum Invalid";
		}
		return result;
	}

	/**
	 * Takes the first four characters of the formatted current time, which the pattern makes the
	 * year.
	 */
	private int getYear(){
		int year = 0;
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat df = new SimpleDateFormat( "yyyymmdd");
		String now = df.format(date);
		year = Integer.parseInt(now.substring(0, 4));
		return year;
	}	
}
