/*
 * Hosts two tabs, person and finance, on top of TabHostActivity and opens on the person tab. Each
 * tab position goes through matching switches that pick its selector icon, its activity and its
 * tag. The index constants must therefore stay below TabCount and agree across all three.
 */
package com.wellevik.microcredit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.wellevik.microcredit.R;
import com.wellevik.microcredit.activity.base.TabHostActivity;

public class MainActivity extends TabHostActivity {

	private static final String TabTagPerson = "TabTagPerson";
	private static final String TabTagCenter = "TabTagCenter";
	private static final int TabIndexPerson = 0;
	private static final int TabIndexFinance = 1;
	private final static int TabCount = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCurrentTab(TabIndexPerson);
	}

	@Override
	protected int getTabCount() {
		return TabCount;
	}

	@Override
	protected void setTabImageView(ImageView imageView, int position) {
		// -1 means "no resource", so a position other than 0 or 1 leaves the ImageView's image
		// unchanged.
		int resId = -1;
		switch (position) {
		case TabIndexFinance:
			resId = R.drawable.btn_tab_finance_selector;
			break;
		case TabIndexPerson:
			resId = R.drawable.btn_tab_person_selector;
			break;
		default:
			break;
		}
		if (resId != -1) {
			imageView.setImageResource(resId);
		}
	}

	@Override
	protected Intent getTabIntent(int position) {
		Class activityClass = null;
		switch (position) {
		case TabIndexFinance:
			activityClass = FinanceCenterActivity.class;
			break;
		case TabIndexPerson:
			activityClass = PersonActivity.class;
			break;
		}
		return new Intent(this, activityClass);
	}

	@Override
	protected String getTabTag(int position) {
		// Position 1 maps to TabTagCenter, and any position other than 0 or 1 returns null.
		String tag = null;
		switch (position) {
		case TabIndexFinance:
			tag = TabTagCenter;
			break;
		case TabIndexPerson:
			tag = TabTagPerson;
			break;
		}
		return tag;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
