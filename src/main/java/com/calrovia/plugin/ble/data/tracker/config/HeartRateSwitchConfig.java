/*
 * Decodes a heart-rate switch setting from the first byte of a device payload into an int state,
 * under config type 24. The encoding methods report no parameters and return an empty byte array.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.utils.ByteUtils2;

public class HeartRateSwitchConfig extends ConfigItem {

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * A null or empty array leaves type and state at their defaults. Only data[0] is read, so any
     * extra bytes are ignored.
     */
    public HeartRateSwitchConfig(byte[] data) {
        if (data != null && data.length > 0) {
            this.type = 24;
            this.state = ByteUtils2.unsignedByte(data[0]);
        }

    }

    @Override
    public String toString() {
        return "ATHeartRateSwitch{" +
                "state=" + state +
                '}';
    }

    @Override
    public byte[] toBytes() {
        return new byte[0];
    }

    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    public int getParamCount() {
        return 0;
    }
}
