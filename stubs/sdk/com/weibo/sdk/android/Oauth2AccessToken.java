// Stand-in for the Sina Weibo SDK, which is not available here: an access token with its absolute
// expiry time (milliseconds since the epoch).
package com.weibo.sdk.android;

public class Oauth2AccessToken {

	private String mToken = "";
	private long mExpiresTime = 0;

	public Oauth2AccessToken() {
	}

	/**
	 * @param expiresIn lifetime in seconds from now, as text; empty or unparsable text leaves the
	 *            expiry at 0, i.e. an invalid session
	 */
	public Oauth2AccessToken(String token, String expiresIn) {
		setToken(token);
		if (expiresIn != null) {
			try {
				long seconds = Long.parseLong(expiresIn.trim());
				if (seconds > 0) {
					mExpiresTime = System.currentTimeMillis() + seconds * 1000;
				}
			} catch (NumberFormatException e) {
				// left at 0
			}
		}
	}

	/** True when there is a non-empty token that has not expired yet. */
	public boolean isSessionValid() {
		return mToken.length() > 0 && mExpiresTime > System.currentTimeMillis();
	}

	public String getToken() {
		return mToken;
	}

	public void setToken(String token) {
		mToken = token == null ? "" : token;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		mExpiresTime = expiresTime;
	}
}
