/*
 * An EditText whose check accepts exactly six digits and nothing else, leading zeros included.
 */
package com.wellevik.microcredit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A field for the 6-digit SMS code.
 */
public class AuthCodeEditText extends EditText {

	public AuthCodeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isAvailableCode() {
		return getText().toString().matches("\\d{6}");
	}
}
