/*
 * All parsing goes through one shared Gson instance. The parse methods turn any exception into
 * null, while objectToJson does not catch.
 */
package cn.welravia.lib.utils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

/** Gson 的简单封装，JSON 有误时返回 null */
public class JsonUtils {

	private static Gson gson = new Gson();

	public static <T> T jsonToBean(String json, Class<T> cls) {
		try {
			return gson.fromJson(json, cls);
		} catch (Exception e) {
			return null;
		}
	}

	public static List<?> jsonToList(String json, Type type) {
		// type must describe a List, such as a TypeToken for a List of some class, or this cast
		// throws ClassCastException.
		return (List<?>) parseJson2Object(json, type);
	}

	public static Object parseJson2Object(String json, Type type) {
		try {
			return gson.fromJson(json, type);
		} catch (Exception e) {
			return null;
		}
	}

	/** 取顶层对象中某个键的值；数字为 Double */
	public static Object getJsonValue(String json, String key) {
		Map<?, ?> map = jsonToBean(json, Map.class);
		return map == null ? null : map.get(key);
	}

	public static String objectToJson(Object obj) {
		return gson.toJson(obj);
	}
}
