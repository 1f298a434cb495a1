/*
 * Logging facade whose methods all have empty bodies, so every call, including those in JsonUtil,
 * produces no output, and e(Throwable) always returns an empty string.
 */
package com.selvotra.app.Util;

/**
 * 日志工具，当前所有输出均已关闭
 */
public class XLog {
	public static boolean isShowFormat = false;
	public static String TAG = "selvoTra";
	public static final boolean DEBUG = false;

	public static String e(Throwable ex) {
		return "";
	}

	@Deprecated
	public static void v(String msg) {
	}

	public static void v(String tag, String msg) {
	}

	@Deprecated
	public static void d(String msg) {
	}

	public static void d(String tag, String msg) {
	}

	public static void i(String msg) {
	}

	public static void i(String tag, String msg) {
	}

	public static void w(String msg) {
	}

	public static void w(String tag, String msg) {
	}

	public static void e(String msg) {
	}

	public static void e(String tag, String msg) {
	}
}
