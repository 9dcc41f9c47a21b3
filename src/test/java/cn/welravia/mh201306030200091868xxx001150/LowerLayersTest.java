/*
 * Robolectric tests of the layers below the UI: DBManager's chapter and image tables, request
 * signing and URL building in Utils, and how the HTTP helpers report replies that lack a part.
 * Each test starts from TestSupport.resetSingletons and the DBManager instance. The reply tests
 * swap the server's answers through TestSupport.answer and read the what code of each message the
 * handler gets, one at a time through next.
 */
package cn.welravia.mh201306030200091868xxx001150;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.welravia.lib.http.NetRequestParams;
import cn.welravia.mh201306030200091868xxx001150.bean.ChapterListBean;
import cn.welravia.mh201306030200091868xxx001150.bean.ContentImageBean;
import cn.welravia.mh201306030200091868xxx001150.db.DBManager;
import cn.welravia.mh201306030200091868xxx001150.db.DBOpenHelper;
import cn.welravia.mh201306030200091868xxx001150.http.HttpHelper;
import cn.welravia.mh201306030200091868xxx001150.http.WelcomePageHttpHelper;
import cn.welravia.mh201306030200091868xxx001150.util.Utils;
import com.google.gson.JsonParser;

/** 数据层、请求签名和服务器回答缺了一部分时的请求结果这些底层规则 */
@RunWith(RobolectricTestRunner.class)
public class LowerLayersTest {

	private Context context;
	private DBManager db;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		TestSupport.resetSingletons();
		context = RuntimeEnvironment.getApplication();
		db = DBManager.getInstance(context);
	}

	/**
	 * Builds a chapter bean whose title is made from pageIndex, so updates can be told apart by
	 * title.
	 */
	private static ChapterListBean chapter(String id, int pageIndex, int state, long size) {
		ChapterListBean c = new ChapterListBean();
		c.content_id = id;
		c.title = "第" + pageIndex + "集";
		c.pageIndex = pageIndex;
		c.state = state;
		c.size = size;
		return c;
	}

	/**
	 * The image URL is made from the id and page, so every row's URL is different.
	 */
	private static ContentImageBean image(String id, int pageIndex, int page) {
		ContentImageBean i = new ContentImageBean();
		i.setContent_id(id);
		i.setContentImageUrl("http://img/" + id + "/" + page);
		i.setPageIndex(pageIndex);
		i.setPage(page);
		return i;
	}

	@Test
	public void addSerialUpdatesThenInsertsThenDeletesAndKeepsTheStoredState() {
		// Seeds a, b and c; a holds state 3, which the update below must keep.
		db.addOrUpdateSerial(chapter("a", 1, 3, 100));
		db.addOrUpdateSerial(chapter("b", 2, 0, 200));
		db.addOrUpdateSerial(chapter("c", 3, 0, 300));

		// The update for a brings a new title, a new size and state 0.
		ChapterListBean a = chapter("a", 1, 0, 150);
		a.title = "新标题";
		List<ChapterListBean> update = Arrays.asList(a, chapter("x", 9, 0, 900));
		// 空的一项出错只被记下，其余行照样提交
		List<ChapterListBean> add = Arrays.asList(chapter("d", 4, 1, 400), null, chapter("e", 5, 0, 500));
		List<ChapterListBean> delete = Arrays.asList(chapter("b", 2, 0, 0), chapter("e", 5, 0, 0));
		// x, only in the update list, is not inserted, and e is added then removed by the delete
		// list.
		db.addSerial(update, add, delete);

		List<String> ids = new ArrayList<String>();
		for (ChapterListBean c : db.getContenList()) {
			ids.add(c.content_id);
		}
		// 更新不插入新行，删除在插入之后
		assertEquals(Arrays.asList("a", "c", "d"), ids);
		ChapterListBean stored = db.getContentByContentid("a");
		assertEquals("新标题", stored.title);
		assertEquals(150, stored.size);
		// 更新时保留已存的下载状态，新行用它自带的状态
		assertEquals(3, stored.state);
		assertEquals(1, db.getContentByContentid("d").state);
		// The transaction is closed even though the null entry failed.
		assertFalse(DBOpenHelper.getInstance(context).getWritableDatabase().inTransaction());
	}

	@Test
	public void readsByStateAndPageIndexAndTheStoredSums() {
		// An empty table gives null, not an empty list.
		assertNull(db.getContenList());
		db.addSerial(new ArrayList<ChapterListBean>(), Arrays.asList(chapter("a", 1, 1, 100),
				chapter("b", 2, 2, 250), chapter("c", 3, 1, 40)), new ArrayList<ChapterListBean>());

		assertEquals(2, db.getContentByState(1).size());
		assertEquals("b", db.getContentByState(2).get(0).content_id);
		assertNull(db.getContentByState(3));
		assertEquals("c", db.getContentByPageIndex(3).content_id);
		assertNull(db.getContentByPageIndex(7));

		// The matched sizes, 100 and 40, sum to 140; an empty list or a key with no match gives 0,
		// not null.
		assertEquals(Long.valueOf(140), db.getStorage(Arrays.asList("1", "3")));
		assertEquals(Long.valueOf(0), db.getStorage(new ArrayList<String>()));
		assertEquals(Long.valueOf(0), db.getStorage(Arrays.asList("8")));

		db.addImg(Arrays.asList(image("a", 1, 1), image("a", 1, 2), image("b", 2, 1), image("c", 3, 1)));
		// With four image rows across page indexes 1, 2 and 3, the key "3" yields 3 and the key
		// "1" yields 0.
		assertEquals(3, db.getLastImageCount("3"));
		assertEquals(0, db.getLastImageCount("1"));
	}

	/**
	 * Reference MD5 in lowercase hex, two digits per byte, used to check Utils.getSig.
	 */
	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
			// Masking with 0xff keeps negative bytes from sign-extending into eight hex digits.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	@Test
	public void requestsAreSignedOverSortedPlainParamsAndSentEncoded() throws Exception {
		List<NetRequestParams> params = new ArrayList<NetRequestParams>();
		params.add(new NetRequestParams("timestamp", "1370000000"));
		params.add(new NetRequestParams("keyword", "a b&漫"));
		params.add(new NetRequestParams("page", null));
		params.add(new NetRequestParams("content_id", "7"));

		// 按键排序，值为 null 的不拼入；签名用未编码的串
		String plain = Utils.paramsToStr(params, "", false);
		assertEquals("content_id=7&keyword=a b&漫&timestamp=1370000000", plain);
		String sig = Utils.getSig(plain);
		// The signature is the MD5 of the plain string with the secret_key resource appended
		// directly.
		assertEquals(md5(plain + context.getString(R.string.secret_key)), sig);

		// In the URL, the space becomes +, & becomes %26, the Chinese character is UTF-8
		// percent-encoded, and sig comes last.
		String url = Utils.getRequestUrl("http://h/x.json", sig, params);
		assertEquals("http://h/x.json?content_id=7&keyword=a+b%26%E6%BC%AB&timestamp=1370000000&sig="
				+ sig, url);
		// With no params, the URL carries only sig.
		assertEquals("http://h/x.json?sig=" + sig,
				Utils.getRequestUrl("http://h/x.json", sig, new ArrayList<NetRequestParams>()));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void repliesThatLackAPartStillReachTheHandler() throws Exception {
		BaseApplication.getInstance().setAccessToken("a");
		// Sets an expiry one hour ahead of now, counted in seconds.
		BaseApplication.getInstance().setAccessTokenTime((int) (System.currentTimeMillis() / 1000) + 3600);
		List<Message> got = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain copies the message, since the looper may recycle the original
				// after dispatch.
				got.add(Message.obtain(msg));
			}
		};

		// 图片地址不带查询串：地址原样留下
		TestSupport.answer("GET /dxb/contents/download.json", o -> JsonParser.parseString(o.get().toString().replace("?v=1", "")));
		WelcomePageHttpHelper.RequestImageUrl(handler, "0", "1", -9999, 0);
		// The welcome-page request reports 22, and the chapter request 42 with the unchanged URL.
		assertEquals(22, next(got).what);
		HttpHelper.RequestImageUrl(handler, "c1001", 1, 0);
		Message m = next(got);
		assertEquals(42, m.what);
		assertFalse(((List<ContentImageBean>) m.obj).get(0).getContentImageUrl().contains("?"));
		// 没有图片、请求失败：都回图片失败 43
		TestSupport.answer("GET /dxb/contents/download.json", o -> JsonParser.parseString("{\"data\":[]}"));
		HttpHelper.RequestImageUrl(handler, "c1001", 1, 0);
		assertEquals(43, next(got).what);
		TestSupport.answer("GET /dxb/contents/download.json", o -> {
			throw new IllegalStateException("down");
		});
		HttpHelper.RequestImageUrl(handler, "c1001", 1, 0);
		assertEquals(43, next(got).what);

		// 空的广告列表回失败 5；能解析却没有 access_token 的回答回失败 3
		TestSupport.answer("GET /v1/service/adlist.json", o -> JsonParser.parseString("[]"));
		HttpHelper.RequestAds(handler, "1");
		assertEquals(5, next(got).what);
		TestSupport.answer("POST /dxb/auth/use_identifier.json", o -> JsonParser.parseString("{\"res_code\":\"400\"}"));
		WelcomePageHttpHelper.RequestAccessToken("t", handler);
		assertEquals(3, next(got).what);
	}

	/**
	 * Waits for a message and removes the oldest, so each call checks the replies in the order
	 * they came.
	 */
	private static Message next(List<Message> got) {
		TestSupport.waitUntil("the handler's message", () -> !got.isEmpty());
		return got.remove(0);
	}
}
