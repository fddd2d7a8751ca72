// Stand-in for the Sina Weibo SDK, which is not available here: there is no Weibo web service to
// call, so the calls the app makes are answered from a local session, with no network. An
// authorisation code from Weibo.anthorize is exchanged once for an access token of the local user
// (one per app key); users/show, the friendship lists, the status tags and statuses/update then
// answer from that user's state (no friends or followers; a new account has no posts, and users/show
// carries the last status posted, once there is one). Any other call, or an unknown code, token or uid, is answered with
// RequestListener.onError carrying a WeiboException (status -1, no HTTP exchange). Every answer
// arrives on the main thread, after the call returns.
package com.weibo.sdk.android.net;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncWeiboRunner {

	/** Lifetime of a token, in seconds (30 days). */
	private static final long EXPIRES_IN = 30L * 24 * 60 * 60;

	private static final Set<String> sCodes = new HashSet<String>();
	private static final Map<String, Account> sTokens = new HashMap<String, Account>();
	private static final Map<String, Account> sAccounts = new HashMap<String, Account>();
	private static long sStatusId = 3000000000000000L;

	/** The local user of one app key. */
	private static class Account {
		final long uid;
		final String name;
		final String createdAt = time();
		final List<JSONObject> statuses = new ArrayList<JSONObject>();

		Account(long uid) {
			this.uid = uid;
			this.name = "weibo_" + uid;
		}
	}

	private AsyncWeiboRunner() {
	}

	/** A fresh one-off authorisation code, which the token exchange accepts once. */
	public static synchronized String issueCode() {
		String code = UUID.randomUUID().toString().replace("-", "");
		sCodes.add(code);
		return code;
	}

	public static void request(String url, WeiboParameters params, String httpMethod,
			final RequestListener listener) {
		final Map<String, String> values = new HashMap<String, String>();
		if (params != null) {
			for (int i = 0; i < params.size(); i++) {
				values.put(params.getKey(i), params.getValue(i));
			}
		}
		String body = null;
		String refusal = null;
		try {
			body = answer(url, values);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		if (body == null) {
			refusal = "No Weibo reply for " + httpMethod + ' ' + url + " with " + values.keySet();
		}
		if (listener == null) {
			return;
		}
		final String reply = body;
		final WeiboException error = refusal == null ? null : new WeiboException(refusal, -1);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (error != null) {
					listener.onError(error);
				} else {
					listener.onComplete(reply);
				}
			}
		});
	}

	/** The reply body, or null for a refused call. */
	private static synchronized String answer(String url, Map<String, String> values)
			throws JSONException {
		if (url.endsWith("/oauth2/access_token")) {
			if (!sCodes.remove(values.get("code"))) {
				return null;
			}
			String appKey = String.valueOf(values.get("client_id"));
			Account account = sAccounts.get(appKey);
			if (account == null) {
				account = new Account(1000000000L + (appKey.hashCode() & 0x7fffffffL));
				sAccounts.put(appKey, account);
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			sTokens.put(token, account);
			return new JSONObject().put("access_token", token).put("uid", String.valueOf(account.uid))
					.put("expires_in", String.valueOf(EXPIRES_IN))
					.put("remind_in", String.valueOf(EXPIRES_IN)).toString();
		}
		Account account = sTokens.get(values.get("access_token"));
		String uid = values.get("uid");
		if (account == null || (uid != null && !uid.equals(String.valueOf(account.uid)))) {
			return null;
		}
		if (url.endsWith("/users/show.json")) {
			JSONObject user = user(account);
			return (account.statuses.isEmpty() ? user
					: user.put("status", account.statuses.get(account.statuses.size() - 1))).toString();
		}
		if (url.endsWith("/friendships/followers.json") || url.endsWith("/friendships/friends.json")) {
			return new JSONObject().put("users", new JSONArray()).put("next_cursor", 0)
					.put("previous_cursor", 0).put("total_number", 0).toString();
		}
		if (url.endsWith("/friendships/followers/active.json")) {
			return new JSONObject().put("users", new JSONArray()).toString();
		}
		if (url.endsWith("/statuses/tags.json")) {
			return new JSONObject().put("tags", new JSONArray()).put("total_number", 0).toString();
		}
		if (url.endsWith("/statuses/update.json") && values.get("status") != null) {
			JSONObject status = status(account, values.get("status"));
			account.statuses.add(status);
			return new JSONObject(status.toString()).put("user", user(account)).toString();
		}
		return null;
	}

	private static JSONObject user(Account account) throws JSONException {
		return new JSONObject().put("id", account.uid).put("idstr", String.valueOf(account.uid))
				.put("screen_name", account.name).put("name", account.name).put("province", "")
				.put("city", "").put("location", "").put("description", "").put("url", "")
				.put("profile_image_url", "").put("domain", "").put("gender", "n")
				.put("followers_count", 0).put("friends_count", 0)
				.put("statuses_count", account.statuses.size()).put("favourites_count", 0)
				.put("created_at", account.createdAt).put("following", false)
				.put("allow_all_act_msg", false).put("geo_enabled", false).put("verified", false)
				.put("allow_all_comment", true).put("avatar_large", "").put("verified_reason", "")
				.put("follow_me", false).put("online_status", 1).put("bi_followers_count", 0);
	}

	private static JSONObject status(Account account, String text) throws JSONException {
		long id = ++sStatusId;
		return new JSONObject().put("created_at", time()).put("id", id).put("mid", String.valueOf(id))
				.put("text", text).put("source", "").put("favorited", false).put("truncated", false)
				.put("in_reply_to_status_id", "").put("in_reply_to_user_id", "")
				.put("in_reply_to_screen_name", "").put("reposts_count", 0).put("comments_count", 0);
	}

	private static String time() {
		return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date());
	}
}
