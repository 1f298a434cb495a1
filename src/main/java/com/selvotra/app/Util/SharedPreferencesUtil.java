/*
 * Stores, reads and removes single values in the app's shared preferences file named JUKO. Each
 * keyed method builds the stored key by joining key and userForKey, skipping a part that
 * StringUtils reports as empty, so key "token" with userForKey "42" uses "token42". Writes and
 * removals are committed with apply, which persists asynchronously.
 */
package com.selvotra.app.Util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * <p>
 * SharedPreferences 操作类
 * </p>
 */
@Deprecated
public class SharedPreferencesUtil {

	/**
	 * Reassigned on each add or read rather than reused; remove and clear open their own local
	 * instances.
	 */
	private static SharedPreferences mShareConfig;

	public static final String JUKO = "JUKO";

	/**
	 * 添加配置信息到SharedPreferences
	 */
	@SuppressLint("NewApi")
	public static void addConfigInfo(Context context, String key, Object object, String userForKey) {
		// 获取key
		String mKeyStr = "";
		if (StringUtils.isNotEmpty(key)) {
			mKeyStr += key;
		}
		if (StringUtils.isNotEmpty(userForKey)) {
			mKeyStr += userForKey;
		}
		// With both parts empty, nothing is written.
		if (StringUtils.isNotEmpty(mKeyStr)) {
			// 获取sp对象
			mShareConfig = context.getSharedPreferences(JUKO, Context.MODE_PRIVATE | (Build.VERSION.SDK_INT > 8 ? Context.MODE_MULTI_PROCESS : 0));
			// 实例编辑器
			SharedPreferences.Editor editor = mShareConfig.edit();
			// 添加数据
			if (object instanceof String) {
				editor.putString(mKeyStr, (String) object);
			} else if (object instanceof Integer) {
				editor.putInt(mKeyStr, (Integer) object);
			} else if (object instanceof Boolean) {
				editor.putBoolean(mKeyStr, (Boolean) object);
			} else if (object instanceof Float) {
				editor.putFloat(mKeyStr, (Float) object);
			} else if (object instanceof Long) {
				editor.putLong(mKeyStr, (Long) object);
			} else {
				// Any other type is stored as its toString text, so it reads back only with a
				// String default.
				editor.putString(mKeyStr, object.toString());
			} 
			// 提交修改
			editor.apply();
		}
	}

	/**
	 * 根据key获取sharedpreferences中的值
	 */
	public static Object getObjectByKey(Context context, String key, String userForKey, Object defaultObject) {
		String mKeyStr = "";
		if (StringUtils.isNotEmpty(key)) {
			mKeyStr += key;
		}
		if (StringUtils.isNotEmpty(userForKey)) {
			mKeyStr += userForKey;
		}
		Object defaultObjectVal = null;
		if (StringUtils.isNotEmpty(mKeyStr)) {
			// Above API level 8 the file is also opened in multi-process mode; remove and clear do
			// not pass this flag.
			mShareConfig = context.getSharedPreferences(JUKO, Context.MODE_PRIVATE | (Build.VERSION.SDK_INT > 8 ? Context.MODE_MULTI_PROCESS : 0));
			if (mShareConfig != null) {
				// The default's runtime type chooses the getter, so it must match the stored type;
				// a null or unlisted default leaves the result null.
				if (defaultObject instanceof String) {
					defaultObjectVal = mShareConfig.getString(mKeyStr, (String) defaultObject);
				} else if (defaultObject instanceof Integer) {
					defaultObjectVal = mShareConfig.getInt(mKeyStr, (Integer) defaultObject);
				} else if (defaultObject instanceof Boolean) {
					defaultObjectVal = mShareConfig.getBoolean(mKeyStr, (Boolean) defaultObject);
				} else if (defaultObject instanceof Float) {
					defaultObjectVal = mShareConfig.getFloat(mKeyStr, (Float) defaultObject);
				} else if (defaultObject instanceof Long) {
					defaultObjectVal = mShareConfig.getLong(mKeyStr, (Long) defaultObject);
				}
			}
		}
		// Null is also returned when both key parts are empty.
		return defaultObjectVal;
	}

	/**
	 * 删除一个sharedPrenferences,key和userForKey用来确定key
	 */
	public static void remove(Context context, String key, String userForKey) {
		String mKeyStr = "";
		if (StringUtils.isNotEmpty(key)) {
			mKeyStr += key;
		}
		if (StringUtils.isNotEmpty(userForKey)) {
			mKeyStr += userForKey;
		}
		SharedPreferences settings = context.getSharedPreferences(JUKO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(mKeyStr);
		editor.apply();
	}

	/**
	 * 清空
	 */
	public static void clear(Context context) {
		// Removes every entry in the JUKO file, for all userForKey values at once.
		SharedPreferences settings = context.getSharedPreferences(JUKO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.apply();
	}
}
