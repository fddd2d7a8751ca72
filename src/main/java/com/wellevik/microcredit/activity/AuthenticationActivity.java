/*
 * Lets the user photograph either both sides of the ID card or the head photo, then uploads that
 * set one request at a time. Tapping a picture stores its slot in mTaking and opens a camera, and
 * the path the camera returns fills mPaths at that slot. Done checks that every slot of the set
 * has a path, then upload stores the slot in mUploading and starts the connection, which posts
 * that slot's file. Each successful reply either moves on to the back side or ends the run, and
 * mFailed gathers any picture the server did not pass.
 */
package com.wellevik.microcredit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.wellevik.microcredit.R;
import com.wellevik.microcredit.activity.base.HttpActivity;
import com.wellevik.microcredit.camera.CameraFrontActivity;
import com.wellevik.microcredit.camera.PictureType;
import com.wellevik.microcredit.model.MCRequestModel;
import com.wellevik.microcredit.utils.MCUtils;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Real-name authentication. "key_value" 0 or none: the ID card front and back; 1: the head photo.
 * A tap on a picture opens the camera; done uploads this screen's pictures one by one to
 * rest/approve/upload_realname. Once the ID card and the head photo have passed, MCPreferences
 * records authentication complete.
 */
public class AuthenticationActivity extends HttpActivity implements View.OnClickListener {

	/**
	 * TYPES, PICTURE_TYPES, VIEWS and mPaths are parallel: index 0 is the card front, 1 the card
	 * back, 2 the head photo.
	 */
	private static final String[] TYPES = {"idcard_front", "idcard_back", "head"};
	private static final PictureType[] PICTURE_TYPES = {PictureType.PictureTypeIdCardFront,
			PictureType.PictureTypeIdCardBack, PictureType.PictureTypeHead};
	private static final int[] VIEWS = {R.id.front_iv, R.id.back_iv, R.id.head_iv};

	/**
	 * Picks the set of slots: true means slot 2 alone, false means slots 0 and 1.
	 */
	private boolean mHead = false;
	private String[] mPaths = new String[3];
	/**
	 * The slot whose camera result is awaited, or -1 before any tap.
	 */
	private int mTaking = -1;
	/**
	 * The slot being uploaded, or -1 when no upload runs; connection and isAvailableNext both read
	 * it.
	 */
	private int mUploading = -1;
	/**
	 * Reset before each run and ORed over its replies, so one failed picture in the set marks the
	 * whole set as failed.
	 */
	private boolean mFailed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and title are set before super.onCreate, and the rest of the setup waits for
		// prepareAfterSuperOncreate.
		setContentView(R.layout.activity_authentication);
		mNavigationCenterTextRes = R.string.nav_register3;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void prepareAfterSuperOncreate() {
		setNavigationLeftButtonBack();
		setNavigationRightButtonDone();
		// A missing extra reads as 0, so the ID card set is the default.
		mHead = getIntent().getIntExtra("key_value", 0) == 1;
		findViewById(R.id.idcard_layout).setVisibility(mHead ? View.GONE : View.VISIBLE);
		findViewById(R.id.head_layout).setVisibility(mHead ? View.VISIBLE : View.GONE);
		for (int id : VIEWS)
			findViewById(id).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		for (int i = 0; i < VIEWS.length; i++) {
			if (view.getId() == VIEWS[i]) {
				// Remembered so that onActivityResult knows which slot the returned picture
				// belongs to.
				mTaking = i;
				// the head photo is taken with the front camera
				if (PICTURE_TYPES[i] == PictureType.PictureTypeHead)
					startActivityForResult(new Intent(mCtx, CameraFrontActivity.class), 1);
				else
					startCameraActivityWithResult(PICTURE_TYPES[i]);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK and a known slot is taken, so a cancelled camera
		// leaves the old path and picture in place.
		if (requestCode == 1 && resultCode == RESULT_OK && mTaking != -1) {
			mPaths[mTaking] = data.getStringExtra("key_pic_path");
			MCUtils.prepareImage((ImageView) findViewById(VIEWS[mTaking]), mPaths[mTaking]);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRightButtonClick(View view) {
		super.onRightButtonClick(view);
		// Example: for the ID card set the range is 0..1 and both paths must be present; for the
		// head it is 2..2.
		int first = mHead ? 2 : 0, last = mHead ? 2 : 1;
		for (int i = first; i <= last; i++) {
			if (mPaths[i] == null) {
				toast(R.string.toast_auth_picture_missing);
				return;
			}
		}
		mFailed = false;
		upload(first);
	}

	/**
	 * mUploading must be set before startConnection, because connection reads the slot from it.
	 */
	private void upload(int index) {
		mUploading = index;
		startConnection();
	}

	@Override
	protected boolean isAvailableNext() {
		// True only while an upload slot is set.
		return mUploading != -1;
	}

	@Override
	protected void connection() {
		RequestParams params = new RequestParams();
		params.put("type", TYPES[mUploading]);
		try {
			params.put("pic", new File(mPaths[mUploading].replace("file://", "")));
		} catch (FileNotFoundException e) {
			// With no file, the run stops here and no request is sent.
			mUploading = -1;
			showWarningDialog(R.string.dialog_image_not_found);
			return;
		}
		httpPostResponseString(new MCRequestModel("rest/approve/upload_realname", params), DIALOG_UPLOAD);
	}

	@Override
	protected void onHttpResponseSuccess(int statusCode, MCRequestModel request, Object response) {
		// A reply without OK status ends the run and shows the server's message.
		if (!statusOk()) {
			mUploading = -1;
			toast(getResponseMsg());
			return;
		}
		mFailed |= !mJsonObject.optString("pic_status").equals("1");
		// the person screen asks for its notice again
		PersonActivity.NeedRefreshStatus = true;
		// records authentication complete once the real ID has passed
		GetUser().setRealIdStatus(mJsonObject);

		// Only the card front chains on: after slot 0 comes slot 1, while slot 1 or slot 2 ends
		// the run. Example: front passed, back returns pic_status "0", so mFailed is true and the
		// warning shows after the back.
		if (mUploading == 0) {
			upload(1);
			return;
		}
		mUploading = -1;
		if (mFailed)
			showWarningDialog(R.string.dialog_auth_not_pass);
		else {
			toast(R.string.toast_auth_pass);
			finish();
		}
	}

	@Override
	protected void onHttpResponseFailure(Throwable e, MCRequestModel request, Object response) {
		// Clearing the slot ends the run, so done can start a new one.
		mUploading = -1;
	}
}
