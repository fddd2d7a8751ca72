/*
 * Entry screen for a signed-out user: its buttons open registration, login or the about screen,
 * and a version check runs during setup. Each time the screen resumes it clears the stored
 * preferences. connection is empty, so the screen sends no request of its own; an ok reply reaches
 * update(), and seek bar moves are only logged.
 */
package com.wellevik.microcredit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.wellevik.microcredit.R;
import com.wellevik.microcredit.activity.base.HttpActivity;
import com.wellevik.microcredit.activity.more.AboutUsActivity;
import com.wellevik.microcredit.activity.register.RegisterActivityStep1;
import com.wellevik.microcredit.model.MCRequestModel;
import com.wellevik.microcredit.utils.MCPreferences;

public class FirstActivity extends HttpActivity implements
		SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	@Override
	protected void prepareAfterSuperOncreate() {
		findViewById(R.id.sign_btn).setOnClickListener(this);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.ljgd_btn).setOnClickListener(this);
		checkVersion(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_first);
		// Set before super.onCreate, so the flag is in place while the base class's onCreate runs.
		mNeedLoginCompleteReceiver = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, not only the first time it is shown.
		MCPreferences.clear();
	}

	@Override
	protected void onHttpResponseSuccess(int statusCode, MCRequestModel model, Object response) {
		if (statusOk()) {
			update();
		}
	}

	@Override
	protected void onHttpResponseFailure(Throwable exception, MCRequestModel model, Object response) {
	}

	@Override
	protected boolean isAvailableNext() {
		return true;
	}

	@Override
	protected void connection() {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		log(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.sign_btn) {
			startActivity(new Intent(mCtx, RegisterActivityStep1.class));
		} else if (id == R.id.login_btn) {
			startActivity(new Intent(mCtx, LoginActivity.class));
		} else if (id == R.id.ljgd_btn) {
			startActivity(new Intent(mCtx, AboutUsActivity.class));
		}
	}
}
