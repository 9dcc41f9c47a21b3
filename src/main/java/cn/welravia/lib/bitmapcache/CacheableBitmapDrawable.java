/*
 * Pairs a bitmap with the address string it was cached under, which BitmapLruCache also uses as
 * its memory-cache key.
 */
package cn.welravia.lib.bitmapcache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/** 带地址的 BitmapDrawable，由 BitmapLruCache 给出 */
public class CacheableBitmapDrawable extends BitmapDrawable {

	private final String mUrl;

	public CacheableBitmapDrawable(String url, Resources res, Bitmap bitmap) {
		super(res, bitmap);
		mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}
}
