// Stand-in for the Umeng push SDK's PushAgent (2.6.0 API): an offline, never-registered agent.
// Setters only store their argument; no callback or message is ever delivered.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private boolean debugMode;
    private boolean pushCheck;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;
    private IUmengRegisterCallback registerCallback;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setPushCheck(boolean pushCheck) {
        this.pushCheck = pushCheck;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.notificationClickHandler = handler;
    }

    // Stored only: offline there is no registration, so onRegistered is never called.
    public void enable(IUmengRegisterCallback callback) {
        this.registerCallback = callback;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean isRegistered() {
        return false;
    }

    public String getRegistrationId() {
        return "";
    }

    public void onAppStart() {
    }

    public boolean addExclusiveAlias(String alias, String aliasType) throws Exception {
        return false;
    }

    public boolean removeAlias(String alias, String aliasType) throws Exception {
        return false;
    }
}
