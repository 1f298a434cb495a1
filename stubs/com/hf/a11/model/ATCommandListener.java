// Stand-in for the HF A11 library's ATCommandListener.
package com.hf.a11.model;

public interface ATCommandListener {

    void onResponse(String response);

    void onEnterCMDMode(boolean success);

    void onExitCMDMode(boolean success, NetworkProtocol protocol);

    void onReload(boolean success);

    void onReset(boolean success);

    void onSendFile(boolean success);

    void onResponseOfSendFile(String response);
}
