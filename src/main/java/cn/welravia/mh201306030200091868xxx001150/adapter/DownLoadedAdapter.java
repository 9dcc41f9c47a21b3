/*
 * Shows finished chapter downloads as a grid of episode buttons and turns each tap into either
 * opening a reader or toggling a selection. Which branch runs is read at click time from the
 * fragment's static isEditMenu flag, so switching modes only needs a redraw, not new listeners.
 * Selections live on the ChapterListBean objects themselves. The owning fragment is told through
 * ChangeShowText after every toggle, so it can refresh its own display from those flags.
 */
package cn.welravia.mh201306030200091868xxx001150.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.lib.utils.IntentUtils;
import cn.welravia.mh201306030200091868xxx001150.Fragment.DownLoadManageFragment;
import cn.welravia.mh201306030200091868xxx001150.R;
import cn.welravia.mh201306030200091868xxx001150.activity.LandscapeReadComicActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.PortraitReadComicActivity;
import cn.welravia.mh201306030200091868xxx001150.bean.ChapterListBean;
import cn.welravia.mh201306030200091868xxx001150.util.GlobalInfo;

import java.util.List;

/**
 * 已下载列表
 * 
 * 
 */
public class DownLoadedAdapter extends BaseAdapter {
	private List<ChapterListBean> mDownLoadedList;
	private Context mContext;
	private LayoutInflater mInflater;
	private DownLoadManageFragment downLoadManageFragment;
	private boolean isDelete;

	/**
	 * Exposes the live list, not a copy, so the fragment can read the selected flags set by taps.
	 */
	public List<ChapterListBean> getmDownLoadedList() {
		return mDownLoadedList;
	}

	public DownLoadedAdapter(Context mContext, List<ChapterListBean> mDownLoadList,
			DownLoadManageFragment downLoadManageFragment) {
		super();
		this.mContext = mContext;
		this.mDownLoadedList = mDownLoadList;
		this.downLoadManageFragment = downLoadManageFragment;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 设置数据
	 * 
	 * @param data
	 *            设置数据
	 */
	public void setData(List<ChapterListBean> data) {
		// The old list is cleared before being replaced, which also empties it for anyone still
		// holding that reference; passing null leaves the grid empty.
		Log.e("dev_two", "data=" + data);
		if (mDownLoadedList != null) {
			mDownLoadedList.clear();
		}
		if (data != null) {
			this.mDownLoadedList = data;
			for (int i = 0; i < mDownLoadedList.size(); i++) {
				Log.i("dev_one", "下载完=" + mDownLoadedList.get(i).getPageIndex());
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		if (mDownLoadedList != null) {
			count = mDownLoadedList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return mDownLoadedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(
					R.layout.activity_catelog_gridview_item, null);
			holder.mButton = (RelativeLayout) convertView
					.findViewById(R.id.episode_layout);
			holder.mEpisode = (TextView) convertView.findViewById(R.id.mEpisode);
			holder.mFree = (ImageView) convertView.findViewById(R.id.mFree);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (holder != null) {
			// The button label is the chapter's page index as text, e.g. 12 shows "12".
			holder.mEpisode.setText(String.valueOf(mDownLoadedList
					.get(position).getPageIndex()));
			holder.mButton.setBackgroundResource(R.drawable.btn_catelog_serial_down);
			// Only is_free equal to 1 shows the free badge; any other value hides it, which also
			// resets a recycled view.
			if (mDownLoadedList.get(position).getIs_free() == 1) {
				holder.mFree.setVisibility(View.VISIBLE);
			} else {
				holder.mFree.setVisibility(View.GONE);
			}

			// Outside edit mode every item uses the download background. In edit mode the
			// background follows the item's own selection.
			if (!DownLoadManageFragment.isEditMenu) {
				holder.mButton
						.setBackgroundResource(R.drawable.btn_catelog_serial_down);

			} else {
				if (mDownLoadedList.get(position).isSelected()) {
					holder.mButton
							.setBackgroundResource(R.drawable.btn_catelog_over);
				} else {
					holder.mButton
							.setBackgroundResource(R.drawable.btn_catelog_hover);
				}
			}
			// The listener is re-attached on every bind, so a recycled view acts on the position
			// it currently shows.
			final int pos = position;
			final ViewHolder viewHolder = holder;
			holder.mButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Outside edit mode the tapped chapter's page index is saved as the
					// last-watched index before launching the reader. Watch type 0 opens the
					// landscape reader with no extras, 1 opens the portrait reader with that index
					// and type 0, and any other value opens nothing.
					if (!DownLoadManageFragment.isEditMenu) {
						GlobalInfo
								.setLastWatchIndex(mContext, mDownLoadedList
										.get(pos).getPageIndex());
						if (GlobalInfo.getWatchType(mContext) == 0) {
							IntentUtils.goActivityNotFinish(
									(Activity) mContext,
									LandscapeReadComicActivity.class);
						} else if (GlobalInfo.getWatchType(mContext) == 1) {
							Bundle bundle = new Bundle();
							bundle.putInt("index", mDownLoadedList.get(pos)
									.getPageIndex());
							bundle.putInt("type", 0);
							IntentUtils.goActivityNotFinish(
									(Activity) mContext,
									PortraitReadComicActivity.class, bundle);
						}

					} else {
						// In edit mode a tap flips the bean's selection and repaints this button
						// directly instead of calling notifyDataSetChanged, then lets the fragment
						// update its text.
						if (!mDownLoadedList.get(pos).isSelected()) {
							viewHolder.mButton
									.setBackgroundResource(R.drawable.btn_catelog_over);
							mDownLoadedList.get(pos).setSelected(true);
							downLoadManageFragment.ChangeShowText();
						} else if (mDownLoadedList.get(pos).isSelected()) {
							viewHolder.mButton
									.setBackgroundResource(R.drawable.btn_catelog_hover);
							mDownLoadedList.get(pos).setSelected(false);
							downLoadManageFragment.ChangeShowText();
						}
					}

				}
			});
		}

		return convertView;
	}

	class ViewHolder {
		TextView mEpisode;
		ImageView mFree;

		RelativeLayout mButton;

	}
}
