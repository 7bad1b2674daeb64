/*
 * Receives each notification on the manager's handler thread, after it has been cached.
 */
package com.calrovia.plugin.ble.device.ancs;

public abstract class AncsListener {
    /**
     * 由子类实现，用于接受通知。
     */
    public abstract void onNotification(AncsNotification msg);
}
