/*
 * Immutable key/value pair that HttpUtils.setRequestParams copies into a loopj RequestParams.
 */
package cn.welravia.lib.http;

/** 一个请求参数：键与值 */
public class NetRequestParams {

	private String key;
	private String value;

	public NetRequestParams(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
