/*
 * User profile response: id, nickname, group, registration date, status, original-creator and
 * monthly-order flags, bound third-party accounts and whether a mobile number is bound.
 */
package cn.welravia.mh201306030200091868xxx001150.bean;

import java.util.List;

public class UserInfoBean {
	/** 用户全局ID */
	public String uid;
	/** 用户昵称 */
	public String nickname;
	/** 上次登录用户组ID */
	public String groupid;
	/** 注册时间 */
	public String regdate;
	/** 状态verified/unverified/new */
	public int status;

	/**
	 * 是否原创用户0普通用户1原创用户如果是原创用户这里，返回标示按月打包用户标示为默认标示为为按包月时可以免费阅读
	 */
	public int is_original;
	/**
	 * 是否上次登录为通过按月打包用户登入0非按月打包用户1按月打包用户标示为默认标示为为按包月时可以免费阅读
	 */
	public String is_order_month;
	/** 绑定账号 */
	public List<UserInfoListBean> passport;
	/**
	 * 1 表示绑定,0 未绑定
	 */
	public int bind_mobile;
}
