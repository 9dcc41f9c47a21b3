/*
 * Hosts a two-page JazzyViewPager (a start page and a home page) and handles the intents that push
 * notifications open it with. onCreate builds the pager, restarts unfinished downloads when
 * online, starts push registration on a background AsyncTask, and then reads the launch intent's
 * "type" extra. onNewIntent repeats that extra handling when an intent reaches an instance that is
 * already running. Push registration reports back through mHandler, which retries it a bounded
 * number of times. A broadcast receiver for REQUEST_CONTENT_ACTION is registered only between
 * onResume and onPause, and page selection goes through setCurrentFragment.
 */
package cn.welravia.mh201306030200091868xxx001150.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;

import cn.welravia.lib.JazzyViewPager.JazzyViewPager;
import cn.welravia.lib.utils.IntentUtils;
import cn.welravia.lib.utils.NetworkUtils;
import cn.welravia.mh201306030200091868xxx001150.BaseApplication;
import cn.welravia.mh201306030200091868xxx001150.Fragment.HomePageFrament;
import cn.welravia.mh201306030200091868xxx001150.Fragment.LoadPageFragment;
import cn.welravia.mh201306030200091868xxx001150.R;
import cn.welravia.mh201306030200091868xxx001150.StoreDataService;
import cn.welravia.mh201306030200091868xxx001150.adapter.BaseFragmentAdapter;
import cn.welravia.mh201306030200091868xxx001150.base.BaseFragmentActivity;
import cn.welravia.mh201306030200091868xxx001150.bean.BehaviourBean;
import cn.welravia.mh201306030200091868xxx001150.bean.ChapterListBean;
import cn.welravia.mh201306030200091868xxx001150.bean.PushMessage;
import cn.welravia.mh201306030200091868xxx001150.buyproduct.NotificationIniti;
import cn.welravia.mh201306030200091868xxx001150.db.DBManager;
import cn.welravia.mh201306030200091868xxx001150.db.DBOpenHelper;
import cn.welravia.mh201306030200091868xxx001150.download.DownloadParameterConfig;
import cn.welravia.mh201306030200091868xxx001150.download.DownloadService;
import cn.welravia.mh201306030200091868xxx001150.push.PushNotification;
import cn.welravia.mh201306030200091868xxx001150.util.Behavior;
import cn.welravia.mh201306030200091868xxx001150.util.GlobalInfo;
import cn.welravia.mh201306030200091868xxx001150.util.LoadingDialog;
import cn.welravia.mh201306030200091868xxx001150.util.Utils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener {
	/** 内容请求结果广播 */
	public final static String REQUEST_CONTENT_ACTION = "cn.welravia.mh201306030200091868xxx001150.REQUEST_CONTENT_ACTION";
	/**
	 * A new receiver is created on every onResume and unregistered in onPause, so this field
	 * always holds the instance that is currently registered.
	 */
	private MyBroadcastReciver reciver;
	public LoadingDialog loading;
	public BaseApplication mBaseApplication;
	public DBManager mDBManager;
	/**
	 * Static, so the value outlives this activity instance; push intents of type 1 and 3 set it
	 * from the "index" extra, which defaults to 1.
	 */
	public static int index = 0;
	/**
	 * Counts push-registration retries made by mHandler; it is reset to 0 once the retry limit is
	 * passed.
	 */
	private int count;
	/**
	 * Static flag that is set to true only by a type 3 push intent; nothing in this class sets it
	 * back to false.
	 */
	public static boolean type=false;
	/** 首屏停留时间 */
	private static int SPLASH_TIME = 2 * 1000;

	public List<BehaviourBean> mBehaviorList;
	public BehaviourBean mBehaviourBean;

	/**
	 * Pager positions; getFragmentAt accepts only these two values and throws for any other
	 * position.
	 */
	public final int START_PAGE = 0;
	public final int HOME_PAGE = 1;

	LoadPageFragment mLoadPageFragment;

	HomePageFrament mHomePageFrament;

	/**
	 * The handler is passed to NotificationIniti.onRegister, so registration results arrive here
	 * on the main thread.
	 */
	Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			// 推送注册结果，最多重试三次
			if (msg.what == 48) {
				// Allows three retries: with count 0, 1 and 2 it re-registers and increments the
				// count, and the fourth message with what 48 only resets count to 0 without
				// registering again.
				if (count <= 2) {
					RegeistPush();
					count++;
				} else {
					count = 0;
				}

			}

		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages 22 and 23 both close the loading dialog if it is showing, and the isShowing
			// check keeps a second message from dismissing the dialog twice.
			switch (msg.what) {
			case 22:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				break;
			case 23:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// loading has to exist before handler can receive 22 or 23, because handler calls
		// isShowing on it without a null check.
		loading = new LoadingDialog(this.mContext, "努力请求信息中..");
		mBaseApplication = BaseApplication.getInstance();
		mDBManager = DBManager.getInstance(BaseApplication.getInstance());
		UmengUpdateAgent.update(this);

		// initUI must run before the intent handling below, because the type 1 and type 3 branches
		// call mPager.setCurrentItem.
		initUI();

		// 处理未完成的下载任务
		goOnDownload();

		// 注册推送
		RegeistPush();
		Log.i("push"," MainActivity  oncreate "+type+"  "+getIntent().getExtras());
		// getInt("type") returns 0 when the key is absent, so extras without a type run none of
		// the branches. Inside this block the local type shadows the static flag, which is why the
		// type 3 branch writes MainActivity.type explicitly.
		if (getIntent().getExtras() != null) {
			Log.i("push"," MainActivity  oncreate "+type+"  "+type);
			int type = getIntent().getExtras().getInt("type");
			// Types 1 and 3 switch to the home page and store index before handing the push
			// message to doPushMsg. Type 2 only logs the event and handles the message, leaving
			// the pager where it is.
			if (type == 1) {
				MobclickAgent.onEvent(mContext, "bbts31");
				Behavior.setRequest(mBaseApplication, "bbts31", null, Utils.getVersion(this), null, null, null, null);
				mPager.setCurrentItem(HOME_PAGE);
				index = getIntent().getExtras().getInt("index", 1);
				PushMessage pushMeassage = (PushMessage) getIntent()
						.getExtras().getParcelable("push_msg");
				int requestID = getIntent().getExtras().getInt("request_id");
				PushNotification.doPushMsg(mContext, pushMeassage, requestID);
			}
			if (type == 2) {
				MobclickAgent.onEvent(mContext, "djts22");
				Behavior.setRequest(mBaseApplication, "djts22", null, Utils.getVersion(this), null, null, null, null);
				PushMessage pushMeassage = (PushMessage) getIntent()
						.getExtras().getParcelable("push_msg");
				int requestID = getIntent().getExtras().getInt("request_id");
				PushNotification.doPushMsg(mContext, pushMeassage, requestID);
			}
			if (type == 3) {
				MainActivity.type=true;
				Log.i("push","MainActivity  oncreate "+MainActivity.type);
				MobclickAgent.onEvent(mContext, "bbts31");
				Behavior.setRequest(mBaseApplication, "bbts31", null, Utils.getVersion(this), null, null, null, null);				
				mPager.setCurrentItem(HOME_PAGE);
				index = getIntent().getExtras().getInt("index", 1);
				PushMessage pushMeassage = (PushMessage) getIntent()
						.getExtras().getParcelable("push_msg");
				int requestID = getIntent().getExtras().getInt("request_id");
				PushNotification.doPushMsg(mContext, pushMeassage, requestID);
			}
		}
	}
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		// setIntent replaces the stored intent, so the getIntent() calls below read the new
		// intent's extras rather than the ones the activity was started with.
		setIntent(intent);
		Log.i("push"," MainActivity  onNewIntent "+type+"  "+getIntent().getExtras());
		if (getIntent().getExtras() != null) {
			Log.i("push"," MainActivity  onNewIntent "+type+"  "+type);
			int type = getIntent().getExtras().getInt("type");
			if (type == 1) {
				MobclickAgent.onEvent(mContext, "bbts31");
				Behavior.setRequest(mBaseApplication, "bbts31", null, Utils.getVersion(this), null, null, null, null);
				mPager.setCurrentItem(HOME_PAGE);
				index = getIntent().getExtras().getInt("index", 1);
				PushMessage pushMeassage = (PushMessage) getIntent()
						.getExtras().getParcelable("push_msg");
				int requestID = getIntent().getExtras().getInt("request_id");
				PushNotification.doPushMsg(mContext, pushMeassage, requestID);
			}
			if (type == 2) {
				MobclickAgent.onEvent(mContext, "djts22");
				Behavior.setRequest(mBaseApplication, "djts22", null, Utils.getVersion(this), null, null, null, null);
				PushMessage pushMeassage = (PushMessage) getIntent()
						.getExtras().getParcelable("push_msg");
				int requestID = getIntent().getExtras().getInt("request_id");
				PushNotification.doPushMsg(mContext, pushMeassage, requestID);
			}
			if (type == 3) {
				MainActivity.type=true;
				Log.i("push","MainActivity  oncreate "+MainActivity.type);
				MobclickAgent.onEvent(mContext, "bbts31");
				Behavior.setRequest(mBaseApplication, "bbts31", null, Utils.getVersion(this), null, null, null, null);				
				mPager.setCurrentItem(HOME_PAGE);
				index = getIntent().getExtras().getInt("index", 1);
				PushMessage pushMeassage = (PushMessage) getIntent()
						.getExtras().getParcelable("push_msg");
				int requestID = getIntent().getExtras().getInt("request_id");
				PushNotification.doPushMsg(mContext, pushMeassage, requestID);
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		reciver = new MyBroadcastReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(REQUEST_CONTENT_ACTION);
		// Registering in onResume and unregistering in onPause keeps the calls paired; if one were
		// removed, unregisterReceiver would throw IllegalArgumentException for a receiver that is
		// not registered.
		mContext.registerReceiver(reciver, intentFilter);
		/** 页面统计 Start */
		MobclickAgent.onPageStart("MainActivity");
		MobclickAgent.onResume(this);
		/** 页面统计 End */
	}
	@Override
	protected void onPause() {
		super.onPause();
		mContext.unregisterReceiver(reciver);
		/** 页面统计 */
		MobclickAgent.onPageEnd("MainActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// DBOpenHelper is obtained through getInstance, so this closes the shared database
			// when the activity is destroyed; any exception is only printed, so destruction still
			// completes.
			DBOpenHelper.getInstance(this).closeDb();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed runs first and finishes the activity, and StoreDataService is then
		// started on the way out.
		IntentUtils.StartService(MainActivity.this, StoreDataService.class);

	}

	/**
	 * 注册推送
	 */
	@SuppressLint("NewApi")
	private void RegeistPush() {
		final NotificationIniti notifiReg = NotificationIniti.createObject();
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {

				// The network and the user's accept-message setting are checked on the background
				// thread, and when either fails no registration happens, so mHandler gets no
				// message and no retry follows.
				if (NetworkUtils.isNetworkAvailable(mContext)
						&& GlobalInfo.getAcceptMsg(MainActivity.this)) {
					notifiReg.onRegister(MainActivity.this, mHandler);

				}
				return null;
			}
		};
		// From HONEYCOMB on, plain execute() runs tasks one at a time. The shared thread pool keeps
		// registration from queuing behind other AsyncTasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
		}

	}

	/**
	 * 处理未完成的下载任务
	 */
	private void goOnDownload() {
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			// Collects the content id of every chapter still stored in STATE_LOADING; the service
			// is started only when the network is up and at least one id was found.
			DBManager mDBManager = DBManager.getInstance(mContext);
			ArrayList<String> list = new ArrayList<String>();
			List<ChapterListBean> beanlist = mDBManager
					.getContentByState(DownloadParameterConfig.STATE_LOADING);
			if (beanlist != null) {
				for (ChapterListBean chapterListBean : beanlist) {
					list.add(chapterListBean.getContent_id());
				}
				if (list.size() > 0) {
					// The static isRuning flag is cleared before the service is started with type
					// 6 and the list of episode ids.
					DownloadService.isRuning = false;
					Intent downloadIntent = new Intent(mContext,
							DownloadService.class);
					downloadIntent.putExtra("type", 6);
					downloadIntent.putStringArrayListExtra("episode_list", list);
					mContext.startService(downloadIntent);
				}
			}
		}
	}

	private void initUI() {
		mAdapter = new BaseFragmentAdapter(getSupportFragmentManager());
		mPager = (JazzyViewPager) findViewById(R.id.pager);
		// The adapter is attached before setCurrentItem(START_PAGE) so that the pager opens on the
		// start page; registering this activity as listener lets page changes reach
		// onPageSelected.
		mPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Stack);
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(START_PAGE);
		mPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentFragment(position);
	}

	private Fragment getFragmentAt(int position) {
		// Every time position 0 is resolved, a "hk01" behaviour request is also sent, so returning
		// to the start page records it again.
		switch (position) {
		case START_PAGE:
			Log.i("fragment", "<---");
			Behavior.setRequest(mBaseApplication, "hk01", null, Utils.getVersion(mContext), null, null, null, null);
			return mLoadPageFragment;

		case HOME_PAGE:
			Log.i("fragment", "--->");
			return mHomePageFrament;

		default:
			throw new IllegalStateException("Unknown fragment index: "
					+ position);
		}

	}

	/**
	 * Stores the resolved fragment back into its field only when it is of the matching type;
	 * instanceof is false for null, so a null field leaves both fields unchanged.
	 */
	public void setCurrentFragment(int position) {
		Fragment fragment = getFragmentAt(position);
		if (fragment instanceof LoadPageFragment) {
			this.mLoadPageFragment = (LoadPageFragment) fragment;
		}  else if (fragment instanceof HomePageFrament) {
			this.mHomePageFrament = (HomePageFrament) fragment;
		}
	}

	/** 内容请求结果广播 */
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(REQUEST_CONTENT_ACTION)) {
				// A missing "result" extra reads as 0 and is logged the same way as a failed
				// order; a value of 1 does nothing here, and any other value is ignored.
				int result = intent.getIntExtra("result", 0);
				if (result == 1) {

				} else if (result == 0) {
					Log.i("dev_user", "订购失败");
				}
			}
		}
	}
}
