// Stand-in for the microblog sign-in SDK, which can't be had here: authorisation completes at once,
// without a login page, for this device's own stand-in user. The token it issues is "sina-<uid>",
// uid being a 10-digit number drawn once per device, so the stand-in server can tell the user from it.
package com.weibo.sdk.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.security.SecureRandom;

public class Weibo {

	/** 令牌有效期（秒） */
	private static final long EXPIRES_IN = 30L * 24 * 3600;

	private static Weibo instance;
	private String appKey;
	private String redirectUrl;

	/**
	 * The scope argument is dropped in this stub, whereas the SDK keeps it and sends it with the
	 * authorisation request.
	 */
	public static synchronized Weibo getInstance(String appKey, String redirectUrl, String scope) {
		if (instance == null) {
			instance = new Weibo();
		}
		instance.appKey = appKey;
		instance.redirectUrl = redirectUrl;
		return instance;
	}

	/** Answers on the main thread, as the SDK's login page would. */
	public void anthorize(final Context context, final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(redirectUrl)) {
					listener.onError(new WeiboDialogError("no app key or redirect url"));
					return;
				}
				Bundle values = new Bundle();
				values.putString("access_token", "sina-" + uid(context));
				values.putString("expires_in", String.valueOf(EXPIRES_IN));
				listener.onComplete(values);
			}
		});
	}

	private static String uid(Context context) {
		SharedPreferences sp = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE);
		String uid = sp.getString("uid", null);
		if (uid == null) {
			uid = String.valueOf(1000000000L + new SecureRandom().nextInt(1000000000));
			sp.edit().putString("uid", uid).commit();
		}
		return uid;
	}
}
