// Stand-in for the microblog sign-in SDK's login page error, which can't be had here.
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {

	/**
	 * Takes only a message here; the SDK's error also carries an error code and the failing URL.
	 */
	public WeiboDialogError(String message) {
		super(message);
	}
}
