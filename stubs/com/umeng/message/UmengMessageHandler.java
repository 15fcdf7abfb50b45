// Stand-in for the Umeng push SDK's message handler: a delivered message goes to
// dealWithCustomMessage (display_type "custom") or dealWithNotificationMessage, which posts the
// Notification that getNotification returns.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void handleMessage(Context context, UMessage msg) {
        if ("custom".equals(msg.display_type)) {
            dealWithCustomMessage(context, msg);
        } else {
            dealWithNotificationMessage(context, msg);
        }
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    public void dealWithNotificationMessage(Context context, UMessage msg) {
        Notification notification = getNotification(context, msg);
        if (notification != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .notify((int) System.currentTimeMillis(), notification);
        }
    }

    public Notification getNotification(Context context, UMessage msg) {
        // The channel id is fixed at "1", and nothing here creates that channel; on Android 8.0
        // and later the system does not show a notification whose channel doesn't exist.
        return new Notification.Builder(context, "1")
                .setContentTitle(msg.title).setContentText(msg.text)
                .setSmallIcon(android.R.drawable.stat_notify_chat).build();
    }
}
