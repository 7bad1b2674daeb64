/*
 * Holds an alarm index and its on/off state, with type field 0x670E. The byte constructor reads an
 * index byte then a switch byte. The boolean constructor leaves the index at 0. toBytes returns
 * null, so this item produces no encoded frame.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.utils.ByteUtils2;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 闹钟开关（struct）
 */
public class ClockSwitch extends ConfigItem {
    private int index; //索引
    private boolean enabled; //开关

    public ClockSwitch(boolean enabled) {
        this.enabled = enabled;
        type = 0x670E;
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
    public int getType() {
        return 0;
    }


    public int getIndex() {
        return index;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "ATClockSwitch{" +
                ", index=" + index +
                ", enable=" + enabled +
                '}';
    }

    public ClockSwitch(byte[] adt) {
        type = 0x670E;

        try {
            ByteBuffer bb = ByteBuffer.wrap(adt).order(ByteOrder.BIG_ENDIAN);
            // Null input or a buffer shorter than two bytes throws inside the try and is printed.
            // The fields keep their defaults.
            index = ByteUtils2.unsignedByte(bb.get()); //闹钟索引
            int tmpEnabled = ByteUtils2.unsignedByte(bb.get()); //闹钟开关
            // Only a switch byte of exactly 1 counts as enabled. For example, 2 decodes as off.
            enabled = (tmpEnabled == 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
