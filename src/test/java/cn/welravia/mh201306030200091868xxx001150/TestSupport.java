/*
 * Helpers the tests share. server() starts ComicsServer once on a free port and publishes its URL
 * through system properties. resetSingletons restarts it on that same port with its own data and
 * clears the database singletons, so setUp calls server() and then resetSingletons. launchHome
 * drives the real start path, WelcomeActivity and the services it starts, then MainActivity, then
 * the home page, using waitUntil to pump the main looper while background work finishes. answer
 * swaps a route handler by reflection, and latestTip reads the last toast.
 */
package cn.welravia.mh201306030200091868xxx001150;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import cn.welravia.mh201306030200091868xxx001150.activity.MainActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.WelcomeActivity;
import cn.welravia.mh201306030200091868xxx001150.db.DBManager;
import cn.welravia.mh201306030200091868xxx001150.db.DBOpenHelper;
import stubserver.ComicsServer;

/** Shared by the tests: the stand-in server on loopback, waiting on the main looper, reset of the app's singletons. */
public final class TestSupport {

	/** The test device's id, which the stand-in server gives its uid. */
	public static final String DEVICE_ID = "a1b2c3d4e5f60718";

	/**
	 * Static, so it outlives a single test; it stays null until the first call to server().
	 */
	private static ComicsServer server;

	/** Starts the stand-in server once per sandbox, points the app's settings at it and gives the device an id. */
	public static ComicsServer server() {
		if (server == null) {
			try {
				// Port 0 lets the system pick a free port; resetSingletons later reuses whichever
				// port was picked.
				server = ComicsServer.start(0);
			} catch (java.io.IOException e) {
				// A server that fails to start fails the test instead of leaving server null.
				throw new AssertionError(e);
			}
			System.setProperty("comics.host", server.url());
			System.setProperty("weibo.host", server.url());
		}
		// Setting the app.log system property sends Robolectric's log output to stdout.
		if (System.getProperty("app.log") != null) {
			org.robolectric.shadows.ShadowLog.stream = System.out;
		}
		// a device has an id; the host starts without one
		android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID, DEVICE_ID);
		// The device id is written on every call, not only the first, because each test gets a new
		// application and a new settings store.
		return server;
	}

	/** Runs the main looper until the condition holds; fails after 60 s. */
	public static void waitUntil(String what, BooleanSupplier condition) {
		// The deadline is wall-clock time, 60000 ms from now; looper time plays no part in it.
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			// idle runs only tasks already due and does not move the looper clock, so delayed
			// posts such as the carousel timer are not run here.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				// The sleep gives background threads time to finish and post their results, which
				// the next idle runs; a condition that already holds returns after a single idle.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * The database singletons outlive a test's application: drop them so each test opens its own.
	 * The stand-in server starts again on its port with its own data, so no test sees another's.
	 */
	public static void resetSingletons() throws Exception {
		if (server != null) {
			// The same port is used again because the system properties, and whatever the app read
			// from them, still hold this URL.
			int port = java.net.URI.create(server.url()).getPort();
			server.stop();
			server = ComicsServer.start(port);
		}
		clear(DBManager.class, "mDBManagerInstance");
		// DBOpenHelper's own static field is found by its type rather than by its name, and every
		// such field is set to null.
		for (Field f : DBOpenHelper.class.getDeclaredFields()) {
			if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == DBOpenHelper.class) {
				f.setAccessible(true);
				f.set(null, null);
			}
		}
	}

	/**
	 * Has the stand-in server answer one route ("GET /path") with what the given function returns;
	 * it is handed the server's own answer to ask for. A RuntimeException thrown there answers 500.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void answer(String route, java.util.function.Function<java.util.function.Supplier<Object>, Object> reply) throws Exception {
		Field f = ComicsServer.class.getDeclaredField("routes");
		f.setAccessible(true);
		// Holds the server's monitor during the swap, so the swap is atomic with respect to any
		// code that also synchronizes on the server.
		synchronized (server) {
			java.util.Map<String, java.util.function.BiFunction> routes = (java.util.Map) f.get(server);
			// The old handler is taken before it is replaced, so the supplier handed to reply
			// calls it; a second answer on the same route wraps the first one. For an unknown
			// route it is null, and calling the supplier then throws NullPointerException.
			java.util.function.BiFunction real = routes.get(route);
			routes.put(route, (p, u) -> reply.apply(() -> real.apply(p, u)));
		}
	}

	private static void clear(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	/**
	 * Starts the app as a user does: WelcomeActivity against the stand-in server, the services it
	 * starts, then the MainActivity it opens, moved on to the home page.
	 */
	public static ActivityController<MainActivity> launchHome() {
		server();
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
		// A one-element array, because the lambda below cannot assign a local variable.
		final Intent[] main = new Intent[1];
		waitUntil("WelcomeActivity to open MainActivity", () -> {
			// Services are run on each pass, because WelcomeActivity may open MainActivity only
			// after the work they do.
			runStartedServices();
			Intent next = shadowOf(app).getNextStartedActivity();
			// Any other activity started on the way is taken off the queue and dropped.
			if (next != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
				main[0] = next;
			}
			return main[0] != null;
		});
		// The picture list stays null until the started services have stored it, so they keep
		// running on every pass here as well.
		waitUntil("the pictures of the free chapters", () -> {
			runStartedServices();
			return DBManager.getInstance(app).getImgeList() != null;
		});
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main[0]).setup();
		// a tap on the start page moves on to the home page
		((android.view.ViewGroup) controller.get().mPager.getChildAt(0)).getChildAt(0).performClick();
		// Moves the looper clock on 1 s, so the pager's scroll to page 1 can finish before the
		// wait checks it.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		waitUntil("the home page", () -> controller.get().mPager.getCurrentItem() == 1);
		return controller;
	}

	/** Runs each service that the app has started, as the system would. */
	@SuppressWarnings("unchecked")
	public static void runStartedServices() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Class<? extends Service> c = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
				// create then startCommand with flags 0 and start id 1; the service is never
				// destroyed.
				Robolectric.buildService(c, intent).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				// A started service whose class cannot be loaded fails the test.
				throw new AssertionError(e);
			}
		}
	}

	/** The text of the latest tip or toast, whether shown as text or as a view holding a text. */
	public static String latestTip() {
		android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
		if (toast == null) {
			// Null when no toast has been shown.
			return null;
		}
		if (toast.getView() instanceof android.view.ViewGroup) {
			android.view.ViewGroup v = (android.view.ViewGroup) toast.getView();
			// Only the view's direct children are searched, and the first TextView wins.
			for (int i = 0; i < v.getChildCount(); i++) {
				if (v.getChildAt(i) instanceof android.widget.TextView) {
					return ((android.widget.TextView) v.getChildAt(i)).getText().toString();
				}
			}
		}
		// The fallback for a toast with no custom view, or one with no direct TextView child: the
		// text set on the toast.
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}
}
