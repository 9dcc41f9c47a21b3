/*
 * Downloads every waiting image of one episode at a time and drives the queue of episodes kept in
 * DownloadService. ContinueDownload polls the next episode id, turns its waiting images into
 * DownloadTasks on a three-thread pool and sets DownloadService.isRuning. Each task's result comes
 * back on the main thread: finishDownload marks the image done and, once mTasks is empty,
 * completes the chapter and starts the next episode, while errorDownload pauses the whole episode.
 * Changes are announced by broadcasts on ACTION with an int type extra.
 */
package cn.welravia.mh201306030200091868xxx001150.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.welravia.lib.utils.NetworkUtils;
import cn.welravia.mh201306030200091868xxx001150.bean.ContentImageBean;
import cn.welravia.mh201306030200091868xxx001150.db.DBManager;
import cn.welravia.mh201306030200091868xxx001150.util.GlobalInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 下载一集的全部图片（同一时间只有一集），完成后更新数据库、发广播并开始队列中的下一集。
 * 除下载线程外都在主线程运行：任务的结果经 mHandler 回到主线程。
 */
public class DownloadManager implements DownloadTaskListener {

	/**
	 * Every broadcast uses this action and the type extra tells them apart: 1 episode finished, 2
	 * task listed, 4 episode deleted, 9 Wi-Fi lost.
	 */
	private static final String ACTION = "com.ffcs.offprint.download";

	private Context mContext;
	private DBManager mDBManager;
	/**
	 * Task callbacks are posted to the main looper, so mTasks, an unsynchronised list, is only
	 * touched on the main thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private ThreadPoolExecutor mPool;
	private List<DownloadTask> mTasks = new ArrayList<DownloadTask>();
	private boolean isRunning = false;

	// 仅WiFi下载时断开WiFi：广播 type 9，界面随之暂停全部任务
	private BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Connectivity changes are ignored unless an episode is downloading, the Wi-Fi-only
			// setting is on and Wi-Fi is gone.
			if (DownloadService.isRuning && GlobalInfo.getOnlyWifi(mContext)
					&& !NetworkUtils.checkWifiConnection(mContext)) {
				broadcast(9, null);
			}
		}
	};

	public DownloadManager(Context context) {
		mContext = context;
		mDBManager = DBManager.getInstance(context);
	}

	public boolean isRunning() {
		return isRunning;
	}

	public void startManage() {
		if (isRunning) {
			return;
		}
		isRunning = true;
		// 至多3个下载线程，空闲1秒即退出
		mPool = new ThreadPoolExecutor(3, 3, 1, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		// Core and maximum size are both 3 with an unbounded queue, so extra tasks wait in line
		// instead of being rejected.
		mPool.allowCoreThreadTimeOut(true);
		mContext.registerReceiver(mNetReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void reBroadcastAddAllTask() {
		for (DownloadTask task : mTasks) {
			Intent intent = new Intent(ACTION);
			intent.putExtra("type", 2);
			intent.putExtra("url", task.getUrl());
			mContext.sendBroadcast(intent);
		}
	}

	/** 暂停当前这一集：停下它的全部任务 */
	public void pauseAllTask() {
		clearAll();
		DownloadService.isRuning = false;
	}

	/** 没有正在下载的一集时，开始队列中下一集仍有等待(1)图片的 */
	public void ContinueDownload() {
		if (DownloadService.isRuning) {
			return;
		}
		String id;
		// Polled ids leave the queue for good; an id whose waiting-image query returns null is
		// simply dropped.
		while ((id = DownloadService.episode_list.poll()) != null) {
			List<ContentImageBean> list = mDBManager
					.getWaitingDownloadImageListByContent_id(id);
			if (list == null) {
				continue;
			}
			DownloadService.mDownloadingEpisode.add(id);
			// Cancels anything left from an earlier episode before this one's tasks are added.
			clearAll();
			for (ContentImageBean bean : list) {
				String url = bean.getContentImageUrl();
				if (!TextUtils.isEmpty(url) && !hasTask(url)) {
					addTask(url);
				}
			}
			// Runs after the tasks are queued, but their results are posted to this same main
			// thread, so no callback runs before this update.
			mDBManager.updateImgByState(id, "1", "2");
			DownloadService.isRuning = true;
			return;
		}
	}

	/** 删除这些集的图片文件，每集广播 type 4；删的是正在下载的一集时接着下载下一集 */
	public void DeleteByUrlList(List<String> list) {
		// Takes episode ids. If any image of an id is in mTasks, the current episode is paused
		// first, so its cancelled tasks delete their temporary files instead of writing the final
		// files being removed below.
		for (String id : list) {
			List<ContentImageBean> images = mDBManager
					.getContentImageListByContent_id(id);
			// 先停下这一集的任务，再删文件
			for (int i = 0; images != null && i < images.size(); i++) {
				if (hasTask(images.get(i).getContentImageUrl())) {
					pauseAllTask();
				}
			}
			for (int i = 0; images != null && i < images.size(); i++) {
				DownloadTask.getFile(images.get(i).getContentImageUrl()).delete();
			}
			broadcast(4, id);
		}
		// Starts the next queued episode only if a deletion paused the running one; otherwise
		// isRuning is still true and this returns at once.
		ContinueDownload();
	}

	/**
	 * Cancelled tasks still waiting in the pool return as soon as they run, and no cancelled task
	 * reports back.
	 */
	public void clearAll() {
		for (DownloadTask task : mTasks) {
			task.cancel();
		}
		mTasks.clear();
	}

	public boolean hasTask(String url) {
		for (DownloadTask task : mTasks) {
			if (task.getUrl().equals(url)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * No duplicate check here; callers test hasTask first.
	 */
	public void addTask(String url) {
		startManage();
		DownloadTask task = new DownloadTask(url, this, mHandler);
		mTasks.add(task);
		mPool.execute(task);
	}

	public void close() {
		clearAll();
		// The pool and the receiver only exist after startManage, hence the isRunning check.
		if (isRunning) {
			mPool.shutdownNow();
			mContext.unregisterReceiver(mNetReceiver);
			isRunning = false;
		}
	}

	@Override
	public void preDownload(DownloadTask task) {
	}

	@Override
	public void updateProcess(DownloadTask task) {
	}

	@Override
	public void finishDownload(DownloadTask task) {
		mTasks.remove(task);
		mDBManager.updateImg(task.getUrl(), "4");
		// Other images of this episode are still pending.
		if (!mTasks.isEmpty()) {
			return;
		}
		// 这一集的图片全部下载完成
		String id = episodeOf(task);
		mDBManager.updateChapter(id, DownloadParameterConfig.STATE_COMPLETE);
		DownloadService.mDownloadingEpisode.remove(id);
		DownloadService.isRuning = false;
		broadcast(1, id);
		ContinueDownload();
	}

	/** 一幅图下载失败：这一集转为暂停（可在管理页点击继续），接着下载下一集 */
	@Override
	public void errorDownload(DownloadTask task, Throwable error) {
		Log.e("download", task.getUrl() + " " + error);
		String id = episodeOf(task);
		// Cancelling the other tasks drops their pending callbacks, so one failure leads to one
		// errorDownload for the episode.
		pauseAllTask();
		// Images still marked downloading (2) become paused (3); finished ones (4) keep their
		// state.
		mDBManager.updateImgByState(id, "2", "3");
		mDBManager.updateChapter(id, DownloadParameterConfig.STATE_PAUSE);
		DownloadService.mDownloadingEpisode.remove(id);
		DownloadService.mPausingEpisode.add(id);
		ContinueDownload();
	}

	private String episodeOf(DownloadTask task) {
		ContentImageBean bean = mDBManager.getContentImageByUrl(task.getUrl());
		// Null when no image row has this URL, e.g. after its rows were removed.
		return bean == null ? null : bean.getContent_id();
	}

	private void broadcast(int type, String id) {
		Intent intent = new Intent(ACTION);
		intent.putExtra("type", type);
		intent.putExtra("episode_id", id);
		mContext.sendBroadcast(intent);
	}
}
