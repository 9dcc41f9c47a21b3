package cn.welravia.mh201306030200091868xxx001150.download;

import android.content.Context;

import java.util.List;

public class DownloadManager {
	public DownloadManager(Context context) {
	}

	public boolean isRunning() {
		return false;
	}

	public void startManage() {
	}

	public void reBroadcastAddAllTask() {
	}

	public void pauseAllTask() {
	}

	public void ContinueDownload() {
	}

	public void DeleteByUrlList(List<String> list) {
	}

	public void clearAll() {
	}

	public boolean hasTask(String url) {
		return false;
	}

	public void addTask(String url) {
	}

	public void close() {
	}
}
