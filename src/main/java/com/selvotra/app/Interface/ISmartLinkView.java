/*
 * View callbacks: a status message, a received uuid, and an IP string with an int type.
 */
package com.selvotra.app.Interface;

public interface ISmartLinkView {

    void setSmartLinkDisStateView(String message);

    void onReceiverUUID(String uuid);

    void updateDate(String ip, int type);
}
