// Stand-in for the microblog sign-in SDK's error, which can't be had here. The app only names it.
package com.weibo.sdk.android;

public class WeiboException extends Exception {
}
