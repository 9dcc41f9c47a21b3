package cn.welravia.mh201306030200091868xxx001150.push;

import android.content.Context;

import cn.welravia.mh201306030200091868xxx001150.bean.PushMessage;

public class PushNotification {
	public static int ChatNum = 0;

	public static void doPushMsg(Context context, PushMessage msg, int requestID) {
	}
}
