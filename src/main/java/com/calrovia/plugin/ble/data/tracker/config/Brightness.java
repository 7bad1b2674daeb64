/*
 * A brightness setting with one value byte. It is encoded as {0x03, 1, value} and decoded from the
 * first byte of a payload.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.utils.ByteUtils2;

/**
 * 亮度配置项
 */
public class Brightness extends ConfigItem {
    private int value; //亮度

    public Brightness(int value) {
        this.value = value;
        type = 0x03;
    }

    @Override
    public byte[] toBytes() {
        byte[] body_data = new byte[3];
        body_data[0] = (byte) type;
        body_data[1] = 1;
        // The cast keeps only the low 8 bits, so 300 is sent as 44.
        body_data[2] = (byte) value;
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

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "ATBrightness{" +
                "value=" + value +
                '}';
    }

    public Brightness(byte[] adt) {
        // Null or empty input returns without setting the type, and only the first byte is read.
        if (adt == null || adt.length <= 0) return;
        this.type = 0x03;
        this.value = ByteUtils2.unsignedByte(adt[0]);

    }
}
