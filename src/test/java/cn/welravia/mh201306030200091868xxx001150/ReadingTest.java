/*
 * Robolectric tests of comic reading against the test server: opening the landscape and portrait
 * readers from home, the carousel and the readers' catalogue, paging, offline reading of
 * downloaded pictures, the full-screen picture viewer and sending paid chapters to ordering. For
 * an unordered user the server's data holds chapter 1 with four pictures and chapter 2 with three,
 * so a reader holds 7 pictures and index 4 is chapter 2's first; an ordered user gets 21. Images
 * load asynchronously, so helpers poll with TestSupport.waitUntil and tell what is on screen by
 * the URL of the CacheableBitmapDrawable an ImageView draws.
 */
package cn.welravia.mh201306030200091868xxx001150;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.welravia.lib.bitmapcache.CacheableBitmapDrawable;
import cn.welravia.mh201306030200091868xxx001150.activity.DialogStyleOneActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.DialogStyleTwoActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.LandscapeReadComicActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.MainActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.PortraitReadComicActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.WatchImageView;
import cn.welravia.mh201306030200091868xxx001150.db.DBManager;
import cn.welravia.mh201306030200091868xxx001150.download.DownloadTask;
import cn.welravia.mh201306030200091868xxx001150.util.GlobalInfo;
import cn.welravia.mh201306030200091868xxx001150.util.LoadingDialog;
import com.google.gson.JsonObject;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		TestSupport.resetSingletons();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * URL the test server serves for a picture; page(2, 1) is the server URL followed by
	 * /img/2/1.png, and shown pictures are compared against it.
	 */
	private static String page(int chapter, int page) {
		return TestSupport.server().url() + "/img/" + chapter + "/" + page + ".png";
	}

	/**
	 * URL of the picture an ImageView draws, or null while it holds no CacheableBitmapDrawable, as
	 * before its picture has loaded.
	 */
	private static String shown(View view) {
		Object d = ((ImageView) view).getDrawable();
		return d instanceof CacheableBitmapDrawable ? ((CacheableBitmapDrawable) d).getUrl() : null;
	}

	/** The home page with its chapter cells drawn. */
	private static ActivityController<MainActivity> home() {
		ActivityController<MainActivity> c = TestSupport.launchHome();
		GridView grid = (GridView) c.get().findViewById(R.id.mGridView);
		// Six chapter cells are expected once the home page has drawn its chapter list.
		TestSupport.waitUntil("chapter cells", () -> grid.getChildCount() == 6);
		return c;
	}

	/** Waits for an activity of that class to be started and returns its intent. */
	private Intent waitStarted(Class<?> c) {
		// Single-element array so the lambda can hand the match out.
		Intent[] hit = new Intent[1];
		TestSupport.waitUntil(c.getSimpleName() + " started", () -> {
			Intent i;
			// Consumes every started activity queued so far and keeps the last of the wanted
			// class; starts of other classes are dropped.
			while ((i = shadowOf(app).getNextStartedActivity()) != null) {
				if (c.getName().equals(i.getComponent().getClassName())) {
					hit[0] = i;
				}
			}
			return hit[0] != null;
		});
		return hit[0];
	}

	private <T extends Activity> ActivityController<T> open(Class<T> c) {
		// Builds the activity from the very intent that started it, so its extras reach onCreate.
		return Robolectric.buildActivity(c, waitStarted(c)).setup();
	}

	private static void click(GridView grid, int position) {
		// The click listener sits on the cell's episode_layout, not on the grid item itself.
		grid.getChildAt(position).findViewById(R.id.episode_layout).performClick();
	}

	/** The pager's page at a position, once its picture is in. */
	private static View pageAt(ViewPager pager, int position, String url) {
		// Jumps without animation; the ViewPager also keeps neighbouring pages as children in no
		// fixed order, so the page is found by its left edge, e.g. position 4 in a pager 480 wide
		// starts at 1920.
		pager.setCurrentItem(position, false);
		View[] found = new View[1];
		TestSupport.waitUntil("page " + position + " showing " + url, () -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				View v = pager.getChildAt(i);
				if (v.getLeft() == position * pager.getWidth() && url.equals(shown(v))) {
					found[0] = v;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Scrolls the list to a position and waits for its picture. */
	private static void rowAt(ListView list, int position, String url) {
		list.setSelection(position);
		TestSupport.waitUntil("row " + position + " showing " + url, () -> {
			// Maps the adapter position to a child index: with row 4 wanted and row 3 first
			// visible, child 1 is checked.
			View v = list.getChildAt(position - list.getFirstVisiblePosition());
			return v != null && url.equals(shown(v));
		});
	}

	private static String watchText(Activity main) {
		return ((TextView) main.findViewById(R.id.mWatch)).getText().toString();
	}

	@Test
	public void watchNowOnFirstUseReadsChapterOneAndGoesOnIntoChapterTwo() {
		ActivityController<MainActivity> c = home();
		MainActivity main = c.get();
		main.findViewById(R.id.watch).performClick();
		// Home is paused and stopped as it would be behind the reader, so restart and resume later
		// rerun its refresh.
		c.pause().stop();
		ActivityController<LandscapeReadComicActivity> r = open(LandscapeReadComicActivity.class);
		ViewPager pager = (ViewPager) r.get().findViewById(R.id.pager);
		assertEquals(7, pager.getAdapter().getCount());
		for (int p = 1; p <= 4; p++) {
			// Pictures 0 to 3 are chapter 1, so the last watched chapter stays 1 while they show.
			pageAt(pager, p - 1, page(1, p));
			assertEquals(1, GlobalInfo.getLastWatchIndex(app));
		}
		// Picture 4 is chapter 2's first; showing it moves the last watched chapter to 2.
		pageAt(pager, 4, page(2, 1));
		assertEquals(2, GlobalInfo.getLastWatchIndex(app));
		r.get().onBackPressed();
		r.pause().stop().destroy();
		c.restart().resume();
		// Back on home, the watch text names chapter 2 and only chapter 2's cell carries the
		// mWatch mark.
		assertEquals("继续观看2集", watchText(main));
		GridView grid = (GridView) main.findViewById(R.id.mGridView);
		TestSupport.waitUntil("the cell of chapter 2 marked",
				() -> grid.getChildAt(1).findViewById(R.id.mWatch).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.mWatch).getVisibility());
	}

	@Test
	public void portraitReadsTheSameWayDownwards() {
		// Watch type 1 makes the watch button open the portrait reader instead of the landscape
		// one.
		GlobalInfo.setWatchType(app, 1);
		ActivityController<MainActivity> c = home();
		c.get().findViewById(R.id.watch).performClick();
		ActivityController<PortraitReadComicActivity> r = open(PortraitReadComicActivity.class);
		ListView list = (ListView) r.get().findViewById(R.id.list);
		assertEquals(7, list.getAdapter().getCount());
		for (int p = 1; p <= 4; p++) {
			// Rows follow the same picture order as the pager: rows 0 to 3 are chapter 1, row 4 is
			// chapter 2's first.
			rowAt(list, p - 1, page(1, p));
			assertEquals(1, GlobalInfo.getLastWatchIndex(app));
		}
		rowAt(list, 4, page(2, 1));
		assertEquals(2, GlobalInfo.getLastWatchIndex(app));
		r.get().findViewById(R.id.catalogue).performClick();
		GridView grid = (GridView) r.get().findViewById(R.id.gridview);
		TestSupport.waitUntil("catalogue cells", () -> grid.getChildCount() == 6);
		// Cell 2 is chapter 3, paid for this user: the loading dialog shows while it is checked,
		// then ordering is asked with order_From 3.
		click(grid, 2);
		assertTrue(PortraitReadComicActivity.mLoadingDialog.isShowing());
		assertEquals(3, waitStarted(DialogStyleTwoActivity.class).getIntExtra("order_From", -1));
		r.pause().stop().destroy();
		// Pausing and resuming home reruns its refresh, which must now name chapter 2.
		c.pause().resume();
		assertEquals("继续观看2集", watchText(c.get()));
	}

	@Test
	public void aFreeChapterCellOpensThatChapter() {
		MainActivity main = home().get();
		GridView grid = (GridView) main.findViewById(R.id.mGridView);
		// Cell 1 is chapter 2; the reader opens on its first picture, index 4.
		click(grid, 1);
		ViewPager pager = (ViewPager) open(LandscapeReadComicActivity.class).get().findViewById(R.id.pager);
		assertEquals(4, pager.getCurrentItem());
		pageAt(pager, 4, page(2, 1));
		assertEquals(2, GlobalInfo.getLastWatchIndex(app));
		// The database then holds one picture record for each of the reader's 7 pictures.
		assertEquals(7, DBManager.getInstance(app).getImgeList().size());
	}

	@Test
	public void carouselResumesReadingAndOpensTheChapterOfItsContentId() {
		// the home page asks for three carousel items: put those of type 4 and 5 first
		List<JsonObject> items = TestSupport.server().data().carousel;
		List<JsonObject> given = new ArrayList<JsonObject>(items);
		// h5 is a copy of the item at index 4 with its action set to content id c1002.
		JsonObject h5 = items.get(4).deepCopy();
		h5.addProperty("action", "c1002");
		items.add(0, h5);
		// After the first insert the item first at index 3 has moved to 4, so this puts it in
		// front: that item, then h5, then the original list.
		items.add(0, items.get(4));
		try {
			MainActivity main = home().get();
			ViewPager carousel = (ViewPager) main.findViewById(R.id.guidePages);
			TestSupport.waitUntil("carousel items", () -> carousel.getAdapter().getCount() == 3);

			// With chapter 2 last watched, the h4 picture resumes reading at chapter 2's first
			// picture, index 4.
			GlobalInfo.setLastWatchIndex(app, 2);
			carouselPicture(carousel, 0, "h4").performClick();
			assertEquals(4, ((ViewPager) open(LandscapeReadComicActivity.class).get()
					.findViewById(R.id.pager)).getCurrentItem());

			// The h5 picture opens the chapter of its content id c1002 whatever was last watched:
			// the reader opens at index 4 and chapter 2 becomes the last watched.
			GlobalInfo.setLastWatchIndex(app, 1);
			carouselPicture(carousel, 1, "h5").performClick();
			assertEquals(4, ((ViewPager) open(LandscapeReadComicActivity.class).get()
					.findViewById(R.id.pager)).getCurrentItem());
			assertEquals(2, GlobalInfo.getLastWatchIndex(app));
		} finally {
			// Restores the server's carousel list so later requests see the items it started with.
			items.clear();
			items.addAll(given);
		}
	}

	private static View carouselPicture(ViewPager carousel, int position, String id) {
		carousel.setCurrentItem(position, false);
		View[] found = new View[1];
		TestSupport.waitUntil("carousel picture " + id, () -> {
			for (int i = 0; i < carousel.getChildCount(); i++) {
				// Each carousel page is a layout whose slider_img holds the picture; pages are
				// matched by picture URL because the pager's children are in no fixed order.
				View v = carousel.getChildAt(i).findViewById(R.id.slider_img);
				String url = shown(v);
				if (url != null && url.contains("/carousel/" + id + ".png")) {
					found[0] = v;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	@Test
	public void aTapShowsThePageInTheViewerAndADoubleTapClosesIt() {
		home().get().findViewById(R.id.watch).performClick();
		ViewPager pager = (ViewPager) open(LandscapeReadComicActivity.class).get().findViewById(R.id.pager);
		pageAt(pager, 0, page(1, 1));
		// A down and an up 50 ms apart at (120, 200) make a single tap; the reader starts
		// WatchImageView with the picture URL and the tap point.
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 120f, 200f, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 120f, 200f, 0));
		Intent intent = waitStarted(WatchImageView.class);
		assertEquals(page(1, 1), intent.getStringExtra("url"));
		assertEquals(120f, intent.getFloatExtra("event_x", 0), 0);
		assertEquals(200f, intent.getFloatExtra("event_y", 0), 0);

		WatchImageView viewer = Robolectric.buildActivity(WatchImageView.class, intent).setup().get();
		View image = viewer.findViewById(R.id.image);
		TestSupport.waitUntil("the picture in the viewer", () -> page(1, 1).equals(shown(image)));
		t = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 100f, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100f, 100f, 0));
		// One tap leaves the viewer open; a second down 150 ms after the first falls within the
		// double-tap window and finishes it.
		assertFalse(viewer.isFinishing());
		image.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 100f, 100f, 0));
		assertTrue(viewer.isFinishing());

		// the screen size that picks the zoom is the diagonal in inches, on a dense screen too
		RuntimeEnvironment.setQualifiers("xhdpi");
		WatchImageView dense = Robolectric.buildActivity(WatchImageView.class).setup().get();
		DisplayMetrics dm = dense.getResources().getDisplayMetrics();
		// getScreenSize returns a string that must equal the diagonal in pixels over xdpi to
		// within 0.05 inch; 480x800 pixels at 320 dpi gives about 2.92.
		assertEquals(Math.hypot(dm.widthPixels, dm.heightPixels) / dm.xdpi, Float.parseFloat(dense.getScreenSize()), 0.05);
	}

	@Test
	public void withoutNetworkADownloadedChapterReadsFromItsFiles() throws Exception {
		MainActivity main = home().get();
		DBManager db = DBManager.getInstance(app);
		List<String> files = new ArrayList<String>();
		for (int p = 1; p <= 3; p++) {
			// Saves chapter 2's three pictures to the files DownloadTask names for their URLs, and
			// updateImg sets each record to "4"; with the network gone, the reader must draw these
			// files.
			File f = DownloadTask.getFile(page(2, p));
			f.getParentFile().mkdirs();
			try (InputStream in = new URL(page(2, p)).openStream()) {
				Files.write(f.toPath(), in.readAllBytes());
			}
			db.updateImg(page(2, p), "4");
			files.add(f.getPath());
		}
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		click((GridView) main.findViewById(R.id.mGridView), 1);
		ViewPager pager = (ViewPager) open(LandscapeReadComicActivity.class).get().findViewById(R.id.pager);
		for (int p = 1; p <= 3; p++) {
			// Chapter 2's pictures sit at positions 4, 5 and 6, each now drawn from its file path
			// rather than the server URL.
			pageAt(pager, 3 + p, files.get(p - 1));
		}
	}

	/** Reading starts at the first picture of the last watched chapter; each picture shown makes its chapter the last watched. */
	@Test
	public void readingStartsAtTheLastWatchedChapterAndFollowsThePageShown() {
		home();
		// The reader opens at 4, chapter 2's first picture; showing index 3, chapter 1's last,
		// moves the last watched chapter back to 1.
		GlobalInfo.setLastWatchIndex(app, 2);
		ViewPager pager = (ViewPager) Robolectric.buildActivity(LandscapeReadComicActivity.class).setup().get()
				.findViewById(R.id.pager);
		assertEquals(4, pager.getCurrentItem());
		pageAt(pager, 3, page(1, 4));
		assertEquals(1, GlobalInfo.getLastWatchIndex(app));

		// a chapter whose pictures are not held (paid, not ordered): the reader stays on the last held picture
		GlobalInfo.setLastWatchIndex(app, 3);
		pager = (ViewPager) Robolectric.buildActivity(LandscapeReadComicActivity.class).setup().get()
				.findViewById(R.id.pager);
		// Chapter 3 has no held picture, so the reader opens at 6, chapter 2's third and last held
		// picture, and chapter 2 becomes the last watched.
		assertEquals(6, pager.getCurrentItem());
		assertEquals(2, GlobalInfo.getLastWatchIndex(app));
	}

	@Test
	public void theReadersCatalogueReopensOnAFreeChapterAndSendsAPaidOneToOrdering() {
		home().get().findViewById(R.id.watch).performClick();
		LandscapeReadComicActivity reader = open(LandscapeReadComicActivity.class).get();
		reader.findViewById(R.id.catalogue).performClick();
		GridView grid = (GridView) reader.findViewById(R.id.gridview);
		TestSupport.waitUntil("catalogue cells", () -> grid.getChildCount() == 6);
		// The catalogue marks chapter 1, the chapter being read, with mWatch.
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.mWatch).getVisibility());

		// Cell 2, chapter 3, is paid: the loading dialog shows until the order question starts,
		// carrying order_From 3 and the goods number and price from the server.
		click(grid, 2);
		LoadingDialog loading = LandscapeReadComicActivity.mLoadingDialog;
		assertTrue(loading.isShowing());
		Intent ask = waitStarted(DialogStyleTwoActivity.class);
		assertFalse(loading.isShowing());
		assertEquals(3, ask.getIntExtra("order_From", -1));
		assertEquals("p1150", ask.getStringExtra("goodsn"));
		assertEquals("3.00", ask.getStringExtra("price"));
		DialogStyleTwoActivity two = Robolectric.buildActivity(DialogStyleTwoActivity.class, ask).setup().get();
		// The order button passes order_From and goodsn on to DialogStyleOneActivity and leaves
		// the reader open behind it.
		two.findViewById(R.id.order).performClick();
		Bundle passed = waitStarted(DialogStyleOneActivity.class).getExtras();
		assertEquals(3, passed.getInt("order_From"));
		assertEquals("p1150", passed.getString("goodsn"));
		assertFalse(reader.isFinishing());

		// A free chapter instead closes this reader and opens a new one at chapter 2's first
		// picture, index 4.
		click(grid, 1);
		assertTrue(reader.isFinishing());
		assertEquals(4, ((ViewPager) open(LandscapeReadComicActivity.class).get().findViewById(R.id.pager))
				.getCurrentItem());
	}

	@Test
	public void anOrderedUserGetsAPaidChapterFromTheCatalogueAndReadsItThere() {
		// a device of its own, so that ordering it leaves the other tests' user unpaid
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("reading-ordered");
		home().get().findViewById(R.id.watch).performClick();
		LandscapeReadComicActivity reader = open(LandscapeReadComicActivity.class).get();
		// The order is placed after the reader has opened, so only the catalogue's own check can
		// see it.
		TestSupport.server().order(TestSupport.server().uidOf("reading-ordered"));
		reader.findViewById(R.id.catalogue).performClick();
		GridView grid = (GridView) reader.findViewById(R.id.gridview);
		TestSupport.waitUntil("catalogue cells", () -> grid.getChildCount() == 6);

		// Now ordered, chapter 3 opens at once: a new reader with all 21 pictures, starting at
		// index 7, after the seven pictures of chapters 1 and 2.
		click(grid, 2);
		LoadingDialog loading = LandscapeReadComicActivity.mLoadingDialog;
		ViewPager pager = (ViewPager) open(LandscapeReadComicActivity.class).get().findViewById(R.id.pager);
		assertTrue(reader.isFinishing());
		assertFalse(loading.isShowing());
		assertEquals(21, pager.getAdapter().getCount());
		assertEquals(7, pager.getCurrentItem());
		pageAt(pager, 7, page(3, 1));
		assertEquals(3, GlobalInfo.getLastWatchIndex(app));
	}
}
