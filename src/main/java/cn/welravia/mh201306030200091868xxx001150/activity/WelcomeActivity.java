/*
 * Acts as the launch screen: it records the fw01 event, sends stored behaviour records and then
 * opens MainActivity, either directly when no network is available or after a chain of requests.
 * With a network it first fetches a token if the stored one is not valid, then starts
 * NetWorkQuestService and asks for the works state, and on status 0 for the chapter list. Each
 * reply comes back as a message on handler, which saves the data to GlobalInfo or BaseApplication
 * and issues the next request. Each failure case in handler also opens MainActivity.
 */
package cn.welravia.mh201306030200091868xxx001150.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.welravia.lib.utils.IntentUtils;
import cn.welravia.lib.utils.NetworkUtils;
import cn.welravia.mh201306030200091868xxx001150.BaseApplication;
import cn.welravia.mh201306030200091868xxx001150.NetWorkQuestService;
import cn.welravia.mh201306030200091868xxx001150.R;
import cn.welravia.mh201306030200091868xxx001150.bean.BehaviourBean;
import cn.welravia.mh201306030200091868xxx001150.bean.ChapterListBean;
import cn.welravia.mh201306030200091868xxx001150.bean.WorksStateBean;
import cn.welravia.mh201306030200091868xxx001150.db.DBManager;
import cn.welravia.mh201306030200091868xxx001150.http.HandlerParamsConfig;
import cn.welravia.mh201306030200091868xxx001150.http.HttpHelper;
import cn.welravia.mh201306030200091868xxx001150.http.WelcomePageHttpHelper;
import cn.welravia.mh201306030200091868xxx001150.util.Behavior;
import cn.welravia.mh201306030200091868xxx001150.util.GlobalInfo;
import cn.welravia.mh201306030200091868xxx001150.util.Utils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelcomeActivity extends Activity {
	private BaseApplication mBaseApplication;
	/**
	 * Filled from the same DBManager.getInstance call as mDbManager; this one is used to read the
	 * stored behaviours.
	 */
	private DBManager mDBManager;
	private List<BehaviourBean> mBehaviorList;
	public DBManager mDbManager;
	/**
	 * Launch time in milliseconds, set at the start of onCreate; being public and static, it can
	 * be read without an instance.
	 */
	public static Long time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDbManager = DBManager.getInstance(this);
		time = System.currentTimeMillis();

		Log.i("luoj", " 章节  = " + WelcomeActivity.time);
		this.setContentView(R.layout.activity_welcome);

		mBaseApplication = BaseApplication.getInstance();
		mDBManager = DBManager.getInstance(this);

		// 获取行为列表
		mBehaviorList = mDBManager.getBehavior();
		// A null result from the database skips the upload; the request reports back on the same
		// handler.
		if (mBehaviorList != null) {
			HttpHelper.RequestBehaviour(handler, mBehaviorList);
		}
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		MobclickAgent.openActivityDurationTrack(false);
		// 行为数据触发
		MobclickAgent.onEvent(this, "fw01");

		// 清空行为缓存记录
		List<BehaviourBean> mList = mBaseApplication.getmBehaviorList();
		// Empties the application's cached behaviour list before Behavior.setRequest is called for
		// fw01; a null or already empty list is left alone.
		if (mList != null && !mList.isEmpty()) {
			mList.clear();
			mBaseApplication.setmBehaviorList(mList);
		}
		Behavior.setRequest(mBaseApplication, "fw01",
				null, Utils.getVersion(this), null, null, null, null);

		// Without a network, no token or works request is made and the service is not started.
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			IntentUtils.goActivity(this, MainActivity.class);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		} else {
			// An invalid token is fetched first. The handler resumes at the access token success or
			// the token failure case.
			if (!Utils.isVaildAccessToken()) {
				HttpHelper.RequestToken(handler);
			} else {
				// 启动网络请求服务
				IntentUtils.StartService(this, NetWorkQuestService.class);
				// 请求作品状态
				WelcomePageHttpHelper.RequestWorksState(this.handler, this);

			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onPageStart("WelcomeActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPageEnd("WelcomeActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Created with the activity on the main thread, so replies are handled there. Each case either
	 * sends the next request with this same handler or opens MainActivity, ending the launch
	 * chain.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// token获取成功，启动网络请求服务
			case HandlerParamsConfig.HANDLER_REQUEST_ACCESSTOKEN_SUCCESS:
				IntentUtils.StartService(WelcomeActivity.this,
						NetWorkQuestService.class);
				// 请求作品状态
				WelcomePageHttpHelper
						.RequestWorksState(handler, WelcomeActivity.this);
				break;
			// token获取失败
			case HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL:
				// Only this token failure sets the flag before leaving; the access token failure
				// below opens MainActivity without it.
				NetworkUtils.isWiFiUnContect = true;
				IntentUtils.goActivity(WelcomeActivity.this,
						MainActivity.class);
				WelcomeActivity.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
				break;
			case HandlerParamsConfig.HANDLER_REQUEST_ACCESSTOKEN_FAIL:
				IntentUtils.goActivity(WelcomeActivity.this,
						MainActivity.class);
				WelcomeActivity.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
				break;
			// 请求作品状态
			case HandlerParamsConfig.HANDLER_RESPONE_WORKS_STATE_SUCCESS:
				// 没有作品状态，则请求章节列表
				if (msg.obj == null) {
					// A missing works state is treated like status 0 and goes straight to the
					// chapter list.
					WelcomePageHttpHelper.RequestChapterList(handler);
				} else {
					// 获取作品状态成功则保存状态信息
					WorksStateBean mWorksStateBean = (WorksStateBean) msg.obj;
					if (mWorksStateBean != null) {
						// 保存网站到期时间
						long expiretime = mWorksStateBean.expiretime;
						GlobalInfo.setExpiretime(WelcomeActivity.this,
								expiretime);
						GlobalInfo.setNotice(WelcomeActivity.this,
								mWorksStateBean.notice);
						// 保存分享信息
						String shareUrl = "";
						// The share text is share_msg followed by url, with url left out when
						// empty; share_msg "Read " with url "x" gives "Read x".
						if (!TextUtils.isEmpty(mWorksStateBean.url)) {
							shareUrl = mWorksStateBean.url;
						}
						GlobalInfo.setShareText(mBaseApplication,
								mWorksStateBean.share_msg + shareUrl);
						// 保存状态信息
						if (mWorksStateBean.status == 0) {
							GlobalInfo.setWorksStatus(WelcomeActivity.this, 1);
						} else if (mWorksStateBean.status == 1) {
							GlobalInfo.setWorksStatus(WelcomeActivity.this, 2);
						}
						// 如果要继续请求章节列表
						if (mWorksStateBean.status == 0) {
							WelcomePageHttpHelper.RequestChapterList(handler);
						} else if (mWorksStateBean.status == 1) {
							IntentUtils.goActivity(WelcomeActivity.this,
									MainActivity.class);
							WelcomeActivity.this.overridePendingTransition(
									R.anim.push_left_in, R.anim.push_left_out);
						}
					} else {
						WelcomePageHttpHelper.RequestChapterList(handler);
					}
				}
				break;
			// 请求作品状态失败
			case HandlerParamsConfig.HANDLER_RESPONE_WORKS_STATE_FAIL:
				IntentUtils.goActivity(WelcomeActivity.this,
						MainActivity.class);
				WelcomeActivity.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
				break;
			case HandlerParamsConfig.HANDLER_RESPONE_CHAPTER_SUCCESS:
				List<ChapterListBean> mChapterList = (List<ChapterListBean>) msg.obj;
				if (mChapterList != null && !mChapterList.isEmpty()) {
					// Keyed by pageIndex, so when two chapters share a page index the later one in
					// the list wins.
					Map<Integer, ChapterListBean> mChapterMap = new HashMap<Integer, ChapterListBean>();
					for (int i = 0; i < mChapterList.size(); i++) {
						mChapterMap.put(mChapterList.get(i).pageIndex,
								mChapterList.get(i));
					}
					// A null or empty list leaves the application's chapter data unchanged, but
					// MainActivity is opened either way.
					mBaseApplication.setChapterList(mChapterList);
					mBaseApplication.setChapterMap(mChapterMap);
					Log.i("22222", "insert list mBaseApplication");
				}
				IntentUtils.goActivity(WelcomeActivity.this,
						MainActivity.class);
				WelcomeActivity.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
				break;
			case HandlerParamsConfig.HANDLER_RESPONE_CHAPTER_FAIL:
				IntentUtils.goActivity(WelcomeActivity.this,
						MainActivity.class);
				WelcomeActivity.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
				break;
			}
		}
	};

}
