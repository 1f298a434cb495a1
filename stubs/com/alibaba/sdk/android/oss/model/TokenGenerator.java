// Stand-in for the old Aliyun OSS SDK (1.x) TokenGenerator: builds the Authorization header value.
package com.alibaba.sdk.android.oss.model;

public interface TokenGenerator {

    String generateToken(String httpMethod, String md5, String type, String date,
            String ossHeaders, String resource);
}
