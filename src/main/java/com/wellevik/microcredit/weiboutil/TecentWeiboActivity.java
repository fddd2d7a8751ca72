/*
 * A headless activity that runs a two-step chain. onCreate starts the Tencent login, and its
 * completion sends an asynchronous user/get_user_info request. The info listener either stores the
 * reply and finishes with the nickname, or routes to fail. Every error and cancel path of both
 * listeners ends in fail, so every path finishes the activity. The HttpActivity hooks are left
 * empty because this screen sends none of that class's own requests.
 */
package com.wellevik.microcredit.weiboutil;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.wellevik.microcredit.activity.base.HttpActivity;
import com.wellevik.microcredit.model.MCRequestModel;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a Tencent Weibo account without a layout: logs in through Tencent on create, then asks for
 * the user info. On success it stores tencent_status (true) and tencent_uesr_info (the reply JSON)
 * in PreferenceUtil, which ProfileActivity reads for request code 12, and finishes with RESULT_OK
 * and the nickname under "key_result_string". Any failure or cancel finishes with
 * RESULT_CANCELED and leaves the stored values as they were.
 */
public class TecentWeiboActivity extends HttpActivity {

	private static final String TAG = "TecentWeiboActivity";
	private static final String APP_ID = "YOUR_TENCENT_APP_ID";
	private static final String SCOPE = "get_user_info";
	private static final String USER_INFO_PATH = "user/get_user_info";

	private Tencent mTencent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTencent = Tencent.createInstance(APP_ID, getApplicationContext());
		// login gets this activity so it can launch Tencent's screen; the answer comes back
		// through onActivityResult below and then reaches mLoginListener.
		mTencent.login(this, SCOPE, mLoginListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Tencent must see the result of its login screen, or the login listener never hears back.
		mTencent.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The listener fields are set when the activity object is constructed, before onCreate hands
	 * them to Tencent.
	 */
	private final IUiListener mLoginListener = new IUiListener() {
		@Override
		public void onComplete(JSONObject response) {
			// The login reply is not read: only its success leads to the info request, sent with
			// no parameters and no state object.
			mTencent.requestAsync(USER_INFO_PATH, null, "GET", mUserInfoListener, null);
		}

		@Override
		public void onError(UiError e) {
			fail("login error " + e);
		}

		@Override
		public void onCancel() {
			fail("login cancelled");
		}
	};

	private final IRequestListener mUserInfoListener = new IRequestListener() {
		@Override
		public void onComplete(JSONObject response, Object state) {
			// A missing ret counts as -1, so only an explicit ret of 0 is taken as success.
			if (response == null || response.optInt("ret", -1) != 0) {
				fail("user info refused: " + response);
				return;
			}
			PreferenceUtil prefs = PreferenceUtil.getInstance(mCtx);
			// The user JSON is saved before the bound flag, and both before finish, so the screen
			// reading them on return never sees the flag without its data in memory.
			prefs.saveString("tencent_uesr_info", response.toString());
			prefs.saveBoolean("tencent_status", true);
			Toast.makeText(mCtx, "腾讯微博已经成功授权", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			// optString yields a non-null string even when the reply has no nickname field.
			intent.putExtra("key_result_string", response.optString("nickname"));
			setResult(RESULT_OK, intent);
			finish();
		}

		@Override
		public void onIOException(IOException e, Object state) {
			fail(e);
		}

		@Override
		public void onMalformedURLException(MalformedURLException e, Object state) {
			fail(e);
		}

		@Override
		public void onJSONException(JSONException e, Object state) {
			fail(e);
		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException e, Object state) {
			fail(e);
		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException e, Object state) {
			fail(e);
		}

		@Override
		public void onUnknowException(Exception e, Object state) {
			fail(e);
		}

		@Override
		public void onHttpStatusException(HttpStatusException e, Object state) {
			fail(e);
		}

		@Override
		public void onNetworkUnavailableException(NetworkUnavailableException e, Object state) {
			fail(e);
		}
	};

	/**
	 * Logs the reason, which may be an exception or a message, then finishes cancelled without
	 * touching PreferenceUtil.
	 */
	private void fail(Object why) {
		Log.d(TAG, "binding failed: " + why);
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void prepareAfterSuperOncreate() {
	}

	@Override
	protected boolean isAvailableNext() {
		return false;
	}

	@Override
	protected void connection() {
	}

	@Override
	protected void onHttpResponseSuccess(int statusCode, MCRequestModel request, Object response) {
	}

	@Override
	protected void onHttpResponseFailure(Throwable exception, MCRequestModel request, Object error) {
	}
}
