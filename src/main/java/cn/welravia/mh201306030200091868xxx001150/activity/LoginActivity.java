/*
 * Shows two sign-in buttons. Each click creates a fresh TianYi or SinaWeiBo object and passes this
 * activity to it, so that class drives the provider's flow.
 */
package cn.welravia.mh201306030200091868xxx001150.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.welravia.mh201306030200091868xxx001150.R;
import cn.welravia.mh201306030200091868xxx001150.account.SinaWeiBo;
import cn.welravia.mh201306030200091868xxx001150.account.TianYi;

/**
 * 第三方账号登录：天翼或新浪微博，登录流程结束时由账号类以 101 关闭本页
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		findViewById(R.id.login_tianyi).setOnClickListener(this);
		findViewById(R.id.login_sina).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids other than the two buttons fall through the switch and do nothing.
		switch (v.getId()) {
		case R.id.login_tianyi:
			new TianYi().GoTianYi(this);
			break;
		case R.id.login_sina:
			new SinaWeiBo().GoSinaWeiBo(this);
			break;
		}
	}
}
