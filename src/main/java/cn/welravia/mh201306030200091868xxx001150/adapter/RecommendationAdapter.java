/*
 * Builds the rows of a list of recommended apps, each with a cover image, a name and an optional
 * description. A row click opens the app if it is installed, or else sends the user to its
 * download page. getView fills the holder cached on each row's tag and loads the cover
 * asynchronously, with a bundled image as fallback.
 */
package cn.welravia.mh201306030200091868xxx001150.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.lib.bitmapcache.CacheableBitmapDrawable;
import cn.welravia.lib.utils.NetworkUtils;
import cn.welravia.lib.widget.TextViewEllipse;
import cn.welravia.mh201306030200091868xxx001150.BaseApplication;
import cn.welravia.mh201306030200091868xxx001150.R;
import cn.welravia.mh201306030200091868xxx001150.bean.BehaviourBean;
import cn.welravia.mh201306030200091868xxx001150.bean.RecommendationListBean;
import cn.welravia.mh201306030200091868xxx001150.util.Behavior;
import cn.welravia.mh201306030200091868xxx001150.util.NetworkedCacheableImageView1;
import cn.welravia.mh201306030200091868xxx001150.util.Utils;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class RecommendationAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflate;
	private TextView mDescription;
	private List<RecommendationListBean> mRecommentList;
	private BaseApplication mBaseApplication;
	private List<BehaviourBean> mBehaviorList;
	private BehaviourBean mBehaviourBean;

	public RecommendationAdapter(Context mContext,
			List<RecommendationListBean> data) {
		this.mContext = mContext;
		this.mRecommentList = data;
		mBaseApplication = BaseApplication.getInstance();

		mInflate = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Swaps the whole list and redraws. A null list makes getCount return 0, so no rows are
	 * requested.
	 */
	public void setData(List<RecommendationListBean> listData) {
		this.mRecommentList = listData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (mRecommentList != null) {
			return mRecommentList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return mRecommentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflate.inflate(
					R.layout.activity_recommendation_list_item, null);
			holder.title = (TextViewEllipse) convertView.findViewById(R.id.title);
			holder.mDesc = (TextViewEllipse) convertView.findViewById(R.id.mDesc);
			holder.mIcon = (NetworkedCacheableImageView1) convertView
					.findViewById(R.id.mIcon);
			holder.item = (RelativeLayout) convertView.findViewById(R.id.item);

			holder.mTitle = (TextView)convertView.findViewById(R.id.mTitle);
			holder.mDouble = (LinearLayout)convertView.findViewById(R.id.mDouble);
			
			
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// A row with a description uses the two-part layout that holds the name and a description
		// capped at two lines; otherwise only the single title view shows. Both branches set both
		// visibilities, so a recycled row switches layouts cleanly.
		if (mRecommentList.get(pos).description!=null) {
			holder.title.setVisibility(View.GONE);
			holder.mDouble.setVisibility(View.VISIBLE);
			holder.mTitle.setText(mRecommentList.get(pos).appname);
			holder.mDesc.setText(mRecommentList.get(pos).description);
			holder.mDesc.setMaxLines(2);
		} else {
			holder.mDouble.setVisibility(View.GONE);
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(mRecommentList.get(pos).appname);
		}
		
		final ViewHolder viewHolder = holder;
		// The cover is loaded from the bean's cover field. When loading yields no drawable, the
		// bean's address field is used as a local drawable resource id instead.
		holder.mIcon.loadImage(mRecommentList.get(pos).cover, false, false,
				new NetworkedCacheableImageView1.OnImageLoadedListener() {
					@Override
					public void onImageLoaded(CacheableBitmapDrawable result) {
						if (result != null) {
							viewHolder.mIcon.setImageDrawable(result);
						} else {
							viewHolder.mIcon
									.setImageResource(mRecommentList.get(pos).address);
						}
					}
				}, 3);

		holder.item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click is counted with both the Umeng agent and the Behavior request before
				// the network check, so it is recorded even when offline.
				MobclickAgent.onEvent(mContext, "tj12"); // 1、点击数 + 1
				Behavior.setRequest(mBaseApplication, "tj12", null, Utils.getVersion(mContext), null, null, null, null);
				
				// With no network, only a warning tip is shown and neither the browser nor the app
				// is opened.
				if (!NetworkUtils.isNetworkAvailable(mContext)) {
					Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
				} else {
					// A null result from isInstall is treated as not installed, so the browser
					// opens the bean's url. Otherwise the app is launched by its package name.
					if (Utils.isInstall(mContext, mRecommentList.get(pos).packname) == null) {
						Log.i("devtag", "not installed");
						Utils.browseToDownLoad(mContext,
								mRecommentList.get(pos).url);
					} else {
						Log.i("devtag", "is installed");
						Utils.launchApplication(mContext,
								mRecommentList.get(pos).packname);
					}
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		RelativeLayout item;
		TextViewEllipse title;
		TextViewEllipse mDesc;
		TextView mTitle;
		NetworkedCacheableImageView1 mIcon;
		LinearLayout mDouble;
	}
}
