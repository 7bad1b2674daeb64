package com.calrovia.plugin.ble.link.gatt;

/**
 * Callbacks for a GATT task: one when queued, one when it ends with its outcome.
 */
public interface GattTaskListener {
    void onTaskQueued(final GattEventArgs args);

    void onTaskFinished(GattEventArgs args, boolean success);
}
