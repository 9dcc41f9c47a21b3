/*
 * Builds one behaviour record from the caller's fields plus the app name, user agent and a
 * timestamp, and appends it to the application's in-memory list.
 */
package cn.welravia.mh201306030200091868xxx001150.util;

import cn.welravia.mh201306030200091868xxx001150.BaseApplication;
import cn.welravia.mh201306030200091868xxx001150.R;
import cn.welravia.mh201306030200091868xxx001150.bean.BehaviourBean;

/**
 * 记录一条行为数据到 BaseApplication 的行为列表
 */
public class Behavior {

	/**
	 * @param corritor 行为代码
	 * @param corritor_relation 关联的行为代码
	 * @param ua 为空时用应用的 UserAgent
	 */
	public static void setRequest(BaseApplication app, String corritor,
			String corritor_relation, String version, String contentcode,
			String posinfo, String page, String ua) {
		BehaviourBean bean = new BehaviourBean();
		bean.corritor = corritor;
		bean.corritor_relation = corritor_relation;
		bean.version = version;
		bean.contentcode = contentcode;
		bean.posinfo = posinfo;
		bean.page = page;
		// Only null falls back; an empty string is kept as given.
		bean.ua = ua != null ? ua : app.mUserAgent;
		bean.appname = app.getString(R.string.app_name);
		// Whole seconds since the epoch as text, e.g. 1234567 ms gives "1234".
		bean.createtime = String.valueOf(System.currentTimeMillis() / 1000);
		app.getmBehaviorList().add(bean);
	}
}
