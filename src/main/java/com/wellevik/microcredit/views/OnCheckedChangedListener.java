/*
 * Callback taking the toggled compound button and its new checked state.
 */
package com.wellevik.microcredit.views;

import android.widget.CompoundButton;

public interface OnCheckedChangedListener {
	
	public void onCheckedChanged(CompoundButton button, boolean isChecked);
}
