// Stand-in for the old Aliyun OSS SDK (1.x) ClientConfiguration. The stand-in upload uses the two
// timeouts; the task limit and the security-tunnel flag are stored only (uploads go over plain
// http, matching the http:// URL the app reports).
package com.alibaba.sdk.android.oss.model;

public class ClientConfiguration {

    private int connectTimeout = 30 * 1000;
    private int socketTimeout = 30 * 1000;
    private int maxConcurrentTaskNum = 5;
    private boolean securityTunnelRequired;

    public void setConnectTimeout(int millis) {
        this.connectTimeout = millis;
    }

    public void setSocketTimeout(int millis) {
        this.socketTimeout = millis;
    }

    public void setMaxConcurrentTaskNum(int num) {
        this.maxConcurrentTaskNum = num;
    }

    public void setIsSecurityTunnelRequired(boolean required) {
        this.securityTunnelRequired = required;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }
}
