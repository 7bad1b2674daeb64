package com.calrovia.plugin.ble.data.tracker;

/**
 * Activity summary (0x50): cmd 1, then the device status byte the device reports with it.
 */
public class ActivitySummary extends DeviceData {

    private int deviceStatus;

    public ActivitySummary(byte[] bytes) {
        super(bytes);
    }

    @Override
    public void parse(byte[] bytes) {
        if (bytes == null || bytes.length < 2) {
            return;
        }
        cmd = unsignedByte(bytes[0]);
        deviceStatus = unsignedByte(bytes[1]);
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    @Override
    public String toString() {
        return "ActivitySummary{deviceStatus=" + deviceStatus + '}';
    }
}
