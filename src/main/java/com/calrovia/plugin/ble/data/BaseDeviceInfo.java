/*
 * Holds a device's identifying strings (MAC address, device id, serial number and broadcast id) on
 * top of the parameters it inherits from GattParams. Every field is read and written through plain
 * accessors with no checks, so any of them may be null, and toString prints all four for logging.
 */
package com.calrovia.plugin.ble.data;

import com.calrovia.plugin.ble.link.gatt.GattParams;

/**
 * 设备基本信息
 *
 */
public abstract class BaseDeviceInfo extends GattParams {

    /**
     * Fields are protected, so subclasses can assign them directly without going through the
     * setters.
     */
    protected String macAddress;
    protected String deviceId;
    protected String deviceSn;
    protected String broadcastId;
   

    public String getBroadcastId() {
        return broadcastId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    public String toString() {
        return "BaseDeviceInfo [macAddress=" + macAddress + ", deviceId=" + deviceId + ", deviceSn=" + deviceSn
                + ", broadcastId=" + broadcastId +"]";

    }
}
