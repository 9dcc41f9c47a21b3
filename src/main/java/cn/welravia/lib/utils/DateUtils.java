/*
 * Wall-clock milliseconds divided by 1000, truncating the remainder.
 */
package cn.welravia.lib.utils;

public class DateUtils {

	/** 当前 Unix 时间（秒） */
	public static long getUnixCurrentTime() {
		return System.currentTimeMillis() / 1000;
	}
}
