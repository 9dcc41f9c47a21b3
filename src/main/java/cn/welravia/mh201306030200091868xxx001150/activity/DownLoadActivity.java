/*
 * Hosts both download fragments in one container and switches between them by hiding one and
 * showing the other, so neither is destroyed when its tab is left. Tab clicks and the choose
 * page's onDownload callback all go through showPage. Every move to the manage page is followed by
 * setData so its list reloads. The selected tab survives recreation through the "manage" boolean
 * in the saved state.
 */
package cn.welravia.mh201306030200091868xxx001150.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import cn.welravia.mh201306030200091868xxx001150.Fragment.DownLoadFragment;
import cn.welravia.mh201306030200091868xxx001150.Fragment.DownLoadManageFragment;
import cn.welravia.mh201306030200091868xxx001150.R;

/**
 * 下载：两个标签页，选择缓存(DownLoadFragment)和缓存管理(DownLoadManageFragment)。
 * 两页一直存在（隐藏的一页也收广播），开始缓存后转到管理页。
 */
public class DownLoadActivity extends FragmentActivity implements
		DownLoadFragment.onDownloadListener, View.OnClickListener {

	private DownLoadFragment mDownLoadFragment;
	private DownLoadManageFragment mManageFragment;
	private TextView mTabChoose, mTabManage;
	private boolean isManage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_tabs);
		mTabChoose = (TextView) findViewById(R.id.tab_choose);
		mTabManage = (TextView) findViewById(R.id.tab_manage);
		mTabChoose.setOnClickListener(this);
		mTabManage.setOnClickListener(this);

		FragmentManager fm = getSupportFragmentManager();
		// After recreation the FragmentManager restores both fragments by tag; adding them again
		// would stack duplicates in the container.
		mDownLoadFragment = (DownLoadFragment) fm.findFragmentByTag("choose");
		mManageFragment = (DownLoadManageFragment) fm.findFragmentByTag("manage");
		// Both fragments are added together, so checking one tag stands for both.
		if (mDownLoadFragment == null) {
			mDownLoadFragment = new DownLoadFragment();
			mManageFragment = new DownLoadManageFragment();
			fm.beginTransaction()
					.add(R.id.download_content, mDownLoadFragment, "choose")
					.add(R.id.download_content, mManageFragment, "manage")
					.commit();
		}
		// On first creation there is no saved state, so the choose tab opens.
		showPage(savedInstanceState != null
				&& savedInstanceState.getBoolean("manage"));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("manage", isManage);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tab_choose) {
			showPage(false);
		} else if (v.getId() == R.id.tab_manage) {
			showPage(true);
			mManageFragment.setData();
		}
	}

	/** 开始缓存：转到管理页并从数据库刷新 */
	@Override
	public void onDownload() {
		showPage(true);
		mManageFragment.setData();
	}

	private void showPage(boolean manage) {
		isManage = manage;
		if (manage) {
			getSupportFragmentManager().beginTransaction()
					.hide(mDownLoadFragment).show(mManageFragment).commit();
		} else {
			getSupportFragmentManager().beginTransaction()
					.hide(mManageFragment).show(mDownLoadFragment).commit();
		}
		// The active tab gets the orange colour and the other tab grey.
		mTabChoose.setBackgroundColor(manage ? 0xFFBDBDBD : 0xFFFF7043);
		mTabManage.setBackgroundColor(manage ? 0xFFFF7043 : 0xFFBDBDBD);
	}
}
