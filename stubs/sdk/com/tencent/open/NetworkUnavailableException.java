// Stand-in for the Tencent QQ sign-in SDK, which is not available here: the exception type that
// reports a missing network to an IRequestListener. The stand-in never raises it.
package com.tencent.open;

public class NetworkUnavailableException extends Exception {
	private static final long serialVersionUID = 1L;

	public NetworkUnavailableException(String message) {
		super(message);
	}
}
