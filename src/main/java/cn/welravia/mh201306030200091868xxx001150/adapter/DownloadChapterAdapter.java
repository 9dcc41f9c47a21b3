/*
 * Feeds a grid of chapter cells for the download screen, pairing each chapter in the in-memory
 * list with the download state the database holds at the same position. getView paints each cell
 * from that state and from the chapter's selected flag. Its click handler either opens a
 * downloaded chapter in the reader picked by the stored watch type, or toggles selection on a
 * chapter not yet downloaded and asks the owning fragment to refresh its text. setData and
 * setManage swap in a new list and trigger a redraw.
 */
package cn.welravia.mh201306030200091868xxx001150.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.lib.utils.IntentUtils;
import cn.welravia.mh201306030200091868xxx001150.BaseApplication;
import cn.welravia.mh201306030200091868xxx001150.Fragment.DownLoadFragment;
import cn.welravia.mh201306030200091868xxx001150.R;
import cn.welravia.mh201306030200091868xxx001150.activity.LandscapeReadComicActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.PortraitReadComicActivity;
import cn.welravia.mh201306030200091868xxx001150.bean.BehaviourBean;
import cn.welravia.mh201306030200091868xxx001150.bean.CatelogBean;
import cn.welravia.mh201306030200091868xxx001150.bean.ChapterListBean;
import cn.welravia.mh201306030200091868xxx001150.db.DBManager;
import cn.welravia.mh201306030200091868xxx001150.download.DownloadParameterConfig;
import cn.welravia.mh201306030200091868xxx001150.util.Behavior;
import cn.welravia.mh201306030200091868xxx001150.util.GlobalInfo;
import cn.welravia.mh201306030200091868xxx001150.util.Utils;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class DownloadChapterAdapter extends BaseAdapter {
	private static final String ACTION_INTENT_BROADCAST = "com.broadcast.reciever";

	private Context mContext;
	private List<ChapterListBean> mChapterList;
	private LayoutInflater mInflater;
	private DBManager mDBManager;
	private BaseApplication mBaseApplication;
	/**
	 * Fetched again from the database on every getView call. Click handlers read this field when
	 * they run, so they use the latest fetch rather than the one made when their cell was bound.
	 */
	private List<ChapterListBean> mBeans;
	private int nocount;
	private int iscount;
	private List<BehaviourBean> mBehaviorList;
	private BehaviourBean mBehaviourBean;
	private CatelogBean mCatelogBean;
	private boolean isDown;

	/**
	 * Owning screen, told through ChangeShowText whenever a chapter's selection flips.
	 */
	private DownLoadFragment downLoadFragment;

	public DownloadChapterAdapter(Context mContext,
			List<ChapterListBean> mChapterList, DownLoadFragment downLoadFragment) {
		this.mContext = mContext;
		this.mChapterList = mChapterList;
		this.downLoadFragment = downLoadFragment;

		mDBManager = DBManager.getInstance(mContext);
		mBaseApplication = BaseApplication.getInstance();
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(List<ChapterListBean> listData) {
		this.mChapterList = listData;
		notifyDataSetChanged();
	}

	public List<ChapterListBean> getmChapterList() {
		return mChapterList;
	}
	
	/**
	 * Replaces the list with the database's chapter list, read through the manager passed in
	 * rather than the one held in mDBManager.
	 */
	public void setManage(DBManager mDBManager) {
		mChapterList = mDBManager.getContenList();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Reports zero while no list is set, so the grid draws empty.
		if (mChapterList != null) {
			return mChapterList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return mChapterList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();
			// Inflated without a parent; the holder kept in the tag lets recycled cells skip the
			// findViewById lookups.
			convertView = mInflater.inflate(
					R.layout.activity_catelog_gridview_item, null);
			holder.mEpisode = (TextView) convertView
					.findViewById(R.id.mEpisode);
			holder.mFree = (ImageView) convertView.findViewById(R.id.mFree);

			holder.mButton = (RelativeLayout) convertView
					.findViewById(R.id.episode_layout);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ViewHolder viewHolder =holder;

		if (viewHolder != null) {

			holder.mEpisode.setText(String.valueOf(mChapterList.get(position)
					.getPageIndex()));

			if (mChapterList.get(position).getIs_free() == 1) {
				holder.mFree.setVisibility(View.VISIBLE);
			} else {
				holder.mFree.setVisibility(View.GONE);
			}

			// This list is indexed by the same position as mChapterList, so it must hold at least
			// as many entries, in the same order.
			mBeans = mDBManager.getContenList();

			// Download state picks the background: not downloaded is enabled for selection,
			// loading or paused is disabled, and complete is enabled for reading. A state outside
			// these leaves whatever a recycled cell last showed.
			if (mBeans.get(position).getState() == DownloadParameterConfig.STATE_UNLOAD) {
				holder.mButton.setBackgroundResource(R.drawable.btn_catelog_hover);
				holder.mButton.setEnabled(true);
			} else if (mBeans.get(position).getState() == DownloadParameterConfig.STATE_LOADING
					|| mBeans.get(position).getState() == DownloadParameterConfig.STATE_PAUSE) {
				holder.mButton
						.setBackgroundResource(R.drawable.btn_catelog_serial_loading);
				holder.mButton.setEnabled(false);
			} else if (mBeans.get(position).getState() == DownloadParameterConfig.STATE_COMPLETE) {
				holder.mButton
						.setBackgroundResource(R.drawable.btn_catelog_serial_down);
				holder.mButton.setEnabled(true);
			}

			// For an undownloaded chapter the selection flag overrides the background just set.
			// For example, a selected, unloaded chapter first gets the hover drawable and then the
			// over drawable. This also resets recycled cells that were last bound to another
			// chapter.
			if (mChapterList.get(position).isSelected()
					&& mBeans.get(position).getState() == DownloadParameterConfig.STATE_UNLOAD) {
				holder.mButton
						.setBackgroundResource(R.drawable.btn_catelog_over);
			} else if (!mChapterList.get(position).isSelected()
					&& mBeans.get(position).getState() == DownloadParameterConfig.STATE_UNLOAD) {
				holder.mButton
						.setBackgroundResource(R.drawable.btn_catelog_hover);
			}
			
			final int pos = position;

			// Each bind installs a fresh listener that captures this position, replacing the one a
			// recycled view carried.
			viewHolder.mButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Branches are tested in order, so a selected chapter in any state falls
					// through to the last branch and is deselected.
					if (!mChapterList.get(pos).isSelected()
							&& mBeans.get(pos).getState() == DownloadParameterConfig.STATE_COMPLETE) { // 可以播放
						GlobalInfo.setLastWatchIndex(mContext, mChapterList.get(pos).getPageIndex());
						// The landscape reader is started with no extras, while the portrait
						// reader gets the page index and type 0 in a bundle. Any other watch type
						// opens nothing after the index is saved.
						if (GlobalInfo.getWatchType(mContext) == 0) {
							IntentUtils.goActivityNotFinish(
									(Activity) mContext,
									LandscapeReadComicActivity.class);
						} else if (GlobalInfo.getWatchType(mContext) == 1) {
							Bundle bundle = new Bundle();
							bundle.putInt("index",mChapterList.get(pos).getPageIndex());
							bundle.putInt("type", 0);
							IntentUtils.goActivityNotFinish((Activity)mContext,PortraitReadComicActivity.class,bundle);
						}

					} else if (!mChapterList.get(pos).isSelected()
							&& mBeans.get(pos).getState() == DownloadParameterConfig.STATE_UNLOAD) { // 可以选中
						// Only this cell's background is changed, with no notifyDataSetChanged, so
						// the fragment is told separately that the selection changed.
						viewHolder.mButton
								.setBackgroundResource(R.drawable.btn_catelog_over);
						mChapterList.get(pos).setSelected(true);
						downLoadFragment.ChangeShowText();
					} else if (mChapterList.get(pos).isSelected()) { // 点击恢复
						viewHolder.mButton
								.setBackgroundResource(R.drawable.btn_catelog_hover);
						mChapterList.get(pos).setSelected(false);
						downLoadFragment.ChangeShowText();
					}

					// Runs after whichever branch above ran, on every click of a chapter whose
					// is_free is 0, including clicks on a loading cell that change nothing.
					if (mChapterList.get(pos).is_free == 0) {
						MobclickAgent.onEvent(mContext, "dg41"); // 1、点击数
																		// +
																		// 1
						Behavior.setRequest(mBaseApplication, "dg41",
								null, Utils.getVersion(mContext), null, null,
								null, null);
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
