// Stand-in for the old Aliyun OSS SDK (1.x) OSSException: wraps the cause of a failed upload;
// getException() is never null.
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {

    private final Exception exception;

    public OSSException(Exception exception) {
        super(exception == null ? "OSS error" : exception.toString(), exception);
        this.exception = exception != null ? exception : new Exception("OSS error");
    }

    public Exception getException() {
        return exception;
    }
}
