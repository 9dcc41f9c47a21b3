package cn.welravia.mh201306030200091868xxx001150.bean;

public class RecommendationListBean {
	/**
	 * inputtime is a boxed Long and may be null, so unboxing it without a check throws
	 * NullPointerException.
	 */
	public Long inputtime;
	/** 文字广播012广告推荐位1精品力荐推荐位 */
	public int type;
	/** 动图标 */
	public String cover;
	/** 文字广播（部分） */
	public String title;
	/** 文字广播（全部）根据需求自行采用 */
	public String description;
	/** 1:资讯2:原创3:听书 */
	public String style;
	/** 跳转包名 */
	public String packname;
	/** 跳转类名 */
	public String appname;
	/** URL */
	public String url;
	/** 展示位ID地址 */
	public int address;
	/** 统计触点参数无需可不填 */
	public String trackid;
}
