/*
 * Lets the user pick a loan amount and term on two SeekLayout sliders, and shows the amount, the
 * term in days and the fee derived from them. init inflates one of two layouts, chosen by the
 * hosting activity's class name, wires both sliders to this view as listener and sets their
 * ranges. onAttachedToWindow then applies that activity's styling and starting positions. Each
 * slider move rewrites the three text views, and the getters read those texts back and parse them,
 * so the text views are the only state the amount, term and fee are computed from.
 */
package com.wellevik.microcredit.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wellevik.microcredit.R;
import com.wellevik.microcredit.activity.FeeActivity;
import com.wellevik.microcredit.activity.FirstActivity;
import com.wellevik.microcredit.activity.LoanActivity;
import com.wellevik.microcredit.model.UserModel;
import com.wellevik.microcredit.utils.Constants;
import com.wellevik.microcredit.utils.MCUtils;

/**
 * 借款测算布局
 * 
 * 
 */
public class LoanCalculateLayout extends LinearLayout implements
		SeekBar.OnSeekBarChangeListener {

	private TextView mSumTv = null;
	private TextView mDayTv = null;
	private TextView mCostTv = null;

	// 借款人信息
	private UserModel mUser = null;

	// 借款总额度
	private SeekLayout mMoneySeekLayout = null;
	// 借款日期
	private SeekLayout mTimeSeekLayout = null;

	public LoanCalculateLayout(Context context) {
		super(context);
		init();
	}

	public LoanCalculateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {

		// Stays -1 unless the context casts to an Activity whose simple class name matches
		// LoanActivity or FirstActivity.
		int rootRes = -1;
		try {
			Activity activity = (Activity) getContext();
			String className = activity.getClass().getSimpleName();
			if (className.equals(LoanActivity.class.getSimpleName())) {
				rootRes = R.layout.loan_calculate_layout2;
			} else if (className.equals(FirstActivity.class.getSimpleName())) {
				rootRes = R.layout.loan_calculate_layout1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflating with this as parent and attaching returns this, so root and this search the
		// same children.
		ViewGroup root = (ViewGroup) inflater.inflate(rootRes, this);

		mSumTv = (TextView) root.findViewById(R.id.sum_tv);
		mDayTv = (TextView) root.findViewById(R.id.day_tv);
		mCostTv = (TextView) root.findViewById(R.id.cost_tv);
		mMoneySeekLayout = (SeekLayout) root
				.findViewById(R.id.money_seeklayout);
		mTimeSeekLayout = (SeekLayout) root.findViewById(R.id.time_seeklayout);

		mMoneySeekLayout.setOnSeekBarListener(this);
		mTimeSeekLayout.setOnSeekBarListener(this);

		// Ranges are in slider steps, not money or days; setUser later replaces the money range.
		mMoneySeekLayout.setMinMax(SeekLayout.MIN_MONEY, SeekLayout.MAX_MONEY);
		mTimeSeekLayout.setMinMax(SeekLayout.MIN_TIME, SeekLayout.MAX_TIME);

		Button btn = (Button) findViewById(R.id.information_btn);
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getContext().startActivity(new Intent(getContext(), FeeActivity.class));
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Runs on each attach; SeekLayout.setProgress drops values outside the range from
		// setMinMax, so a start position moves a slider only when it lies in that range.
		try {
			Activity activity = (Activity) getContext();
			String className = activity.getClass().getSimpleName();
			if (className.equals(LoanActivity.class.getSimpleName())) {
				initLayoutInLoanActivity();
			} else if (className.equals(FirstActivity.class.getSimpleName())) {
				initLayoutInFirstActivity();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 借款页面，初始化布局样式
	 */
	private void initLayoutInLoanActivity() {
		mMoneySeekLayout.setSeekBarDrawable(R.drawable.seekbar_bg2,
				R.drawable.seekbar_thumb1);
		mMoneySeekLayout.setAddBtnRes(R.drawable.btn_add1_selector);
		mMoneySeekLayout.setReductBtnRes(R.drawable.btn_reduce1_selector);

		mTimeSeekLayout.setSeekBarDrawable(R.drawable.seekbar_bg3,
				R.drawable.seekbar_thumb2);
		mTimeSeekLayout.setAddBtnRes(R.drawable.btn_add1_selector);
		mTimeSeekLayout.setReductBtnRes(R.drawable.btn_reduce1_selector);

		setBackgroundResource(R.drawable.frame_bg);

		mMoneySeekLayout.setProgress(0);
		mTimeSeekLayout.setProgress(0);
	}

	/**
	 * 首页，初始化布局样式
	 */
	private void initLayoutInFirstActivity() {
		mMoneySeekLayout.setSeekBarDrawable(R.drawable.seekbar_bg1,
				R.drawable.seekbar_thumb1);
		mMoneySeekLayout.setAddBtnRes(R.drawable.btn_add_selector);
		mMoneySeekLayout.setReductBtnRes(R.drawable.btn_reduce_selector);

		mTimeSeekLayout.setSeekBarDrawable(R.drawable.seekbar_bg1,
				R.drawable.seekbar_thumb2);
		mTimeSeekLayout.setAddBtnRes(R.drawable.btn_add_selector);
		mTimeSeekLayout.setReductBtnRes(R.drawable.btn_reduce_selector);

		// Time progress 19 gives 7 + 19 = 26 days and money progress 7 gives 1000 + 7 * 100 =
		// 1700, each shown through onProgressChanged when the value changes.
		mTimeSeekLayout.setProgress(19);
		mMoneySeekLayout.setProgress(7);
	}

	/**
	 * 设置借款人信息
	 */
	public void setUser(UserModel user) {
		mUser = user;
		// Converts the credit amount to slider steps of 100 above the 1000 minimum: an amount of
		// 5000 gives 50 - 10 = 40, and step 40 shows 1000 + 40 * 100 = 5000. Integer.valueOf
		// throws on a non-numeric amount.
		int max = Integer.valueOf(mUser.getCredit().getAmount()) / 100 - 10;
		mMoneySeekLayout.setMinMax(0, max);
	}

	/**
	 * 获取当前借款数额
	 */
	public String getLoanSum() {
		return mSumTv.getText().toString();
	}

	/**
	 * 获取实际到账金额
	 */
	public String getLoanEnd() {
		String start = getLoanSum();
		String cost = getLoanFee();

		String end = null;

		try {
			Float startValue = Float.valueOf(start);
			Float costValue = Float.valueOf(cost);

			// Amount minus interest minus the fixed transfer fee, as a float string; any parse
			// failure leaves end null.
			end = String.valueOf(startValue - costValue
					- Constants.TransferFee);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return end;
	}

	/**
	 * 获取当前借款期限
	 */
	public String getLoanLength() {
		return mDayTv.getText().toString();
	}

	/**
	 * 计算借款利息
	 */
	public String getLoanFee() {

		String sum = getLoanSum();
		String day = getLoanLength();
		String fee = null;

		try {
			// Both texts must be plain integers; the term may carry a leading zero such as "07",
			// which Integer.valueOf reads as 7.
			int sumValue = Integer.valueOf(sum);
			int dayValue = Integer.valueOf(day);

			fee = MCUtils.formatMoney(sumValue*dayValue*Constants.LoanRate);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return fee;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Reads the bar's own progress and picks the text view by comparing the bar with each
		// SeekLayout's SeekBar.
		int pgs = seekBar.getProgress();
		if (seekBar.equals(mMoneySeekLayout.getSeekBar())) {
			// Step 0 and the general formula agree at 1000; step 3 shows 1000 + 3 * 100 = 1300.
			if (pgs == 0) {
				mSumTv.setText("" + SeekLayout.ALLOW_MIN_MONEY);
			} else
				mSumTv.setText("" + (SeekLayout.ALLOW_MIN_MONEY + pgs * 100));
		} else if (seekBar.equals(mTimeSeekLayout.getSeekBar())) {
			String days = "";
			if (pgs == 0)
				days += SeekLayout.ALLOW_MIN_TIME;
			else
				days += (pgs + SeekLayout.ALLOW_MIN_TIME);

			// Pads one-digit terms to two digits, so 7 becomes "07".
			if (days.length() < 2)
				days = "0" + days;

			mDayTv.setText(days);
		}

		// Recomputed after either slider moves, from both texts; until both hold numbers the parse
		// throws and the fee text keeps its old value.
		try {
			// 计算借款费用
			int money = Integer.valueOf(mSumTv.getText().toString());
			int days = Integer.valueOf(mDayTv.getText().toString());
			float cost = money * Constants.LoanRate * days;
			mCostTv.setText(MCUtils.formatMoney(cost));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
