/*
 * Receives per-device state changes and message updates; both methods do nothing by default, so
 * subclasses override only what they need.
 */
package com.calrovia.plugin.ble;

import com.calrovia.plugin.ble.data.DevicePairSetting;
import com.calrovia.plugin.ble.data.LSDeviceInfo;

public abstract class DeviceStateListener {
    public void onStateChanged(LSDeviceInfo deviceInfo, int status) {
    }

    public void onMessageUpdate(String macAddress, DevicePairSetting deviceMsg) {
    }
}
