/*
 * Runs the Sina Weibo authorization screen. Each time it resumes with a network, it starts
 * authorization through SinaWeiboUtil and then posts each non-empty Weibo data string stored in
 * PreferenceUtil to rest/thirdinfo/update. It closes when a broadcast reports the authorization as
 * complete or cancelled, or when either navigation button is tapped. onResume registers the
 * broadcast receiver and onPause logs out and unregisters it, so the two lifecycle methods must
 * stay paired. Server replies only produce a log line or a toast.
 */
package com.wellevik.microcredit.weiboutil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.wellevik.microcredit.R;
import com.wellevik.microcredit.activity.base.HttpActivity;
import com.wellevik.microcredit.model.MCRequestModel;
import com.wellevik.microcredit.views.NavigationLayout;

public class WeiboActivity extends HttpActivity implements View.OnClickListener {

	public static boolean AUTH_SUCCESS = false;
	private static final int DIALOG_DONE = 0;
	/**
	 * Static, so the flags outlast any single activity instance. connection sets a slot to true
	 * when it sends that upload, and nothing here resets them.
	 */
	static boolean[] connection_flag = new boolean[5];// 分别对应用户信息、好友、粉丝、活跃粉丝、微博标签的上传
	private static final String TAG = "WeiboActivity";
	private static Handler mHandler = null;
	private Context mContext = null;
	private NavigationLayout mNavigationLayout = null;
	Button mLButton = null;
	TextView mCenterText = null;
	Button mRButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_main);
		mContext = this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results with request code 32973 go to SinaWeiboUtil.authCallBack; any other result
		// is handled only by the superclass.
		if (requestCode == 32973) {
			SinaWeiboUtil.getInstance(mContext).authCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Either of the two auth actions closes the screen, whether authorization succeeded or was
	 * cancelled.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("SINA_WEIBO_AUTH_COMPLETE")
					|| intent.getAction().equals("SINA_WEIBO_AUTH_CANCEL")) {
				finish();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "============onRestart==================");
		IntentFilter nFilter = new IntentFilter("SINA_WEIBO_AUTH_COMPLETE");
		nFilter.addAction("SINA_WEIBO_AUTH_CANCEL");
		// This registration must be matched by the unregisterReceiver call in onPause.
		// Unregistering a receiver that is not registered throws IllegalArgumentException.
		registerReceiver(mBroadcastReceiver, nFilter);

		mNavigationLayout = (NavigationLayout) findViewById(R.id.navigation);
		mLButton = (Button) mNavigationLayout.findViewById(R.id.left_button);
		mRButton = (Button) mNavigationLayout.findViewById(R.id.right_button);
		mCenterText = (TextView) mNavigationLayout.findViewById(R.id.center_text);
		mCenterText.setText("新浪微博授权");
		mNavigationLayout.setLeftButtonBackground(R.drawable.btn_back_selector);
		mNavigationLayout.setRightButtonBackground(R.drawable.btn_done_selector);
		mLButton.setOnClickListener(this);
		mRButton.setOnClickListener(this);
		// Both buttons start hidden, even though their click listeners are attached above.
		mRButton.setVisibility(View.GONE);
		mLButton.setVisibility(View.GONE);
		// With no network, neither authorization nor upload starts, and the screen stays open
		// until back is pressed or a broadcast arrives.
		if (Util.checkNet(mContext)) {
			SinaWeiboUtil.getInstance(mContext).auth(new WeiboListener());
			// connection() runs right after auth is started, without waiting on the listener, so
			// it uploads whatever the preferences hold at that moment.
			connection();
		}
	}
	
	@Override
	protected boolean isAvailableNext() {
		return false;
	}

	/**
	 * Returns the stored handler if one is set. Otherwise each call builds a new, unsaved Handler
	 * on the calling thread's Looper, which throws on a thread that has no Looper.
	 */
	static Handler getHandler() {
		if (mHandler == null)
			return new Handler();
		else
			return mHandler;
	}

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		// The positive button's listener does nothing, so tapping it just dismisses the dialog.
		// Any other id falls through to the superclass.
		case DIALOG_DONE:
			dialog = new AlertDialog.Builder(mCtx).setTitle("")
					.setMessage("已经成功授权,您可以返回完善其他资料")
					.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i(TAG, "============onRestart==================");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Logging out on every pause means the next onResume starts authorization again from
		// scratch.
		SinaWeiboUtil.getInstance(mContext).logout(new WeiboListener());
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "============onStop==================");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "============onDestroy==================");
	}

	/**
	 * All three callbacks are empty, so passing an instance to auth or logout has no effect in
	 * this activity.
	 */
	public class WeiboListener {
		public WeiboListener() {
		}

		public void init(boolean isValid) {
		}

		public void onResult() {
		}
	}

	@Override
	protected void onHttpResponseSuccess(int statusCode, MCRequestModel request, Object response) {

		// statusOk() comes from the base class. Only when it passes does the user see the
		// "authorized" toast.
		if (statusOk()) {
			Log.d("onHttpResponseSuccess", "response is " + response);
			Toast.makeText(mContext, "已经授权", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onHttpResponseFailure(Throwable exception, MCRequestModel request, Object error) {
		// Failures are only logged, with the request params and the error. Nothing is retried and
		// no flag is cleared.
		Log.d("i'm in weiboactivity's onHttpResponseFailure","paras is "+request.getParams()+"and error is "+error);
	}

	@Override
	protected void prepareAfterSuperOncreate() {
	}

	@Override
	protected void connection() {
		// One RequestParams object is shared by all five uploads. Each block puts the same keys
		// again, replacing the values set by the previous block.
		RequestParams params = new RequestParams();
		String user_infoString = PreferenceUtil.getInstance(mContext).getString(
				"user_info", "");// 先得到用户信息
		// The "" default makes a missing key count as empty, so that upload is skipped. For
		// example, if only sina_statues_tag is stored, just the statuses/tags post is sent and
		// only connection_flag[4] becomes true.
		if (user_infoString != null && !TextUtils.isEmpty(user_infoString)) {
			connection_flag[0] = true;
			params.put("third_info", "sina_status");
			params.put("third_name", "sina");
			params.put("interface_category", "users");
			params.put("interface_name", "show");
			params.put("content", user_infoString);
			// Every upload goes to the same endpoint and is told apart only by interface_category
			// and interface_name.
			MCRequestModel request = new MCRequestModel("rest/thirdinfo/update", params);
			httpPostResponseString(request);
		}
		String user_friendsString = PreferenceUtil.getInstance(mContext).getString(
				"sina_friendship_friends", "");
		if (user_friendsString != null && !TextUtils.isEmpty(user_friendsString)) {
			// Friends list, sent as category friendships, name friends.
			connection_flag[1] = true;
			params.put("third_info", "sina_status");
			params.put("third_name", "sina");
			params.put("interface_category", "friendships");
			params.put("interface_name", "friends");
			params.put("content", user_friendsString);
			MCRequestModel request = new MCRequestModel("rest/thirdinfo/update", params);
			httpPostResponseString(request);

		}
		String user_followerString = PreferenceUtil.getInstance(mContext).getString(
				"sina_friendship_followers", "");
		if (user_followerString != null && !TextUtils.isEmpty(user_followerString)) {
			// Followers list, sent as category friendships, name followers.
			connection_flag[2] = true;
			params.put("third_info", "sina_status");
			params.put("third_name", "sina");
			params.put("interface_category", "friendships");
			params.put("interface_name", "followers");
			params.put("content", user_followerString);
			MCRequestModel request = new MCRequestModel("rest/thirdinfo/update", params);
			httpPostResponseString(request);

		}
		String active_follower = PreferenceUtil.getInstance(mContext).getString(
				"sina_follower_active", "");
		if (active_follower != null && !TextUtils.isEmpty(active_follower)) {
			// Active followers, sent under the friendships category with name active.
			connection_flag[3] = true;
			params.put("third_info", "sina_status");
			params.put("third_name", "sina");
			params.put("interface_category", "friendships");
			params.put("interface_name", "active");
			params.put("content", active_follower);
			MCRequestModel request = new MCRequestModel("rest/thirdinfo/update", params);
			httpPostResponseString(request);

		}
		String statues_tag = PreferenceUtil.getInstance(mContext).getString(
				"sina_statues_tag", "");
		if (statues_tag != null && !TextUtils.isEmpty(statues_tag)) {
			// Status tags are the only upload sent under category statuses.
			connection_flag[4] = true;
			params.put("third_info", "sina_status");
			params.put("third_name", "sina");
			params.put("interface_category", "statuses");
			params.put("interface_name", "tags");
			params.put("content", statues_tag);
			MCRequestModel request = new MCRequestModel("rest/thirdinfo/update", params);
			httpPostResponseString(request);

		}
		// All five strings are logged whether or not they were sent, including empty ones.
		Log.d("connection", "user info is " + user_infoString);
		Log.d("connection", "user_followerString is " + user_followerString);
		Log.d("connection", "user_friendsString is " + user_friendsString);
		Log.d("connection", "active_follower is " + active_follower);
		Log.d("connection", "statues tag is " + statues_tag);

	}

	@Override
	public void onClick(View v) {
		// Both navigation buttons close the activity.
		if (v.getId() == R.id.left_button) {
			finish();
		}
		if (v.getId() == R.id.right_button) {
			finish();
		}

	}

}
