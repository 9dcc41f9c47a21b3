/*
 * Binds a grid of chapter cells that show each chapter's page index and a free badge, and opens a
 * reader when a cell is clicked. The click handler takes the episode number from the cell's
 * position, not from the chapter's stored page index.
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
import android.widget.Toast;

import cn.welravia.lib.utils.IntentUtils;
import cn.welravia.lib.utils.ToastUtils;
import cn.welravia.mh201306030200091868xxx001150.R;
import cn.welravia.mh201306030200091868xxx001150.activity.LandscapeReadComicActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.PortraitReadComicActivity;
import cn.welravia.mh201306030200091868xxx001150.bean.ChapterListBean;
import cn.welravia.mh201306030200091868xxx001150.util.GlobalInfo;

import java.util.List;

public class ExistWorksAdapter extends BaseAdapter {
	private Context mContext;
	private List<ChapterListBean> mChapterList;
	private LayoutInflater mInflater;

	/**
	 * The context must be an Activity, because the click handler casts it to one for toasts and
	 * launches.
	 */
	public ExistWorksAdapter(Context mContext,
			List<ChapterListBean> mChapterList) {
		this.mContext = mContext;
		this.mChapterList = mChapterList;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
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
		// A new holder is built only for fresh views; recycled views reuse the one stored in their
		// tag.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.activity_catelog_gridview_item, null);
			holder.mButton = (RelativeLayout) convertView
					.findViewById(R.id.episode_layout);
			holder.mEpisode = (TextView)convertView.findViewById(R.id.mEpisode);
			holder.mFree = (ImageView) convertView.findViewById(R.id.mFree);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(holder != null) {
			holder.mEpisode.setText(String.valueOf(mChapterList.get(position).getPageIndex()));
			
			// The badge is hidden explicitly for non-free chapters, so a recycled cell never keeps
			// the badge of the chapter it showed before.
			if (mChapterList.get(position).getIs_free() == 1) {
				holder.mFree.setVisibility(View.VISIBLE);
			} else {
				holder.mFree.setVisibility(View.GONE);
			}
			
			holder.mButton.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Episode numbers are one-based: position 0 is episode 1. Positions 2 and 3
					// (episodes 3 and 4) only show a long toast and never open a reader.
					if (position + 1 == 3) {
                        ToastUtils.show((Activity)mContext, "测试：第3集需订购后才可以观看！", Toast.LENGTH_LONG);
                    } else if (position + 1 == 4) {
                        ToastUtils.show((Activity)mContext, "测试：第4集需订购后才可以观看！", Toast.LENGTH_LONG);
                    } else {
                        // Saves the episode number (position 4 saves 5), then opens the landscape
                        // reader for watch type 0, or the portrait reader with index and type 0
                        // for watch type 1. Other watch types only save the number.
                        GlobalInfo.setLastWatchIndex(mContext, position + 1);
                        if (GlobalInfo.getWatchType(mContext) == 0) {
                            IntentUtils.goActivityNotFinish((Activity)mContext, LandscapeReadComicActivity.class);
                        } else if (GlobalInfo.getWatchType(mContext) == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", position + 1);
                            bundle.putInt("type", 0);
                            IntentUtils.goActivityNotFinish((Activity)mContext, PortraitReadComicActivity.class, bundle);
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
