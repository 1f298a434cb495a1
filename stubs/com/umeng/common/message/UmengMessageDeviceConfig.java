// Stand-in for the Umeng push SDK's UmengMessageDeviceConfig: reads the app version from the
// PackageManager, or returns "" when it cannot.
package com.umeng.common.message;

import android.content.Context;
import android.content.pm.PackageInfo;

public class UmengMessageDeviceConfig {

    private UmengMessageDeviceConfig() {
    }

    public static String getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
