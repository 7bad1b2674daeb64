/*
 * One goal entry that pairs a goal kind with a target value and a boolean state. It is either
 * built directly for sending through TargetConfig or decoded from a seven-byte device record.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.data.tracker.setting.ATEncourageType;
import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TargetItem {
    private ATEncourageType type;
    private int value;
    private boolean state;

    public ATEncourageType getType() {
        return type;
    }

    public boolean isState() {
        return state;
    }

    public int getValue() {
        return value;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setType(ATEncourageType type) {
        this.type = type;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public TargetItem(ATEncourageType type, int value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public String toString() {
        return "ATTargetItem{" +
                ", state=" + state +
                ", type=" + type +
                ", value=" + value +
                '}';
    }

    /**
     * The layout is a state byte (exactly 1 means true), then a big-endian two-byte bitmask turned
     * into a kind by ATEncourageType.fromBitmask, then a four-byte big-endian value. A null
     * payload, or one shorter than seven bytes, leaves every field at its default. In longer
     * payloads the extra bytes are ignored.
     */
    public TargetItem(byte[] data) {
        if (data != null) {
            try {
                if (data.length >= 7) {
                    ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
                    this.state = ByteUtils2.unsignedByte(buffer.get()) == 1;
                    this.type = ATEncourageType.fromBitmask(ByteUtils2.unsignedShort(buffer.getShort()));
                    this.value = buffer.getInt();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
