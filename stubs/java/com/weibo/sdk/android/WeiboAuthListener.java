// Stand-in for the microblog sign-in SDK's authorisation callback, which can't be had here.
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {

	/** values: "access_token" and "expires_in" (seconds), both text. */
	void onComplete(Bundle values);

	void onError(WeiboDialogError e);

	void onCancel();

	void onWeiboException(WeiboException e);
}
