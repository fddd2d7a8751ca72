// Stand-in for the Sina Weibo SDK, which is not available here: there is no authorisation page
// to show, so anthorize (spelled as the app calls it) grants an authorisation at once, handing
// the listener a Bundle with an authorisation "code", which is what the app reads. The code is
// one that AsyncWeiboRunner's token exchange accepts once.
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;

import com.weibo.sdk.android.net.AsyncWeiboRunner;

public class Weibo {

	private static Weibo sInstance;

	private String mAppKey;
	private String mRedirectUrl;
	private String mScope;

	private Weibo() {
	}

	/** One shared instance; each call records the app key, redirect URL and scope given. */
	public static synchronized Weibo getInstance(String appKey, String redirectUrl, String scope) {
		if (sInstance == null) {
			sInstance = new Weibo();
		}
		sInstance.mAppKey = appKey;
		sInstance.mRedirectUrl = redirectUrl;
		sInstance.mScope = scope;
		return sInstance;
	}

	/** Calls listener.onComplete at once with a fresh one-off code under "code". */
	public void anthorize(Context context, WeiboAuthListener listener) {
		// Completes before anthorize returns, on the caller's thread. The Weibo SDK first shows
		// its authorisation page in a dialog and calls the listener only after the user approves.
		Bundle values = new Bundle();
		values.putString("code", AsyncWeiboRunner.issueCode());
		if (listener != null) {
			listener.onComplete(values);
		}
	}
}
