/*
 * Keeps process-wide state for the app: onCreate stores the instance in a static field for
 * getInstance, measures the screen, builds the bitmap cache, composes the user agent and creates
 * an empty behaviour list. The public fields and plain getters and setters let other components
 * share chapter, image, ad, chat and recommendation data through this one object. Getters for ids
 * fall back to string resources when the field is null or empty. The two header maps are built on
 * their first call and then reused.
 */
package cn.welravia.mh201306030200091868xxx001150;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.welravia.lib.bitmapcache.BitmapLruCache;
import cn.welravia.lib.utils.ScreenUtils;
import cn.welravia.mh201306030200091868xxx001150.bean.AdsBean;
import cn.welravia.mh201306030200091868xxx001150.bean.BehaviourBean;
import cn.welravia.mh201306030200091868xxx001150.bean.ChapterListBean;
import cn.welravia.mh201306030200091868xxx001150.bean.ChatBean;
import cn.welravia.mh201306030200091868xxx001150.bean.ContentImageBean;
import cn.welravia.mh201306030200091868xxx001150.bean.RecommendationListBean;
import cn.welravia.mh201306030200091868xxx001150.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseApplication extends Application {
	
	
    public String mAppId=null;
    
    public String mSecretKey=null;
    
    public String mAccessToekn=null;
    
    public String mAdsUrl=null;
    
    public int mAccesTokenTime=0;
    
    public String mContentId=null;
    /**
     * 内容的总数
     */
    public int mRecordCount=0;
    
    private static BaseApplication mApplication = null;  
	/** 屏幕像素信息宽*/
	public int mScreenWidth;
	/** 屏幕像素信息高*/
	public int mScreenHeight;
	/** UserAgent*/
	public String mUserAgent;
	
	public boolean isRun;
	
	public String mDeviceToken;
	
	public Map<String,String> mHttpHeaderParams=null;
	
	public Map<String,String> mAccessTokenHttpHeaderParams=null;
	
	private BitmapLruCache mCache;
	
	public static int pageIndex = 0;
	
	public List<ContentImageBean> mContentImageBeanList;
	
	public List<RecommendationListBean> mRecommendationList;
	
	/**
	 * 连载或者完结的状态
	 */
	public int worksStatus;
	
	/**
	 * 章节列表
	 */
	public List<ChapterListBean> mChapterList;
	
	/**
	 * 泡泡栏内，提问，回答内容列表
	 */
	public List<ChatBean> mChatList;
	
	/**
	 * 渠道
	 */
	public String channel_id;
	
	/**
	 * 推广渠道
	 */
	public String promotion_id;
	
	public Map<String,List<String>> mImageMap;//这个map存储每一章的图片

	public List<AdsBean> mLoading;
	
	public List<AdsBean> mLogo;
	
	/**
	 * 内容页图片url
	 */
	public List<ContentImageBean> mImgeUrlList;
	
	public Map<Integer,ChapterListBean> mChapterMap;
	
	public Map<Integer,List<Integer>> mImagePage;
	
	public boolean isDown;
	
	/**
	 * 广告推荐列表
	 */
	public List<RecommendationListBean> mRecommentList;
	
	/**
	 * 行为数据列表
	 */
	public List<BehaviourBean> mBehaviorList;
	
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so getInstance returns this object from here on. Before onCreate runs it
        // returns null.
        mApplication=this;
        // Must run before setUserAgent, which embeds mScreenHeight and mScreenWidth. Swapping the
        // two calls would put "0*0" in the user agent.
        getDisplayMetrics();
        initImageLoader(getApplicationContext());
        setUserAgent();
        // StoreDataService reads this list. It stays non-null unless setmBehaviorList replaces it.
        mBehaviorList = new ArrayList<BehaviourBean>();
    }
    
    /**
	 *  设置UserAgent
	 */
	private void setUserAgent() {
		// If getVersion returns "1.0" on Android "4.4" with a 1280 by 720 screen and model "X",
		// the result is "CLIENT(COMICBOOK/1.0;Android/4.4;1280*720;X;)". Height comes before
		// width.
		mUserAgent = "CLIENT"+"("+"COMICBOOK"+"/"+Utils.getVersion(mApplication)
				+";"+"Android/"+Build.VERSION.RELEASE+";"+mScreenHeight+"*"+mScreenWidth
				+";"+Build.MODEL+";"+")";		
		Log.e("1111", "mUA="+mUserAgent);
	}
    
    /**
	 * 获取屏幕信息
	 */
	private void getDisplayMetrics() {
		mScreenWidth= ScreenUtils.getScreenWidth(this);
		mScreenHeight=ScreenUtils.getScreenHeight(this);
	}
    
	private void initImageLoader(Context context) {
		final File cacheLocation;
        // Uses external storage only when it is mounted. Otherwise it falls back to the app's
        // private files directory, so a cache directory is always chosen.
        if( Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ){
            cacheLocation = new File( Environment.getExternalStorageDirectory() + "/DongMan_BitmapCache");	           	
        }
        else {
        	cacheLocation = new File( getFilesDir() + "/DongMan_BitmapCache");
        }
        // The boolean result is ignored, and an existing directory is left as is.
        cacheLocation.mkdirs();
        
        BitmapLruCache.Builder builder = new BitmapLruCache.Builder(this);		
		// The memory cache limit is derived from the heap size instead of a fixed byte count.
		builder.setMemoryCacheEnabled( true ).setMemoryCacheMaxSizeUsingHeapSize();
		builder.setDiskCacheEnabled( true ).setDiskCacheLocation( cacheLocation );	
		
		// mCache is null until onCreate reaches this point, so getBitmapCache returns null before
		// that.
		mCache = builder.build();
	}

	public BitmapLruCache getBitmapCache() {
		return mCache;
	}

	public static BaseApplication getInstance(  ){
		return mApplication;
	}

	
	
	public String getChannel_id() {
		// A null or empty field means the resource value is returned. Setting channel_id to ""
		// therefore restores the default and does not clear it. The resource value is not stored
		// back, unlike in getContentId.
		return TextUtils.isEmpty(channel_id) ? getResources()
				.getString(R.string.channel_id) : channel_id;
	}

	public String getPromotion_id() {
		return TextUtils.isEmpty(promotion_id) ? getResources().getString(
				R.string.promotion_id) : promotion_id;
	}

	public String getAppId(){		
		return TextUtils.isEmpty(mAppId) ? getResources().getString(
				R.string.app_id) : mAppId;
	}
	
	public String getSecretKey(){
		return TextUtils.isEmpty(mSecretKey) ? getResources().getString(
				R.string.secret_key) : mSecretKey;
	}
	
	public Map<String,String> getHttpHeaderMap(){
		// The map is built on the first call and the same instance is returned afterwards. Later
		// changes to mAppId, channel_id, promotion_id or mUserAgent do not reach it, and a caller
		// that edits the map changes it for every caller.
		if(mHttpHeaderParams==null){
			mHttpHeaderParams=new HashMap<String, String>();
			mHttpHeaderParams.put("app_id", getAppId());
			mHttpHeaderParams.put("User-Agent", mUserAgent);
			mHttpHeaderParams
					.put("channel_id",
							getChannel_id());
			mHttpHeaderParams
					.put("promotion_id",
							getPromotion_id());
		}
		return mHttpHeaderParams;
	}
	
	public Map<String,String> getAccessTokenHttpHeaderMap(){
		if(mAccessTokenHttpHeaderParams==null){
			mAccessTokenHttpHeaderParams=new HashMap<String, String>();
			mAccessTokenHttpHeaderParams.put("app_id", getAppId());
			mAccessTokenHttpHeaderParams.put("User-Agent", mUserAgent);
			// Holds null if setAccessToken has not been called yet. HashMap accepts null values.
			mAccessTokenHttpHeaderParams.put("access_token", mAccessToekn);
			mAccessTokenHttpHeaderParams
					.put("channel_id",
							getChannel_id());
			mAccessTokenHttpHeaderParams
					.put("promotion_id",
							getPromotion_id());
		}else{
			Log.i("HttpHelper", "mAccessToekn updated");
			// On later calls only access_token is refreshed. app_id, User-Agent and both channel
			// values keep what they had on the first call.
			mAccessTokenHttpHeaderParams.put("access_token", mAccessToekn);
		}
		return mAccessTokenHttpHeaderParams;
	}

	public void setAccessToken(String accesstoken) {
		mAccessToekn=accesstoken;
	}
	
	public void setAccessTokenTime(int time) {
		mAccesTokenTime=time;
	}
	
	public void setAdsUrl(String url){
		mAdsUrl=url;
	}
	
	public String getContentId() {
		// The resource value is written into mContentId, so later calls skip the lookup until the
		// field is emptied again.
		if(TextUtils.isEmpty(mContentId)){
			mContentId=getResources().getString(R.string.content_id);
		}
		return mContentId;
	}
	
	public void setContentImageBeanList(List<ContentImageBean> data) {
		mContentImageBeanList = data;
	}

	public List<ContentImageBean> getContentImageBeanList() {
		// Creates an empty list on demand, so this getter never returns null. The other list
		// getters here can.
		if (mContentImageBeanList == null) {
			mContentImageBeanList = new ArrayList<ContentImageBean>();
		}
		return mContentImageBeanList;
	}
	
	public void setRecordCount(int count) {
		mRecordCount=count;
	}

	public void setPageIndex(int index) {

		// pageIndex is static, so this value is shared class-wide and not tied to one instance.
		pageIndex = index;
	}

	public int getPageIndex() {

		return pageIndex;
	}

	public List<RecommendationListBean> getRecommendationList() {
		return mRecommendationList;
	}

	public void setRecommendationList(List<RecommendationListBean> mRecommendationList) {
		this.mRecommendationList = mRecommendationList;
	}

	public List<ChatBean> getChatList() {
		return mChatList;
	}

	public void setChatList(List<ChatBean> data) {
		this.mChatList = data;
	}

	
	
	public List<AdsBean> getLoading() {
		return mLoading;
	}

	public void setLoading(List<AdsBean> mLoading) {
		this.mLoading = mLoading;
	}

	public List<AdsBean> getLogo() {
		return mLogo;
	}

	public void setLogo(List<AdsBean> mLogo) {
		this.mLogo = mLogo;
	}



	public List<ContentImageBean> getImgeUrlList() {
		return mImgeUrlList;
	}

	public void setImgeUrlList(List<ContentImageBean> mImgeUrlList) {
		this.mImgeUrlList = mImgeUrlList;
	}

	public int getWorksStatus() {
		return worksStatus;
	}

	public void setWorksStatus(int worksStatus) {
		this.worksStatus = worksStatus;
	}

	public List<ChapterListBean> getChapterList() {
		return mChapterList;
	}

	public void setChapterList(List<ChapterListBean> mChapterList) {
		this.mChapterList = mChapterList;
	}

	public Map<String, List<String>> getImageMap() {
		return mImageMap;
	}

	public void setImageMap(Map<String, List<String>> mImageMap) {
		this.mImageMap = mImageMap;
	}

	public Map<Integer, ChapterListBean> getChapterMap() {
		return mChapterMap;
	}

	public void setChapterMap(Map<Integer, ChapterListBean> mChapterMap) {
		this.mChapterMap = mChapterMap;
	}

	public Map<Integer, List<Integer>> getImagePage() {
		return mImagePage;
	}

	public void setImagePage(Map<Integer, List<Integer>> mImagePage) {
		this.mImagePage = mImagePage;
	}

	public List<RecommendationListBean> getmRecommentList() {
		return mRecommentList;
	}

	public void setmRecommentList(List<RecommendationListBean> mRecommentList) {
		this.mRecommentList = mRecommentList;
	}

	public List<BehaviourBean> getmBehaviorList() {
		return mBehaviorList;
	}

	public void setmBehaviorList(List<BehaviourBean> mBehaviorList) {
		this.mBehaviorList = mBehaviorList;
	}

}
