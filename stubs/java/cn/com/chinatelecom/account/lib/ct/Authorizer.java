// Stand-in for the carrier account SDK's authoriser, which can't be had here: the device holds one
// stand-in account, a mobile-style number drawn once per device. A switch picks it at once, with no
// chooser page, and says so with the SDK's "TelecomAccount" broadcast (type 8195); a login answers it.
package cn.com.chinatelecom.account.lib.ct;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.security.SecureRandom;

import cn.com.chinatelecom.account.exception.TelecomAccountException;
import cn.com.chinatelecom.account.lib.apk.AccountInfo;
import cn.com.chinatelecom.account.lib.apk.AuthParam;
import cn.com.chinatelecom.account.lib.apk.AuthResult;
import cn.com.chinatelecom.account.lib.apk.eAccountSwitchParam;
import cn.com.chinatelecom.account.lib.apk.eAccountSwitchResult;
import cn.com.chinatelecom.account.service.Cryptogram;

public class Authorizer {

	private Context context;

	public Authorizer(Context context) {
		this.context = context;
	}

	public eAccountSwitchResult eAccountSwitch(eAccountSwitchParam param) throws TelecomAccountException {
		check(param.appDeviceNo, param.appTimeStamp, param.appAuthenticator);
		number();
		final Intent intent = new Intent("TelecomAccount");
		intent.setPackage(context.getPackageName());
		intent.putExtra("type", 8195);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				context.sendBroadcast(intent);
			}
		});
		eAccountSwitchResult r = new eAccountSwitchResult();
		r.result = 0;
		return r;
	}

	public AuthResult eAccountLogin(AuthParam param) throws TelecomAccountException {
		check(param.appDeviceNo, param.appTimeStamp, param.appAuthenticator);
		String number = number();
		AuthResult r = new AuthResult();
		r.accountInfo = new AccountInfo();
		r.accountInfo.userID = number;
		r.accountInfo.alias = "用户" + number.substring(number.length() - 4);
		// 平台用户号：每个应用各不相同
		r.accountInfo.pUserID = Cryptogram.getEAccountAuthenticator(number, param.appDeviceNo);
		r.result = 0;
		return r;
	}

	private static void check(String deviceNo, String timeStamp, String authenticator) throws TelecomAccountException {
		if (TextUtils.isEmpty(deviceNo) || TextUtils.isEmpty(timeStamp) || TextUtils.isEmpty(authenticator)) {
			throw new TelecomAccountException("missing device number, time stamp or authenticator");
		}
	}

	private String number() {
		SharedPreferences sp = context.getSharedPreferences("ct_account", Context.MODE_PRIVATE);
		String number = sp.getString("number", null);
		if (number == null) {
			number = String.format("13%09d", new SecureRandom().nextInt(1000000000));
			sp.edit().putString("number", number).commit();
		}
		return number;
	}
}
