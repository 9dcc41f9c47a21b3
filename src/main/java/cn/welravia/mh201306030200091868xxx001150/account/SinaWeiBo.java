/*
 * Runs a Sina Weibo OAuth login and then a chain of asynchronous HTTP requests, each reporting to
 * one Handler. After authorization the code fetches the Sina uid, then the screen name, then the
 * app token, then the app user info, then the authentication status, and finally either finishes
 * or first requests an image URL. In handleMessage, each success case starts the next request with
 * the same handler, so the steps run strictly in that order and share the fields context,
 * accessToken and uid. GoSinaWeiBo must be called first, because it sets the context and loading
 * dialog that every later step uses.
 */
package cn.welravia.mh201306030200091868xxx001150.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.welravia.lib.utils.NetworkUtils;
import cn.welravia.mh201306030200091868xxx001150.BaseApplication;
import cn.welravia.mh201306030200091868xxx001150.R;
import cn.welravia.mh201306030200091868xxx001150.activity.DiscussionActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.LoginActivity;
import cn.welravia.mh201306030200091868xxx001150.bean.AuthenticationBean;
import cn.welravia.mh201306030200091868xxx001150.bean.UserInfoBean;
import cn.welravia.mh201306030200091868xxx001150.bean.UserInfoListBean;
import cn.welravia.mh201306030200091868xxx001150.buyproduct.NotificationIniti;
import cn.welravia.mh201306030200091868xxx001150.db.DBManager;
import cn.welravia.mh201306030200091868xxx001150.http.HandlerParamsConfig;
import cn.welravia.mh201306030200091868xxx001150.http.HomePageHttpHelper;
import cn.welravia.mh201306030200091868xxx001150.http.HttpHelper;
import cn.welravia.mh201306030200091868xxx001150.http.WelcomePageHttpHelper;
import cn.welravia.mh201306030200091868xxx001150.util.GlobalInfo;
import cn.welravia.mh201306030200091868xxx001150.util.LoadingDialog;
import cn.welravia.mh201306030200091868xxx001150.util.Utils;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;
import com.weibo.sdk.android.util.AccessTokenKeeper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SinaWeiBo {

	private Weibo mWeibo;
	private SsoHandler mSsoHandler;
	/**
	 * This value and REDIRECT_URL are replaced from string resources in GoSinaWeiBo before
	 * Weibo.getInstance reads them.
	 */
	private String APP_KEY = "YOUR_SINA_APP_KEY";
	private String REDIRECT_URL = "http://www.sina.com";
	/**
	 * Comma-separated permission list, passed unchanged to Weibo.getInstance.
	 */
	private String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
	private Oauth2AccessToken mAccessToken;
	private Context context; // 上下文
	private String uid; // 用户id
	private String screen_name;
	private String accessToken;
	/**
	 * Number of push-registration retries made so far; case 48 resets it to 0 once the limit is
	 * passed.
	 */
	private int count;
	/** 登陆时弹出框 */
	private LoadingDialog loadingDialog;

	/**
	 * The context is kept for preferences, the database, tips and finishing the login screen, and
	 * it must stay valid until the whole request chain ends.
	 */
	public void GoSinaWeiBo(Context context) {
		this.context = context;
		loadingDialog = new LoadingDialog(context, "努力请求信息中..");
		APP_KEY = context.getString(R.string.SinaAppKey);
		REDIRECT_URL = context.getString(R.string.SinaURL);

		mWeibo = Weibo.getInstance(APP_KEY, REDIRECT_URL, SCOPE);
		mWeibo.anthorize(context, new AuthDialogListener());
	}

	class AuthDialogListener implements WeiboAuthListener {

		/**
		 * The token is saved only when the session is valid, but the uid request is sent either
		 * way using the raw token string.
		 */
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			Log.e("tag", "token received");
			mAccessToken = new Oauth2AccessToken(token, expires_in);
			if (mAccessToken.isSessionValid()) {
				new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
						.format(new Date(mAccessToken.getExpiresTime()));
				AccessTokenKeeper.keepAccessToken(context, mAccessToken);
			}
			// The dialog stays up across the uid, screen name, token and authentication requests.
			// Only cases 1, 3, 6 (on result -1), 7, 9, 22, 23, 27 and 29 dismiss it.
			loadingDialog.show();
			accessToken = token;
			HttpHelper.RequestSinaUid(handler, token);
		}

		public void onError(WeiboDialogError e) {

		}

		public void onCancel() {

		}

		public void onWeiboException(WeiboException e) {

		}
	}

	// 新浪授权请求参数名
	public interface ConstantS {
		String RESPONSE_TYPE = "response_type";
		String USER_REDIRECT_URL = "redirect_uri";
		String CLIENT_ID = "client_id";
		String PACKAGE_NAME = "packagename";
		String KEY_HASH = "key_hash";
		String DISPLAY = "display";
		String USER_SCOPE = "scope";
	}

	/**
	 * Created on the thread that constructs SinaWeiBo, so handleMessage and every dialog and
	 * preference change run on that thread's Looper.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A resultcode of -1 clears the buy and auth flags, marks purchases as unbought in the
			// database and finishes at once. Any other code first requests an image URL, for
			// example resultcode 0 leads to RequestImageUrl and then to the image success or fail
			// case, both of which finish.
			case 6: // 鉴权结果
				loadingDialog.show();
				AuthenticationBean mAuthenticationBean = (AuthenticationBean) msg.obj;
				int resultcode = mAuthenticationBean.resultcode;
				if (-1 == resultcode) {
					GlobalInfo.setBuy(BaseApplication.getInstance(), 0);
					GlobalInfo.setAuth(BaseApplication.getInstance(), 0);
					DBManager.getInstance(context).updateUnBuy();
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					Utils.showTips(R.drawable.tips_success, R.string.third_accound_login_success);
					// Result 101, with an intent naming DiscussionActivity, goes back to whatever
					// started LoginActivity; for other activities nothing is finished.
					if ((Activity) context instanceof LoginActivity) {
						Intent i = new Intent();
						i.setClass(context, DiscussionActivity.class);
						Activity activity = (Activity) context;
						activity.setResult(101, i);
						activity.finish();
					}
				} else {
					// 请求图片地址
					WelcomePageHttpHelper.RequestImageUrl(handler, "0", "1", -9999, 0);
				}
				break;
			case 7: // 鉴权失败
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Utils.showTips(R.drawable.tips_warning, R.string.auth_fail);
				break;
			// Walks the passport entries: ssotype "6" sets the TianYi binding and chat name, and
			// "10" sets the Sina binding and Sina uid. For example, [{ssotype "10", ssoid "X"}]
			// stores BindSina 1 and SinaUid "X". A null bean or passport skips the walk, but push
			// registration and the authentication request still run.
			case HandlerParamsConfig.HANDLER_REQUEST_USERINFO_SUCCESS: // token请求成功
				Utils.showTips(R.drawable.tips_success, R.string.third_accound_login_success);
				UserInfoBean mUserInfoBean = (UserInfoBean) msg.obj;
				List<UserInfoListBean> passport = null != mUserInfoBean ? mUserInfoBean.passport : null;
				if (null != mUserInfoBean && null != passport) {
					GlobalInfo.setUid(context, mUserInfoBean.uid);
					for (int j = 0; j < passport.size(); j++) {
						if (passport.get(j).ssotype.equals("6")) {
							GlobalInfo.setBindTianYi(context, 1);
							GlobalInfo.setChatName(context, passport.get(j).ssoid);
							if (TextUtils.isEmpty(GlobalInfo.getChatName(context))) {
								GlobalInfo.setChatName(context, passport.get(j).ssoid);
							}
						} else if (passport.get(j).ssotype.equals("10")) {
							GlobalInfo.setBindSina(context, 1);
							GlobalInfo.setSinaUid(context, passport.get(j).ssoid);
						}
					}
				}
				RegeistPush(); // 注册推送
				// 请求用户状态
				HomePageHttpHelper.RequestAuthentication(handler, "", 0, 0, 0);
				break;
			case HandlerParamsConfig.HANDLER_RESPONE_IMAGE_SUCCESS: // 请求资源消息成功
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Utils.showTips(R.drawable.tips_success, R.string.third_accound_login_success);
				if ((Activity) context instanceof LoginActivity) {
					Intent i = new Intent();
					i.setClass(context, DiscussionActivity.class);
					Activity activity = (Activity) context;
					activity.setResult(101, i);
					activity.finish();
				}
				break;
			// The image request failing still ends the login the same way as success, only with a
			// different tip.
			case HandlerParamsConfig.HANDLER_RESPONE_IMAGE_FAIL: // 请求资源消息失败
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Utils.showTips(R.drawable.tips_success, R.string.third_accound_login_fail);
				if ((Activity) context instanceof LoginActivity) {
					Intent i = new Intent();
					i.setClass(context, DiscussionActivity.class);
					Activity activity = (Activity) context;
					activity.setResult(101, i);
					activity.finish();
				}
				break;
			case HandlerParamsConfig.HANDLER_RESPONE_SINAUID_SUCCESS: // 请求sinaUid成功
				// String.valueOf turns a null obj into the text "null", which is then sent and
				// stored as the uid.
				uid = String.valueOf(msg.obj);
				Log.e("tag", "uid = " + uid);
				// 获取用户呢称
				HttpHelper.RequestSinaScreenName(handler, accessToken, uid);
				// Saving after the asynchronous request is sent is harmless, since the response
				// arrives later on this thread.
				GlobalInfo.setSinaUid(context, uid);
				break;
			case HandlerParamsConfig.HANDLER_RESPONE_SINAUID_FAIL: // 请求sinaUid失败
				loadingDialog.dismiss();
				Log.e("tag", "uid = fail");
				break;
			case HandlerParamsConfig.HANDLER_RESPONE_SINANAME_SUCCESS: // 请求sina昵称成功
				// The chat name set here can later be overwritten by a type "6" passport entry in
				// the user-info case, which runs after this one.
				screen_name = String.valueOf(msg.obj);
				Log.e("tag", "昵称  = " + msg.obj);
				GlobalInfo.setBindSina(context, 1);
				GlobalInfo.setLoginNum(context, 10);
				if (GlobalInfo.getIsLogin(context) == 0) {
					// 是否第一次登陆
					GlobalInfo.setIsLogin(context, 1);
				}
				GlobalInfo.setSinaName(context, screen_name);
				GlobalInfo.setChatName(context, screen_name);
				// 获取token
				HttpHelper.RequestToken(handler);
				break;
			case HandlerParamsConfig.HANDLER_RESPONE_SINANAME_FAIL: // 请求sina昵称失败
				loadingDialog.dismiss();
				Log.e("tag", "昵称 = fail");
				break;
			// Trace: count goes 0→1→2→3 across three retries, each calling RegeistPush; the fourth
			// message sees 3, registers nothing and resets count to 0.
			case 48: // 推送注册重试，最多三次
				if (count <= 2) {
					RegeistPush();
					count++;
				} else {
					count = 0;
				}
				break;
			case HandlerParamsConfig.HANDLER_REQUEST_ACCESSTOKEN_SUCCESS: // 请求token和用户信息
				// Requests with the same handler, so its outcome continues the chain in this
				// switch.
				WelcomePageHttpHelper.RequestTokenAndUserInfo(handler);
				break;
			// All three token and user-info failures stop the chain here with no retry: the dialog
			// closes and a warning tip is shown.
			case HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL:
			case HandlerParamsConfig.HANDLER_REQUEST_ACCESSTOKEN_FAIL:
			case HandlerParamsConfig.HANDLER_REQUEST_USERINFO_FAIL: // token请求失败
				loadingDialog.dismiss();
				Utils.showTips(R.drawable.tips_warning, R.string.third_accound_login_fail);
				break;
			}
		}
	};

	/**
	 * Checks the network and registers off the main thread. Registration happens only when the
	 * network is available and the accept-messages preference is true, and the handler is passed
	 * so registration can post messages back here.
	 */
	private void RegeistPush() {
		final NotificationIniti notifiReg = NotificationIniti.createObject();
		final AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				// 检测网络是否连接
				if (NetworkUtils.isNetworkAvailable(context)) {
					if (GlobalInfo.getAcceptMsg(context)) {
						notifiReg.onRegister(context, handler);
					}
				}
				return null;
			}
		};
		// A new task is built on every call, because an AsyncTask instance can be executed only
		// once.
		task.execute();
	}

}
