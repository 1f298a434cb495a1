/*
 * Holds the app-wide debug flag and the storage locations under a /selvotra folder. The
 * external-storage paths are computed once, when the class loads.
 */
package com.selvotra.app.Util;

import android.os.Environment;

/**
 * All fields are public, static and non-final, so any code can change them at runtime. The derived
 * paths do not follow a later change to DIRECTORY.
 */
public class ApiConstant {
    /** 是否为测试模式 **/
    public static boolean DEBUG = true;
    /** 存放文件的总目录 */
    public static String DIRECTORY = "/selvotra";
    /** 崩溃日志的文件夹 */
    public static String CRASH_PATH = DIRECTORY + "/crash";
    /** 崩溃日志的总路径 */
    public static String SD_CRASH_PATH = Environment.getExternalStorageDirectory().getPath() + DIRECTORY + "/crash";
    /** SD卡上存放文件的总目录 */
    public static String SD_DIRECTORY = Environment.getExternalStorageDirectory().getPath() + DIRECTORY;
    /** LOG 的总路径 */
    public static String SD_LOG_PATH = Environment.getExternalStorageDirectory().getPath() + DIRECTORY + "/LOG/";
    public static int LogDay = 1;

}
