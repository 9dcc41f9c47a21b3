/*
 * Starts activities by class with optional extras. The goActivity forms also finish the calling
 * activity, while goActivityNotFinish leaves it on the back stack.
 */
package cn.welravia.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class IntentUtils {

	/** 打开页面并关闭当前页面 */
	public static void goActivity(Activity activity, Class<?> cls) {
		goActivity(activity, cls, null);
	}

	public static void goActivity(Activity activity, Class<?> cls, Bundle bundle) {
		goActivityNotFinish(activity, cls, bundle);
		// finish runs after startActivity, so the new activity has already been requested when
		// this one closes.
		activity.finish();
	}

	public static void goActivityNotFinish(Activity activity, Class<?> cls) {
		goActivityNotFinish(activity, cls, null);
	}

	public static void goActivityNotFinish(Activity activity, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
	}

	public static void goActivityForResult(Activity activity, Class<?> cls, int requestCode) {
		// No extras are attached; the result comes back to the caller's onActivityResult with
		// requestCode.
		activity.startActivityForResult(new Intent(activity, cls), requestCode);
	}

	public static void StartService(Context context, Class<?> cls) {
		context.startService(new Intent(context, cls));
	}
}
