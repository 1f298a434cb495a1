// Stand-in for the old Aliyun OSS SDK (1.x) OSSToolKit: the public OSS v1 request signature,
// "OSS " + accessKeyId + ":" + base64(HmacSHA1(accessKeySecret, content)).
package com.alibaba.sdk.android.oss.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OSSToolKit {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private OSSToolKit() {
    }

    public static String generateToken(String accessKeyId, String accessKeySecret, String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(accessKeySecret.getBytes(UTF8), "HmacSHA1"));
            byte[] signature = mac.doFinal(content.getBytes(UTF8));
            return "OSS " + accessKeyId + ":" + Base64.encodeToString(signature, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("HmacSHA1 signing failed", e);
        }
    }
}
