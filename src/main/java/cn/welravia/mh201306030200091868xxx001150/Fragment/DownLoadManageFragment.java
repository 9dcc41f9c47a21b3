/*
 * Shows the download manager as two grids, one for chapters still loading or paused and one for
 * completed chapters, both filled from DBManager. A broadcast receiver is registered in onCreate
 * and unregistered in onDestroy, and it handles three message types: 1 refreshes both grids while
 * resumed, 4 records that one chapter was deleted, and 9 pauses every running task through
 * DownloadService. onClick drives edit mode, select-all, delete and complete by toggling the
 * static flags and the selected state of each ChapterListBean. Delete sends the selected ids to
 * DownloadService and keeps them in deletelist until type-4 broadcasts have drained it.
 * ChangeShowText recomputes the selected count and size after every selection change.
 */
package cn.welravia.mh201306030200091868xxx001150.Fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.mh201306030200091868xxx001150.BaseApplication;
import cn.welravia.mh201306030200091868xxx001150.R;
import cn.welravia.mh201306030200091868xxx001150.adapter.DownLoadedAdapter;
import cn.welravia.mh201306030200091868xxx001150.adapter.DownLoadingAdapter;
import cn.welravia.mh201306030200091868xxx001150.bean.ChapterListBean;
import cn.welravia.mh201306030200091868xxx001150.db.DBManager;
import cn.welravia.mh201306030200091868xxx001150.download.DownloadParameterConfig;
import cn.welravia.mh201306030200091868xxx001150.download.DownloadService;
import cn.welravia.mh201306030200091868xxx001150.util.GlobalInfo;
import cn.welravia.mh201306030200091868xxx001150.util.LoadingDialog;
import cn.welravia.mh201306030200091868xxx001150.util.StorageUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DownLoadManageFragment extends Fragment implements View.OnClickListener {
	/**
	 * Set in onAttach and used by onCreate for the dialog and the receiver, so attach must come
	 * first.
	 */
	private Context mContext;
	/**
	 * Static, so the value is shared by all instances; a new view of the fragment starts both
	 * cleared, as its toolbar does.
	 */
	public static boolean isAll = false;
	/**
	 * Set true by the edit button and false by complete, and each change is followed by
	 * notifyDataSetChanged on the completed grid so it redraws.
	 */
	public static boolean isEditMenu = false;

	private GridView mDownLoading;
	private GridView mDownLoaded;
	private DownLoadedAdapter mDownLoadedAdapter;
	private DownLoadingAdapter mDownLoadingAdapter;
	private DBManager mDBManager;

	private List<ChapterListBean> mDownLoadingList;// 正在下载任务列表
	private List<ChapterListBean> mDownLoadedList;// 已下载任务列表
	/**
	 * Every chapter from the database, used only to split entries by state when the view is built.
	 */
	private List<ChapterListBean> mChapterList;

	private TextView mTotal;
	private TextView mCount;
	private TextView tvAll;
	private RelativeLayout mEdit;
	private RelativeLayout mAll;
	private RelativeLayout mDelete;
	private RelativeLayout mComplete;
	private View line;
	private View line1;
	private View line2;

	private MyReceiver mReceiver;
	/**
	 * True only between onResume and onPause, so type-1 broadcasts arriving while paused do not
	 * refresh the grids.
	 */
	private boolean isActivate;
	/**
	 * Content ids of a delete still in progress, and null when none is pending; it is a raw List
	 * of Strings, cast to ArrayList<String> when sent to the service.
	 */
	private List deletelist;
	private LoadingDialog loadingDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	/**
	 * 封装广播接收器
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 从Intent当中根据key取得value
			handleIntent(intent);
		}

		private void handleIntent(Intent intent) {
			Log.i("tag",
					"收到消息！" + intent.getAction()
							+ ":" + intent.getStringExtra("episode_id"));
			if (intent != null
					&& intent.getAction().equals("com.ffcs.offprint.download")) {
				// A missing "type" extra gives -1, which falls through to default and does
				// nothing.
				int type = intent.getIntExtra("type", -1);
				String id = intent.getStringExtra("episode_id");
				switch (type) {
				case 1:
					Log.i("devtag", "收到消息！" + id);
					if (isActivate) {
						mDownLoadingAdapter.setData(mDBManager
								.getContentByStateClass());
						mDownLoadedAdapter
								.setData(mDBManager
										.getContentByState(DownloadParameterConfig.STATE_COMPLETE));
					}
					break;

				case 4:
					// 删除操作
					mDBManager.updateImgByEpi(id, "0");
					mDBManager.updateChapter(id,
							DownloadParameterConfig.STATE_UNLOAD);
					// Removes by String equality, so an id that is not in the list is ignored.
					if (deletelist != null && deletelist.size() > 0) {
						deletelist.remove(id);
					}

					// Refreshes and closes the dialog only once the list is drained, for example
					// after the third broadcast when three chapters were deleted; if delete was
					// pressed with nothing selected, the list is already empty and the next type-4
					// broadcast refreshes and clears it.
					if (deletelist != null && deletelist.size() == 0) {
						Log.i("devtag", "content_id=" + id);
						mDownLoadingAdapter.setData(mDBManager
								.getContentByStateClass());
						mDownLoadedAdapter
								.setData(mDBManager
										.getContentByState(DownloadParameterConfig.STATE_COMPLETE));
						loadingDialog.dismiss();
						deletelist = null;
					}

					break;

				case 9:
					// Reads the list the adapter currently shows rather than the field built in
					// onCreateView.
					mDownLoadingList = mDownLoadingAdapter
							.getmDownLoadingList();
					// 通知service暂停下载任务
					ArrayList<String> list = null;
					for (int pos = 0; pos < mDownLoadingList.size(); pos++) {
						// Paused entries are skipped, so only running entries are set to paused in
						// the bean and the database, and each one gets its own type-3 service
						// intent carrying a one-element list.
						if (mDownLoadingList.get(pos).getState() == DownloadParameterConfig.STATE_PAUSE) {
							continue;
						} else {
							// 更改状态
							mDownLoadingList.get(pos).setState(
									DownloadParameterConfig.STATE_PAUSE);
							mDBManager
									.updateChapter(
											mDownLoadingList.get(pos)
													.getContent_id(),
											DownloadParameterConfig.STATE_PAUSE);
							// 暂停该任务
							list = new ArrayList<String>();
							list.add(mDownLoadingList.get(pos).getContent_id());
							Intent downloadIntent = new Intent(mContext,
									DownloadService.class);
							downloadIntent.putExtra("type", 3);
							downloadIntent.putStringArrayListExtra(
									"episode_list", list);
							mContext.startService(downloadIntent);
						}

					}
					// Reloads after the loop so the grid shows the paused states just written.
					mDownLoadingAdapter.setData(mDBManager
							.getContentByStateClass());// 添加数据
					break;

				default:
					break;
				}

			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();

		ChangeShowText();

		isActivate = true;

		// Reloads both grids because any type-1 broadcasts received while paused were ignored.
		mDownLoadingAdapter.setData(mDBManager.getContentByStateClass());
		mDownLoadedAdapter
				.setData(mDBManager
						.getContentByState(DownloadParameterConfig.STATE_COMPLETE));

		Log.i("tag", "DownLoadFragment  onResume");
	    MobclickAgent.onPageStart("DownLoadManageFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		isActivate = false;

		Log.i("tag", "DownLoadFragment  onPause");
	    MobclickAgent.onPageEnd("DownLoadManageFragment");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDBManager = DBManager.getInstance(BaseApplication.getInstance());

		mReceiver = new MyReceiver();
		loadingDialog = new LoadingDialog(mContext, "努力处理中..");
		// 初始化一个IntentFitter
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ffcs.offprint.download");
		// Registration spans onCreate to onDestroy, which is wider than the resumed window that
		// isActivate marks.
		mContext.registerReceiver(mReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(mReceiver);
		// Closes the dialog so it does not outlive the fragment if a delete was still pending.
		loadingDialog.dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_download_manage, container,
				false);
		// Clears the static flags so a new view starts outside edit mode with nothing selected.
		isAll = false;
		isEditMenu = false;

		// 开始逻辑处理
		mDownLoading = (GridView) view.findViewById(R.id.downloading);
		mDownLoaded = (GridView) view.findViewById(R.id.downloaded);

		mEdit = (RelativeLayout) view.findViewById(R.id.edit);
		mAll = (RelativeLayout) view.findViewById(R.id.all);
		mCount = (TextView) view.findViewById(R.id.mCount);// 已选择
		mTotal = (TextView) view.findViewById(R.id.mTotal);

		tvAll = (TextView) view.findViewById(R.id.tvAll);
		mDelete = (RelativeLayout) view.findViewById(R.id.delete);
		mComplete = (RelativeLayout) view.findViewById(R.id.complete);

		line = view.findViewById(R.id.line);
		line1 = view.findViewById(R.id.line1);
		line2 = view.findViewById(R.id.line2);

		mEdit.setOnClickListener(this);
		mAll.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		mComplete.setOnClickListener(this);

		// Splits by state: loading and paused entries go to the downloading list, completed ones
		// to the other, and any other state to neither.
		mChapterList = mDBManager.getContenList();
		mDownLoadingList = new ArrayList<ChapterListBean>();
		mDownLoadedList = new ArrayList<ChapterListBean>();
		if (mChapterList != null) {
			for (int i = 0; i < mChapterList.size(); i++) {
				if (mChapterList.get(i).getState() == DownloadParameterConfig.STATE_LOADING
						|| mChapterList.get(i).getState() == DownloadParameterConfig.STATE_PAUSE) {
					mDownLoadingList.add(mChapterList.get(i));
				} else if (mChapterList.get(i).getState() == DownloadParameterConfig.STATE_COMPLETE) {
					mDownLoadedList.add(mChapterList.get(i));// 添加已下载任务
				}
			}

			// A sort setting of 1 rebuilds only the downloading list in reverse database order, so
			// loading chapters A, B, C show as C, B, A while the completed list keeps database
			// order.
			if (GlobalInfo.getSort(mContext) == 1) {
				// 逆序
				mDownLoadingList.clear();
				for (int i = mChapterList.size() - 1; i >= 0; i--) {
					if (mChapterList.get(i).getState() == DownloadParameterConfig.STATE_LOADING
							|| mChapterList.get(i).getState() == DownloadParameterConfig.STATE_PAUSE) {
						mDownLoadingList.add(mChapterList.get(i));
					}
				}
			}
		}

		Log.i("devtag", "fragment!!!");
		// Each adapter is given the fragment itself as well as its starting list.
		mDownLoadingAdapter = new DownLoadingAdapter(mContext,
				mDownLoadingList, this);
		mDownLoading.setAdapter(mDownLoadingAdapter);// 与适配器关联

		mDownLoadedAdapter = new DownLoadedAdapter(mContext, mDownLoadedList,
				this);
		mDownLoaded.setAdapter(mDownLoadedAdapter);// 与适配器关联

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Swaps the edit button for the select-all, delete and complete buttons.
		case R.id.edit:
			line.setVisibility(View.GONE);
			mEdit.setVisibility(View.GONE);
			line1.setVisibility(View.VISIBLE);
			mAll.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			mDelete.setVisibility(View.VISIBLE);
			mComplete.setVisibility(View.VISIBLE);

			isEditMenu = true;
			mDownLoadedAdapter.notifyDataSetChanged();
			ChangeShowText();

			break;

		case R.id.all:
			// Copies into new lists for setData, but the beans are the same objects, so
			// setSelected changes what both adapters hold.
			List<ChapterListBean> ingTemplist = new ArrayList<ChapterListBean>();
			ingTemplist.addAll(mDownLoadingAdapter.getmDownLoadingList());
			List<ChapterListBean> edTemplist = new ArrayList<ChapterListBean>();
			edTemplist.addAll(mDownLoadedAdapter.getmDownLoadedList());

			// Toggles between selecting and clearing every entry in both grids, with the label
			// switching to match.
			if (isAll == false) {
				isAll = true;
				tvAll.setText("取消");

				for (int i = 0; i < ingTemplist.size(); i++) {
					ingTemplist.get(i).setSelected(isAll);
					Log.i("devtag", "temp ing contentid "
							+ ingTemplist.get(i).getContent_id() + " 是否按下 "
							+ ingTemplist.get(i).isSelected());
				}

				mDownLoadingAdapter.setData(ingTemplist);

				for (int j = 0; j < edTemplist.size(); j++) {
					edTemplist.get(j).setSelected(isAll);
				}

				mDownLoadedAdapter.setData(edTemplist);

				ChangeShowText();

			} else {
				isAll = false;
				tvAll.setText("全选");
				for (int i = 0; i < ingTemplist.size(); i++) {
					ingTemplist.get(i).setSelected(isAll);
				}

				mDownLoadingAdapter.setData(ingTemplist);

				for (int j = 0; j < edTemplist.size(); j++) {
					edTemplist.get(j).setSelected(isAll);
				}

				mDownLoadedAdapter.setData(edTemplist);
				ChangeShowText();

			}

			break;

		case R.id.delete:
			// Collects ids from both grids and clears each selected flag as it goes.
			deletelist = new ArrayList();
			mDownLoadedList = mDownLoadedAdapter.getmDownLoadedList();
			Log.i("devtag", " yiwanchen  " + mDownLoadedList.size());
			for (int i = 0; i < mDownLoadedList.size(); i++) {
				if (mDownLoadedList.get(i).isSelected()) {
					mDownLoadedList.get(i).setSelected(false);// select变false防止循环中重复加入
					deletelist.add(mDownLoadedList.get(i).getContent_id());
					Log.i("devtag", " ed contentid "
							+ mDownLoadedList.get(i).getContent_id() + " 是否按下 "
							+ mDownLoadedList.get(i).isSelected());
				}

			}

			mDownLoadingList = mDownLoadingAdapter.getmDownLoadingList();
			Log.i("devtag", " yiwanchen  " + mDownLoadedList.size());
			for (int i = 0; i < mDownLoadingList.size(); i++) {
				Log.i("devtag",
						" ing contentid " + mDownLoadingList.get(i).getContent_id() + " 是否按下 "
								+ mDownLoadingList.get(i).isSelected());
				if (mDownLoadingList.get(i).isSelected()) {
					mDownLoadingList.get(i).setSelected(false);// select变false防止循环中重复加入
					deletelist.add(mDownLoadingList.get(i).getContent_id());

				}
			}

			// The dialog is shown only when something was selected, but the type-4 intent is sent
			// either way, possibly with an empty list.
			if (deletelist.size() != 0) {
				loadingDialog.show();
			}

			Intent downloadIntent = new Intent(mContext, DownloadService.class);
			downloadIntent.putExtra("type", 4);
			downloadIntent
					.putStringArrayListExtra(
							"episode_list",
							(ArrayList<String>) deletelist);

			mContext.startService(downloadIntent);

			// Resets select-all after a delete but stays in edit mode.
			isAll = false;
			tvAll.setText("全选");
			ChangeShowText();
			break;

		case R.id.complete:
			// Clears every selection in both grids, then restores the non-edit toolbar.
			isAll = false;

			List<ChapterListBean> ingTemplist1 = new ArrayList<ChapterListBean>();
			ingTemplist1.addAll(mDownLoadingAdapter.getmDownLoadingList());
			List<ChapterListBean> edTemplist1 = new ArrayList<ChapterListBean>();
			edTemplist1.addAll(mDownLoadedAdapter.getmDownLoadedList());

			for (int i = 0; i < ingTemplist1.size(); i++) {
				ingTemplist1.get(i).setSelected(isAll);
			}

			mDownLoadingAdapter.setData(ingTemplist1);

			for (int j = 0; j < edTemplist1.size(); j++) {
				edTemplist1.get(j).setSelected(isAll);
			}

			mDownLoadedAdapter.setData(edTemplist1);

			ChangeShowText();

			tvAll.setText("全选");
			line.setVisibility(View.VISIBLE);
			mEdit.setVisibility(View.VISIBLE);
			line1.setVisibility(View.GONE);
			mAll.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			mDelete.setVisibility(View.GONE);
			mComplete.setVisibility(View.GONE);

			isEditMenu = false;
			mDownLoadedAdapter.notifyDataSetChanged();
			ChangeShowText();

			break;

		}

	}

	/**
	 * Reloads both grids with the same queries as onResume.
	 */
	public void setData() {
		mDownLoadingAdapter.setData(mDBManager.getContentByStateClass());
		mDownLoadedAdapter
				.setData(mDBManager
						.getContentByState(DownloadParameterConfig.STATE_COMPLETE));
	}

	/**
	 * Collects the pageIndex of each selected entry as a String, shows their count and shows the
	 * total storage that DBManager reports for them formatted by StorageUtils; with pageIndex 3
	 * and 7 selected the list is "3", "7" and the count reads 2. It reads both adapters, so it
	 * needs onCreateView to have run.
	 */
	public void ChangeShowText() {
		mDownLoadingList = mDownLoadingAdapter.getmDownLoadingList();
		mDownLoadedList = mDownLoadedAdapter.getmDownLoadedList();

		List<String> list = new ArrayList<String>();

		for (int i = 0; i < mDownLoadingList.size(); i++) {
			if (mDownLoadingList.get(i).isSelected()) {
				list.add("" + mDownLoadingList.get(i).pageIndex);
			}
		}

		for (int i = 0; i < mDownLoadedList.size(); i++) {
			if (mDownLoadedList.get(i).isSelected()) {
				list.add("" + mDownLoadedList.get(i).pageIndex);
			}
		}

		mCount.setText("" + list.size());
		mTotal.setText(StorageUtils.size(mDBManager.getStorage(list)));
	}

	public interface OnDownLoadChangeListener {
		void onDownLoadChangeListener(DBManager mDBManager);
	}
}
