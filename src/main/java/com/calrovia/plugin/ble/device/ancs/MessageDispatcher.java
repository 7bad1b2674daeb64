/*
 * Forwards each notification from any source to the manager's handler as a message whose arg1 is
 * MSG_NOTIFY. The source argument is ignored.
 */
package com.calrovia.plugin.ble.device.ancs;

import android.os.Message;

class MessageDispatcher implements MessageCallback {
    final AncsManager manager;

    MessageDispatcher(AncsManager manager){
        this.manager = manager;
    }
    @Override
    public synchronized void onMessage(Object source, AncsNotification msg) {
        // With no handler, such as after shutdown, the notification is silently dropped.
        if (manager.handler != null) {
            Message message = manager.handler.obtainMessage();
            message.arg1 = AncsManager.MSG_NOTIFY;
            message.obj = msg;
            manager.handler.sendMessage(message);
        }
    }
}
