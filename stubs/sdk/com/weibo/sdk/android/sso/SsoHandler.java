// Stand-in for the Sina Weibo SDK, which is not available here: single sign-on through the Weibo
// client app. There is no such app here, so no sign-on is ever pending and a forwarded activity
// result is ignored. (The app only declares a field of this type and forwards results to it.)
package com.weibo.sdk.android.sso;

import android.content.Intent;

public class SsoHandler {

	/**
	 * Empty, unlike the SDK's, which completes client sign-on.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
