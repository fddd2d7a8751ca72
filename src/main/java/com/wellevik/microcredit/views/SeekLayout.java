/*
 * Wraps a SeekBar between minus and plus buttons from one inflated layout; each button click moves
 * the bar by one step. setMinMax stores a range that setProgress and the plus button respect. The
 * constants give slider ranges in steps, plus the amount and term that step 0 stands for. Callers
 * style the bar and buttons through setters and register a single SeekBar listener that sees each
 * change, button clicks included.
 */
package com.wellevik.microcredit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.wellevik.microcredit.R;

/**
 * 带+-按钮的SeekLayout，配合com.shcc.microcredit.R.layout.seek_layout.xml
 * 
 * 
 */
public class SeekLayout extends RelativeLayout implements View.OnClickListener {
	
	/**
	 * 最大借款金额
	 */
	public final static int MAX_MONEY = 40;
	/**
	 * 最小借款金额
	 */
	public final static int MIN_MONEY = 1;
	/**
	 * 最大借款时间
	 */
	public final static int MAX_TIME = 23;
	/**
	 * 最小借款时间
	 */
	public final static int MIN_TIME = 1;

	/**
	 * 最小可允许借款数额
	 */
	public final static int ALLOW_MIN_MONEY = 1000;

	/**
	 * 最小可允许借款时间
	 */
	public final static int ALLOW_MIN_TIME = 7;

	// 最小递增程度
	public final static int STEP = 100;

	// -按钮
	private Button mReductBtn = null;
	// +按钮
	private Button mAddBtn = null;
	// 滑块
	private SeekBar mSeekBar = null;
	// 根布局
	private ViewGroup mRootGroup = null;

	/**
	 * Range bounds, both 0 until setMinMax runs, so until then setProgress accepts only 0.
	 */
	private int mMin = 0;
	private int mMax = 0;

	public SeekLayout(Context context) {
		super(context);
		init();
	}

	public SeekLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SeekLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(getContext());

		mRootGroup = (ViewGroup) inflater
				.inflate(R.layout.seek_layout, this);

		mReductBtn = (Button) mRootGroup.findViewById(R.id.reduce_btn);
		mAddBtn = (Button) mRootGroup.findViewById(R.id.add_btn);
		mSeekBar = (SeekBar) mRootGroup.findViewById(R.id.seek_bar);

		mSeekBar.setProgress(0);

		mReductBtn.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	public void setMinMax(int min, int max) {
		// An inverted range is ignored and the previous one stays.
		if (min <= max) {
			mMin = min;
			mMax = max;
			// The SeekBar receives only max, so the bar spans 0 to max; min limits only
			// setProgress.
			mSeekBar.setMax(max);
		}
	}

	public int getMin() {
		return mMin;
	}

	public int getMax() {
		return mMax;
	}

	/**
	 * 设置整体布局背景
	 */
	public void setBackgroundRes(int res) {
		mRootGroup.setBackgroundResource(res);
	}

	/**
	 * 设置进度
	 */
	public void setProgress(int progress) {
		// Out-of-range values are dropped silently rather than clamped.
		if (progress >= mMin && progress <= mMax) {
			mSeekBar.setProgress(progress);
		}
	}

	/**
	 * 设置减按钮背景样式
	 */
	public void setReductBtnRes(int res) {
		mReductBtn.setBackgroundResource(res);
	}

	/**
	 * 设置加按钮样式
	 */
	public void setAddBtnRes(int res) {
		mAddBtn.setBackgroundResource(res);
	}

	/**
	 * 设置SeekBar监听
	 */
	public void setOnSeekBarListener(SeekBar.OnSeekBarChangeListener l) {
		// A null listener keeps whatever listener was set before.
		if (l != null)
			mSeekBar.setOnSeekBarChangeListener(l);
	}

	public SeekBar getSeekBar() {
		return mSeekBar;
	}

	/**
	 * 设置SeekBar可拖动样式
	 */
	public void setSeekBarDrawable(int progressDrawable, int thumb) {
		mSeekBar.setProgressDrawable(getContext().getResources().getDrawable(
				progressDrawable));
		mSeekBar.setThumb(getContext().getResources().getDrawable(thumb));
	}

	@Override
	public void onClick(View v) {
		int pgs = mSeekBar.getProgress();

		// The plus button stops at mMax; the minus button stops at 0, not mMin. Changing progress
		// here notifies the SeekBar listener just as a drag would, with fromUser false.
		if(v.equals(mAddBtn)){
			if(pgs==mMax)
				return ;
			
			mSeekBar.setProgress(++pgs);
		}else if (v.equals(mReductBtn)) {
			if (pgs == 0)
				return;

			mSeekBar.setProgress(--pgs);
		}
	}
}
