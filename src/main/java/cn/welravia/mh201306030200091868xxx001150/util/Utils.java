package cn.welravia.mh201306030200091868xxx001150.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.lib.http.NetRequestParams;
import cn.welravia.mh201306030200091868xxx001150.BaseApplication;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Utils {

	/** 带图标的提示 */
	public static void showTips(int drawableId, int stringId) {
		Context context = BaseApplication.getInstance();
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		ImageView icon = new ImageView(context);
		icon.setImageResource(drawableId);
		TextView text = new TextView(context);
		text.setText(stringId);
		layout.addView(icon);
		layout.addView(text);
		Toast toast = new Toast(context);
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** access token 存在且未到期(mAccesTokenTime 为到期时间，秒) */
	public static boolean isVaildAccessToken() {
		BaseApplication app = BaseApplication.getInstance();
		return app != null && !TextUtils.isEmpty(app.mAccessToekn)
				&& app.mAccesTokenTime > System.currentTimeMillis() / 1000;
	}

	/** 设备标识：IMEI，取不到时用 ANDROID_ID */
	public static String getPhoneInfo(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm.getDeviceId();
		} catch (Exception e) {
		}
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	/** 是否能取到 SIM 卡的 IMSI */
	public static boolean isImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			return !TextUtils.isEmpty(tm.getSubscriberId());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 参数按 key 排序后拼成 key=value&key=value，前面加上 head；encode 时对 value 做 URL 编码。
	 * 值为 null 的参数不拼入(请求时也不会发送)
	 */
	public static String paramsToStr(List<NetRequestParams> params, String head,
			boolean encode) {
		List<NetRequestParams> list = new ArrayList<NetRequestParams>(params);
		Collections.sort(list, new Comparator<NetRequestParams>() {
			@Override
			public int compare(NetRequestParams a, NetRequestParams b) {
				return a.getKey().compareTo(b.getKey());
			}
		});
		StringBuilder sb = new StringBuilder(head);
		for (NetRequestParams p : list) {
			if (p.getValue() == null) {
				continue;
			}
			if (sb.length() > head.length()) {
				sb.append("&");
			}
			String value = p.getValue();
			if (encode) {
				try {
					value = URLEncoder.encode(value, "UTF-8");
				} catch (Exception e) {
				}
			}
			sb.append(p.getKey()).append("=").append(value);
		}
		return sb.toString();
	}

	/** 签名：参数串加上 secret_key 后的 MD5(小写十六进制) */
	public static String getSig(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest((str + BaseApplication.getInstance()
					.getSecretKey()).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** url?参数&sig=签名 */
	public static String getRequestUrl(String url, String sig,
			List<NetRequestParams> params) {
		String str = paramsToStr(params, "", true);
		return url + "?" + (str.length() > 0 ? str + "&" : "") + "sig=" + sig;
	}

	/** 已安装返回包信息，未安装返回 null */
	public static PackageInfo isInstall(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e) {
			return null;
		}
	}

	public static void launchApplication(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** 用浏览器打开下载地址 */
	public static void browseToDownLoad(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 1.234567E9 这样的科学计数法转成 1234567000 */
	public static String convertScienceNum(Double num) {
		if (num == null) {
			return null;
		}
		return new BigDecimal(num).toPlainString();
	}

	public static int toInt(Object obj) {
		if (obj == null) {
			return 0;
		}
		try {
			return Integer.parseInt(obj.toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
