/*
 * Test application that marks external storage as mounted before the app's own onCreate runs, so
 * startup code sees a mounted state.
 */
package com.wellevik.microcredit;

import android.os.Environment;

import com.wellevik.microcredit.application.MicroCreditApp;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app as a phone starts it: external storage is mounted (the host leaves it unmounted).
 */
public class MountedStorageApp extends MicroCreditApp {
	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		super.onCreate();
	}
}
