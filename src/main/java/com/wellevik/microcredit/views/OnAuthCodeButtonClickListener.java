package com.wellevik.microcredit.views;

import android.view.View;

/**
 * 验证码按钮事件监听
 * 
 * 
 */
public interface OnAuthCodeButtonClickListener {

	/**
	 * 点击事件，点击后需要自行实现相关事件
	 */
	public void onAuthCodeButtonClick(View v);

	/**
	 * 计时器结束
	 */
	public void onCountDownFinish();
	
	/**
	 * 计时器开始
	 */
	public void onCountDownStart();
}
