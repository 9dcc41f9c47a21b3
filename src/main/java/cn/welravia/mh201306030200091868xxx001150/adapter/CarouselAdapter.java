/*
 * A ViewPager adapter that builds one page per carousel entry, loads the entry's image from its
 * pics URL, and acts on taps according to the entry's type string. Type "2" opens a browser
 * activity, and type "3" launches or downloads an app. Type "4" resumes reading at the last watch
 * index saved in GlobalInfo, and type "5" opens the chapter whose content id is in action. For
 * types "4" and "5", a paid chapter without a purchase flag starts an authentication request
 * through the supplied handler instead of opening a reader. Because getItemPosition returns
 * POSITION_NONE, setData rebuilds every page.
 */
package cn.welravia.mh201306030200091868xxx001150.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.welravia.lib.bitmapcache.CacheableBitmapDrawable;
import cn.welravia.lib.utils.IntentUtils;
import cn.welravia.lib.utils.NetworkUtils;
import cn.welravia.mh201306030200091868xxx001150.BaseApplication;
import cn.welravia.mh201306030200091868xxx001150.Fragment.HomePageFrament;
import cn.welravia.mh201306030200091868xxx001150.R;
import cn.welravia.mh201306030200091868xxx001150.activity.CarouselBrowseActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.LandscapeReadComicActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.PortraitReadComicActivity;
import cn.welravia.mh201306030200091868xxx001150.bean.CarouselListBean;
import cn.welravia.mh201306030200091868xxx001150.bean.ChapterListBean;
import cn.welravia.mh201306030200091868xxx001150.db.DBManager;
import cn.welravia.mh201306030200091868xxx001150.http.HomePageHttpHelper;
import cn.welravia.mh201306030200091868xxx001150.util.GlobalInfo;
import cn.welravia.mh201306030200091868xxx001150.util.NetworkedCacheableImageView1;
import cn.welravia.mh201306030200091868xxx001150.util.Utils;

import java.util.List;

/**
 * @description 轮播图显示
 * 
 */
public class CarouselAdapter extends PagerAdapter {

	private Context mContext;
	private List<CarouselListBean> mCarouselList;
	private DBManager mDBManager;

	// 数据库里没有免费章节默认为0，有则为1
	private static int FREE = 1;
	private static int NOFREE = 0;

	private int index;
	/**
	 * Only passed to HomePageHttpHelper.RequestAuthentication, so the authentication response
	 * reaches whoever created this adapter.
	 */
	private Handler handler;
	private List<Integer> mCarouselIndex;
	private BaseApplication mBaseApplication;

	/**
	 * carouselIndex holds drawable resource ids. Only its first element is read, as the fallback
	 * image when a load returns null, so it must be non-empty whenever a load can fail.
	 */
	public CarouselAdapter(Context context, List<CarouselListBean> data,
			int[] carouselIndex, Handler handler) {
		super();
		this.mContext = context;
		this.mCarouselList = data;
		this.images = carouselIndex;
		this.mDBManager = DBManager.getInstance(context);

		this.handler = handler;
		mBaseApplication = BaseApplication.getInstance();
	}

	private int[] images;

	/**
	 * The list is replaced by reference. Since getItemPosition returns POSITION_NONE,
	 * notifyDataSetChanged makes the pager drop and re-instantiate every page.
	 */
	public void setData(List<CarouselListBean> data, int[] carouselIndex) {
		this.mCarouselList = data;
		notifyDataSetChanged();
		this.images = carouselIndex;
	}

	@Override
	public int getCount() {
		// A null list yields zero pages, so instantiateItem is never reached with it.
		return mCarouselList == null ? 0 : mCarouselList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup view, final int position) {
		final int pos = position;
		View imageLayout = LayoutInflater.from(mContext).inflate(
				R.layout.activity_carousel_item, view, false);
		final NetworkedCacheableImageView1 imageView = (NetworkedCacheableImageView1) imageLayout
				.findViewById(R.id.slider_img);
		Log.i("image", mCarouselList.get(position).pics);
		imageView.loadImage(mCarouselList.get(position).pics, false, true,
				new NetworkedCacheableImageView1.OnImageLoadedListener() {
					@Override
					public void onImageLoaded(CacheableBitmapDrawable result) {
						if (result != null) {
							imageView.setImageDrawable(result);
						} else {
							// A null load result shows images[0] instead of leaving the slot
							// empty.
							imageView.setImageResource(images[0]);
						}
					}
				}, 2);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener reads mCarouselList at tap time, not when the page was built, so
				// the list may have been replaced or emptied since then.
				if (mCarouselList == null || mCarouselList.isEmpty()) {
					return;
				}

				// A null type or type "1" makes the tap do nothing; that is a display-only banner.
				if (mCarouselList.get(pos).type == null
						|| mCarouselList.get(pos).type.equals("1")) {
					return;
				} else if (mCarouselList.get(pos).type.equals("2")) {
					Intent intent = new Intent();
					// The entry's action string is handed to the browse activity under the key
					// "URL".
					intent.putExtra("URL", mCarouselList.get(pos).action);
					intent.setClass(mContext, CarouselBrowseActivity.class);
					mContext.startActivity(intent);
				} else if (mCarouselList.get(pos).type.equals("3")) {
					// A null from Utils.isInstall is treated as not installed, and then action is
					// opened as the download target. Otherwise the app named by package_name is
					// launched.
					if (Utils.isInstall(mContext,
							mCarouselList.get(pos).package_name) == null) {
						Log.i("chenzhj", "not installed");
						Utils.browseToDownLoad(mContext,
								mCarouselList.get(pos).action);
					} else {
						Log.i("chenzhj", "is installed");
						Utils.launchApplication(mContext,
								mCarouselList.get(pos).package_name);
					}
				} else if (mCarouselList.get(pos).type.equals("4")) {
					// With no network only a tip is shown; no saved index is read or changed.
					if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
						Utils.showTips(R.drawable.tips_warning,
								R.string.netReqFail);
					} else {
						// -1 means no saved position. Worked case: on first use lastIndex -1
						// becomes 1 and is saved. If page 1 has is_free 0 and getBuy is 0, the
						// saved index goes back to -1 and authentication is requested instead of
						// opening a reader.
						int lastIndex = GlobalInfo.getLastWatchIndex(mContext);
						// 首次使用默认第一条
						if (-1 == lastIndex) {
							lastIndex = 1;
							GlobalInfo
									.setLastWatchIndex(mContext, lastIndex);
							// 是否收费标志
							int is_free = DBManager.getInstance(mContext)
									.getContentByPageIndex(1).is_free;
							if (is_free == 0
									&& GlobalInfo.getBuy(mContext) == 0) {
								// 首次第一章收费，会调鉴权接口
								GlobalInfo.setLastWatchIndex(mContext, -1);
								HomePageHttpHelper.RequestAuthentication(
										handler, "", -1, -9999, 1);
								return;
							}
						} else {
							// 判断lastIndex是否存在于数据库
							if (!mDBManager.isExistPageIndex(lastIndex)) {
								GlobalInfo.setLastWatchIndex(mContext, 1);
								// 是否收费标志
								int is_free = DBManager.getInstance(mContext)
										.getContentByPageIndex(1).is_free;
								if (is_free == 0
										&& GlobalInfo.getBuy(mContext) == 0) {
									// 首次第一章收费，会调鉴权接口
									GlobalInfo.setLastWatchIndex(mContext, -1);
									HomePageHttpHelper.RequestAuthentication(
											handler, "", -1, -9999, 1);
									return;
								}
							} else {
								// A saved index of 0 is replaced by the database's last page index
								// for the current sort, with no paid check. Any other index is
								// checked for is_free first.
								if (GlobalInfo.getLastWatchIndex(mContext) == 0) {
									int lastPageIndex = DBManager
											.getInstance(mContext)
											.getLastPageIndex(
													GlobalInfo
															.getSort(mContext));
									GlobalInfo.setLastWatchIndex(mContext,
											lastPageIndex);
								} else {
									// 是否收费标志
									int is_free = DBManager
											.getInstance(mContext)
											.getContentByPageIndex(
													GlobalInfo
															.getLastWatchIndex(mContext)).is_free;
									if (is_free == 0
											&& GlobalInfo.getBuy(mContext) == 0) {
										// 如果最后一次位置是收费的，进这里请求鉴权
										GlobalInfo.setLastWatchIndex(mContext,
												-1);
										HomePageHttpHelper.RequestAuthentication(
												handler, "", -1, -9999, 1);
										return;
									}
								}
							}
						}
						// 打开阅读器
						if (GlobalInfo.getWatchType(mContext) == 0) {
							IntentUtils.goActivityNotFinish(
									(Activity) mContext,
									LandscapeReadComicActivity.class);
						} else if (GlobalInfo.getWatchType(mContext) == 1) {
							IntentUtils.goActivityNotFinish(
									(Activity) mContext,
									PortraitReadComicActivity.class);
						}
					}
				} else if (mCarouselList.get(pos).type.equals("5")) {
					if (mCarouselList == null || mCarouselList.isEmpty()) {
						return;
					}
					// Type "5" treats action as a content id. If no chapter matches in the
					// database, the tap is a no-op.
					ChapterListBean mChapterBean = mDBManager
							.getContentByContentid(mCarouselList.get(pos).action);

					if (null != mChapterBean) {
						// An unbought paid chapter shows the home page's static loading dialog and
						// sends its pageIndex for authentication. A bought or free chapter instead
						// saves pageIndex as the last watch index and opens a reader.
						if (mChapterBean.is_free == NOFREE) {
							if (mChapterBean.buy != 1) {
								// 没有订购 弹出鉴权
								if (NetworkUtils.isNetworkAvailable(mContext)) {
									// 弹出loading窗口
									HomePageFrament.loading.show();
									HomePageHttpHelper.RequestAuthentication(
											handler, "", -1,
											mChapterBean.pageIndex, 6);

								} else {
									Utils.showTips(R.drawable.tips_warning,
											R.string.netReqFail);
								}
							} else {
								// 订购过 跳到阅读器
								GlobalInfo.setLastWatchIndex(mContext,
										mChapterBean.pageIndex);
								if (GlobalInfo.getWatchType(mContext) == 0) {
									IntentUtils
											.goActivityNotFinish(
													(Activity) mContext,
													LandscapeReadComicActivity.class);
								} else if (GlobalInfo.getWatchType(mContext) == 1) {
									// Here the portrait reader gets a "type" extra of 1, unlike
									// the type "4" path, which passes no extras.
									Bundle bundle = new Bundle();
									bundle.putInt("type", 1);
									IntentUtils
											.goActivityNotFinish(
													(Activity) mContext,
													PortraitReadComicActivity.class,
													bundle);
								}
							}
						} else {
							// 直接跳到阅读器
							GlobalInfo.setLastWatchIndex(mContext,
									mChapterBean.pageIndex);
							if (GlobalInfo.getWatchType(mContext) == 0) {
								IntentUtils.goActivityNotFinish(
										(Activity) mContext,
										LandscapeReadComicActivity.class);
							} else if (GlobalInfo.getWatchType(mContext) == 1) {
								Bundle bundle = new Bundle();
								bundle.putInt("type", 1);
								IntentUtils.goActivityNotFinish(
										(Activity) mContext,
										PortraitReadComicActivity.class, bundle);
							}
						}
					}
				}
			}
		});
		((ViewPager) view).addView(imageLayout, 0);
		return imageLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page View itself is the key object, so identity comparison is enough.
		return view.equals(object);
	}

	// 强制重建页面，使notifyDataSetChanged生效
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

}
