// Stand-in for the old Aliyun OSS SDK (1.x) OSSServiceProvider: hands out one shared OSSService.
package com.alibaba.sdk.android.oss;

public class OSSServiceProvider {

    private static OSSService service;

    private OSSServiceProvider() {
    }

    public static synchronized OSSService getService() {
        if (service == null) {
            service = new OSSService();
        }
        return service;
    }
}
