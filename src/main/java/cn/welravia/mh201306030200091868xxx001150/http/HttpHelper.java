/*
 * Issues the app's signed HTTP requests and reports each outcome to a caller's Android Handler as
 * a message code. Most methods follow the same path: check connectivity, confirm the access token
 * is valid, build a NetRequestParams list, sign it with Utils.getSig over Utils.paramsToStr,
 * install a header map with HttpUtils.setHeader, and send through HttpUtils. The callback then
 * parses the body into a bean and posts success or failure. An invalid access token diverts to
 * RequestToken, which chains into RequestAccessToken and stores the new token in BaseApplication.
 * The diverted request is not replayed, so callers must reissue it after
 * HANDLER_REQUEST_ACCESSTOKEN_SUCCESS.
 */
package cn.welravia.mh201306030200091868xxx001150.http;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.welravia.lib.http.NetRequestParams;
import cn.welravia.lib.utils.DateUtils;
import cn.welravia.lib.utils.HandlerUtils;
import cn.welravia.lib.utils.HttpUtils;
import cn.welravia.lib.utils.JsonUtils;
import cn.welravia.lib.utils.NetworkUtils;
import cn.welravia.lib.utils.ToastUtils;
import cn.welravia.mh201306030200091868xxx001150.BaseApplication;
import cn.welravia.mh201306030200091868xxx001150.R;
import cn.welravia.mh201306030200091868xxx001150.bean.AccessTokenBean;
import cn.welravia.mh201306030200091868xxx001150.bean.AdsBean;
import cn.welravia.mh201306030200091868xxx001150.bean.AuthenticationBean;
import cn.welravia.mh201306030200091868xxx001150.bean.BehaviorResponseBean;
import cn.welravia.mh201306030200091868xxx001150.bean.BehaviourBean;
import cn.welravia.mh201306030200091868xxx001150.bean.BindNumBean;
import cn.welravia.mh201306030200091868xxx001150.bean.BuyProductBean;
import cn.welravia.mh201306030200091868xxx001150.bean.CarouselBean;
import cn.welravia.mh201306030200091868xxx001150.bean.ChapterBean;
import cn.welravia.mh201306030200091868xxx001150.bean.ChapterListBean;
import cn.welravia.mh201306030200091868xxx001150.bean.ChatListBean;
import cn.welravia.mh201306030200091868xxx001150.bean.ContentImageBean;
import cn.welravia.mh201306030200091868xxx001150.bean.DiscussionBean;
import cn.welravia.mh201306030200091868xxx001150.bean.ImageListBean;
import cn.welravia.mh201306030200091868xxx001150.bean.RecommendationBean;
import cn.welravia.mh201306030200091868xxx001150.bean.UserInfoBean;
import cn.welravia.mh201306030200091868xxx001150.bean.VerificationCodeBean;
import cn.welravia.mh201306030200091868xxx001150.bean.VersionBean;
import cn.welravia.mh201306030200091868xxx001150.bean.WorksStateBean;
import cn.welravia.mh201306030200091868xxx001150.db.DBManager;
import cn.welravia.mh201306030200091868xxx001150.util.GlobalInfo;
import cn.welravia.mh201306030200091868xxx001150.util.LoadingDialog;
import cn.welravia.mh201306030200091868xxx001150.util.Utils;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：获取相关接口数据帮助类
 */
public class HttpHelper {
	/**
	 * Log tag used by most methods. Some calls log under the literal "HttpHelper", "tag" or "hwm"
	 * instead, so filtering on TAG alone misses those lines.
	 */
	public static final String TAG = "HttpHelper";
	/**
	 * Only RequestAllImage writes this field, in onStart, and only its own success and failure
	 * callbacks read it. Being static, it holds whichever dialog the most recent RequestAllImage
	 * call created.
	 */
	public static LoadingDialog loadingDialog;
	/**
	 * Gates the Log.i dumps of raw response bodies in the callbacks. It is public and mutable, so
	 * other code can switch that logging at run time. The Log.e calls are not gated by it.
	 */
	public static boolean Debug = true;
	/**
	 * Base host for RequestSinaUid and RequestSinaScreenName. It is read once, when the class
	 * loads, from the system property weibo.host, and the built-in default is used when that
	 * property is unset. Setting the property after class loading has no effect.
	 */
	static final String WEIBO_HOST = System.getProperty("weibo.host", "https://api.weibo.com");

	/**
	 * 方法描述：获取token
	 * 
	 * @param handler
	 * 
	 */
	public static void RequestToken(final Handler handler) {
		// Starts the token chain: a timestamp-signed GET returns a one-time token, which
		// RequestAccessToken exchanges for an access token. When offline, only a tip is shown and
		// the handler receives no message, so callers get no reply in that case.
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
		} else {
			List<NetRequestParams> params = new ArrayList<NetRequestParams>();
			// The timestamp is the only signed parameter, so the signed string, and with it the
			// URL, changes whenever the timestamp does.
			params.add(new NetRequestParams("timestamp", String
					.valueOf(DateUtils.getUnixCurrentTime())));

			// getRequestUrl receives the signature together with the same list that was just
			// signed. Any parameter added to the list after the signature is computed would
			// therefore be sent but not covered by it, so every method adds all parameters before
			// this step.
			String url = Utils.getRequestUrl(Urls.getTokenUrl(),
					Utils.getSig(Utils.paramsToStr(params, "", false)), params);
			// The token endpoints install getHttpHeaderMap, while every access-token-gated request
			// below installs getAccessTokenHttpHeaderMap. setHeader is a static call made just
			// before each send, so keep it next to the request it belongs to.
			HttpUtils.setHeader(BaseApplication.getInstance()
					.getHttpHeaderMap());
			HttpUtils.get(url, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(String content) {
					try {
						if (Debug) {
							Log.i(TAG, "RequestToken result=" + content);
						}
						JSONObject jsonData = null;
						// A body that is not a JSON object is caught here and reported as
						// HANDLER_REQUEST_TOKEN_FAIL.
						try {
							jsonData = new JSONObject(content);
						} catch (Exception e) {
							HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL);
						}
						if (jsonData != null) {
							// Only an explicit res_code other than "0" counts as failure. A body
							// without res_code is treated as success, so
							// {"res_code":"0","token":"abc"} and {"token":"abc"} both pass "abc"
							// on to RequestAccessToken.
							if (jsonData.has("res_code") && !"0".equals((String) jsonData.get("res_code"))) {// 网络请求Token获取不成功;
								HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL);
							} else {// 网络请求Token获取成功
								String token = (String) JsonUtils
										.getJsonValue(content, "token");
								// Success posts nothing at this point. The caller learns the
								// outcome only when RequestAccessToken posts its own success or
								// failure on the same handler.
								RequestAccessToken(token, handler);
							}
						} else {
							HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					// A transport failure, such as no response or a non-2xx status, posts the same
					// code as a rejected token, so the handler cannot tell the two apart.
					HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL);
					if (Debug) {
						Log.i(TAG, "RequestToken error=" + content);
					}
				}
			});
		}
	}

	/**
	 * 方法描述：根据返回的token值获取access_Token
	 * 
	 * @param token
	 * @param handler
	 */
	public static void RequestAccessToken(String token, final Handler handler) {
		// Exchanges the one-time token for an access token by a signed POST that includes device
		// identity and login kind. A valid result is stored in BaseApplication before the handler
		// is told.
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
		} else {
			List<NetRequestParams> params = new ArrayList<NetRequestParams>();
			// identifier carries Utils.getPhoneInfo for the application. It is signed together
			// with the timestamp, the token and the user_type fields chosen below.
			params.add(new NetRequestParams("identifier", Utils
					.getPhoneInfo(BaseApplication.getInstance())));
			params.add(new NetRequestParams("timestamp", String
					.valueOf(DateUtils.getUnixCurrentTime())));
			params.add(new NetRequestParams("token", token));
			// The first matching branch wins. Login number 6 while logged in sends user_type "6",
			// with nickname from getTianYiUid and at from mAccessToekn. Login number 10 while
			// logged in sends "10" with getSinaName. Otherwise Utils.isImsi picks "3", and failing
			// that "5". Example: login number 10, logged-in flag 0 and isImsi true give "3".
			if (GlobalInfo.getLoginNum(BaseApplication.getInstance()) == 6
					&& GlobalInfo.getIsLogin(BaseApplication.getInstance()) == 1) {
				params.add(new NetRequestParams("user_type", "6"));
				params.add(new NetRequestParams("nickname", GlobalInfo
						.getTianYiUid(BaseApplication.getInstance())));
				params.add(new NetRequestParams("at", BaseApplication
						.getInstance().mAccessToekn));
			} else if (GlobalInfo.getLoginNum(BaseApplication.getInstance()) == 10
					&& GlobalInfo.getIsLogin(BaseApplication.getInstance()) == 1) {
				params.add(new NetRequestParams("user_type", "10"));
				params.add(new NetRequestParams("nickname", GlobalInfo
						.getSinaName(BaseApplication.getInstance())));
				params.add(new NetRequestParams("at", BaseApplication
						.getInstance().mAccessToekn));
			} else if (Utils.isImsi(BaseApplication.getInstance())) {
				params.add(new NetRequestParams("user_type", "3"));
			} else {
				params.add(new NetRequestParams("user_type", "5"));
			}
			String sig = Utils.getSig(Utils.paramsToStr(params, "", false));
			String url = "";
			// The endpoint choice reads only the login number, not the logged-in flag. Continuing
			// the example above, login number 10 with flag 0 sends user_type "3" to
			// getAccessTokenUrlByThird.
			if (GlobalInfo.getLoginNum(BaseApplication.getInstance()) != 6
					&& GlobalInfo.getLoginNum(BaseApplication.getInstance()) != 10) {
				url = Utils.getRequestUrl(Urls.getAccessTokenUrl(), sig, params);
				Log.i("tag", " getAccessTokenUrl");
			} else {
				url = Utils.getRequestUrl(Urls.getAccessTokenUrlByThird(), sig,
						params);
				Log.i("tag", " getAccessTokenUrlByThird");
			}
			// The signed list is passed to getRequestUrl and, through setRequestParams, also
			// becomes the POST body.
			RequestParams par = HttpUtils.setRequestParams(params);
			HttpUtils.setHeader(BaseApplication.getInstance()
					.getHttpHeaderMap());
			HttpUtils.post(url, par, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(String content) {
					if (Debug) {
						Log.i(TAG,
								"RequestAccessToken LoginNum ="
										+ GlobalInfo.getLoginNum(BaseApplication.getInstance())
										+ " getIsLogin ="
										+ GlobalInfo.getIsLogin(BaseApplication.getInstance()));
					}
					AccessTokenBean accessToken = JsonUtils
							.jsonToBean(content, AccessTokenBean.class);
					// Success needs a parsed bean with a non-null access_token. The token and its
					// timestamp are stored in BaseApplication before
					// HANDLER_REQUEST_ACCESSTOKEN_SUCCESS is posted with the bean, so a handler
					// that reacts by reissuing a request finds them already set.
					if (accessToken != null && accessToken.access_token != null) {
						BaseApplication.getInstance().setAccessToken(
								accessToken.access_token);
						BaseApplication.getInstance().setAccessTokenTime(
								accessToken.timestamp);
						HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_ACCESSTOKEN_SUCCESS, accessToken);
					} else {
						HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_ACCESSTOKEN_FAIL);
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_ACCESSTOKEN_FAIL);
					if (Debug) {
						Log.i(TAG, "RequestAccessToken error=" + content);
					}
				}
			});
		}
	}

	/**
	 * 方法描述：根据广告位ID获取广告信息
	 * 
	 * @param handler
	 * @param id_value
	 */
	public static void RequestAds(final Handler handler,String id_value) {
		// Fetches the first ad for ad space id_value, records that ad's image URL in
		// BaseApplication, and posts the parsed list.
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
		} else {
			// Pattern shared by every gated method. An invalid access token calls RequestToken
			// with this same handler, and this request is dropped. The handler then receives token
			// or access-token messages instead of ad messages, and RequestAds must be called
			// again.
			if (!Utils.isVaildAccessToken()) {
				RequestToken(handler);
			} else {
				List<NetRequestParams> params = new ArrayList<NetRequestParams>();
				// limit "1" with start "0" asks for a single item at the start of the list. The
				// callback still parses the reply as a list and reads index 0.
				params.add(new NetRequestParams("limit", "1"));
				params.add(new NetRequestParams("spaceid", id_value));
				params.add(new NetRequestParams("start", "0"));

				String url = Utils
						.getRequestUrl(Urls.getAdListUrl(), Utils
								.getSig(Utils.paramsToStr(params, "", false)),
								params);
				// par is built from the same signed list and is passed to the GET alongside the
				// URL from getRequestUrl.
				RequestParams par = HttpUtils.setRequestParams(params);
				HttpUtils.setHeader(BaseApplication.getInstance()
						.getAccessTokenHttpHeaderMap());
				HttpUtils.get(url, par, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String content) {
						if (Debug) {
							Log.i("HttpHelper", "RequestAds result=" + content);
						}
						// A null list and an empty list both end as HANDLER_REQUEST_ADS_FAIL. Only
						// a non-empty list reaches the success branch.
						List<AdsBean> beanList = (List<AdsBean>) JsonUtils.jsonToList(content,
								new TypeToken<List<AdsBean>>() {
						}.getType());
						
						if (beanList != null) {
							if (!beanList.isEmpty()) {
								// The first item's imageurl is stored before the message is sent,
								// so the handler can read it from BaseApplication. The message
								// itself carries the whole list.
								BaseApplication.getInstance().setAdsUrl(
										beanList.get(0).imageurl);
								Log.e("hwm","ads url="+ beanList.get(0).imageurl);
								HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_ADS_SUCCESS, beanList);
							} else {
								HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_ADS_FAIL);
							}
						} else {
							HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_ADS_FAIL);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						HandlerUtils
								.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_ADS_FAIL);
						if (Debug) {
							Log.i("HttpHelper", "RequestAds error=" + content);
						}
					}
				});
			}
		}
	}
	
	/**
	 * 方法描述：根据广告位ID获取广告信息
	 * 
	 * @param handler
	 * @param id_value
	 * 
	 */
	public static void RequestAds1(final Handler handler,String id_value) {
		// Sends the same request as RequestAds but posts HANDLER_RESPONE_LOGO_SUCCESS or
		// HANDLER_RESPONE_LOGO_FAIL, so one handler can run both and tell the replies apart. It
		// also overwrites the same stored ad URL.
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
		} else {
			if (!Utils.isVaildAccessToken()) {
				RequestToken(handler);
			} else {
				List<NetRequestParams> params = new ArrayList<NetRequestParams>();
				params.add(new NetRequestParams("limit", "1"));
				params.add(new NetRequestParams("spaceid", id_value));
				params.add(new NetRequestParams("start", "0"));

				String url = Utils
						.getRequestUrl(Urls.getAdListUrl(), Utils
								.getSig(Utils.paramsToStr(params, "", false)),
								params);
				RequestParams par = HttpUtils.setRequestParams(params);
				HttpUtils.setHeader(BaseApplication.getInstance()
						.getAccessTokenHttpHeaderMap());
				HttpUtils.get(url, par, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String content) {
						if (Debug) {
							Log.i("HttpHelper", "RequestAds1 result=" + content);
						}
						List<AdsBean> beanList = (List<AdsBean>) JsonUtils
								.jsonToList(content,
										new TypeToken<List<AdsBean>>() {
										}.getType());
						// Any non-empty list succeeds. A null or empty list posts
						// HANDLER_RESPONE_LOGO_FAIL.
						if (beanList != null && beanList.size() > 0) {
							if (!beanList.isEmpty()) {
								BaseApplication.getInstance().setAdsUrl(
										beanList.get(0).imageurl);
								Log.e("hwm", "ads url=" + beanList.get(0).imageurl);
								HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_RESPONE_LOGO_SUCCESS, beanList);
							}
						} else {
							HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_RESPONE_LOGO_FAIL);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						HandlerUtils
								.sendMessage(handler, HandlerParamsConfig.HANDLER_RESPONE_LOGO_FAIL);
						if (Debug) {
							Log.i("HttpHelper", "RequestAds1 error=" + content);
						}
					}
				});
			}
		}
	}

	/**
	 * 方法描述：获取章节信息接口
	 * 
	 * @param handler
	 * 
	 */
	public static void RequestChapterList(final Handler handler) {
		// Downloads the chapter list for BaseApplication's content id, numbers each chapter, saves
		// each one through DBManager, and posts the list.
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
		} else {
			if (!Utils.isVaildAccessToken()) {
				RequestToken(handler);
			} else {
				List<NetRequestParams> params = new ArrayList<NetRequestParams>();
				params.add(new NetRequestParams("content_id",
						BaseApplication.getInstance().getContentId()));
				// The request asks for order "0", but the numbering below follows the sort value
				// returned in the reply. That value is also saved with GlobalInfo.setSort.
				params.add(new NetRequestParams("sort", "0"));// 0正序，1倒序
				String url = Utils.getRequestUrl(Urls.getSerialsUrl(), Utils
						.getSig(Utils.paramsToStr(params, "", false)), params);
				RequestParams par = HttpUtils.setRequestParams(params);
				HttpUtils.setHeader(BaseApplication.getInstance()
						.getAccessTokenHttpHeaderMap());
				HttpUtils.get(url, par, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String content) {
						if (Debug) {
							Log.i(TAG, "RequestChapterList result=" + content);
						}
						ChapterBean chapterBean = (ChapterBean) JsonUtils
								.parseJson2Object(content,
										new TypeToken<ChapterBean>() {
										}.getType());
						if (chapterBean != null) {
							GlobalInfo.setSort(BaseApplication.getInstance(),chapterBean.sort);
							List<ChapterListBean> list = chapterBean.items;
							// With sort 1 the numbering counts down from the list size, and with
							// sort 0 it counts up from 1, so three chapters get 3,2,1 or 1,2,3.
							// Any other sort value leaves pageIndex as parsed. Each chapter is
							// written with addOrUpdateSerial inside the loop, one DB call per
							// item.
							if (list != null && !list.isEmpty()) {
								for (int i = 0; i < list.size(); i++) {
									if (chapterBean.sort == 1) {
										list.get(i).setPageIndex(
												list.size() - i);
									} else if (chapterBean.sort == 0) {
										list.get(i).setPageIndex(i + 1);
									}

									DBManager.getInstance(
											BaseApplication.getInstance())
											.addOrUpdateSerial(list.get(i));
								}

								// A bean whose items list is null or empty posts no message at
								// all. Only a null bean posts HANDLER_RESPONE_CHAPTER_FAIL.
								HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_RESPONE_CHAPTER_SUCCESS,
										chapterBean.items);
							}
						} else {
							HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_RESPONE_CHAPTER_FAIL);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_RESPONE_CHAPTER_FAIL);
						if (Debug) {
							Log.i(TAG, "RequestChapterList=" + content);
						}
					}
				});
			}
		}
	}

	/**
	 * 方法描述：获取认证接口
	 * 
	 * @param handler
	 * @param buyLayout_arr
	 *            购买的方式
	 */
	public static void RequestAuthentication(final Handler handler,
			String content_id, final int buyLayout_arr, final int chapterIndex,final int order_From) {
		// Checks whether the content has been bought. This method uses bare codes: 6 for a parsed
		// reply and 7 for failure.
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			// Unlike most methods, the offline branch also posts 7 to the handler before showing
			// the tip.
			HandlerUtils.sendMessage(handler, 7);
			Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
		} else {
			if (!Utils.isVaildAccessToken()) {
				RequestToken(handler);
			} else {
				List<NetRequestParams> params = new ArrayList<NetRequestParams>();
				// The signed content_id comes from BaseApplication.getContentId().
				params.add(new NetRequestParams("content_id",
						BaseApplication.getInstance().getContentId()));
				String url = Utils.getRequestUrl(Urls.getAuthUrl(), Utils
						.getSig(Utils.paramsToStr(params, "", false)), params);
				RequestParams par = HttpUtils.setRequestParams(params);
				HttpUtils.setHeader(BaseApplication.getInstance()
						.getAccessTokenHttpHeaderMap());
				HttpUtils.get(url, par, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						HandlerUtils.sendMessage(handler, 7);
						if (Debug) {
							Log.i(TAG, "RequestAuthentication error="
									+ content);
						}
						Log.e("hwm", "onFailure error=" + content);
					}

					@Override
					public void onSuccess(String content) {
						if (Debug) {
							Log.i(TAG, "RequestAuthentication result="
									+ content);
						}
						super.onSuccess(content);
						Log.e("hwm", "onSuccess result=" + content);
						AuthenticationBean authentication = (AuthenticationBean) JsonUtils
								.parseJson2Object(content,
										new TypeToken<AuthenticationBean>() {
										}.getType());
						// Any resultcode other than -1 counts as bought. The DB sweep runs only
						// while GlobalInfo auth is 0 and then sets auth to 1, so it happens at
						// most once until something resets auth.
						if (authentication != null) {
							// 已经购买
							if (authentication.resultcode != -1 && GlobalInfo.getAuth((BaseApplication.getInstance()))== 0) {
								DBManager mDBManager = DBManager
										.getInstance(BaseApplication
												.getInstance());
								// Every chapter from getContenList is marked bought with
								// updateBuy(content_id, 1). A null list skips the sweep, but the
								// buy and auth flags below are still set to 1.
								List<ChapterListBean> mChapterList = mDBManager
										.getContenList();
								if (mChapterList != null) {
									for (int j = 0; j < mChapterList.size(); j++) {
										mDBManager.updateBuy(mChapterList
												.get(j).content_id, 1);
									}
								}

								GlobalInfo
										.setBuy(BaseApplication.getInstance(), 1);
								GlobalInfo
								.setAuth(BaseApplication.getInstance(), 1);
							}

							// Code 6 is posted for every parsed bean, including resultcode -1, so
							// the handler must inspect authentication.resultcode itself.
							// buyLayout_arr, chapterIndex and order_From are passed through
							// unchanged.
							HandlerUtils.sendMessage(handler, 6, buyLayout_arr,
									chapterIndex, authentication,order_From);
						} else {
							HandlerUtils.sendMessage(handler, 7);
						}
					}
				});

			}
		}
	}

	/**
	 * 方法描述：获取token和用户信息
	 * 
	 * @param handler
	 * 
	 * @param buyLayout_arr
	 */
	public static void RequestTokenAndUserInfo(final Handler handler,
			final int buyLayout_arr, final int chapterIndex) {
		// Two-step request. It first requires a valid access token, then fetches a one-time token
		// with the plain header map, and hands that token to RequestUserInfo together with
		// buyLayout_arr and chapterIndex.
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
		} else {
			if (!Utils.isVaildAccessToken()) {
				RequestToken(handler);
			} else {

				List<NetRequestParams> params = new ArrayList<NetRequestParams>();
				params.add(new NetRequestParams("timestamp", String
						.valueOf(DateUtils.getUnixCurrentTime())));

				String url = Utils.getRequestUrl(Urls.getTokenUrl(),
						Utils.getSig(Utils.paramsToStr(params, "", false)),
						params);
				HttpUtils.setHeader(BaseApplication.getInstance()
						.getHttpHeaderMap());
				HttpUtils.get(url, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String content) {
						if (Debug) {
							Log.i(TAG, "RequestTokenAndUserInfo result="
									+ content);
						}
						try {
							Log.i("HttpHelper", "RequestTokenAndUserInfo jsonData ="
									+ content);
							JSONObject jsonData = null;
							try {
								jsonData = new JSONObject(content);
							} catch (Exception e) {
								HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL);
							}
							if (jsonData != null) {
								// Same res_code rule as RequestToken: a missing res_code counts as
								// success. A body that fails to parse posts
								// HANDLER_REQUEST_TOKEN_FAIL from the inner catch.
								if (jsonData.has("res_code")
										&& !"0".equals((String) jsonData
												.get("res_code"))) {// 网络请求Token获取不成功;
									HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL);
								} else {// 网络请求Token获取成功
									String token = (String) JsonUtils
											.getJsonValue(content, "token");
									// Nothing is posted at this step. The handler's next message
									// comes from RequestUserInfo, which checks the access token
									// again and may divert to RequestToken.
									RequestUserInfo(handler, token,
											buyLayout_arr, chapterIndex);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.e("tag", "tag=" + content);
						HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL);
						if (Debug) {
							Log.i(HttpHelper.TAG,
									"RequestTokenAndUserInfo error=" + content);
						}
					}
				});
			}
		}
	}

	/**
	 * 方法描述：获取用户信息
	 * 
	 * @param handler
	 * @param toKen
	 * @param buyLayout_arr
	 * 
	 */
	public static void RequestUserInfo(final Handler handler, String toKen,
			final int buyLayout_arr, final int chapterIndex) {
		// Reads user info with the one-time token from RequestTokenAndUserInfo. A parsed
		// UserInfoBean counts as success whatever fields it holds.
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
		} else {
			if (!Utils.isVaildAccessToken()) {
				RequestToken(handler);
			} else {

				List<NetRequestParams> params = new ArrayList<NetRequestParams>();
				params.add(new NetRequestParams("token", toKen));
				// ticket is sent as an empty string, but it is still part of the list passed to
				// paramsToStr and therefore of the signed string.
				params.add(new NetRequestParams("ticket", ""));
				String url = Utils
						.getRequestUrl(Urls.getUserInfoUrl(), Utils
								.getSig(Utils.paramsToStr(params, "", false)),
								params);
				RequestParams par = HttpUtils.setRequestParams(params);
				HttpUtils.setHeader(BaseApplication.getInstance()
						.getAccessTokenHttpHeaderMap());
				HttpUtils.get(url, par, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_USERINFO_FAIL);
						if (Debug) {
							Log.i(TAG, "RequestUserInfo=" + content);
						}
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						if (Debug) {
							Log.i(TAG, "RequestUserInfo result=" + content);
						}
						UserInfoBean userInfo = (UserInfoBean) JsonUtils
								.parseJson2Object(content,
										new TypeToken<UserInfoBean>() {
										}.getType());
						Log.i("tag", "mUserInfoBean  result接口=" + userInfo);
						if (userInfo != null) {
							// The success message echoes buyLayout_arr and chapterIndex from the
							// original call, together with the bean.
							HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_USERINFO_SUCCESS,
									buyLayout_arr, chapterIndex, userInfo);
						} else {
							HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_USERINFO_FAIL);
						}
					}
				});
			}
		}
	}

	/**
	 * 方法描述：获得token，以及验证码
	 * 
	 * @param handler
	 * @param phone
	 *            :手机号码
	 * @param track_type
	 */
	public static void RequestTokenAndVerificationCode(final Handler handler,
			final String phone, final String track_type) {
		// Fetches a one-time token, then asks RequestVerificationCode to request a code for phone.
		// The access token is checked only in that second step, which diverts to RequestToken and
		// drops the verification request if the token is invalid.
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
		} else {
			List<NetRequestParams> params = new ArrayList<NetRequestParams>();
			params.add(new NetRequestParams("timestamp", String
					.valueOf(DateUtils.getUnixCurrentTime())));

			String url = Utils.getRequestUrl(Urls.getTokenUrl(),
					Utils.getSig(Utils.paramsToStr(params, "", false)), params);
			HttpUtils.setHeader(BaseApplication.getInstance()
					.getHttpHeaderMap());
			HttpUtils.get(url, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(String content) {
					if (Debug) {
						Log.i(TAG, "RequestTokenAndVerificationCode result="
								+ content);
					}
					try {
						// The parse sits directly in the outer try, so a malformed body reaches
						// the JSONException catch, which posts HANDLER_REQUEST_TOKEN_FAIL.
						JSONObject jsonData = new JSONObject(content);
						if (jsonData != null) {
							if (jsonData.has("res_code")
									&& !"0".equals((String) jsonData
											.get("res_code"))) {// 网络请求Token获取不成功;
								HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL);
							} else {
								String token = (String) JsonUtils.getJsonValue(
										content, "token");
								// phone and track_type are captured as final parameters so the
								// callback can forward them to the second request.
								RequestVerificationCode(handler, token, phone,
										track_type);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL);
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL);
					if (Debug) {
						Log.i(TAG, "RequestTokenAndVerificationCode error="
								+ content);
					}
				}
			});
		}
	}

	/**
	 * 方法描述：获取VerificationCode
	 * 
	 * @param handler
	 * @param token
	 * @param phone
	 *            :手机号码
	 * @param track_type
	 * 
	 */
	public static void RequestVerificationCode(final Handler handler,
			final String token, String phone, final String track_type) {
		// POSTs token, phone and track_type to the verification endpoint. Any parsed
		// VerificationCodeBean is posted as success whatever it contains, so the handler must
		// check its fields.
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
		} else {
			if (!Utils.isVaildAccessToken()) {
				RequestToken(handler);
			} else {

				List<NetRequestParams> params = new ArrayList<NetRequestParams>();
				params.add(new NetRequestParams("token", token));
				params.add(new NetRequestParams("phone", phone));
				params.add(new NetRequestParams("track_type", track_type));
				String url = Utils
						.getRequestUrl(Urls.getVerifyUrl(), Utils
								.getSig(Utils.paramsToStr(params, "", false)),
								params);
				RequestParams par = HttpUtils.setRequestParams(params);
				HttpUtils.setHeader(BaseApplication.getInstance()
						.getAccessTokenHttpHeaderMap());
				HttpUtils.post(url, par, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_VERIFICATION_FAIL);
						if (Debug) {
							Log.i(TAG, "RequestVerificationCode error="
									+ content);
						}
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						if (Debug) {
							Log.i(TAG, "RequestVerificationCode result="
									+ content);
						}
						super.onSuccess(content);
						VerificationCodeBean verificationCode = JsonUtils
								.jsonToBean(content, VerificationCodeBean.class);
						// Only a null parse posts HANDLER_REQUEST_VERIFICATION_FAIL. A transport
						// failure posts the same code.
						if (verificationCode != null) {
							HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_VERIFICATION_SUCCESS,
									verificationCode);
						} else {
							HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_VERIFICATION_FAIL);
						}
					}
				});
			}
		}
	}

	/**
	 * 方法描述：获取token并绑定
	 * 
	 * @param handler
	 * @param code
	 *            :验证码
	 * @param phone
	 */
	public static void RequestTokenAndBind(final Handler handler,
			final String code, final String phone) {
		// Same shape as RequestTokenAndVerificationCode: fetch a one-time token, then call
		// RequestBind with the entered code. No access-token check is made before the first call.
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
		} else {
			List<NetRequestParams> params = new ArrayList<NetRequestParams>();
			params.add(new NetRequestParams("timestamp", String
					.valueOf(DateUtils.getUnixCurrentTime())));

			String url = Utils.getRequestUrl(Urls.getTokenUrl(),
					Utils.getSig(Utils.paramsToStr(params, "", false)), params);
			HttpUtils.setHeader(BaseApplication.getInstance()
					.getHttpHeaderMap());
			HttpUtils.get(url, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(String content) {
					if (Debug) {
						Log.i(TAG, "RequestTokenAndBind result=" + content);
					}
					try {
						JSONObject jsonData = null;
						try {
							jsonData = new JSONObject(content);
						} catch (Exception e) {
							HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL);
						}
						if (jsonData != null) {
							if (jsonData.has("res_code")
									&& !"0".equals((String) jsonData
											.get("res_code"))) {// 网络请求Token获取不成功;
								HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL);
							} else {
								String token = (String) JsonUtils.getJsonValue(
										content, "token");
								// The phone number is passed as RequestBind's identifier argument
								// and is signed under the name identifier.
								RequestBind(handler, token, code, phone);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					HandlerUtils
							.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL);
					if (Debug) {
						Log.i(TAG, "RequestTokenAndBind =" + content);
					}
				}

			});
		}
	}

	/**
	 * 方法描述：绑定号码
	 * 
	 * @param handler
	 * @param token
	 * @param code
	 * @param identifier
	 * 
	 */
	public static void RequestBind(final Handler handler, String token,
			String code, String identifier) {
		// Binds identifier using token and code in a signed POST. A transport failure and an
		// unparsable body both post bare code 11, and a parsed bean posts
		// HANDLER_REQUEST_BINDNUM_SUCCESS.
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
		} else {
			if (!Utils.isVaildAccessToken()) {
				RequestToken(handler);
			} else {
				List<NetRequestParams> params = new ArrayList<NetRequestParams>();
				params.add(new NetRequestParams("token", token));
				params.add(new NetRequestParams("code", code));
				params.add(new NetRequestParams("identifier", identifier));
				String url = Utils
						.getRequestUrl(Urls.getBindNumUrl(), Utils
								.getSig(Utils.paramsToStr(params, "", false)),
								params);
				RequestParams par = HttpUtils.setRequestParams(params);
				HttpUtils.setHeader(BaseApplication.getInstance()
						.getAccessTokenHttpHeaderMap());
				HttpUtils.post(url, par, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						HandlerUtils.sendMessage(handler, 11);
						if (Debug) {
							Log.i(TAG, "RequestBind=" + content);
						}
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						if (Debug) {
							Log.i(TAG, "RequestBind result=" + content);
						}
						BindNumBean mBindNumBean = JsonUtils
								.jsonToBean(content, BindNumBean.class);
						if (mBindNumBean != null) {
							HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_BINDNUM_SUCCESS, mBindNumBean);
						} else {
							HandlerUtils.sendMessage(handler, 11);
						}
					}
				});

			}
		}
	}

	/**
	 * 方法描述：获取应用推荐内容
	 * 
	 * @param handler
	 * @param posid
	 *            :pos位
	 * 
	 */
	public static void RequestRecommendation(final Handler handler,
			String posid) {
		// Requests recommended apps for slot posid, with cover_type fixed at "4". A transport
		// failure is only logged and posts nothing. A null parse posts
		// HANDLER_REQUEST_RECOMMENDATION_FAIL.
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
		} else {
			if (!Utils.isVaildAccessToken()) {
				RequestToken(handler);
			} else {

				List<NetRequestParams> params = new ArrayList<NetRequestParams>();
				params.add(new NetRequestParams("cover_type", "4"));
				params.add(new NetRequestParams("posid", posid));

				String url = Utils.getRequestUrl(Urls.getAppRecommentUrl(), Utils.getSig(Utils.paramsToStr(params, "", false)), params);
				
				RequestParams par = HttpUtils.setRequestParams(params);
				HttpUtils.setHeader(BaseApplication.getInstance().getAccessTokenHttpHeaderMap());
				HttpUtils.get(url,par, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (Debug) {
							Log.i(TAG, "RequestRecommendation=" + content);
						}
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						if (Debug) {
							Log.i(TAG, "RequestRecommendation result=" + content);
						}
						super.onSuccess(content);
						RecommendationBean mRecommendationBean = (RecommendationBean) JsonUtils
								.parseJson2Object(content,
										new TypeToken<RecommendationBean>() {
										}.getType());
						if (mRecommendationBean != null) {
							HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_RECOMMENDATION_SUCCESS,
									mRecommendationBean);
						} else {
							HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_RECOMMENDATION_FAIL);
						}
					}
				});

			}
		}
	}

	/**
	 * 方法描述：获取版本更新信息
	 * @param handler
	 */
	public static void getUpdate(final Handler handler) {
		// Asks for version information. Urls.getVersion is sent as it is, with no signature and
		// null request params, after the access-token header map is installed.
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
		} else {
			if (!Utils.isVaildAccessToken()) {
				RequestToken(handler);
			} else {
				String Url = Urls.getVersion();
				HttpUtils.setHeader(BaseApplication.getInstance()
						.getAccessTokenHttpHeaderMap());
				HttpUtils.get(Url,null,new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String content) {
						if (Debug) {
							Log.i("HttpHelper", "getUpdate result=" + content);
						}
						VersionBean verInfo = JsonUtils.jsonToBean(content, VersionBean.class);
						// A null bean shows a toast but posts nothing. A transport failure posts
						// bare code 16 and toasts, so the handler hears about transport failures
						// but not about unparsable bodies.
						if (verInfo!= null) {
							HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_UPDATEVERSION_SUCCESS,verInfo);
						} else {
							ToastUtils.show(BaseApplication.getInstance(),"请求getUpdate数据失败！",Toast.LENGTH_SHORT);
							
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						HandlerUtils.sendMessage(handler, 16);
						ToastUtils.show(BaseApplication.getInstance(),"请求getUpdate数据失败！",Toast.LENGTH_SHORT);
						if (Debug) {
							Log.i("HttpHelper", "getUpdate=" + content);
						}
					}

				});

			}
		}
	}
	/**
	 * 方法描述：获取第三方接口要购买的数据地址
	 * @param handler
	 * @param mPutorder_type
	 */
	public static void getBuyProduct(final Handler handler,RequestParams params,final String mPutorder_type) {
		// Fetches purchase data and packs it into a BuyProductBean shaped by mPutorder_type. The
		// request is an unsigned GET of Urls.getBuyProduct with null params.
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
		} else {
			if (!Utils.isVaildAccessToken()) {
				RequestToken(handler);
			} else {
				String Url = Urls.getBuyProduct();
				HttpUtils.setHeader(BaseApplication.getInstance()
						.getAccessTokenHttpHeaderMap());
				HttpUtils.get(Url,null,new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String content) {
						if (Debug) {
							Log.i("HttpHelper", "getBuyProduct result=" + content);
						}
						// The bean is built with mPutorder_type before parsing, so every posted
						// bean carries the order type even when no field could be copied.
						BuyProductBean ProductBean = new BuyProductBean(mPutorder_type);
						
						try {
							JSONObject jsonObject=new JSONObject(content);
							if (jsonObject!= null) {
								// For type "2", only location is copied, through setAlipayUrl. For
								// "5", nine string fields fill resInfo in order. getString throws
								// on a missing key, so copying stops at the first absent field and
								// later fields keep their defaults. Any other non-null type posts
								// the bean with nothing copied.
								if(mPutorder_type!=null){
									if(mPutorder_type.contentEquals("2")){
										try {
											ProductBean.setAlipayUrl(jsonObject.getString("location"));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}else if(mPutorder_type.contentEquals("5")){
										try {
											ProductBean.resInfo.contentid=jsonObject.getString("contentid");
											ProductBean.resInfo.productid=jsonObject.getString("productid");
											ProductBean.resInfo.userid=jsonObject.getString("userid");
											ProductBean.resInfo.usertype=jsonObject.getString("usertype");
											ProductBean.resInfo.outtradeno=jsonObject.getString("outtradeno");
											ProductBean.resInfo.specialno=jsonObject.getString("specialno");
											ProductBean.resInfo.billtype=jsonObject.getString("billtype");
											ProductBean.resInfo.productprice=jsonObject.getString("productprice");
											ProductBean.resInfo.extension=jsonObject.getString("extension");
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									// Bare code 16 carries the bean here and is also posted
									// without a bean by onFailure, so the handler has to tell the
									// two apart by whether a bean comes with it. A null
									// mPutorder_type posts nothing.
									HandlerUtils.sendMessage(handler, 16,ProductBean);
								}
							} else {
								ToastUtils.show(BaseApplication.getInstance(),"请求getBuyProduct数据失败！",Toast.LENGTH_SHORT);
								
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						
					}

					@Override
					public void onFailure(Throwable error, String content) {
						HandlerUtils.sendMessage(handler, 16);
						ToastUtils.show(BaseApplication.getInstance(),"请求getBuyProduct数据失败！",Toast.LENGTH_SHORT);
						if (Debug) {
							Log.i("HttpHelper", "getBuyProduct" + content);
						}
					}

				});
			}
		}
	}
	
	/**
	 * 方法描述：获取图片下载地址
	 * 
	 * @param handler
	 * @param content_id
	 *            ：内容ID
	 * @param index
	 *            ：内容页数
	 * @param buyLayout_arr
	 *            购买的方式
	 */
	public static void RequestImageUrl(final Handler handler,
			final String content_id, final int index, final int buyLayout_arr) {
		// Fetches the image URLs for one content_id and turns them into ContentImageBean rows
		// tagged with a page index. When offline, it posts HANDLER_REQUEST_SINGLE_IMAGE_FAIL
		// before showing the tip.
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_SINGLE_IMAGE_FAIL);
			Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
		} else {
			if (!Utils.isVaildAccessToken()) {
				RequestToken(handler);
			} else {
				List<NetRequestParams> params = new ArrayList<NetRequestParams>();
				params.add(new NetRequestParams("content_id", content_id));
				String url = Utils.getRequestUrl(Urls.getDownloadUrl(),
						Utils.getSig(Utils.paramsToStr(params, "", false)),
						params);
				RequestParams par = HttpUtils.setRequestParams(params);
				HttpUtils.setHeader(BaseApplication.getInstance()
						.getAccessTokenHttpHeaderMap());
				HttpUtils.get(url, par, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						if (Debug) {
							Log.i("HttpHelper", "RequestImageUrl result=" + content);
						}
						super.onSuccess(content);
						ImageListBean imagelist = (ImageListBean) JsonUtils
								.parseJson2Object(content,
										new TypeToken<ImageListBean>() {
										}.getType());
						
						if (imagelist != null && imagelist.data != null && !imagelist.data.isEmpty()) {
							// Only the first entry of imagelist.data supplies URLs. Any later
							// entries are not read.
							List<String>  urls= imagelist.data.get(0).urls;
							List<ContentImageBean> contentImages =new ArrayList<ContentImageBean>();
							if (urls != null && !urls.isEmpty()) {
								for (int i = 0; i < urls.size(); i++) {
									ContentImageBean po = new ContentImageBean();
									po.setContent_id(content_id);
									po.setPageIndex(index);
									String fullUrl = urls.get(i);
									// The URL is cut at its first "?", so "a/p1.jpg?sig=x" is
									// stored as "a/p1.jpg", and a URL without "?" is stored whole.
									// Every image in this batch gets the same pageIndex: the index
									// argument.
									String result = fullUrl.indexOf("?") >= 0 ? fullUrl.substring(0, fullUrl.indexOf("?")) : fullUrl;
									po.setContentImageUrl(result);
									contentImages.add(po);
								}
								// Success carries buyLayout_arr and the new list. When the first
								// entry's urls is null or empty, no message is posted and no toast
								// is shown.
								HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_SINGLE_IMAGE_SUCCESS,buyLayout_arr,contentImages);
							}
						} else {
							HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_SINGLE_IMAGE_FAIL);
							ToastUtils.show(BaseApplication.getInstance(),"请求RequestImageUrl数据失败！",Toast.LENGTH_SHORT);
							
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_SINGLE_IMAGE_FAIL);
						ToastUtils.show(BaseApplication.getInstance(),"请求RequestImageUrl数据失败！",Toast.LENGTH_SHORT);
						if (Debug) {
							Log.i("HttpHelper", "RequestImageUrl=" + content);
						}
					}
				
				});

			}
		}
	}
	/**
	 * 方法描述：获取新浪用户ID
	 * 
	 */
	public static void RequestSinaUid(final Handler handler, String ac) {
		// Looks up the account uid for access token ac on WEIBO_HOST. The token is concatenated
		// straight into the query, and neither signing nor setHeader is applied to this request.
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
		} else {
			String url = WEIBO_HOST + "/2/account/get_uid.json?access_token=" + ac;
			HttpUtils.get(url, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(String content) {
					try {
						if (Debug) {
							Log.i(TAG, "RequestSinaUid result=" + content);
						}
						JSONObject jsonData = new JSONObject(content);
						if (jsonData!= null) {
							// A JSON body without uid posts HANDLER_RESPONE_SINAUID_FAIL. A
							// non-JSON body lands in the catch, which only prints the trace, so
							// the handler gets no reply.
							if (!jsonData.has("uid") ) {
								HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_RESPONE_SINAUID_FAIL);
							} else {
								// The uid is read as a Double. Double.toString would print a large
								// id in E notation, for example 1234567890 as 1.23456789E9, so the
								// value goes through Utils.convertScienceNum, and the resulting
								// text is what the success message carries.
								Double uid = (Double) JsonUtils.getJsonValue(content, "uid");
								String uidText = Utils.convertScienceNum(uid);
								Log.e("tag", "result = " + uidText);
								HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_RESPONE_SINAUID_SUCCESS,uidText);
							}
						} else {
							ToastUtils.show(BaseApplication.getInstance(),"请求RequestSinaUid数据失败！",Toast.LENGTH_SHORT);
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_RESPONE_SINAUID_FAIL);
					ToastUtils.show(BaseApplication.getInstance(),"请求RequestSinaUid数据失败！",Toast.LENGTH_SHORT);
					if (Debug) {
						Log.i(TAG, "RequestSinaUid=" + content);
					}
				}
			});
		}
	}
	
	/**
	 * 方法描述：获取新浪昵称
	 * 
	 */
	public static void RequestSinaScreenName(final Handler handler, String ac,String uid) {
		// Fetches screen_name for uid with token ac, using the same unsigned, header-free pattern
		// as RequestSinaUid. On success the name string itself is posted.
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
		} else {
			String url = WEIBO_HOST + "/2/users/show.json?uid="+uid+"&access_token=" + ac;
			HttpUtils.get(url, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(String content) {
					if (Debug) {
						Log.i(TAG, "RequestSinaScreenName result=" + content);
					}
					try {
						Log.e("tag", "ScreenName = " + content);
						JSONObject jsonData = new JSONObject(content);
						if (jsonData!= null) {
							// A missing screen_name posts HANDLER_RESPONE_SINANAME_FAIL. A
							// non-JSON body is only printed and posts nothing.
							if (!jsonData.has("screen_name") ) {
								HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_RESPONE_SINANAME_FAIL);
							} else {
								String screenName = (String) JsonUtils.getJsonValue(content, "screen_name");
								HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_RESPONE_SINANAME_SUCCESS,screenName);
							}
						} else {
							ToastUtils.show(BaseApplication.getInstance(),"请求RequestSinaScreenName数据失败！",Toast.LENGTH_SHORT);
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_RESPONE_SINANAME_FAIL);
					ToastUtils.show(BaseApplication.getInstance(),"请求RequestSinaScreenName数据失败！",Toast.LENGTH_SHORT);
					if (Debug) {
						Log.i(TAG, "RequestSinaScreenName=" + content);
					}
				}
			});
		}
	}
	
	/**
	 * 方法描述：获取作品状态
	 * 
	 * @param handler
	 * 
	 */
	public static void RequestState(final Handler handler, Context context) {
		// Fetches the work's state and posts the parsed WorksStateBean.
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
		} else {
			if (!Utils.isVaildAccessToken()) {
				RequestToken(handler);
			} else {
				List<NetRequestParams> params = new ArrayList<NetRequestParams>();
				// content_id here comes from the R.string.content_id resource of the passed
				// Context, unlike BaseApplication.getContentId used by the chapter and
				// authentication calls. The Context is used for nothing else.
				params.add(new NetRequestParams("content_id", context
						.getResources().getString(R.string.content_id)));
				String url = Utils.getRequestUrl(Urls.getState(), Utils
						.getSig(Utils.paramsToStr(params, "", false)), params);
				RequestParams par = HttpUtils.setRequestParams(params);
				HttpUtils.setHeader(BaseApplication.getInstance()
						.getAccessTokenHttpHeaderMap());
				HttpUtils.get(url, par, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						if (Debug) {
							Log.i(TAG, "RequestState result=" + content);
						}
						WorksStateBean mWorkStateBean = (WorksStateBean) JsonUtils
								.parseJson2Object(content,
										new TypeToken<WorksStateBean>() {
										}.getType());
						// A parsed bean posts HANDLER_RESPONE_WORKS_STATE_SUCCESS. A null parse
						// only toasts. A transport failure posts bare code 23 and toasts.
						if (mWorkStateBean != null) {
							HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_RESPONE_WORKS_STATE_SUCCESS,
									mWorkStateBean);
						} else {
							ToastUtils.show(BaseApplication.getInstance(),"请求RequestState数据失败！",Toast.LENGTH_SHORT);
							
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						HandlerUtils.sendMessage(handler, 23);
						ToastUtils.show(BaseApplication.getInstance(),"请求RequestState数据失败！",Toast.LENGTH_SHORT);
						if (Debug) {
							Log.i(TAG, "RequestState=" + content);
						}
					}
				});
			}
		}
	}
	
	/**
	 * 方法描述：获取团聊ID
	 * 
	 * @param handler
	 * @param ordertype
	 */
	public static void RequestChat(final Handler handler, final int ordertype) {
		// Requests the chat id for ordertype. nickname is the literal string "nickname" and is
		// signed like any other parameter. A transport failure is only logged and posts nothing.
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
		} else {
			if (!Utils.isVaildAccessToken()) {
				RequestToken(handler);
			} else {
				List<NetRequestParams> params = new ArrayList<NetRequestParams>();
				params.add(new NetRequestParams("ordertype", String
						.valueOf(ordertype)));
				params.add(new NetRequestParams("nickname", "nickname"));
				String url = Utils
						.getRequestUrl(Urls.getDiscussion(), Utils
								.getSig(Utils.paramsToStr(params, "", false)),
								params);
				RequestParams par = HttpUtils.setRequestParams(params);
				HttpUtils.setHeader(BaseApplication.getInstance()
						.getAccessTokenHttpHeaderMap());
				HttpUtils.get(url, par, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (Debug) {
							Log.i(TAG, "RequestChat error=" + content);
						}
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						if (Debug) {
							Log.i(TAG, "RequestChat result=" + content);
						}
						DiscussionBean mDiscussionBean = (DiscussionBean) JsonUtils.parseJson2Object(content, new TypeToken<DiscussionBean>() {
										}.getType());
						if (mDiscussionBean != null) {
							// The bean's status is passed as its own message argument, ahead of
							// the bean itself. A null parse posts
							// HANDLER_REQUEST_ENTER_OR_EXIT_FAIL with a toast.
							HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_ENTER_OR_EXIT_SUCCESS,
									mDiscussionBean.status,
									mDiscussionBean);
						} else {
							HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_ENTER_OR_EXIT_FAIL);
							ToastUtils.show(BaseApplication.getInstance(),"请求RequestChat数据失败！",Toast.LENGTH_SHORT);
							
						}
					}
				});

			}
		}
	}
	
	
	/**
	 * 方法描述：获取团聊列表
	 * 
	 */
	public static void RequestDiscussList(final Handler handler,
			String chat_id, int page, int pagesize, int sort, String old_id,
			final int type) {
		// Pages through chat messages for chat_id, falling back to the chat id stored in
		// GlobalInfo.
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
		} else {
			if (!Utils.isVaildAccessToken()) {
				RequestToken(handler);
			} else {
				// TextUtils.isEmpty treats null and "" alike. If both the argument and the stored
				// id are empty, the method returns with no request and no message.
				if (TextUtils.isEmpty(chat_id)) {
					if (TextUtils.isEmpty(GlobalInfo
							.getChatId(BaseApplication.getInstance()))) {
						return;
					} else {
						chat_id = GlobalInfo
								.getChatId(BaseApplication.getInstance());
					}
				}
				List<NetRequestParams> params = new ArrayList<NetRequestParams>();
				params.add(new NetRequestParams("chat_id", chat_id));
				params.add(new NetRequestParams("page", String.valueOf(page)));
				params.add(new NetRequestParams("pagesize", String
						.valueOf(pagesize)));
				params.add(new NetRequestParams("sort", String.valueOf(sort)));
				// old_id is signed as passed. page, pagesize and sort are sent as decimal strings,
				// so page 2 and pagesize 20 become "2" and "20".
				params.add(new NetRequestParams("old_id", old_id));
				String url = Utils
						.getRequestUrl(Urls.getDiscussionList(), Utils
								.getSig(Utils.paramsToStr(params, "", false)),
								params);
				RequestParams par = HttpUtils.setRequestParams(params);
				HttpUtils.setHeader(BaseApplication.getInstance()
						.getAccessTokenHttpHeaderMap());
				HttpUtils.get(url, par, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (Debug) {
							Log.i(TAG, "RequestDiscussList error=" + content);
						}
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						if (Debug) {
							Log.i(TAG, "RequestDiscussList result=" + content);
						}
						ChatListBean mChatList = (ChatListBean) JsonUtils
								.parseJson2Object(content,
										new TypeToken<ChatListBean>() {
										}.getType());
						if (mChatList != null) {
							// The type argument comes back unchanged, together with newmessage and
							// items. A transport failure is only logged and posts nothing.
							HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_DISCUSSION_GROUP_SUCCESS, type,
											mChatList.newmessage,
											mChatList.items);
						} else {
							HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_DISCUSSION_GROUP_FAIL);
							ToastUtils.show(BaseApplication.getInstance(),"请求RequestDiscussList数据失败！",Toast.LENGTH_SHORT);
							
						}
					}
				});

			}
		}
	}
	
	/**
	 * 方法描述：增加或删除评论
	 * 
	 */
	public static void RequestDelOrAddComent(final Handler handler,String text, String nickname,int type) {
		// Sends a comment add or delete as a signed GET with text, nickname and type as a decimal
		// string.
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
		} else {
			if (!Utils.isVaildAccessToken()) {
				RequestToken(handler);
			} else {
				List<NetRequestParams> params = new ArrayList<NetRequestParams>();
				params.add(new NetRequestParams("text", text));
				params.add(new NetRequestParams("nickname", nickname));
				params.add(new NetRequestParams("type", String.valueOf(type)));
				String url = Utils.getRequestUrl(Urls.getAddOrDelComment(),
								Utils.getSig(Utils.paramsToStr(params, "",false)),params);
				RequestParams par = HttpUtils.setRequestParams(params);
				HttpUtils.setHeader(BaseApplication.getInstance()
						.getAccessTokenHttpHeaderMap());
				HttpUtils.get(url, par, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (Debug) {
							Log.i(TAG, "RequestDelOrAddComent error=" + content);
						}
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						if (Debug) {
							Log.i(TAG, "RequestDelOrAddComent result=" + content);
						}
						// The reply is parsed as a ChatListBean and only its items are posted on
						// success. A null parse posts the failure code and toasts, while a
						// transport failure is only logged.
						ChatListBean mChatList = (ChatListBean) JsonUtils
								.parseJson2Object(content,
										new TypeToken<ChatListBean>() {
										}.getType());
						if (mChatList != null) {
							HandlerUtils.sendMessage(handler,HandlerParamsConfig.HANDLER_REQUEST_ADD_OR_DELETE_SUCCESS,mChatList.items);
						} else {
							HandlerUtils.sendMessage(handler,HandlerParamsConfig.HANDLER_REQUEST_ADD_OR_DELETE_FAIL);
							ToastUtils.show(BaseApplication.getInstance(),"请求RequestDelOrAddComent数据失败！",Toast.LENGTH_SHORT);
							
						}
					}
				});

			}
		}
	}
	
	/**
	 * 方法描述：只获取Token
	 * 
	 * @param handler
	 * 
	 */
	public static void RequestOnlyToken(final Handler handler) {
		// Fetches a one-time token without chaining into another request. The token string itself
		// is posted with HANDLER_REQUEST_TOKEN_SUCCESS, and no access-token check is made.
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
		} else {
			List<NetRequestParams> params = new ArrayList<NetRequestParams>();
			params.add(new NetRequestParams("timestamp", String
					.valueOf(DateUtils.getUnixCurrentTime())));

			String url = Utils.getRequestUrl(Urls.getTokenUrl(),
					Utils.getSig(Utils.paramsToStr(params, "", false)), params);
			HttpUtils.setHeader(BaseApplication.getInstance()
					.getHttpHeaderMap());
			HttpUtils.get(url, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(String content) {
					if (Debug) {
						Log.i(TAG, "RequestOnlyToken=" + content);
					}
					try {
						Log.e("tag", "tag TOKEN!!!!!!!!!!!!!!!=" + content);
						JSONObject jsonData = new JSONObject(content);
						// Same res_code rule as RequestToken. A malformed body goes straight to
						// the JSONException catch, which posts HANDLER_REQUEST_TOKEN_FAIL.
						if (jsonData.has("res_code")
								&& !"0"
										.equals((String) jsonData.get("res_code"))) {// 网络请求Token获取不成功;
							HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL);
						} else {// 网络请求Token获取成功
							String result = (String) JsonUtils.getJsonValue(content, "token");
							// The value is cast to String, so the message object is the bare token
							// text rather than a bean.
							HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_TOKEN_SUCCESS,result);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL);
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					HandlerUtils
							.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL);
					if (Debug) {
						Log.i(TAG, "RequestOnlyToken" + " error=" + content);
					}
				}
			});
		}
	}
	
	/**
	 * 方法描述：第三方账号绑定
	 * 
	 */
	public static void RequestThirdAccound(final Handler handler, String token,
			String identifier, String bindtype,String nickmname) {
		// Binds a third-party account with a signed POST. bind_type and nickname are signed
		// together with token and identifier.
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
		} else {
			if (!Utils.isVaildAccessToken()) {
				RequestToken(handler);
			} else {
				List<NetRequestParams> params = new ArrayList<NetRequestParams>();
				params.add(new NetRequestParams("token", token));
				params.add(new NetRequestParams("identifier", identifier));
				params.add(new NetRequestParams("bind_type", bindtype));
				params.add(new NetRequestParams("nickname", nickmname));
				String url = Utils.getRequestUrl(Urls.getThirdAccount(), Utils
						.getSig(Utils.paramsToStr(params, "", false)), params);
				RequestParams par = HttpUtils.setRequestParams(params);
				HttpUtils.setHeader(BaseApplication.getInstance()
						.getAccessTokenHttpHeaderMap());
				HttpUtils.post(url, par, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (Debug) {
							Log.i(TAG, "RequestThirdAccound error=" + content);
						}
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						if (Debug) {
							Log.i(TAG, "RequestThirdAccound result="	+ content);
						}
						try {
							super.onSuccess(content);
							org.json.JSONObject jsondata = new JSONObject(content);
							// Success is decided only by the presence of a uid key, and the raw
							// body string, not a bean, is posted. A transport failure is only
							// logged, and a non-JSON body is only printed.
							if (jsondata.has("uid")) {
								HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_THIRDACCOUND_SUCCESS,
										content);
							} else {
								HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_THIRDACCOUND_FAIL);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}
	
	/**
	 * 方法描述：请求敏感词
	 * 
	 */
	public static void RequestKeywordFilter(final Handler handler) {
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
		}
	}
	
	/**
	 * 方法描述：得到所有章节的链接
	 * 
	 */
	public static void RequestAllImage(final Handler handler) {
		// Requests the links for all chapters, with is_serial "1", against the same download URL
		// RequestImageUrl uses, but without a content_id.
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
		} else {
			if (!Utils.isVaildAccessToken()) {
				RequestToken(handler);
			} else {
				List<NetRequestParams> params = new ArrayList<NetRequestParams>();
				params.add(new NetRequestParams("is_serial", String.valueOf(1)));
				String url = Utils.getRequestUrl(Urls.getDownloadUrl(), Utils
						.getSig(Utils.paramsToStr(params, "", false)), params);
				RequestParams par = HttpUtils.setRequestParams(params);
				HttpUtils.setHeader(BaseApplication.getInstance()
						.getAccessTokenHttpHeaderMap());
				HttpUtils.get(url, par, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						// A new LoadingDialog is created with the application context on every
						// start and stored in the static loadingDialog. Both callbacks dismiss it
						// only if isShowing reports true.
						loadingDialog = new LoadingDialog(
								BaseApplication.getInstance(), "正在努力请求中...");
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						if (Debug) {
							Log.i(TAG, "RequestAllImage result=" + content);
						}
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}

						super.onSuccess(content);
						ImageListBean imagelist = (ImageListBean) JsonUtils
								.parseJson2Object(content,
										new TypeToken<ImageListBean>() {
										}.getType());

						ContentImageBean po = new ContentImageBean();
						// A null parse posts HANDLER_REQUEST_ALL_IMAGE_FAIL and shows a toast.
						if (imagelist == null) {

							HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_ALL_IMAGE_FAIL);
							ToastUtils.show(BaseApplication.getInstance(),"请求RequestAllImage数据失败！",Toast.LENGTH_SHORT);
							
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						super.onFailure(error, content);
						// A transport failure dismisses the dialog first, then posts
						// HANDLER_REQUEST_ALL_IMAGE_FAIL and toasts.
						HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_ALL_IMAGE_FAIL);
						ToastUtils.show(BaseApplication.getInstance(),"请求RequestAllImage数据失败！",Toast.LENGTH_SHORT);
						if (Debug) {
							Log.i(TAG, "RequestAllImage=" + content);
						}
					}

				});
			}
		}
	}
	
	/**
	 * 方法描述：轮播图接口
	 * 
	 * @param handler
	 * @param type
	 * @param start
	 * @param limit
	 */
	public static void RequestCarousel(final Handler handler, int type,int start, int limit) {
		// Fetches carousel entries. type, start and limit are signed as decimal strings, so type
		// 1, start 0 and limit 5 are sent as "1", "0" and "5".
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
		} else {
			if (!Utils.isVaildAccessToken()) {
				RequestToken(handler);
			} else {
				List<NetRequestParams> params = new ArrayList<NetRequestParams>();
				params.add(new NetRequestParams("type", String.valueOf(type)));
				params.add(new NetRequestParams("start", String.valueOf(start)));
				params.add(new NetRequestParams("limit", String.valueOf(limit)));

				String url = Utils
						.getRequestUrl(Urls.getCarousel(), Utils
								.getSig(Utils.paramsToStr(params, "", false)),
								params);

				RequestParams par = HttpUtils.setRequestParams(params);
				HttpUtils.setHeader(BaseApplication.getInstance()
						.getAccessTokenHttpHeaderMap());
				HttpUtils.get(url, par, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(String content) {
						if (Debug) {
							Log.i(TAG, "RequestCarousel result=" + content);
						}
						CarouselBean mCarouselBean = (CarouselBean) JsonUtils
								.parseJson2Object(content,
										new TypeToken<CarouselBean>() {
										}.getType());
						// A null parse and a transport failure both post
						// HANDLER_REQUEST_CAROUSEL_FAIL with the same toast, so the handler cannot
						// tell them apart.
						if (mCarouselBean != null) {
							HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_CAROUSEL_SUCCESS,
									mCarouselBean);
						} else {
							HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_CAROUSEL_FAIL);
							ToastUtils.show(BaseApplication.getInstance(),"请求轮播图失败！",Toast.LENGTH_SHORT);
							
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_CAROUSEL_FAIL);
						ToastUtils.show(BaseApplication.getInstance(),"请求轮播图失败！",Toast.LENGTH_SHORT);
						if (Debug) {
							Log.i(TAG, "RequestCarousel error=" + content);
						}
					}
				});
			}
		}
	}

	/**
	 * 方法描述：行为上报
	 * 
	 * @param handler
	 * @param mBehaviorList
	 */
	public static void RequestBehaviour(final Handler handler,List<BehaviourBean> mBehaviorList) {
		// Reports a batch of behaviour records in one signed POST. An invalid access token diverts
		// to RequestToken, and the batch is not sent.
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
		} else {
			if (!Utils.isVaildAccessToken()) {
				RequestToken(handler);
			} else {
				List<NetRequestParams> params = new ArrayList<NetRequestParams>();
				// The whole list is serialized by JsonUtils.objectToJson into one data parameter,
				// so the signature covers that JSON text. Any change to the list's contents or
				// order changes both the text and the signed string. An empty list is still sent.
				params.add(new NetRequestParams("data", JsonUtils.objectToJson(mBehaviorList)));	
				String url = Utils.getRequestUrl(Urls.getBehavior(), Utils.getSig(Utils.paramsToStr(params, "", false)),params);

				RequestParams par = HttpUtils.setRequestParams(params);
				HttpUtils.setHeader(BaseApplication.getInstance().getAccessTokenHttpHeaderMap());
				HttpUtils.post(url, par, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						
					}

					@Override
					public void onSuccess(String content) {
						if (Debug) {
							Log.i(TAG, "RequestBehaviour result=" + content);
						}
						BehaviorResponseBean mBehaviorResponseBean = (BehaviorResponseBean) JsonUtils.parseJson2Object(content,
										new TypeToken<BehaviorResponseBean>(){}.getType());
						// A parsed BehaviorResponseBean posts HANDLER_REQUEST_BEHAVIOR_SUCCESS. A
						// null parse or a transport failure posts HANDLER_REQUEST_BEHAVIOR_FAIL.
						if (mBehaviorResponseBean != null) {
							HandlerUtils.sendMessage(handler,HandlerParamsConfig.HANDLER_REQUEST_BEHAVIOR_SUCCESS,mBehaviorResponseBean);
						} else {
							HandlerUtils.sendMessage( handler, HandlerParamsConfig.HANDLER_REQUEST_BEHAVIOR_FAIL);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						HandlerUtils.sendMessage(handler,HandlerParamsConfig.HANDLER_REQUEST_BEHAVIOR_FAIL);
						if (Debug) {
							Log.i(TAG, "RequestCarousel error=" + content);
						}
					}
				});
			}
		}
	}
	
}
