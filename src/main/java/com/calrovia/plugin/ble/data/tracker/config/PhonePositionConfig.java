/*
 * Holds an on/off flag for phone position under config type 50, decoded from or encoded to a
 * one-value record.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class PhonePositionConfig extends ConfigItem {
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public PhonePositionConfig(boolean enable) {
        this.enable = enable;
        this.type = 50;
    }

    /**
     * Only the first byte is read, and only a value of exactly 1 counts as enabled. A null or
     * empty array makes the read throw; the exception is caught and printed, leaving enable false
     * while type is still 50.
     */
    public PhonePositionConfig(byte[] data) {
        this.type = 50;
        try {
            ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
            this.enable = ByteUtils2.unsignedByte(buffer.get()) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] toBytes() {
        // The 20-byte buffer is larger than needed. Copying up to position trims the result to the
        // three bytes written, for example {50, 1, 1} when enabled.
        ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) type);
        buffer.put((byte) 1);
        buffer.put((byte) (enable ? 1 : 0));
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    @Override
    public String toString() {
        return "ATPhonePosition{" +
                "enable=" + enable +
                '}';
    }

    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    public int getParamCount() {
        return 1;
    }
}
