/*
 * Each method fills a fresh WeiboParameters with one endpoint's arguments and passes it, with the
 * URL and HTTP verb, to AsyncWeiboRunner, which sends it and reports to the listener; no method
 * returns a result itself. The private request helper appends the access token last, so every
 * endpoint method shares one place for it. The code exchange instead calls the runner directly,
 * with the app credentials. The only state held is the token, so the methods may be called in any
 * order.
 */
package com.wellevik.microcredit.weiboutil;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.net.RequestListener;

/**
 * Thin wrapper over the Sina Weibo web API: each method builds the parameters of one call and
 * sends it through AsyncWeiboRunner; the reply goes to the caller's listener. Every call except
 * the code exchange carries the access token given to the constructor (which may be null, in
 * which case no token is sent).
 */
public class SinaWeiboAPI {

	/**
	 * Base of the version-2 endpoints; each method appends its own path with the .json suffix.
	 */
	private static final String API_SERVER = "https://api.weibo.com/2";
	/**
	 * Lies outside API_SERVER, so the code exchange takes its URL from this constant instead.
	 */
	private static final String OAUTH_ACCESS_TOKEN_URL = "https://api.weibo.com/oauth2/access_token";

	// Must match the values given to Weibo.getInstance in SinaWeiboUtil.
	private static final String APP_KEY = "YOUR_SINA_APP_KEY";
	private static final String APP_SECRET = "YOUR_SINA_APP_SECRET";
	/**
	 * Sent as redirect_uri in the code exchange. OAuth 2 requires it to equal the one used when
	 * the code was issued.
	 */
	private static final String REDIRECT_URL = "http://www.lendapp.example";

	private static final String HTTPMETHOD_GET = "GET";
	private static final String HTTPMETHOD_POST = "POST";

	/**
	 * Fixed at construction, so using another token needs a new SinaWeiboAPI.
	 */
	private final Oauth2AccessToken mAccessToken;

	public SinaWeiboAPI(Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	/** Exchanges an authorisation code for an access token (oauth2/access_token, POST). */
	public void getAccessTokenByCode(String code, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("client_id", APP_KEY);
		params.add("client_secret", APP_SECRET);
		params.add("grant_type", "authorization_code");
		params.add("code", code);
		params.add("redirect_uri", REDIRECT_URL);
		// Goes straight to the runner rather than through request(), so no access_token is added
		// even when one is held.
		AsyncWeiboRunner.request(OAUTH_ACCESS_TOKEN_URL, params, HTTPMETHOD_POST, listener);
	}

	/** A user's profile by id (users/show). */
	public void show(long uid, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		// The id is sent as decimal text, like every numeric argument here.
		params.add("uid", String.valueOf(uid));
		request(API_SERVER + "/users/show.json", params, HTTPMETHOD_GET, listener);
	}

	/** Follower, friend and status counts of the given user ids (users/counts; replies an array). */
	public void getUser_Counts(long uids, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		// A single id is sent under the plural parameter name, so the reply array holds one entry.
		params.add("uids", String.valueOf(uids));
		request(API_SERVER + "/users/counts.json", params, HTTPMETHOD_GET, listener);
	}

	/** A user's followers (friendships/followers). */
	public void getFriendsShip_Followers(long uid, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("uid", String.valueOf(uid));
		request(API_SERVER + "/friendships/followers.json", params, HTTPMETHOD_GET, listener);
	}

	/** The users a user follows (friendships/friends). */
	public void getFriendsShip_Friends(long uid, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("uid", String.valueOf(uid));
		request(API_SERVER + "/friendships/friends.json", params, HTTPMETHOD_GET, listener);
	}

	/** A user's active followers (friendships/followers/active). */
	public void getActiveFollowers(long uid, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("uid", String.valueOf(uid));
		request(API_SERVER + "/friendships/followers/active.json", params, HTTPMETHOD_GET, listener);
	}

	/** The current user's status tags (statuses/tags). */
	public void getStatuesTag(RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		request(API_SERVER + "/statuses/tags.json", params, HTTPMETHOD_GET, listener);
	}

	/** Posts a text status (statuses/update); empty lat/lon are left out. */
	public void update(String content, String lat, String lon, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("status", content);
		addLocation(params, lat, lon);
		request(API_SERVER + "/statuses/update.json", params, HTTPMETHOD_POST, listener);
	}

	/** Posts a status with a picture given by URL (statuses/upload_url_text). */
	public void uploadUrlText(String content, String url, String lat, String lon,
			RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("status", content);
		params.add("url", url);
		addLocation(params, lat, lon);
		request(API_SERVER + "/statuses/upload_url_text.json", params, HTTPMETHOD_POST, listener);
	}

	/** Posts a status with a picture file, given by its path, as "pic" (statuses/upload). */
	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("status", content);
		params.add("pic", file);
		addLocation(params, lat, lon);
		request(API_SERVER + "/statuses/upload.json", params, HTTPMETHOD_POST, listener);
	}

	/** Ends the session of the access token (account/end_session). */
	public void endSession(RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		request(API_SERVER + "/account/end_session.json", params, HTTPMETHOD_GET, listener);
	}

	private void request(String url, WeiboParameters params, String httpMethod,
			RequestListener listener) {
		// With a null token the parameters go out without access_token.
		if (mAccessToken != null) {
			params.add("access_token", mAccessToken.getToken());
		}
		AsyncWeiboRunner.request(url, params, httpMethod, listener);
	}

	private static void addLocation(WeiboParameters params, String lat, String lon) {
		// Null or empty coordinates are skipped one at a time, so a latitude can be sent without a
		// longitude.
		if (lat != null && lat.length() > 0) {
			params.add("lat", lat);
		}
		if (lon != null && lon.length() > 0) {
			// The longitude is sent under the parameter name long.
			params.add("long", lon);
		}
	}
}
