/*
 * A service with no binding that sends network requests when started. Each start runs a worker
 * thread that asks for a token and user info and then for authentication. Both requests report
 * back to mHandler. On an authentication result the handler asks for image URLs. On a user-info
 * result it stores the uid and the account-binding flags through GlobalInfo.
 */
package cn.welravia.mh201306030200091868xxx001150;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import cn.welravia.mh201306030200091868xxx001150.bean.AuthenticationBean;
import cn.welravia.mh201306030200091868xxx001150.bean.UserInfoBean;
import cn.welravia.mh201306030200091868xxx001150.bean.UserInfoListBean;
import cn.welravia.mh201306030200091868xxx001150.http.HandlerParamsConfig;
import cn.welravia.mh201306030200091868xxx001150.http.HttpHelper;
import cn.welravia.mh201306030200091868xxx001150.http.WelcomePageHttpHelper;
import cn.welravia.mh201306030200091868xxx001150.util.GlobalInfo;

import java.util.List;

public class NetWorkQuestService extends Service{
	
	/**
	 * Set in onStartCommand before the worker starts, so the handler has it when replies arrive.
	 */
	Context mContext;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mContext=this;
		// Every start spawns a new thread, so repeated starts repeat both requests. The system
		// does not start it again by itself once it has been stopped.
		new MyThread().start();
		return START_NOT_STICKY;
	}
	
	public class MyThread extends Thread {

		@Override
		public void run() {
			super.run();
			WelcomePageHttpHelper.RequestTokenAndUserInfo(mHandler);
			HttpHelper.RequestAuthentication(mHandler,"0",
					0,
					0,
					0);
		}

	}
	
	/**
	 * Created during field initialisation on the thread that builds the service. Replies are
	 * handled there even though the requests go out from MyThread.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6:
				AuthenticationBean mAuthenticationBean = (AuthenticationBean) msg.obj;
				int resultcode = mAuthenticationBean.resultcode;
				// Only resultcode -1 sends ("1","0"). Any other code sends ("0","1"). -9999 and 0
				// are passed the same way in both cases.
				if (-1 == resultcode) {
					WelcomePageHttpHelper.RequestImageUrl(mHandler, "1", "0",
							-9999, 0);
				} else {
					WelcomePageHttpHelper.RequestImageUrl(mHandler, "0", "1",
							-9999, 0);
				}
				break;
			case HandlerParamsConfig.HANDLER_REQUEST_USERINFO_SUCCESS:
				UserInfoBean mUserInfoBean=(UserInfoBean) msg.obj;
				if(mUserInfoBean!=null){
					List<UserInfoListBean> passport=mUserInfoBean.passport;
					// The uid is stored before the passport check, so it is saved even when
					// passport is null.
					GlobalInfo.setUid(BaseApplication.getInstance(), mUserInfoBean.uid);
					if(passport!=null){
						for (int j = 0; j < passport.size(); j++) {
							// Entries are applied in list order, so later ones overwrite the chat
							// name. With a type "6" entry followed by a type "10" entry, the chat
							// name ends up as the second entry's nickname.
							if(passport.get(j).ssotype.equals("6")){//绑定了天翼账号
								GlobalInfo.setBindTianYi(mContext,1);
								GlobalInfo.setChatName(mContext,passport.get(j).ssoid);
								if(TextUtils.isEmpty(GlobalInfo.getChatName(mContext))){
									GlobalInfo.setChatName(mContext,passport.get(j).ssoid);
								}
								// The show flag is reset to 0 only while the login flag reads 0. A
								// logged-in user keeps the current setting.
								if(0==GlobalInfo.getIsLogin(mContext)){
									GlobalInfo.setShow(mContext,0);
								}
							}else if(passport.get(j).ssotype.equals("10")){
								GlobalInfo.setBindSina(mContext, 1);
								GlobalInfo.setChatName(mContext,passport.get(j).nickname);
								GlobalInfo.setSinaUid(mContext, passport.get(j).ssoid);
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}; 

}
