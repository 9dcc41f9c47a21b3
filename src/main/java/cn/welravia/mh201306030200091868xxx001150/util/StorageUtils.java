package cn.welravia.mh201306030200091868xxx001150.util;

import android.os.Environment;
import android.os.StatFs;

import java.text.DecimalFormat;

/**
 * 外部存储(SD卡)状态和空间
 */
public class StorageUtils {

	public static boolean isSDCardPresent() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	public static boolean isSdCardWrittenable() {
		return isSDCardPresent()
				&& Environment.getExternalStorageDirectory().canWrite();
	}

	/** 可用空间(字节) */
	public static long getAvailableStorage() {
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
					.getPath());
			return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		} catch (Exception e) {
			return 0;
		}
	}

	/** 字节数转成 1.2MB 这样的文字 */
	public static String size(long size) {
		DecimalFormat df = new DecimalFormat("0.0");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024f) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024f * 1024)) + "MB";
		}
		return df.format(size / (1024f * 1024 * 1024)) + "GB";
	}
}
