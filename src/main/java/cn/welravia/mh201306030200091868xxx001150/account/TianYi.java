/*
 * Runs a telecom-account login from an Activity and then chains the app's own sign-in requests.
 * GoTianYi stores the context, builds the loading dialog, registers a broadcast receiver for the
 * "TelecomAccount" action and starts requestSwitch on a background task. Depending on the switch
 * result, requestVerify runs at once or waits for the receiver to get message type 8195. A
 * successful login stores the account identity in GlobalInfo and hands the shared handler to the
 * HTTP helpers. The handler's cases then request the token, user info, authentication and image
 * URL in turn, and finally finish a LoginActivity with result 101.
 */
package cn.welravia.mh201306030200091868xxx001150.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.com.chinatelecom.account.exception.TelecomAccountException;
import cn.com.chinatelecom.account.lib.apk.AuthParam;
import cn.com.chinatelecom.account.lib.apk.AuthResult;
import cn.com.chinatelecom.account.lib.apk.MsgBroadcastReciver;
import cn.com.chinatelecom.account.lib.apk.eAccountSwitchParam;
import cn.com.chinatelecom.account.lib.apk.eAccountSwitchResult;
import cn.com.chinatelecom.account.lib.ct.Authorizer;
import cn.com.chinatelecom.account.service.Cryptogram;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TianYi {

	/**
	 * Created in GoTianYi; the USERINFO_SUCCESS case calls show() without a null check, so
	 * GoTianYi must run before any handler message arrives.
	 */
	private LoadingDialog loadingDialog; 
	/**
	 * Must be an Activity, because several handler cases cast it to Activity before the instanceof
	 * test.
	 */
	private Context context;
	/**
	 * Each unregister path clears Registered first, so the flag tells whether an unregister is
	 * still pending.
	 */
	private MsgBroadcastReciver telecomReciver = null;
	/**
	 * The formatted time is joined to the device number to build each request's authenticator.
	 */
	static final SimpleDateFormat TIMESTAMP_FORMATER = new 
			SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	 @SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// count starts at 0, so code 48 calls RegeistPush while count is 0, 1 and 2 (three
				// retries), and the fourth message only resets count to 0.
				case 48:
					// retry push registration a limited number of times
					if(count <= 2){
						RegeistPush();
						count++;
					}else{
						count = 0;
					}
					break;
                case HandlerParamsConfig.HANDLER_REQUEST_ACCESSTOKEN_SUCCESS:
                	WelcomePageHttpHelper.RequestTokenAndUserInfo(handler);
				    break;
                case HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL:
                case HandlerParamsConfig.HANDLER_REQUEST_ACCESSTOKEN_FAIL:
                	if(null != loadingDialog){
            			loadingDialog.dismiss();
        			}
                	Utils.showTips(R.drawable.tips_warning, R.string.third_accound_login_fail);
				    break;
                case HandlerParamsConfig.HANDLER_RESPONE_IMAGE_SUCCESS:
                	if(null != loadingDialog){
            			loadingDialog.dismiss();
        			}
        			Utils.showTips(R.drawable.tips_success, R.string.third_accound_login_success);
        			// The cast runs before instanceof, so a non-Activity context throws here.
        			if(((Activity) context) instanceof LoginActivity){
        				Intent i = new Intent();
        				i.setClass(context, DiscussionActivity.class);
                        Activity activity = (Activity)context;
                        activity.setResult(101,i);
                        activity.finish();
        			}
        			break;
                case HandlerParamsConfig.HANDLER_RESPONE_IMAGE_FAIL:
                	if(null != loadingDialog){
            			loadingDialog.dismiss();
        			}
                	Utils.showTips(R.drawable.tips_success, R.string.third_accound_login_fail);
        			// An image failure still finishes the LoginActivity with result 101; only the
        			// tip text differs from the success case.
        			if(((Activity) context) instanceof LoginActivity){
        				Intent i = new Intent();
                        i.setClass(context, DiscussionActivity.class);
                        Activity activity = (Activity)context;
                        activity.setResult(101,i);
                        activity.finish();
        			}
				    break;
                case HandlerParamsConfig.HANDLER_REQUEST_USERINFO_SUCCESS:
                	// Shows the dialog again for the rest of the chain, which ends in the image,
                	// case 6 or case 7 branches.
                	loadingDialog.show();
            		UserInfoBean mUserInfoBean = (UserInfoBean) msg.obj;
            		if(null != mUserInfoBean){
            			List<UserInfoListBean> passport = mUserInfoBean.passport;
            			// The uid is stored even when passport is null.
            			GlobalInfo.setUid(context, mUserInfoBean.uid);
            			if(null != passport){
            				// Later passport entries of the same ssotype overwrite values set by
            				// earlier ones.
            				for(int j=0;j<passport.size();j++){
            					if(passport.get(j).ssotype.equals("6") ){
            						GlobalInfo.setBindTianYi(context, 1);
                    				GlobalInfo.setChatName(context,passport.get(j).ssoid);
                    				if(TextUtils.isEmpty(GlobalInfo.getChatName(context))){
                    					GlobalInfo.setChatName(context,passport.get(j).ssoid);
                    				}
                    			}else if(passport.get(j).ssotype.equals("10")){
                    				GlobalInfo.setBindSina(context, 1);
                    				GlobalInfo.setSinaUid(context, passport.get(j).ssoid);
                    			}
            				}
            			}
            		}
                    // Push registration and the authentication request run even when the bean is
                    // null.
                    RegeistPush();
                    HomePageHttpHelper.RequestAuthentication(handler, "", 0, 0, 0);
				    break;
                case 6:
                	AuthenticationBean mAuthenticationBean = (AuthenticationBean) msg.obj;
                	// A resultcode of -1 clears the buy and auth flags and the stored purchases,
                	// then ends the flow; any other code requests the image URL on the same
                	// handler.
                	int resultcode = mAuthenticationBean.resultcode;
                	if(-1==resultcode){
                		if(null != loadingDialog){
                			loadingDialog.dismiss();
            			}
                		GlobalInfo.setBuy(BaseApplication.getInstance(), 0);
                		GlobalInfo.setAuth(BaseApplication.getInstance(), 0);
            	        DBManager.getInstance(context).updateUnBuy();
    					Utils.showTips(R.drawable.tips_success, R.string.third_accound_login_success);
            			if(((Activity) context) instanceof LoginActivity){
            				Intent i = new Intent();
            				i.setClass(context, DiscussionActivity.class);
                            Activity activity = (Activity)context;
                            activity.setResult(101,i);
                            activity.finish();
            			}
                    	// This break leaves the switch, so the break below is reached only from
                    	// the else branch.
                    	break;
                	}else{
                		WelcomePageHttpHelper.RequestImageUrl(handler, "0", "1", -9999, 0);
                	}
				    break;
                case 7:
                	if(null != loadingDialog){
            			loadingDialog.dismiss();
        			}
                	// The LoginActivity stays open here, unlike the success and image branches.
                	Utils.showTips(R.drawable.tips_warning, R.string.auth_fail);
				    break;
                default:
				    break;
				}
			}
		};
		private int count;
	/**
	 * Entry point: sets the shared context and dialog, then starts the switch request whether or
	 * not registering the receiver succeeded.
	 */
	public void GoTianYi(Context context){
		this.context=context;
		loadingDialog = new LoadingDialog(context, "努力请求信息中..");
		telecomReciver = new MsgBroadcastReciver() {
			@Override
			public void switchMsg(int type, Intent intentParms) {
				// Unregisters itself on every message type; only type 8195 goes on to show the
				// dialog and verify.
				context.unregisterReceiver(this);
				switch (type) {
					case 8195:
						loadingDialog.show();
						requestVerify();
					break;
				}
			}
		};
		try {
			if (!telecomReciver.Registered) {
				IntentFilter filter = new IntentFilter("TelecomAccount");
				this.context.registerReceiver(telecomReciver, filter);
				telecomReciver.Registered = true;
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		requestSwitch();
	}
	/**
	 * Runs the account login in the background and turns its outcome into GlobalInfo state and a
	 * token request.
	 */
	private void requestVerify() {
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... arg0) {
				Object result = null;
				// Stored login info is cleared both before the login and after a successful one.
				GlobalInfo.DeleteTianYiLoginInfo(context);
				Authorizer auth = new Authorizer(context);
				AuthParam param = new AuthParam();
				param.appDeviceNo = context.getString(R.string.TianYiDeviceNo);
				param.appTimeStamp = TIMESTAMP_FORMATER.format(new Date());		
				param.WebLoginSupport = true;
				// The authenticator is computed from the device number followed by the "yyyy-MM-dd
				// HH:mm:ss" timestamp, together with the key resource.
				param.appAuthenticator = Cryptogram.getEAccountAuthenticator(param.appDeviceNo+param.appTimeStamp, context.getString(R.string.TianYiKey));
				param.extension = "test ext";
				try {
					AuthResult r = auth.eAccountLogin(param);
					// A null result is returned as null, and onPostExecute then ignores it.
					if (null != r) {
						Log.i("tag" ,"tianyi" + "  puserid = "+ r.accountInfo.pUserID + ";userid=" +  r.accountInfo.userID + ";alias=" + r.accountInfo.alias + ";useridtype=" + r.accountInfo.userIDType + ";useridstatus="  
														+ r.accountInfo.userIDStatus + ";seruidssstatus=" + r.accountInfo.userIDSsStatus + ";numflag="+ r.accountInfo.numFlag + ";pstatus=" + r.accountInfo.pStatus);
					}
					result = r;
				} catch (TelecomAccountException e) {
					// a failed login hands the exception on as the result
					result = e;
				}
				return result;
			}
		@Override
		protected void onPostExecute(Object execResult) {
		if (execResult instanceof TelecomAccountException) {
			loadingDialog.dismiss();
			Utils.showTips(R.drawable.tips_warning, R.string.third_accound_login_fail);
			}else if (null != execResult) {
			AuthResult ckResult = (AuthResult) execResult;
			// Result 0 is the only branch that stores the identity; 8194 only logs and leaves the
			// receiver registered; any other code unregisters it.
			switch (ckResult.result) {
				case 0:
					String userid = ckResult.accountInfo.userID;
					String alias = ckResult.accountInfo.alias;
					GlobalInfo.setTianYiUid(context, userid);
					GlobalInfo.setTianYiName(context, alias);
					
					// The chat name prefers the userID and falls back to the alias when it is
					// empty.
					if(null != userid && !TextUtils.isEmpty(userid)){
						GlobalInfo.setChatName(context, userid);
					}else{
						GlobalInfo.setChatName(context, alias);
					}
					
					GlobalInfo.setBindTianYi(context, 1);
					GlobalInfo.setLoginNum(context, 6);
					if(GlobalInfo.getIsLogin(context) == 0){
						GlobalInfo.setIsLogin(context, 1);
					}
					// The dialog stays visible; the handler dismisses it in its failure and final
					// branches.
					HttpHelper.RequestToken(handler);
					Log.i("tag", "tianyi  uid  = " + userid + " nichen  =  " +alias);
					if(telecomReciver.Registered)
					{
						telecomReciver.Registered = false;
						context.unregisterReceiver(telecomReciver);
					}
					GlobalInfo.DeleteTianYiLoginInfo(context);	//处理完之后删除
					break;
	
				case 8194:
					Log.e("dlbn", "如果发现进入到这里，请等待");
					break;
	
				default:
					Log.i("eAccountLogin:result", Integer.valueOf(ckResult.result).toString());
					if(telecomReciver.Registered)
					{
						telecomReciver.Registered = false;
						context.unregisterReceiver(telecomReciver);
					}
					break;
				}
			}
		}
	}.execute();
}
/**
 * Asks the account service to switch accounts and decides whether login waits for the broadcast or
 * starts at once.
 */
private void requestSwitch() {
	new AsyncTask<Object, Object, Object>() {
		@Override
		protected Object doInBackground(Object... arg0) {
			Object result = null;
			Authorizer auth = new Authorizer(context);
			eAccountSwitchParam param = new eAccountSwitchParam();
			param.showActivity = false;
			param.appDeviceNo   = context.getString(R.string.TianYiDeviceNo);
			param.appTimeStamp  =TIMESTAMP_FORMATER.format(new Date());

			param.appAuthenticator = Cryptogram.getEAccountAuthenticator(param.appDeviceNo+param.appTimeStamp, context.getString(R.string.TianYiKey));
			param.extension = "";
			// The later assignment wins, so the request is sent with showActivity true.
			param.showActivity = true;
			try {
				eAccountSwitchResult r = auth.eAccountSwitch(param);
				Log.i("tag", " account switch ");
				result = r;
			} catch (TelecomAccountException e) {
				// a failed switch hands the exception on as the result
				result = e;
			}
			return result;
		}
		@Override
		protected void onPostExecute(Object execResult){
			// The dialog has not been shown at this stage, so the failure path needs no dismiss.
			if(execResult instanceof TelecomAccountException){
				Utils.showTips(R.drawable.tips_warning, R.string.third_accound_login_fail);
				if(telecomReciver.Registered)
				{
					telecomReciver.Registered = false;
					context.unregisterReceiver(telecomReciver);
				}
				}else if(null != execResult){
					eAccountSwitchResult ckResult = (eAccountSwitchResult) execResult;
					switch (ckResult.result) {
					// For 0 and 8194 the flag is cleared but the receiver stays registered, so
					// login continues only when its broadcast arrives.
					case 0:
					case 8194:
						Log.e("dlbn", "如果发现进入到这里，请等待");
						if(telecomReciver.Registered)
						{
							telecomReciver.Registered = false;
						}
						break;
					// Any other code unregisters the receiver and starts the login directly.
					default:
						Log.i("eAccountLogin:result", Integer.valueOf((ckResult.result)).toString());
						if(telecomReciver.Registered)
						{
							telecomReciver.Registered = false;
							context.unregisterReceiver(telecomReciver);
						}
						requestVerify();
						 break;
					}
				}
			}
		}.execute();
	}
	/**
	 * Registers for notifications on a background thread, only when the network is available and
	 * the user accepts messages; the handler is passed on, and its case 48 calls this method again
	 * up to the retry limit.
	 */
	private void RegeistPush(){
		NotificationIniti notifiReg = NotificationIniti.createObject();
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
	    	protected Object doInBackground(Object... params) {
	    		if(NetworkUtils.isNetworkAvailable(context)){
	    			if(GlobalInfo.getAcceptMsg(context)){
		    			notifiReg.onRegister(context, handler);
	        		}
	    		}
	    		return null;
	    	}	            	
	    };
	    task.execute();	}
}
