package cn.welravia.lib.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
