/*
 * A button that hands each click to a listener. Only when that listener calls enableCount(true)
 * during the click does the button disable itself and count down from 60 in its own text. The
 * count-down ends through reset(), called either when the timer finishes or by a caller. reset()
 * restores the text captured at construction and tells the listener.
 */
package com.wellevik.microcredit.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * The "get code" button. A click goes to the listener; enableCount(true) inside it starts a
 * 60-second count-down shown on the button, during which clicks are ignored.
 */
public class AuthCodeButton extends Button implements View.OnClickListener {
	private static final int SECONDS = 60;
	private OnAuthCodeButtonClickListener mListener = null;
	private CountDownTimer mTimer = null;
	private boolean mCount = false;
	/**
	 * The text from the layout, captured once so that reset can restore it after the digits.
	 */
	private CharSequence mText = null;

	public AuthCodeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mText = getText();
		setOnClickListener(this);
	}

	public void setOnAuthCodeButtonClickListener(OnAuthCodeButtonClickListener listener) {
		mListener = listener;
	}

	public void enableCount(boolean enable) {
		mCount = enable;
	}

	@Override
	public void onClick(View v) {
		if (mTimer != null || mListener == null) {
			return;
		}
		// Cleared before the call, so a count-down starts only if this click's listener asks for
		// one.
		mCount = false;
		mListener.onAuthCodeButtonClick(v);
		if (mCount) {
			setEnabled(false);
			mListener.onCountDownStart();
			mTimer = new CountDownTimer(SECONDS * 1000L, 1000L) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Rounds up so the first tick shows 60, not 59: 59990 ms gives (59990 + 999) /
					// 1000 = 60.
					setText(String.valueOf((millisUntilFinished + 999) / 1000));
				}

				@Override
				public void onFinish() {
					reset();
				}
			}.start();
		}
	}

	/**
	 * Stops the count-down and gives the button back its text; the listener hears the end.
	 */
	public void reset() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			if (mListener != null) {
				mListener.onCountDownFinish();
			}
		}
		setText(mText);
		setEnabled(true);
	}
}
