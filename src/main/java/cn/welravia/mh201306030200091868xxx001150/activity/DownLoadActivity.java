package cn.welravia.mh201306030200091868xxx001150.activity;

import android.support.v4.app.FragmentActivity;

import cn.welravia.mh201306030200091868xxx001150.Fragment.DownLoadFragment;

public class DownLoadActivity extends FragmentActivity implements DownLoadFragment.onDownloadListener {
	@Override
	public void onDownload() {
	}
}
