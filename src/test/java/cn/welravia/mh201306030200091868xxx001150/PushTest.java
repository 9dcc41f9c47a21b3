/*
 * Robolectric tests of push handling: registration at start-up, and how each message type becomes
 * a status-bar notification whose tap opens a screen and records a behaviour code. Each test
 * delivers a JSON message through MCRegistration.deliver and idles the main looper so the
 * notification is posted. It then fires the notification's content intent to capture the activity
 * it starts, and checks the behaviour codes in the application's behaviour list. setUp clears the
 * statics the push code reads, so no test inherits another's chat count, discussion flag or forced
 * registration failures.
 */
package cn.welravia.mh201306030200091868xxx001150;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import cn.welravia.mh201306030200091868xxx001150.activity.DialogStyleOneActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.DiscussionActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.MainActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.RecommendationActivity;
import cn.welravia.mh201306030200091868xxx001150.bean.BehaviourBean;
import cn.welravia.mh201306030200091868xxx001150.push.PushNotification;

import com.ffcs.android.mc.MCRegistration;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private Application app;
	/**
	 * Shadow of the system NotificationManager, used to count and read the notifications the push
	 * code posts.
	 */
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		TestSupport.resetSingletons();
		app = RuntimeEnvironment.getApplication();
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// Statics read by the push handling, reset so each test starts outside the discussion
		// screen, with no unread chats and with registration succeeding.
		MainActivity.type = false;
		DiscussionActivity.isInDiscussion = false;
		PushNotification.ChatNum = 0;
		MCRegistration.failures = 0;
		// 推送注册的 AsyncTask 就地执行，注册次数因此可数
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Counts registration attempts by the "register" messages logged under the MCRegistration tag;
	 * because the AsyncTask executor runs inline, every attempt has logged by the time this is
	 * called.
	 */
	private long registrations() {
		return ShadowLog.getLogsForTag("MCRegistration").stream().filter(l -> l.msg.equals("register")).count();
	}

	/** Delivers a push message as the push service does; returns the intent its notification's tap starts. */
	private Intent deliverAndTap(String json) throws Exception {
		MCRegistration.deliver(app, json);
		// Posting goes through the main looper, so it must be idled before the notification can be
		// seen.
		shadowOf(Looper.getMainLooper()).idle();
		StatusBarNotification[] shown = notifications.getActiveNotifications();
		// Exactly one notification is expected, so the tap below cannot hit another one.
		assertEquals(1, shown.length);
		Notification n = shown[0].getNotification();
		// Drains activities started earlier, such as by launching home, so the intent read after
		// the tap is the one the notification starts.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		// Sends the PendingIntent as a user tap would; the started activity is queued only after
		// the looper is idled again.
		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	private boolean recorded(String code) {
		for (BehaviourBean b : BaseApplication.getInstance().getmBehaviorList()) {
			// Compared as code.equals so entries whose corritor is null never match.
			if (code.equals(b.corritor)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void startRegistersOnce() {
		TestSupport.launchHome();
		shadowOf(Looper.getMainLooper()).idle();
		// One start must give exactly one registration and a token stored in the mc_push
		// preferences.
		assertEquals(1, registrations());
		assertNotNull(app.getSharedPreferences("mc_push", Context.MODE_PRIVATE).getString("token", null));
	}

	@Test
	public void failingRegistrationIsRetriedThreeTimes() {
		// With failures forced to 10 every attempt fails: the test expects four attempts, the
		// first plus three retries, and no token stored.
		MCRegistration.failures = 10;
		TestSupport.launchHome();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, registrations());
		assertNull(app.getSharedPreferences("mc_push", Context.MODE_PRIVATE).getString("token", null));
	}

	@Test
	public void comicMessageOpensHomePageWhichAsksToOrder() throws Exception {
		ActivityController<MainActivity> main = TestSupport.launchHome();
		// msgtype 6 with content id c1003 in its nested extention JSON; the tap is expected to
		// reach MainActivity with type 3 and index 3.
		Intent tap = deliverAndTap("{\"msgtype\":6,\"title\":\"第3话\",\"content\":\"更新了\",\"extention\":\"{\\\"content_id\\\":\\\"c1003\\\"}\"}");
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(3, tap.getIntExtra("type", 0));
		assertEquals(3, tap.getIntExtra("index", 0));
		// Hands the tap to the running home page through onNewIntent; handling it must cancel the
		// notification, record bbts31 and then start the order dialog.
		main.pause().newIntent(tap).resume();
		assertEquals(0, notifications.size());
		assertTrue(recorded("bbts31"));
		TestSupport.waitUntil("the order dialog", () -> {
			Intent next = shadowOf(app).getNextStartedActivity();
			return next != null && DialogStyleOneActivity.class.getName().equals(next.getComponent().getClassName());
		});
	}

	@Test
	public void discussionMessageOpensDiscussionUnlessItIsInFront() throws Exception {
		Intent tap = deliverAndTap("{\"msgtype\":11,\"title\":\"讨论组\",\"content\":\"有新评论\"}");
		// Each discussion message raises ChatNum; opening the discussion screen cancels the
		// notification and resets ChatNum to 0.
		assertEquals(1, PushNotification.ChatNum);
		assertEquals(DiscussionActivity.class.getName(), tap.getComponent().getClassName());
		Robolectric.buildActivity(DiscussionActivity.class, tap).setup();
		assertEquals(0, notifications.size());
		assertTrue(recorded("tlts21"));
		assertEquals(0, PushNotification.ChatNum);

		// DiscussionActivity is now set up and in front, so a further discussion message must post
		// no notification.
		MCRegistration.deliver(app, "{\"msgtype\":11,\"title\":\"讨论组\",\"content\":\"又有新评论\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, notifications.size());
	}

	@Test
	public void appMessageOpensRecommendation() throws Exception {
		Intent tap = deliverAndTap("{\"msgtype\":10,\"title\":\"推荐\",\"content\":\"新应用\"}");
		assertEquals(RecommendationActivity.class.getName(), tap.getComponent().getClassName());
		Robolectric.buildActivity(RecommendationActivity.class, tap).setup();
		assertEquals(0, notifications.size());
		assertTrue(recorded("yyts42"));
	}

	@Test
	public void wapMessageOpensMainActivityWhichOpensItsUrl() throws Exception {
		ActivityController<MainActivity> main = TestSupport.launchHome();
		Intent tap = deliverAndTap("{\"msgtype\":5,\"title\":\"活动\",\"content\":\"看看\",\"extention\":\"{\\\"url\\\":\\\"http://example.com/a\\\"}\"}");
		// msgtype 5 carries a url in extention and maps to type 2; once MainActivity handles the
		// tap it starts ACTION_VIEW on that url and records djts22.
		assertEquals(2, tap.getIntExtra("type", 0));
		main.pause().newIntent(tap).resume();
		assertEquals(0, notifications.size());
		assertTrue(recorded("djts22"));
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://example.com/a", browser.getDataString());
	}
}
