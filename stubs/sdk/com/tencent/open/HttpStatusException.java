// Stand-in for the Tencent QQ sign-in SDK, which is not available here: the exception type that
// reports a non-success HTTP status to an IRequestListener. The stand-in never raises it.
package com.tencent.open;

public class HttpStatusException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpStatusException(String message) {
		super(message);
	}
}
