package cn.welravia.mh201306030200091868xxx001150;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.welravia.mh201306030200091868xxx001150.activity.MainActivity;
import cn.welravia.mh201306030200091868xxx001150.activity.WelcomeActivity;
import cn.welravia.mh201306030200091868xxx001150.bean.BehaviourBean;
import cn.welravia.mh201306030200091868xxx001150.db.DBManager;
import cn.welravia.mh201306030200091868xxx001150.util.Utils;
import stubserver.ComicsServer;

/** 行为数据：记录，按返回键时存库，下次启动时上传 */
@RunWith(RobolectricTestRunner.class)
public class BehaviourTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		TestSupport.resetSingletons();
	}

	private static List<String> codes(List<BehaviourBean> list) {
		List<String> codes = new ArrayList<String>();
		for (BehaviourBean b : list) {
			codes.add(b.corritor);
		}
		return codes;
	}

	@Test
	public void recordsAreStoredOnBackAndUploadedAtTheNextStart() {
		final ComicsServer server = TestSupport.server();
		final int before = server.behaviours().size();
		MainActivity main = TestSupport.launchHome().get();
		BaseApplication app = BaseApplication.getInstance();

		// 首页菜单的应用推荐，再翻回开始页
		main.findViewById(R.id.more).performClick();
		ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
		menu.getChildAt(0).performClick();
		main.mPager.setCurrentItem(0);
		final List<String> codes = codes(app.getmBehaviorList());
		assertEquals(Arrays.asList("fw01", "tj11", "hk01"), codes);

		main.onBackPressed();
		TestSupport.runStartedServices();
		assertEquals(codes, codes(DBManager.getInstance(app).getBehavior()));

		Robolectric.buildActivity(WelcomeActivity.class).setup();
		TestSupport.waitUntil("the upload", () -> server.behaviours().size() >= before + codes.size());
		List<JsonObject> got = server.behaviours().subList(before, server.behaviours().size());
		List<String> sent = new ArrayList<String>();
		for (JsonObject o : got) {
			sent.add(o.get("corritor").getAsString());
		}
		assertEquals(codes, sent);
		JsonObject first = got.get(0);
		assertEquals(app.getString(R.string.app_name), first.get("appname").getAsString());
		assertEquals(Utils.getVersion(app), first.get("version").getAsString());
		assertEquals(app.mUserAgent, first.get("ua").getAsString());
		assertTrue(first.get("createtime").getAsString().matches("\\d{10}"));
		// 新的一次启动只记下它自己的 fw01
		assertEquals(Arrays.asList("fw01"), codes(app.getmBehaviorList()));
	}
}
