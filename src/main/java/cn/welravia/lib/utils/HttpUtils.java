/*
 * Static wrapper around one shared AsyncHttpClient. setHeader stores a header array for the
 * calling thread. Each later get or post on that thread passes the stored array, or null if
 * setHeader was never called there. Headers persist until the next setHeader on the same thread.
 */
package cn.welravia.lib.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import android.os.Handler;
import android.os.Looper;

import cn.welravia.lib.http.NetRequestParams;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpUtils {

	private static AsyncHttpClient client = new AsyncHttpClient();
	// 本线程下一个请求带的请求头：setHeader 之后紧跟着的 get/post 用它，别的线程的请求不受影响
	private static final ThreadLocal<Header[]> headers = new ThreadLocal<Header[]>();

	static {
		// An 8000 ms timeout applies to every request made through this client.
		client.setTimeout(8000);
		// 请求按发出的先后一个一个执行，回答也按这个顺序回来。
		// 1.4.4 只弱引用回调对象：请求结束后由主线程再持有它，直到排在前面的回调消息处理完
		client.setThreadPool(new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>()) {
			@Override
			protected <T> RunnableFuture<T> newTaskFor(final Runnable task, T value) {
				// Wrapping each task lets done() observe when it finishes, whether normally, by
				// exception or by cancellation.
				return new FutureTask<T>(task, value) {
					@Override
					protected void done() {
						// The posted runnable captures task, so the task stays strongly reachable
						// until the main looper reaches this message; hashCode only touches the
						// reference.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								task.hashCode();
							}
						});
					}
				};
			}
		});
	}

	public static AsyncHttpClient getClient() {
		return client;
	}

	/** 本线程接下来的请求带这组请求头，值为 null 的不发送 */
	public static void setHeader(Map<String, String> header) {
		List<Header> list = new ArrayList<Header>();
		if (header != null) {
			for (Map.Entry<String, String> entry : header.entrySet()) {
				if (entry.getValue() != null) {
					list.add(new BasicHeader(entry.getKey(), entry.getValue()));
				}
			}
		}
		// A null or empty map gives an empty array, not null, which clears any headers set earlier
		// on this thread.
		headers.set(list.toArray(new Header[list.size()]));
	}

	public static RequestParams setRequestParams(List<NetRequestParams> params) {
		RequestParams requestParams = new RequestParams();
		if (params != null) {
			for (NetRequestParams p : params) {
				requestParams.put(p.getKey(), p.getValue());
			}
		}
		return requestParams;
	}

	public static void get(String url, AsyncHttpResponseHandler handler) {
		client.get(null, url, headers.get(), null, handler);
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(null, url, headers.get(), params, handler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(null, url, headers.get(), params, null, handler);
	}
}
