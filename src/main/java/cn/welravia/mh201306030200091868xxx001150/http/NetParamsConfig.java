/*
 * Key names for NetRequestParams; each value is the literal parameter name sent to the server and
 * fed into the sig. Some names share a key: bind_num sends "identifier" like identifier, so the
 * device info from RequestAccessToken goes out under that key.
 */
package cn.welravia.mh201306030200091868xxx001150.http;

/**
 * @ClassName: NetParamsConfig
 */
public class NetParamsConfig {

	public static final String code = "code";
	
	/**平台帮定类型*/
	public static final String bind_type = "bind_type";
	
	/**业务类型 1:漫画 2:小说 3:视频 */
    public static final String channel_type = "channel_type";

	/**token*/
	public static final String token = "token";
	
	/**IMEI/IMSI/MAC*/
    public static final String identifier = "identifier";
	
	/**号码*/
	public static final String phone = "phone";
	
    /**bind_num*/
    public static final String bind_num = "identifier";
	
	/**请求的时间戳*/
	public static final String timestamp = "timestamp";
	
	/**
	 * RequestAccessToken sends the app's stored access token under this key for logged-in users
	 * with login number 6 or 10.
	 */
	public static final String at = "at";

	/**签名*/
	public static final String sig = "sig";

	/**accessToken*/
	public static final String accessToken = "accessToken";

	/**当前页码*/
	public static final String page = "page";

	/**每页记录数*/
	public static final String pagesize = "pagesize";

	/**图片类型*/
	public static final String cover_type = "cover_type";

	/**po_id广告id*/
	public static final String posid = "posid";
	
	public static final String spaceid = "spaceid";

	/**起始位置*/
	public static final String start = "start";

	/**返回条数*/
	public static final String limit = "limit";

	/**包名*/
	public static final String extension = "extension";

	/**使用统计*/
	public static final String trackid = "trackid";

    /**类型*/
    public static final String type = "type";

    /**用户id*/
    public static final String uid = "uid";
    
    public static final String is_free = "is_free";
    
    public static final String is_serial = "is_serial";
    
    /**
     * episode_id below uses this same "content_id" key, so either name produces the same
     * parameter.
     */
    public static final String content_id = "content_id";
    /**单集ID */
    public static final String episode_id = "content_id";
    /**优惠券*/
    public static final String ticket = "ticket";
    /**支付渠道*/
    public static final String pay_channel = "pay_channel";
    public static final String product_id = "product_id";
    public static final String data = "data";
    /**
     * RequestAccessToken sends "6", "10", "3" or "5" under this key, depending on login number,
     * login state and Utils.isImsi.
     */
    public static final String user_type = "user_type";
    public static final String keyword= "keyword";
    public static final String text = "text";
    public static final String old_id = "old_id";
    public static final String order_type = "order_type";
    public static final String sort = "sort";
    public static final String resource_type ="resource_type";
    public static final String extension2 = "extension2";
    /**聊天室ID*/
    public static final String chat_id = "chat_id";
    /**
     * Differs from order_type above only by the underscore, so the two constants send different
     * keys.
     */
    public static final String ordertype = "ordertype";
    public static final String track_type = "track_type";
    /**
     * 昵称
     */
    public static final String nickname = "nickname";

}
