package cn.welravia.lib.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import android.os.Handler;
import android.os.Looper;

import cn.welravia.lib.http.NetRequestParams;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpUtils {

	private static AsyncHttpClient client = new AsyncHttpClient();
	// 上次设置的请求头，下次设置时先移除
	private static List<String> headerKeys = new ArrayList<String>();

	static {
		client.setTimeout(8000);
		// 1.4.4 只弱引用回调对象：请求结束后由主线程再持有它，直到排在前面的回调消息处理完
		client.setThreadPool(new ThreadPoolExecutor(10, 10, 0L, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>()) {
			@Override
			protected <T> RunnableFuture<T> newTaskFor(final Runnable task, T value) {
				return new FutureTask<T>(task, value) {
					@Override
					protected void done() {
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

	/** 用这组请求头替换上一次设置的请求头，值为 null 的不发送 */
	public static void setHeader(Map<String, String> header) {
		for (String key : headerKeys) {
			client.removeHeader(key);
		}
		headerKeys.clear();
		if (header == null) {
			return;
		}
		for (Map.Entry<String, String> entry : header.entrySet()) {
			if (entry.getValue() != null) {
				client.addHeader(entry.getKey(), entry.getValue());
				headerKeys.add(entry.getKey());
			}
		}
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
		client.get(url, handler);
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(url, params, handler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}
}
