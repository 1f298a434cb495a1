// Stand-in for the Umeng push SDK's UmengMessageHandler: base class of the app's message handler.
// handleMessage is what the push service calls for each message: a custom message goes to
// dealWithCustomMessage; a notification is shown (getNotification's, or a plain one with its
// title and text), and a tap on it goes to the agent's notification click handler.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public UmengMessageHandler() {
    }

    public void handleMessage(Context context, UMessage msg) {
        if ("custom".equals(msg.display_type)) {
            dealWithCustomMessage(context, msg);
            return;
        }
        Notification notification = getNotification(context, msg);
        if (notification == null) {
            notification = new Notification.Builder(context).setContentTitle(msg.title).setContentText(msg.text)
                    .setSmallIcon(context.getApplicationInfo().icon).setAutoCancel(true).build();
        }
        notification.contentIntent = PushAgent.getInstance(context).clickIntent(context, msg);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(PushAgent.NOTIFICATION_ID, notification);
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    public Notification getNotification(Context context, UMessage msg) {
        return null;
    }
}
