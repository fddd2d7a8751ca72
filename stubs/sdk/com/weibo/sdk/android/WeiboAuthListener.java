// Stand-in for the Sina Weibo SDK, which is not available here: the callback of Weibo.anthorize.
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onError(WeiboDialogError error);

	void onWeiboException(WeiboException exception);

	void onCancel();
}
