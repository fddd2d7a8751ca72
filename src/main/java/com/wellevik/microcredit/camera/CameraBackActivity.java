/*
 * Camera screen for credit card pictures; it sets its layout, the picture type and camera id 0
 * before handing over to CameraBaseActivity.onCreate.
 */
package com.wellevik.microcredit.camera;

import android.os.Bundle;

import com.wellevik.microcredit.R;

public class CameraBackActivity extends CameraBaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.camera_back_activity);
		mPicType = PictureType.PictureTypeCreditCard;
		mCameraId = 0;
		super.onCreate(savedInstanceState);
	}
}
