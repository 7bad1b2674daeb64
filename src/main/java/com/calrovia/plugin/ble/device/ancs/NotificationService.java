/*
 * Notification listener that forwards each posted notification to the callback set through
 * setMessageCallback. Each one becomes an AncsNotification with a fresh id, the posting package,
 * the title and text from the notification's extras, and the package's app category. Notifications
 * posted while no callback is set are dropped. isListening reports whether the system currently
 * has the listener connected, tracked through the connect and disconnect callbacks.
 */
package com.calrovia.plugin.ble.device.ancs;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.calrovia.plugin.ble.data.LSAppCategory;

/**
 * 通知监听服务: hands every posted notification to the message callback.
 */
public class NotificationService extends NotificationListenerService {
    private static volatile MessageCallback messageCallback;
    private static volatile boolean listening;
    /**
     * Ids start at 1 and are drawn under the class lock, so concurrent posts never share one.
     */
    private static int nextUid;

    public static void setMessageCallback(MessageCallback callback) {
        messageCallback = callback;
    }

    public static boolean isListening() {
        return listening;
    }

    @Override
    public void onListenerConnected() {
        listening = true;
    }

    @Override
    public void onListenerDisconnected() {
        listening = false;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        MessageCallback callback = messageCallback;
        if (sbn == null || callback == null || sbn.getNotification() == null) {
            return;
        }
        Bundle extras = sbn.getNotification().extras;
        // Missing extras or missing entries give a null title or text, not an empty string.
        CharSequence title = extras == null ? null : extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras == null ? null : extras.getCharSequence(Notification.EXTRA_TEXT);
        int uid;
        synchronized (NotificationService.class) {
            uid = ++nextUid;
        }
        AncsNotification notification = new AncsNotification(uid, sbn.getPackageName(),
                title == null ? null : title.toString(), text == null ? null : text.toString(),
                LSAppCategory.getAppCategory(sbn.getPackageName()).getValue());
        callback.onMessage(this, notification);
    }
}
