// Stand-in for the Sina Weibo SDK, which is not available here: there is no Weibo web service to
// call, so every request is answered with RequestListener.onError carrying a WeiboException
// (status -1, no HTTP exchange) that names the method, URL and parameter keys. Nothing is sent.
package com.weibo.sdk.android.net;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;

public class AsyncWeiboRunner {

	private AsyncWeiboRunner() {
	}

	/** Reports the error on the main thread, after this call returns. */
	public static void request(String url, WeiboParameters params, String httpMethod,
			final RequestListener listener) {
		if (listener == null) {
			return;
		}
		StringBuilder message = new StringBuilder("No Weibo service is available: ")
				.append(httpMethod).append(' ').append(url).append(" (");
		if (params != null) {
			for (int i = 0; i < params.size(); i++) {
				message.append(i == 0 ? "" : ", ").append(params.getKey(i));
			}
		}
		message.append(')');
		final WeiboException error = new WeiboException(message.toString(), -1);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(error);
			}
		});
	}
}
