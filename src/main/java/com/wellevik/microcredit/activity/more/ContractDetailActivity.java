package com.wellevik.microcredit.activity.more;

import com.wellevik.microcredit.activity.base.BaseActivity;

// SKELETON
public class ContractDetailActivity extends BaseActivity {
	@Override
	protected void prepareAfterSuperOncreate() {
	}
}
