/*
 * Checked exception for decoding that finds a different number of bytes than it needs. It carries
 * both byte counts along with the usual message and cause. The counts are fixed at construction
 * and only change how getMessage renders the text.
 */
package com.selvotra.k.procotol.response.exception;

/**
 * 解析数据长度时有关异常
 */

public class LengthException extends Exception {

    private static final long serialVersionUID = 1l;
    //解析数据需要的长度
    private int needLength;
    //收到的数据长度
    private int actualLength;

    /**
     * Leaves the message null and both counts zero, so getMessage returns the plain null message.
     */
    public LengthException() {
        needLength = 0;
        actualLength = 0;
    }

    @Override
    public String getMessage() {
        // A need length of zero means there is no length information. Example: message "header",
        // need 8, actual 5 gives "decode header need length:8,but actual length:5".
        if (needLength != 0) {
            return "decode " + super.getMessage() + " need length:" + needLength + ",but actual length:" + actualLength;
        } else {
            return super.getMessage();
        }
    }

    public LengthException(int needLength, int actualLength, String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
        this.needLength = needLength;
        this.actualLength = actualLength;
    }

    public LengthException(int needLength, int actualLength, String message, Throwable cause) {
        super(message, cause);
        this.needLength = needLength;
        this.actualLength = actualLength;
    }

    public LengthException(int needLength, int actualLength, String message) {
        super(message);
        this.needLength = needLength;
        this.actualLength = actualLength;
    }

    /**
     * Throwable sets the message to cause.toString() here, so that string is what getMessage
     * wraps.
     */
    public LengthException(int needLength, int actualLength, Throwable cause) {
        super(cause);
        this.needLength = needLength;
        this.actualLength = actualLength;
    }

    public int getNeedLength() {
        return needLength;
    }

    public int getActualLength() {
        return actualLength;
    }
}
