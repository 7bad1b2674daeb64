/*
 * A vibration intensity setting with one level byte. It is encoded as {0x02, 1, level} and decoded
 * from the first byte of a payload.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.utils.ByteUtils2;

/**
 * 震动强度配置项
 */
public class VibrationIntensity extends ConfigItem {
    private int level; //震动强度

    public VibrationIntensity(int level) {
        this.level = level;
        type = 0x02;
    }

    @Override
    public byte[] toBytes() {
        byte[] body_data = new byte[3];
        body_data[0] = (byte) type;
        body_data[1] = 1;
        // Only the low 8 bits of the level are sent, so 257 becomes 1.
        body_data[2] = (byte) level;
        return body_data;
    }

    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    public int getType() {
        return 1;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public String toString() {
        return "ATVibrationIntensity{" +
                "level=" + level +
                '}';
    }

    public VibrationIntensity(byte[] adt) {
        // Null or empty input returns with the type unset, and only the first byte is read.
        if (adt == null || adt.length <= 0) return;
        this.type = 0x02;
        this.level = ByteUtils2.unsignedByte(adt[0]);

    }
}
