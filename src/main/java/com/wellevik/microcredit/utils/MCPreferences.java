/*
 * Static accessors over one private SharedPreferences store, with a getter and a setter for each
 * key. Every setter writes through commit(), so the value is on disk when the setter returns.
 * initPreferencesInstance must run before any other method, because every accessor uses the shared
 * Preferences field. Defaults differ by key: the user code reads as null, the phone and picture
 * path as an empty string, the first-start flag as true and the other flags as false.
 */
package com.wellevik.microcredit.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings. clear() ends the session: it keeps only the last phone, the
 * first-start flag and the area-table flag.
 */
public class MCPreferences {
	private static final String NAME = "microcredit";
	private static final String KEY_USER_CODE = "user_code";
	private static final String KEY_USER_PHONE = "user_phone";
	private static final String KEY_USER_PIC_PATH = "user_pic_path";
	private static final String KEY_AREA_DB_ALREADY = "area_db_already";
	private static final String KEY_START_FIRSTTIME = "start_firsttime";
	private static final String KEY_LC_ALREADY = "lc_already";
	private static final String KEY_PROFILE_FIRST_UPLOAD = "profile_data_first_upload_complete";
	private static final String KEY_AUTH_STEP = "auth_step";
	private static final String KEY_AUTH_COMPLETE = "auth_complete";

	/**
	 * Null until initPreferencesInstance runs, so calling any accessor earlier throws
	 * NullPointerException.
	 */
	private static SharedPreferences Preferences = null;

	public static void initPreferencesInstance(Context ctx) {
		Preferences = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void clear() {
		// The three kept values are read before the edit. The editor applies clear() before the
		// puts of the same edit, whatever their order in the chain, so these three survive and
		// everything else is removed.
		String phone = getUserPhone();
		boolean first = getStartFirsttime();
		boolean area = getAreaDbAlready();
		Preferences.edit().clear().putString(KEY_USER_PHONE, phone)
				.putBoolean(KEY_START_FIRSTTIME, first)
				.putBoolean(KEY_AREA_DB_ALREADY, area).commit();
	}

	public static String getUserCode() {
		// Null, not an empty string, when the code was never set or after clear().
		return Preferences.getString(KEY_USER_CODE, null);
	}

	public static void setUserCode(String code) {
		Preferences.edit().putString(KEY_USER_CODE, code).commit();
	}

	public static String getUserPhone() {
		return Preferences.getString(KEY_USER_PHONE, "");
	}

	public static void setUserPhone(String phone) {
		Preferences.edit().putString(KEY_USER_PHONE, phone).commit();
	}

	public static String getUserPicPath() {
		return Preferences.getString(KEY_USER_PIC_PATH, "");
	}

	public static void setUserPicPath(String path) {
		Preferences.edit().putString(KEY_USER_PIC_PATH, path).commit();
	}

	public static boolean getAreaDbAlready() {
		return Preferences.getBoolean(KEY_AREA_DB_ALREADY, false);
	}

	public static void setAreaDbAlready(boolean already) {
		Preferences.edit().putBoolean(KEY_AREA_DB_ALREADY, already).commit();
	}

	public static boolean getStartFirsttime() {
		// True when never set, so a fresh store counts as a first start.
		return Preferences.getBoolean(KEY_START_FIRSTTIME, true);
	}

	public static void setStartFirsttime(boolean first) {
		Preferences.edit().putBoolean(KEY_START_FIRSTTIME, first).commit();
	}

	public static boolean getLcAlready() {
		return Preferences.getBoolean(KEY_LC_ALREADY, false);
	}

	public static void setLcAlready(boolean already) {
		Preferences.edit().putBoolean(KEY_LC_ALREADY, already).commit();
	}

	public static boolean getProfileDataFirstUploadComplete() {
		return Preferences.getBoolean(KEY_PROFILE_FIRST_UPLOAD, false);
	}

	public static void setProfileDataFirstUploadComplete(boolean complete) {
		Preferences.edit().putBoolean(KEY_PROFILE_FIRST_UPLOAD, complete).commit();
	}

	public static void setAuthStep(UserAuthStep step) {
		// Stores the constant's name, so renaming a UserAuthStep constant leaves values stored
		// under the old name unmatched.
		Preferences.edit().putString(KEY_AUTH_STEP, step.name()).commit();
	}

	public static boolean getAuthComplete() {
		return Preferences.getBoolean(KEY_AUTH_COMPLETE, false);
	}

	public static void setAuthComplete(boolean complete) {
		Preferences.edit().putBoolean(KEY_AUTH_COMPLETE, complete).commit();
	}
}
