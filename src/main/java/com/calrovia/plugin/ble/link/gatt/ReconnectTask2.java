/*
 * Runnable that GattConnection.reconnect posts with a delay on the worker thread to try the
 * connection again.
 */
package com.calrovia.plugin.ble.link.gatt;

import com.calrovia.plugin.ble.link.log.LogCategory;

class ReconnectTask2 implements Runnable {

    final GattConnection owner;

    ReconnectTask2(GattConnection gattConnection) {
        owner = gattConnection;
    }

    @Override
    public void run() {
        // 获取类名
        String name = owner.worker != null ? owner.worker.getClass().getSimpleName() : "NULL";

        // The retry policy is checked again when the delay ends, since the user may have cancelled
        // or Bluetooth turned off meanwhile. If allowed, the connection rejoins the GattController
        // queue. If not, the worker is marked failed and onFailure is reported.
        if (owner.shouldRetryConnect(owner.retryCount, "taskRunnable")) {
            String message = "reconnect device=[" + owner.deviceAddress + "], count=" + owner.retryCount + ", cls=" + name;
            owner.printLog(owner.createLog(owner.deviceAddress, message, LogCategory.Operating_Msg, null, true));
            // 加入连接队列
            GattController.getInstance().addConnectRequest(owner.deviceAddress, owner);
        } else {
            // 连接失败
            if (owner.worker != null)
                owner.worker.setState(GattHandler.STATE_FAILED);
            owner.notifyDisconnected();
        }
    }
}
