/*
 * OperationCallback that ignores error and finished events; all other events fall through to the
 * base class's empty handlers.
 */
package com.calrovia.plugin.ble;

/**
 * 空的结果回调
 */
class EmptyResultCallback extends OperationCallback {
    final BleManagerImpl client;

    EmptyResultCallback(BleManagerImpl client) {
        this.client = client;
    }

    @Override
    public void onErrorCode(int errorCode) {
        // 不需要对结果进行处理
    }

    @Override
    public void onDeviceFinished(String macAddress) {
        // 不需要对结果进行处理
    }
}
