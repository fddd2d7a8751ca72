/*
 * Top navigation bar built from one inflated layout holding a left button, a right button, a
 * center text and a center image. init inflates the layout into this view and caches the four
 * children. Both buttons share one click listener that forwards left clicks to onLeftButtonClick
 * and other clicks to onRightButtonClick of the registered OnTopNavigationClickListener. The
 * remaining methods are thin setters and getters over those children, so init must run before any
 * of them, which each constructor ensures.
 */
package com.wellevik.microcredit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellevik.microcredit.R;

/**
 * 顶部导航布局,配合com.shcc.microcredit.R.layout.top_navigation_layout.xml使用
 * 
 * 
 */
public class NavigationLayout extends RelativeLayout {

	// 左、右图片按钮
	private Button mLeftBtn = null, mRightBtn = null;
	// 导航文字
	private TextView mCenterTv = null;
	//  导航图片文字
	private ImageView mCenterImageIv = null;

	// 导航中按钮点击事件
	public OnTopNavigationClickListener mListener = null;

	public NavigationLayout(Context context) {
		super(context);
		init();
	}

	public NavigationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NavigationLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.top_navigation_layout, this);

		mLeftBtn = (Button) findViewById(R.id.left_button);
		mRightBtn = (Button) findViewById(R.id.right_button);
		mCenterTv = (TextView) findViewById(R.id.center_text);
		mCenterImageIv = (ImageView) findViewById(R.id.center_image);

		OnClickListener click = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the two buttons get this listener, so anything that is not the left button
				// is the right one; with no listener set, clicks do nothing.
				if (v.equals(mLeftBtn)) {
					if (mListener != null)
						mListener.onLeftButtonClick(v);
				} else {
					if (mListener != null)
						mListener.onRightButtonClick(v);
				}
			}
		};

		mLeftBtn.setOnClickListener(click);
		mRightBtn.setOnClickListener(click);
	}

	/**
	 * 设置中间文本相关（文本和文本可见性）
	 */
	public void setCenterText(String txt) {
		mCenterTv.setText(txt);
	}

	public void setCenterText(int resid) {
		mCenterTv.setText(resid);
	}

	public void setCenterTextVisibility(int visibility) {
		mCenterTv.setVisibility(visibility);
	}

	/**
	 * 设置中间图片的相关属性（可见性和资源）
	 */
	public void setCenterImageVisibility(int visibility) {
		mCenterImageIv.setVisibility(visibility);
	}

	public void setCenterImageRes(int resId) {
		mCenterImageIv.setImageResource(resId);
	}

	public String getCenterText() {
		return mCenterTv.getText().toString();
	}

	/**
	 * GONE, unlike INVISIBLE, also frees the button's space in the layout.
	 */
	public void enableLeftButton(boolean enable) {
		if (enable)
			mLeftBtn.setVisibility(View.VISIBLE);
		else
			mLeftBtn.setVisibility(View.GONE);
	}

	public void enableRightButton(boolean enable) {
		if (enable)
			mRightBtn.setVisibility(View.VISIBLE);
		else
			mRightBtn.setVisibility(View.GONE);
	}

	/**
	 * 设置按钮背景
	 */
	public void setLeftButtonBackground(int resId) {
		mLeftBtn.setBackgroundResource(resId);
	}

	public void setRightButtonBackground(int resId) {
		mRightBtn.setBackgroundResource(resId);
	}

	/**
	 * 设置按钮文本
	 */
	public void setLeftButtonText(int resId) {
		mLeftBtn.setText(resId);
	}

	public void setLeftButtonText(String text) {
		mLeftBtn.setText(text);
	}

	public void setRightButtonText(int resId) {
		mRightBtn.setText(resId);
	}

	public void setRightButtonText(String text) {
		mRightBtn.setText(text);
	}

	/**
	 * 设置导航栏点击监听
	 */
	public void setOnTopNavigationClickListener(OnTopNavigationClickListener l) {
		// Replaces any earlier listener; null turns clicks into no-ops.
		mListener = l;
	}

	public Button getLeftButton() {
		return mLeftBtn;
	}

	public Button getRightButton() {
		return mRightBtn;
	}

	public void setRightButtonTextColor(int color) {
		mRightBtn.setTextColor(color);
	}

	/**
	 * Padding goes to the image when it is visible, else to the text when it is visible; with both
	 * hidden nothing changes.
	 */
	public void setCenterViewPadding(int left, int top, int right, int bottom) {
		if (mCenterImageIv.getVisibility() == View.VISIBLE)
			mCenterImageIv.setPadding(left, top, right, bottom);
		else if (mCenterTv.getVisibility() == View.VISIBLE)
			mCenterTv.setPadding(left, top, right, bottom);
	}

	/**
	 * 设置导航栏背景透明
	 */
	public void setBackgroundTransparent() {
		// Sets the background on the inflated child with id root, not on this view itself.
		ViewGroup root = (ViewGroup) findViewById(R.id.root);
		root.setBackgroundResource(R.drawable.nav_t);
	}
}
