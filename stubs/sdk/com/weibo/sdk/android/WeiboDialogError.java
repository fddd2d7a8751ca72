// Stand-in for the Sina Weibo SDK, which is not available here: the error type of
// WeiboAuthListener.onError (a failure of the authorisation page). The stand-in never raises it.
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboDialogError(String message) {
		super(message);
	}
}
