/*
 * Turns each push broadcast that carries a message extra into a notification by parsing the extra
 * into a PushMessage; broadcasts without it are ignored.
 */
package cn.welravia.mh201306030200091868xxx001150.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.welravia.mh201306030200091868xxx001150.bean.PushMessage;

import com.ffcs.android.mc.MCRegistration;

/**
 * 接收推送服务发来的消息
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String json = intent.getStringExtra(MCRegistration.EXTRA_MESSAGE);
		if (json != null) {
			PushNotification.showNotification(context, new PushMessage(json));
		}
	}
}
