package com.calrovia.plugin.ble.data.tracker;

/**
 * 读取结果: a flags byte then the raw value; a single byte is a level already. Bit 1 of the flags
 * marks a value that needs no conversion.
 */
public class ResponseData {
    private final byte[] data;
    private int flags;
    private int rawValue;
    private int value;

    public ResponseData(byte[] data) {
        this.data = data;
        if (data == null || data.length == 0) {
            return;
        }
        if (data.length == 1) {
            this.flags = 0x02;
            this.rawValue = data[0] & 0xFF;
        } else {
            this.flags = data[0] & 0xFF;
            this.rawValue = data[1] & 0xFF;
        }
        this.value = rawValue;
    }

    public byte[] getData() {
        return data;
    }

    public int getFlags() {
        return flags;
    }

    public int getRawValue() {
        return rawValue;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "ResponseData{flags=" + flags + ", rawValue=" + rawValue + ", value=" + value + '}';
    }
}
