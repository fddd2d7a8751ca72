/*
 * Checks the whole text against 6 to 16 ASCII letters or digits, so spaces, symbols and other
 * scripts fail.
 */
package com.wellevik.microcredit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A password field: 6 to 16 letters or digits.
 */
public class PasswordEditText extends EditText {

	public PasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isAvailablePw() {
		return getText().toString().matches("[A-Za-z0-9]{6,16}");
	}
}
