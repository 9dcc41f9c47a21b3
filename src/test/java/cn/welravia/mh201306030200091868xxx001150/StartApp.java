/*
 * Not a check but a runnable start: it launches the app through TestSupport.launchHome, waits
 * until the grid has chapters and the carousel has more than one picture, then prints the texts
 * the home page shows. It then draws the window into a bitmap and writes it to target/home.png.
 * NATIVE graphics mode makes the drawing produce real pixels.
 */
package cn.welravia.mh201306030200091868xxx001150;

import android.graphics.Bitmap;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import cn.welravia.mh201306030200091868xxx001150.activity.MainActivity;

/**
 * The start command (README): runs the app from WelcomeActivity to the home page against the
 * stand-in server, prints what the home page shows and saves its picture as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		MainActivity main = TestSupport.launchHome().get();
		GridView grid = (GridView) main.findViewById(R.id.mGridView);
		ViewPager carousel = (ViewPager) main.findViewById(R.id.guidePages);
		TestSupport.waitUntil("the home page's data", () -> grid.getAdapter().getCount() > 0
				&& carousel.getAdapter().getCount() > 1);
		// A fixed 3 s of wall-clock time, during which waitUntil keeps running the main looper, so
		// pictures that load after the data can arrive.
		long shown = System.currentTimeMillis() + 3000;
		TestSupport.waitUntil("the pictures", () -> System.currentTimeMillis() > shown);
		System.out.println("chapter cells: " + grid.getAdapter().getCount());
		System.out.println("watch button: " + text(main, R.id.mWatch) + ", order button: " + text(main, R.id.mOrder)
				+ ", " + text(main, R.id.isContinued));
		System.out.println("recommendations: " + text(main, R.id.mRecomTv01) + ", " + text(main, R.id.mRecomTv02)
				+ ", " + text(main, R.id.mRecomTv03));
		System.out.println("carousel pictures: " + carousel.getAdapter().getCount());
		View root = main.getWindow().getDecorView();
		// Sized from the decor view's laid-out size; Bitmap.createBitmap throws if either size is
		// 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// frames drawn as time passes let the pager's scroll to the home page settle
		for (int i = 0; i < 40; i++) {
			root.draw(new Canvas(bitmap));
			// Each pass moves the looper clock on by 50 ms, so the 40 passes cover 2 s of
			// simulated time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		// A last draw after the final idle, so the saved picture shows the settled state.
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and opening the file fails unless target
		// already exists there.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: target/home.png");
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView.
	 */
	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
