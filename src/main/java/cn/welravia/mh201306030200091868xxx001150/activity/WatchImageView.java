/*
 * Shows one image, named by the "url" extra, in a zoomable view and closes it on a double tap.
 * onCreate wraps the image view in a PhotoViewAttacher and zooms around the screen centre at once.
 * It then loads the image and, when a non-null drawable arrives, zooms again around half of the
 * touch point passed in the extras. Both zooms use getScale, which picks a fixed factor from the
 * screen width in pixels and the diagonal in inches that getScreenSize returns as text.
 */
package cn.welravia.mh201306030200091868xxx001150.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.welravia.lib.bitmapcache.CacheableBitmapDrawable;
import cn.welravia.lib.photoview3.PhotoViewAttacher;
import cn.welravia.mh201306030200091868xxx001150.BaseApplication;
import cn.welravia.mh201306030200091868xxx001150.R;
import cn.welravia.mh201306030200091868xxx001150.util.NetworkedCacheableImageView3;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class WatchImageView extends Activity {

	private NetworkedCacheableImageView3 mImageView;
	private PhotoViewAttacher mAttacher;
	private BaseApplication mBaseApplication;
	/**
	 * Touch point from the extras, defaulting to the screen centre; the image-load callback reads
	 * it later.
	 */
	private float event_x;
	private float event_y;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_watch_view);
		
		mBaseApplication = BaseApplication.getInstance();

		this.mImageView = (NetworkedCacheableImageView3) this.findViewById(R.id.image);
		mAttacher = new PhotoViewAttacher(mImageView);
		// This first zoom runs before any image is loaded, so the view is already scaled about the
		// screen middle.
		mAttacher.zoomTo(getScale(), mBaseApplication.mScreenWidth/2, mBaseApplication.mScreenHeight/2);

		String url = null;
		if (getIntent().getExtras() != null) {
			url = getIntent().getExtras().getString("url");
			// getFloat falls back to the given default when the key is absent, so a missing point
			// becomes half the screen width (and half the height below).
			event_x = getIntent().getExtras().getFloat("event_x",mBaseApplication.mScreenWidth/2);
			event_y = getIntent().getExtras().getFloat("event_y",mBaseApplication.mScreenHeight/2);

			mImageView.loadImage(url, false, new NetworkedCacheableImageView3.OnImageLoadedListener() {

				@Override
				public void onImageLoaded(CacheableBitmapDrawable result) {
					if (result != null) {
						Log.e("1111", "getScale()=" + getScale());
						// The stored point is halved again here: a point of (600, 400) zooms about
						// (300, 200), and a missing point lands at a quarter of the screen size.
						mAttacher.zoomTo(getScale(), event_x/2, event_y/2);
					}
				}
			});
		}

		mAttacher.setOnDoubleTapListener(new PhotoViewAttacher.OnDoubleTapListener() {
			
			@Override
			public void onDoubleTap() {
				// Any double tap ends the activity, fading out instead of using the default
				// transition.
				WatchImageView.this.finish();
				WatchImageView.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}


	/**
	 * Returns 0 when the width lies outside 240–320, 480–640 and 720 or more, for example 400 or
	 * 700. All three bands share one diagonal table: for width 480 and "4.3", the 4.0–4.5 branch
	 * gives 3. A size of 3.7 gives 2, and anything below 3.0 falls to the last branch and gives 3.
	 */
	private float getScale(){
		float scale = 0.0f;
		float screenSize = Float.valueOf(this.getScreenSize());
		Log.e("1111", "screenSize=" + screenSize);
		Log.e("1111", "mBaseApplication.mScreenWidth=" + mBaseApplication.mScreenWidth);
		if (mBaseApplication.mScreenWidth >= 240
				&& mBaseApplication.mScreenWidth <= 320) {
			if (screenSize >= 3.0f && screenSize <= 3.5) {
				scale = 1.5f;
			} else if (screenSize > 3.5 && screenSize <= 3.9) {
				scale = 2f;
			} else if (screenSize >= 4.0f && screenSize <= 4.5) {
				scale = 3f;
			} else if (screenSize > 4.5) {
				scale = 3.5f;
			} else {
				scale = 3f;
			}

		} else if (mBaseApplication.mScreenWidth >= 480
				&& mBaseApplication.mScreenWidth <= 640) {
			if (screenSize >= 3.0f && screenSize <= 3.5) {
				scale = 1.5f;
			} else if (screenSize > 3.5 && screenSize <= 3.9) {
				scale = 2f;
			} else if (screenSize >= 4.0f && screenSize <= 4.5) {
				scale = 3f;
			} else if (screenSize > 4.5) {
				scale = 3.5f;
			} else {
				scale = 3f;
			}

		} else if (mBaseApplication.mScreenWidth >= 720) {
			if (screenSize >= 3.0f && screenSize <= 3.5) {
				scale = 1.5f;
			} else if (screenSize > 3.5 && screenSize <= 3.9) {
				scale = 2f;
			} else if (screenSize >= 4.0f && screenSize <= 4.5) {
				scale = 3f;
			} else if (screenSize > 4.5) {
				scale = 3.5f;
			} else {
				scale = 3f;
			}

		} 
		return scale;
		
	}
	
	
	/**
	 * Divides the diagonal in pixels by xdpi, giving inches, and keeps one decimal. For example,
	 * 480x800 has a diagonal near 933. With xdpi 240 that is 933/240, formatted as "3.9".
	 */
	public String getScreenSize(){
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float xdpi=dm.xdpi;
		
		int screenWidth  = dm.widthPixels; // 屏幕宽（像素，如：800px）  
		int screenHeight = dm.heightPixels; // 屏幕高（像素，如：1205px）  
		double x = Math.pow(screenWidth, 2);  
        double y = Math.pow(screenHeight, 2);  
        double diagonal = Math.sqrt(x + y);
        // 固定使用点作小数点，以便之后用 Float.valueOf 解析
        DecimalFormat df1 = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));    
        return df1.format(diagonal/xdpi);
	}

}
