/*
 * OperationCallback that holds its BleManagerImpl and overrides three events only to call the base
 * class, whose handlers are all empty.
 */
package com.calrovia.plugin.ble;

/**
 * 默认的结果回调
 */
class DefaultResultCallback extends OperationCallback {
    final BleManagerImpl client;

    DefaultResultCallback(BleManagerImpl client) {
        this.client = client;
    }

    @Override
    public void onResult(Object result) {
        super.onResult(result);
    }

    @Override
    public void onErrorCode(int errorCode) {
        super.onErrorCode(errorCode);
    }

    @Override
    public void onDeviceFinished(String macAddress) {
        super.onDeviceFinished(macAddress);
    }
}
