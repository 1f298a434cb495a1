// Stand-in for the old Aliyun OSS SDK (1.x) OSSBucket: a bucket name with its host id.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.model.AccessControlList;

public class OSSBucket {

    private final String bucketName;
    private String bucketHostId;
    private AccessControlList bucketACL;

    public OSSBucket(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setBucketACL(AccessControlList acl) {
        this.bucketACL = acl;
    }

    public void setBucketHostId(String hostId) {
        this.bucketHostId = hostId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getBucketHostId() {
        return bucketHostId;
    }
}
