/*
 * Lets the user type a QQ account and authorize through the Tencent SDK, then forwards the QQ
 * profile data to the backend. Tapping next validates the field and either starts a Tencent login
 * or logs out of an existing session. On login success, listener fires two async Tencent API calls
 * and immediately sets result 4097 and finishes. Each API response goes to a BaseApiListener,
 * which caches it in PreferenceUtil under its scope name, reads it back and posts it to
 * "rest/thirdinfo/update" via the inherited HTTP helper. A successful HTTP reply finishes the
 * activity once statusOk() holds.
 */
package com.wellevik.microcredit.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.wellevik.microcredit.R;
import com.wellevik.microcredit.activity.base.HttpActivity;
import com.wellevik.microcredit.model.MCRequestModel;
import com.wellevik.microcredit.utils.MCUtils;
import com.wellevik.microcredit.views.NavigationLayout;
import com.wellevik.microcredit.weiboutil.PreferenceUtil;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileAlterNetWorkQQ extends HttpActivity implements View.OnClickListener{
	
    private Context mContext = null;
    private EditText mQQ = null;
    private Button mNext = null;
    private Tencent mTencent = null;
    private NavigationLayout mNavigationLayout = null;
    Button mLButton = null;
    TextView mCenterText = null; 
    Button mRButton = null ;  
    private static final String APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Comma-separated permission list handed to mTencent.login; the user is asked to grant all of
     * these in one step.
     */
    private static final String SCOPE = 
            "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,"
            + "upload_photo,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,"
    		+ "get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo";
	
    JSONObject mVIPInfoJsonObject = null;
    JSONObject mISVIPInfo = null;
	
	
    /**
     * Returns false and flags the QQ field when it is empty, so an empty entry never reaches the
     * login call; for example "" focuses the field and shows qq_account_empty, while "12345"
     * returns true with no side effect.
     */
    protected boolean isAvailableDone(){
    	boolean ret = true;
        if (MCUtils.isEmptyString(mQQ.getText().toString())){
            mQQ.requestFocus();
            mQQ.setError(this.getResources().getString(R.string.qq_account_empty));
            ret = false;
        }
        return ret;
    };
	
    Button complButton = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.network_qq);
		super.onCreate(savedInstanceState);
		
	    mContext = getApplicationContext();
	    // Created once per activity instance; onClick, listener and onActivityResult all use this
	    // same Tencent object, so it must exist before any click arrives.
	    mTencent = Tencent.createInstance(APP_ID, mContext);
	    
	    complButton = (Button) findViewById(R.id.right_button);
	    complButton.setVisibility(View.GONE);
	    mQQ = (EditText)findViewById(R.id.qq_account);
	    mNext = (Button)findViewById(R.id.qq_login_next);
	    
	}
	
	  @Override
	        protected void onResume() {
	        	super.onResume();
	            // Listeners are set in onResume rather than onCreate, so they are registered again
	            // on every resume; reassigning the same listener is harmless.
	            mNext.setOnClickListener(this);
	            
	        	 /* navigation bar **/
	            
	        	mNavigationLayout = (NavigationLayout)findViewById(R.id.navigation);
	        	mLButton = (Button)mNavigationLayout.findViewById(R.id.left_button);
	        	mLButton.setVisibility(View.VISIBLE);
	        	
	        	mRButton = (Button)mNavigationLayout.findViewById(R.id.right_button);
	        	mRButton.setVisibility(View.GONE);
	        	
	        	mCenterText = (TextView)mNavigationLayout.findViewById(R.id.center_text);
	        	mCenterText.setText("QQ授权");
	        	
	        	mNavigationLayout.setLeftButtonBackground(R.drawable.btn_back_selector);
	        	mNavigationLayout.setRightButtonBackground(R.drawable.btn_done_selector);
	        	mLButton.setOnClickListener(this);
	        	mRButton.setOnClickListener(this);
	        	
	        }
	
    /**
     * Login callback: BaseUiListener routes onComplete to this doComplete, so the override here is
     * where a successful QQ authorization is handled.
     */
    IUiListener listener = new BaseUiListener(){
        @Override
        protected void doComplete(JSONObject values) {
            // the login response carries the access token, so it is not logged
            Log.d("doComplete", "QQ login complete");
            // Both calls return at once and report later to separate BaseApiListener instances,
            // which tell them apart by their scope string; needReAuth is false for both, so
            // neither ever triggers reAuth.
            mTencent.requestAsync("user/get_simple_userinfo", null, "GET", new BaseApiListener("get_simple_userinfo", false), null);
            mTencent.requestAsync("user/get_vip_info", null, "GET", new BaseApiListener("get_vip_info", false), null);
            Bundle bundle = new Bundle();
            bundle.putString("openid", mTencent.getOpenId());
            try {
				// A missing key throws here and skips the keys after it; the exception is only
				// printed, so the login flow continues.
				bundle.putString("openkey", values.getString("openkey"));
				bundle.putString("appid", values.getString("appid"));
				bundle.putString("pf", values.getString("pf"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
            
            complButton.setVisibility(View.VISIBLE);
       	 Toast.makeText(mContext, "QQ已经成功登录",Toast.LENGTH_SHORT).show();
       	Intent intent = new Intent();
		intent.putExtra("key_result_string", mQQ.getText().toString());
		// The result carries the typed QQ text under key_result_string; finish() runs right after
		// the async requests above are started, without waiting for their replies.
		setResult(4097, intent);
		finish();
        }
        
        @Override
        public void onError(UiError e) {
            // Overrides BaseUiListener.onError to log the error code, detail and message together
            // instead of the plain toString.
            Log.d("onError", "Error is " + e.errorCode + e.errorDetail + e.errorMessage);
        }
    };
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Forwards every result to the Tencent instance so the SDK can process the result of the
        // login screen it launched.
        mTencent.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onClick(View v) {
        // The id is checked before isAvailableDone, so clicks on other views never trigger the
        // empty-field error.
        if (v.getId() == R.id.qq_login_next && isAvailableDone()){
            // Toggles the session: with no valid session the click starts login; with one, the
            // same click logs out and does not log in again.
            if (!mTencent.isSessionValid()){
            	mTencent.login(this , SCOPE, listener);
            }else{
                 mTencent.logout(this);
            }
        }

	       if (v.getId() == R.id.left_button){
	            finish();
	       }
    }
    
    @Override
    public void onRightButtonClick(View view) {
        super.onRightButtonClick(view);
    };
	
    /**
     * Handles the reply of one Tencent API request; mScope holds the API name it was created with
     * and selects the upload branch below.
     */
    private class BaseApiListener implements IRequestListener{
        private String mScope = "all";
        private Boolean mNeedReAuth = false;
        public BaseApiListener(String scope , boolean needReAuth){
            mScope = scope;
            mNeedReAuth = needReAuth;
        }
        
		@Override
		public void onComplete(JSONObject response, Object state) {
            // Runs the ret check first, so the reauth decision is made before the response is
            // cached and uploaded.
            doComplete(response, state);
            Log.d("mScope is", mScope);
            if("get_simple_userinfo".equals(mScope)){
            	 Log.d("get_simple_userinfo.onComplete:", response.toString());
            	 // The response is saved and then read straight back for the upload; if nothing is
            	 // stored, the empty-string default makes the uploaded content empty.
            	 PreferenceUtil.getInstance(mContext).saveString("get_simple_userinfo", response.toString());
            	 
            	 RequestParams params = new RequestParams();
                 params.put("third_info", "qq");
                 params.put("third_name", "qq");
                 params.put("interface_category", "user");
                 params.put("interface_name", "get_simple_userinfo");
                 params.put("content", PreferenceUtil.getInstance(mCtx).getString("get_simple_userinfo", ""));
                 
                 // Sent through the inherited httpPostResponseString, so the reply arrives in
                 // onHttpResponseSuccess or onHttpResponseFailure below.
                 MCRequestModel request = new MCRequestModel("rest/thirdinfo/update", params);
                 httpPostResponseString(request);
            }
            if("get_vip_info".equals(mScope)){
            	Log.d("get_vip_info.onComplete:", response.toString());
                PreferenceUtil.getInstance(mContext).saveString("get_vip_info", response.toString());
                
                RequestParams params = new RequestParams();
                params.put("third_info", "qq");
                params.put("third_name", "qq");
                params.put("interface_category", "user");
                params.put("interface_name", "get_vip_info");
                params.put("content", PreferenceUtil.getInstance(mCtx).getString("get_vip_info", ""));
                
                MCRequestModel request = new MCRequestModel("rest/thirdinfo/update", params);
                httpPostResponseString(request);
                Log.d("", "requestModel2 is " + request);
          }
			// Sets the same result again after each reply, but does not finish; the activity may
			// already be finishing from the login callback.
			Intent intent = new Intent();
			intent.putExtra("key_result_string", mQQ.getText().toString());
			setResult(4097, intent);
        }
        
        /**
         * Reads the integer "ret" field; only the value 100030 with mNeedReAuth set schedules
         * reAuth, posted with runOnUiThread because this callback may arrive off the UI thread. A
         * response without "ret" is logged and otherwise ignored.
         */
        protected void doComplete(JSONObject response, Object state){
            try{
                int ret = response.getInt("ret");
                if(ret == 100030){
                    if(mNeedReAuth){
                        Runnable r = new Runnable(){
                            public void run(){
                                mTencent.reAuth(ProfileAlterNetWorkQQ.this, mScope , new BaseUiListener());
                            }
                        };
                        runOnUiThread(r);
                    }
                }
            }catch (JSONException e){
                 e.printStackTrace();
                 Log.e("devtest", response.toString());
            }
        }


		/**
		 * Each failure callback only logs, so a failed API call produces no upload and no result
		 * change.
		 */
		@Override
		public void onIOException(IOException e, Object state) {
            Log.d("IRequestListener.onIOException:", e.toString());
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {
            Log.d("IRequestListener.onMalformedURLException", e.toString());
		}

		@Override
		public void onJSONException(JSONException e, Object state) {
            Log.d("IRequestListener.onJSONException:", e.toString());
		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException e,
				Object state) {
            Log.d("IRequestListener.onConnectTimeoutException:", e.toString());
		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException e,
				Object state) {
            Log.d("IRequestListener.SocketTimeoutException:", e.toString());
		}

		@Override
		public void onUnknowException(Exception e, Object state) {
            Log.d("IRequestListener.onUnknowException:", e.toString());
		}

		@Override
		public void onHttpStatusException(HttpStatusException e, Object state) {
            Log.d("IRequestListener.HttpStatusException:", e.toString());
		}

		@Override
		public void onNetworkUnavailableException(
				NetworkUnavailableException e, Object state) {
            Log.d("IRequestListener.onNetworkUnavailableException:", e.toString());
		}
    }

    /**
     * Adapter over IUiListener: onComplete delegates to doComplete, which does nothing unless a
     * subclass overrides it, as listener does; the reAuth path uses this plain form.
     */
    private class BaseUiListener implements IUiListener{
        public void onComplete(JSONObject response){
            doComplete(response);
        }
        
        protected void doComplete(JSONObject values){
        }
        
		@Override
		public void onError(UiError e) {
            Log.d("onError", "Error is " + e.toString());
		}
		/**
		 * A cancelled login is ignored, leaving the activity open for another attempt.
		 */
		@Override
		public void onCancel() {
		}
    }

	@Override
	protected void onHttpResponseSuccess(int statusCode,
			MCRequestModel request, Object response) {
		Log.d("onHttpResponseSuccess", "resonpse is " + response);
		// Finishing depends on the inherited statusOk(), so a reply that does not pass that check
		// leaves the activity open.
		if(statusOk()){
			finish();
		}
	}

	@Override
	protected void onHttpResponseFailure(Throwable error,
			MCRequestModel request, Object response) {
		Log.d("onHttpResponseFailure", "request is " + request);
	}

	@Override
	protected boolean isAvailableNext() {
		// Always false for this screen.
		return false;
	}

	@Override
	protected void prepareAfterSuperOncreate() {
	}

	@Override
	protected void connection() {
	}
}
