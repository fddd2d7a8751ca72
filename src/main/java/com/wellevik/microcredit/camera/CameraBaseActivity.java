package com.wellevik.microcredit.camera;

import com.wellevik.microcredit.activity.base.BaseActivity;

// SKELETON (issue 6 fills it)
public class CameraBaseActivity extends BaseActivity {
	protected PictureType mPicType = null;
	protected int mCameraId = 0;

	@Override
	protected void prepareAfterSuperOncreate() {
	}
}
