/*
 * Base class for the app's screens. In onCreate it loads a shared user code, sets up the top
 * navigation bar if one is found, and then calls prepareAfterSuperOncreate. It builds managed
 * dialogs keyed by the DIALOG_ ids, reading their text or number from the Bundle that the
 * showDialog helpers fill. A static UserModel shared by every screen is created and filled from
 * JSON. When a subclass sets mNeedLoginCompleteReceiver, onResume registers a receiver that
 * finishes the screen on the login-complete broadcast, and finish unregisters it.
 */
package com.wellevik.microcredit.activity.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.wellevik.microcredit.R;
import com.wellevik.microcredit.camera.CameraBaseActivity;
import com.wellevik.microcredit.camera.PictureType;
import com.wellevik.microcredit.model.UserModel;
import com.wellevik.microcredit.utils.MCPreferences;
import com.wellevik.microcredit.utils.MCUtils;
import com.wellevik.microcredit.views.NavigationLayout;
import com.wellevik.microcredit.views.OnTopNavigationClickListener;
import com.umeng.analytics.MobclickAgent;

import java.io.Closeable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends Activity implements
		OnTopNavigationClickListener {

	/**
	 * Static, so one value is shared by all screens; onCreate loads it from preferences only while
	 * it is still null.
	 */
	public static String Code = null;
	protected Context mCtx = null;

	protected NavigationLayout mNavigation = null;

	/**
	 * -1 means no resource was chosen, and onCreate then leaves that part of the bar alone; the
	 * same holds for the next two fields.
	 */
	protected int mNavigationLeftButtonRes = -1;

	protected int mNavigationRightButtonRes = -1;

	protected int mNavigationCenterTextRes = -1;

	protected String mNavigationCenterTextStr = null;

	/**
	 * When true, a left-button click finishes the screen. setNavigationLeftButtonBack and
	 * setNavigationLeftButtonPre set it, but setNavigationLeftButtonCancel does not.
	 */
	protected boolean mNavLeftBack = false;

	protected BroadcastReceiver mLoginCompleteReceiver = null;

	/**
	 * A subclass sets this to have onResume register the login-complete receiver and finish
	 * unregister it.
	 */
	protected boolean mNeedLoginCompleteReceiver = false;

	/**
	 * Static, so a user built or filled on one screen is seen by all the others.
	 */
	public static UserModel User = null;

	/**
	 * The chained ids run 0 to 5 (NONE, NORMAL, UPLOAD, REMOVE_CARD, USER_PIC, WARNING), and the
	 * literal ids below continue from 6, so every id is distinct.
	 */
	protected static final int DIALOG_NONE = 0;

	protected static final int DIALOG_NORMAL = DIALOG_NONE + 1;

	protected static final int DIALOG_UPLOAD = DIALOG_NORMAL + 1;

	protected static final int DIALOG_REMOVE_CARD = DIALOG_UPLOAD + 1;

	protected static final int DIALOG_USER_PIC = DIALOG_REMOVE_CARD + 1;

	protected static final int DIALOG_WARNING = DIALOG_USER_PIC + 1;

	protected static final int DIALOG_WITHOUT_TITLE = 7;

	protected static final int DIALOG_REFRESH = 6;

	protected static final int DIALOG_UPDATE_VERSION = 8;

	protected static final int DIALOG_CALL = 9;

	protected static final int DIALOG_LIST = 16;

	/**
	 * Runs at the end of onCreate, after super.onCreate, for each subclass's own setup.
	 */
	protected abstract void prepareAfterSuperOncreate();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mCtx = this;
		if (Code == null) {
			Code = MCPreferences.getUserCode();
		}
		mNavigation = (NavigationLayout) findViewById(R.id.navigation);
		if (mNavigation != null) {
			if (mNavigationLeftButtonRes != -1) {
				mNavigation.setLeftButtonBackground(mNavigationLeftButtonRes);
			}

			if (mNavigationRightButtonRes != -1) {
				mNavigation.setRightButtonBackground(mNavigationRightButtonRes);
			}

			// A resource id takes precedence over a plain string title.
			if (mNavigationCenterTextRes != -1) {
				mNavigation.setCenterText(mNavigationCenterTextRes);
			} else if (mNavigationCenterTextStr != null) {
				mNavigation.setCenterText(mNavigationCenterTextStr);
			}

			// Both buttons start disabled; the setNavigation... helpers enable them with their own
			// backgrounds.
			mNavigation.enableLeftButton(false);
			mNavigation.enableRightButton(false);

			mNavigation.setOnTopNavigationClickListener(this);
		}

		super.onCreate(savedInstanceState);
		this.prepareAfterSuperOncreate();
	}

	@Override
	public void finish() {
		try {
			// Unregisters only if a receiver was registered, and exceptions are caught so that
			// finish always reaches super.finish.
			if (mNeedLoginCompleteReceiver && mLoginCompleteReceiver != null) {
				unregisterReceiver(mLoginCompleteReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered once: finish unregisters it, and it must hear a login made on another screen.
		if (mNeedLoginCompleteReceiver && mLoginCompleteReceiver == null) {
			registerLoginReceiver();
		}

		MobclickAgent.onResume(this);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		Dialog dialog = null;

		// Managed dialogs are built on the first showDialog per id and then reused;
		// showDialog(int, int) and showCallDialog remove the built one first, so a new message
		// or number is shown.
		switch (id) {
		case DIALOG_NORMAL:
			dialog = new AlertDialog.Builder(mCtx)
					.setTitle(R.string.dialog_normal_title)
					.setMessage(R.string.dialog_normal_msg).setCancelable(false)
					.create();
			break;

		case DIALOG_UPLOAD:
			dialog = new AlertDialog.Builder(mCtx)
					.setTitle(R.string.dialog_upload_title)
					.setMessage(R.string.dialog_upload_msg).setCancelable(false)
					.create();
			break;

		case DIALOG_WARNING: {
			// Reads the message resource id that showDialog(int, int) put in the Bundle;
			// showWarningDialog passes only ids other than -1.
			final int msgRes = bundle.getInt("extra_warning_id");
			if (msgRes != -1) {
				dialog = new AlertDialog.Builder(mCtx)
						.setTitle(R.string.dialog_warning_title)
						.setMessage(msgRes)
						.setPositiveButton(R.string.dialog_ok, null)
						.setCancelable(true).create();
			} else {
				dialog = super.onCreateDialog(id, bundle);
			}
		}
			break;

		case DIALOG_WITHOUT_TITLE: {
			final int msg = bundle.getInt("extra_warning_id");
			if (msg != -1) {
				dialog = new AlertDialog.Builder(mCtx).setMessage(msg)
						.setCancelable(false).create();
				break;
			}
		}
			// without a message this falls through to the call dialog

		case DIALOG_CALL: {
			final String number = bundle.getString("extra_phone_number");
			dialog = new AlertDialog.Builder(mCtx)
					.setTitle(R.string.dialog_call_title).setMessage(number)
					.setPositiveButton(R.string.dialog_ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialogInterface,
										int i) {
									// ACTION_CALL with a tel: URI asks the system to dial the
									// number directly instead of opening the dialer.
									String phone = "tel:" + number;
									Intent callIntent = new Intent(
											Intent.ACTION_CALL, Uri.parse(phone));
									startActivity(callIntent);
								}
							})
					.setNegativeButton(R.string.dialog_cancel, null).create();
		}
			break;

		default:
			dialog = super.onCreateDialog(id, bundle);
			break;
		}

		return dialog;
	}

	/**
	 * With res -1 the dialog is shown without a Bundle, so a dialog already built for that id is
	 * reused as it is.
	 */
	protected void showDialog(int dialog, int res) {
		if (res == -1) {
			showDialog(dialog);
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("extra_warning_id", res);
			// Removing the cached dialog makes onCreateDialog build it again, so the new message
			// id in the Bundle is used.
			removeDialog(dialog);
			showDialog(dialog, bundle);
		}
	}

	protected void showDialogWithoutTitle(int res) {
		this.showDialog(DIALOG_WITHOUT_TITLE, res);
	}

	protected void showWarningDialog(int res) {
		if (res != -1) {
			this.showDialog(DIALOG_WARNING, res);
		}
	}

	/**
	 * Empty numbers are ignored; otherwise the cached call dialog is removed so that the new
	 * number is shown.
	 */
	protected void showCallDialog(String number) {
		if (!isEmptyString(number)) {
			Bundle bundle = new Bundle();
			bundle.putString("extra_phone_number", number);
			removeDialog(DIALOG_CALL);
			showDialog(DIALOG_CALL, bundle);
		}
	}

	protected void log(String msg) {
		MCUtils.Log(msg);
	}

	protected void log(int msg) {
		MCUtils.Log(msg + "");
	}

	protected void log(float msg) {
		MCUtils.Log(msg + "");
	}

	protected void log(double msg) {
		MCUtils.Log(msg + "");
	}

	protected void toast(String msg) {
		MCUtils.ToastShort(this, msg);
	}

	protected void toast(int msgid) {
		MCUtils.ToastShort(this, msgid);
	}

	/**
	 * dismissDialog throws IllegalArgumentException for an id that was never shown, and that
	 * exception is caught here.
	 */
	protected void closeDialog(int dialog) {
		try {
			this.dismissDialog(dialog);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null argument is skipped, and failures while closing are only printed.
	 */
	protected void closeSilently(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected boolean isEmptyString(String str) {
		return MCUtils.isEmptyString(str);
	}

	protected void setNavigationLeftButtonBack() {

		mNavigation.enableLeftButton(true);
		// Also sets mNavLeftBack, so this button finishes the screen when tapped.
		mNavigation.setLeftButtonBackground(R.drawable.btn_back_selector);
		mNavLeftBack = true;
	}

	protected void setNavigationLeftButtonPre() {

		mNavigation.enableLeftButton(true);
		mNavigation.setLeftButtonBackground(R.drawable.btn_previous_selector);
		mNavLeftBack = true;
	}

	protected void setNavigationLeftButtonCancel() {

		mNavigation.enableLeftButton(true);
		mNavigation.setLeftButtonBackground(R.drawable.btn_cancel1_selector);
	}

	protected void setNavigationRightButtonNext() {

		mNavigation.enableRightButton(true);
		mNavigation.setRightButtonBackground(R.drawable.btn_next_selector);
	}

	protected void setNavigationRightButtonDone() {

		mNavigation.enableRightButton(true);
		mNavigation.setRightButtonBackground(R.drawable.btn_done_selector);
	}

	/**
	 * Only the background changes; the button stays enabled and its clicks still arrive.
	 */
	protected void disableNext() {
		this.mNavigation.setRightButtonBackground(R.drawable.next_btn_non);
	}

	protected void enableNext() {
		mNavigation.setRightButtonBackground(R.drawable.btn_next_selector);
	}

	protected void startCameraActivityWithResult(PictureType type) {
		Intent intent = new Intent(mCtx, CameraBaseActivity.class);
		type.attachTo(intent);
		// Request code 1 is the value the subclass's onActivityResult receives for the camera
		// result.
		startActivityForResult(intent, 1);
	}

	protected static void initUser(JSONObject json) {
		User = new UserModel(json);
	}

	/**
	 * User must already be set, for example by initUser or GetUser. A missing "list" throws
	 * JSONException, which is caught. Each missing section is passed to its setter as null,
	 * because optJSONObject returns null for absent keys.
	 */
	protected void initUserAttestations(JSONObject json) {
		if (json != null) {
			try {
				JSONObject list = json.getJSONObject("list");
				if (list != null) {
					User.setAddress(list.optJSONObject("address"));
					User.setCreditcard(list.optJSONObject("creditcard"));
					User.setJob(list.optJSONObject("job"));
					User.setLinkman(list.optJSONObject("contact"));
					User.setNetworkInfo(list.optJSONObject("thirdinfo"));
					User.setAttestations(list.optJSONObject("attestations"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lazily creates an empty user, so callers never get null back.
	 */
	protected UserModel GetUser() {
		if (User == null) {
			User = new UserModel();

		}
		return User;
	}

	protected void registerLoginReceiver() {
		// Each registration makes a new receiver; the onResume guard registers one only while the
		// field is null.
		mLoginCompleteReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(
						"com.wellevik.microcredit.ACTION_LOGIN_COMPLETE")) {
					finish();
				}
			}
		};

		IntentFilter filter = new IntentFilter(
				"com.wellevik.microcredit.ACTION_LOGIN_COMPLETE");
		registerReceiver(mLoginCompleteReceiver, filter);
	}

	@Override
	public void onLeftButtonClick(View view) {
		log("left button click");
		// Without a back or previous button set, the left click does nothing beyond logging.
		if (mNavLeftBack) {
			finish();
		}
	}

	@Override
	public void onRightButtonClick(final View view) {
		log("right button click");
		// Disables the tapped view for 500 ms, so repeated taps within that window are ignored.
		view.setEnabled(false);
		view.postDelayed(new Runnable() {

			@Override
			public void run() {
				view.setEnabled(true);
			}
		}, 500);

	}

}
