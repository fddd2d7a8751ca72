/*
 * Receives NavigationLayout's left and right button clicks, each with the clicked view.
 */
package com.wellevik.microcredit.views;

import android.view.View;

/**
 * 顶部导航在按钮事件监听，配合{@link NavigationLayout}使用
 * 
 * 
 */
public interface OnTopNavigationClickListener {

	
	public void onLeftButtonClick(View v);
	
	public void onRightButtonClick(View v);
}
