/*
 * Reads and writes the app's settings and account values in the private global_info preferences
 * file, one getter and setter per key. Each call fetches the preferences from the context, and
 * every setter commits synchronously before returning, so a read right after a write sees the new
 * value. Int keys go through getInt and putInt with a per-key default; flags are booleans,
 * Expiretime is a long, and names and ids are strings that read as null when absent.
 */
package cn.welravia.mh201306030200091868xxx001150.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在 SharedPreferences 中的设置和用户信息
 */
public class GlobalInfo {
	private static final String NAME = "global_info";

	/**
	 * The platform keeps one instance per file name, so calling this repeatedly does not reread
	 * the file.
	 */
	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Each key must always be stored with one type; reading a key written as another type throws
	 * ClassCastException.
	 */
	private static int getInt(Context context, String key, int def) {
		return sp(context).getInt(key, def);
	}

	private static void putInt(Context context, String key, int value) {
		// commit writes to disk on the calling thread; its success flag is ignored.
		sp(context).edit().putInt(key, value).commit();
	}

	private static String getString(Context context, String key) {
		// Missing keys read as null, so callers must handle an unset name or id.
		return sp(context).getString(key, null);
	}

	private static void putString(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	/** 天翼登录返回的昵称用完即删；uid 和绑定状态还要用于之后的 access token 请求 */
	public static void DeleteTianYiLoginInfo(Context context) {
		sp(context).edit().remove("TianYiName").commit();
	}

	/** 是否接收推送消息，默认接收 */
	public static boolean getAcceptMsg(Context context) {
		// Defaults to true, so pushes are accepted until the user turns them off.
		return sp(context).getBoolean("AcceptMsg", true);
	}

	public static void setAcceptMsg(Context context, boolean accept) {
		sp(context).edit().putBoolean("AcceptMsg", accept).commit();
	}

	/** 只在wifi下缓存，默认否 */
	public static boolean getOnlyWifi(Context context) {
		return sp(context).getBoolean("OnlyWifi", false);
	}

	public static void setOnlyWifi(Context context, boolean onlyWifi) {
		sp(context).edit().putBoolean("OnlyWifi", onlyWifi).commit();
	}

	/** 阅读方式 0横屏 1竖屏 */
	public static int getWatchType(Context context) {
		// Readers get landscape until a type is saved.
		return getInt(context, "WatchType", 0);
	}

	public static void setWatchType(Context context, int type) {
		putInt(context, "WatchType", type);
	}

	/** 上次观看的集数，-1 表示从未观看 */
	public static int getLastWatchIndex(Context context) {
		// The -1 default tells never having watched apart from episode 0.
		return getInt(context, "LastWatchIndex", -1);
	}

	public static void setLastWatchIndex(Context context, int index) {
		putInt(context, "LastWatchIndex", index);
	}

	public static int getAuth(Context context) {
		return getInt(context, "Auth", 0);
	}

	public static void setAuth(Context context, int auth) {
		putInt(context, "Auth", auth);
	}

	public static int getBuy(Context context) {
		return getInt(context, "Buy", 0);
	}

	public static void setBuy(Context context, int buy) {
		putInt(context, "Buy", buy);
	}

	public static int getBindSina(Context context) {
		return getInt(context, "BindSina", 0);
	}

	public static void setBindSina(Context context, int bind) {
		putInt(context, "BindSina", bind);
	}

	public static int getBindTianYi(Context context) {
		return getInt(context, "BindTianYi", 0);
	}

	public static void setBindTianYi(Context context, int bind) {
		putInt(context, "BindTianYi", bind);
	}

	public static String getChatId(Context context) {
		return getString(context, "ChatId");
	}

	public static void setChatId(Context context, String chatId) {
		putString(context, "ChatId", chatId);
	}

	public static String getChatName(Context context) {
		return getString(context, "ChatName");
	}

	public static void setChatName(Context context, String name) {
		putString(context, "ChatName", name);
	}

	/** 连载状态 1连载中 0已完结 */
	public static void setContinued(Context context, int continued) {
		putInt(context, "Continued", continued);
	}

	public static int getContinued(Context context) {
		// Unset reads as 0, which the setter's comment calls finished.
		return getInt(context, "Continued", 0);
	}

	/**
	 * Same key and default as getContinued.
	 */
	public static int getIsContinued(Context context) {
		return getContinued(context);
	}

	public static long getExpiretime(Context context) {
		// Stored as a long, 0 when unset.
		return sp(context).getLong("Expiretime", 0);
	}

	public static void setExpiretime(Context context, long time) {
		sp(context).edit().putLong("Expiretime", time).commit();
	}

	/** 全部图片是否已取得 1是 */
	public static int getIsAllImg(Context context) {
		// Unset reads as 0, so images count as not all fetched.
		return getInt(context, "IsAllImg", 0);
	}

	public static void setIsAllImg(Context context, int all) {
		putInt(context, "IsAllImg", all);
	}

	public static int getIsLogin(Context context) {
		return getInt(context, "IsLogin", 0);
	}

	public static void setIsLogin(Context context, int login) {
		putInt(context, "IsLogin", login);
	}

	/** 讨论组 0已加入 1未加入 */
	public static int getJoinDiscuss(Context context) {
		// The default is 1, so a new install counts as not joined.
		return getInt(context, "JoinDiscuss", 1);
	}

	public static void setJoinDiscuss(Context context, int join) {
		putInt(context, "JoinDiscuss", join);
	}

	/** 登录方式 6天翼 10新浪 */
	public static int getLoginNum(Context context) {
		// Unset reads as 0, which is neither documented login type.
		return getInt(context, "LoginNum", 0);
	}

	public static void setLoginNum(Context context, int num) {
		putInt(context, "LoginNum", num);
	}

	public static String getNotice(Context context) {
		return getString(context, "Notice");
	}

	public static void setNotice(Context context, String notice) {
		putString(context, "Notice", notice);
	}

	/** 讨论组轮询间隔(秒) */
	public static int getPollFre(Context context) {
		// 0 when unset.
		return getInt(context, "PollFre", 0);
	}

	public static void setPollFre(Context context, int fre) {
		putInt(context, "PollFre", fre);
	}

	public static void setShareText(Context context, String text) {
		putString(context, "ShareText", text);
	}

	/**
	 * Writes the key ShowBuy, which getShowBuy reads.
	 */
	public static void setShow(Context context, int show) {
		putInt(context, "ShowBuy", show);
	}

	public static int getShowBuy(Context context) {
		return getInt(context, "ShowBuy", 0);
	}

	public static String getSinaName(Context context) {
		return getString(context, "SinaName");
	}

	public static void setSinaName(Context context, String name) {
		putString(context, "SinaName", name);
	}

	public static void setSinaUid(Context context, String uid) {
		putString(context, "SinaUid", uid);
	}

	/** 章节顺序 0正序 1倒序 */
	public static int getSort(Context context) {
		// Unset means ascending order.
		return getInt(context, "Sort", 0);
	}

	public static void setSort(Context context, int sort) {
		putInt(context, "Sort", sort);
	}

	public static void setTianYiName(Context context, String name) {
		putString(context, "TianYiName", name);
	}

	public static String getTianYiUid(Context context) {
		return getString(context, "TianYiUid");
	}

	public static void setTianYiUid(Context context, String uid) {
		putString(context, "TianYiUid", uid);
	}

	public static void setUid(Context context, String uid) {
		putString(context, "Uid", uid);
	}

	/** 作品状态 1上线 2下线 */
	public static int getWorksStatus(Context context) {
		// 0 when unset, which is neither documented status.
		return getInt(context, "WorksStatus", 0);
	}

	public static void setWorksStatus(Context context, int status) {
		putInt(context, "WorksStatus", status);
	}
}
