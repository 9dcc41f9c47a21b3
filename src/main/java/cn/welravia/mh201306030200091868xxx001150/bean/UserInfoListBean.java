/*
 * One bound third-party account: its type code, unbind key, external id and nickname.
 */
package cn.welravia.mh201306030200091868xxx001150.bean;

public class UserInfoListBean {

	/** 什么中第三方2.支付宝3.微博5.QQ */
	public String ssotype;
	/** 解绑密钥 */
	public String unbind;
	/** 第三方ID */
	public String ssoid;
	/** 第三方昵称 */
	public String nickname;
	
}
