package cn.welravia.mh201306030200091868xxx001150.util;

import android.content.Context;
import android.util.AttributeSet;
import cn.welravia.lib.bitmapcache.CacheableBitmapDrawable;

/**
 * 看大图用：取到的图片先显示在本视图上，再交给监听器；下载的图片存入磁盘缓存。
 */
public class NetworkedCacheableImageView3 extends NetworkedCacheableImageView1 {

	public interface OnImageLoadedListener {
		void onImageLoaded(CacheableBitmapDrawable result);
	}

	public NetworkedCacheableImageView3(Context context) {
		super(context);
	}

	public NetworkedCacheableImageView3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadImage(String url, boolean fullSize, final OnImageLoadedListener listener) {
		loadImage(url, fullSize, true, new NetworkedCacheableImageView1.OnImageLoadedListener() {
			@Override
			public void onImageLoaded(CacheableBitmapDrawable result) {
				if (result != null) {
					setImageDrawable(result);
				}
				listener.onImageLoaded(result);
			}
		}, 1);
	}
}
