package cn.welravia.mh201306030200091868xxx001150.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.lib.utils.NetworkUtils;
import cn.welravia.mh201306030200091868xxx001150.BaseApplication;
import cn.welravia.mh201306030200091868xxx001150.R;
import cn.welravia.mh201306030200091868xxx001150.activity.DialogStyleOneActivity;
import cn.welravia.mh201306030200091868xxx001150.adapter.DownloadChapterAdapter;
import cn.welravia.mh201306030200091868xxx001150.bean.AuthenticationBean;
import cn.welravia.mh201306030200091868xxx001150.bean.AuthticationListBean;
import cn.welravia.mh201306030200091868xxx001150.bean.BehaviourBean;
import cn.welravia.mh201306030200091868xxx001150.bean.ChapterListBean;
import cn.welravia.mh201306030200091868xxx001150.db.DBManager;
import cn.welravia.mh201306030200091868xxx001150.download.DownloadParameterConfig;
import cn.welravia.mh201306030200091868xxx001150.download.DownloadService;
import cn.welravia.mh201306030200091868xxx001150.http.HandlerParamsConfig;
import cn.welravia.mh201306030200091868xxx001150.http.HomePageHttpHelper;
import cn.welravia.mh201306030200091868xxx001150.http.WelcomePageHttpHelper;
import cn.welravia.mh201306030200091868xxx001150.util.Behavior;
import cn.welravia.mh201306030200091868xxx001150.util.GlobalInfo;
import cn.welravia.mh201306030200091868xxx001150.util.LoadingDialog;
import cn.welravia.mh201306030200091868xxx001150.util.StorageUtils;
import cn.welravia.mh201306030200091868xxx001150.util.Utils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The host activity must implement onDownloadListener. mContext is set in onAttach, which runs
 * before onCreate, so the dialogs and receivers built in onCreate can use it.
 */
public class DownLoadFragment extends Fragment implements View.OnClickListener {

	/**
	 * loadingDialog wraps the local download step, while loading covers the authentication
	 * request.
	 */
	private LoadingDialog loadingDialog;
	private LoadingDialog loading;
	private GridView mGridView;
	private DownloadChapterAdapter mDownloadChapterAdapter;
	public static final String REQUEST_CONTENT_ACTION = "cn.welravia.mh201306030200091868xxx001150.REQUEST_CONTENT_ACTION";
	private TextView mCount, mRemain, mTotal;
	private DBManager mDBManager;
	private RelativeLayout mAll, mDownLoad;
	/**
	 * Snapshot of the database chapter list taken when a download starts; its entries are compared
	 * with mChapterList position by position.
	 */
	private List<ChapterListBean> mBeans;
	private MyReceiver mReceiver;
	private BaseApplication mBaseApplication;
	private BehaviourBean mBehaviourBean;
	private TextView tvAll;
	private List<BehaviourBean> mBehaviorList;
	/**
	 * Reloaded from the adapter before most uses, so it normally holds the adapter's list rather
	 * than the one first read in onCreateView.
	 */
	List<ChapterListBean> mChapterList;
	private boolean isAll = false;
	/**
	 * Collects the content ids handed to the service as "episode_list". It is created at click
	 * time so the handler can reuse it when authentication succeeds.
	 */
	private ArrayList<String> list;
	/**
	 * True between onResume and onPause.
	 */
	private boolean isActivate;
	DownLoadManageFragment.OnDownLoadChangeListener mCallBack;
	private Context mContext;
	private onDownloadListener listener;

	// 接口
	public interface onDownloadListener {
		public void onDownload();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
		try {
			listener = (onDownloadListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fresh receiver is made on every resume and unregistered in onPause, so each
		// registration is paired with one removal.
		reciver = new MyBroadcastReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(REQUEST_CONTENT_ACTION);
		mContext.registerReceiver(reciver, intentFilter);
		isActivate = true;
		// Refreshes the counters on return, since free space and chapter states may have changed
		// while the fragment was away.
		ChangeShowText();
		Log.i("tag", "DownLoadFragment onResume");
		MobclickAgent.onPageStart("DownLoadFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		isActivate = false;
		mContext.unregisterReceiver(reciver);
		Log.i("tag", "DownLoadFragment onPause");
		MobclickAgent.onPageEnd("DownLoadFragment");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialog = new LoadingDialog(mContext, "努力处理中..");
		loading = new LoadingDialog(mContext, "努力请求信息中..");
		mDBManager = DBManager.getInstance(BaseApplication.getInstance());
		mBaseApplication = BaseApplication.getInstance();
		mReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ffcs.offprint.download");
		filter.addAction("com.offprint.url");
		// This receiver stays registered until onDestroy, so service broadcasts are handled even
		// while the fragment is paused.
		mContext.registerReceiver(mReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(mReceiver);
	}

	public DownLoadFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_download, container,
				false);
		mGridView = (GridView) view.findViewById(R.id.gridview);
		// 全选
		mAll = (RelativeLayout) view.findViewById(R.id.all);
		tvAll = (TextView) view.findViewById(R.id.tvAll);
		// 显示已选择集数
		mCount = (TextView) view.findViewById(R.id.edmCount);
		// 显示空间剩余
		mRemain = (TextView) view.findViewById(R.id.edmRemain);
		// 选择将要缓存大小
		mTotal = (TextView) view.findViewById(R.id.edmTotal);
		// 缓存
		mDownLoad = (RelativeLayout) view.findViewById(R.id.download);
		mAll.setOnClickListener(this);
		mDownLoad.setOnClickListener(this);
		// 从数据库获取章节数据
		mChapterList = mDBManager.getContenList();
		mDownloadChapterAdapter = new DownloadChapterAdapter(mContext,
				mChapterList, this);
		mGridView.setAdapter(mDownloadChapterAdapter);
		return view;
	}

	@Override
	@SuppressLint("NewApi")
	@SuppressWarnings("unchecked")
	public void onClick(View v) {
		switch (v.getId()) {
		// 全选
		case R.id.all:
			// Toggles selection on every chapter. For example, with 10 chapters and isAll false,
			// all 10 become selected, the label reads "取消" and the counters are recomputed; the
			// next tap clears them all again.
			mChapterList = mDownloadChapterAdapter.getmChapterList();
			if (!isAll) {
				isAll = true;
				tvAll.setText("取消");
				if (mChapterList != null) {
					for (int i = 0; i < mChapterList.size(); i++) {
						mChapterList.get(i).setSelected(isAll);
					}
					mDownloadChapterAdapter.setData(mChapterList);
					ChangeShowText();
				}
			} else {
				isAll = false;
				tvAll.setText("全选");
				if (mChapterList != null) {
					for (int i = 0; i < mChapterList.size(); i++) {
						mChapterList.get(i).setSelected(isAll);
					}
					mDownloadChapterAdapter.setData(mChapterList);
					ChangeShowText();
				}

			}
			break;
			// 缓存
		case R.id.download:
			// The checks run in order: network, SD card present, SD card writable. The first one
			// that fails shows its tip and stops the click.
			if (!NetworkUtils.isNetworkAvailable(mContext)) {
				Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
				return;
			} else if (!StorageUtils.isSDCardPresent()) {
				Utils.showTips(R.drawable.tips_warning, R.string.nosdcard);
				return;
			} else if (!StorageUtils.isSdCardWrittenable()) {
				Utils.showTips(R.drawable.tips_warning, R.string.sdcardnowritte);
				return;
			}
			mBeans = mDBManager.getContenList();
			// iscontain becomes true if any picked chapter has database state 0 and is not free
			// (is_free other than 1). For example, one free picked chapter plus one paid picked
			// chapter in state 0 gives true.
			boolean iscontain = false;
			list = new ArrayList<String>();
			mChapterList = mDownloadChapterAdapter.getmChapterList();
			if (mChapterList != null) {
				for (int j = 0; j < mChapterList.size(); j++) {
					if (mChapterList.get(j).isSelected()
							&& mBeans.get(j).getState() == 0
							&& mChapterList.get(j).getIs_free() != 1) {
						iscontain = true;
					}
				}
			}
			// When the stored buy flag is 0 and a paid chapter is picked, an authentication
			// request is sent and the download continues in the handler. The storage and wifi-only
			// checks are not applied on that path.
			if (GlobalInfo.getBuy(mContext) == 0 && iscontain) {
				loading.show();
				HomePageHttpHelper.RequestAuthentication(handler, "", -1, -1, 5);
			} else if (isStorageFull()) {
				Utils.showTips(R.drawable.tips_warning, R.string.strongfull);
			} else if (GlobalInfo.getOnlyWifi(mContext)
					&& !NetworkUtils.checkWifiConnection(mContext)) {
				Utils.showTips(R.drawable.tips_warning, R.string.onlywifi);
			} else {
				loadingDialog.show();
				toDownLoad(mBeans, list);
				loadingDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	public void setData() {

	}

	/**
	 * 计算文件大小
	 * 
	 */
	@SuppressWarnings("unchecked")
	public void ChangeShowText() {
		// Counts picked chapters in STATE_UNLOAD and collects their pageIndex values as strings,
		// then asks DBManager.getStorage for their combined size. For example, 3 picked chapters
		// of which 2 are unloaded show a count of 2 and the size of those 2 only.
		mChapterList = mDownloadChapterAdapter.getmChapterList();
		if (mChapterList != null) {
			List<String> list = new ArrayList<String>();
			// 显示空间
			mRemain.setText(StorageUtils.size(StorageUtils.getAvailableStorage()));
			for (int i = 0; i < mChapterList.size(); i++) {
				if (mChapterList.get(i).isSelected()) {
					if (mChapterList.get(i).state == DownloadParameterConfig.STATE_UNLOAD) {
						list.add(mChapterList.get(i).pageIndex + "");
					}
				}
			}
			// 将选择集数显示
			mCount.setText(list.size() + "");
			// 显示缓存大小
			mTotal.setText(StorageUtils
					.size(mDBManager.getStorage(list).longValue()));
		}
	}

	/**
	 * 判断空间是否充足
	 * 
	 */
	@SuppressWarnings("unchecked")
	public boolean isStorageFull() {
		// Uses the current mChapterList without reloading it from the adapter, and also refreshes
		// the free-space label. Full means required size is greater than or equal to available
		// space, so an exact match counts as full; a null list returns false.
		boolean full = false;
		List<String> list = new ArrayList<String>();
		// 显示空间
		mRemain.setText(StorageUtils
				.size(StorageUtils.getAvailableStorage()));
		if (mChapterList != null) {
			for (int i = 0; i < mChapterList.size(); i++) {
				if (mChapterList.get(i).isSelected()
						&& mChapterList.get(i).state == DownloadParameterConfig.STATE_UNLOAD) {
					list.add(mChapterList.get(i).pageIndex + "");
				}
			}
			if (mDBManager.getStorage(list) >= StorageUtils.getAvailableStorage()) {
				full = true;
			} else {
				full = false;
			}

		}
		return full;
	}

	/**
	 * 开启service开始下载
	 * 
	 * @param mBeans
	 * @param list
	 */
	private void toDownLoad(List<ChapterListBean> mBeans, ArrayList<String> list) {
		// New chapters are queued after those already stored. With a current maximum of 4 and two
		// picked chapters, they get orders 5 and 6.
		int order = mDBManager.getMaxOrder();
		// When the sort setting is 1, the list is walked from the end, so the last chapter gets
		// the lowest order; otherwise it is walked from the start.
		if (GlobalInfo.getSort(mContext) == 1) {
			for (int index = mChapterList.size() - 1; index >= 0; index--) {
				Log.i("tag", index + " " + mChapterList.get(index).isSelected());
				if (mChapterList.get(index).isSelected()
						&& mBeans.get(index).getState() == DownloadParameterConfig.STATE_UNLOAD) {
					Log.i("tag", "mChapterList下载!!!!"
							+ mChapterList.get(index).getContent_id());
					list.add(mChapterList.get(index).getContent_id());
					mDBManager.updateChapter(mChapterList.get(index)
							.getContent_id(),
							DownloadParameterConfig.STATE_LOADING);
					order++;
					mDBManager.updateOrder(mChapterList.get(index)
							.getContent_id(), order);
				}
				// Every chapter is deselected, whether or not it was queued.
				mChapterList.get(index).setSelected(false);
			}
		} else {
			for (int i = 0; i < mChapterList.size(); i++) {
				Log.i("tag", i + " " + mChapterList.get(i).isSelected());
				if (mChapterList.get(i).isSelected()
						&& mBeans.get(i).getState() == DownloadParameterConfig.STATE_UNLOAD) {
					Log.i("tag", "mChapterList下载!!!!"
							+ mChapterList.get(i).getContent_id());
					list.add(mChapterList.get(i).getContent_id());
					mDBManager.updateChapter(mChapterList.get(i)
							.getContent_id(),
							DownloadParameterConfig.STATE_LOADING);
					order++;
					mDBManager.updateOrder(mChapterList.get(i).getContent_id(),
							order);
				}
				mChapterList.get(i).setSelected(false);
			}
		}
		mDownloadChapterAdapter.setData(mChapterList);
		// The service is started even when no chapter qualified and the id list is empty.
		Intent downloadIntent = new Intent(mContext, DownloadService.class);
		downloadIntent.putExtra("type", 6);
		downloadIntent.putStringArrayListExtra("episode_list", list);
		mContext.startService(downloadIntent);
		// The host is told only after the service has been started.
		listener.onDownload();
		isAll = false;
		tvAll.setText("全选");
		// Puts the select-all state and label back to their initial values before the counters are
		// redrawn.
		for (int i = 0; i < mChapterList.size(); i++) {
			mChapterList.get(i).setSelected(isAll);
		}
		mDownloadChapterAdapter.setData(mChapterList);
		ChangeShowText();
	}

	/**
	 * 广播接收,响应service
	 * 
	 *
	 */
	public class MyReceiver extends BroadcastReceiver {

		@SuppressWarnings({ "unchecked", "deprecation" })
		@Override
		public void onReceive(Context context, Intent intent) {
			handleIntent(intent);
		}

		@SuppressWarnings({ "unchecked" })
		private void handleIntent(Intent intent) {
			if (intent != null
					&& intent.getAction().equals("com.ffcs.offprint.download")) {
				// Type 1 refreshes the adapter and records the "xz11" event; type 4 only
				// refreshes; type 9 only records "xz12"; other types are ignored.
				int type = intent.getIntExtra("type", -1);
				intent.getStringExtra("episode_id");
				switch (type) {
				case 1:
					mDownloadChapterAdapter.setManage(mDBManager);
					// 友盟
					MobclickAgent.onEvent(mContext, "xz11");
					// 行为
					Behavior.setRequest(mBaseApplication, "xz11", null,
							Utils.getVersion(mContext), null, null, null, null);
					break;
				case 4:
					mDownloadChapterAdapter.setManage(mDBManager);
					break;
				case 9:
					// 友盟
					MobclickAgent.onEvent(mContext, "xz12");
					// 行为
					Behavior.setRequest(mBaseApplication, "xz12", null,
							Utils.getVersion(mContext), null, null, null, null);
					break;
				default:
					break;
				}
			} else if (intent != null
					&& intent.getAction().equals("com.offprint.url")) {
				Log.i("tag", "订购后请求章节成功");
				if (isStorageFull()) {
					Utils.showTips(R.drawable.tips_warning, R.string.strongfull);
				} else {
					mBeans = mDBManager.getContenList();
					list = new ArrayList<String>();
					toDownLoad(mBeans, list);
				}
			}
		}
	}

	private MyBroadcastReciver reciver;

	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A result of 1 does nothing here; 0, the default when the extra is absent, is logged
			// as a failed order.
			if (intent.getAction().equals(REQUEST_CONTENT_ACTION)) {
				int result = intent.getIntExtra("result", 0);
				if (result == 1) {

				} else if (result == 0) {
					Log.i("chenzhj", "订购失败");
				}
			}
		}

	}

	/**
	 * Bound to the looper of the thread that constructs the fragment; the HTTP helpers post their
	 * results here.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reached after the image-url request made in case 6 succeeds; it downloads using the
			// mBeans and list prepared by the click.
			case HandlerParamsConfig.HANDLER_RESPONE_IMAGE_SUCCESS:
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				loading.dismiss();
				toDownLoad(mBeans, list);
				break;
			case HandlerParamsConfig.HANDLER_RESPONE_IMAGE_FAIL:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				break;
			// Authentication reply. A resultcode of -1 opens one DialogStyleOneActivity per
			// returned product, passing its name, price and id, plus msg.arg1 as pageIndex and the
			// "arg3" value as order_From. Any other code requests the image url, whose success
			// leads to the download.
			case 6:
				AuthenticationBean mAuthenticationBean = (AuthenticationBean) msg.obj;
				int resultcode = mAuthenticationBean.resultcode;
				int order_From = msg.getData().getInt("arg3");
				if ((-1) == resultcode) {
					List<AuthticationListBean> mAuthList = mAuthenticationBean.products;
					loading.dismiss();
					for (int i = 0; i < mAuthList.size(); i++) {
						Intent intent = new Intent(mContext,
								DialogStyleOneActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("episode_name",
								mAuthList.get(i).productname);
						bundle.putString("price", mAuthList.get(i).productprice);
						bundle.putString("appId",
								mContext.getString(R.string.app_id));
						bundle.putString("goodsn",
								mAuthList.get(i).productid);
						bundle.putInt("num", 1);
						bundle.putString("secretKey",
								mContext.getString(R.string.secret_key));
						bundle.putString("extention",
								mContext.getString(R.string.channel_id) + "-"
										+ Utils.getVersion(mContext));
						bundle.putInt("pageIndex", msg.arg1);
						bundle.putInt("order_From", order_From);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				} else {
					WelcomePageHttpHelper.RequestImageUrl(handler, "0", "1", 0,
							0);
				}
				break;
			// Authentication failure: the waiting dialog is closed and a tip is shown.
			case 7:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				Utils.showTips(R.drawable.tips_warning, R.string.auth_fail);
				break;
			default:
				break;

			}
		}

	};

}
