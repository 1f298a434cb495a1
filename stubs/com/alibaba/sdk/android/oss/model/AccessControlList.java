// Stand-in for the old Aliyun OSS SDK (1.x) AccessControlList (stored only by the stand-in).
package com.alibaba.sdk.android.oss.model;

public enum AccessControlList {
    PRIVATE, PUBLIC_READ, PUBLIC_READ_WRITE
}
