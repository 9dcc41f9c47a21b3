package cn.welravia.mh201306030200091868xxx001150;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import cn.welravia.mh201306030200091868xxx001150.activity.DialogStyleThreeActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.DiscussionActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.LoginActivity;
import cn.welravia.mh201306030200091868xxx001150.bean.ChatBean;
import cn.welravia.mh201306030200091868xxx001150.http.HomePageHttpHelper;
import cn.welravia.mh201306030200091868xxx001150.util.GlobalInfo;
import cn.welravia.mh201306030200091868xxx001150.util.LoadingDialog;
import cn.welravia.mh201306030200091868xxx001150.util.Utils;
import cn.welravia.mh201306030200091868xxx001150.xlistview.PullToRefreshListView;
import stubserver.ComicsServer;

@RunWith(RobolectricTestRunner.class)
public class DiscussionTest {

	private ComicsServer server;
	private Context app;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		TestSupport.resetSingletons();
		server = TestSupport.server();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void tianYiLoginJoinsTheDiscussionAndPollsWhileInFront() {
		ActivityController<DiscussionActivity> c = Robolectric.buildActivity(DiscussionActivity.class).setup();
		DiscussionActivity d = c.get();
		PullToRefreshListView list = (PullToRefreshListView) d.findViewById(R.id.xListView);
		assertEquals(View.VISIBLE, d.findViewById(R.id.notiy_text).getVisibility());
		assertEquals(View.GONE, list.getVisibility());

		d.findViewById(R.id.add).performClick();
		login(c, R.id.login_tianyi);

		String number = app.getSharedPreferences("ct_account", 0).getString("number", null);
		assertEquals(1, GlobalInfo.getBindTianYi(app));
		assertEquals(6, GlobalInfo.getLoginNum(app));
		assertEquals(number, GlobalInfo.getChatName(app));
		assertEquals(server.uidOf(Utils.getPhoneInfo(app)), prefs().getString("Uid", null));

		TestSupport.waitUntil("page 1 of the comments", () -> adapter(list).getCount() == 3);
		assertEquals(View.GONE, d.findViewById(R.id.notiy_text).getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(0, GlobalInfo.getJoinDiscuss(app));
		assertEquals(number, ((EditText) d.findViewById(R.id.nickname)).getText().toString());

		// 服务器给的轮询间隔到了才取新评论
		addComment("轮询来的评论");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(server.data().frequency - 1));
		settle();
		assertEquals(3, adapter(list).getCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestSupport.waitUntil("the polled comment", () -> adapter(list).getCount() == 4);
		assertEquals("轮询来的评论", ((ChatBean) adapter(list).getItem(0)).text);

		// 轮到时刚好断网：网回来后照样轮询
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(server.data().frequency));
		shadowOf(cm).setActiveNetworkInfo(network);
		addComment("断网后的评论");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(server.data().frequency));
		TestSupport.waitUntil("the comment after the offline tick", () -> adapter(list).getCount() == 5);

		// 不在前台时不再轮询，离开前才发出的加入状态请求回来也不再开始
		c.pause();
		c.resume();
		c.pause();
		settle();
		addComment("后台时的评论");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		settle();
		assertEquals(5, adapter(list).getCount());
	}

	@Test
	public void postingChecksTheNicknameFirstAndTheCommentComesWithTheNextRefresh() {
		DiscussionActivity d = joined().get();
		PullToRefreshListView list = (PullToRefreshListView) d.findViewById(R.id.xListView);
		EditText nick = (EditText) d.findViewById(R.id.nickname);
		EditText comment = comment(d);
		TextView keyword = (TextView) d.findViewById(R.id.keyword);

		nick.setText("");
		type(nick, "赌博大王");
		type(comment, "第七话什么时候出");
		d.findViewById(R.id.addComment).performClick();
		TestSupport.waitUntil("the nickname check", () -> keyword.getText().toString().equals("您的昵称包含敏感词"));
		assertEquals(3, server.data().comments.size());
		assertEquals("第七话什么时候出", comment.getText().toString());

		nick.setText("");
		type(nick, "小明");
		assertEquals("请文明用语", keyword.getText().toString());
		d.findViewById(R.id.addComment).performClick();
		TestSupport.waitUntil("the success tip", () -> "评论发送成功".equals(TestSupport.latestTip()));
		assertEquals("", comment.getText().toString());
		ComicsServer.Comment sent = server.data().comments.get(3);
		assertEquals("小明", sent.nickname);
		assertEquals("第七话什么时候出", sent.text);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(server.data().frequency));
		TestSupport.waitUntil("the comment in the list", () -> adapter(list).getCount() == 4);
		assertEquals("第七话什么时候出", ((ChatBean) adapter(list).getItem(0)).text);
	}

	@Test
	public void anEmptyCommentOrNicknameShowsItsTipAndSendsNothing() {
		DiscussionActivity d = joined().get();
		EditText nick = (EditText) d.findViewById(R.id.nickname);
		EditText comment = comment(d);
		View send = d.findViewById(R.id.addComment);

		send.performClick();
		assertEquals("请输入评论内容", TestSupport.latestTip());
		nick.setText("");
		type(comment, "好看");
		send.performClick();
		assertEquals("请输入昵称", TestSupport.latestTip());
		comment.setText("");
		send.performClick();
		assertEquals("请输入昵称和评论内容", TestSupport.latestTip());
		settle();
		assertEquals(3, server.data().comments.size());
	}

	@Test
	public void theCounterCountsCjkAsOneAndAsciiAsHalfAndTrimsPastTheLimits() {
		DiscussionActivity d = Robolectric.buildActivity(DiscussionActivity.class).setup().get();
		EditText nick = (EditText) d.findViewById(R.id.nickname);
		EditText comment = comment(d);
		TextView counter = (TextView) d.findViewById(R.id.pageIndex);

		type(comment, "abc");
		assertEquals("2", counter.getText().toString());
		type(comment, "汉字");
		assertEquals("4", counter.getText().toString());

		comment.setText("");
		type(comment, "汉".repeat(141));
		assertEquals(140, comment.length());
		assertEquals("140", counter.getText().toString());
		assertEquals("你输入评论字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
		comment.setText("");
		type(comment, "a".repeat(281));
		assertEquals(280, comment.length());

		type(nick, "名".repeat(31));
		assertEquals(30, nick.length());
		assertEquals("你输入的昵称字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
		assertEquals("140", counter.getText().toString());
	}

	@Test
	public void scrollingLoadsTheNextPagePullingReloadsPageOneAndLeavingAndJoiningAgainGoToTheServer() {
		for (int i = 0; i < 42; i++) {
			addComment("评论" + i);
		}
		ActivityController<DiscussionActivity> c = joined();
		DiscussionActivity d = c.get();
		PullToRefreshListView list = (PullToRefreshListView) d.findViewById(R.id.xListView);
		TextView more = (TextView) d.findViewById(R.id.listview_foot_more);
		assertEquals(20, adapter(list).getCount());
		assertEquals("加载更多", more.getText().toString());

		scrollToEnd(list);
		TestSupport.waitUntil("page 2", () -> adapter(list).getCount() == 40);
		assertEquals("评论21", ((ChatBean) adapter(list).getItem(20)).text);
		scrollToEnd(list);
		TestSupport.waitUntil("page 3", () -> adapter(list).getCount() == 45);
		assertEquals("已全部加载", more.getText().toString());
		// 最后一页不满，不再请求
		scrollToEnd(list);
		settle();
		assertEquals(45, adapter(list).getCount());

		while (list.getFirstVisiblePosition() > 0) {
			drag(list, 0.1f, 0.9f);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		addComment("下拉刷新来的评论");
		ViewGroup header = (ViewGroup) list.getAdapter().getView(0, null, list);
		// 没拉够就松手：头部收回，不刷新
		drag(list, 0.1f, 0.3f);
		assertEquals(0, header.getLayoutParams().height);
		assertEquals(View.GONE, header.getChildAt(1).getVisibility());
		drag(list, 0.1f, 0.9f);
		assertEquals("正在刷新…", ((TextView) header.getChildAt(1)).getText().toString());
		assertTrue(header.getLayoutParams().height > 0);
		TestSupport.waitUntil("page 1 again", () -> "下拉刷新来的评论".equals(((ChatBean) adapter(list).getItem(0)).text));
		assertEquals(20, adapter(list).getCount());
		assertEquals(0, header.getLayoutParams().height);
		assertEquals(View.GONE, header.getChildAt(1).getVisibility());
		assertTrue(((TextView) header.getChildAt(2)).getText().toString().startsWith("最近更新："));

		// 退出：图标先变，加入状态由服务器的回答定
		d.findViewById(R.id.add).performClick();
		assertEquals(0, GlobalInfo.getJoinDiscuss(app));
		TestSupport.waitUntil("the server to let the user go", () -> GlobalInfo.getJoinDiscuss(app) == 1);
		d.findViewById(R.id.addComment).performClick();
		assertEquals("请先加入讨论组", TestSupport.latestTip());
		d.findViewById(R.id.add).performClick();
		TestSupport.waitUntil("the server to take the user in", () -> GlobalInfo.getJoinDiscuss(app) == 0);
	}

	@Test
	public void sinaLoginJoinsTheDiscussionToo() {
		ActivityController<DiscussionActivity> c = Robolectric.buildActivity(DiscussionActivity.class).setup();
		DiscussionActivity d = c.get();
		d.findViewById(R.id.add).performClick();
		login(c, R.id.login_sina);

		String uid = app.getSharedPreferences("com_weibo_sdk_android", 0).getString("uid", null);
		assertEquals(1, GlobalInfo.getBindSina(app));
		assertEquals(10, GlobalInfo.getLoginNum(app));
		assertEquals(uid, prefs().getString("SinaUid", null));
		assertEquals("微博用户" + uid, GlobalInfo.getSinaName(app));
		assertEquals("微博用户" + uid, GlobalInfo.getChatName(app));
		PullToRefreshListView list = (PullToRefreshListView) d.findViewById(R.id.xListView);
		TestSupport.waitUntil("page 1 of the comments", () -> adapter(list).getCount() == 3);
		assertEquals(0, GlobalInfo.getJoinDiscuss(app));
		assertEquals("微博用户" + uid, ((EditText) d.findViewById(R.id.nickname)).getText().toString());
	}

	@Test
	public void aSinaLoginWhoseTokenRequestFailsClosesItsSpinnerAndSaysSo() throws Exception {
		TestSupport.answer("GET /v1/auth/token.json", o -> {
			throw new IllegalStateException("down");
		});
		DiscussionActivity d = Robolectric.buildActivity(DiscussionActivity.class).setup().get();
		d.findViewById(R.id.add).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				shadowOf(d).getNextStartedActivityForResult().intent).setup().get();
		login.findViewById(R.id.login_sina).performClick();
		TestSupport.waitUntil("the failure tip", () -> "登录失败".equals(TestSupport.latestTip()));
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void switchingTheTianYiAccountClearsTheLoginAndTakesANewToken() {
		loggedInWithTianYi();
		BaseApplication.getInstance().setAccessToken("earlier");
		BaseApplication.getInstance().setAccessTokenTime((int) (System.currentTimeMillis() / 1000) + 3600);

		DialogStyleThreeActivity cancelled = Robolectric.buildActivity(DialogStyleThreeActivity.class).setup().get();
		cancelled.findViewById(R.id.negative).performClick();
		assertTrue(cancelled.isFinishing());
		assertEquals(1, GlobalInfo.getIsLogin(app));

		DialogStyleThreeActivity dialog = Robolectric.buildActivity(DialogStyleThreeActivity.class).setup().get();
		dialog.findViewById(R.id.order).performClick();
		assertEquals(0, GlobalInfo.getIsLogin(app));
		assertEquals(0, GlobalInfo.getBindTianYi(app));
		assertEquals(0, GlobalInfo.getLoginNum(app));
		assertEquals(" ", GlobalInfo.getChatName(app));
		TestSupport.waitUntil("the dialog to close", dialog::isFinishing);
		assertEquals("切换账号成功", TestSupport.latestTip());
		assertNotEquals("earlier", BaseApplication.getInstance().mAccessToekn);
		assertTrue(Utils.isVaildAccessToken());
		assertEquals(0, GlobalInfo.getBuy(app));
		assertEquals(0, GlobalInfo.getAuth(app));
	}

	@Test
	public void theScreenTakesTheJoinStateFromTheServerOnResume() {
		ActivityController<DiscussionActivity> c = joined();
		c.pause();
		serverSide("2");
		assertEquals(0, GlobalInfo.getJoinDiscuss(app));
		c.resume();
		TestSupport.waitUntil("not joined", () -> GlobalInfo.getJoinDiscuss(app) == 1);

		c.pause();
		serverSide("1");
		c.resume();
		TestSupport.waitUntil("joined", () -> GlobalInfo.getJoinDiscuss(app) == 0);
	}

	/** The comment field (the list's items have views of the same id). */
	private static EditText comment(DiscussionActivity d) {
		return (EditText) ((View) d.findViewById(R.id.nickname).getParent().getParent()).findViewById(R.id.comment);
	}

	/** A user who logged in with TianYi in an earlier session. */
	private void loggedInWithTianYi() {
		GlobalInfo.setTianYiUid(app, "13800001111");
		GlobalInfo.setChatName(app, "13800001111");
		GlobalInfo.setBindTianYi(app, 1);
		GlobalInfo.setLoginNum(app, 6);
		GlobalInfo.setIsLogin(app, 1);
	}

	/** Such a user opens the discussion and joins it. */
	private ActivityController<DiscussionActivity> joined() {
		loggedInWithTianYi();
		ActivityController<DiscussionActivity> c = Robolectric.buildActivity(DiscussionActivity.class).setup();
		TestSupport.waitUntil("an access token", Utils::isVaildAccessToken);
		c.get().findViewById(R.id.add).performClick();
		PullToRefreshListView list = (PullToRefreshListView) c.get().findViewById(R.id.xListView);
		int page = Math.min(20, server.data().comments.size());
		TestSupport.waitUntil("page 1 of the comments", () -> adapter(list).getCount() == page);
		assertEquals(0, GlobalInfo.getJoinDiscuss(app));
		return c;
	}

	/** Joins (1) or leaves (2) as the same user elsewhere, through the app's own request. */
	private static void serverSide(String ordertype) {
		boolean[] answered = new boolean[1];
		HomePageHttpHelper.RequestChat(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answered[0] |= msg.what == 28;
			}
		}, ordertype);
		TestSupport.waitUntil("the server's answer", () -> answered[0]);
	}

	/** Types at the end of the field, as a user does. */
	private static void type(EditText e, String text) {
		e.setSelection(e.length());
		e.getText().insert(e.getSelectionStart(), text);
	}

	/** Drags the list's content with a finger, between two heights given as parts of the list's height. */
	private static void drag(View v, float from, float to) {
		float fromY = from * v.getHeight(), toY = to * v.getHeight();
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/** Swipes up until the list's end shows or the list grows. */
	private static void scrollToEnd(PullToRefreshListView list) {
		int rows = list.getCount();
		while (list.getCount() == rows && list.getLastVisiblePosition() < rows - 1) {
			drag(list, 0.8f, 0.2f);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	/**
	 * Logs in on the LoginActivity that the discussion started with one of its buttons, and hands
	 * the result back when it closes, as the system does.
	 */
	private static void login(ActivityController<DiscussionActivity> c, int button) {
		ShadowActivity.IntentForResult started = shadowOf(c.get()).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
		c.pause();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
		login.findViewById(button).performClick();
		TestSupport.waitUntil("the login to finish", login::isFinishing);
		assertEquals(101, shadowOf(login).getResultCode());
		shadowOf(c.get()).receiveResult(started.intent, 101, shadowOf(login).getResultIntent());
		c.resume();
	}

	private void addComment(String text) {
		synchronized (server) {
			List<ComicsServer.Comment> comments = server.data().comments;
			ComicsServer.Comment c = new ComicsServer.Comment();
			c.id = String.valueOf(1000 + comments.size());
			c.userid = "1";
			c.nickname = "别人";
			c.text = text;
			c.create_time = System.currentTimeMillis() / 1000;
			comments.add(c);
		}
	}

	/** Lets answers already under way arrive. */
	private static void settle() {
		long end = System.currentTimeMillis() + 500;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("global_info", 0);
	}

	private static BaseAdapter adapter(PullToRefreshListView list) {
		return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

}
