/*
 * Overloads that obtain a pooled Message, fill unused int arguments with 0, and send it; a null
 * handler makes every form a no-op. The six-argument form carries its extra int in the data
 * Bundle, which receivers such as LandscapeReadComicActivity's handler read back.
 */
package cn.welravia.lib.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class HandlerUtils {

	public static void sendMessage(Handler handler, int what) {
		sendMessage(handler, what, 0, 0, null);
	}

	public static void sendMessage(Handler handler, int what, Object obj) {
		sendMessage(handler, what, 0, 0, obj);
	}

	public static void sendMessage(Handler handler, int what, int arg1, Object obj) {
		sendMessage(handler, what, arg1, 0, obj);
	}

	public static void sendMessage(Handler handler, int what, int arg1, int arg2, Object obj) {
		if (handler == null) {
			return;
		}
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	/** arg3 放在消息的 data 中，键为 "arg3" */
	public static void sendMessage(Handler handler, int what, int arg1, int arg2, Object obj, int arg3) {
		if (handler == null) {
			return;
		}
		Message msg = handler.obtainMessage(what, arg1, arg2, obj);
		Bundle data = new Bundle();
		data.putInt("arg3", arg3);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
