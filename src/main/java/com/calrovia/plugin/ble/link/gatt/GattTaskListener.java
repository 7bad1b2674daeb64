package com.calrovia.plugin.ble.link.gatt;

/**
 * Callbacks for a GATT task: one when its result arrives, one when it ends with its outcome.
 */
public interface GattTaskListener {
    void onTaskResult(final GattEventArgs args);

    void onTaskFinished(GattEventArgs args, boolean success);
}
