/*
 * A compound row that inflates its own layout into itself and exposes setters for the card number,
 * bank logo, check state and background. changeLayoutStatusTo switches between hidden, plain and
 * warning display. Hiding also unchecks the box, so a slot that is gone never stays selected. The
 * caller's checked listener is wrapped and fed the box's changes.
 */
package com.wellevik.microcredit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevik.microcredit.R;

/**
 * One slot of a bound debit card or Alipay account: a check box, the bank logo and the number.
 * The check box stands two levels inside this layout (layout bank_card_item_layout).
 */
public class BankCardItemLayout extends LinearLayout {
	private View mRoot = null;
	private CheckBox mCheckBox = null;
	private ImageView mLogoIv = null;
	private TextView mNumberTv = null;
	private ImageView mWarningIv = null;

	public BankCardItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this as the root attaches the row's views here, so the findViewById calls
		// below find them inside this layout.
		LayoutInflater.from(context).inflate(R.layout.bank_card_item_layout, this);
		mRoot = findViewById(R.id.bankcard_root);
		mCheckBox = (CheckBox) findViewById(R.id.bankcard_cb);
		mLogoIv = (ImageView) findViewById(R.id.bankcard_logo_iv);
		mNumberTv = (TextView) findViewById(R.id.bankcard_number_tv);
		mWarningIv = (ImageView) findViewById(R.id.bankcard_warning_iv);
	}

	public void changeLayoutStatusTo(BankCardItemLayoutStatus status) {
		switch (status) {
		case BankCardItemLayoutGone:
			setVisibility(View.GONE);
			mCheckBox.setChecked(false);
			break;
		case BankCardItemLayoutStatusNormal:
			setVisibility(View.VISIBLE);
			// Normal and warning differ only in the warning icon, and both make the slot visible
			// again after Gone.
			mWarningIv.setVisibility(View.GONE);
			break;
		case BankCardItemLayoutStatusWarning:
			setVisibility(View.VISIBLE);
			mWarningIv.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void setCardId(String number) {
		mNumberTv.setText(number);
	}

	/**
	 * thumb names a drawable (an entry of R.array.banks_logo); an empty or unknown name shows none.
	 */
	public void setThumb(String thumb) {
		// getIdentifier returns 0 for a name with no drawable. That case falls to the branch that
		// clears the logo, so an old logo never lingers.
		int res = thumb == null ? 0 : getResources().getIdentifier(thumb, "drawable",
				getContext().getPackageName());
		if (res != 0) {
			mLogoIv.setImageResource(res);
		} else {
			mLogoIv.setImageDrawable(null);
		}
	}

	public void setChecked(boolean checked) {
		mCheckBox.setChecked(checked);
	}

	public void disableCb() {
		mCheckBox.setEnabled(false);
	}

	public void setOnCheckedChangedListener(final OnCheckedChangedListener listener) {
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				listener.onCheckedChanged(button, isChecked);
			}
		});
	}

	public void setRootBackgroundNomal() {
		// Opaque white in ARGB.
		mRoot.setBackgroundColor(0xFFFFFFFF);
	}

	/**
	 * The last slot of a list.
	 */
	public void setRootBackgroundBottom() {
		// Opaque light grey in ARGB.
		mRoot.setBackgroundColor(0xFFF2F2F2);
	}
}
