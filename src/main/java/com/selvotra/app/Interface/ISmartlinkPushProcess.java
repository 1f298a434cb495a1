/*
 * Starts a connection from a password and an ssid; isConnecting is a boxed Boolean, so it may be
 * null.
 */
package com.selvotra.app.Interface;

import android.content.Context;

public interface ISmartlinkPushProcess {

    void smartLinkConnect(Context context, String password, String ssid, Boolean isConnecting);
}
