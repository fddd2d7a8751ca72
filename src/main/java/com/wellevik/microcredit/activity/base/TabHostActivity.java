/*
 * Builds a tab screen from the tab_host layout, with one tab per position that the subclass
 * supplies. onCreate calls the prepare hook and then adds every tab in position order: for each
 * one the tab_host_item view is inflated, its image is set, and it gets a tag and a content
 * intent. With a count of 3, positions 0, 1 and 2 become tabs in that order, and setCurrentTab
 * uses those same positions.
 */
package com.wellevik.microcredit.activity.base;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.wellevik.microcredit.R;

public abstract class TabHostActivity extends TabActivity{
	
	public TabHost mTabHost = null;
	public TabWidget mTabWidget = null;
	private LayoutInflater mLayoutInflater = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_host);
		mTabHost = getTabHost();
		mTabWidget = getTabWidget();
		mLayoutInflater = getLayoutInflater();
		
		// prepare runs before any get-tab call, so state those calls need can be set up there.
		prepare();
		initTabSpec();
	}
	
	protected abstract String getTabTag(final int position);
	protected abstract void setTabImageView(final ImageView imageView, final int position);
	
	protected void prepare(){
		
	}
	
	protected abstract Intent getTabIntent(final int position);
	protected abstract int getTabCount();
	
	private void initTabSpec() {
		int count = getTabCount();
		for (int i = 0; i < count; i++) {
			View view = mLayoutInflater
					.inflate(R.layout.tab_host_item, null);
			ImageView iv = (ImageView) view.findViewById(R.id.tab_item_iv);
			setTabImageView(iv, i);
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(getTabTag(i));
			tabSpec.setIndicator(view);
			tabSpec.setContent(getTabIntent(i));
			mTabHost.addTab(tabSpec);
		}
	}
	
	public void setCurrentTab(final int position){
		mTabHost.setCurrentTab(position);
	}
}
