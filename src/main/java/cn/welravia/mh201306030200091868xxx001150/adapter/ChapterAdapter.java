/*
 * A grid adapter listing chapters by page index, with a badge when is_free equals FREE and a
 * marker on the last watched chapter. Tapping a free chapter, or a paid one when the purchase flag
 * is 1, saves its page index as the last watch index and opens the reader chosen by the saved
 * watch type. Tapping a paid chapter without that flag shows a loading dialog and requests
 * authentication through the handler, given network. The type field picks the host: 0 uses the
 * home page's loading dialog and goActivityNotFinish, and 1 uses the reader's dialog and
 * goActivity. The two hosts also record different analytics events.
 */
package cn.welravia.mh201306030200091868xxx001150.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.lib.utils.IntentUtils;
import cn.welravia.lib.utils.NetworkUtils;
import cn.welravia.mh201306030200091868xxx001150.BaseApplication;
import cn.welravia.mh201306030200091868xxx001150.Fragment.HomePageFrament;
import cn.welravia.mh201306030200091868xxx001150.R;
import cn.welravia.mh201306030200091868xxx001150.activity.LandscapeReadComicActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.PortraitReadComicActivity;
import cn.welravia.mh201306030200091868xxx001150.bean.BehaviourBean;
import cn.welravia.mh201306030200091868xxx001150.bean.ChapterListBean;
import cn.welravia.mh201306030200091868xxx001150.db.DBManager;
import cn.welravia.mh201306030200091868xxx001150.http.HomePageHttpHelper;
import cn.welravia.mh201306030200091868xxx001150.util.Behavior;
import cn.welravia.mh201306030200091868xxx001150.util.GlobalInfo;
import cn.welravia.mh201306030200091868xxx001150.util.Utils;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * @Description 目录控件
 * 
 */
public class ChapterAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied. setData clears the previous list in place before swapping it.
	 */
	private List<ChapterListBean> mChapterList;
	private Context mContext;
	/**
	 * Receives authentication responses; this adapter only passes it on to HomePageHttpHelper.
	 */
	private Handler handler;
	private DBManager mDBManager;
	/**
	 * Passed to every Behavior.setRequest call as the first argument.
	 */
	private BaseApplication mBaseApplication;
	private BehaviourBean mBehaviourBean;
	private List<BehaviourBean> mBehaviorList;
	private LayoutInflater mInflater = null;
	/**
	 * 0 or 1, set once in the constructor. It selects the loading dialog, the navigation call, the
	 * analytics event ids and the portrait reader's "type" extra. A value other than 0 or 1 skips
	 * some branches entirely.
	 */
	private int type;

	/**
	 * Caches a cell's child views on the cell's tag, so recycled cells skip findViewById.
	 */
	class ViewHolder {
		RelativeLayout mRelativeLayout;
		TextView episode;
		ImageView mFree;
		ImageView mWatch;
	}

	// 数据库里没有免费章节默认为0，有则为1
	private static int FREE = 1;
	/**
	 * These match the is_free values stored per chapter and are compared against getIs_free.
	 */
	private static int NOFREE = 0;

	public ChapterAdapter(Context context, Handler handler,
			List<ChapterListBean> unLockList, int type) {
		this.mContext = context;
		this.mChapterList = unLockList;
		this.handler = handler;
		this.type = type;
		this.mDBManager = DBManager.getInstance(mContext);
		mBaseApplication = BaseApplication.getInstance();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(List<ChapterListBean> aData) {
		// The previous list is cleared in place, so any other holder of it sees it emptied, unless it
		// is the list handed in again. A null aData leaves the adapter on that emptied list.
		if (mChapterList != null && mChapterList != aData)
			mChapterList.clear();

		if (aData != null) {
			mChapterList = aData;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields an empty grid, so getView is never asked for a position.
		return mChapterList == null ? 0 : mChapterList.size();
	}

	@Override
	public Object getItem(int position) {
		return mChapterList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable across setData calls.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A non-null convertView is a recycled cell whose tag was set here, so its holder is
		// reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.activity_catelog_gridview_item, null);
			holder.mRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.episode_layout);
			holder.episode = (TextView) convertView
					.findViewById(R.id.mEpisode);
			holder.mFree = (ImageView) convertView.findViewById(R.id.mFree);
			holder.mWatch = (ImageView) convertView
					.findViewById(R.id.mWatch);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (holder != null) {
			// The cell shows the chapter's page index number, not its list position.
			holder.episode.setText(String.valueOf(mChapterList.get(position)
					.getPageIndex()));
			// 是否收费标志
			if (mChapterList.get(position).getIs_free() == FREE) {
				holder.mFree.setVisibility(View.VISIBLE);
			} else if (mChapterList.get(position).getIs_free() == NOFREE) {
				holder.mFree.setVisibility(View.GONE);
			}

			// 是否是已看章节
			if (position == mChapterList.size() - 1
					&& GlobalInfo.getLastWatchIndex(mContext) == 0) {
				holder.mWatch.setVisibility(View.VISIBLE);
			} else if ((GlobalInfo.getLastWatchIndex(mContext) - 1) == position) {
				holder.mWatch.setVisibility(View.VISIBLE);
			} else {
				holder.mWatch.setVisibility(View.GONE);
			}
			// The listener looks up mChapterList.get(pos) at tap time, so after setData the same
			// position refers to whatever chapter is there now.
			final int pos = position;
			holder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e("hwm",
							"mChapterList.get(pos).getIs_free()="
									+ mChapterList.get(pos).getIs_free());

					// 是否收费标志
					if (mChapterList.get(pos).getIs_free() == NOFREE) {
						// The full content list is fetched only to check that it is non-null; a
						// null result makes the tap on a paid chapter do nothing.
						List<ChapterListBean> mList = mDBManager
								.getContenList();

						if (mList != null) {
							// 章节出现锁
							if (GlobalInfo.getBuy(mContext) != 1) {
								// 无订购判断网络
								if (NetworkUtils.isNetworkAvailable(mContext)) {
									// Both hosts send the chapter's page index for authentication;
									// the trailing argument is 2 from the type-0 host and 3 from
									// the type-1 host.
									if (type == 0) {
										MobclickAgent.onEvent(mContext, "dg11");
										Behavior.setRequest(mBaseApplication,
												"dg11", null,
												Utils.getVersion(mContext),
												null, null, null, null);

										// 弹出loading窗口
										HomePageFrament.loading.show();
										HomePageHttpHelper
												.RequestAuthentication(
														handler,
														"",
														-1,
														mChapterList.get(pos)
																.getPageIndex(),
														2);
									} else {
										MobclickAgent.onEvent(mContext, "dg31");
										Behavior.setRequest(mBaseApplication,
												"dg31", null,
												Utils.getVersion(mContext),
												null, null, null, null);

										Behavior.setRequest(mBaseApplication,
												"bfq03", null,
												Utils.getVersion(mContext),
												null, null, null, null);

										// The reader's static loading dialog is chosen by watch
										// type. For any other watch type no dialog is shown, but
										// the request is still sent.
										if (GlobalInfo.getWatchType(mContext) == 0) {
											// 弹出loading窗口
											LandscapeReadComicActivity.mLoadingDialog
													.show();
										} else if (GlobalInfo
												.getWatchType(mContext) == 1) {
											// 弹出loading窗口
											PortraitReadComicActivity.mLoadingDialog
													.show();
										}

										HomePageHttpHelper
												.RequestAuthentication(
														handler,
														"",
														-1,
														mChapterList.get(pos)
																.getPageIndex(),
														3);
									}
								} else {
									Utils.showTips(R.drawable.tips_warning,
											R.string.netReqFail);
								}
							} else {
								// 有订购
								// 跳转到阅读器
								GlobalInfo.setLastWatchIndex(mContext,
										mChapterList.get(pos).getPageIndex());
								Log.e("hwm",
										"1.mChapterList.get(pos).getPageIndex()="
												+ mChapterList.get(pos)
														.getPageIndex());

								// Unlike the unbought path, this path records an analytics event
								// only when the watch type is 0.
								if (GlobalInfo.getWatchType(mContext) == 0) {
									if (type == 0) {
										MobclickAgent.onEvent(mContext, "dg11");
										Behavior.setRequest(mBaseApplication,
												"dg11", null,
												Utils.getVersion(mContext),
												null, null, null, null);
										IntentUtils
												.goActivityNotFinish(
														(Activity) mContext,
														LandscapeReadComicActivity.class);
									} else if (1 == type) {
										MobclickAgent.onEvent(mContext, "dg31");
										Behavior.setRequest(mBaseApplication,
												"dg31", null,
												Utils.getVersion(mContext),
												null, null, null, null);

										IntentUtils
												.goActivity(
														(Activity) mContext,
														LandscapeReadComicActivity.class);
									}
								} else if (GlobalInfo.getWatchType(mContext) == 1) {
									// The portrait reader gets "type" 1 from the type-0 host and 0
									// from the type-1 host.
									if (type == 0) {
										Bundle bundle = new Bundle();
										bundle.putInt("type", 1);
										IntentUtils
												.goActivityNotFinish(
														(Activity) mContext,
														PortraitReadComicActivity.class,
														bundle);
									} else if (1 == type) {
										Bundle bundle = new Bundle();
										bundle.putInt("type", 0);
										IntentUtils.goActivity(
												(Activity) mContext,
												PortraitReadComicActivity.class,
												bundle);
									}

								}
							}
						}
					} else {
						// 用户行为：目录
						Behavior.setRequest(mBaseApplication, "bfq03", null,
								Utils.getVersion(mContext), null, null, null,
								null);
						// 跳转到阅读器
						GlobalInfo.setLastWatchIndex(mContext,
								mChapterList.get(pos).getPageIndex());
						// Free chapters record the "bfq03" behavior for both hosts before opening
						// the reader, with no analytics event.
						Log.e("hwm",
								"2.mChapterList.get(pos).getPageIndex()="
										+ mChapterList.get(pos).getPageIndex());

						if (GlobalInfo.getWatchType(mContext) == 0) {
							if (type == 0) {
								IntentUtils
										.goActivityNotFinish(
												(Activity) mContext,
												LandscapeReadComicActivity.class);
							} else if (1 == type) {
								IntentUtils.goActivity((Activity) mContext,
										LandscapeReadComicActivity.class);
							}
						} else if (GlobalInfo.getWatchType(mContext) == 1) {
							if (type == 0) {
								Bundle bundle = new Bundle();
								bundle.putInt("type", 1);
								IntentUtils.goActivityNotFinish(
										(Activity) mContext,
										PortraitReadComicActivity.class, bundle);
							} else if (1 == type) {
								Bundle bundle = new Bundle();
								bundle.putInt("type", 0);
								IntentUtils.goActivity((Activity) mContext,
										PortraitReadComicActivity.class, bundle);
							}

						}
					}
				}
			});
		}
		// The same cell View is returned whether it was freshly inflated or recycled.
		return convertView;
	}
}
