// Stand-in for the Tencent QQ sign-in SDK, which is not available here: the error handed to
// IUiListener.onError, with the public fields the app reads.
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;
	public String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}

	@Override
	public String toString() {
		return "UiError(" + errorCode + ", " + errorMessage + ", " + errorDetail + ")";
	}
}
