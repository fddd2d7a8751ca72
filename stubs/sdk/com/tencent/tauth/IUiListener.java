// Stand-in for the Tencent QQ sign-in SDK, which is not available here: the callback of
// Tencent.login and Tencent.reAuth.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	void onComplete(JSONObject response);

	void onError(UiError error);

	void onCancel();
}
