/*
 * Lists chapters still downloading as episode buttons whose icons reflect each chapter's download
 * state. A tap either pauses or resumes that chapter or, in edit mode, toggles its selection. A
 * pause or resume changes three places in step: the bean's state, the chapter row kept by
 * DBManager, and a command sent to DownloadService with the chapter's content id. The fragment's
 * static isEditMenu flag, read at click time, picks between those actions. Selection flags stored
 * on the beans are shared with the fragment through getmDownLoadingList and ChangeShowText.
 */
package cn.welravia.mh201306030200091868xxx001150.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.lib.utils.NetworkUtils;
import cn.welravia.mh201306030200091868xxx001150.Fragment.DownLoadManageFragment;
import cn.welravia.mh201306030200091868xxx001150.R;
import cn.welravia.mh201306030200091868xxx001150.bean.ChapterListBean;
import cn.welravia.mh201306030200091868xxx001150.db.DBManager;
import cn.welravia.mh201306030200091868xxx001150.download.DownloadParameterConfig;
import cn.welravia.mh201306030200091868xxx001150.download.DownloadService;
import cn.welravia.mh201306030200091868xxx001150.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在下载列表
 * 
 * 
 */
public class DownLoadingAdapter extends BaseAdapter {
	private List<ChapterListBean> mDownLoadingList;
	private Context mContext;
	private LayoutInflater mInflater = null;
	private DBManager mDBManager;
	private DownLoadManageFragment downLoadManageFragment;
	
	/**
	 * Returns the adapter's own list, so the fragment sees selection and state changes made here.
	 */
	public List<ChapterListBean> getmDownLoadingList() {
		return mDownLoadingList;
	}

	public DownLoadingAdapter(Context mContext, List<ChapterListBean> mDownLoadList,
			DownLoadManageFragment downLoadManageFragment) {
		super();
		this.mContext = mContext;
		this.mDownLoadingList = mDownLoadList;
		this.downLoadManageFragment = downLoadManageFragment;
		mDBManager = DBManager.getInstance(mContext);
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 设置数据
	 * 
	 * @param data
	 *            最新数据
	 */
	public void setData(List<ChapterListBean> data) {
		// Clears the previous list before swapping the reference, so a null argument leaves an
		// empty list; the new list is kept, not copied.
		if (mDownLoadingList != null) {
			mDownLoadingList.clear();
		}
		if (data != null) {
			this.mDownLoadingList = data;
			for (int i = 0; i < mDownLoadingList.size(); i++) {
				Log.i("dev_one", mDownLoadingList.get(i).getPageIndex()
						+ " 是否按下 " + mDownLoadingList.get(i).isSelected());
			}
		}
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		// Requires a non-null list from the constructor; setData never sets the field to null.
		return mDownLoadingList.size() ;
	}

	@Override
	public Object getItem(int position) {
		return mDownLoadingList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.activity_catelog_gridview_item, null);
			viewHolder.mButton = (RelativeLayout) convertView
					.findViewById(R.id.episode_layout);
			viewHolder.mEpisode = (TextView) convertView.findViewById(R.id.mEpisode);
			viewHolder.mFree = (ImageView) convertView.findViewById(R.id.mFree);
			viewHolder.mLoading = (ImageView) convertView.findViewById(R.id.isLoading);
			viewHolder.mPause = (ImageView) convertView.findViewById(R.id.isPause);
			Log.i("wifi", " view = null state = "+mDownLoadingList.get(position).getState());
			if (mDownLoadingList.get(position).getState() != DownloadParameterConfig.STATE_PAUSE) {
				viewHolder.mLoading.setVisibility(View.VISIBLE);
				viewHolder.mPause.setVisibility(View.GONE);
			} else {
				viewHolder.mLoading.setVisibility(View.GONE);
				viewHolder.mPause.setVisibility(View.VISIBLE);
			}
			convertView.setTag(viewHolder);
		} else {
			
			
			
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		if (viewHolder != null) {
			Log.i("wifi", " state = "+mDownLoadingList.get(position).getState());
			// Any state other than STATE_PAUSE counts as downloading and shows the loading icon;
			// only STATE_PAUSE shows the pause icon. This runs on every bind, so recycled views do
			// not keep a previous row's icon.
			if (mDownLoadingList.get(position).getState() != DownloadParameterConfig.STATE_PAUSE) {
				viewHolder.mLoading.setVisibility(View.VISIBLE);
				viewHolder.mPause.setVisibility(View.GONE);
			} else {
				viewHolder.mLoading.setVisibility(View.GONE);
				viewHolder.mPause.setVisibility(View.VISIBLE);
			}
			// 剧集名称
			viewHolder.mEpisode.setText(String.valueOf(mDownLoadingList
					.get(position).getPageIndex()));
			// 免费标识
			if(mDownLoadingList.get(position).getIs_free()==1){
				viewHolder.mFree.setVisibility(View.VISIBLE);
			}else{
				viewHolder.mFree.setVisibility(View.GONE);
			}
			

			// Selected items use the over background and others the hover one, so the highlight
			// follows the bean when views are recycled.
			if(mDownLoadingList.get(position).isSelected()){
				
				viewHolder.mButton
						.setBackgroundResource(R.drawable.btn_catelog_over);
			}else{
				if (!mDownLoadingList.get(position).isSelected()){
					viewHolder.mButton
							.setBackgroundResource(R.drawable.btn_catelog_hover);
				}
			}

			
			final int pos = position;
			viewHolder.mButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The click reads the list at tap time, and setData may have swapped in a
					// shorter list since this view was bound. The size check drops taps whose
					// position no longer exists, e.g. pos 5 after the list shrank to 3 items.
					if (mDownLoadingList.size() > pos) {
						if (!DownLoadManageFragment.isEditMenu) {

							// Pausing updates the icons, the bean and the database first, then
							// sends type 3 with a one-item episode_list naming only this chapter.
							if (mDownLoadingList.get(pos).getState() != DownloadParameterConfig.STATE_PAUSE) {
								viewHolder.mPause.setVisibility(View.VISIBLE);
								viewHolder.mLoading.setVisibility(View.GONE);
								mDownLoadingList.get(pos).setState(
										DownloadParameterConfig.STATE_PAUSE);
								mDBManager.updateChapter(mDownLoadingList
										.get(pos).getContent_id(),
										DownloadParameterConfig.STATE_PAUSE);
								ArrayList<String> list = new ArrayList<String>();
								list.add(mDownLoadingList
										.get(pos).getContent_id());
								Intent downloadIntent = new Intent(mContext,
										DownloadService.class);
								downloadIntent.putExtra("type", 3);
								downloadIntent.putStringArrayListExtra(
										"episode_list", list);
								mContext.startService(downloadIntent);
							} else {
								// Resuming is refused without a network, showing a warning tip and
								// leaving state unchanged; otherwise it mirrors the pause path
								// with STATE_LOADING and type 5.
								if (!NetworkUtils.isNetworkAvailable(mContext)) {
									Utils.showTips(R.drawable.tips_warning,
											R.string.netReqFail);
								} else {
									viewHolder.mPause
											.setVisibility(View.GONE);
									viewHolder.mLoading
											.setVisibility(View.VISIBLE);
									mDownLoadingList.get(pos).setState(
											DownloadParameterConfig.STATE_LOADING);
									mDBManager.updateChapter(mDownLoadingList
											.get(pos).getContent_id(),
											DownloadParameterConfig.STATE_LOADING);
									ArrayList<String> list = new ArrayList<String>();
									list.add(mDownLoadingList
											.get(pos).getContent_id());
									Intent downloadIntent = new Intent(
											mContext, DownloadService.class);
									downloadIntent.putExtra("type", 5);
									downloadIntent
									.putStringArrayListExtra("episode_list",
											list);
									mContext.startService(downloadIntent);
								}
							}
							
						} else {
							// Edit mode only toggles the selection flag and repaints this button;
							// download state is not touched.
							if (!mDownLoadingList.get(pos).isSelected()) {
								viewHolder.mButton
										.setBackgroundResource(R.drawable.btn_catelog_over);
								mDownLoadingList.get(pos).setSelected(true);
								downLoadManageFragment.ChangeShowText();
							} else{
									viewHolder.mButton
											.setBackgroundResource(R.drawable.btn_catelog_hover);
									mDownLoadingList.get(pos).setSelected(false);
									downLoadManageFragment.ChangeShowText();
								
							}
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
		ImageView mPause;
		ImageView mLoading;

		RelativeLayout mButton;

	}

}
