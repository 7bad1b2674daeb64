package com.calrovia.plugin.ble.data;

/**
 * 设备测量数据基类: a record that also names the device it came from.
 */
public abstract class BaseDeviceData extends BaseRecord {
    protected String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
