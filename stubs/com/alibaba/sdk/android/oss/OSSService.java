// Stand-in for the old Aliyun OSS SDK (1.x) OSSService: holds the global settings that the
// stand-in OSSFile uses for its HTTP PUT upload.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;

public class OSSService {

    private Context applicationContext;
    private String globalDefaultHostId;
    private AccessControlList globalDefaultACL;
    private AuthenticationType authenticationType;
    private TokenGenerator tokenGenerator;
    private long timeOffsetMillis;
    private ClientConfiguration clientConfiguration = new ClientConfiguration();

    public void setApplicationContext(Context context) {
        this.applicationContext = context;
    }

    public void setGlobalDefaultHostId(String hostId) {
        this.globalDefaultHostId = hostId;
    }

    public void setGlobalDefaultACL(AccessControlList acl) {
        this.globalDefaultACL = acl;
    }

    /**
     * The type is only stored and never read, so a request is signed through the token generator
     * whenever one is set, whatever the type; the SDK uses the type to choose between that
     * generator and federation (STS) tokens.
     */
    public void setAuthenticationType(AuthenticationType type) {
        this.authenticationType = type;
    }

    public void setGlobalDefaultTokenGenerator(TokenGenerator generator) {
        this.tokenGenerator = generator;
    }

    // The offset between the given server time and the local clock is applied to the Date header.
    public void setCustomStandardTimeWithEpochSec(long epochSec) {
        this.timeOffsetMillis = epochSec * 1000L - System.currentTimeMillis();
    }

    public void setClientConfiguration(ClientConfiguration configuration) {
        if (configuration != null) {
            this.clientConfiguration = configuration;
        }
    }

    public OSSBucket getOssBucket(String bucketName) {
        OSSBucket bucket = new OSSBucket(bucketName);
        bucket.setBucketHostId(globalDefaultHostId);
        bucket.setBucketACL(globalDefaultACL);
        return bucket;
    }

    public OSSFile getOssFile(OSSBucket bucket, String key) {
        return new OSSFile(this, bucket, key);
    }

    public TokenGenerator getGlobalDefaultTokenGenerator() {
        return tokenGenerator;
    }

    public ClientConfiguration getClientConfiguration() {
        return clientConfiguration;
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis() + timeOffsetMillis;
    }
}
