// Stand-in for the microblog sign-in SDK's single sign-on handler, which can't be had here. The app
// only declares a field of this type and calls nothing on it.
package com.weibo.sdk.android.sso;

public class SsoHandler {
}
