package com.wellevik.microcredit.activity;

import com.wellevik.microcredit.activity.base.BaseActivity;

// SKELETON
public class AuthenticationActivity extends BaseActivity {
	@Override
	protected void prepareAfterSuperOncreate() {
	}
}
