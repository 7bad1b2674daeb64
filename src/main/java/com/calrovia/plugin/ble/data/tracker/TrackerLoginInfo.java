package com.calrovia.plugin.ble.data.tracker;

/**
 * Login info a tracker sends at the start of pairing. It travels with the pair request
 * (DevicePairSetting.obj); the packet content is kept as srcData.
 */
public class TrackerLoginInfo extends DeviceData {

    public TrackerLoginInfo(byte[] bytes) {
        super(bytes);
    }

    @Override
    public void parse(byte[] data) {
        // DeviceData keeps the content in srcData; no field of it is read yet.
    }
}
