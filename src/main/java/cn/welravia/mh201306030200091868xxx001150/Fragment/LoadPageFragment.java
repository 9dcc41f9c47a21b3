/*
 * Start page shown inside MainActivity's pager. With no network it fades in a bundled image;
 * otherwise it requests carousel data, loads the first item's picture and fades that in, falling
 * back to the bundled image on failure. A tap anywhere on the page moves the pager to the home
 * page.
 */
package cn.welravia.mh201306030200091868xxx001150.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

import cn.welravia.lib.bitmapcache.CacheableBitmapDrawable;
import cn.welravia.lib.utils.NetworkUtils;
import cn.welravia.mh201306030200091868xxx001150.R;
import cn.welravia.mh201306030200091868xxx001150.activity.MainActivity;
import cn.welravia.mh201306030200091868xxx001150.bean.CarouselBean;
import cn.welravia.mh201306030200091868xxx001150.bean.CarouselListBean;
import cn.welravia.mh201306030200091868xxx001150.http.HandlerParamsConfig;
import cn.welravia.mh201306030200091868xxx001150.http.LoadPageHttpHelper;
import cn.welravia.mh201306030200091868xxx001150.util.AnimationController;
import cn.welravia.mh201306030200091868xxx001150.util.NetworkedCacheableImageView1;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class LoadPageFragment extends Fragment {

	public static final int ANIMATION_TIME = 100;
	private NetworkedCacheableImageView1 mImgBackGround;
	private Context mContext;
	private AnimationController animationController;
	/**
	 * Fade length for a loaded remote image, shorter than the 3000 ms used for the bundled one.
	 */
	private long durationMillis = 2000;
	private long delayMillis = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		animationController = new AnimationController();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = initResource(inflater, container);
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			setAnimation();
		} else {
			// The reply arrives through handler, which picks the image to show.
			LoadPageHttpHelper.RequestCarousel(handler, 1, 0, 1);
		}
		return view;
	}

	private View initResource(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.activity_start_page, container,
				false);
		mImgBackGround = (NetworkedCacheableImageView1) view
				.findViewById(R.id.mLoading);
		// The host activity must be a MainActivity or this cast throws.
		final MainActivity activity = (MainActivity) mContext;
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.mPager.setCurrentItem(activity.HOME_PAGE);
			}
		});
		return view;
	}

	/**
	 * Created with no Looper argument, so messages run on the looper of the thread that builds the
	 * fragment.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A failed token request falls back to the bundled image.
			case HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL:
				Log.i("LoadPageFragment", "LoadPageFragment=" + msg.obj);
				setAnimation();
				break;
			case HandlerParamsConfig.HANDLER_REQUEST_CAROUSEL_SUCCESS:
				CarouselBean mCarouselBean = (CarouselBean) msg.obj;
				if (mCarouselBean != null) {
					List<CarouselListBean> mCarouselList = mCarouselBean.items;
					if (mCarouselList != null && !mCarouselList.isEmpty()) {
						// Only the first carousel item's picture is used.
						mImgBackGround.loadImage(mCarouselList.get(0).pics,
								true, true,
								new NetworkedCacheableImageView1.OnImageLoadedListener() {

								@Override
								public void onImageLoaded(
										CacheableBitmapDrawable result) {
									// A null result shows the bundled image instead of the remote
									// one.
									if (result != null) {
										mImgBackGround.setImageDrawable(result);
										animationController.fadeIn(
												mImgBackGround, durationMillis,
												delayMillis);
									} else if (result == null
											|| "".equals(result)) {
										setAnimation();// 为空时加载本地图片
									}

								}
							}, 1);
					}
				} else {
					setAnimation();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Fades the view from 0.3 to full opacity over 3000 ms and sets the bundled drawable.
	 */
	public void setAnimation() {
		AnimationSet mAnimationSet = new AnimationSet(true);
		AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.3f, 1.0f);
		mAlphaAnimation.setDuration(3000);
		mAnimationSet.addAnimation(mAlphaAnimation);
		mImgBackGround.startAnimation(mAnimationSet);
		mImgBackGround.setImageResource(R.drawable.bg_loading_page2);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoadPageFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoadPageFragment");

	}

}
