/*
 * Launches the launcher activity in the host JVM against whatever server the microcredit.api
 * property names and prints what appears, for trying the app by hand. After LoadingActivity is set
 * up, the loop polls for the screen it starts next. It then builds that screen from the same
 * intent and prints every visible text in its view tree, plus any toast shown.
 */
package com.wellevik.microcredit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellevik.microcredit.activity.LoadingActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * README's app start (not part of the test run): the launcher activity in the host, against the
 * server that -Dmicrocredit.api names; prints the screen it lands on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManagedDialogShadow.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		System.out.println("server: " + System.getProperty("microcredit.api"));
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		print(loading);
		Intent next = null;
		// Up to 200 rounds of 25 ms, about 5 s: the real sleep lets network replies arrive, and
		// idling the main looper runs their callbacks and any posted start.
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			next = shadowOf(loading).getNextStartedActivity();
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		if (next != null) {
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class);
			print(Robolectric.buildActivity(cls, next).setup().get());
		}
	}

	private static void print(Activity activity) {
		System.out.println("screen: " + activity.getClass().getName());
		printTexts(activity.getWindow().getDecorView());
	}

	private static void printTexts(View view) {
		// A view that is not visible hides its whole subtree, so the walk stops there; empty texts
		// are skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
