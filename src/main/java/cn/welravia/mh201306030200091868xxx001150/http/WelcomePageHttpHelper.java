/*
 * Runs the startup network calls and reports each outcome to the caller's Handler as a
 * HandlerParamsConfig message. Every method follows the same steps: check connectivity, build a
 * URL signed with Utils.getSig over the parameter string, set the HttpUtils header map, then send
 * an asynchronous request. RequestToken chains into RequestAccessToken, and
 * RequestTokenAndUserInfo chains into RequestUserInfo, passing on the fetched token, so one call
 * produces a single final success or failure message. Successful replies write shared state: the
 * access token on BaseApplication, uid and chapter flags in GlobalInfo, chapter and image rows
 * through DBManager, and image maps on BaseApplication. The token calls send getHttpHeaderMap; the
 * content calls send getAccessTokenHttpHeaderMap.
 */
package cn.welravia.mh201306030200091868xxx001150.http;

import android.content.Context;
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
import cn.welravia.mh201306030200091868xxx001150.bean.ChapterBean;
import cn.welravia.mh201306030200091868xxx001150.bean.ChapterListBean;
import cn.welravia.mh201306030200091868xxx001150.bean.ContentImageBean;
import cn.welravia.mh201306030200091868xxx001150.bean.ImageBean;
import cn.welravia.mh201306030200091868xxx001150.bean.ImageListBean;
import cn.welravia.mh201306030200091868xxx001150.bean.UserInfoBean;
import cn.welravia.mh201306030200091868xxx001150.bean.WorksStateBean;
import cn.welravia.mh201306030200091868xxx001150.db.DBManager;
import cn.welravia.mh201306030200091868xxx001150.util.GlobalInfo;
import cn.welravia.mh201306030200091868xxx001150.util.Utils;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomePageHttpHelper {

	public final static String TAG = "WelcomePageHttpHelper";

	/**
	 * Gates only the TAG log lines that print raw responses and error bodies. The Log.i calls
	 * tagged "tag", "tag4" and "luoj" run whatever its value.
	 */
	public static boolean Debug = true;

	/**
	 * First step of the token chain. It sends a signed GET that carries only a timestamp. If the
	 * reply passes the res_code check, the token it contains goes to RequestAccessToken, whose
	 * SUCCESS or FAIL message the handler then receives. If this step itself fails, the handler
	 * gets HANDLER_REQUEST_TOKEN_FAIL instead.
	 */
	public static void RequestToken(final Handler handler) {
		// When offline, the failure message is sent before any request is made, so the caller
		// still gets exactly one reply.
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL);
			return;
		}
		String mTokenUrl = "";
		List<NetRequestParams> params = new ArrayList<NetRequestParams>();
		params.add(new NetRequestParams("timestamp", String.valueOf(DateUtils
				.getUnixCurrentTime())));
		// The signature covers only the timestamp. getRequestUrl puts both the signature and the
		// parameters into the URL, because this GET sends no RequestParams body.
		mTokenUrl = Utils.getRequestUrl(Urls.getTokenUrl(),
				Utils.getSig(Utils.paramsToStr(params, "", false)), params);
		HttpUtils.setHeader(BaseApplication.getInstance()
				.getHttpHeaderMap());
		HttpUtils.get(mTokenUrl, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				try {
					if (Debug) {
						Log.i(TAG, "RequestToken result=" + result);
					}
					JSONObject object = null;
					// A body that is not valid JSON is reported as token failure rather than
					// thrown out of the callback.
					try {
						object = new JSONObject(result);
					} catch (Exception e) {
						HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL);
						return;
					}
					if (object != null) {
						// Only an explicit res_code other than "0" counts as failure; a body with
						// no res_code is treated as success. For example,
						// {"res_code":"0","token":"abc"} leads to RequestAccessToken("abc",
						// handler).
						if(object.has("res_code") && !"0".equals((String) object.get("res_code"))){
							HandlerUtils
							.sendMessage(
									handler,
									HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL);
						}else{
							String token = (String) JsonUtils
									.getJsonValue(result, "token");
							WelcomePageHttpHelper
									.RequestAccessToken(token, handler);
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
				HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL);
				if (Debug) {
					Log.i(TAG, "RequestToken error=" + content);
				}
			}
		});
	}

	/**
	 * Exchanges a token for an access token by POST. It sends the device identifier, a timestamp,
	 * the token and a login-dependent user_type. The access token and its timestamp are stored on
	 * BaseApplication before SUCCESS is sent, so both are set by the time the handler sees the
	 * message.
	 */
	public static void RequestAccessToken(String token,
			final Handler handler) {
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			HandlerUtils
					.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_ACCESSTOKEN_FAIL);
			return;
		}
		String mAccessTokenUrl = "";
		List<NetRequestParams> params = new ArrayList<NetRequestParams>();
		params.add(new NetRequestParams("identifier", Utils
				.getPhoneInfo(BaseApplication.getInstance())));
		params.add(new NetRequestParams("timestamp", String.valueOf(DateUtils
				.getUnixCurrentTime())));
		params.add(new NetRequestParams("token", token));
		// Choosing user_type: login number 6 with isLogin 1 sends "6", the TianYi uid as nickname
		// and mAccessToekn as "at"; login number 10 with isLogin 1 sends "10" with the Sina name.
		// Every other case sends "3" when Utils.isImsi is true and "5" otherwise. For example,
		// login number 10 with isLogin 0 falls through to "3" or "5".
		if(GlobalInfo.getLoginNum(BaseApplication.getInstance()) == 6 && GlobalInfo.getIsLogin(BaseApplication.getInstance()) == 1){
			params.add(new NetRequestParams("user_type", "6"));
			params.add(new NetRequestParams("nickname", GlobalInfo.getTianYiUid(BaseApplication.getInstance())));
			params.add(new NetRequestParams("at", BaseApplication.getInstance().mAccessToekn));
		}else if(GlobalInfo.getLoginNum(BaseApplication.getInstance()) == 10 && GlobalInfo.getIsLogin(BaseApplication.getInstance()) == 1){
			params.add(new NetRequestParams("user_type", "10"));
			params.add(new NetRequestParams("nickname", GlobalInfo.getSinaName(BaseApplication.getInstance())));
			params.add(new NetRequestParams("at", BaseApplication.getInstance().mAccessToekn));
		}else{
			if(Utils.isImsi(BaseApplication.getInstance())){
				params.add(new NetRequestParams("user_type", "3"));
			}else{
				params.add(new NetRequestParams("user_type", "5"));
			}
		}
		// Computed only after the branch above, so the signature covers whichever optional
		// parameters were added.
		String sig = Utils.getSig(Utils.paramsToStr(params, "", false));
		// This test looks only at the login number, not isLogin. Login number 6 with isLogin 0
		// therefore takes the ByThird branch while still sending user_type "3" or "5".
		if(GlobalInfo.getLoginNum(BaseApplication.getInstance()) != 6 && GlobalInfo.getLoginNum(BaseApplication.getInstance()) != 10){
			mAccessTokenUrl = Utils.getRequestUrl(
					Urls.getAccessTokenUrl(), sig, params);
			Log.i("tag", " getAccessTokenUrl " +mAccessTokenUrl);
		}else{
			mAccessTokenUrl = Utils.getRequestUrl(
					Urls.getAccessTokenUrlByThird(), sig, params);
			Log.i("tag", " getAccessTokenUrlByThird " +mAccessTokenUrl);
		}
		
		// The same parameter list is sent again as the POST body, in addition to the signed query
		// string.
		RequestParams requestParams = HttpUtils.setRequestParams(params);
		HttpUtils.setHeader(BaseApplication.getInstance()
				.getHttpHeaderMap());
		HttpUtils.post(mAccessTokenUrl, requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(final String result) {
						if (Debug) {
							Log.i(TAG, "RequestAccessToken result=" + result);
						}
						AccessTokenBean mAccessTokenBean = JsonUtils
								.jsonToBean(result, AccessTokenBean.class);
						// A reply that does not parse, or that parses without access_token, is
						// reported as failure, and the previously stored token is left unchanged.
						if (mAccessTokenBean != null && mAccessTokenBean.access_token != null) {
							BaseApplication.getInstance().setAccessToken(mAccessTokenBean.access_token);
							BaseApplication.getInstance().setAccessTokenTime(mAccessTokenBean.timestamp);
							HandlerUtils
							.sendMessage(
									handler,
									HandlerParamsConfig.HANDLER_REQUEST_ACCESSTOKEN_SUCCESS);
						}else{
							HandlerUtils
							.sendMessage(
									handler,
									HandlerParamsConfig.HANDLER_REQUEST_ACCESSTOKEN_FAIL);
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						HandlerUtils
								.sendMessage(
										handler,
										HandlerParamsConfig.HANDLER_REQUEST_ACCESSTOKEN_FAIL);
						if (Debug) {
							Log.i(TAG, "RequestAccessToken error=" + content);
						}
					}

				});
	}
	
	/**
	 * Fetches the work's state for the content_id in the R.string.content_id resource, read
	 * through the Context passed in. The connectivity check uses the application instance instead.
	 * On success the parsed WorksStateBean is passed to the handler as the message object.
	 */
	public static void RequestWorksState(final Handler handler, Context context) {
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			HandlerUtils
					.sendMessage(
							handler,
							HandlerParamsConfig.HANDLER_RESPONE_WORKS_STATE_FAIL);
			return;
		}
		String mStateUrl = "";
		List<NetRequestParams> params = new ArrayList<NetRequestParams>();
		params.add(new NetRequestParams("content_id", context
				.getResources().getString(R.string.content_id)));
		mStateUrl = Utils.getRequestUrl(Urls.getState(),
				Utils.getSig(Utils.paramsToStr(params, "", false)), params);
		RequestParams requestParams = HttpUtils.setRequestParams(params);
		HttpUtils.setHeader(BaseApplication.getInstance()
				.getAccessTokenHttpHeaderMap());
		HttpUtils.get(mStateUrl, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if (Debug)
					Log.i(TAG, "RequestState result=" + result);
				WorksStateBean mWorkStateBean = (WorksStateBean) JsonUtils
						.parseJson2Object(
								result,
								new TypeToken<WorksStateBean>() {
								}.getType());
				// Any non-null parse counts as success; none of the bean's fields are checked
				// here.
				if (mWorkStateBean != null) {
					HandlerUtils
							.sendMessage(
									handler,
									HandlerParamsConfig.HANDLER_RESPONE_WORKS_STATE_SUCCESS,
									mWorkStateBean);
				} else {
					HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_RESPONE_WORKS_STATE_FAIL);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				HandlerUtils
						.sendMessage(
								handler,
								HandlerParamsConfig.HANDLER_RESPONE_WORKS_STATE_FAIL);
				if (Debug) {
					Log.i(TAG, "RequestState=" + content);
				}
			}

		});
	}

	/**
	 * Makes the same token request as RequestToken but chains into RequestUserInfo. Every failure
	 * is reported as HANDLER_REQUEST_USERINFO_FAIL with argument 0, while RequestUserInfo uses
	 * argument 1, so the handler can tell which step failed. Unlike RequestToken, a JSON error
	 * here also sends the failure message.
	 */
	public static void RequestTokenAndUserInfo(final Handler handler) {
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_USERINFO_FAIL,0);
			return;
		}
		String mTokenUrl = "";
		List<NetRequestParams> params = new ArrayList<NetRequestParams>();
		params.add(new NetRequestParams("timestamp", String.valueOf(DateUtils
				.getUnixCurrentTime())));
		mTokenUrl = Utils.getRequestUrl(Urls.getTokenUrl(),
				Utils.getSig(Utils.paramsToStr(params, "", false)), params);
		HttpUtils.setHeader(BaseApplication.getInstance()
				.getHttpHeaderMap());
		HttpUtils.get(mTokenUrl, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				if (Debug) {
					Log.i(TAG, "RequestTokenAndUserInfo result=" + result);
				}
				try {
					JSONObject object = new JSONObject(result);
					if (object != null) {
						if(object.has("res_code") && !"0".equals((String) object.get("res_code"))){
							HandlerUtils
							.sendMessage(
									handler,HandlerParamsConfig.HANDLER_REQUEST_USERINFO_FAIL,0);
						}else{
							String token = (String) JsonUtils
									.getJsonValue(result, "token");
							WelcomePageHttpHelper
									.RequestUserInfo(handler, token);
						}
					} else {
						HandlerUtils.sendMessage(handler,HandlerParamsConfig.HANDLER_REQUEST_USERINFO_FAIL,0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					HandlerUtils.sendMessage(handler,HandlerParamsConfig.HANDLER_REQUEST_USERINFO_FAIL,0);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				HandlerUtils.sendMessage(handler,HandlerParamsConfig.HANDLER_REQUEST_USERINFO_FAIL,0);
				if (Debug) {
					Log.i(TAG, "RequestTokenAndUserInfo error=" + content);
				}
			}
		});
	}
	
	/**
	 * Fetches the user profile with the token from the first step. The uid is saved to GlobalInfo
	 * before SUCCESS is sent with the UserInfoBean. Every failure carries argument 1.
	 */
	public static void RequestUserInfo(final Handler handler,String token) {

		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			HandlerUtils.sendMessage(handler,HandlerParamsConfig.HANDLER_REQUEST_USERINFO_FAIL,1);
			return;
		}

		String mUserInfoUrl = "";

		List<NetRequestParams> params = new ArrayList<NetRequestParams>();
		params.add(new NetRequestParams("token", token));
		// ticket is always sent as an empty string, and it is still part of the signed parameter
		// string.
		params.add(new NetRequestParams("ticket", ""));
		mUserInfoUrl = Utils.getRequestUrl(Urls.getUserInfoUrl(),
				Utils.getSig(Utils.paramsToStr(params, "", false)), params);
		RequestParams requestParams = HttpUtils.setRequestParams(params);
		HttpUtils.setHeader(BaseApplication.getInstance()
				.getAccessTokenHttpHeaderMap());
		HttpUtils.get(mUserInfoUrl, requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String result) {
						if (Debug) {
							Log.i(TAG, "RequestUserInfo result=" + result);
						}
						UserInfoBean mUserInfoBean = (UserInfoBean) JsonUtils.parseJson2Object(
								result, new TypeToken<UserInfoBean>() {
								}.getType());

						if (mUserInfoBean != null) {
							GlobalInfo.setUid(BaseApplication.getInstance(), mUserInfoBean.uid);
							HandlerUtils
									.sendMessage(
											handler,
											HandlerParamsConfig.HANDLER_REQUEST_USERINFO_SUCCESS,
											mUserInfoBean);
						} else {
							HandlerUtils
									.sendMessage(handler,HandlerParamsConfig.HANDLER_REQUEST_USERINFO_FAIL,1);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						HandlerUtils
								.sendMessage(handler,HandlerParamsConfig.HANDLER_REQUEST_USERINFO_FAIL,1);

						if (Debug) {
							Log.i(TAG, "RequestUserInfo=" + content);
						}
					}
				});
	}
	
	/**
	 * Fetches the chapter list for BaseApplication's content id, always asking for sort "0". It
	 * numbers the chapters by position, reconciles them with the chapters stored locally, then
	 * sends the server's items to the handler. A null bean, or an empty or null item list, is
	 * reported as failure.
	 */
	public static void RequestChapterList(final Handler handler) {
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_RESPONE_CHAPTER_FAIL);
			return;
		}
		String mChapterServerUrl = "";
		List<NetRequestParams> netRequestParams = new ArrayList<NetRequestParams>();
		netRequestParams.add(new NetRequestParams("content_id", BaseApplication
				.getInstance().getContentId()));
		netRequestParams.add(new NetRequestParams("sort", "0"));
		mChapterServerUrl = Utils
				.getRequestUrl(Urls.getSerialsUrl(),
						Utils.getSig(Utils.paramsToStr(netRequestParams, "",
								false)), netRequestParams);
		RequestParams httpRequestParams = HttpUtils
				.setRequestParams(netRequestParams);
		HttpUtils.setHeader(BaseApplication.getInstance()
				.getAccessTokenHttpHeaderMap());
		HttpUtils.get(mChapterServerUrl, httpRequestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(final String result) {
						if (Debug) {
							Log.i(TAG, "RequestChapterList result=" + result);
						}
						ChapterBean mChapterBean = (ChapterBean) JsonUtils.parseJson2Object(
								result, new TypeToken<ChapterBean>() {
								}.getType());
						if (mChapterBean != null) {
							// The server's sort and is_continued values are saved to GlobalInfo
							// even when the item list turns out to be empty.
							GlobalInfo.setSort(BaseApplication.getInstance(), mChapterBean.sort);
							GlobalInfo.setContinued(BaseApplication.getInstance(), mChapterBean.is_continued);
							List<ChapterListBean> item = mChapterBean.items;
							if (item != null && !item.isEmpty()) {
								// Page index follows the sort value in the reply. With 3 items,
								// sort 1 gives 3, 2, 1 and sort 0 gives 1, 2, 3. For any other
								// sort value the index is left unset.
								for(int i= 0 ; i< item.size();i++){
									if(mChapterBean.sort == 1){
										item.get(i).setPageIndex(item.size()-i);
									}else if(mChapterBean.sort == 0){
										item.get(i).setPageIndex(i + 1);
									}
								}
								List<ChapterListBean> localList = DBManager
										.getInstance(
												BaseApplication.getInstance())
										.getContenList();
								// Reconciles by content_id. insertlist starts as every server item
								// and deletelist as every local row. Each match moves the server
								// item into updatelist and removes it from both of the other
								// lists. For example, local {a,b} and server {b,c} give update
								// [b], insert [c] and delete [a].
								List<ChapterListBean> updatelist = new ArrayList<ChapterListBean>();
								List<ChapterListBean> insertlist = new ArrayList<ChapterListBean>();
								List<ChapterListBean> deletelist = new ArrayList<ChapterListBean>();
								insertlist.addAll(item);
								if (localList != null) {
									deletelist.addAll(localList);
								}

								if (localList != null) {
									for (int i = 0; i < localList.size(); i++) {
										for (int j = 0; j < item.size(); j++) {
											// Every local row must have a non-null content_id for
											// this equals call. If a content_id appears twice
											// locally, the matching server item is added to
											// updatelist twice. The scan compares every local row
											// with every server item.
											if (localList.get(i).content_id
													.equals(item.get(j).content_id)) {
												updatelist.add(item.get(j));
												insertlist.remove(item.get(j));
												deletelist.remove(localList.get(i));
											}
										}
									}
								}

								Log.i("tag4", "updatelist "+updatelist.size() + " insertlist " + insertlist.size()+ " deletelist "+deletelist.size());
								DBManager
								.getInstance(BaseApplication.getInstance())
								.addSerial(updatelist,insertlist,deletelist);
								// The message carries the server list with page indexes already
								// set, not the rows read back from the database.
								HandlerUtils
										.sendMessage(
												handler,
												HandlerParamsConfig.HANDLER_RESPONE_CHAPTER_SUCCESS,
												mChapterBean.items);
								return;
							}
						}
						HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_RESPONE_CHAPTER_FAIL);
					}

					@Override
					public void onFailure(Throwable error, String content) {

						HandlerUtils
								.sendMessage(
										handler,
										HandlerParamsConfig.HANDLER_RESPONE_CHAPTER_FAIL);
						if (Debug) {
							Log.i(TAG, "RequestChapterList=" + content);
						}
					}
				});
	}
	
	/**
	 * Fetches download URLs for the given is_free and is_serial flags. index and type are not sent
	 * to the server; they are only passed back in the success message so the caller can match the
	 * reply to its request.
	 */
	public static void RequestImageUrl(final Handler handler,String is_free,String is_serial,final int index,final int type) {
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_RESPONE_IMAGE_FAIL);
			return;
		}
		String mImageServerUrl = "";
		List<NetRequestParams> netRequestParams = new ArrayList<NetRequestParams>();
		netRequestParams.add(new NetRequestParams("is_free", is_free));
		netRequestParams.add(new NetRequestParams("is_serial", is_serial));
		mImageServerUrl = Utils.getRequestUrl(Urls
				.getDownloadUrl(), Utils.getSig(Utils.paramsToStr(
				netRequestParams, "", false)), netRequestParams);
		RequestParams httpRequestParams = HttpUtils
				.setRequestParams(netRequestParams);
		HttpUtils.setHeader(BaseApplication.getInstance()
				.getAccessTokenHttpHeaderMap());
		HttpUtils.get(mImageServerUrl, httpRequestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String result) {
						if (Debug)
							Log.i(TAG, "RequestImageUrl result=" + result);
						super.onSuccess(result);
						ImageListBean mImageListBean = (ImageListBean) JsonUtils
								.parseJson2Object(
										result,
										new TypeToken<ImageListBean>() {
										}.getType());

						ContentImageBean po = null;
						List<ContentImageBean> polist = new ArrayList<ContentImageBean>();
						
						if (mImageListBean != null) {
							List<ImageBean> mImageList = mImageListBean.data;
							if (mImageList != null && !mImageList.isEmpty()) {
								
								Map<Integer, List<ContentImageBean>> mContentImageMap = new HashMap<Integer, List<ContentImageBean>>();
								
								for (int i = 0; i < mImageList.size(); i++) {
									// Each entry's urls must be non-null, and its page list must
									// have at least as many elements as urls. One ContentImageBean
									// is built per URL, using the page number at the same
									// position.
									if(!mImageList.get(i).urls.isEmpty()){
										for(int j = 0; j < mImageList.get(i).urls.size(); j++){
											po = new ContentImageBean();
											po.setContent_id(mImageList.get(i).content_id);
											po.setPageIndex(mImageList.get(i).set_num);
											String fullUrl = mImageList.get(i).urls.get(j);
											String imgUrl = fullUrl.indexOf("?") >= 0 ? fullUrl.substring(0, fullUrl.indexOf("?")) : fullUrl;
											int page = mImageList.get(i).page.get(j);
											po.setContentImageUrl(imgUrl);
											po.setPage(page);
											polist.add(po);
										}
										
										mContentImageMap.put(mImageList.get(i).set_num, polist);
									}
								}
								Log.i("luoj", "polist = " + polist.size());
								
								Log.i("luoj", " 是否购买  = " + (GlobalInfo.getBuy(BaseApplication.getInstance()) != 1));
								Log.i("luoj", " 已购买，且没有完全载完  = " + (GlobalInfo.getIsAllImg(BaseApplication.getInstance()) == 0));
								
								// Every image from every set is written in a single addImg call,
								// using the URLs without their query strings.
								DBManager.getInstance(BaseApplication.getInstance()).addImg(polist);
								
								// These maps keep the full URLs, query strings included, keyed by
								// content_id, with page lists keyed by set_num. A repeated key
								// keeps the last entry. Both maps replace the ones held by
								// BaseApplication.
								Map<String,List<String>> mImageMap = new HashMap<String,List<String>>();
								Map<Integer,List<Integer>> mImagePage = new HashMap<Integer,List<Integer>>();
								for(int i = 0; i < mImageList.size(); i++){
									mImageMap.put(mImageList.get(i).content_id, mImageList.get(i).urls);
									mImagePage.put(mImageList.get(i).set_num, mImageList.get(i).page);
								}
								
								BaseApplication.getInstance().setImageMap(mImageMap);
	                            BaseApplication.getInstance().setImagePage(mImagePage);
								
								// isAllImg moves from 0 to 1 only when the buy flag is 1 and the
								// continued flag is 0. Once it is 1, this check never changes it
								// again.
								if((GlobalInfo.getBuy(BaseApplication.getInstance()) == 1)
										&& (GlobalInfo.getIsContinued(BaseApplication.getInstance()) == 0)
										&& (GlobalInfo.getIsAllImg(BaseApplication.getInstance()) == 0)){
									GlobalInfo.setIsAllImg(BaseApplication.getInstance(), 1);
								}
								
								// -9999 is the caller's sentinel that selects the message form
								// without index and type. Any other index is passed back as a
								// message argument together with type.
								if(index == -9999){//一次性下载
									HandlerUtils.sendMessage(
											handler,
											HandlerParamsConfig.HANDLER_RESPONE_IMAGE_SUCCESS,
											 mImageList);
								}else{
									HandlerUtils.sendMessage(
											handler,
											HandlerParamsConfig.HANDLER_RESPONE_IMAGE_SUCCESS,
											index,
											type,
											 mImageList);//这种情况下要根据返回值确定是哪一页的哪一幅
								}
								
							} else {
								HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_RESPONE_IMAGE_FAIL);
							}
						}else{
							HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_RESPONE_IMAGE_FAIL);
						}
					}

					// Network or HTTP failure: it sends the failure message without index or type,
					// unlike the indexed success message.
					@Override
					public void onFailure(Throwable error,
							String content) {
						super.onFailure(error, content);
						HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_RESPONE_IMAGE_FAIL);
						if (Debug) {
							Log.i(TAG, "RequestImageUrl=" + content);
						}
					}
				});
	}
}
