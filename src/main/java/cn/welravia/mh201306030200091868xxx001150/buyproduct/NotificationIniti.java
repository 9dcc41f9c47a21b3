package cn.welravia.mh201306030200091868xxx001150.buyproduct;

import android.content.Context;
import android.os.Handler;

public class NotificationIniti {
	public static NotificationIniti createObject() {
		return new NotificationIniti();
	}

	public void onRegister(Context context, Handler handler) {
	}
}
