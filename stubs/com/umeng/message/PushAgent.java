// Stand-in for the Umeng push SDK's PushAgent (2.6.0 API): a never-registered agent that does the
// push service's part for messages: deliver hands the app's message handler a message on the main
// thread, as the service does, and a tap on a notification it shows reaches the click handler.
package com.umeng.message;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {

    static final int NOTIFICATION_ID = 0x554d;
    private static final String CLICK = "com.umeng.message.stand-in.CLICK";
    private static PushAgent instance;

    private Context context;
    private final Map<String, UMessage> shown = new HashMap<>();
    private int messages;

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
        if (instance.context == null && context != null) {
            instance.context = context.getApplicationContext();
            instance.context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    UMessage msg = instance.shown.remove(intent.getStringExtra("msg_id"));
                    if (msg != null && instance.notificationClickHandler != null) {
                        instance.notificationClickHandler.handleMessage(context, msg);
                    }
                }
            }, new IntentFilter(CLICK));
        }
        return instance;
    }

    /** Hands the app a pushed message, as the push service does; false while the agent has no handler. */
    public static boolean deliver(final UMessage msg) {
        final PushAgent agent = instance;
        if (agent == null || agent.messageHandler == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                agent.messageHandler.handleMessage(agent.context, msg);
            }
        });
        return true;
    }

    /** What a tap on the notification of msg sends: the click handler gets msg. */
    PendingIntent clickIntent(Context context, UMessage msg) {
        String id = msg.msg_id != null ? msg.msg_id : "m" + messages++;
        shown.put(id, msg);
        Intent click = new Intent(CLICK).setPackage(context.getPackageName()).putExtra("msg_id", id);
        return PendingIntent.getBroadcast(context, id.hashCode(), click, PendingIntent.FLAG_UPDATE_CURRENT);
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

    // Stored only: there is no registration here, so onRegistered is never called.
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
