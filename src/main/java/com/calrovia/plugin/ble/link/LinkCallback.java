package com.calrovia.plugin.ble.link;

import android.bluetooth.BluetoothGatt;

/**
 * 链路操作状态回调
 *
 */
public interface LinkCallback {

    /**
     * 链路操作回调
     * @param msgKey
     * @param gattFacade
     * @param success 是否成功
     */
    void onOperationResult(String msgKey, BluetoothGatt gattFacade, boolean success);

    /**
     * 连接状态回调
     * @param macAddress
     * @param isConnected
     */
    void onStatusChanged(String macAddress, boolean isConnected);
}
