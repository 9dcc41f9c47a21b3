/*
 * Supplies the main screen's pager with exactly two pages: position 0 builds a LoadPageFragment
 * and any other position a HomePageFrament. Each getItem call creates a new fragment, and
 * FragmentPagerAdapter calls it only when that page's fragment is not already held by the manager.
 */
package cn.welravia.mh201306030200091868xxx001150.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.welravia.mh201306030200091868xxx001150.Fragment.HomePageFrament;
import cn.welravia.mh201306030200091868xxx001150.Fragment.LoadPageFragment;

/**
 * 主界面的两页：0 启动页，1 首页
 */
public class BaseFragmentAdapter extends FragmentPagerAdapter {

	public BaseFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0) {
			return new LoadPageFragment();
		}
		return new HomePageFrament();
	}

	@Override
	public int getCount() {
		return 2;
	}
}
