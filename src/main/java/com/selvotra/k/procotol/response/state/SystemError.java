package com.selvotra.k.procotol.response.state;

/**
 * Marks a system error report; the report's content is not kept.
 */
public class SystemError extends DeviceStatus {

    public SystemError() {
    }
}
