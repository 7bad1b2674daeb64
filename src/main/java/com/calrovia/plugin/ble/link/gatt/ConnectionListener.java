/*
 * Callback contract the connection layer uses to report device messages, state and address
 * changes, and operation outcomes, each keyed by device address.
 */
package com.calrovia.plugin.ble.link.gatt;

import com.calrovia.plugin.ble.data.LSErrorCode;

/**
 * 连接层向上报告设备消息、状态与操作结果
 */
public interface ConnectionListener {
    void onDeviceMessage(String address, String tag, Object object);

    void onDeviceStateUpdate(String address, String newMacAddress, int state);

    void onDeviceAddressChanged(String address, String newMacAddress, int state, int type);

    void onOperationResult(String address, String newMacAddress, boolean successful, LSErrorCode errorCode);
}
