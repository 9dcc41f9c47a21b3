// Stand-in for the microblog sign-in SDK's access token, which can't be had here.
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {

	private String token;
	private long expiresTime;

	/** expiresIn: seconds from now, as text. */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		try {
			expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		} catch (NumberFormatException e) {
			expiresTime = 0;
		}
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public String getToken() {
		return token;
	}
}
