/*
 * Robolectric tests that drive chapter caching end to end. The home page opens DownLoadActivity,
 * cells in the "choose" fragment are clicked, and the download button hands episode ids to
 * DownloadService. Started service intents are pulled from the shadow application and fed to one
 * long-lived DownloadService through run, so its static lists and isRuning flag carry across
 * calls. Completion is seen through the receiver from setUp, which records episode ids in arrival
 * order. Results are then checked in DBManager rows, image row states and the local files that
 * DownloadTask.getFile names.
 */
package cn.welravia.mh201306030200091868xxx001150;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.welravia.mh201306030200091868xxx001150.Fragment.DownLoadManageFragment;
import cn.welravia.mh201306030200091868xxx001150.activity.DialogStyleOneActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.DownLoadActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.LandscapeReadComicActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.MainActivity;
import cn.welravia.mh201306030200091868xxx001150.bean.ContentImageBean;
import cn.welravia.mh201306030200091868xxx001150.db.DBManager;
import cn.welravia.mh201306030200091868xxx001150.download.DownloadParameterConfig;
import cn.welravia.mh201306030200091868xxx001150.download.DownloadService;
import cn.welravia.mh201306030200091868xxx001150.download.DownloadTask;
import cn.welravia.mh201306030200091868xxx001150.util.GlobalInfo;

/** Issue 7: choose chapters, cache them, manage them, read them offline. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	private Application app;
	private MainActivity home;
	private DBManager db;
	/** One DownloadService for the whole test, as the system keeps a started service alive. */
	private ServiceController<DownloadService> service;
	/**
	 * Incremented before each onStartCommand, so every call gets a new start id: 1, 2, 3 and so
	 * on.
	 */
	private int startId;
	/**
	 * Episode ids in the order their finished broadcasts arrive on the main looper; tests compare
	 * it to exact lists, so order matters.
	 */
	private final List<String> done = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		TestSupport.resetSingletons();
		// These static flags outlive a single test in the same JVM, so they are reset before the
		// home page launches and reads them.
		DownloadService.isRuning = false;
		DownLoadManageFragment.isAll = false;
		DownLoadManageFragment.isEditMenu = false;
		app = RuntimeEnvironment.getApplication();
		// Mounted storage with 100000 free blocks lets the download button pass its space check;
		// fullStorageGivesItsTip shrinks these stats to reach the tip.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		home = TestSupport.launchHome().get();
		db = DBManager.getInstance(app);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only a type extra of 1 counts as a finished episode; a missing extra reads as -1
				// and is ignored.
				if (intent.getIntExtra("type", -1) == 1) {
					done.add(intent.getStringExtra("episode_id"));
				}
			}
		}, new IntentFilter("com.ffcs.offprint.download"));
	}

	@Test
	public void twoFreeChaptersAreCachedAndOneReadsOffline() {
		DownLoadActivity a = openDownload();
		cell(choose(a), 0).performClick();
		cell(choose(a), 1).performClick();
		// edmCount shows how many cells are chosen, so two clicks give "2".
		assertEquals("2", text(a, "choose", R.id.edmCount));
		click(a, "choose", R.id.download);
		// The click switches to the manage fragment before any service has run.
		assertTrue(isShown(a, "manage"));
		runServices();
		TestSupport.waitUntil("both chapters downloaded", () -> done.size() == 2);
		// The ids arrive in queue order because the service downloads one episode at a time.
		assertEquals(Arrays.asList("c1001", "c1002"), done);
		for (String id : new String[] { "c1001", "c1002" }) {
			assertEquals(DownloadParameterConfig.STATE_COMPLETE, db.getContentByContentid(id).getState());
			assertDownloaded(id);
		}
		assertEquals(2, grid(a, R.id.downloaded).getAdapter().getCount());
		assertEquals(0, grid(a, R.id.downloading).getAdapter().getCount());

		// 断网后点已缓存的第1话：阅读页打开这一话，图片都在本地
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// With no active network, the reader can only show pages from the files cached above.
		cell(grid(a, R.id.downloaded), 0).performClick();
		Intent reader = shadowOf(a).getNextStartedActivity();
		assertEquals(LandscapeReadComicActivity.class.getName(), reader.getComponent().getClassName());
		// Clicking downloaded cell 0 sets the last-watch index to 1.
		assertEquals(1, GlobalInfo.getLastWatchIndex(app));
		// 占住替身服务器：阅读页的第1话仍显示出来，读的是本地文件
		synchronized (TestSupport.server()) {
			ViewGroup pager = (ViewGroup) Robolectric.buildActivity(LandscapeReadComicActivity.class, reader)
					.setup().get().findViewById(R.id.pager);
			// Polls until the pager has a first child whose ImageView holds a drawable.
			TestSupport.waitUntil("the first page from its file", () -> pager.getChildCount() > 0
					&& ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		}
	}

	@Test
	public void aLoadingChapterPausesAndResumes() throws Exception {
		// startCaching has already run the services once, so c1001 is the loading episode when its
		// cell is clicked.
		DownLoadActivity a = startCaching(0);
		// 回调还没回到主线程：点一下即暂停
		cell(grid(a, R.id.downloading), 0).performClick();
		runServices();
		assertEquals(DownloadParameterConfig.STATE_PAUSE, db.getContentByContentid("c1001").getState());
		assertStates("c1001", 3);
		// The half-second sleep and idle let any in-flight callback land; the states must still be
		// 3 with nothing finished, which proves the pause held.
		Thread.sleep(500);
		idle();
		assertStates("c1001", 3);
		assertTrue(done.isEmpty());
		assertFalse(DownloadService.isRuning);

		// A second click resumes, and runServices delivers the resume intent to the same service
		// instance.
		cell(grid(a, R.id.downloading), 0).performClick();
		runServices();
		assertEquals(DownloadParameterConfig.STATE_LOADING, db.getContentByContentid("c1001").getState());
		TestSupport.waitUntil("the resumed chapter", () -> done.contains("c1001"));
		assertDownloaded("c1001");
	}

	@Test
	public void deleteInEditModeRemovesTheFilesAndUnloadsTheChapter() {
		DownLoadActivity a = startCaching(0);
		TestSupport.waitUntil("the chapter", () -> done.contains("c1001"));
		// The image list is read before deleting, so the files it names can still be checked after
		// the chapter is removed.
		List<ContentImageBean> images = db.getContentImageListByContent_id("c1001");

		// Edit mode makes a cell click select the chapter instead of opening or pausing it.
		click(a, "manage", R.id.edit);
		cell(grid(a, R.id.downloaded), 0).performClick();
		assertEquals("1", text(a, "manage", R.id.mCount));
		// 重画的格子照样显出自己的选中
		View redrawn = grid(a, R.id.downloaded).getAdapter().getView(0, null, grid(a, R.id.downloaded));
		assertEquals(R.drawable.btn_catelog_over,
				shadowOf(redrawn.findViewById(R.id.episode_layout).getBackground()).getCreatedFromResId());
		click(a, "manage", R.id.delete);
		// The delete button starts a service intent, which runServices must deliver before the
		// grid empties.
		runServices();
		TestSupport.waitUntil("the deleted chapter", () -> grid(a, R.id.downloaded).getAdapter().getCount() == 0);
		for (ContentImageBean b : images) {
			assertFalse(DownloadTask.getFile(b.getContentImageUrl()).exists());
		}
		assertStates("c1001", 0);
		assertEquals(DownloadParameterConfig.STATE_UNLOAD, db.getContentByContentid("c1001").getState());
		a.findViewById(R.id.tab_choose).performClick();
		// Once c1001 is back in the unload state, its cell on the choose tab becomes enabled
		// again.
		TestSupport.waitUntil("the chapter selectable again", () -> cell(choose(a), 0).isEnabled());
	}

	@Test
	public void aPaidChapterWhileNotOrderedStopsAtTheOrderDialogAndGoesOnOnceOrdered() {
		DownLoadActivity a = openDownload();
		// Cell 2 is c1003, which the rest of this test treats as a paid chapter.
		cell(choose(a), 2).performClick();
		click(a, "choose", R.id.download);
		final Intent[] dialog = new Intent[1];
		// The array lets the lambda hand the started intent out, since a lambda can only capture
		// effectively final locals.
		TestSupport.waitUntil("the order dialog", () -> (dialog[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(DialogStyleOneActivity.class.getName(), dialog[0].getComponent().getClassName());
		assertEquals(5, dialog[0].getIntExtra("order_From", 0));
		// No service is started and c1003 stays unloaded until the order goes through.
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(DownloadParameterConfig.STATE_UNLOAD, db.getContentByContentid("c1003").getState());

		// once the order goes through, the download page goes on caching the chapter
		DialogStyleOneActivity order = Robolectric.buildActivity(DialogStyleOneActivity.class, dialog[0]).setup().get();
		order.findViewById(R.id.order).performClick();
		// Ordering on the server for this device's uid is what makes the dialog's poll succeed.
		TestSupport.server().order(TestSupport.server().uidOf(TestSupport.DEVICE_ID));
		TestSupport.waitUntil("the order to go through", () -> {
			// Idling inside the wait runs the dialog's main-looper work until it finishes.
			idle();
			return order.isFinishing();
		});
		// After the order, the page starts the service with type 6 and only the chapter that was
		// chosen.
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(6, download.getIntExtra("type", 0));
		assertEquals(Arrays.asList("c1003"), download.getStringArrayListExtra("episode_list"));
		assertEquals(DownloadParameterConfig.STATE_LOADING, db.getContentByContentid("c1003").getState());
	}

	@Test
	public void anOrderConfirmedBeforeThisPageCachedAnythingCachesWhatIsChosenOnIt() {
		DownLoadActivity a = openDownload();
		cell(choose(a), 0).performClick();
		// This broadcast arrives with no order dialog shown, and the page still starts caching the
		// cell chosen on it.
		app.sendBroadcast(new Intent("com.offprint.url"));
		idle();
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(6, download.getIntExtra("type", 0));
		assertEquals(Arrays.asList("c1001"), download.getStringArrayListExtra("episode_list"));
	}

	@Test
	public void fullStorageGivesItsTip() {
		DownLoadActivity a = openDownload();
		cell(choose(a), 0).performClick();
		// Only one free block remains, so the space check fails on the next click.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 1, 1);
		click(a, "choose", R.id.download);
		assertEquals(app.getString(R.string.strongfull), TestSupport.latestTip());
		assertNull(shadowOf(app).getNextStartedService());
		// The page stays on the choose fragment and no service is started.
		assertFalse(isShown(a, "manage"));
	}

	@Test
	public void queuedEpisodesRunOneAtATimeInOrder() {
		// Calls the service directly, without the UI; c1002 is queued ahead of c1001.
		startService(6, "c1002", "c1001");
		// Only the head of the queue downloads; c1001 waits with its image rows in state 1.
		assertEquals(Arrays.asList("c1002"), DownloadService.mDownloadingEpisode);
		assertStates("c1001", 1);
		TestSupport.waitUntil("both", () -> done.size() == 2);
		// The episodes finish in the order they were given, not sorted by id.
		assertEquals(Arrays.asList("c1002", "c1001"), done);
		assertFalse(DownloadService.isRuning);
		assertTrue(DownloadService.mDownloadingEpisode.isEmpty());
	}

	@Test
	public void deletingTheLoadingEpisodeStopsItAndStartsTheNext() {
		startService(6, "c1001", "c1002");
		// run never idles the main looper, so this type 4 request reaches the service while c1001
		// is still loading.
		startService(4, "c1001");
		assertEquals(Arrays.asList("c1002"), DownloadService.mDownloadingEpisode);
		assertStates("c1002", 2);
		TestSupport.waitUntil("the next", () -> done.contains("c1002"));
		assertEquals(Arrays.asList("c1002"), done);
		// The files of c1001's images must be gone, and only c1002 ever finishes.
		for (ContentImageBean b : db.getContentImageListByContent_id("c1001")) {
			assertFalse(DownloadTask.getFile(b.getContentImageUrl()).exists());
		}
	}

	@Test
	public void losingWifiWithOnlyWifiPausesAll() {
		DownLoadActivity a = openDownload();
		cell(choose(a), 0).performClick();
		cell(choose(a), 1).performClick();
		click(a, "choose", R.id.download);
		idle();
		// Only-wifi is turned on after the chapters are queued, so the connectivity broadcast
		// below must pause them.
		GlobalInfo.setOnlyWifi(app, true);
		// 占住替身服务器，图片停在途中
		synchronized (TestSupport.server()) {
			runServices();
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			idle();
			// A second drain delivers any intents started while the broadcast was handled.
			runServices();
		}
		for (String id : new String[] { "c1001", "c1002" }) {
			assertEquals(DownloadParameterConfig.STATE_PAUSE, db.getContentByContentid(id).getState());
			assertTrue(DownloadService.mPausingEpisode.contains(id));
		}
		// The image rows of c1001 are checked for state 3 after the pause.
		assertStates("c1001", 3);
		assertFalse(DownloadService.isRuning);
	}

	@Test
	public void aFailedPicturePausesItsEpisodeAndTheNextGoesOn() {
		List<ContentImageBean> all = db.getImgeList();
		for (ContentImageBean b : all) {
			if ("c1001".equals(b.getContent_id()) && b.getPage() == 0) {
				// Points c1001's page 0 at another path on the same server; the test expects that
				// picture to fail.
				b.setContentImageUrl(TestSupport.server().url() + "/img/1/99.png");
			}
		}
		// addImg writes the whole list back, including the one changed row.
		db.addImg(all);
		startService(6, "c1001", "c1002");
		TestSupport.waitUntil("the next chapter", () -> done.contains("c1002"));
		assertEquals(Arrays.asList("c1002"), done);
		assertEquals(DownloadParameterConfig.STATE_PAUSE, db.getContentByContentid("c1001").getState());
		assertTrue(DownloadService.mPausingEpisode.contains("c1001"));
		for (ContentImageBean b : db.getContentImageListByContent_id("c1001")) {
			// Pictures fetched before the failure may already be complete, so either state is
			// accepted.
			assertTrue(b.getState() == 3 || b.getState() == 4);
		}
	}

	@Test
	public void anUnfinishedChapterGoesOnWhenTheAppStarts() {
		// A chapter left loading in the database must be resumed by launching MainActivity, with
		// no click.
		db.updateChapter("c1002", DownloadParameterConfig.STATE_LOADING);
		Robolectric.buildActivity(MainActivity.class).setup();
		runServices();
		TestSupport.waitUntil("the chapter", () -> done.contains("c1002"));
		assertEquals(DownloadParameterConfig.STATE_COMPLETE, db.getContentByContentid("c1002").getState());
		assertDownloaded("c1002");
	}

	// ---- helpers ----

	/** 首页的下载按钮打开下载页 */
	private DownLoadActivity openDownload() {
		home.findViewById(R.id.download).performClick();
		// Checks that the home button really started DownLoadActivity before building it from the
		// same intent.
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(DownLoadActivity.class.getName(), i.getComponent().getClassName());
		DownLoadActivity a = Robolectric.buildActivity(DownLoadActivity.class, i).setup().get();
		// Idling lets the page draw its grid, so cell() finds laid-out children.
		idle();
		return a;
	}

	/** 选这些章节并缓存，管理页画好后才让服务开始下载 */
	private DownLoadActivity startCaching(int... cells) {
		DownLoadActivity a = openDownload();
		for (int c : cells) {
			cell(choose(a), c).performClick();
		}
		click(a, "choose", R.id.download);
		idle();
		runServices();
		return a;
	}

	private void startService(int type, String... ids) {
		Intent i = new Intent(app, DownloadService.class);
		i.putExtra("type", type);
		i.putStringArrayListExtra("episode_list", new ArrayList<String>(Arrays.asList(ids)));
		// Goes through run, so it shares the one service instance and its start ids with
		// runServices.
		run(i);
	}

	/** Runs the services the app started; DownloadService stays one instance, as on a device. */
	@SuppressWarnings("unchecked")
	private void runServices() {
		Intent i;
		// The loop drains the queue until it is empty, including services started while earlier
		// intents ran.
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			if (DownloadService.class.getName().equals(i.getComponent().getClassName())) {
				run(i);
			} else {
				try {
					// Other services are built new for each intent, created, then given one start
					// command.
					Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(
							i.getComponent().getClassName()), i).create().startCommand(0, 1);
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
			}
		}
	}

	/** Like the system: onStartCommand on the live service, without idling the main looper between. */
	private void run(Intent i) {
		// The service is created with the first intent it receives; later intents reuse it, so
		// onCreate runs only once.
		if (service == null) {
			service = Robolectric.buildService(DownloadService.class, i).create();
		}
		// Calling onStartCommand directly skips the looper idling that
		// ServiceController.startCommand would do.
		service.get().onStartCommand(i, 0, ++startId);
	}

	private static void idle() {
		// idleFor also moves the main looper's clock on by 100 ms, so delayed posts within that
		// span run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static View page(DownLoadActivity a, String tag) {
		return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	private static GridView choose(DownLoadActivity a) {
		return (GridView) page(a, "choose").findViewById(R.id.gridview);
	}

	private static GridView grid(DownLoadActivity a, int id) {
		return (GridView) page(a, "manage").findViewById(id);
	}

	private static View cell(GridView g, int pos) {
		// getChildAt counts from the first visible position, and only laid-out children exist, so
		// a scrolled-off cell fails the assert.
		View v = g.getChildAt(pos - g.getFirstVisiblePosition());
		assertNotNull("cell " + pos, v);
		return v.findViewById(R.id.episode_layout);
	}

	private static void click(DownLoadActivity a, String tag, int id) {
		page(a, tag).findViewById(id).performClick();
	}

	private static String text(DownLoadActivity a, String tag, int id) {
		return ((TextView) page(a, tag).findViewById(id)).getText().toString();
	}

	private static boolean isShown(DownLoadActivity a, String tag) {
		// The fragment switch from a click may still be pending, so it is applied before
		// visibility is read.
		a.getSupportFragmentManager().executePendingTransactions();
		return page(a, tag).getVisibility() == View.VISIBLE;
	}


	private void assertStates(String id, int state) {
		List<ContentImageBean> images = db.getContentImageListByContent_id(id);
		assertNotNull(images);
		for (ContentImageBean b : images) {
			// Each failure message names the image URL, showing which page had the wrong state.
			assertEquals(b.getContentImageUrl(), state, b.getState());
		}
	}

	/** 图片行都是 4，每幅都有本地 PNG 文件 */
	private void assertDownloaded(String id) {
		assertStates(id, 4);
		for (ContentImageBean b : db.getContentImageListByContent_id(id)) {
			File f = DownloadTask.getFile(b.getContentImageUrl());
			// A file of at most 8 bytes cannot hold a PNG signature; the two bytes read next are
			// its start.
			assertTrue(f.getPath(), f.length() > 8);
			try (FileInputStream in = new FileInputStream(f)) {
				assertEquals(0x89, in.read());
				assertEquals('P', in.read());
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}
	}
}
