/*
 * Robolectric tests of ordering from the home page. The order button and paid chapter cells open
 * DialogStyleOneActivity with an order_From code, and the dialog's buttons record behaviour codes
 * and poll for the order result. HomePageHttpHelper.RequestAuthentication sets the buy flags on
 * GlobalInfo and on chapter rows. A user counts as ordered only after TestSupport.server().order
 * for the device's uid. The waits idle the main looper, so the dialog's timed retries can run.
 */
package cn.welravia.mh201306030200091868xxx001150;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.welravia.mh201306030200091868xxx001150.activity.DialogStyleOneActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.LandscapeReadComicActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.MainActivity;
import cn.welravia.mh201306030200091868xxx001150.bean.BehaviourBean;
import cn.welravia.mh201306030200091868xxx001150.bean.ChapterListBean;
import cn.welravia.mh201306030200091868xxx001150.db.DBManager;
import cn.welravia.mh201306030200091868xxx001150.util.GlobalInfo;

/** Ordering: the order button, the order dialogs and the purchase gate, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrderingTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		TestSupport.resetSingletons();
	}

	@Test
	public void theOrderButtonShowsTheProductAndConfirmEndsInBuyFailWhenTheRetriesRunOut() {
		MainActivity main = TestSupport.launchHome().get();
		main.findViewById(R.id.order).performClick();
		// The order button passes the monthly product's name and order_From 1.
		Intent intent = startedActivity(DialogStyleOneActivity.class);
		Bundle extras = intent.getExtras();
		assertEquals("《星河小镇》包月", extras.getString("episode_name"));
		assertEquals(1, extras.getInt("order_From"));

		// 取消 records its code and closes at once
		DialogStyleOneActivity cancelled = Robolectric.buildActivity(DialogStyleOneActivity.class, intent).setup().get();
		cancelled.findViewById(R.id.negative).performClick();
		assertTrue(cancelled.isFinishing());
		// Cancelling adds the code dg03 to the application's behaviour list.
		assertTrue(recorded("dg03"));

		DialogStyleOneActivity dialog = Robolectric.buildActivity(DialogStyleOneActivity.class, intent).setup().get();
		// The dialog shows the price as "3.00".
		assertEquals("3.00", ((TextView) dialog.findViewById(R.id.price)).getText().toString());
		dialog.findViewById(R.id.order).performClick();
		assertTrue(recorded("dg02"));
		// Confirming records dg02 and shows the loading view while it polls.
		assertTrue(dialog.loading.isShowing());
		// The uptime is taken at confirm, so the elapsed looper time can be checked once the
		// retries end.
		long confirmed = SystemClock.uptimeMillis();
		TestSupport.waitUntil("the retries to run out", () -> {
			// Each idleFor moves the clock on 500 ms, which lets the delayed retries fire without
			// real waiting.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return dialog.isFinishing();
		});
		// sixteen retries two seconds apart, then the tip
		assertTrue(SystemClock.uptimeMillis() - confirmed >= 32000);
		assertEquals("订购失败", TestSupport.latestTip());
		// A failed order leaves buy at 0 and the home label at "订购".
		assertEquals(0, GlobalInfo.getBuy(main));
		assertEquals("订购", ((TextView) main.findViewById(R.id.mOrder)).getText().toString());
	}

	@Test
	public void aPaidChapterCellAsksForAnOrderAndItsPicturesStayUnread() {
		MainActivity main = TestSupport.launchHome().get();
		GridView grid = (GridView) main.findViewById(R.id.mGridView);
		// getView builds cell 2 afresh, so the click does not depend on the grid's laid-out
		// children.
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.episode_layout).performClick();
		Intent intent = startedActivity(DialogStyleOneActivity.class);
		assertEquals(2, intent.getExtras().getInt("order_From"));
		// No image rows exist for c1003, and no other activity follows the dialog.
		assertNull(DBManager.getInstance(main).getContentImageListByContent_id("c1003"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void onceOrderedOnTheServerTheHomePageShowsOrderedAndAPaidChapterOpens() {
		MainActivity main = TestSupport.launchHome().get();
		main.findViewById(R.id.order).performClick();
		DialogStyleOneActivity dialog = Robolectric
				.buildActivity(DialogStyleOneActivity.class, startedActivity(DialogStyleOneActivity.class)).setup().get();
		dialog.findViewById(R.id.order).performClick();
		// the billing stand-in answers unpaid: only the server's own order makes the user ordered
		TestSupport.server().order(TestSupport.server().uidOf(TestSupport.DEVICE_ID));
		TestSupport.waitUntil("the order to be seen", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return dialog.isFinishing();
		});
		// Once the server order is seen, the dialog finishes with the success tip, and the home
		// page disables its order button.
		assertEquals("订购成功", TestSupport.latestTip());
		TextView order = (TextView) main.findViewById(R.id.mOrder);
		assertEquals("已订购", order.getText().toString());
		assertFalse(main.findViewById(R.id.order).isEnabled());
		DBManager db = DBManager.getInstance(main);
		// Every chapter row is marked bought, not only the paid ones.
		for (ChapterListBean chapter : db.getContenList()) {
			assertEquals(1, chapter.buy);
		}
		// The paid chapter's pictures arrive later, so the test waits for its image rows.
		TestSupport.waitUntil("the paid chapters' pictures", () -> db.getContentImageListByContent_id("c1003") != null);

		GridView grid = (GridView) main.findViewById(R.id.mGridView);
		View paid = grid.getAdapter().getView(2, null, grid);
		paid.findViewById(R.id.episode_layout).performClick();
		assertEquals(LandscapeReadComicActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// Opening cell 2 sets the last-watch index to 3.
		assertEquals(3, GlobalInfo.getLastWatchIndex(main));
	}

	@Test
	public void onlyAnAnswerOtherThanMinusOneMarksTheChaptersBought() {
		MainActivity main = TestSupport.launchHome().get();
		DBManager db = DBManager.getInstance(main);
		final Object[] answer = new Object[1];
		android.os.Handler handler = new android.os.Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				answer[0] = msg.obj;
			}
		};
		// Asked before any order, the answer's resultcode is -1, and no buy flag changes.
		cn.welravia.mh201306030200091868xxx001150.http.HomePageHttpHelper.RequestAuthentication(handler, "", -1, -1, 0);
		TestSupport.waitUntil("the answer", () -> answer[0] != null);
		assertEquals(-1, ((cn.welravia.mh201306030200091868xxx001150.bean.AuthenticationBean) answer[0]).resultcode);
		assertEquals(0, GlobalInfo.getBuy(main));
		assertEquals(0, db.getContentByPageIndex(3).buy);

		TestSupport.server().order(TestSupport.server().uidOf(TestSupport.DEVICE_ID));
		answer[0] = null;
		cn.welravia.mh201306030200091868xxx001150.http.HomePageHttpHelper.RequestAuthentication(handler, "", -1, -1, 0);
		TestSupport.waitUntil("the answer", () -> answer[0] != null);
		// After the server order, the same request sets buy to 1, both globally and on chapter
		// rows 3 and 6.
		assertEquals(1, GlobalInfo.getBuy(main));
		assertEquals(1, db.getContentByPageIndex(3).buy);
		assertEquals(1, db.getContentByPageIndex(6).buy);
	}

	private static Intent startedActivity(Class<?> activity) {
		final Intent[] found = new Intent[1];
		TestSupport.waitUntil(activity.getSimpleName() + " to start", () -> {
			// getNextStartedActivity removes each intent it returns, so intents for other
			// activities are passed over and dropped.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && activity.getName().equals(next.getComponent().getClassName())) {
				found[0] = next;
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static boolean recorded(String code) {
		// Scans the application's behaviour list for an entry whose corritor matches the code.
		for (BehaviourBean b : BaseApplication.getInstance().getmBehaviorList()) {
			if (code.equals(b.corritor)) {
				return true;
			}
		}
		return false;
	}
}
