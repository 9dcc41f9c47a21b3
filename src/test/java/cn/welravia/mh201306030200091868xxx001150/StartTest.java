/*
 * Two checks of the start path, each starting from the fresh server data and database that setUp
 * provides. The online check goes through TestSupport.launchHome and compares the home page with
 * the server's data: chapter cells and free marks, recommendations, carousel pages and dots, and
 * the stored picture list. It also checks that the carousel turns every 3 s and stops once the
 * activity is destroyed. The offline check first runs one online start so chapters are stored,
 * then removes the network and expects WelcomeActivity to open MainActivity at once with those
 * chapters and the local start picture.
 */
package cn.welravia.mh201306030200091868xxx001150;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import cn.welravia.lib.bitmapcache.CacheableBitmapDrawable;
import cn.welravia.mh201306030200091868xxx001150.activity.MainActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.WelcomeActivity;
import cn.welravia.mh201306030200091868xxx001150.adapter.ChapterAdapter;
import cn.welravia.mh201306030200091868xxx001150.bean.ChapterListBean;
import cn.welravia.mh201306030200091868xxx001150.db.DBManager;

/** The start: WelcomeActivity through to the main screen's start and home pages. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		TestSupport.resetSingletons();
	}

	@Test
	public void startReachesTheHomePageWithTheServersChaptersCarouselAndRecommendations() {
		ActivityController<MainActivity> home = TestSupport.launchHome();
		MainActivity main = home.get();
		GridView grid = (GridView) main.findViewById(R.id.mGridView);
		ViewPager carousel = (ViewPager) main.findViewById(R.id.guidePages);
		TextView firstRecommendation = (TextView) main.findViewById(R.id.mRecomTv01);
		// The counts 6 and 3 and the expected first title are the server's data; all three must
		// hold at once, because they arrive separately.
		TestSupport.waitUntil("chapters, R1 and the carousel", () -> grid.getAdapter().getCount() == 6
				&& "海底王国".equals(firstRecommendation.getText().toString()) && carousel.getAdapter().getCount() == 3);
		// the start page shows the server's first carousel picture
		ImageView start = (ImageView) main.findViewById(R.id.mLoading);
		TestSupport.waitUntil("the start picture", () -> start.getDrawable() instanceof CacheableBitmapDrawable);
		// only the free chapters' pictures are listed while nothing is ordered
		assertEquals(7, DBManager.getInstance(main).getImgeList().size());
		// A null convertView makes the adapter build a fresh cell rather than reuse one already on
		// screen.
		View firstCell = grid.getAdapter().getView(0, null, grid);
		assertEquals("1", ((TextView) firstCell.findViewById(R.id.mEpisode)).getText().toString());
		assertEquals(View.VISIBLE, firstCell.findViewById(R.id.mFree).getVisibility());
		// Cell 0 carries the free mark and cell 2 does not, so free and paid chapters are told
		// apart cell by cell.
		assertEquals(View.GONE, grid.getAdapter().getView(2, null, grid).findViewById(R.id.mFree).getVisibility());
		// a grid refreshed with the very list it shows keeps its chapters
		List<ChapterListBean> chapters = DBManager.getInstance(main).getContenList();
		// The same list object goes to the constructor and to setData, so a count of 6 afterwards
		// shows that setData keeps the chapters when handed the list it already holds.
		ChapterAdapter refreshed = new ChapterAdapter(main, new Handler(), chapters, 0);
		refreshed.setData(chapters);
		assertEquals(6, refreshed.getCount());
		assertEquals("连载中", text(main, R.id.isContinued));
		assertEquals("立即观看", text(main, R.id.mWatch));
		assertEquals("订购", text(main, R.id.mOrder));
		// One dot per carousel page, matching the 3 pages awaited above.
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.dot_group)).getChildCount());
		int shown = carousel.getCurrentItem();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// 3 s of looper time moves the carousel one page on, wrapping at the end: from page 2 it
		// goes to (2 + 1) % 3 = 0.
		assertEquals((shown + 1) % 3, carousel.getCurrentItem());
		// once the home page is gone the carousel turns no more
		home.pause().stop().destroy();
		shown = carousel.getCurrentItem();
		// 6 s would be two turns if the timer were still running, so an unchanged page shows it
		// stopped with the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(shown, carousel.getCurrentItem());
	}

	@Test
	public void withoutNetworkTheStartGoesStraightToTheChaptersStoredBefore() {
		// A full online start first, so the database holds chapters for the offline start to find.
		TestSupport.launchHome().pause().stop().destroy();
		Application app = RuntimeEnvironment.getApplication();
		// A null active network is how the app sees no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// setup alone is enough: offline, WelcomeActivity starts MainActivity during its own
		// creation, with no waiting.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Built with the intent WelcomeActivity sent, so MainActivity gets the same extras as in a
		// real start.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals(6, ((GridView) main.findViewById(R.id.mGridView)).getAdapter().getCount());
		// No service was started on the offline path.
		assertNull(shadowOf(app).getNextStartedService());
		// the start page shows the local picture
		ImageView start = (ImageView) main.findViewById(R.id.mLoading);
		// Compares the resource the drawable was created from, since Robolectric's shadow records
		// it.
		assertEquals(R.drawable.bg_loading_page2, shadowOf(start.getDrawable()).getCreatedFromResId());
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
