// Stand-in for the Sina Weibo SDK, which is not available here: the error reported to
// RequestListener.onError and WeiboAuthListener.onWeiboException, with an optional status code.
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int mStatusCode;

	public WeiboException(String message) {
		this(message, -1);
	}

	public WeiboException(String message, int statusCode) {
		super(message);
		mStatusCode = statusCode;
	}

	/** The HTTP status of the failed call, or -1 when no HTTP exchange took place. */
	public int getStatusCode() {
		return mStatusCode;
	}
}
