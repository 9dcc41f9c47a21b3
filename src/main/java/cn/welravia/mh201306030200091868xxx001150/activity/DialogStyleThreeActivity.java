/*
 * Switches the signed-in account. On confirm it clears the saved login flags, fetches a new access
 * token, then checks order authentication, all through one main-thread Handler. A successful token
 * triggers the authentication request. A result of -1 marks the user as not subscribed in
 * GlobalInfo and the database; any other result reloads the welcome images before closing. A
 * loading dialog covers the chain, and a what 48 message starts push registration on a background
 * task.
 */
package cn.welravia.mh201306030200091868xxx001150.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.welravia.lib.utils.NetworkUtils;
import cn.welravia.mh201306030200091868xxx001150.BaseApplication;
import cn.welravia.mh201306030200091868xxx001150.R;
import cn.welravia.mh201306030200091868xxx001150.bean.AuthenticationBean;
import cn.welravia.mh201306030200091868xxx001150.buyproduct.NotificationIniti;
import cn.welravia.mh201306030200091868xxx001150.db.DBManager;
import cn.welravia.mh201306030200091868xxx001150.http.HandlerParamsConfig;
import cn.welravia.mh201306030200091868xxx001150.http.HomePageHttpHelper;
import cn.welravia.mh201306030200091868xxx001150.http.HttpHelper;
import cn.welravia.mh201306030200091868xxx001150.http.WelcomePageHttpHelper;
import cn.welravia.mh201306030200091868xxx001150.util.GlobalInfo;
import cn.welravia.mh201306030200091868xxx001150.util.LoadingDialog;
import cn.welravia.mh201306030200091868xxx001150.util.Utils;

import com.umeng.analytics.MobclickAgent;

/**
 * 切换天翼账号
 */
public class DialogStyleThreeActivity extends Activity implements View.OnClickListener {

	private TextView order;
	private TextView negative;
	/**
	 * Kept for DBManager, which is called inside the handler, where this refers to the Handler
	 * instead of the activity.
	 */
	private Context context;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_custom_dialog_three);
		loadingDialog = new LoadingDialog(this, "处理中..");
		
		order = (TextView) findViewById(R.id.order);
		negative = (TextView) findViewById(R.id.negative);
		order.setOnClickListener(this);
		negative.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.negative:
			finish();
			break;

		case R.id.order:

			MobclickAgent.onEvent(this, "订购框订购按钮");
			loadingDialog.show();
			//已登录则先清除登录状态
			if (GlobalInfo.getIsLogin(this) == 1) {

				GlobalInfo.setIsLogin(this, 0);
				GlobalInfo.setBindSina(this, 0);
				GlobalInfo.setBindTianYi(this, 0);
				GlobalInfo.setLoginNum(this,0);
				GlobalInfo.setChatName(this, " ");

			}
			HttpHelper.RequestToken(handler);
			break;
		}
	}

	/**处理请求结果**/
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case HandlerParamsConfig.HANDLER_REQUEST_ACCESSTOKEN_SUCCESS:
				// With the token in hand, authentication is requested and this handler gets the
				// reply.
				HomePageHttpHelper.RequestAuthentication(handler, "", 0, 0, 0);
				break;

			case HandlerParamsConfig.HANDLER_REQUEST_ACCESSTOKEN_FAIL:
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				tofinish();
				Utils.showTips(R.drawable.tips_warning, R.string.third_accound_change_fail);
				break;

			case 6:
				AuthenticationBean mAuthenticationBean = (AuthenticationBean) msg.obj;
				int resultcode = mAuthenticationBean.resultcode;
				// -1 means the new account has no order: the purchase and auth flags go to 0 and
				// stored records are marked unbought. The switch itself is still reported as
				// successful.
				if (-1 == resultcode) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					GlobalInfo.setBuy(BaseApplication.getInstance(), 0);
					GlobalInfo.setAuth(BaseApplication.getInstance(), 0);
					
					//数据库中改为未订购
					DBManager.getInstance(context).updateUnBuy();
					
					Utils.showTips(R.drawable.tips_success, R.string.third_accound_change_success);
					tofinish();
				} else {
					// Ordered accounts keep the loading dialog up while images load; either image
					// result then reports success and closes.
					loadingDialog.show();
					//直接请求首页图片
					WelcomePageHttpHelper.RequestImageUrl(handler, "0", "1", -9999, 0);
				}
				break;
				
			case HandlerParamsConfig.HANDLER_RESPONE_IMAGE_SUCCESS:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Utils.showTips(R.drawable.tips_success, R.string.third_accound_change_success);
				tofinish();
				break;
				
			// An image failure still counts as a finished switch, so both image outcomes show the
			// same tip and close.
			case HandlerParamsConfig.HANDLER_RESPONE_IMAGE_FAIL:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Utils.showTips(R.drawable.tips_success, R.string.third_accound_change_success);
				tofinish();
				break;
			
			// Shows the auth-failure tip but leaves the activity open, so the user can retry or
			// cancel.
			case 7:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Utils.showTips(R.drawable.tips_warning,R.string.auth_fail);
				break;

			case 48:
				RegeistPush();
				break;

			default:
				break;
			}
		};
	};

	public void tofinish() {
		finish();
	}
	
	/**
	 * Registration runs off the main thread and only when the network is available and the user
	 * accepts messages; the handler is passed to onRegister.
	 */
	private void RegeistPush(){
		final NotificationIniti notifiReg = NotificationIniti.createObject();
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				// 开启新线程
				if (NetworkUtils.isNetworkAvailable(DialogStyleThreeActivity.this) && GlobalInfo.getAcceptMsg(DialogStyleThreeActivity.this)) {
					notifiReg.onRegister(DialogStyleThreeActivity.this, handler);
				}

				return null;
			}
		};

		task.execute();
	}
}
