/*
 * Callbacks that report AT-command results: entering and leaving command mode, reload, reset, raw
 * responses and file sending.
 */
package com.selvotra.app.hf.smartlink.model;

public interface ATCommandListener {
    void onEnterCMDMode(boolean isSuccess);
    void onExitCMDMode(boolean isTCP, NetworkProtocol networkProtocol);
    void onReload(boolean isSuccess);
    void onReset(boolean isSuccess);
    void onResponse(String response);
    void onResponseOfSendFile(String response);
    void onSendFile(boolean isSuccess);
}
