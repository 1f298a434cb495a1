package com.selvotra.app.message;

import android.content.Context;
import android.content.Intent;

import com.selvotra.app.view.fragment.FragmentManagement;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

/**
 * Handles a tap on a push notification shown by the Umeng SDK: opens FragmentManagement with the
 * message's extras (msg_type, uuid, device_type, ...), as the notifications of MessageHandler do.
 */
public class NotificationClickHandler extends UmengNotificationClickHandler {

    /**
     * Called by the SDK for a notification whose click action is custom. It runs in a broadcast
     * receiver, so the activity needs a new task.
     */
    public void dealWithCustomAction(Context context, UMessage msg) {
        Intent intent = new Intent(context, FragmentManagement.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Map<String, String> extra = msg.extra;
        if (extra != null) {
            for (Map.Entry<String, String> e : extra.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue());
            }
        }
        context.startActivity(intent);
    }
}
