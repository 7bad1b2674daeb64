/*
 * Runnable posted by scheduleTimeout. When it runs it marks the worker failed, logs the retry
 * count and mode, and reports failure through notifyDisconnected.
 */
package com.calrovia.plugin.ble.link.gatt;

import com.calrovia.plugin.ble.link.log.LogCategory;

final class TimeoutTask implements Runnable {

    final GattConnection owner;

    TimeoutTask(GattConnection gattConnection) {
        owner = gattConnection;
    }

    @Override
    public void run() {
        // 获取类名
        String name = owner.worker != null ? owner.worker.getClass().getSimpleName() : "NULL";
        // 设备连接并发现服务超时
        if (owner.worker != null)
            owner.worker.setState(GattHandler.STATE_FAILED);

        String message = "task timeout=[" + owner.deviceAddress + "]"
                + ", count=" + owner.retryCount + ", connectMode=" + owner.connectMode
                + ", cls=" + name;
        owner.printLog(owner.createLog(owner.deviceAddress, message, LogCategory.Operating_Msg, null, true));
        // It neither closes the GATT nor schedules a retry itself.
        owner.notifyDisconnected();
    }
}
