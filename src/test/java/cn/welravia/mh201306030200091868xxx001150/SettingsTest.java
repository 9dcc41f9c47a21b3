/*
 * Robolectric tests of the settings page (AppSettings). Each test taps one option in a freshly
 * built AppSettings and reads it back from a second instance, which shows the choice was saved and
 * not only held by the view. It then starts the app through TestSupport.launchHome and checks the
 * effect: which reader the watch button opens, the only-wifi tip on the download page, no push
 * registration, and the account switch dialog.
 */
package cn.welravia.mh201306030200091868xxx001150;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import cn.welravia.mh201306030200091868xxx001150.activity.AppSettings;
import cn.welravia.mh201306030200091868xxx001150.activity.DialogStyleThreeActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.DownLoadActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.LandscapeReadComicActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.MainActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.PortraitReadComicActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		// server() must come first: resetSingletons restarts only a server that already exists, on
		// the same port the app was already pointed at, so each test begins with fresh server data
		// and fresh database singletons.
		TestSupport.server();
		TestSupport.resetSingletons();
		app = RuntimeEnvironment.getApplication();
	}

	private AppSettings openSettings() {
		return Robolectric.buildActivity(AppSettings.class).setup().get();
	}

	/**
	 * Drains every queued activity start and returns the class of the last one, or null when there
	 * was none; draining also means the next call sees only starts made after this one.
	 */
	private String startedClass() {
		Intent next;
		String name = null;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			name = next.getComponent().getClassName();
		}
		return name;
	}

	@Test
	public void readingChoiceDecidesWhichReaderWatchOpens() {
		openSettings().findViewById(R.id.portrait).performClick();
		MainActivity main = TestSupport.launchHome().get();
		// Throws away the starts made during launch, so the check below sees only what the watch
		// button opens.
		startedClass();
		main.findViewById(R.id.watch).performClick();
		assertEquals(PortraitReadComicActivity.class.getName(), startedClass());

		AppSettings again = openSettings();
		assertTrue(((RadioButton) again.findViewById(R.id.portrait)).isChecked());
		again.findViewById(R.id.landscape).performClick();
		// The same MainActivity is tapped again without relaunching, so the reader is chosen from
		// the setting as it stands at the time of the tap.
		main.findViewById(R.id.watch).performClick();
		assertEquals(LandscapeReadComicActivity.class.getName(), startedClass());
	}

	@Test
	public void onlyWifiGivesTheTipWhenCachingWithoutWifi() {
		// Mounted external storage with 100000 blocks of stats gives the download path storage to
		// work with; no network is set, so Robolectric's default active network, which is mobile
		// and not wifi, applies.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		openSettings().findViewById(R.id.only_wifi).performClick();
		assertTrue(((CheckBox) openSettings().findViewById(R.id.only_wifi)).isChecked());
		TestSupport.launchHome();
		DownLoadActivity download = Robolectric.buildActivity(DownLoadActivity.class).setup().get();
		View choose = download.getSupportFragmentManager().findFragmentByTag("choose").getView();
		GridView grid = (GridView) choose.findViewById(R.id.gridview);
		// The chapter grid fills asynchronously; the first cell is tapped only once it exists.
		TestSupport.waitUntil("chapter cells", () -> grid.getChildCount() > 0);
		grid.getChildAt(0).findViewById(R.id.episode_layout).performClick();
		choose.findViewById(R.id.download).performClick();
		// latestTip also reads toasts that use a custom view, so the comparison works whichever
		// way the tip is shown.
		assertEquals(app.getString(R.string.onlywifi), TestSupport.latestTip());
	}

	@Test
	public void pushOffRegistersNoPush() {
		openSettings().findViewById(R.id.accept_msg).performClick();
		assertFalse(((CheckBox) openSettings().findViewById(R.id.accept_msg)).isChecked());
		// Runs AsyncTasks inline, so any registration made during launch has already logged before
		// the assertion; the MCRegistration register method always logs under that tag, so an
		// empty log means it was never called.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		TestSupport.launchHome();
		assertTrue(ShadowLog.getLogsForTag("MCRegistration").isEmpty());
	}

	@Test
	public void switchAccountOpensTheSwitchDialog() {
		openSettings().findViewById(R.id.switch_account).performClick();
		assertEquals(DialogStyleThreeActivity.class.getName(), startedClass());
	}
}
