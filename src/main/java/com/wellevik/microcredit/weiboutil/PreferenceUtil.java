/*
 * A process-wide wrapper over one SharedPreferences file, which the third-party account screens
 * share through getInstance. Reads return the given default when a key is absent. Writes go
 * through apply(), which updates the in-memory values at once and writes to disk in the
 * background, so a read right after a save sees the new value.
 */
package com.wellevik.microcredit.weiboutil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The preference store shared by the Sina Weibo, Tencent Weibo and QQ binding screens and by the
 * profile screen, backed by one SharedPreferences file.
 *
 * Keys in use: sina_status, tencent_status (booleans: account bound); SINA_ACCESS_TOKEN, SINA_UID,
 * SINA_EXPIRES_TIME (long, absolute ms), SINA_REMIND_IN, SINA_USER_NAME; user_info (Sina user
 * JSON), tencent_uesr_info (Tencent user JSON; the key is spelled this way); user_counts,
 * followers_count, friends_count, statuses_count (ints), id (long); sina_friendship_followers,
 * sina_friendship_friends, sina_follower_active, sina_statues_tag; get_simple_userinfo,
 * get_vip_info (QQ replies); taobao_number, qq_number.
 */
public class PreferenceUtil {

	private static final String PREFERENCES_NAME = "third_party_accounts";

	private static PreferenceUtil sInstance;

	private final SharedPreferences mPreferences;

	private PreferenceUtil(Context context) {
		mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/** One instance per process, bound to the application context. */
	public static synchronized PreferenceUtil getInstance(Context context) {
		if (sInstance == null) {
			// The application context outlives any activity, so holding it in the static instance
			// keeps no finished activity alive. The context passed on later calls is ignored.
			Context app = context.getApplicationContext();
			sInstance = new PreferenceUtil(app != null ? app : context);
		}
		return sInstance;
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return mPreferences.getLong(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	/**
	 * A null value removes the key, as SharedPreferences treats putString with null.
	 */
	public void saveString(String key, String value) {
		mPreferences.edit().putString(key, value).apply();
	}

	public void saveLong(String key, long value) {
		mPreferences.edit().putLong(key, value).apply();
	}

	public void saveInt(String key, int value) {
		mPreferences.edit().putInt(key, value).apply();
	}

	public void saveBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).apply();
	}

	/**
	 * Removing a key that is absent changes nothing.
	 */
	public void remove(String key) {
		mPreferences.edit().remove(key).apply();
	}
}
