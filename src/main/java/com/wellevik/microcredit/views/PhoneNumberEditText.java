/*
 * An EditText that checks its current text with MCUtils.isAvailableMobilePhone, so the phone rule
 * lives in one place shared with callers that have no view.
 */
package com.wellevik.microcredit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.wellevik.microcredit.utils.MCUtils;

/**
 * A field for a mobile phone number.
 */
public class PhoneNumberEditText extends EditText {

	public PhoneNumberEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isAvailableMobilePhone() {
		return MCUtils.isAvailableMobilePhone(getText().toString());
	}
}
