/*
 * Camera screen for head pictures; it sets its layout, PictureTypeHead and camera id 1 before
 * CameraBaseActivity.onCreate runs, and onResume only delegates to the base class.
 */
package com.wellevik.microcredit.camera;

import android.os.Bundle;

import com.wellevik.microcredit.R;

public class CameraFrontActivity extends CameraBaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.camera_front_activity);
		
		mPicType = PictureType.PictureTypeHead;
		mCameraId = 1;

		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
