// Stand-in for the carrier's billing and push SDK, which can't be had here. Billing takes the order
// but charges nothing: it answers unpaid, and only the comics server decides who has ordered. Push
// issues a device token once per device, and deliver() sends a push message the way the SDK does:
// a broadcast of PUSH_ACTION with the PushMessage JSON in EXTRA_MESSAGE, guarded by the app's
// RECIVER permission.
package com.ffcs.android.mc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import cn.welravia.mh201306030200091868xxx001150.Manifest;

public class MCRegistration {

	public static final String PUSH_ACTION = "com.ffcs.android.mc.PUSH_MESSAGE";
	public static final String EXTRA_MESSAGE = "message";

	/**
	 * type 2 = order; data is the order as JSON (appId, price, goodname, goodsn, num, secretKey,
	 * extention). The app passes null for the two middle arguments. Returns false: not paid.
	 */
	public boolean commonBussinessFunction(Activity activity, int type, Object arg1, Object arg2, String data) {
		try {
			JSONObject order = new JSONObject(data);
			Log.i("MCRegistration", "order " + type + " " + order.optString("goodsn") + " of " + order.optString("appId")
					+ " at " + order.optString("price") + ": not paid");
		} catch (JSONException e) {
			Log.e("MCRegistration", "bad order: " + data);
		}
		return false;
	}

	/** Set by tests: the next so many registrations fail, as when the push service can't be reached. */
	public static int failures;

	/** Issues this device's push token on first call; true when the device has one. */
	public boolean register(Context context) {
		Log.i("MCRegistration", "register");
		if (failures > 0) {
			failures--;
			return false;
		}
		SharedPreferences sp = context.getSharedPreferences("mc_push", Context.MODE_PRIVATE);
		if (sp.getString("token", null) != null) {
			return true;
		}
		return sp.edit().putString("token", UUID.randomUUID().toString()).commit();
	}

	public static void deliver(Context context, String pushMessageJson) {
		Intent intent = new Intent(PUSH_ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_MESSAGE, pushMessageJson);
		context.sendBroadcast(intent, Manifest.permission.RECIVER);
	}
}
