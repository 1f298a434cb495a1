// Stand-in for the Umeng push SDK's com.umeng.common.message.Log: forwards to android.util.Log.
package com.umeng.common.message;

public class Log {

    private Log() {
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
