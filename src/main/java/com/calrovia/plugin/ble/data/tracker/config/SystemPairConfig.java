/*
 * Reads a system pairing state from a device payload, where a first byte of exactly 1 means true.
 * toBytes returns null and getParamCount returns 0.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.utils.ByteUtils2;

public class SystemPairConfig extends ConfigItem {
    private boolean state;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    /**
     * Null or empty data leaves state false. The type field is not assigned here.
     */
    public SystemPairConfig(byte[] data) {
        if (data != null && data.length > 0) {
            state = ByteUtils2.unsignedByte(data[0]) == 1;
        }
    }

    @Override
    public String toString() {
        return "ATSystemPairMsg{" +
                "state=" + state +
                '}';
    }

    @Override
    public byte[] toBytes() {
        return null;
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
