// Stand-in for the Tencent QQ sign-in SDK, which is not available here: there is no QQ client and
// no open-platform service, so login and reAuth grant a local session at once, and requestAsync
// answers from that session without any network. Each instance keeps its own in-memory session.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.Charset;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	/** Lifetime of a granted session, in seconds (90 days). */
	private static final long EXPIRES_IN = 90L * 24 * 60 * 60;

	private final String mAppId;
	private String mOpenId;
	private String mAccessToken;
	private long mExpiresAt;
	private Handler mMainHandler;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/** Grants a session at once and passes it to listener.onComplete. */
	public void login(Activity activity, String scope, IUiListener listener) {
		// Calls onComplete before login returns, with no user step. Tencent's SDK first shows QQ's
		// sign-in and reports to the listener only after the user has signed in.
		grant(listener);
	}

	/** Grants a fresh session (new token, same openid) and passes it to listener.onComplete. */
	public void reAuth(Activity activity, String scope, IUiListener listener) {
		grant(listener);
	}

	public boolean isSessionValid() {
		return mAccessToken != null && System.currentTimeMillis() < mExpiresAt;
	}

	public void logout(Context context) {
		mOpenId = null;
		mAccessToken = null;
		mExpiresAt = 0;
	}

	public String getOpenId() {
		return mOpenId;
	}

	/** Nothing is ever pending (login completes at once), so there is never a result to take. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/**
	 * Answers listener.onComplete(reply, state) on the main thread, after this call returns. The
	 * reply is built from graphPath and the session: the user-info paths give a profile, the VIP
	 * path gives a non-VIP record; other paths, or no valid session, give a reply whose "ret" is
	 * not 0. A "openid" entry in params selects whose profile is described.
	 */
	public void requestAsync(String graphPath, Bundle params, String httpMethod,
			final IRequestListener listener, final Object state) {
		final JSONObject reply = reply(graphPath, params);
		if (listener == null) {
			return;
		}
		if (mMainHandler == null) {
			mMainHandler = new Handler(Looper.getMainLooper());
		}
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(reply, state);
			}
		});
	}

	private void grant(IUiListener listener) {
		mOpenId = openIdFor(mAppId);
		mAccessToken = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		mExpiresAt = System.currentTimeMillis() + EXPIRES_IN * 1000;
		JSONObject session = new JSONObject();
		try {
			session.put("ret", 0);
			session.put("msg", "");
			session.put("openid", mOpenId);
			session.put("access_token", mAccessToken);
			session.put("expires_in", EXPIRES_IN);
			session.put("openkey", mAccessToken);
			session.put("appid", mAppId == null ? "" : mAppId);
			session.put("pf", "android");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		if (listener != null) {
			listener.onComplete(session);
		}
	}

	/** The same local user for a given app id on every login. */
	private static String openIdFor(String appId) {
		String seed = "openid:" + (appId == null ? "" : appId);
		return UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).toString()
				.replace("-", "").toUpperCase();
	}

	private JSONObject reply(String graphPath, Bundle params) {
		String path = graphPath == null ? "" : graphPath;
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		JSONObject reply = new JSONObject();
		try {
			if (!isSessionValid()) {
				reply.put("ret", -1);
				reply.put("msg", "not logged in");
				return reply;
			}
			String openId = mOpenId;
			if (params != null && params.getString("openid") != null) {
				openId = params.getString("openid");
			}
			if (path.equals("user/get_simple_userinfo") || path.equals("user/get_user_info")) {
				reply.put("ret", 0);
				reply.put("msg", "");
				reply.put("openid", openId);
				reply.put("nickname", "qq_" + openId.substring(0, Math.min(8, openId.length())).toLowerCase());
				reply.put("gender", "");
				reply.put("province", "");
				reply.put("city", "");
			} else if (path.equals("user/get_vip_info")) {
				reply.put("ret", 0);
				reply.put("msg", "");
				reply.put("openid", openId);
				reply.put("is_vip", 0);
				reply.put("vip_level", 0);
			} else {
				reply.put("ret", -1);
				reply.put("msg", "no reply for " + path);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return reply;
	}
}
