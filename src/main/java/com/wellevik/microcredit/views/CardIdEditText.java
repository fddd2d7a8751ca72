/*
 * An EditText for card numbers that strips the display spaces when read, with a static grouping
 * helper for writing numbers back.
 */
package com.wellevik.microcredit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A field for a card number. Numbers are shown in groups of four; getCardId gives the bare digits.
 */
public class CardIdEditText extends EditText {

	public CardIdEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getCardId() {
		// Removes every space, so grouped and ungrouped text both read back as digits only.
		return getText().toString().replace(" ", "");
	}

	/**
	 * "6222020200112233445" gives "6222 0202 0011 2233 445". Spaces already in the number are
	 * dropped first.
	 */
	public static String addSpaceToCardNumber(String number) {
		if (number == null) {
			return null;
		}
		String digits = number.replace(" ", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			// Adds a space before indices 4, 8, 12 and so on, never before the first digit or
			// after the last, so 12345678 gives 1234 5678.
			if (i > 0 && i % 4 == 0) {
				sb.append(' ');
			}
			sb.append(digits.charAt(i));
		}
		return sb.toString();
	}
}
