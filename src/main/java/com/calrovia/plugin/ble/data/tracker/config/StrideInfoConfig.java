/*
 * Holds running and walking stride lengths and encodes them as two separate one-byte records in
 * one payload. That is why getParamCount reports 2.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class StrideInfoConfig extends ConfigItem {
    // 运动步幅
    private int runningStride;
    // 行走步幅
    private int walkingStride;

    /**
     * The default type 13 equals the code used for the walking record.
     */
    public StrideInfoConfig() {
        this.type = 13;
    }

    public int getRunningStride() {
        return this.runningStride;
    }

    public int getWalkingStride() {
        return this.walkingStride;
    }

    public void setRunningStride(int runningStride) {
        this.runningStride = runningStride;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWalkingStride(int walkingStride) {
        this.walkingStride = walkingStride;
    }

    @Override
    public String toString() {
        return "ATStrideInfo{" +
                "runningStride=" + runningStride +
                ", walkingStride=" + walkingStride +
                '}';
    }

    /**
     * The record codes are fixed at 14 for running and 13 for walking, independent of the type
     * field and setType. Each stride is cut to one byte. For example, running 80 and walking 65
     * give {14, 1, 80, 13, 1, 65}.
     */
    @Override
    public byte[] toBytes() {
        byte[] runningBytes = {14, 1, (byte) runningStride};
        byte[] walkingBytes = {13, 1, (byte) walkingStride};
        ByteBuffer buffer = ByteBuffer.allocate(runningBytes.length + walkingBytes.length)
                .order(ByteOrder.BIG_ENDIAN);
        buffer.put(runningBytes);
        buffer.put(walkingBytes);
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    public int getParamCount() {
        return 2;
    }
}
