/*
 * Lists recommended apps, starting from three built-in entries and replacing or extending them
 * with items fetched from the server. onCreate builds the built-in list and the adapter, then
 * either starts the token request when online or shows the built-in list straight away. handler
 * then drives the sequence: a token success requests recommendations, a recommendation success
 * updates the list, and a token failure shows the built-in list and asks for a token again. The
 * displayed list is also stored on BaseApplication.
 */
package cn.welravia.mh201306030200091868xxx001150.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.welravia.lib.utils.IntentUtils;
import cn.welravia.lib.utils.NetworkUtils;
import cn.welravia.mh201306030200091868xxx001150.BaseApplication;
import cn.welravia.mh201306030200091868xxx001150.R;
import cn.welravia.mh201306030200091868xxx001150.adapter.RecommendationAdapter;
import cn.welravia.mh201306030200091868xxx001150.bean.BehaviourBean;
import cn.welravia.mh201306030200091868xxx001150.bean.PushMessage;
import cn.welravia.mh201306030200091868xxx001150.bean.RecommendationBean;
import cn.welravia.mh201306030200091868xxx001150.bean.RecommendationListBean;
import cn.welravia.mh201306030200091868xxx001150.http.HandlerParamsConfig;
import cn.welravia.mh201306030200091868xxx001150.http.HomePageHttpHelper;
import cn.welravia.mh201306030200091868xxx001150.http.HttpHelper;
import cn.welravia.mh201306030200091868xxx001150.push.PushNotification;
import cn.welravia.mh201306030200091868xxx001150.util.Behavior;
import cn.welravia.mh201306030200091868xxx001150.util.Utils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RecommendationActivity extends Activity implements View.OnClickListener {

	private RecommendationAdapter adapter;
	private ListView list;
	private ImageView back;
	private LinearLayout mLoading;
	private List<RecommendationListBean> mList;
	private List<RecommendationListBean> mData;
	/**
	 * The list the adapter shows; initData fills it with three entries before the adapter is
	 * created.
	 */
	private List<RecommendationListBean> mRecommentList;
	/**
	 * Drawable ids for the three built-in entries, used both as the cover string and as the int
	 * address.
	 */
	private int[] imageviews;
	private List<BehaviourBean> mBehaviorList;
	private BaseApplication mBaseApplication;
	private BehaviourBean mBehaviourBean;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/* 获取推荐应用的信息 */
			case HandlerParamsConfig.HANDLER_REQUEST_RECOMMENDATION_SUCCESS:
				mLoading.setVisibility(View.GONE);
				list.setVisibility(View.VISIBLE);
				RecommendationBean mRecommendationBean = (RecommendationBean) msg.obj;
				mList = mRecommendationBean.items;
				if (mList != null && !mList.isEmpty()) {
					// Below 10 items the server list replaces the built-in one, so 4 fetched items
					// show exactly those 4. With 12 items the first 10 are appended after the
					// three built-in entries, giving 13.
					if (mList.size() < 10) {
						mRecommentList = mList;
					} else {
						for (int i = 0; i < 10; i++) {
							mRecommentList.add(mList.get(i));
						}
					}
					// Runs only when items is non-empty; for a null or empty result the spinner is
					// hidden but the adapter keeps its current data.
					adapter.setData(mRecommentList);
					mBaseApplication.setRecommendationList(mRecommentList);
				}
				break;
			case HandlerParamsConfig.HANDLER_REQUEST_ACCESSTOKEN_SUCCESS:
				// The token arrived, so recommendations are requested next; their result comes
				// back to this same handler.
				HomePageHttpHelper.RequestRecommendation(handler, "R4", 0, 30);
				break;
			case HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL:
				list.setVisibility(View.VISIBLE);
				mLoading.setVisibility(View.GONE);
				adapter.setData(mRecommentList);
				// The built-in list is shown first, then the token is requested again; each new
				// failure returns here, and this code sets no limit on the retries.
				HttpHelper.RequestToken(handler);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recommendation_listview);
		list = (ListView) findViewById(R.id.list);
		mBaseApplication = BaseApplication.getInstance();
		back = (ImageView) findViewById(R.id.back);
		mLoading = (LinearLayout) findViewById(R.id.suggest_loading);
		back.setOnClickListener(this);
		list.setMinimumHeight(100);
		// Extras are present only when the activity was opened from a push, so this branch records
		// the event and passes the push message to doPushMsg.
		if (getIntent().getExtras() != null) {
			MobclickAgent.onEvent(this, "yyts42");
			Behavior.setRequest(mBaseApplication, "yyts42", null, Utils.getVersion(this), null,
					null, null, null);
			PushMessage pushMeassage = (PushMessage) getIntent().getExtras()
					.getParcelable("push_msg");
			int requestID = getIntent().getExtras().getInt("request_id");
			PushNotification.doPushMsg(this, pushMeassage, requestID);
		}
		// initData has to run before the adapter is constructed, because the adapter is given
		// mRecommentList directly.
		initData();
		adapter = new RecommendationAdapter(this, mRecommentList);
		list.setAdapter(adapter);
		if (NetworkUtils.isNetworkAvailable(this)) {
			// 去服务端请求推荐应用的数据
			HttpHelper.RequestToken(handler);
		} else {
			list.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.GONE);
			adapter.setData(mRecommentList);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	private void initData() {
		imageviews = new int[] { R.drawable.bg_r4_1, R.drawable.bg_r4_2,
				R.drawable.bg_r4_3 };
		mRecommentList = new ArrayList<RecommendationListBean>();
		// 推荐应用1
		getResources().getIdentifier(getPackageName()
				+ ":drawable/bg_recommendation_01", null, null);
		RecommendationListBean mRecommendationListBean1 = new RecommendationListBean();
		// The cover holds the drawable resource id as text, not an image URL, while address keeps
		// the same id as an int.
		mRecommendationListBean1.cover = String.valueOf(imageviews[0]);
		mRecommendationListBean1.url = "http://apps.example:8188/dxbapk/ori/dm_ff_304465337817087/dh201309252200088511xxx001003_1756_020000000001.apk";
		mRecommendationListBean1.appname = "我爱灰太狼2";
		mRecommendationListBean1.packname = "cn.welravia.dh201309252200088511xxx001003.cartoonplayer";
		mRecommendationListBean1.address = imageviews[0];
		mRecommentList.add(mRecommendationListBean1);
		// 推荐应用2
		getResources().getIdentifier(getPackageName()
				+ ":drawable/bg_recommendation_02", null, null);
		RecommendationListBean mRecommendationListBean2 = new RecommendationListBean();
		mRecommendationListBean2.cover = String.valueOf(imageviews[1]);
		mRecommendationListBean2.url = "http://apps.example:8188/dxbapk/ori/dm_ff_50690445710693/dh201307192200088054xxx001003_1750_020000000001.apk";
		mRecommendationListBean2.appname = "潜艇总动员3";
		mRecommendationListBean2.packname = "cn.welravia.dh201307192200088054xxx001003.cartoonplayer";
		mRecommendationListBean2.address = imageviews[1];
		mRecommentList.add(mRecommendationListBean2);
		// 推荐应用3
		getResources().getIdentifier(getPackageName()
				+ ":drawable/bg_recommendation_03", null, null);
		RecommendationListBean mRecommendationListBean3 = new RecommendationListBean();
		mRecommendationListBean3.cover = String.valueOf(imageviews[2]);
		mRecommendationListBean3.url = "http://apps.example:8188/dxbapk/ori/dm_ff_1763128754519/dh201312112200088911xxx001026_1792_020000000001.apk";
		mRecommendationListBean3.appname = "小鼠乒乒之欢乐无限";
		mRecommendationListBean3.packname = "cn.welravia.dh201312112200088911xxx001026.cartoonplayer";
		mRecommendationListBean3.address = imageviews[2];
		mRecommentList.add(mRecommendationListBean3);
	}
	@Override
	public void onResume() {
		super.onResume();
		/** 页面统计 Start */
		MobclickAgent.onPageStart("RecommendationActivity");
		MobclickAgent.onResume(this);
		/** 页面统计 End */
	}

	@Override
	public void onPause() {
		super.onPause();
		/** 页面统计 */
		MobclickAgent.onPageEnd("RecommendationActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed finishes this screen first, and MainActivity is then opened.
		IntentUtils.goActivity(RecommendationActivity.this, MainActivity.class);
	}
}
