/*
 * Two-level bitmap cache: an optional size-bounded memory LruCache keyed by address, and an
 * optional directory of raw downloaded bytes named by the address's MD5. Builder decides which
 * levels exist and leaves the matching field null when a level is off, and every method checks for
 * that. Callers try getFromMemoryCache, then getFromDiskCache, and on a miss download and call put
 * with toDisk true. Disk hits re-enter put with toDisk false, so the file is not rewritten.
 */
package cn.welravia.lib.bitmapcache;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * 图片缓存：内存中的 LruCache，加上磁盘目录中的文件（文件名为地址的 MD5）。
 */
public class BitmapLruCache {

	private final Resources mResources;
	private LruCache<String, CacheableBitmapDrawable> mMemoryCache;
	private File mDiskCacheLocation;

	/**
	 * Package-private, so code outside the package obtains instances through Builder.
	 */
	BitmapLruCache(Context context) {
		mResources = context.getResources();
	}

	public CacheableBitmapDrawable getFromMemoryCache(String url) {
		return mMemoryCache == null ? null : mMemoryCache.get(url);
	}

	/** 从磁盘缓存解码，成功后放入内存缓存 */
	public CacheableBitmapDrawable getFromDiskCache(String url, BitmapFactory.Options opts) {
		File file = getDiskFile(url);
		if (file == null || !file.exists()) {
			return null;
		}
		try {
			// Any read or decode exception is reported as a miss by returning null.
			return put(url, Files.readAllBytes(file.toPath()), opts, false);
		} catch (Exception e) {
			return null;
		}
	}

	/** 把下载到的数据解码，放入内存缓存；toDisk 时同时写入磁盘缓存 */
	public CacheableBitmapDrawable put(String url, byte[] data, BitmapFactory.Options opts, boolean toDisk) {
		File file = toDisk ? getDiskFile(url) : null;
		// Bytes go to disk before decoding. A failed write deletes the partial file, but decoding
		// still proceeds and the memory cache is still filled.
		if (file != null) {
			try {
				FileOutputStream out = new FileOutputStream(file);
				out.write(data);
				out.close();
			} catch (Exception e) {
				file.delete();
			}
		}
		return put(url, BitmapFactory.decodeByteArray(data, 0, data.length, opts));
	}

	private CacheableBitmapDrawable put(String url, Bitmap bitmap) {
		// decodeByteArray yields null for undecodable data, in which case nothing is cached and
		// the caller gets null.
		if (bitmap == null) {
			return null;
		}
		CacheableBitmapDrawable drawable = new CacheableBitmapDrawable(url, mResources, bitmap);
		if (mMemoryCache != null) {
			mMemoryCache.put(url, drawable);
		}
		return drawable;
	}

	private File getDiskFile(String url) {
		if (mDiskCacheLocation == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			StringBuilder name = new StringBuilder();
			// %02x formats a negative byte as its unsigned value, so the name is always 32
			// lowercase hex characters.
			for (byte b : md.digest(url.getBytes("UTF-8"))) {
				name.append(String.format("%02x", b));
			}
			return new File(mDiskCacheLocation, name.toString());
		} catch (Exception e) {
			return null;
		}
	}

	public static class Builder {

		private final Context mContext;
		private boolean mMemoryCacheEnabled;
		/**
		 * 3 MiB, measured by sizeOf as the sum of bitmap byte counts.
		 */
		private int mMemoryCacheMaxSize = 3 * 1024 * 1024;
		private boolean mDiskCacheEnabled;
		private File mDiskCacheLocation;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setMemoryCacheEnabled(boolean enabled) {
			mMemoryCacheEnabled = enabled;
			return this;
		}

		/** 内存缓存取可用堆的八分之一 */
		public Builder setMemoryCacheMaxSizeUsingHeapSize() {
			// For example, a 256 MB heap limit gives 32 MB; the min keeps the cast from
			// overflowing int.
			mMemoryCacheMaxSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
			return this;
		}

		public Builder setDiskCacheEnabled(boolean enabled) {
			mDiskCacheEnabled = enabled;
			return this;
		}

		public Builder setDiskCacheLocation(File location) {
			mDiskCacheLocation = location;
			return this;
		}

		public BitmapLruCache build() {
			BitmapLruCache cache = new BitmapLruCache(mContext);
			if (mMemoryCacheEnabled) {
				cache.mMemoryCache = new LruCache<String, CacheableBitmapDrawable>(mMemoryCacheMaxSize) {
					@Override
					protected int sizeOf(String key, CacheableBitmapDrawable value) {
						return value.getBitmap().getByteCount();
					}
				};
			}
			if (mDiskCacheEnabled && mDiskCacheLocation != null) {
				mDiskCacheLocation.mkdirs();
				cache.mDiskCacheLocation = mDiskCacheLocation;
			}
			return cache;
		}
	}
}
