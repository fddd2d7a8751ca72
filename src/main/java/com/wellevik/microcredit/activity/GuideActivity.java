package com.wellevik.microcredit.activity;

import com.wellevik.microcredit.activity.base.BaseActivity;

// SKELETON
public class GuideActivity extends BaseActivity {
	@Override
	protected void prepareAfterSuperOncreate() {
	}
}
