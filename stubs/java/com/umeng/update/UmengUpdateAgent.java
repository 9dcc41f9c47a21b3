// Stand-in for the analytics vendor's app update agent, which can't be had here: there is no update
// server, so a check never finds a newer version and shows nothing.
package com.umeng.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class UmengUpdateAgent {

	private static boolean onlyWifi = true;

	public static void setUpdateOnlyWifi(boolean b) {
		onlyWifi = b;
	}

	public static void update(Context context) {
		if (onlyWifi) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI) {
				return;
			}
		}
		// Never asks a server, unlike Umeng's agent, which queries its update service.
		Log.i("update", "no newer version");
	}
}
