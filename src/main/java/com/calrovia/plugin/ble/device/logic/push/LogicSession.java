package com.calrovia.plugin.ble.device.logic.push;

import android.os.Handler;

/**
 * 设备逻辑会话: the work handler a connected device's session runs its push tasks on.
 */
public class LogicSession {
    final String deviceMac;
    private Handler handler;

    LogicSession(String deviceMac, Handler handler) {
        this.deviceMac = deviceMac;
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * 释放: tasks still waiting on the handler are dropped and the session lets go of it.
     */
    public void release(String mac) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        LogicSessionManager.getInstance().removeSession(mac, this);
    }
}
