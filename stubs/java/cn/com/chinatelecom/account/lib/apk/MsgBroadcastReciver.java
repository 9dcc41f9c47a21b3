// Stand-in for the carrier account SDK's message receiver, which can't be had here: it takes the
// SDK's "TelecomAccount" broadcast and hands its "type" extra to switchMsg.
package cn.com.chinatelecom.account.lib.apk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class MsgBroadcastReciver extends BroadcastReceiver {

	public boolean Registered;

	@Override
	public void onReceive(Context context, Intent intent) {
		switchMsg(intent.getIntExtra("type", 0), intent);
	}

	public abstract void switchMsg(int type, Intent intent);
}
