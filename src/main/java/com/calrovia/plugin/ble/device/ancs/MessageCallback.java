/*
 * Hands an AncsNotification onward, together with the object that sent it.
 */
package com.calrovia.plugin.ble.device.ancs;

public interface MessageCallback {
    void onMessage(Object source, AncsNotification msg);
}
