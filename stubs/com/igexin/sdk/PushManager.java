// Stand-in for the Getui push SDK's PushManager: it does the push service's part on the phone and
// no more. initialize gives the app a client id, broadcast to the app's receiver (action
// "com.igexin.sdk.action." + the manifest's PUSH_APPID, action code 10002) as the service does;
// deliver hands the app a pushed message the same way (action code 10001, the payload's bytes).
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {

    private static final int GET_MSG_DATA = 10001, GET_CLIENTID = 10002;
    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private String clientId;
    private final Set<String> aliases = new HashSet<>();
    private int messages;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        this.context = context.getApplicationContext();
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        Bundle extras = new Bundle();
        extras.putInt("action", GET_CLIENTID);
        extras.putString("clientid", clientId);
        broadcast(extras);
    }

    public synchronized String getClientid(Context context) {
        return clientId;
    }

    public synchronized boolean bindAlias(Context context, String alias) {
        return this.context != null && alias != null && (aliases.add(alias) || aliases.contains(alias));
    }

    public synchronized boolean unBindAlias(Context context, String alias, boolean isSelf) {
        return aliases.remove(alias);
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return this.context != null;
    }

    /** Hands the app a pushed message with this payload; false before initialize. */
    public static boolean deliver(String payload) {
        synchronized (INSTANCE) {
            if (INSTANCE.context == null) {
                return false;
            }
            Bundle extras = new Bundle();
            extras.putInt("action", GET_MSG_DATA);
            extras.putByteArray("payload", payload.getBytes(StandardCharsets.UTF_8));
            extras.putString("taskid", "task" + INSTANCE.messages);
            extras.putString("messageid", "message" + INSTANCE.messages++);
            INSTANCE.broadcast(extras);
            return true;
        }
    }

    /** Broadcasts to the app's receiver on the main thread, as the push service does. */
    private void broadcast(Bundle extras) {
        String appId = "";
        try {
            appId = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("PUSH_APPID");
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always there
        }
        final Intent intent = new Intent("com.igexin.sdk.action." + appId).setPackage(context.getPackageName()).putExtras(extras);
        final Context app = context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                app.sendBroadcast(intent);
            }
        });
    }
}
