/*
 * Registers the device with the push service through MCRegistration; on failure it sends empty
 * message 48 to the caller's handler, and on success it does nothing more.
 */
package cn.welravia.mh201306030200091868xxx001150.buyproduct;

import android.content.Context;
import android.os.Handler;

import com.ffcs.android.mc.MCRegistration;

/**
 * 推送注册
 */
public class NotificationIniti {
	public static NotificationIniti createObject() {
		return new NotificationIniti();
	}

	/** 向推送服务注册本机；注册失败给 handler 发 48，由调用方重试 */
	public void onRegister(Context context, Handler handler) {
		if (!new MCRegistration().register(context)) {
			handler.sendEmptyMessage(48);
		}
	}
}
