/*
 * Runs a home screen fragment with a chapter grid, an introduction that folds to two lines, three
 * recommendation slots, a carousel and an order button. onCreateView uses the stored works status
 * to pick the online or offline layout and a local set of recommendations, then starts network
 * requests. Their replies all arrive on the `handler` field, which updates views, writes flags
 * through GlobalInfo, and opens reading or purchase screens. A delayed-message loop in MyHandler
 * moves the carousel forward, and a broadcast receiver can switch the order button to its bought
 * state. onResume reloads the watch label, serial status and order state from GlobalInfo every
 * time the fragment becomes visible.
 */
package cn.welravia.mh201306030200091868xxx001150.Fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.lib.bitmapcache.CacheableBitmapDrawable;
import cn.welravia.lib.utils.IntentUtils;
import cn.welravia.lib.utils.NetworkUtils;
import cn.welravia.lib.utils.ToastUtils;
import cn.welravia.mh201306030200091868xxx001150.BaseApplication;
import cn.welravia.mh201306030200091868xxx001150.R;
import cn.welravia.mh201306030200091868xxx001150.activity.AppSettings;
import cn.welravia.mh201306030200091868xxx001150.activity.DialogStyleOneActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.DiscussionActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.DownLoadActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.ExistWorksActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.LandscapeReadComicActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.MainActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.OffLineTipActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.PortraitReadComicActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.RecommendationActivity;
import cn.welravia.mh201306030200091868xxx001150.adapter.CarouselAdapter;
import cn.welravia.mh201306030200091868xxx001150.adapter.ChapterAdapter;
import cn.welravia.mh201306030200091868xxx001150.bean.AuthenticationBean;
import cn.welravia.mh201306030200091868xxx001150.bean.AuthticationListBean;
import cn.welravia.mh201306030200091868xxx001150.bean.BehaviourBean;
import cn.welravia.mh201306030200091868xxx001150.bean.BindNumBean;
import cn.welravia.mh201306030200091868xxx001150.bean.CarouselBean;
import cn.welravia.mh201306030200091868xxx001150.bean.CarouselListBean;
import cn.welravia.mh201306030200091868xxx001150.bean.CatelogBean;
import cn.welravia.mh201306030200091868xxx001150.bean.ChapterListBean;
import cn.welravia.mh201306030200091868xxx001150.bean.RecommendationBean;
import cn.welravia.mh201306030200091868xxx001150.bean.RecommendationListBean;
import cn.welravia.mh201306030200091868xxx001150.bean.UserInfoBean;
import cn.welravia.mh201306030200091868xxx001150.bean.UserInfoListBean;
import cn.welravia.mh201306030200091868xxx001150.bean.WorksStateBean;
import cn.welravia.mh201306030200091868xxx001150.db.DBManager;
import cn.welravia.mh201306030200091868xxx001150.http.HandlerParamsConfig;
import cn.welravia.mh201306030200091868xxx001150.http.HomePageHttpHelper;
import cn.welravia.mh201306030200091868xxx001150.http.HttpHelper;
import cn.welravia.mh201306030200091868xxx001150.http.WelcomePageHttpHelper;
import cn.welravia.mh201306030200091868xxx001150.quickaction.ActionItem;
import cn.welravia.mh201306030200091868xxx001150.quickaction.QuickAction;
import cn.welravia.mh201306030200091868xxx001150.util.Behavior;
import cn.welravia.mh201306030200091868xxx001150.util.GlobalInfo;
import cn.welravia.mh201306030200091868xxx001150.util.LoadingDialog;
import cn.welravia.mh201306030200091868xxx001150.util.NetworkedCacheableImageView1;
import cn.welravia.mh201306030200091868xxx001150.util.Utils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomePageFrament extends Fragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private static final int SLIDER_TIME_SPAN = 2000;

	private ImageView mMoreBtn;
	private GridView gridview;
	private TextView mIntroduction;
	private ImageView mSpread;
	private RelativeLayout mDownLoad;
	private RelativeLayout mGoWatch;
	private TextView mWatch;
	private RelativeLayout mOrder;
	private TextView mOrderText;
	private LinearLayout mRank01, mRank02, mRank03;
	private NetworkedCacheableImageView1 mRecommendation01,
			mRecommendation02, mRecommendation03;

	private TextView mRecomTv01, mRecomTv02, mRecomTv03;
	private LinearLayout noChapterTip;

	private static int BIND_SUCCESS = 1;
	private static int BIND_NO = 0;

	private BaseApplication mApplication;

	/**
	 * Action ids given to the three ActionItems and matched again in the quick action listener, so
	 * they must stay distinct.
	 */
	private static final int ID_APP_RECOMMEND = 1;
	private static final int ID_DISCUSSION_GROUP = 2;
	private static final int ID_SETTINGS = 3;

	private QuickAction mQuickAction;
	/**
	 * Makes the global layout listener measure the introduction only once; after it clamps the
	 * text to two lines, later passes would report two lines and could never show the spread icon
	 * again.
	 */
	private boolean first = true;
	private int lineConut;
	/**
	 * True while the introduction is clamped to two lines, so a tap expands it. False when it is
	 * expanded or when the text already fit in two lines.
	 */
	private boolean isSpread;

	private List<BehaviourBean> mBehaviorList;
	private BehaviourBean mBehaviourBean;

	private DBManager mDBManager;

	private CarouselAdapter mCarouselAdapter;

	private CarouselBean mCarouselBean;

	/**
	 * Starts as one local entry and is replaced by a non-empty carousel reply; MyHandler reads its
	 * size to wrap the auto-advance index.
	 */
	public List<CarouselListBean> mCarouselList;

	private List<RecommendationListBean> mRecommendationList;

	/**
	 * The list the three rank slots act on: a local three-entry list from initData or initOffLine,
	 * replaced only by a non-empty recommendation reply.
	 */
	private List<RecommendationListBean> mRecomentList;

	List<ChapterListBean> mChapterList;

	List<CatelogBean> mList;

	private ChapterAdapter adapter;

	private ViewPager carouselPager;
	private NetworkedCacheableImageView1 carousel;
	private String nickName;

	private ArrayList<View> pageViews;
	private ImageView imageView;
	private ImageView[] imageViews;

	private ViewGroup dotGroup;
	private ImageView[] mImageViews;
    /**
     * One indicator dot per carousel entry, rebuilt by setDot and recoloured by onPageSelected.
     */
    private ImageView[] tips;

	private int currentItem = 0;
	private LinearLayout on_line;
	private LinearLayout off_line;
	private TextView isContinued;
	public static String showText;

	private RelativeLayout mEnter;

	private LinearLayout tip;

	private TextView off_description;
	
	/**
	 * Static, so every onCreate replaces the dialog held by any earlier instance of this fragment.
	 * This one is shown for order and authentication requests.
	 */
	public static LoadingDialog loadingDialog;
	
	private MyBroadcastReciver reciver;

	/**
	 * Second static dialog; the authentication and image reply cases dismiss it, checking
	 * isShowing first where they can.
	 */
	public static LoadingDialog loading;

	protected LayoutInflater localLayoutInflater;

	// 存放轮播的图片资源ID
	private int[] images;
	private Activity mContext;
	private BaseApplication mBaseApplication;
	
	/**
	 * Three drawable ids set by initData or initOffLine; initRecommendation indexes 0 to 2, so one
	 * of them must run first.
	 */
	private int[] imageviews;
	private Runnable switchSliderTask;
	/**
	 * Carousel page chosen by the last auto-advance tick; it wraps back to 0 at the end of the
	 * list.
	 */
	private int curIndex;
	/**
	 * Delay in milliseconds between auto-advance ticks, and also before the first tick.
	 */
	private int sleepTime = 3000;
	/**
	 * Created in onCreateView; onDestroyView removes its pending what=1 messages so the carousel
	 * loop stops when the view goes away.
	 */
	public MyHandler myHandler;
    
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for every later call that needs a context; onCreate already uses it for the
		// inflater, dialogs and receiver registration.
		this.mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBaseApplication = BaseApplication.getInstance();
		mDBManager = DBManager.getInstance(BaseApplication.getInstance());
		localLayoutInflater = LayoutInflater.from(mContext);// 加载器
		loadingDialog = new LoadingDialog(mContext, "努力请求信息中..");
		loading = new LoadingDialog(mContext, "努力请求信息中..");
		Log.i("version","version=="+Utils.getVersion(mContext));
		reciver = new MyBroadcastReciver();
		// Registered on the host activity for the whole fragment lifetime and unregistered in
		// onDestroy. The two calls must stay paired, because unregistering a receiver that was
		// never registered throws IllegalArgumentException.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("cn.welravia.mh201306030200091868xxx001150.REQUEST_CONTENT_ACTION");
		mContext.registerReceiver(reciver, intentFilter);

	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(reciver);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only what=1 messages are removed, and that is the only code MyHandler acts on; this
		// assumes onCreateView ran and assigned myHandler.
		myHandler.removeMessages(1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.activity_homepage, container,
				false);

		// Must run first: every later step reads the views and the chapter adapter that initUI
		// assigns.
		initUI(view);

		initPopMenu();
		initIntroduction();
	
		// Status 2 picks the offline recommendations and drawables, and any other value picks the
		// online set. Either branch must run before initRecommendation, which reads imageviews and
		// mRecomentList.
		if(GlobalInfo.getWorksStatus(mContext)==2){
			initOffLine();
		}
		else{
			initData();
		}
		// Shows the local drawables and names at once; a later recommendation reply overwrites
		// them through Recommendation.
		initRecommendation(mRecomentList);
		mChapterList = mDBManager.getContenList();
		// Status 2 swaps the online block for the offline block and the stored notice, then
		// requests recommendations; the reply lands in the recommendation-success case of handler.
		if(GlobalInfo.getWorksStatus(mContext)==2){
			on_line.setVisibility(View.GONE);
			off_line.setVisibility(View.VISIBLE);
			tip.setVisibility(View.VISIBLE);
			off_description.setText(GlobalInfo.getNotice(mContext));
			HomePageHttpHelper.RequestRecommendation(handler, "R2", 0, 3);
			
		}else if(GlobalInfo.getWorksStatus(mContext)==1){
			// When an expire time and a notice are both stored, the notice screen opens on top;
			// the rest of this method still runs.
			if (GlobalInfo.getExpiretime(mContext) != 0 && GlobalInfo.getNotice(mContext)!=null) {
				Intent intent = new Intent(mContext,
						OffLineTipActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("notice",
						GlobalInfo.getNotice(mContext));
				intent.putExtras(bundle);
				startActivity(intent);

			}
			Log.i("22222", mBaseApplication.getChapterList() + " 22222");
			// A non-empty list fills the grid. An empty or null list hides the grid, shows the
			// no-chapter tip and disables the watch button with the dark background.
			if (mChapterList != null) {
				if (!mChapterList.isEmpty()) {
					adapter.setData(mChapterList);
					noChapterTip.setVisibility(View.GONE);
					gridview.setVisibility(View.VISIBLE);
				} else {
					
						mGoWatch.setEnabled(false);
						mGoWatch.setBackgroundResource(R.drawable.btn_watch_dark);
					noChapterTip.setVisibility(View.VISIBLE);
					gridview.setVisibility(View.GONE);
				}
			} else {
				noChapterTip.setVisibility(View.VISIBLE);
				gridview.setVisibility(View.GONE);
					mGoWatch.setEnabled(false);
					mGoWatch.setBackgroundResource(R.drawable.btn_watch_dark);
			}
			// Starts the online load: token success in handler then asks for recommendations and
			// the carousel, and token failure keeps the grid hidden when there are no chapters.
			HttpHelper.RequestToken(handler);
		}
		// Reloaded and applied for every works status, including 2, so the grid state also holds
		// under the offline layout.
		mChapterList = mDBManager.getContenList();
		if (mChapterList != null) {
			if (!mChapterList.isEmpty()) {
				noChapterTip.setVisibility(View.GONE);
				gridview.setVisibility(View.VISIBLE);
				adapter.setData(mChapterList);
			} else {
				noChapterTip.setVisibility(View.VISIBLE);
				gridview.setVisibility(View.GONE);
				mGoWatch.setEnabled(false);
				mGoWatch.setBackgroundResource(R.drawable.btn_watch_dark);
			}
		} else {
			noChapterTip.setVisibility(View.VISIBLE);
			gridview.setVisibility(View.GONE);
			mGoWatch.setEnabled(false);
			mGoWatch.setBackgroundResource(R.drawable.btn_watch_dark);
		}
		
		// Needs carouselPager and dotGroup from initUI, and the `handler` field that it passes to
		// the carousel adapter.
		initCarousel();
        // Starts the auto-advance loop: the first tick comes after sleepTime (3000 ms), and each
        // tick posts the next one.
        myHandler = new MyHandler();
        Message message  = new Message();
        message.what = 1;
		myHandler.sendMessageDelayed(message, sleepTime);
		return view;
	}




	/**
	 * Builds the online local recommendation list. Each entry's cover holds a drawable id as a
	 * decimal string, while initRecommendation takes the images from imageviews directly.
	 */
	private void initData() {
		imageviews = new int[] {R.drawable.bg_r1_1,R.drawable.bg_r1_2,R.drawable.bg_r1_3};

		mRecomentList = new ArrayList<RecommendationListBean>();
		mContext.getResources().getIdentifier(mContext.getPackageName() + ":drawable/bg_recommendation_01", null, null);

		// 第一个推荐应用
		RecommendationListBean mRecommendationListBean1 = new RecommendationListBean();
		mRecommendationListBean1.cover = String.valueOf(imageviews[0]);
		// The rank click handlers open this url for download when packname is not installed, and
		// launch packname when it is.
		mRecommendationListBean1.url = "http://files.example:8188/dxbapk/ori/dm_ff_386890181256359/mh201305290200091739xxx001100_1694_020000000001.apk";
		mRecommendationListBean1.appname = "斗罗大陆";
		mRecommendationListBean1.packname = "cn.welravia.mh201305290200091739xxx001100";
		mRecomentList.add(mRecommendationListBean1);
		
		mContext.getResources().getIdentifier(mContext.getPackageName() + ":drawable/bg_recommendation_02", null, null);

		// 第二个推荐应用
		RecommendationListBean mRecommendationListBean2 = new RecommendationListBean();
		mRecommendationListBean2.cover = String.valueOf(imageviews[1]);
		mRecommendationListBean2.url = "http://files.example:8188/dxbapk/ori/dm_ff_289086383451314/mh201308290200093640xxx001100_1702_020000000001.apk";
		mRecommendationListBean2.appname = "斗破苍穹";
		mRecommendationListBean2.packname = "cn.welravia.mh201308290200093640xxx001100";
		mRecomentList.add(mRecommendationListBean2);
	       
		mContext.getResources().getIdentifier(mContext.getPackageName() + ":drawable/bg_recommendation_03", null, null);

		// 第三个推荐应用
		RecommendationListBean mRecommendationListBean3 = new RecommendationListBean();
		mRecommendationListBean3.cover = String.valueOf(imageviews[2]);
		mRecommendationListBean3.url = "http://files.example:8188/dxbapk/ori/dm_ff_345816975451774/mh201301180200087701xxx001100_1708_020000000001.apk";
		mRecommendationListBean3.appname = "偷星九月天";
		mRecommendationListBean3.packname = "cn.welravia.mh201301180200087701xxx001100";
		mRecomentList.add(mRecommendationListBean3);
		
	}
	

    
	/**
	 * Same shape as initData with the offline drawables and entries; entry n and imageviews[n] go
	 * to the same slot, so their order must match.
	 */
	private void initOffLine() {
		imageviews = new int[] {R.drawable.bg_r2_1,R.drawable.bg_r2_2,R.drawable.bg_r2_3};
		mRecomentList = new ArrayList<RecommendationListBean>();
		mContext.getResources().getIdentifier(mContext.getPackageName() + ":drawable/bg_recommendation_01", null, null);

		// 第一个推荐应用
		RecommendationListBean mRecommendationListBean1 = new RecommendationListBean();
		mRecommendationListBean1.cover = String.valueOf(imageviews[0]);
		mRecommendationListBean1.url = "http://files.example:8188/dxbapk/ori/dm_ff_302221686152407/mh201403300200097246xxx001050_1823_020000000001.apk";
		mRecommendationListBean1.appname = "云海之上";
		mRecommendationListBean1.packname = "cn.welravia.mh201403300200097246xxx001050";
		mRecomentList.add(mRecommendationListBean1);
		
		mContext.getResources().getIdentifier(mContext.getPackageName() + ":drawable/bg_recommendation_02", null, null);

		// 第二个推荐应用
		RecommendationListBean mRecommendationListBean2 = new RecommendationListBean();
		mRecommendationListBean2.cover = String.valueOf(imageviews[1]);
		mRecommendationListBean2.url = "http://files.example:8188/dxbapk/ori/dm_ff_318348335194211/mh201205080200084893xxx001025_1714_020000000001.apk";
		mRecommendationListBean2.appname = "后宫甄嬛传Q版";
		mRecommendationListBean2.packname = "cn.welravia.mh201205080200084893xxx001025";
		mRecomentList.add(mRecommendationListBean2);
		       
		mContext.getResources().getIdentifier(mContext.getPackageName() + ":drawable/bg_recommendation_03", null, null);

		// 第三个推荐应用
		RecommendationListBean mRecommendationListBean3 = new RecommendationListBean();
		mRecommendationListBean3.cover = String.valueOf(imageviews[2]);
		mRecommendationListBean3.url = "http://files.example:8188/dxbapk/ori/dm_ff_18826140554071/mh201301300200089419xxx001020_1738_020000000001.apk";
		mRecommendationListBean3.appname = "变形金刚";
		mRecommendationListBean3.packname = "cn.welravia.mh201301300200089419xxx001020";
		mRecomentList.add(mRecommendationListBean3);
		
	}
	/**
	 * Builds the single local carousel entry shown until a carousel reply brings items. address
	 * gets the resource id looked up by name, and getIdentifier returns 0 when no such drawable
	 * exists.
	 */
	public void initCarousel() {
		images = new int[] {R.drawable.bg_homepage_viewpager };

		mCarouselList = new ArrayList<CarouselListBean>();
		int indentify1 = mContext.getResources().getIdentifier(mContext.getPackageName()
				+ ":drawable/bg_recommendation_01", null, null);
		// 轮播第一个图片
		CarouselListBean mCarouselListBean1 = new CarouselListBean();
		mCarouselListBean1.pics = String.valueOf(images[0]);
		mCarouselListBean1.type = "4";
		mCarouselListBean1.address = indentify1;
		mCarouselListBean1.action = null;
		mCarouselList.add(mCarouselListBean1);
		
	
		// Dots are built before the adapter and listener are set, so tips exists by the time
		// onPageSelected can run.
		setDot(mCarouselList);
		mCarouselAdapter = new CarouselAdapter(mContext,
				mCarouselList,images,handler);

		carouselPager.setAdapter(mCarouselAdapter);

		// 轮播页不响应手动滑动
		carouselPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		carouselPager.setOnPageChangeListener(this);

	}

	/**
	 * Rebuilds the indicator dots, one per entry, removing the old ones first. Dot 0 gets
	 * news_diang and the rest news_diang_hover, the same pairing onPageSelected uses to mark the
	 * current page; each dot is added wrap-content with 5 px side margins.
	 */
	public void setDot(List<CarouselListBean> mCarouselList) {
		dotGroup.removeAllViews();	
		tips = new ImageView[mCarouselList.size()];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.news_diang);
			} else {
				tips[i].setBackgroundResource(R.drawable.news_diang_hover);
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			dotGroup.addView(imageView, layoutParams);
		}
	}

	/**
	 * getLineCount is only meaningful after layout, so the count is read in a global layout
	 * callback. Example: a 4-line introduction shows the spread icon, clamps to 2 lines and sets
	 * isSpread; a 2-line one hides the icon and leaves isSpread false.
	 */
	private void initIntroduction() {
		ViewTreeObserver vto = mIntroduction.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if (first) {
					// 获取简介内容的总行数
					lineConut = mIntroduction.getLineCount();
					Log.e("vvv", "1.lineConut=" + lineConut);
					if (lineConut > 2) {
						mSpread.setVisibility(View.VISIBLE);
						mIntroduction.setLines(2);
						isSpread = true;
					} else if (lineConut <= 2) {
						mSpread.setVisibility(View.INVISIBLE);
					}
					first = false;
				}

			}
		});
		// Clamped text ends with an ellipsis; the click handler clears it on expand and sets it
		// again on collapse.
		mIntroduction.setEllipsize(TextUtils.TruncateAt.END);
		mIntroduction.setOnClickListener(this);
	}

	private void initPopMenu() {
		createActionItem();
	}

	/**
	 * Looks up every view and wires the click listeners. The chapter list is always a new empty
	 * list here, so the grid starts hidden and the tip shown until onCreateView loads chapters
	 * from the database.
	 */
	public void initUI(View view) {
		mMoreBtn = (ImageView) view.findViewById(R.id.more);
		gridview = (GridView) view.findViewById(R.id.mGridView);
		mIntroduction = (TextView) view.findViewById(R.id.mIntroduction);
		mSpread = (ImageView) view.findViewById(R.id.spread);
		mDownLoad = (RelativeLayout) view.findViewById(R.id.download);
		mGoWatch = (RelativeLayout) view.findViewById(R.id.watch);
		mWatch = (TextView) view.findViewById(R.id.mWatch);
		mOrder = (RelativeLayout) view.findViewById(R.id.order);
		mOrderText = (TextView) view.findViewById(R.id.mOrder);
		mRecommendation01 = (NetworkedCacheableImageView1) view
				.findViewById(R.id.mRecomendation01);
		mRecommendation02 = (NetworkedCacheableImageView1) view
				.findViewById(R.id.mRecommendation02);
		mRecommendation03 = (NetworkedCacheableImageView1) view
				.findViewById(R.id.mRecommendation03);
		mRank01 = (LinearLayout) view.findViewById(R.id.mRank01);
		mRank02 = (LinearLayout) view.findViewById(R.id.mRank02);
		mRank03 = (LinearLayout) view.findViewById(R.id.mRank03);
		mRecomTv01 = (TextView) view.findViewById(R.id.mRecomTv01);
		mRecomTv02 = (TextView) view.findViewById(R.id.mRecomTv02);
		mRecomTv03 = (TextView) view.findViewById(R.id.mRecomTv03);
		dotGroup=(ViewGroup) view.findViewById(R.id.dot_group);
		carouselPager = (ViewPager) view.findViewById(R.id.guidePages);
		on_line=(LinearLayout)view.findViewById(R.id.on_line);
		off_line=(LinearLayout)view.findViewById(R.id.off_line);
		mEnter=(RelativeLayout)view.findViewById(R.id.enter);
		tip=(LinearLayout)view.findViewById(R.id.tip);
		isContinued=(TextView)view.findViewById(R.id.isContinued);
		off_description=(TextView)view.findViewById(R.id.off_description);
		noChapterTip = (LinearLayout) view.findViewById(R.id.noChapterTip);
		mChapterList = new ArrayList<ChapterListBean>();
		if (mChapterList != null) {
			if (mChapterList.isEmpty()) {
				gridview.setVisibility(View.GONE);
				noChapterTip.setVisibility(View.VISIBLE);
			} else {
				gridview.setVisibility(View.VISIBLE);
				noChapterTip.setVisibility(View.GONE);
			}
		} else {
			gridview.setVisibility(View.GONE);
			noChapterTip.setVisibility(View.VISIBLE);
		}
		// The adapter shares this list until setData replaces it, and it receives handler so it
		// can post messages back.
		adapter = new ChapterAdapter(mContext,handler,mChapterList, 0);
		gridview.setAdapter(adapter);

		mMoreBtn.setOnClickListener(this);
		mGoWatch.setOnClickListener(this);
		mOrder.setOnClickListener(this);
		mSpread.setOnClickListener(this);
		mDownLoad.setOnClickListener(this);
		mRank01.setOnClickListener(this);
		mRank02.setOnClickListener(this);
		mRank03.setOnClickListener(this);
		mEnter.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Logs the tap, then without network only shows a warning. If not bought (getBuy 0) it
		// requests authentication and shows loadingDialog, with the reply handled in cases 6 and
		// 7; if bought it just shows the bought state.
		case R.id.order:
			MobclickAgent.onEvent(mContext, "dg01");
			Behavior.setRequest(mBaseApplication, "dg01", null, Utils.getVersion(mContext), null, null, null, null);
			if (NetworkUtils.isNetworkAvailable(mContext)) {
				if(GlobalInfo.getBuy(mContext) == 0 ){
					HomePageHttpHelper.RequestAuthentication(handler, "",-1,-9999,1);
					loadingDialog.show();
				}
				else{
					ChangeDinGou();	
					Utils.showTips(R.drawable.tips_success,R.string.isBuy);
				}
			} else {
				Utils.showTips(R.drawable.tips_warning,R.string.netReqFail);
			}
			break;
		case R.id.download:
			IntentUtils.goActivityNotFinish(mContext,
					DownLoadActivity.class);
			break;
		case R.id.more:
			// Shows the quick action popup anchored to the tapped button.
			mQuickAction.show(v);
			mQuickAction.setAnimStyle(2);
			break;
		case R.id.guidePages:
			// The tag must hold an Integer position; setCurView ignores values outside the
			// carousel list.
			int position = (Integer) v.getTag();
			Toast.makeText(mContext, "位置=" + position, Toast.LENGTH_SHORT)
					.show();
			setCurView(position);
			break;
		case R.id.mIntroduction:
			// Toggles between the full text and the two-line clamp, swapping the spread icon to
			// match; the spread icon below does the same.
			if (isSpread) {
				isSpread = false;
				mIntroduction.setEllipsize(null);
				mIntroduction.setSingleLine(isSpread);
				mSpread.setImageResource(R.drawable.btn_spread_over);
			} else if (!isSpread) {
				isSpread = true;
				mIntroduction.setEllipsize(TextUtils.TruncateAt.END);
				mIntroduction.setLines(2);
				mSpread.setImageResource(R.drawable.btn_spread_hover);
			}
			break;
		case R.id.spread:
			if (isSpread) {
				isSpread = false;
				mIntroduction.setEllipsize(null);
				mIntroduction.setSingleLine(isSpread);
				mSpread.setImageResource(R.drawable.btn_spread_over);
			} else if (!isSpread) {
				isSpread = true;
				mIntroduction.setEllipsize(TextUtils.TruncateAt.END);
				mIntroduction.setLines(2);
				mSpread.setImageResource(R.drawable.btn_spread_hover);
			}
			break;
		case R.id.watch:
			// Resolves which chapter to open. A stored -1 or an index missing from the database
			// resets to chapter 1, and 0 maps to the last page index for the current sort. A
			// non-free chapter (is_free 0) with getBuy 0 resets the index to -1, requests
			// authentication and returns. Example: stored 5, chapter 5 not free and not bought
			// gives -1 and an auth request, and no reader opens here.
			if (-1 == GlobalInfo.getLastWatchIndex(mContext)) {
				GlobalInfo.setLastWatchIndex(mContext, 1);
				if(DBManager.getInstance(mContext).getContentByPageIndex(1).is_free == 0){
					if(GlobalInfo.getBuy(mContext) == 0 ){
						GlobalInfo.setLastWatchIndex(mContext, -1);
						HomePageHttpHelper.RequestAuthentication(handler, "",-1,-9999,1);
						return;
					}
				}
				
			} else if (!mDBManager.isExistPageIndex(GlobalInfo
					.getLastWatchIndex(mContext))) {

				GlobalInfo.setLastWatchIndex(mContext, 1);
				if(DBManager.getInstance(mContext).getContentByPageIndex(1).is_free == 0){
					if(GlobalInfo.getBuy(mContext) == 0 ){
						GlobalInfo.setLastWatchIndex(mContext, -1);
						HomePageHttpHelper.RequestAuthentication(handler, "",-1,-9999,1);
						return;
					}
				}
			} else {
				// The 0 case reads the last page index without checking is_free.
				if (GlobalInfo.getLastWatchIndex(mContext) == 0) {
					GlobalInfo.setLastWatchIndex(mContext, DBManager
							.getInstance(mContext).getLastPageIndex(GlobalInfo.getSort(mContext)));
				}else{
					if(DBManager.getInstance(mContext).getContentByPageIndex(GlobalInfo.getLastWatchIndex(mContext)).is_free == 0){
						if(GlobalInfo.getBuy(mContext) == 0){
							GlobalInfo.setLastWatchIndex(mContext, -1);
							HomePageHttpHelper.RequestAuthentication(handler, "",-1,-9999,1);
							return;
						}
					}
				}
			}
			
			// Watch type 0 opens the landscape reader and 1 the portrait reader; any other value
			// opens nothing.
			if (GlobalInfo.getWatchType(mContext) == 0) {
				IntentUtils.goActivityNotFinish(mContext,
						LandscapeReadComicActivity.class);
			} else if (GlobalInfo.getWatchType(mContext) == 1) {
				IntentUtils.goActivityNotFinish(mContext,
						PortraitReadComicActivity.class);
			}

			break;
		case R.id.enter:
			Intent intent = new Intent();
			intent.setClass(mContext, ExistWorksActivity.class);
			startActivity(intent);
			break;
		// The three rank slots share this logic for entries 0, 1 and 2, and only slot 1 also
		// toasts. The tap is logged, network is required, and isInstall returning null means the
		// package is missing, so the download url is browsed; otherwise the package is launched.
		case R.id.mRank01:
			Behavior.setRequest(mBaseApplication, "tj01", null, Utils.getVersion(mContext), null, null, null, null);
			if (!NetworkUtils.isNetworkAvailable(mContext)) {
				Utils.showTips(R.drawable.tips_warning,R.string.netReqFail);
				return;
			}
			if(mRecomentList != null && !mRecomentList.isEmpty()){
				if (mRecomentList.size() >= 1 && mRecomentList.get(0) != null) {
					if (Utils.isInstall(mContext, mRecomentList.get(0).packname) == null) {
						Log.i("recommend", "not installed");
						Utils.browseToDownLoad(mContext, mRecomentList.get(0).url);
					} else {
						Log.i("recommend", "is installed");
						ToastUtils.show(mContext, "已经绑定", Toast.LENGTH_SHORT);
						Utils.launchApplication(mContext,
								mRecomentList.get(0).packname);
					}
				}
			}
			break;
		case R.id.mRank02:
			Behavior.setRequest(mBaseApplication, "tj01", null, Utils.getVersion(mContext), null, null, null, null);
			if (!NetworkUtils.isNetworkAvailable(mContext)) {
				Utils.showTips(R.drawable.tips_warning,R.string.netReqFail);
				return;
			}
			if(mRecomentList != null && !mRecomentList.isEmpty()){
				if (mRecomentList.size() >= 2 && mRecomentList.get(1) != null) {
					if (Utils.isInstall(mContext, mRecomentList.get(1).packname) == null) {
						Log.i("recommend", "not installed");
						Utils.browseToDownLoad(mContext, mRecomentList.get(1).url);
					} else {
						Log.i("recommend", "is installed");
						Utils.launchApplication(mContext,
								mRecomentList.get(1).packname);
					}
				}
			}
			break;
		case R.id.mRank03:
			Behavior.setRequest(mBaseApplication, "tj01", null, Utils.getVersion(mContext), null, null, null, null);
			if (!NetworkUtils.isNetworkAvailable(mContext)) {
				Utils.showTips(R.drawable.tips_warning,R.string.netReqFail);
				return;
			}
			if(mRecomentList != null && !mRecomentList.isEmpty()){
				if (mRecomentList.size() >= 3 && mRecomentList.get(2) != null) {
					if (Utils.isInstall(mContext, mRecomentList.get(2).packname) == null) {
						Log.i("recommend", "not installed");
						Utils.browseToDownLoad(mContext, mRecomentList.get(2).url);
					} else {
						Log.i("recommend", "is installed");
						Utils.launchApplication(mContext,
								mRecomentList.get(2).packname);
					}
				}
			}
			break;
		}
	}

	/**
	 * Builds the three menu items in display order; the listener dispatches on action id, and the
	 * recommendation and discussion items also log an analytics event.
	 */
	private void createActionItem() {
		ActionItem mAppRecommendItem = new ActionItem(ID_APP_RECOMMEND,
				getString(R.string.comic_app_recommend),
				getResources().getDrawable(R.drawable.app_recommend_icon));
		ActionItem mSettingsItem = new ActionItem(ID_SETTINGS,getString(R.string.comic_settings),
				getResources().getDrawable(R.drawable.settings_icon));
		ActionItem mDiscussionItem = new ActionItem(ID_DISCUSSION_GROUP,getString(R.string.comic_discussion),
				getResources().getDrawable(R.drawable.discussion_icon));

		mQuickAction = new QuickAction(mContext, 1);

		mQuickAction.addActionItem(mAppRecommendItem);
		mQuickAction.addActionItem(mSettingsItem);
		mQuickAction.addActionItem(mDiscussionItem);

		mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				// 应用推荐
				if (actionId == ID_APP_RECOMMEND) {
					MobclickAgent.onEvent(mContext, "tj11");
					Behavior.setRequest(mBaseApplication, "tj11", null, Utils.getVersion(mContext), null, null, null, null);
					IntentUtils.goActivityNotFinish(mContext,
							RecommendationActivity.class);
				} else if (actionId == ID_DISCUSSION_GROUP) {
					MobclickAgent.onEvent(mContext, "tl01");
					Behavior.setRequest(mBaseApplication, "tl01", null, Utils.getVersion(mContext), null, null, null, null);
					IntentUtils.goActivityNotFinish(mContext,
							DiscussionActivity.class);
				} else if (actionId == ID_SETTINGS) {
					IntentUtils.goActivityNotFinish(mContext,
							AppSettings.class);
				}

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Offline with no stored chapter list disables the watch button; a non-null list leaves
		// the button as it is.
		if(!NetworkUtils.isNetworkAvailable(mContext)){
			List<ChapterListBean> list = mDBManager.getContenList();
			if(list == null){
				mGoWatch.setEnabled(false);
				mGoWatch.setBackgroundResource(R.drawable.btn_watch_dark);
			}
		}
		// Label rules match the watch click: -1 or a missing index reads as start watching, and 0
		// uses the last page index for the current sort. Otherwise the stored index is shown;
		// example: stored 7 and present gives the continue text with 7 and the episode suffix.
		if (-1 == GlobalInfo.getLastWatchIndex(mContext)) {
			mWatch.setText("立即观看");
		} else if (!mDBManager.isExistPageIndex(GlobalInfo
				.getLastWatchIndex(mContext))) {
			mWatch.setText("立即观看");
		} else {
			if (GlobalInfo.getLastWatchIndex(mContext) == 0) {
				mWatch.setText("继续观看"
						+ String.valueOf(DBManager.getInstance(mContext)
								.getLastPageIndex(GlobalInfo.getSort(mContext))) + "集");
			} else {
				mWatch.setText("继续观看"
						+ String.valueOf(GlobalInfo.getLastWatchIndex(mContext))
						+ "集");
			}
		}
		Log.i("push", "pageFrament onResume " + MainActivity.type);
		// Pending request flag set elsewhere; when online it requests authentication for
		// MainActivity.index, and the reply lands in case 6. The flag is cleared even when
		// offline, so the request runs at most once per setting.
		if (MainActivity.type == true) {
			if (NetworkUtils.isNetworkAvailable(mContext)) {
				HttpHelper.RequestAuthentication(handler,
						"", -1, MainActivity.index, 0);
				loadingDialog.show();
			}
			MainActivity.type = false;
		}

		// Continued 1 and 0 select the two status labels; any other value leaves the text
		// unchanged.
		if(GlobalInfo.getContinued(mContext)==1){
			isContinued.setText("连载中");
		}else if(GlobalInfo.getContinued(mContext)==0){
			isContinued.setText("已完结");
		}
		Log.i("tag2"," GlobalInfo.getBuy(mContext) = " + GlobalInfo.getBuy(mContext));
		// Brings the order button in line with the stored buy flag on every resume, so a purchase
		// recorded while away shows up here.
		if(GlobalInfo.getBuy(mContext) == 1){
			// 订阅的状态
			this.ChangeDinGou();
		}
		else{
			// 正常状态
			this.ReChangeDinGou();
		}
		Log.i("tag2"," GlobalInfo.getShowBuy(mContext) = " + GlobalInfo.getShowBuy(mContext));
		// isRun is true only between onResume and onPause.
		BaseApplication.getInstance().isRun = true;
		adapter.notifyDataSetChanged();
		MobclickAgent.onPageStart("HomePageFrament");
	}

	@Override
	public void onPause() {
		super.onPause();
		BaseApplication.getInstance().isRun = false;
		MobclickAgent.onPageEnd("HomePageFrament");
	}

	/**
	 * Fills the slots from a server list. Each slot's branch first clears the later slots, so a
	 * 1-item list leaves slots 2 and 3 blank and a 2-item list blanks slot 3. Images load
	 * asynchronously and are set only on a non-null result, so a failed load keeps whatever the
	 * slot showed.
	 */
	public void Recommendation(List<RecommendationListBean> mRecomentList) {

		if (mRecomentList.size() >= 1 && mRecomentList.get(0) != null) {
			mRecommendation01.loadImage(mRecomentList.get(0).cover, false,
					false,
					new NetworkedCacheableImageView1.OnImageLoadedListener() {
						@Override
						public void onImageLoaded(
								CacheableBitmapDrawable result) {
							if (null != result) {
								mRecommendation01.setImageDrawable(result);
							}
						}
					}, 3);
			mRecomTv01.setText(mRecomentList.get(0).appname);
			mRecommendation02.setImageDrawable(null);
			mRecomTv02.setText("");
			mRecommendation03.setImageDrawable(null);
			mRecomTv03.setText("");
		}
		if (mRecomentList.size() >= 2 && mRecomentList.get(1) != null) {
			mRecommendation02.loadImage(mRecomentList.get(1).cover, false,
					false,
					new NetworkedCacheableImageView1.OnImageLoadedListener() {
						@Override
						public void onImageLoaded(
								CacheableBitmapDrawable result) {
							if (null != result) {
								mRecommendation02.setImageDrawable(result);
							}
						}
					}, 3);
			mRecomTv02.setText(mRecomentList.get(1).appname);
			mRecommendation03.setImageDrawable(null);
			mRecomTv03.setText("");
		}
		if (mRecomentList.size() >= 3 && mRecomentList.get(2) != null) {
			mRecommendation03.loadImage(mRecomentList.get(2).cover, false,
					false,
					new NetworkedCacheableImageView1.OnImageLoadedListener() {
						@Override
						public void onImageLoaded(
								CacheableBitmapDrawable result) {
							if (null != result) {
								mRecommendation03.setImageDrawable(result);
							}
						}
					}, 3);
			mRecomTv03.setText(mRecomentList.get(2).appname);
		}
	}

	/**
	 * Uses the local drawables in imageviews, not the entries' covers. Unlike Recommendation it
	 * never clears a slot, so entries missing from a short list keep their earlier content.
	 */
	public void initRecommendation(List<RecommendationListBean> mRecomentList){
		if (mRecomentList.size() >= 1&& mRecomentList.get(0) != null) {
			mRecommendation01.setImageResource(imageviews[0]);
			mRecomTv01.setText(mRecomentList.get(0).appname);
		}
		if (mRecomentList.size()>= 2 && mRecomentList.get(1) != null) {
			mRecommendation02.setImageResource(imageviews[1]);
			mRecomTv02.setText(mRecomentList.get(1).appname);
		}
		if (mRecomentList.size() >= 3&& mRecomentList.get(2) != null) {
			mRecommendation03.setImageResource(imageviews[2]);
			mRecomTv03.setText(mRecomentList.get(2).appname);
		}
		
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The modulo maps any position onto the dots; example: 3 dots and position 4 highlight dot
		// 1.
		carouselPager.setCurrentItem(position);
		for (int i = 0; i < tips.length; i++) {
			if (i == position % tips.length) {
				tips[i].setBackgroundResource(R.drawable.news_diang);
			} else {
				tips[i].setBackgroundResource(R.drawable.news_diang_hover);
			}
		}
	}

	private void setCurView(int position) {
		// Out-of-range positions, such as -1 or the list size, are ignored without moving the
		// pager.
		if (position < 0 || position >= mCarouselList.size()) {
			return;
		} else {
			Log.v("position2", "" + position);
			carouselPager.setCurrentItem(position);
		}
	}

	

	
	/**
	 * 改变订购
	 */
	public void ChangeDinGou() {
		// Bought state: disables the order button with the dark background and shows the bought
		// text; nothing in this method re-enables it.
		mOrder.setEnabled(false);
		mOrder.setBackgroundResource(R.drawable.btn_watch_dark);
		mOrderText.setText(mContext.getString(R.string.HomePageisBuy));
	}

	public void ReChangeDinGou() {
		// Normal state, which onResume applies whenever getBuy is not 1.
		mOrder.setEnabled(true);
		mOrder.setBackgroundResource(R.drawable.btn_order_down_hover);
		mOrderText.setText("订购");
	}


	/**
	 * Only the content action with result extra 1 moves the button to the bought state; a missing
	 * extra reads as 0 and is ignored, and nothing here reverts it.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i("tag2","action = " + action);
			if (action
					.equals("cn.welravia.mh201306030200091868xxx001150.REQUEST_CONTENT_ACTION")) {
				int result = intent.getIntExtra("result", 0);
				Log.i("tag2","Get In this ="+result);
				if(result == 1){
					Log.i("tag2"," ChangeDinGou MyBroadcastReciver " );
					ChangeDinGou();
				}
			}
		}

	}

	
	/**
	 * Created with the no-argument constructor, so messages run on the looper of the thread that
	 * builds the fragment. It receives the replies of every HTTP helper call in this fragment and
	 * of the adapters it is passed to.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// With no chapters the grid is hidden and the watch button disabled; an existing list
			// keeps its grid.
			case HandlerParamsConfig.HANDLER_REQUEST_TOKEN_FAIL:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				if (mChapterList == null || mChapterList.isEmpty()) {
					gridview.setVisibility(View.GONE);
					noChapterTip.setVisibility(View.VISIBLE);
					mGoWatch.setEnabled(false);
					mGoWatch.setBackgroundResource(R.drawable.btn_watch_dark);
				}
				break;
			// Token success starts the recommendation and carousel requests, whose replies return
			// to this handler.
			case HandlerParamsConfig.HANDLER_REQUEST_ACCESSTOKEN_SUCCESS:
				HomePageHttpHelper.RequestRecommendation(handler, "R1", 0, 3);
				HomePageHttpHelper.RequestCarousel(handler, 0, 0, 3);
				break;
			case 6:// 鉴权结果
			{
				if(loadingDialog != null){
					loadingDialog.dismiss();
				}
				// arg2 is the chapter index, with -1 meaning an order request; the bundle's arg3
				// carries the origin passed on to the purchase screen.
				int index = msg.arg2;
				Bundle bundle = msg.getData();
				int order_From = bundle.getInt("arg3");
				AuthenticationBean mAuthenticationBean = (AuthenticationBean) msg.obj;
				int resultcode = mAuthenticationBean.resultcode;
				// resultcode -1 clears the stored image, buy and auth flags, then starts one
				// purchase screen per product. Each screen gets the product name, price and id,
				// resource strings for app, key and channel, and the page index from arg1. Three
				// products means three screens are started in turn.
				if (-1 == resultcode) {
					loading.dismiss();
					GlobalInfo.setIsAllImg(mContext,0);
					GlobalInfo.setBuy(mContext,0);
					GlobalInfo.setAuth(mContext,0);
					List<AuthticationListBean> mAuthList = mAuthenticationBean.products;
					for (int i = 0; i < mAuthList.size(); i++) {
						Intent intent = new Intent(mContext,
								DialogStyleOneActivity.class);
						Bundle bundles = new Bundle();
						bundles.putString("episode_name", mAuthList.get(i).productname);
						bundles.putString("price", mAuthList.get(i).productprice);
						bundles.putString("appId", mContext.getString(R.string.app_id));
						bundles.putString("goodsn", mAuthList.get(i).productid);
						bundles.putInt("num", 1);
						bundles.putString("secretKey", mContext.getString(R.string.secret_key));
						bundles.putString("extention", mContext.getString(R.string.channel_id) + "-" + Utils.getVersion(mContext));
						bundles.putInt("pageIndex", msg.arg1);
						bundles.putInt("order_From", order_From);
						intent.putExtras(bundles);
						startActivity(intent);
					}
				} else if (index == -1
						&& GlobalInfo.getIsAllImg(BaseApplication.getInstance()) == 1) {
					if(loadingDialog != null){
						loadingDialog.dismiss();
					}
					
					if(loading.isShowing()){
						loading.dismiss();
					}
					ChangeDinGou();
					Utils.showTips(R.drawable.tips_success,R.string.isBuy);
				} else {
					WelcomePageHttpHelper.RequestImageUrl(handler, "0", "1", index, 0);
				}
				break;
			}
			// Authentication failure: closes both dialogs and shows the warning tip.
			case 7:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				if (loading.isShowing()) {
					loading.dismiss();
				}
				Utils.showTips(R.drawable.tips_warning, R.string.auth_fail);
				break;
			case HandlerParamsConfig.HANDLER_REQUEST_USERINFO_SUCCESS: {
				// Stores the uid, then scans the passport entries: type "6" sets one binding flag
				// and its name, and fills the chat name only when none is stored; type "10" sets
				// the other binding and its id.
				UserInfoBean mUserInfoBean = (UserInfoBean) msg.obj;

				if (mUserInfoBean != null) {
					GlobalInfo.setUid(mContext,mUserInfoBean.uid);

					List<UserInfoListBean> passport = mUserInfoBean.passport;
					if (passport != null) {
						for (int j = 0; j < passport.size(); j++) {
							if (passport.get(j).ssotype.equals("6")){
								GlobalInfo.setBindTianYi(mContext,1);
								GlobalInfo.setTianYiName(mContext,passport.get(j).ssoid);
								if (TextUtils.isEmpty(GlobalInfo.getChatName(mContext))) {
									GlobalInfo.setChatName(mContext,passport.get(j).ssoid);
								}
							} else if (passport.get(j).ssotype.equals("10")){
								GlobalInfo.setBindSina(mContext,1);
								GlobalInfo.setSinaUid(mContext,passport.get(j).ssoid);
							}
							if (GlobalInfo.getBindTianYi(mContext) == 0) {
							}
						}
					}
				}
				// Runs even when the bean is null, passing arg1 and arg2 through so authentication
				// continues in case 6.
				HomePageHttpHelper.RequestAuthentication(handler, "",msg.arg1,msg.arg2,0);
				Log.e("tag", "Handler中获取用户信息="
						+ msg.obj);
			}
				break;
			case HandlerParamsConfig.HANDLER_REQUEST_USERINFO_FAIL:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				ToastUtils.show(BaseApplication.getInstance(), "用户信息请求失败！", Toast.LENGTH_SHORT);
				break;
			case HandlerParamsConfig.HANDLER_REQUEST_BINDNUM_SUCCESS: {
				// The toast appears only when the reply carries a uid.
				BindNumBean mBindNumBean = (BindNumBean) msg.obj;
				if (mBindNumBean.uid != null) {
					Toast.makeText(mContext, "绑定成功", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case HandlerParamsConfig.HANDLER_REQUEST_RECOMMENDATION_SUCCESS: {
				Log.i("tag", "应用推荐！！！！");
				RecommendationBean mRecommendationBean = (RecommendationBean) msg.obj;
				// Only a non-empty list replaces mRecomentList, so an empty or missing reply keeps
				// the local entries and the rank slots still respond.
				if (mRecommendationBean != null) {
					List<RecommendationListBean> list = mRecommendationBean.items;
					if (list != null && !list.isEmpty()) {
						mRecomentList = list;
						Recommendation(mRecomentList);
					}
				}
				break;
				
			}
			case HandlerParamsConfig.HANDLER_RESPONE_IMAGE_SUCCESS: {
				if (loading.isShowing()) {
					loading.dismiss();
				}
				// arg1 0 marks an order and shows the bought state. Any other value becomes the
				// last watched index before the reader opens; the portrait reader also receives
				// type 1.
				int index = msg.arg1;
				Log.i("tag", "index = " + index);
				if(index == 0){
					ChangeDinGou();
					Utils.showTips(R.drawable.tips_success,R.string.isBuy);
				}else{
					GlobalInfo.setLastWatchIndex(mContext,index);
					if (GlobalInfo.getWatchType(mContext) == 0) {
						IntentUtils.goActivityNotFinish(mContext,
								LandscapeReadComicActivity.class);
					} else if (GlobalInfo.getWatchType(mContext) == 1) {
						Bundle bundle = new Bundle();
						bundle.putInt("type", 1);
						IntentUtils.goActivityNotFinish(mContext,
								PortraitReadComicActivity.class, bundle);
					}
				}
				break;
			}
			case HandlerParamsConfig.HANDLER_RESPONE_IMAGE_FAIL:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				break;
			case HandlerParamsConfig.HANDLER_RESPONE_WORKS_STATE_SUCCESS: {
				WorksStateBean mWorksStateBean = (WorksStateBean) msg.obj;
				// Status 1 switches to the offline layout at runtime, the same views status 2
				// selects in onCreateView.
				if (mWorksStateBean.status == 1) {
					on_line.setVisibility(View.GONE);
					off_line.setVisibility(View.VISIBLE);
					tip.setVisibility(View.VISIBLE);

				}
				// The share text is the message followed by the url, or only the message when the
				// url is empty.
				String shareUrl = "";
				if (TextUtils.isEmpty(mWorksStateBean.url)) {
					shareUrl = "";
				} else {
					shareUrl = mWorksStateBean.url;
				}
				GlobalInfo.setShareText(mBaseApplication,mWorksStateBean.share_msg + shareUrl);
				break;
			}
			case HandlerParamsConfig.HANDLER_REQUEST_CAROUSEL_SUCCESS: {
				// A non-empty list replaces the carousel data and rebuilds the dots; an empty list
				// re-sets the adapter with the current data; a null bean or list changes nothing.
				CarouselBean mCarousel = (CarouselBean) msg.obj;
				if (mCarousel != null) {
					List<CarouselListBean> mList = mCarousel.items;
					if (mList != null) {
						if (!mList.isEmpty()) {
							mCarouselList = mList;
							mCarouselAdapter.setData(mCarouselList,images);
							setDot(mCarouselList);
						}else{
							mCarouselAdapter.setData(mCarouselList,images);
						}
					}
				}
				break;
			}

			default:
				break;
			}
		};

	};

	
    /**
     * Drives the carousel: each what=1 tick moves to the next page and posts the next tick after
     * sleepTime. The index wraps against the carousel list size, or against images when the list
     * is null or empty. Example: 3 items and curIndex 2 go to 3, which wraps to 0; the single
     * local item always stays at 0.
     */
    class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:	
				curIndex = curIndex + 1;
				if(mCarouselList !=null && mCarouselList.size() > 0){
					if( curIndex >= mCarouselList.size()){
					     curIndex = 0;
				    }
				}else{
					  if( curIndex >= images.length){
					      curIndex = 0;
				     }
				}
				carouselPager.setCurrentItem(curIndex);// 滑动到指定的页面
				Message message  = new Message();
		        message.what = 1;
				myHandler.sendMessageDelayed(message, sleepTime);
				break;
			default:
				break;
			} 
		 }
	 }
	
}
