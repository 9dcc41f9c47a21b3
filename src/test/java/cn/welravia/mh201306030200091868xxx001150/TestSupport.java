package cn.welravia.mh201306030200091868xxx001150;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import cn.welravia.mh201306030200091868xxx001150.db.DBManager;
import cn.welravia.mh201306030200091868xxx001150.db.DBOpenHelper;
import stubserver.ComicsServer;

/** Shared by the tests: the stand-in server on loopback, waiting on the main looper, reset of the app's singletons. */
public final class TestSupport {

	private static ComicsServer server;

	/** Starts the stand-in server once per sandbox and points the app's settings at it. */
	public static ComicsServer server() {
		if (server == null) {
			server = ComicsServer.start(0);
			System.setProperty("comics.host", server.url());
			System.setProperty("weibo.host", server.url());
		}
		return server;
	}

	/** Runs the main looper until the condition holds; fails after 15 s. */
	public static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The database singletons outlive a test's application: drop them so each test opens its own. */
	public static void resetSingletons() throws Exception {
		clear(DBManager.class, "mDBManagerInstance");
		for (Field f : DBOpenHelper.class.getDeclaredFields()) {
			if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == DBOpenHelper.class) {
				f.setAccessible(true);
				f.set(null, null);
			}
		}
	}

	private static void clear(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}
}
