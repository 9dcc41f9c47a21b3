/*
 * Sends the app's signed HTTP calls for tokens, home-page content, discussion chat, content
 * authentication and image lists. Each call is a static method that reports back only through
 * Android Handler messages. Every call builds a list of NetRequestParams, signs it with
 * Utils.getSig over Utils.paramsToStr, and adds the signature to the URL through
 * Utils.getRequestUrl. It then sets headers on the shared HttpUtils client and sends the request
 * asynchronously; the AsyncHttpResponseHandler callbacks parse the reply into beans and forward
 * them with HandlerParamsConfig codes. Content calls first check Utils.isVaildAccessToken and
 * start RequestToken in its place when the check fails; RequestToken chains into
 * RequestAccessToken, which stores the new access token on BaseApplication.
 */
package cn.welravia.mh201306030200091868xxx001150.http;

import android.os.Handler;
import android.text.TextUtils;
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
import cn.welravia.mh201306030200091868xxx001150.bean.AuthenticationBean;
import cn.welravia.mh201306030200091868xxx001150.bean.CarouselBean;
import cn.welravia.mh201306030200091868xxx001150.bean.ChapterListBean;
import cn.welravia.mh201306030200091868xxx001150.bean.ChatListBean;
import cn.welravia.mh201306030200091868xxx001150.bean.ContentImageBean;
import cn.welravia.mh201306030200091868xxx001150.bean.DiscussionBean;
import cn.welravia.mh201306030200091868xxx001150.bean.ImageBean;
import cn.welravia.mh201306030200091868xxx001150.bean.ImageListBean;
import cn.welravia.mh201306030200091868xxx001150.bean.KeywordBean;
import cn.welravia.mh201306030200091868xxx001150.bean.RecommendationBean;
import cn.welravia.mh201306030200091868xxx001150.bean.UserInfoBean;
import cn.welravia.mh201306030200091868xxx001150.db.DBManager;
import cn.welravia.mh201306030200091868xxx001150.util.GlobalInfo;
import cn.welravia.mh201306030200091868xxx001150.util.Utils;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageHttpHelper {

    /**
     * Log tag for the Debug-gated result and error logs; several other log lines in this class use
     * their own tags and are not gated.
     */
    public static final String TAG = "HomePageHttpHelper";
    /**
     * Public and mutable, so any caller can turn off the result and error logging guarded by it;
     * the unconditional log lines ignore it.
     */
    public static boolean Debug = true;

    /**
     * Every method is static, so an instance holds no state and nothing has to be constructed
     * before calling them.
     */
    public HomePageHttpHelper() {

    }

    /**
     * Get the request toekn method
     */
    public static void RequestToken(final Handler handler) {

        // Requests a temporary token and, on success, chains straight into RequestAccessToken with
        // the same handler, so the handler sees TOKEN_SUCCESS and later an ACCESSTOKEN message.
        // With no network it only shows a tip and the handler receives nothing.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
            Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
        } else {

            List<NetRequestParams> paramsList = new ArrayList<NetRequestParams>();
            // The only parameter is the current Unix time, so the signed URL differs from one call
            // to the next.
            paramsList.add(new NetRequestParams("timestamp", String.valueOf(DateUtils.getUnixCurrentTime())));

            String urlString = Urls.getTokenUrl();
            // The signature covers the list as it stands here, so any new parameter has to be
            // added above this line.
            String sig = Utils.getSig(Utils.paramsToStr(paramsList, "", false));
            String mTokenUrl = Utils.getRequestUrl(urlString, sig, paramsList);

            // Uses BaseApplication's plain header map rather than the access-token map that the
            // content requests below send, and sets it on the shared client just before the get.
            HttpUtils.setHeader(BaseApplication.getInstance().getHttpHeaderMap());
            // No RequestParams object is passed here, unlike the content calls; the request relies
            // on the URL built above.
            HttpUtils.get(mTokenUrl, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String result) {
                    String token = null;
                    try {
                        // Logging of the raw response is on only while Debug is true.
                        if (Debug) {
                            Log.i(TAG, "RequestToken result=" + result);
                        }
                        JSONObject jsonData = new JSONObject(result);

                        if (jsonData != null) {
                            // A res_code that is present and not "0" means failure; a missing
                            // res_code is treated as success. For {"res_code":"0","token":"t1"}
                            // the token branch runs with "t1"; for {"res_code":"2"} only
                            // TOKEN_FAIL is sent.
                            if (jsonData.has("res_code") && !"0".equals((String) jsonData.get("res_code"))) {
                                HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL);
                            } else {
                                // The token is read from the raw result string through JsonUtils,
                                // not from jsonData.
                                token = (String) JsonUtils.getJsonValue(result, "token");
                                // success
                                HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_TOKEN_SUCCESS, token);
                                // Starts after the success message has been posted, so the
                                // access-token exchange is already under way while the handler
                                // processes TOKEN_SUCCESS.
                                RequestAccessToken(token, handler);
                            }
                        }
                    } catch (JSONException e) {

                        // Malformed JSON ends in a single TOKEN_FAIL and no chained access-token
                        // request.
                        e.printStackTrace();
                        HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL);
                    }
                }

                // A transport failure sends TOKEN_FAIL, so the handler sees the same code for HTTP
                // errors and for a non-zero res_code.
                @Override
                public void onFailure(Throwable throwable, String error) {
                    // fail
                    HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL);
                    if (Debug) {
                        Log.i(TAG, "RequestToken error=" + error);
                    }
                }
            });
        }
    }

    /**
     * Get the request Post AccessToken method
     */
    public static void RequestAccessToken(String token, final Handler handler) {

        // Exchanges the temporary token for an access token by POSTing the device identifier, the
        // time and the token, plus fields that depend on the stored login state. In this file it
        // is reached only from RequestToken.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
            Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
        } else {

            List<NetRequestParams> paramsList = new ArrayList<NetRequestParams>();
            // The identifier comes from Utils.getPhoneInfo for the application context.
            paramsList.add(new NetRequestParams("identifier", Utils.getPhoneInfo(BaseApplication.getInstance())));
            paramsList.add(new NetRequestParams("timestamp", String.valueOf(DateUtils.getUnixCurrentTime())));
            paramsList.add(new NetRequestParams("token", token));

            // Login number 6 or 10 counts only while GlobalInfo.getIsLogin is 1; then user_type
            // equals the login number, and nickname and at are added. In every other case
            // user_type is "3" when Utils.isImsi is true and "5" otherwise.
            if (GlobalInfo.getLoginNum(BaseApplication.getInstance()) == 6
                    && GlobalInfo.getIsLogin(BaseApplication.getInstance()) == 1) {
                /*
                 * "6":"天翼账号登陆"
                 */
                paramsList.add(new NetRequestParams("user_type", "6"));
                paramsList.add(new NetRequestParams("nickname", GlobalInfo.getTianYiUid(BaseApplication.getInstance())));
                // at takes BaseApplication's mAccessToekn field as it stands at call time.
                paramsList.add(new NetRequestParams("at", BaseApplication.getInstance().mAccessToekn));
            } else if (GlobalInfo.getLoginNum(BaseApplication.getInstance()) == 10
                    && GlobalInfo.getIsLogin(BaseApplication.getInstance()) == 1) {
                /*
                 * "10":"新浪微博登陆"
                 */
                paramsList.add(new NetRequestParams("user_type", "10"));
                // The nickname for login number 10 comes from GlobalInfo.getSinaName, while login
                // number 6 uses getTianYiUid.
                paramsList.add(new NetRequestParams("nickname", GlobalInfo.getSinaName(BaseApplication.getInstance())));
                paramsList.add(new NetRequestParams("at", BaseApplication.getInstance().mAccessToekn));
            } else if(Utils.isImsi(BaseApplication.getInstance())){
                // Cases without a recognised logged-in login number send only user_type, with no
                // nickname or at.
                paramsList.add(new NetRequestParams("user_type", "3"));
            } else{
                paramsList.add(new NetRequestParams("user_type", "5"));
            }

            // urlString is used only in the else branch below.
            String urlString = Urls.getAccessTokenUrl();
            // The signature covers the full list including the login-dependent fields, and the
            // same sig is used whichever URL is chosen below.
            String sig = Utils.getSig(Utils.paramsToStr(paramsList, "", false));

            String mAccessTokenUrl ;

            // This choice checks only the login number, not getIsLogin. So login number 6 with
            // isLogin 0 sends user_type "3" or "5" to getAccessTokenUrlByThird.
            if(GlobalInfo.getLoginNum(BaseApplication.getInstance()) == 6
                    || GlobalInfo.getLoginNum(BaseApplication.getInstance()) == 10
            ){
                // 集成第三方
                mAccessTokenUrl = Utils.getRequestUrl(Urls.getAccessTokenUrlByThird(), sig, paramsList);
                Log.i("tag", " getAccessTokenUrlByThird");

            }else{
                mAccessTokenUrl = Utils.getRequestUrl(urlString, sig, paramsList);
                Log.i("tag", " getAccessTokenUrl");
            }

            // The same parameter list also goes into the POST body through
            // HttpUtils.setRequestParams.
            RequestParams params = HttpUtils.setRequestParams(paramsList);

            HttpUtils.setHeader(BaseApplication.getInstance().getHttpHeaderMap());
            HttpUtils.post(mAccessTokenUrl, params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String result) {
                    if (Debug) {
                        Log.i(TAG, "RequestAccessToken result=" + result);
                    }

                    // The reply is mapped straight onto AccessTokenBean by JsonUtils.jsonToBean,
                    // not through a TypeToken as in the content calls.
                    AccessTokenBean mAccessTokenBean = JsonUtils.jsonToBean(result,
                            AccessTokenBean.class);
                    // Success needs both a parsed bean and a non-null access_token. A reply that
                    // parses but has no token is reported as ACCESSTOKEN_FAIL.
                    if (mAccessTokenBean != null && mAccessTokenBean.access_token != null) {
                        // The token and its timestamp are stored on BaseApplication before the
                        // success message is sent, so the stored state is in place when the
                        // handler reacts.
                        BaseApplication.getInstance().setAccessToken(mAccessTokenBean.access_token);
                        BaseApplication.getInstance().setAccessTokenTime(mAccessTokenBean.timestamp);
                        Log.e("hwm", "accesstoken received");
                        HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_ACCESSTOKEN_SUCCESS, mAccessTokenBean);
                    } else {
                        HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_ACCESSTOKEN_FAIL);
                    }
                }

                // Any transport error gives ACCESSTOKEN_FAIL; nothing here retries the exchange.
                @Override
                public void onFailure(Throwable throwable, String error) {
                    // fail
                    HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_ACCESSTOKEN_FAIL);
                    if (Debug) {
                        Log.i(TAG, "RequestAccessToken error=" + error);
                    }
                }

            });
        }
    }

    // ------------------------------------
    /**
     * Get the ceousel
     */
    public static void RequestCarousel(final Handler handler, final int type, final int start, final int limit) {

        // Fetches carousel items. type, start and limit are sent as decimal strings, so 1, 0 and 5
        // become "1", "0" and "5".
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
            Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
        } else {
            // When the access token is invalid, RequestToken runs in place of this request. The
            // carousel request is neither sent nor queued, so the caller has to repeat the call
            // after ACCESSTOKEN_SUCCESS.
            if (!Utils.isVaildAccessToken()) {
                RequestToken(handler);
            } else {
                List<NetRequestParams> paramsList = new ArrayList<NetRequestParams>();
                paramsList.add(new NetRequestParams("type", String.valueOf(type)));
                paramsList.add(new NetRequestParams("start", String.valueOf(start)));
                paramsList.add(new NetRequestParams("limit", String.valueOf(limit)));

                String urlString = Urls.getCarousel();
                String sig = Utils.getSig(Utils.paramsToStr(paramsList, "", false));
                // The signature is built from the same list that setRequestParams turns into query
                // parameters below, so both carry identical values.
                String mCarouselUrl = Utils.getRequestUrl(urlString, sig, paramsList);

                RequestParams params = HttpUtils.setRequestParams(paramsList);
                // Content calls send the access-token header map, unlike the two token calls
                // above.
                HttpUtils.setHeader(BaseApplication.getInstance().getAccessTokenHttpHeaderMap());
                HttpUtils.get(mCarouselUrl, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (Debug) {
                            Log.i(TAG, "RequestCarouselHomePage result=" + result);
                        }
                        // Any non-null parse counts as success; none of the bean's fields are
                        // checked here.
                        CarouselBean mCarouselBean = (CarouselBean) JsonUtils.parseJson2Object(result,
                                new TypeToken<CarouselBean>() {
                                }.getType());

                        if (mCarouselBean != null) {
                            HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_CAROUSEL_SUCCESS, mCarouselBean);
                        } else {
                            HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_CAROUSEL_FAIL);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String error) {
                        // HTTP failures and unparseable replies both end in CAROUSEL_FAIL.
                        HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_CAROUSEL_FAIL);
                        if (Debug) {
                            Log.i(TAG, "RequestCarousel error=" + error);
                        }
                    }
                });
            }
        }
    }

    // ------------------------------------
    /**
     * Get the recommendation
     */
    public static void RequestRecommendation(final Handler handler, final String posid, final int start, final int limit) {

        // Same flow as RequestCarousel, keyed by the string posid instead of a numeric type.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
            Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
        } else {
            if (!Utils.isVaildAccessToken()) {
                RequestToken(handler);
            } else {
                List<NetRequestParams> paramsList = new ArrayList<NetRequestParams>();
                paramsList.add(new NetRequestParams("posid", posid));
                paramsList.add(new NetRequestParams("start", String.valueOf(start)));
                paramsList.add(new NetRequestParams("limit", String.valueOf(limit)));

                // The endpoint comes from Urls.getAppRecommentUrl, and the handler gets the parsed
                // RecommendationBean unchanged.
                String urlString = Urls.getAppRecommentUrl();
                String sig = Utils.getSig(Utils.paramsToStr(paramsList, "", false));
                String mRecommendationUrl = Utils.getRequestUrl(urlString, sig, paramsList);

                RequestParams params = HttpUtils.setRequestParams(paramsList);
                HttpUtils.setHeader(BaseApplication.getInstance().getAccessTokenHttpHeaderMap());
                HttpUtils.get(mRecommendationUrl, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (Debug) {
                            Log.i(TAG, "RequestRecommendation result=" + result);
                        }
                        super.onSuccess(result);

                        RecommendationBean mRecommendationBean = (RecommendationBean) JsonUtils.parseJson2Object(result,
                                new TypeToken<RecommendationBean>() {
                                }.getType());

                        // A non-null bean is the only success condition; an empty list inside it
                        // still reports success.
                        if (mRecommendationBean != null) {
                            HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_RECOMMENDATION_SUCCESS, mRecommendationBean);
                        } else {
                            HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_RECOMMENDATION_FAIL);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String error) {
                        super.onFailure(throwable, error);
                        HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_RECOMMENDATION_FAIL);
                        if (Debug) {
                            Log.i(TAG, "RequestRecommendation=" + error);
                        }
                    }
                });
            }
        }

    }

    // ------------------------------------
    /**
     * 得到临时token之后，再传token获取用户信息
     */
    public static void RequestTokenAndUserInfo(final Handler handler, final int type, final int index) {
        // Even with a valid access token, this fetches a fresh temporary token from the token URL
        // and hands it to RequestUserInfo, passing type and index through unchanged. Unlike
        // RequestToken, it sends no TOKEN_SUCCESS and does not call RequestAccessToken.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
            Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
        } else {
            if (!Utils.isVaildAccessToken()) {
                RequestToken(handler);
            } else {
                List<NetRequestParams> paramsList = new ArrayList<NetRequestParams>();
                paramsList.add(new NetRequestParams("timestamp", String.valueOf(DateUtils.getUnixCurrentTime())));
                String urlString = Urls.getTokenUrl();
                String sig = Utils.getSig(Utils.paramsToStr(paramsList, "", false));
                String mTokenUrl = Utils.getRequestUrl(urlString, sig, paramsList);

                // Like RequestToken, the token fetch uses the plain header map.
                HttpUtils.setHeader(BaseApplication.getInstance().getHttpHeaderMap());
                HttpUtils.get(mTokenUrl, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (Debug) {
                            Log.i(TAG, "RequestTokenAndUserInfo result=" + result);
                        }
                        JSONObject jsonData = null;
                        try {
                            // This log of the raw result is unconditional, apart from the
                            // Debug-gated log above.
                            Log.i(TAG, "RequestTokenAndUserInfo jsonData =" + result);
                            try {
                                // A parse error sends TOKEN_FAIL and leaves jsonData null, so the
                                // block below is skipped and no second message follows.
                                jsonData = new JSONObject(result);
                            } catch (Exception e) {
                                HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL);
                            }

                            if (jsonData != null) {
                                // Same res_code rule as RequestToken: only a present code other
                                // than "0" fails.
                                if (jsonData.has("res_code") && !"0".equals((String) jsonData.get("res_code"))) {
                                    HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL);
                                } else {
                                    String token = (String) JsonUtils.getJsonValue(result, "token");
                                    // The user-info request runs inside this callback, so it
                                    // always follows the token reply and never runs in parallel
                                    // with it.
                                    RequestUserInfo(handler, token, type, index);
                                }
                            }
                        } catch (JSONException e) {
                            // A JSONException raised inside the block is only printed; the handler
                            // gets no message for it.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String error) {
                        Log.e("tag", "tag=" + error);
                        // Transport errors give TOKEN_FAIL, not USERINFO_FAIL, because the
                        // user-info request was never sent.
                        HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL);
                        if (Debug) {
                            Log.i(TAG, "RequestTokenAndUserInfo error=" + error);
                        }
                    }
                });
            }
        }
    }

    // ------------------------------------
    /**
     * 用token获取用户信息
     */
    public static void RequestUserInfo(final Handler handler, final String token, final int type, final int index) {
        // Fetches the user profile for the given temporary token. It repeats the network and
        // access-token checks, so a token that expired between the two calls restarts
        // RequestToken.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
            Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
        } else {
            if (!Utils.isVaildAccessToken()) {
                RequestToken(handler);
            } else {
                List<NetRequestParams> paramsList = new ArrayList<NetRequestParams>();
                paramsList.add(new NetRequestParams("token", token));
                // ticket is always sent as an empty string.
                paramsList.add(new NetRequestParams("ticket", ""));
                String urlString = Urls.getUserInfoUrl();
                String sig = Utils.getSig(Utils.paramsToStr(paramsList, "", false));
                String mUserInfoUrl = Utils.getRequestUrl(urlString, sig, paramsList);

                RequestParams params = HttpUtils.setRequestParams(paramsList);
                HttpUtils.setHeader(BaseApplication.getInstance().getAccessTokenHttpHeaderMap());
                HttpUtils.get(mUserInfoUrl, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (Debug) {
                            Log.i(TAG, "RequestUserInfo result=" + result);
                        }
                        UserInfoBean mUserInfoBean = (UserInfoBean) JsonUtils.parseJson2Object(result,
                                new TypeToken<UserInfoBean>() {
                                }.getType());

                        Log.i("tag", "mUserInfoBean  result接口="+ mUserInfoBean);

                        if (mUserInfoBean != null) {
                            // type and index travel with the bean so the handler can tell which
                            // request this reply answers.
                            HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_USERINFO_SUCCESS, type, index, mUserInfoBean);
                        } else {
                            // A reply that cannot be parsed gives USERINFO_FAIL without type or
                            // index.
                            HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_USERINFO_FAIL);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String error) {
                        HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_USERINFO_FAIL);
                        if (Debug) {
                            Log.i(TAG, "RequestUserInfo=" + error);
                        }
                    }
                });
            }
        }
    }

    // ------------------------------------
    /**
     * 鉴权
     */
    public static void RequestAuthentication(final Handler handler, final String uid, final int type, final int index,
                                             final int from) {

        // Checks the rights for the content id held by BaseApplication and, the first time they
        // are granted, marks every stored chapter as bought. Results use raw codes: 6 with type,
        // index, bean and from for a parsed reply, and 7 for no network, an unparseable reply or
        // an HTTP failure.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
            // Unlike most methods here, the no-network path also notifies the handler, with code
            // 7, before showing the tip.
            HandlerUtils.sendMessage(handler, 7);
            Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
        } else {
            if (!Utils.isVaildAccessToken()) {
                // An invalid access token starts RequestToken and sends neither 6 nor 7.
                RequestToken(handler);
            } else {

                List<NetRequestParams> paramsList = new ArrayList<NetRequestParams>();
                // content_id is read from BaseApplication.getContentId(); it is the only parameter
                // signed and sent.
                paramsList.add(new NetRequestParams("content_id", BaseApplication.getInstance().getContentId()));
                String urlString = Urls.getAuthUrl();
                String str = Utils.paramsToStr(paramsList, "", false);
                String sig = Utils.getSig(str);
                String mAuthUrl = Utils.getRequestUrl(urlString, sig, paramsList);

                RequestParams params = HttpUtils.setRequestParams(paramsList);
                HttpUtils.setHeader(BaseApplication.getInstance().getAccessTokenHttpHeaderMap());
                // Shortens the shared client's timeout to 5000 ms for this request.
                HttpUtils.getClient().setTimeout(5000);
                Log.i("DingGouTag", " 鉴权开始 ");
                HttpUtils.get(mAuthUrl, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i("DingGouTag", " 鉴权返回成功 ");
                        if (Debug) {
                            Log.i(TAG, "RequestAuthentication result=" + result);
                        }
                        super.onSuccess(result);
                        AuthenticationBean mAuthenticationBean = (AuthenticationBean) JsonUtils.parseJson2Object(result,
                                new TypeToken<AuthenticationBean>() {
                                }.getType());

                        if (mAuthenticationBean != null) {
                            // Mark all chapters as bought once the user is authenticated
                            if (mAuthenticationBean.resultcode != -1 && GlobalInfo.getAuth(BaseApplication.getInstance()) == 0) {
                                DBManager mDBManager = DBManager.getInstance(BaseApplication.getInstance());

                                List<ChapterListBean> mChapterList = mDBManager.getContenList();
                                // If getContenList returns null, Buy and Auth stay unset, so the
                                // marking is tried again on the next successful authentication.
                                if (mChapterList != null) {
                                    for (int i = 0; i < mChapterList.size(); i++) {
                                        mDBManager.updateBuy(mChapterList.get(i).content_id, 1);
                                    }
                                    GlobalInfo.setBuy(BaseApplication.getInstance(), 1);
                                    GlobalInfo.setAuth(BaseApplication.getInstance(), 1);
                                }
                            }

                            // Code 6 is sent whatever the resultcode, including -1, so the handler
                            // has to read the outcome from the bean.
                            HandlerUtils.sendMessage(handler, 6, type, index, mAuthenticationBean, from);
                        } else {
                            // Code 7 carries no arguments, so the handler cannot tell which type
                            // or index it belongs to.
                            HandlerUtils.sendMessage(handler, 7);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String error) {
                        Log.i("DingGouTag", " 鉴权返回失败 ");
                        super.onFailure(throwable, error);
                        HandlerUtils.sendMessage(handler, 7);
                        if (Debug) {
                            Log.i(TAG, "RequestAuthentication error=" + error);
                        }
                    }
                });
                // Runs as soon as get returns, before the reply arrives, and puts the shared
                // client back to an 8000 ms timeout for requests sent afterwards.
                HttpUtils.getClient().setTimeout(8000);
            }
        }
    }

    // ------------------------------------
    /**
     * 进入讨论区获取chat_id
     */
    public static void RequestChat(final Handler handler, final String ordertype) {

        // Enters the discussion area. The reply's status is sent as the message argument alongside
        // the DiscussionBean.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
            Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
        } else {
            if (!Utils.isVaildAccessToken()) {
                RequestToken(handler);
            } else {
                List<NetRequestParams> paramsList = new ArrayList<NetRequestParams>();
                paramsList.add(new NetRequestParams("ordertype", ordertype));
                // nickname is always the literal string "nickname", not a user's name.
                paramsList.add(new NetRequestParams("nickname", "nickname"));
                String urlString = Urls.getDiscussion();
                String sig = Utils.getSig(Utils.paramsToStr(paramsList, "", false));
                String mChatting = Utils.getRequestUrl(urlString, sig, paramsList);

                RequestParams params = HttpUtils.setRequestParams(paramsList);
                HttpUtils.setHeader(BaseApplication.getInstance().getAccessTokenHttpHeaderMap());
                HttpUtils.get(mChatting, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        if (Debug) {
                            Log.i(TAG, "RequestChat result=" + result);
                        }

                        DiscussionBean mDiscussionBean = (DiscussionBean) JsonUtils.parseJson2Object(result,
                                new TypeToken<DiscussionBean>() {
                                }.getType());

                        if (mDiscussionBean != null) {
                            // The handler receives status separately from the bean, so it can
                            // branch on it without unpacking the object.
                            HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_ENTER_OR_EXIT_SUCCESS, mDiscussionBean.status, mDiscussionBean);
                        } else {
                            HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_ENTER_OR_EXIT_FAIL);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String error) {
                        super.onFailure(throwable, error);
                        HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_ENTER_OR_EXIT_FAIL);
                        if (Debug) {
                            Log.i(TAG, "RequestChat error=" + error);
                        }
                    }
                });
            }
        }
    }

    // ------------------------------------
    /**
     * 接收chat_id去获取聊天信息
     */
    public static void RequestDiscussList(final Handler handler, String chat_id, final int page,
                                          final int pagesize, final int sort, final String old_id, final int type) {

        // Loads one page of chat messages; page, pagesize and sort are sent as decimal strings.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
            Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
        } else {
            if (!Utils.isVaildAccessToken()) {
                RequestToken(handler);
            } else {
                // An empty or null chat_id falls back to the id saved in GlobalInfo. If that is
                // empty too, the method returns with no request and no message.
                if (TextUtils.isEmpty(chat_id)) {
                    if (!TextUtils.isEmpty(GlobalInfo.getChatId(BaseApplication.getInstance()))) {
                        chat_id = GlobalInfo.getChatId(BaseApplication.getInstance());
                    } else {
                        return;
                    }
                }

                List<NetRequestParams> paramsList = new ArrayList<NetRequestParams>();
                paramsList.add(new NetRequestParams("chat_id", chat_id));
                paramsList.add(new NetRequestParams("page", String.valueOf(page)));
                paramsList.add(new NetRequestParams("pagesize", String.valueOf(pagesize)));
                paramsList.add(new NetRequestParams("sort", String.valueOf(sort)));
                // old_id is passed through as given, without the empty check that chat_id gets.
                paramsList.add(new NetRequestParams("old_id", old_id));

                String urlString = Urls.getDiscussionList();
                String sig = Utils.getSig(Utils.paramsToStr(paramsList, "", false));
                String mChatListUrl = Utils.getRequestUrl(urlString, sig, paramsList);

                RequestParams params = HttpUtils.setRequestParams(paramsList);
                HttpUtils.setHeader(BaseApplication.getInstance().getAccessTokenHttpHeaderMap());
                HttpUtils.get(mChatListUrl, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        if (Debug) {
                            Log.i(TAG, "RequestDiscussList result=" + result);
                        }

                        ChatListBean mChatList = (ChatListBean) JsonUtils.parseJson2Object(result,
                                new TypeToken<ChatListBean>() {
                                }.getType());

                        if (mChatList != null) {
                            // Success carries the caller's type, the reply's newmessage and its
                            // items list, not the whole ChatListBean.
                            HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_DISCUSSION_GROUP_SUCCESS, type, mChatList.newmessage,
                                    mChatList.items);
                        } else {
                            // The failure message carries no type, so the handler cannot tell
                            // which load failed.
                            HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_DISCUSSION_GROUP_FAIL);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String error) {
                        super.onFailure(throwable, error);
                        HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_DISCUSSION_GROUP_FAIL);
                        if (Debug) {
                            Log.i(TAG, "RequestDiscussList error=" + error);
                        }
                    }
                });
            }
        }
    }

    // ------------------------------------
    /**
     * 增加或者删除聊天信息
     */
    public static void RequestDelOrAddComent(final Handler handler, String text, String nickname, int type) {

        // Sends text, nickname and type to the add-or-delete endpoint. The reply is read as a
        // ChatListBean and only its items reach the handler.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
            Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
        } else {
            if (!Utils.isVaildAccessToken()) {
                RequestToken(handler);
            } else {
                List<NetRequestParams> paramsList = new ArrayList<NetRequestParams>();
                paramsList.add(new NetRequestParams("text", text));
                paramsList.add(new NetRequestParams("nickname", nickname));
                // type is sent as a decimal string, so 1 becomes "1"; the server decides what each
                // value does.
                paramsList.add(new NetRequestParams("type", String.valueOf(type)));

                String urlString = Urls.getAddOrDelComment();
                String sig = Utils.getSig(Utils.paramsToStr(paramsList, "", false));
                String mAddOrDel = Utils.getRequestUrl(urlString, sig, paramsList);

                RequestParams params = HttpUtils.setRequestParams(paramsList);
                HttpUtils.setHeader(BaseApplication.getInstance().getAccessTokenHttpHeaderMap());
                HttpUtils.get(mAddOrDel, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        if (Debug) {
                            Log.i(TAG, "RequestDelOrAddComent result=" + result);
                        }

                        ChatListBean mChatList = (ChatListBean) JsonUtils.parseJson2Object(result,
                                new TypeToken<ChatListBean>() {
                                }.getType());

                        if (mChatList != null) {
                            // items is forwarded even when it is null, as long as the bean itself
                            // was parsed.
                            HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_ADD_OR_DELETE_SUCCESS, mChatList.items);
                        } else {
                            HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_ADD_OR_DELETE_FAIL);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String error) {
                        super.onFailure(throwable, error);
                        HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_ADD_OR_DELETE_FAIL);
                        if (Debug) {
                            Log.i(TAG, "RequestDelOrAddComent error=" + error);
                        }
                    }
                });
            }
        }
    }

    // ------------------------------------
    /**
     * 屏蔽关键字通知
     */
    public static void RequestKeyWord(final Handler handler, String keyword) {

        // Sends one keyword to the filter endpoint and forwards the parsed KeywordBean.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
            Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
        } else {
            if (!Utils.isVaildAccessToken()) {
                RequestToken(handler);
            } else {
                List<NetRequestParams> paramsList = new ArrayList<NetRequestParams>();
                // The keyword goes into both the signed URL and the query parameters exactly as
                // passed.
                paramsList.add(new NetRequestParams("keyword", keyword));

                String urlString = Urls.getKeywordFilter();
                String sig = Utils.getSig(Utils.paramsToStr(paramsList, "", false));
                String mKeywordUrl = Utils.getRequestUrl(urlString, sig, paramsList);

                RequestParams params = HttpUtils.setRequestParams(paramsList);
                HttpUtils.setHeader(BaseApplication.getInstance().getAccessTokenHttpHeaderMap());
                HttpUtils.get(mKeywordUrl, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        if (Debug) {
                            Log.i(TAG, "RequestKeyWord result=" + result);
                        }

                        KeywordBean mKeywordBean = (KeywordBean) JsonUtils.parseJson2Object(result,
                                new TypeToken<KeywordBean>() {
                                }.getType());

                        if (mKeywordBean != null) {
                            HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_KEYWORD_FILTER_SUCCESS, mKeywordBean);
                        } else {
                            // The failure code is HANDLER_REQUEST_KEYWORK_FILTER_FAIL, spelled
                            // differently from the success constant; this branch and onFailure
                            // both use it.
                            HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_KEYWORK_FILTER_FAIL);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String error) {
                        super.onFailure(throwable, error);
                        HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_KEYWORK_FILTER_FAIL);
                        if (Debug) {
                            Log.i(TAG, "RequestKeyWord error=" + error);
                        }
                    }
                });
            }
        }
    }

    /**
     * 获取下载图片地址
     */
    public static void RequestImageUrl(final Handler handler , String is_serial){

        // Asks for the image download list for is_serial. Unlike the content calls, it skips the
        // access-token check and, when offline, sends IMAGE_FAIL instead of showing a tip.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
            HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_RESPONE_IMAGE_FAIL);
        } else {
            List<NetRequestParams> paramsList = new ArrayList<NetRequestParams>();
            paramsList.add(new NetRequestParams("is_serial", is_serial));

            String urlString = Urls.getDownloadUrl();
            String sig = Utils.getSig(Utils.paramsToStr(paramsList, "", false));
            String mImageUrl = Utils.getRequestUrl(urlString, sig, paramsList);

            RequestParams params = HttpUtils.setRequestParams(paramsList);
            // The access-token header map is still sent even though its validity is not checked
            // here.
            HttpUtils.setHeader(BaseApplication.getInstance().getAccessTokenHttpHeaderMap());
            HttpUtils.get(mImageUrl, params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(String result)  {
                    if (Debug) {
                        Log.i(TAG, "RequestImageUrl result=" + result);
                    }
                    super.onSuccess(result);

                    // 解析成 bean 对象
                    ImageListBean mImageListBean = (ImageListBean) JsonUtils.parseJson2Object(result, new TypeToken<ImageListBean>() {}.getType());
                    ContentImageBean contentImageBean = new ContentImageBean();

                    // Success needs a parsed bean with a non-null, non-empty data list; anything
                    // else falls through to IMAGE_FAIL below.
                    if (mImageListBean != null) {
                        List<ImageBean> mImageList = mImageListBean.data;

                        if (mImageList != null && !mImageList.isEmpty()) {
                            for (int i = 0; i < mImageList.size(); i++) {

                                if(!mImageList.get(i).urls.isEmpty()){

                                    for(int j = 0; j< mImageList.get(i).urls.size();j++){
                                        contentImageBean.setContent_id(mImageList.get(i).content_id);
                                        contentImageBean.setPageIndex(mImageList.get(i).set_num);
                                        // Strip the query string from the image url
                                        String fullUrl = mImageList.get(i).urls.get(j);
                                        // Example: "img/p1.jpg?sig=x" gives index 10 and
                                        // "img/p1.jpg"; a url without "?" gives -1 and is used
                                        // whole.
                                        int queryIndex = fullUrl.indexOf("?");
                                        String imgUrl = queryIndex >= 0 ? fullUrl.substring(0, queryIndex) : fullUrl;
                                        contentImageBean.setContentImageUrl(imgUrl);
                                    }
                                }
                            }


                            // The handler gets the original ImageBean list with its urls
                            // unchanged. The early return keeps the failure message below from
                            // also being sent.
                            HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_RESPONE_IMAGE_SUCCESS, mImageList);// 下载列表图片
                            return;
                        }
                    }
                    // Reached when the reply does not parse or data is null or empty.
                    HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_RESPONE_IMAGE_FAIL);
                }

                @Override
                public void onFailure(Throwable throwable, String error) {
                    super.onFailure(throwable, error);
                    // HTTP failures share the IMAGE_FAIL code with the no-network and empty-list
                    // cases.
                    HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_RESPONE_IMAGE_FAIL);
                    if (Debug) {
                        Log.i(TAG, "RequestImageUrl=" + error);
                    }
                }
            });
        }
    }

}
