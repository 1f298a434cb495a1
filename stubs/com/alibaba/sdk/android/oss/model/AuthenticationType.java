// Stand-in for the old Aliyun OSS SDK (1.x) AuthenticationType (stored only by the stand-in).
package com.alibaba.sdk.android.oss.model;

public enum AuthenticationType {
    ORIGIN_AKSK, FEDERATION_TOKEN
}
