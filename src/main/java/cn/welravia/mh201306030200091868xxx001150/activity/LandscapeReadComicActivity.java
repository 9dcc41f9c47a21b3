/*
 * A horizontal comic reader in which every image row from the database becomes one ViewPager page.
 * The pager opens at the first page of the episode last watched, and each selected page saves its
 * episode as last watched through GlobalInfo. The static helpers take the activity or context as a
 * parameter and keep no state of their own. The catalogue grid feeds CatalogueHandler, which runs
 * the authorization and image-address steps. On success it restarts the reader class it was given,
 * so the new episode is read back from storage.
 */
package cn.welravia.mh201306030200091868xxx001150.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.welravia.lib.bitmapcache.CacheableBitmapDrawable;
import cn.welravia.lib.utils.IntentUtils;
import cn.welravia.mh201306030200091868xxx001150.R;
import cn.welravia.mh201306030200091868xxx001150.adapter.ChapterAdapter;
import cn.welravia.mh201306030200091868xxx001150.bean.AuthenticationBean;
import cn.welravia.mh201306030200091868xxx001150.bean.AuthticationListBean;
import cn.welravia.mh201306030200091868xxx001150.bean.ContentImageBean;
import cn.welravia.mh201306030200091868xxx001150.db.DBManager;
import cn.welravia.mh201306030200091868xxx001150.download.DownloadTask;
import cn.welravia.mh201306030200091868xxx001150.http.HandlerParamsConfig;
import cn.welravia.mh201306030200091868xxx001150.http.WelcomePageHttpHelper;
import cn.welravia.mh201306030200091868xxx001150.util.GlobalInfo;
import cn.welravia.mh201306030200091868xxx001150.util.LoadingDialog;
import cn.welravia.mh201306030200091868xxx001150.util.NetworkedCacheableImageView1;
import cn.welravia.mh201306030200091868xxx001150.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向阅读器：左右翻页，从上次观看的那一集的第一页开始
 */
public class LandscapeReadComicActivity extends Activity {

	/**
	 * Static, so it holds the most recently created dialog and outlives the activity that made it.
	 */
	public static LoadingDialog mLoadingDialog;

	private List<ContentImageBean> mImageList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_landscape_read_comic);
		mLoadingDialog = new LoadingDialog(this, "努力请求信息中..");
		// The handler is told to reopen this same class once a chapter's images are ready.
		initCatalogue(this, new CatalogueHandler(this, mLoadingDialog, LandscapeReadComicActivity.class));

		// Read once; the pager shows this snapshot until the activity is recreated.
		mImageList = getImages(this);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mImageList.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// No view is recycled here, so each instantiated page builds a fresh image view.
				View view = pictureView(LandscapeReadComicActivity.this, null,
						mImageList.get(position));
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				keepWatched(LandscapeReadComicActivity.this, mImageList, position);
			}
		});
		// The start page is recorded directly instead of relying on the pager's selection
		// callback.
		int start = firstPicture(this, mImageList);
		pager.setCurrentItem(start);
		keepWatched(this, mImageList, start);
	}

	/** 鉴权、取图地址接口返回的所有图片，按章节、页的顺序 */
	static List<ContentImageBean> getImages(Context context) {
		List<ContentImageBean> list = DBManager.getInstance(context).getImgeList();
		return list == null ? new ArrayList<ContentImageBean>() : list;
	}

	/** 上次观看那一集的第一页；没有这一集的图片时停在最后一页 */
	static int firstPicture(Context context, List<ContentImageBean> list) {
		int count = DBManager.getInstance(context).getLastImageCount(
				String.valueOf(GlobalInfo.getLastWatchIndex(context)));
		// The result is clamped to the list. With 30 images, a count of 45 gives 29. An empty list
		// gives min(count, -1), and the max then makes it 0.
		return Math.max(0, Math.min(count, list.size() - 1));
	}

	/** 正在看的这一页所在的集记为上次观看 */
	static void keepWatched(Context context, List<ContentImageBean> list, int position) {
		// Positions outside the list are ignored, which covers the start position 0 of an empty
		// list.
		if (position >= 0 && position < list.size()) {
			GlobalInfo.setLastWatchIndex(context, list.get(position).getPageIndex());
		}
	}

	/** 已下载完的图片读本地文件，否则按地址从缓存或网络取 */
	static String pictureOf(ContentImageBean bean) {
		// Local files are looked up by the image's remote address, so both branches start from
		// getContentImageUrl.
		if (bean.getState() == 4) {
			return DownloadTask.getFile(bean.getContentImageUrl()).getPath();
		}
		return bean.getContentImageUrl();
	}

	/** 一页图片；点击后用 WatchImageView 看大图 */
	static View pictureView(final Activity activity, View convertView, ContentImageBean bean) {
		final NetworkedCacheableImageView1 view = convertView == null ? new NetworkedCacheableImageView1(
				activity) : (NetworkedCacheableImageView1) convertView;
		final String url = pictureOf(bean);
		// Holds the last touch point, since the click callback gets no coordinates. The touch
		// listener returns false so the click is still delivered.
		final float[] touch = new float[2];
		// Clearing first keeps a reused view from showing its previous page while the new image
		// loads.
		view.setImageDrawable(null);
		view.loadImage(url, true, true, new NetworkedCacheableImageView1.OnImageLoadedListener() {
			@Override
			public void onImageLoaded(CacheableBitmapDrawable result) {
				if (result != null) {
					view.setImageDrawable(result);
				}
			}
		}, 1);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touch[0] = event.getX();
				touch[1] = event.getY();
				return false;
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// WatchImageView receives the resolved file path or remote address, plus the touch
				// point in this view's coordinates.
				Intent intent = new Intent(activity, WatchImageView.class);
				intent.putExtra("url", url);
				intent.putExtra("event_x", touch[0]);
				intent.putExtra("event_y", touch[1]);
				activity.startActivity(intent);
			}
		});
		return view;
	}

	/** 目录按钮显示或隐藏章节目录 */
	static void initCatalogue(Activity activity, Handler handler) {
		final GridView gridView = (GridView) activity.findViewById(R.id.gridview);
		final ChapterAdapter adapter = new ChapterAdapter(activity, handler,
				DBManager.getInstance(activity).getContenList(), 1);
		gridView.setAdapter(adapter);
		activity.findViewById(R.id.catalogue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each opening calls notifyDataSetChanged so the adapter redraws its items from
				// the list it was given at creation before the grid appears.
				if (gridView.getVisibility() == View.VISIBLE) {
					gridView.setVisibility(View.GONE);
				} else {
					adapter.notifyDataSetChanged();
					gridView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/** 目录中收费章节的鉴权与取图结果，同首页的处理 */
	static class CatalogueHandler extends Handler {

		private final Activity mActivity;
		private final LoadingDialog mDialog;
		/**
		 * The activity class restarted after a successful image request; goActivity also finishes
		 * mActivity.
		 */
		private final Class<?> mReader;

		CatalogueHandler(Activity activity, LoadingDialog dialog, Class<?> reader) {
			mActivity = activity;
			mDialog = dialog;
			mReader = reader;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Case 6 carries an AuthenticationBean in obj and pageIndex in arg1. arg2 is reused by
			// the image request, and order_From sits in the data Bundle under "arg3", matching
			// HandlerUtils' six-argument form.
			case 6: {// 鉴权结果
				AuthenticationBean mAuthenticationBean = (AuthenticationBean) msg.obj;
				// A result code of -1 dismisses the dialog and clears the three GlobalInfo flags
				// to 0. It then starts one DialogStyleTwoActivity for each product in the list,
				// each with that product's name, price and id plus values from string resources.
				if (-1 == mAuthenticationBean.resultcode) {
					mDialog.dismiss();
					GlobalInfo.setIsAllImg(mActivity, 0);
					GlobalInfo.setBuy(mActivity, 0);
					GlobalInfo.setAuth(mActivity, 0);
					List<AuthticationListBean> mAuthList = mAuthenticationBean.products;
					for (int i = 0; i < mAuthList.size(); i++) {
						Bundle bundles = new Bundle();
						bundles.putString("episode_name", mAuthList.get(i).productname);
						bundles.putString("price", mAuthList.get(i).productprice);
						bundles.putString("appId", mActivity.getString(R.string.app_id));
						bundles.putString("goodsn", mAuthList.get(i).productid);
						bundles.putInt("num", 1);
						bundles.putString("secretKey", mActivity.getString(R.string.secret_key));
						bundles.putString("extention", mActivity.getString(R.string.channel_id) + "-"
								+ Utils.getVersion(mActivity));
						bundles.putInt("pageIndex", msg.arg1);
						bundles.putInt("order_From", msg.getData().getInt("arg3"));
						Intent intent = new Intent(mActivity, DialogStyleTwoActivity.class);
						intent.putExtras(bundles);
						mActivity.startActivity(intent);
					}
				} else {
					// Any other code goes straight to the image request with this handler as
					// receiver, keeping the dialog up until a result case arrives.
					WelcomePageHttpHelper.RequestImageUrl(this, "0", "1", msg.arg2, 0);
				}
				break;
			}
			case 7:
				mDialog.dismiss();
				Utils.showTips(R.drawable.tips_warning, R.string.auth_fail);
				break;
			case HandlerParamsConfig.HANDLER_RESPONE_IMAGE_SUCCESS:// 图片地址已存好，从这一集重新打开阅读器
				mDialog.dismiss();
				// arg1 becomes the last watched episode before the restart, so the new reader's
				// firstPicture opens at it.
				GlobalInfo.setLastWatchIndex(mActivity, msg.arg1);
				IntentUtils.goActivity(mActivity, mReader);
				break;
			case HandlerParamsConfig.HANDLER_RESPONE_IMAGE_FAIL:
				mDialog.dismiss();
				break;
			}
		}
	}
}
