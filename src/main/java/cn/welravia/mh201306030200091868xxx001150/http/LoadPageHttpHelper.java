/*
 * Builds signed requests for the loading page and reports the results by posting
 * HandlerParamsConfig codes to the caller's Handler. Each request first checks the network, then
 * collects NetRequestParams, computes a sig over them and builds the URL with Utils before sending
 * through HttpUtils. RequestCarousel runs only with a valid access token and otherwise starts
 * RequestToken. On success RequestToken chains into RequestAccessToken, which stores the access
 * token and its timestamp in BaseApplication. One handler therefore receives every code from the
 * chain.
 */
package cn.welravia.mh201306030200091868xxx001150.http;

import android.os.Handler;
import android.util.Log;

import cn.welravia.lib.http.NetRequestParams;
import cn.welravia.lib.utils.DateUtils;
import cn.welravia.lib.utils.HandlerUtils;
import cn.welravia.lib.utils.HttpUtils;
import cn.welravia.lib.utils.JsonUtils;
import cn.welravia.lib.utils.NetworkUtils;
import cn.welravia.mh201306030200091868xxx001150.BaseApplication;
import cn.welravia.mh201306030200091868xxx001150.R;
import cn.welravia.mh201306030200091868xxx001150.bean.AccessTokenBean;
import cn.welravia.mh201306030200091868xxx001150.bean.CarouselBean;
import cn.welravia.mh201306030200091868xxx001150.util.GlobalInfo;
import cn.welravia.mh201306030200091868xxx001150.util.Utils;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadPageHttpHelper {

	public static final String TAG = "LoadPageHttpHelper";

	/**
	 * Public and mutable; while true, each callback logs the raw body or error content under TAG.
	 */
	public static boolean Debug = true;
	
	/**轮播图信息*/
	public static void RequestCarousel(final Handler handler, final int channel_id,
			final int start,final int limit) {

		// With no network only a tip is shown and the handler gets no message, so a caller waiting
		// for a CAROUSEL code hears nothing.
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
		} else if (!Utils.isVaildAccessToken()) {
			// An invalid token starts the token chain in place of the carousel call. Nothing here
			// re-issues the carousel request, so the caller has to request it again after
			// ACCESSTOKEN_SUCCESS.
			RequestToken(handler);
		} else {

			// channel_id is sent under the "type" key, then start and limit follow.
			List<NetRequestParams> params = new ArrayList<NetRequestParams>();
			params.add(new NetRequestParams(NetParamsConfig.type, String
					.valueOf(channel_id)));
			params.add(new NetRequestParams(NetParamsConfig.start, String
					.valueOf(start)));
			params.add(new NetRequestParams(NetParamsConfig.limit, String
					.valueOf(limit)));
			// The sig covers exactly the params in the list at this point; the same list then
			// becomes the request params below.
			final String requestUrl = Utils
					.getRequestUrl(
							Urls.getCarousel(),
							Utils.getSig(Utils.paramsToStr(params, "",
									false)), params);
			RequestParams getParams = HttpUtils.setRequestParams(params);
			// Carousel sends the access-token header map, while both token requests send the plain
			// header map.
			HttpUtils.setHeader(BaseApplication.getInstance()
					.getAccessTokenHttpHeaderMap());
			HttpUtils.get(requestUrl, getParams, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(String result) {
					if (LoadPageHttpHelper.Debug) {
						Log.i(LoadPageHttpHelper.TAG,
								"RequestCarouselLoadPage result="
										+ result);
					}
					CarouselBean mCarouselBean = (CarouselBean) JsonUtils
							.parseJson2Object(
									result,
									new TypeToken<CarouselBean>() {
									}.getType());
					// A null parse result is reported as CAROUSEL_FAIL, the same code a transport
					// failure gets.
					if (mCarouselBean != null) {
						HandlerUtils.sendMessage(handler,
								HandlerParamsConfig.HANDLER_REQUEST_CAROUSEL_SUCCESS,
								mCarouselBean);
					} else {
						HandlerUtils.sendMessage(handler,
								HandlerParamsConfig.HANDLER_REQUEST_CAROUSEL_FAIL);
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					HandlerUtils.sendMessage(handler,
							HandlerParamsConfig.HANDLER_REQUEST_CAROUSEL_FAIL);
					if (LoadPageHttpHelper.Debug) {
						Log.i(LoadPageHttpHelper.TAG,
								"RequestCarousel error=" + content);
					}
				}

			});

		}


	}

	/**
	 * Asks for a token signed over the current Unix timestamp alone. On success it posts
	 * TOKEN_SUCCESS and passes the token and the same handler to RequestAccessToken.
	 */
	public static void RequestToken(final Handler handler) {

		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
		} else {

			List<NetRequestParams> params = new ArrayList<NetRequestParams>();
			params.add(new NetRequestParams(NetParamsConfig.timestamp,
					String.valueOf(DateUtils.getUnixCurrentTime())));
			final String requestUrl = Utils
					.getRequestUrl(
							Urls.getTokenUrl(),
							Utils.getSig(Utils.paramsToStr(params, "",
									false)), params);
			HttpUtils.setHeader(BaseApplication.getInstance()
					.getHttpHeaderMap());
			HttpUtils.get(requestUrl, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(String response) {
					try {
						if (LoadPageHttpHelper.Debug) {
							Log.i(LoadPageHttpHelper.TAG,
									"RequestToken result=" + response);
						}
						// A body that isn't JSON posts TOKEN_FAIL and leaves jsonObject null,
						// which skips everything below.
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(response);
						} catch (Exception e) {
							HandlerUtils
									.sendMessage(
											handler,
											HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL);
						}
						if (jsonObject != null) {
							// A res_code other than "0" is failure, but a missing res_code counts
							// as success; both success paths read "token" from the body.
							if (jsonObject.has("res_code")) {
								// 失败
								if (!"0".equals((String) jsonObject
										.get("res_code"))) {
									HandlerUtils
											.sendMessage(
													handler,
													HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL);
								} else {
									String token = (String) JsonUtils
											.getJsonValue(response, "token");
									HandlerUtils
											.sendMessage(
													handler,
													HandlerParamsConfig.HANDLER_REQUEST_TOKEN_SUCCESS,
													token);
									RequestAccessToken(
											token, handler);

								}
							} else {
								String token = (String) JsonUtils
										.getJsonValue(response, "token");
								HandlerUtils
										.sendMessage(
												handler,
												HandlerParamsConfig.HANDLER_REQUEST_TOKEN_SUCCESS,
												token);
								RequestAccessToken(token,
										handler);

							}

						}
					} catch (JSONException e) {
						// No message is posted on this path; the exception is only printed.
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					HandlerUtils
							.sendMessage(
									handler,
									HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL);
					if (LoadPageHttpHelper.Debug) {
						Log.i(LoadPageHttpHelper.TAG,
								"RequestToken error=" + content);
					}
				}

			});

		}
	}

	public static void RequestAccessToken(
			final String token,
			final Handler handler) {

		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
		} else {

			List<NetRequestParams> params = new ArrayList<NetRequestParams>();
			params.add(new NetRequestParams(NetParamsConfig.bind_num,
					Utils.getPhoneInfo(BaseApplication.getInstance())));
			params.add(new NetRequestParams(
					NetParamsConfig.timestamp, String.valueOf(DateUtils
							.getUnixCurrentTime())));
			// user_type is chosen next. Login number 6 or 10 while logged in sends "6" or "10",
			// plus the stored TianYi uid or Sina name as nickname and the app's stored token as
			// at. Any other state sends "3" when Utils.isImsi is true and "5" otherwise.
			params.add(new NetRequestParams(NetParamsConfig.token, token));
			// 登录方式 6：天翼，10：新浪；登录状态 1：已登录
			if (GlobalInfo.getLoginNum(BaseApplication.getInstance()) == 6
					&& GlobalInfo.getIsLogin(BaseApplication.getInstance()) == 1) {
				params.add(new NetRequestParams(
						NetParamsConfig.user_type, "6"));
				params.add(new NetRequestParams(NetParamsConfig.nickname, GlobalInfo
						.getTianYiUid(BaseApplication.getInstance())));
				params.add(new NetRequestParams(NetParamsConfig.at,
						BaseApplication.getInstance().mAccessToekn));
			} else if (GlobalInfo
					.getLoginNum(BaseApplication.getInstance()) == 10
					&& GlobalInfo
							.getIsLogin(BaseApplication.getInstance()) == 1) {
				params.add(new NetRequestParams(
						NetParamsConfig.user_type, "10"));
				params.add(new NetRequestParams(NetParamsConfig.nickname, GlobalInfo
						.getSinaName(BaseApplication.getInstance())));
				params.add(new NetRequestParams(NetParamsConfig.at,
						BaseApplication.getInstance().mAccessToekn));
			} else if (Utils.isImsi(BaseApplication.getInstance())) {
				params.add(new NetRequestParams(
						NetParamsConfig.user_type, "3"));
			} else {
				params.add(new NetRequestParams(
						NetParamsConfig.user_type, "5"));
			}
			// Computed after the conditional params are added, so the sig covers user_type,
			// nickname and at.
			final String sig = Utils.getSig(Utils.paramsToStr(params, "",
					false));
			// The endpoint depends only on the login number, not on login state. With login number
			// 10 and logged out, user_type is "3" or "5", yet the third-party URL is used.
			final boolean isNotThird = !(GlobalInfo
					.getLoginNum(BaseApplication.getInstance()) == 6 || GlobalInfo
					.getLoginNum(BaseApplication.getInstance()) == 10);
			String getUrl ;
			if (isNotThird) {
				getUrl = Utils
						.getRequestUrl(
								Urls.getAccessTokenUrl(),
								sig, params);
				Log.i("tag", " getAccessTokenUrl");
			} else {
				getUrl = Utils.getRequestUrl(
						Urls.getAccessTokenUrlByThird(),
						sig,
						params);
				Log.i("tag", " getAccessTokenUrlByThird");
			}

			// The same params go both to getRequestUrl above and into the POST body.
			RequestParams postParams = HttpUtils.setRequestParams(params);
			HttpUtils.setHeader(BaseApplication.getInstance()
					.getHttpHeaderMap());
			HttpUtils.post(getUrl, postParams,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(String result) {

							if (LoadPageHttpHelper.Debug) {
								Log.i(LoadPageHttpHelper.TAG,
										"RequestAccessToken result="
												+ result);
							}
							AccessTokenBean mAccessTokenBean = JsonUtils
									.jsonToBean(result,
											AccessTokenBean.class);
							// Success needs a non-null access_token. The token and the server
							// timestamp are stored before the handler is told, so code reacting to
							// ACCESSTOKEN_SUCCESS already sees them.
							if (mAccessTokenBean != null
									&& mAccessTokenBean.access_token != null) {
								BaseApplication.getInstance().setAccessToken(
										mAccessTokenBean.access_token);
								BaseApplication.getInstance()
										.setAccessTokenTime(
												mAccessTokenBean.timestamp);
								Log.e("hwm", "accesstoken received");
								HandlerUtils
										.sendMessage(
												handler,
												HandlerParamsConfig.HANDLER_REQUEST_ACCESSTOKEN_SUCCESS,
												mAccessTokenBean);
							} else {
								HandlerUtils.sendMessage(handler,
										HandlerParamsConfig.HANDLER_REQUEST_ACCESSTOKEN_FAIL);

							}

						}

						@Override
						public void onFailure(Throwable error,
								String content) {
							// Posted before the optional log line, on any transport failure.
							HandlerUtils
									.sendMessage(
											handler,
											HandlerParamsConfig.HANDLER_REQUEST_ACCESSTOKEN_FAIL);
							if (LoadPageHttpHelper.Debug) {
								Log.i(LoadPageHttpHelper.TAG,
										"RequestAccessToken error="
												+ content);
							}
						}

					});

		}

	}

}
