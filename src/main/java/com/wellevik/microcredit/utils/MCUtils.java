/*
 * Static helpers used across the screens: regex checks for phone, ID, digit and Chinese-name
 * input, locale-fixed money text, debug logging under the app's tag, short toasts, and a
 * down-sampled picture load into an ImageView. Every check uses String.matches, so each pattern
 * must match the whole string, and null input returns false instead of throwing.
 */
package com.wellevik.microcredit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.wellevik.microcredit.application.MicroCreditApp;

import java.util.Locale;

/**
 * Input checks, formats, logging and toasts shared by the screens.
 */
public class MCUtils {

	public static boolean isEmptyString(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * A mainland mobile number: 11 digits starting with 13 to 19.
	 */
	public static boolean isAvailableMobilePhone(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/**
	 * Digits only, at least one.
	 */
	public static boolean isNumeric(String str) {
		return str != null && str.matches("\\d+");
	}

	/**
	 * Chinese characters only, at least one.
	 */
	public static boolean isChineseString(String str) {
		return str != null && str.matches("[\\u4e00-\\u9fa5]+");
	}

	/**
	 * The form of an 18-character ID number: 17 digits and a digit or X as the check character.
	 */
	public static boolean isAvailableId(String id) {
		return id != null && id.matches("\\d{17}[\\dXx]");
	}

	/**
	 * Two decimals with a dot, so that Float.valueOf can read the text back.
	 */
	public static String formatMoney(float money) {
		// Locale.US keeps the dot: 1234.5f gives 1234.50, where a comma locale would give 1234,50.
		return String.format(Locale.US, "%.2f", money);
	}

	public static void Log(String msg) {
		Log.d(MicroCreditApp.TAG, msg == null ? "null" : msg);
	}

	public static void Assert(boolean condition) {
		if (!condition) {
			throw new AssertionError();
		}
	}

	public static void ToastShort(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	public static void ToastShort(Context ctx, int msgid) {
		Toast.makeText(ctx, msgid, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the picture file at path (with or without "file://") in the view, scaled down to
	 * about the view's size.
	 */
	public static void prepareImage(ImageView view, String path) {
		if (isEmptyString(path)) {
			return;
		}
		String file = path.replace("file://", "");
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only reads the picture's size into options and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, options);
		// A view not yet laid out reports 0. With 0 the loop condition below would always hold, so
		// the minimum of 1 bounds it.
		int width = Math.max(view.getWidth(), 1);
		int height = Math.max(view.getHeight(), 1);
		int sample = 1;
		// Doubles the power-of-two sample while the picture, halved once more, still covers the
		// view. A 4000x3000 picture in a 1000x800 view gives sample 2: 2000x1500 passes, then
		// 1000x750 fails on height. The decoded picture is therefore never smaller than the view.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(file, options);
		// A file that cannot be decoded leaves the view's current image in place.
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		}
	}
}
