/*
 * Runs on the manager's handler thread: for each MSG_NOTIFY message carrying an AncsNotification,
 * it caches the notification by uid and then passes it to the manager's listener.
 */
package com.calrovia.plugin.ble.device.ancs;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrovia.plugin.ble.data.LSAppCategory;

class MessageHandler extends Handler {
    final AncsManager manager;

    public MessageHandler(AncsManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after shutdown has cleared the listener end here, uncached.
        if ((msg == null) || (msg.obj == null) || manager.listener == null) {
            return;
        }
        if (msg.arg1 == AncsManager.MSG_NOTIFY && msg.obj instanceof AncsNotification) {
            AncsNotification notification = (AncsNotification) msg.obj;
            LSAppCategory.getAppCategory(notification.getPackageName());
            notification.getTitle();
            notification.getContent();
            manager.cacheMessage(notification.getUid(), notification);
            // The listener is read again because shutdown on another thread can null it after the
            // first check.
            if(manager.listener != null){
                manager.listener.onNotification(notification);
            }
        }
    }
}
