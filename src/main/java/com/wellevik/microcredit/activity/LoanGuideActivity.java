package com.wellevik.microcredit.activity;

import com.wellevik.microcredit.activity.base.BaseActivity;

// SKELETON
public class LoanGuideActivity extends BaseActivity {
	@Override
	protected void prepareAfterSuperOncreate() {
	}
}
