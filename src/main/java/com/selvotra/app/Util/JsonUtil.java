/*
 * Fills Java objects from JSON text, either all at once through Gson or field by field through
 * reflection. The reflective parsers collect the target's fields with getFieldAll, look up each
 * field name in a JSONObject, and hand the value as text to ReflectUtil.invokeSet. The deep
 * variants also recurse into List fields and non-simple field types, creating each child through
 * ReflectUtil.getInstance. Errors in the reflective paths are caught, so the target keeps whatever
 * fields were set before the failure.
 */
package com.selvotra.app.Util;

import android.annotation.SuppressLint;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	private static String TAG = "JsonUtil";

	/***
	 * 使用gson解析josn数据
	 */
	public static Object gsonForJson(String jsonData, Type clas) {
		try {
			// URL-decoding runs first, so percent escapes are unescaped and every '+' becomes a
			// space before Gson sees the text; for example "%7B%7D" parses as "{}".
			String string = URLDecoder.decode(jsonData, "UTF-8");
			Gson gson = new Gson();
			return gson.fromJson(string, clas);
		} catch (Exception e) {
			XLog.e(TAG, "JsonClass解析出错:" + e.getMessage());
			// Unlike the reflective parsers, failures here reach the caller, wrapped with the
			// original exception as cause.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 解析json对象
	 * 
	 * @param jsondata
	 * @param baseResult
	 *            属性必须为String类型
	 */
	public static void jsonParse(String jsondata, Object baseResult) {
		try {

			JSONObject json = null;

			try {
				// Malformed text leaves json null, so the loop is skipped and baseResult is left
				// untouched.
				json = new JSONObject(jsondata);
			} catch (JSONException e) {
				XLog.i(TAG, "json解析失败：" + jsondata);
			}

			if (json != null) {
				Field[] fields = getFieldAll(baseResult);
				for (Field field : fields) {
					String varName = field.getName();

					String value = null;
					try {
						// getString turns numbers, booleans and nested objects into their text; a
						// missing key throws, and that field is skipped.
						value = json.getString(varName);
					} catch (JSONException e) {
						XLog.i(TAG, "json不存在该属性：" + varName);
						continue;
					}
					ReflectUtil.invokeSet(baseResult, varName, value);
				}
			}
		} catch (Exception e) {
			// Anything thrown while setting values ends the loop here, keeping the fields already
			// set.
			XLog.i(TAG, "json解析失败：" + jsondata);
		}

	}

	@SuppressLint("NewApi")
	public static Field[] getFieldAll(Object baseResult) {
		// Declared fields cover every access level but only this class, while getFields adds
		// public fields including inherited ones. A public field declared here appears in both, so
		// private a, public b and inherited public c give a, b, b, c, and b is set twice.
		Field[] f1 = baseResult.getClass().getDeclaredFields();
		Field[] f2 = baseResult.getClass().getFields();
		Field[] result = Arrays.copyOf(f1, f1.length + f2.length);// 实现数组的叠加
		System.arraycopy(f2, 0, result, f1.length, f2.length);
		return result;
	}

	/**
	 * 深度复制json对像
	 * 
	 * @param jsondata
	 * @param baseResult
	 */
	public static void jsonDeepParse(String jsondata, Object baseResult) {
		try {
			JSONObject json = new JSONObject(jsondata);

			if (json != null) {

				Field[] fields = getFieldAll(baseResult);
				for (Field field : fields) {
					String varName = field.getName();

					String value = null;
					try {
						value = json.getString(varName);
					} catch (JSONException e) {
						XLog.i(TAG, "json不存在该属性：" + varName);
						continue;
					}

					// Only fields declared exactly as List or ArrayList take this path; a
					// LinkedList field goes to the object branch.
					if (field.getType().getName().equals(List.class.getName())
							|| field.getType().getName()
									.equals(ArrayList.class.getName())) {
						// 解析list
						ParameterizedType pt = (ParameterizedType) field
								.getGenericType();
						// A raw List or a wildcard argument fails this cast, and the outer catch
						// then ends the whole parse.
						Class<?> clz = (Class<?>) pt.getActualTypeArguments()[0];// 以此得到ArrayList里面的参数类型

						JSONArray mapArray;
						try {
							mapArray = json.getJSONArray(varName);

							if (mapArray == null) {
								continue;
							}
						} catch (JSONException jsonex) {
							jsonex.printStackTrace();
							continue;
						}

						List<Object> oList = new ArrayList<Object>();
						for (int j = 0; j < mapArray.length(); j++) {

							Object o = ReflectUtil
									.getInstance(clz.getName());// 实例化类
							// Each element's text fills a fresh instance; the recursive call
							// catches its own errors, so a bad element is still added, only partly
							// filled.
							jsonDeepParse(mapArray.getString(j), o);
							oList.add(o);
						}

						ReflectUtil.invokeSet(baseResult, varName, oList);

					} else {

						// Every type outside isPrimitive is treated as a nested object and
						// parsed from the value's text.
						if (!isPrimitive(field.getType())) {
							// 深度复制
							Object o = ReflectUtil.getInstance(field.getType()
									.getName());// 实例化类
							jsonDeepParse(value, o);

							ReflectUtil.invokeSet(baseResult, varName, o);
						} else {
							// Simple types get the raw text; no conversion to int or boolean
							// happens in this method.
							ReflectUtil.invokeSet(baseResult, varName, value);
						}
					}

				}
			}
		} catch (Exception e) {
			XLog.i(TAG, "json解析失败：" + jsondata);
		}

	}

	/**
	 * 与jsonDeepParse相同，但json的key为去掉开头下划线后的属性名
	 */
	public static void jsonDeepKeyParse(String jsondata, Object baseResult) {
		try {
			JSONObject json = new JSONObject(jsondata);

			if (json != null) {

				Field[] fields = getFieldAll(baseResult);
				for (Field field : fields) {
					String varName = field.getName();

					String value = null;
					try {
						// Keys are matched with leading underscores stripped, so a field named
						// __id reads key id, while invokeSet still gets the full field name.
						value = json.getString(removeUnderline(varName));
					} catch (JSONException e) {
						XLog.i(TAG, "json不存在该属性：" + varName);
						continue;
					}

					if (field.getType().getName().equals(List.class.getName())
							|| field.getType().getName()
									.equals(ArrayList.class.getName())) {
						// 解析list
						ParameterizedType pt = (ParameterizedType) field
								.getGenericType();
						Class<?> clz = (Class<?>) pt.getActualTypeArguments()[0];// 以此得到ArrayList里面的参数类型

						JSONArray mapArray;
						try {
							mapArray = json.getJSONArray(removeUnderline(varName));

							if (mapArray == null) {
								continue;
							}
						} catch (JSONException jsonex) {
							jsonex.printStackTrace();
							continue;
						}

						List<Object> oList = new ArrayList<Object>();
						for (int j = 0; j < mapArray.length(); j++) {

							Object o = ReflectUtil
									.getInstance(clz.getName());// 实例化类
							// Recursion stays on this variant, so list elements and nested objects
							// follow the same key rule.
							jsonDeepKeyParse(mapArray.getString(j), o);
							oList.add(o);
						}

						ReflectUtil.invokeSet(baseResult, varName, oList);

					} else {

						if (!isPrimitive(field.getType())) {
							// 深度复制
							Object o = ReflectUtil.getInstance(field.getType()
									.getName());// 实例化类
							jsonDeepKeyParse(value, o);

							ReflectUtil.invokeSet(baseResult, varName, o);
						} else {
							ReflectUtil.invokeSet(baseResult, varName, value);
						}
					}

				}
			}
		} catch (Exception e) {
			XLog.i(TAG, "json解析失败：" + jsondata);
		}

	}

	private static String removeUnderline(String str) {
		// Strips every leading underscore: _a_b becomes a_b, and a name made only of underscores
		// becomes empty.
		while (str.indexOf("_") == 0) {
			if (str != null && str.length() > 0) {
				str = str.substring(1);
			}
		}
		return str;
	}

	/**
	 * Counts Java primitives, String, Integer, Long, Boolean, Float and Double; Character, Byte
	 * and every other type are instantiated and parsed as nested objects.
	 */
	private static boolean isPrimitive(Class<?> clz) {
		// Boxed Short does not count as primitive here.
		return clz.isPrimitive() || String.class.getName().equals(clz.getName())
				|| Integer.class.getName().equals(clz.getName())
				|| Long.class.getName().equals(clz.getName())
				|| Boolean.class.getName().equals(clz.getName())
				|| Float.class.getName().equals(clz.getName())
				|| Double.class.getName().equals(clz.getName());
	}

}
