/*
 * Robolectric tests of the home menu, the recommendation list and home recommendation slots,
 * carousel taps, the works-offline block and the expiry notice, run against the test server and
 * the ComicsServer data it exposes. Started activities are read one at a time from the shadow
 * application, so drain() is called before any action whose start must be the next one read.
 * Installed apps are registered with the shadow package manager. offline() removes the active
 * network so the screens fall back to built-in lists or the network tip. Behaviour codes are read
 * from the application's behaviour list.
 */
package cn.welravia.mh201306030200091868xxx001150;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.welravia.mh201306030200091868xxx001150.activity.AppSettings;
import cn.welravia.mh201306030200091868xxx001150.activity.CarouselBrowseActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.DiscussionActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.ExistWorksActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.LandscapeReadComicActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.MainActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.OffLineTipActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.RecommendationActivity;
import cn.welravia.mh201306030200091868xxx001150.adapter.CarouselAdapter;
import cn.welravia.mh201306030200091868xxx001150.bean.BehaviourBean;
import cn.welravia.mh201306030200091868xxx001150.bean.CarouselListBean;
import cn.welravia.mh201306030200091868xxx001150.bean.RecommendationListBean;
import cn.welravia.mh201306030200091868xxx001150.util.GlobalInfo;
import stubserver.ComicsServer;

/** 菜单、应用推荐、轮播图的点击和作品下线 */
@RunWith(RobolectricTestRunner.class)
public class RecommendationTest {

	/**
	 * Tip the app shows when a tap needs the network and there is none; compared with
	 * TestSupport.latestTip().
	 */
	private static final String NET_TIP = "网络连接失败，请检查网络";

	private ComicsServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		TestSupport.resetSingletons();
		// 每个测试的替身服务器带着自己的一份数据重新启动
		server = TestSupport.server();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void menuItemsOpenTheirScreensAndRecordTheirCodes() {
		MainActivity main = TestSupport.launchHome().get();
		Class<?>[] screens = { RecommendationActivity.class, AppSettings.class, DiscussionActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// Clears earlier starts so next() below reads the screen this menu item opened.
			drain();
			main.findViewById(R.id.more).performClick();
			PopupWindow menu = shadowOf(app).getLatestPopupWindow();
			assertTrue(menu.isShowing());
			((ViewGroup) menu.getContentView()).getChildAt(i).performClick();
			assertFalse(menu.isShowing());
			assertEquals(screens[i].getName(), next().getComponent().getClassName());
		}
		assertTrue(codes().containsAll(Arrays.asList("tj11", "tl01")));
	}

	@Test
	public void recommendationsLaunchAnInstalledAppOrOpenTheDownloadAndBackGoesHome() {
		RecommendationActivity a = Robolectric.buildActivity(RecommendationActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list);
		// 13 rows: the three built-in recommendations followed by the first ten of the server's R4
		// list.
		TestSupport.waitUntil("the R4 list", () -> list.getAdapter().getCount() == 13);
		install("cn.example.app.r4a");
		drain();
		// Row 0's app is not installed, so the tap opens its url with ACTION_VIEW for download.
		tap(list, 0);
		Intent download = next();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(((RecommendationListBean) list.getAdapter().getItem(0)).url, download.getDataString());
		// Row 3's package was installed above, so the tap launches it and records tj12.
		tap(list, 3);
		assertEquals("cn.example.app.r4a", next().getComponent().getPackageName());
		assertTrue(codes().contains("tj12"));
		// Back starts MainActivity and finishes this screen.
		a.onBackPressed();
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void r4ListOfTenOrMoreFollowsTheBuiltInsWithItsFirstTenAndAShorterOneReplacesThem() {
		List<String> names = recommendations();
		assertEquals(13, names.size());
		// Rows 0 to 2 are the built-ins and row 3 is R4's first entry; row 12 is R4's tenth, so
		// entries past ten are left out.
		assertEquals(Arrays.asList("我爱灰太狼2", "潜艇总动员3", "小鼠乒乒之欢乐无限", "推荐一"), names.subList(0, 4));
		assertEquals("推荐十", names.get(12));

		List<JsonObject> r4 = server.data().chosen.get("R4");
		// With R4 cut to five entries the built-ins are dropped and the list is exactly those
		// five.
		r4.subList(5, r4.size()).clear();
		assertEquals(Arrays.asList("推荐一", "推荐二", "推荐三", "推荐四", "推荐五"), recommendations());
	}

	@Test
	public void offLineRecommendationsAreTheBuiltInsAndATapGivesTheNetworkTip() {
		// Offline the list shows only the three built-ins at once, and a tap starts nothing but
		// the network tip.
		offline();
		RecommendationActivity a = Robolectric.buildActivity(RecommendationActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(3, list.getAdapter().getCount());
		drain();
		tap(list, 0);
		assertNull(next());
		assertEquals(NET_TIP, TestSupport.latestTip());
	}

	@Test
	public void homeRecommendationSlotsLaunchOrDownloadAndGiveTheTipOffLine() {
		MainActivity main = TestSupport.launchHome().get();
		TextView first = (TextView) main.findViewById(R.id.mRecomTv01);
		// Waits until the server's R1 list has replaced the slot texts.
		TestSupport.waitUntil("the R1 recommendations", () -> "海底王国".equals(first.getText().toString()));
		install("cn.example.comic.r1b");
		drain();
		// Slot 1's app is not installed, so the tap opens the download URL from the server data;
		// slot 2's package was installed above, so it is launched.
		main.findViewById(R.id.mRank01).performClick();
		Intent download = next();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(server.url() + "/apk/cn.example.comic.r1a.apk?v=1", download.getDataString());
		main.findViewById(R.id.mRank02).performClick();
		assertEquals("cn.example.comic.r1b", next().getComponent().getPackageName());
		assertTrue(codes().contains("tj01"));

		offline();
		// Offline, a further slot tap starts nothing and shows the network tip.
		main.findViewById(R.id.mRank03).performClick();
		assertNull(next());
		assertEquals(NET_TIP, TestSupport.latestTip());
	}

	@Test
	public void carouselPictureOfType2ShowsItsPage() {
		MainActivity main = TestSupport.launchHome().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.guidePages);
		TestSupport.waitUntil("the server's carousel", () -> pager.getAdapter().getCount() == 3);
		drain();
		// Item 1 is of type 2: its tap opens CarouselBrowseActivity with the item's page URL,
		// which its WebView then loads.
		tapCarousel(pager, 1);
		Intent browse = next();
		assertEquals(CarouselBrowseActivity.class.getName(), browse.getComponent().getClassName());
		String url = server.url() + "/html/h2?v=1";
		assertEquals(url, browse.getStringExtra("URL"));
		CarouselBrowseActivity page = Robolectric.buildActivity(CarouselBrowseActivity.class, browse).setup().get();
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
	}

	@Test
	public void carouselTypeDecidesTheTap() {
		// A plain Activity hosts the adapter, so the taps are checked apart from MainActivity.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		List<CarouselListBean> items = new ArrayList<CarouselListBean>();
		// One item per type, null included; each item's action and picture URL carry its type so
		// the results can be told apart.
		for (String type : new String[] { null, "1", "2", "3" }) {
			CarouselListBean b = new CarouselListBean();
			b.type = type;
			b.pics = server.url() + "/img/carousel/t" + type + ".png?v=1";
			b.action = "http://pages.example/" + type;
			b.package_name = "cn.example.carousel";
			items.add(b);
		}
		ViewPager pager = new ViewPager(a);
		pager.setAdapter(new CarouselAdapter(a, items, new int[] { R.drawable.bg_homepage_viewpager },
				new Handler(Looper.getMainLooper())));
		drain();
		// Types null and 1 start nothing; type 2 passes its action as the URL extra; type 3 opens
		// its action with ACTION_VIEW until cn.example.carousel is installed, then launches it.
		tapCarousel(pager, 0);
		tapCarousel(pager, 1);
		assertNull(next());
		tapCarousel(pager, 2);
		assertEquals("http://pages.example/2", next().getStringExtra("URL"));
		tapCarousel(pager, 3);
		Intent download = next();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://pages.example/3", download.getDataString());
		install("cn.example.carousel");
		tapCarousel(pager, 3);
		assertEquals("cn.example.carousel", next().getComponent().getPackageName());
	}

	@Test
	public void worksOffLineShowsTheOffLineBlockAndEnterOpensTheStoredChapters() {
		TestSupport.launchHome(); // 先在线看过一次，章节存进数据库
		// status 1 takes the works off line, and the notice becomes the off-line block's
		// description.
		server.data().state.status = 1;
		server.data().state.notice = "本作品已下线，可以继续观看已有章节";
		MainActivity main = TestSupport.launchHome().get();
		assertEquals(View.GONE, main.findViewById(R.id.on_line).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.off_line).getVisibility());
		assertEquals(server.data().state.notice,
				((TextView) main.findViewById(R.id.off_description)).getText().toString());
		TextView first = (TextView) main.findViewById(R.id.mRecomTv01);
		// Off line the recommendation slots show the server's R2 list.
		TestSupport.waitUntil("the R2 recommendations", () -> "云端列车".equals(first.getText().toString()));

		drain();
		main.findViewById(R.id.enter).performClick();
		Intent enter = next();
		assertEquals(ExistWorksActivity.class.getName(), enter.getComponent().getClassName());
		ExistWorksActivity works = Robolectric.buildActivity(ExistWorksActivity.class, enter).setup().get();
		GridView grid = (GridView) works.findViewById(R.id.mGridView);
		// The stored chapters come back from the database as six cells.
		assertEquals(6, grid.getAdapter().getCount());
		// Chapters 3 and 4 need ordering: each gives a toast and starts nothing; chapter 2 opens
		// the landscape reader and becomes the last watched.
		cell(grid, 2).performClick();
		assertEquals("测试：第3集需订购后才可以观看！", ShadowToast.getTextOfLatestToast());
		cell(grid, 3).performClick();
		assertEquals("测试：第4集需订购后才可以观看！", ShadowToast.getTextOfLatestToast());
		assertNull(next());
		cell(grid, 1).performClick();
		assertEquals(LandscapeReadComicActivity.class.getName(), next().getComponent().getClassName());
		assertEquals(2, GlobalInfo.getLastWatchIndex(app));
		works.findViewById(R.id.back).performClick();
		assertTrue(works.isFinishing());
	}

	@Test
	public void expiryNoticeOpensTheTipWhoseButtonClosesIt() {
		// A set expiretime makes home start OffLineTipActivity with the notice; the loop below
		// skips any start before it.
		server.data().state.expiretime = 1893456000L;
		server.data().state.notice = "本站将于月底停止服务";
		TestSupport.launchHome();
		Intent intent;
		do {
			intent = next();
		} while (intent != null && !OffLineTipActivity.class.getName().equals(intent.getComponent().getClassName()));
		assertEquals("本站将于月底停止服务", intent.getStringExtra("notice"));
		OffLineTipActivity tip = Robolectric.buildActivity(OffLineTipActivity.class, intent).setup().get();
		assertEquals("本站将于月底停止服务", ((TextView) tip.findViewById(R.id.notice)).getText().toString());
		// The positive button closes the tip.
		tip.findViewById(R.id.postive).performClick();
		assertTrue(tip.isFinishing());
	}

	/** Native graphics measure the text as a phone does: more than two lines. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void introductionSwitchesBetweenTwoLinesAndTheWholeText() {
		MainActivity main = TestSupport.launchHome().get();
		TextView intro = (TextView) main.findViewById(R.id.mIntroduction);
		View spread = main.findViewById(R.id.spread);
		// The text measures more than two lines, so the spread toggle shows; it and a tap on the
		// text switch maxLines between 2 and Integer.MAX_VALUE.
		assertEquals(View.VISIBLE, spread.getVisibility());
		assertEquals(2, intro.getMaxLines());
		spread.performClick();
		assertEquals(Integer.MAX_VALUE, intro.getMaxLines());
		spread.performClick();
		assertEquals(2, intro.getMaxLines());
		intro.performClick();
		assertEquals(Integer.MAX_VALUE, intro.getMaxLines());
	}

	private List<String> recommendations() {
		RecommendationActivity a = Robolectric.buildActivity(RecommendationActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list);
		// A count of 3 is the built-in list, so waiting for any other count waits for the server's
		// R4 list.
		TestSupport.waitUntil("the R4 list", () -> list.getAdapter().getCount() != 3);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((RecommendationListBean) list.getAdapter().getItem(i)).appname);
		}
		return names;
	}

	private static void tap(ListView list, int pos) {
		// getView with no convertView builds a fresh row, so any position can be tapped without
		// scrolling.
		list.getAdapter().getView(pos, null, list).findViewById(R.id.item).performClick();
	}

	private static void tapCarousel(ViewPager pager, int pos) {
		// instantiateItem builds the page for a position directly, so any carousel item can be
		// tapped without swiping.
		View page = (View) pager.getAdapter().instantiateItem(pager, pos);
		page.findViewById(R.id.slider_img).performClick();
	}

	private static View cell(GridView grid, int pos) {
		return grid.getAdapter().getView(pos, null, grid).findViewById(R.id.episode_layout);
	}

	/** 装上该包，带一个启动页 */
	private void install(String pkg) {
		// Registers the package and a launcher activity pkg.Main with a MAIN/LAUNCHER filter, so
		// the package manager resolves a launch intent for it.
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		pm.installPackage(info);
		ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		try {
			pm.addIntentFilterForActivity(launcher, filter);
		} catch (Exception e) {
			// The checked exception addIntentFilterForActivity declares becomes a test failure.
			throw new AssertionError(e);
		}
	}

	private void offline() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/**
	 * Next queued started activity, or null once all have been read; each call removes the one it
	 * returns.
	 */
	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	private void drain() {
		// Empties the queue of started activities.
		while (next() != null) {
		}
	}

	private static List<String> codes() {
		List<String> codes = new ArrayList<String>();
		// Behaviour codes recorded so far, in list order.
		for (BehaviourBean b : BaseApplication.getInstance().getmBehaviorList()) {
			codes.add(b.corritor);
		}
		return codes;
	}

}
