/*
 * Wraps a 4-byte big-endian integer setting with type 0x2D. toBytes writes a 6-byte frame of type,
 * length 4 and the value. The byte constructor reads the value back from the first four bytes.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 4字节整数值配置项，大字节序
 */
public class IntValueConfig extends ConfigItem {
    private int value;

    public IntValueConfig(int value) {
        this.value = value;
        type = 0x2D;
    }

    @Override
    public byte[] toBytes() {
        // The 20-byte buffer is trimmed to its position, so for example value 1000 yields 2D 04 00
        // 00 03 E8.
        ByteBuffer bb = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        bb.put((byte) type);
        bb.put((byte) 0x04);
        bb.putInt(value);
        return Arrays.copyOf(bb.array(), bb.position());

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

    public IntValueConfig(byte[] adt) {
        if (adt == null || adt.length <= 0) return;
        this.type = 0x2D;

        try {
            ByteBuffer bb = ByteBuffer.wrap(adt).order(ByteOrder.BIG_ENDIAN);
            // Fewer than four bytes throws an underflow that is caught, and the value stays 0.
            value = bb.getInt();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
