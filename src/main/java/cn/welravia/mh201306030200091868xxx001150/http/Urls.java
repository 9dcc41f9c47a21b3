/*
 * Builds the absolute endpoint URLs for the comics API. Each static getter appends a fixed path to
 * one shared base host. Callers such as WelcomePageHttpHelper then add the signed query parameters
 * through Utils.getRequestUrl.
 */
package cn.welravia.mh201306030200091868xxx001150.http;

public class Urls {

	public final static String host_url_offprinr  = System.getProperty("comics.host", "http://api.comics-service.example");

	public static String getTokenUrl() {
		return host_url_offprinr + "/v1/auth/token.json";
	}

	public static String getAccessTokenUrl() {
		return host_url_offprinr + "/dxb/auth/use_identifier.json";
	}

	/**
	 * Returns the same path as getAccessTokenUrl. RequestAccessToken chooses between the two by
	 * login number, so with the paths as they are, only its log line differs.
	 */
	public static String getAccessTokenUrlByThird() {
		return host_url_offprinr + "/dxb/auth/use_identifier.json";
	}

	public static String getSerialsUrl() {
		return host_url_offprinr + "/dxb/contents/serials.json";
	}

	public static String getDownloadUrl() {
		return host_url_offprinr + "/dxb/contents/download.json";
	}

	public static String getAuthUrl() {
		return host_url_offprinr + "/dxb/products/auth.json";
	}
	
	public static String getUserInfoUrl() {
		return host_url_offprinr + "/v1/user/info.json";
	}
	
	public static String getAdListUrl() {
		return host_url_offprinr + "/v1/service/adlist.json";
	}
	
	public static String getAppRecommentUrl() {
		return host_url_offprinr + "/dxb/contents/chosen.json";
	}
	
	public static String getBuyProduct() {
		return host_url_offprinr + "/v1/products/order.json";
	}
	
	public static String getVerifyUrl() {
		return host_url_offprinr + "/v1/auth/sms_captche.json";
	}
	
	public static String getUnBindNumUrl() {
		return host_url_offprinr + "/v1/auth/account_unbind.json";
	}
	
	public static String getBindNumUrl() {
		return host_url_offprinr + "/v1/auth/account_bind.json";
	}
	
	public static String getVersion() {
		return host_url_offprinr + "/v1/service/version.json";
	}
	
	/**
	 * This path and the one in getKeywordFilter have no .json suffix, unlike the other endpoints
	 * here.
	 */
	public static String getState() {
		return host_url_offprinr + "/dxb/contents/logout";
	}
	
	public static String getDiscussion() {
		return host_url_offprinr + "/dxb/comment/chatting.json";
	}
	
	public static String getDiscussionList() {
		return host_url_offprinr + "/dxb/comment.json";
	}
	
	public static String getAddOrDelComment() {
		return host_url_offprinr + "/dxb/comment/reply.json";
	}
	
	public static String getKeywordFilter() {
		return host_url_offprinr + "/dxb/comment/badword";
	}
	
	public static String getThirdAccount() {
		return host_url_offprinr + "/dxb/auth/account_bind.json";
	}
	
	public static String getCarousel() {
		return host_url_offprinr + "/dxb/contents/carousel.json";
	}
	
	public static String getBehavior() {
		return host_url_offprinr + "/dxb/contents/behaviour.json";
	}
}
