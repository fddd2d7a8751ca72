/*
 * A TextView subclass with no added behaviour; it only gives the notice line a type of its own.
 */
package com.wellevik.microcredit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The notice line of the person screen.
 */
public class NotificationView extends TextView {

	public NotificationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
