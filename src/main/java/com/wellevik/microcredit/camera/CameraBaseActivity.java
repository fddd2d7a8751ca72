/*
 * Runs a single capture. onResume opens the device through the shared CameraHolder, the preview
 * starts once both the device and the surface exist, the take button calls takePicture, and
 * onPictureTaken writes the JPEG and returns its path. onPause hands the device back, so every
 * resume opens it again.
 */
package com.wellevik.microcredit.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.wellevik.microcredit.R;
import com.wellevik.microcredit.activity.base.BaseActivity;
import com.wellevik.microcredit.application.MicroCreditApp;
import com.wellevik.microcredit.camera.device.CameraHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera screen: previews camera mCameraId, takes a JPEG, writes it to the file of its picture
 * type and returns that path as "key_pic_path" with RESULT_OK. Started directly it takes the
 * picture type from the intent (PictureType.attachTo); a subclass sets mPicType, mCameraId and its
 * layout before super.onCreate.
 */
public class CameraBaseActivity extends BaseActivity implements SurfaceHolder.Callback,
		View.OnClickListener, Camera.PictureCallback {
	/**
	 * Null until a subclass sets it or prepareAfterSuperOncreate reads it from the intent; null
	 * picks the generic file name.
	 */
	protected PictureType mPicType = null;
	/**
	 * 0 unless a subclass sets another id before onResume opens the device.
	 */
	protected int mCameraId = 0;

	private Camera mCamera = null;
	private SurfaceHolder mSurfaceHolder = null;
	/**
	 * The preview starts in whichever of onResume and surfaceCreated comes second; this flag and
	 * mCamera record which one has already happened.
	 */
	private boolean mSurfaceReady = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// started directly, no subclass has set a layout
		if (findViewById(R.id.camera_preview) == null)
			setContentView(R.layout.camera_back_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void prepareAfterSuperOncreate() {
		if (mPicType == null)
			mPicType = PictureType.detachFrom(getIntent());
		mSurfaceHolder = ((SurfaceView) findViewById(R.id.camera_preview)).getHolder();
		mSurfaceHolder.addCallback(this);
		findViewById(R.id.camera_take).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CameraHolder holder = CameraHolder.instance();
		// May return null; the check below handles that.
		mCamera = holder.open(mCameraId);
		if (mCamera == null) {
			// the device could not be opened: no picture, as when one is not saved
			finish();
			return;
		}
		// The display rotation is turned into degrees, so the preview stays upright in landscape
		// too (rotation 90 gives 90).
		mCamera.setDisplayOrientation(holder.getCameraOrientation(mCameraId, displayRotation()));
		if (mSurfaceReady)
			startPreview();
	}

	@Override
	protected void onPause() {
		if (mCamera != null) {
			// Release is called only after an open that succeeded, because the holder counts
			// exactly one user per open.
			CameraHolder.instance().release();
			mCamera = null;
		}
		super.onPause();
	}

	/**
	 * Surface rotation constants become degrees; ROTATION_0 and any other value give 0.
	 */
	private int displayRotation() {
		switch (getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		}
		return 0;
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(mSurfaceHolder);
			mCamera.startPreview();
		} catch (IOException e) {
			// On failure the trace is printed and the screen stays open.
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceReady = true;
		if (mCamera != null)
			startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so that the next onResume waits for surfaceCreated before it starts the preview.
		mSurfaceReady = false;
	}

	@Override
	public void onClick(View view) {
		if (mCamera != null) {
			// Disabled so that a second tap cannot start another capture before this one returns;
			// the screen finishes afterwards, so the button is never enabled again.
			view.setEnabled(false);
			// Only the JPEG callback is given; shutter and raw data are not asked for.
			mCamera.takePicture(null, null, this);
		}
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		String path = picturePath();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path.replace("file://", ""));
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
			// A write failure finishes without setResult, so the caller gets RESULT_CANCELED.
			finish();
			return;
		} finally {
			// Runs on both the success and the failure path.
			closeSilently(out);
		}
		// the next picture is often taken right after this one
		CameraHolder.instance().keep();
		// keep() has to come before finish, which leads to onPause and its release, so that the
		// release sees the new keep time.
		Intent intent = new Intent();
		intent.putExtra("key_pic_path", path);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * The file MicroCreditApp names for the picture type, under its ROOT_PATH ("file://...").
	 */
	private String picturePath() {
		// Used when mPicType is null or has no case below.
		String name = MicroCreditApp.TAG + "_image.jpg";
		if (mPicType != null) {
			switch (mPicType) {
			case PictureTypeHead:			name = MicroCreditApp.CAMERA_HEAD_IMAGE_FILE_NAME; break;
			case PictureTypeIdCardFront:	name = MicroCreditApp.CAMERA_ID_CARD_FRONT_IMAGE_FILE_NAME; break;
			case PictureTypeIdCardBack:		name = MicroCreditApp.CAMERA_ID_CARD_BACK_IMAGE_FILE_NAME; break;
			case PictureTypeCreditCard:		name = MicroCreditApp.CAMERA_CREDIT_CARD_IMAGE_FILE_NAME; break;
			case PictureTypeUser:			name = MicroCreditApp.CAMERA_USER_IMAGE_FILE_NAME; break;
			case PictureTypeEdu:			name = MicroCreditApp.PROFILE_EDU_IMAGE_FILE_NAME; break;
			case PictureTypeHouse:			name = MicroCreditApp.PROFILE_HOUSE_IMAGE_FILE_NAME; break;
			case PictureTypeCar:			name = MicroCreditApp.PROFILE_CAR_IMAGE_FILE_NAME; break;
			case PictureTypeMerry:			name = MicroCreditApp.PROFILE_MERRY_IMAGE_FILE_NAME; break;
			case PictureTypeChild:			name = MicroCreditApp.PROFILE_CHILD_IMAGE_FILE_NAME; break;
			case PictureTypeTitle:			name = MicroCreditApp.PROFILE_TITLE_IMAGE_FILE_NAME; break;
			case PictureTypeJob:			name = MicroCreditApp.PROFILE_JOB_IMAGE_FILE_NAME; break;
			case PictureTypeIncome:			name = MicroCreditApp.PROFILE_INCOME_IMAGE_FILE_NAME; break;
			case PictureTypeAddress:		name = MicroCreditApp.PROFILE_ADDRESS_IMAGE_FILE_NAME; break;
			default: break;
			}
		}
		// Each picture type has one fixed file, so a new picture of the same type replaces the old
		// one.
		return MicroCreditApp.ROOT_PATH + File.separator + name;
	}
}
