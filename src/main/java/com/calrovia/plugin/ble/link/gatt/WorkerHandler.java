/*
 * Handler on the connection's worker thread that passes every message to the current worker.
 * Messages are dropped while no worker is set.
 */
package com.calrovia.plugin.ble.link.gatt;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class WorkerHandler extends Handler {
    final GattConnection owner;

    public WorkerHandler(GattConnection gattConnection, Looper looper) {
        super(looper);
        owner = gattConnection;
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner.worker != null)
            owner.worker.handleMessage(msg);
    }
}
