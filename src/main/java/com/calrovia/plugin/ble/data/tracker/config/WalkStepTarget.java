/*
 * A daily step target setting with type 0x2E, held in an int. toBytes writes a 4-byte frame: type,
 * length 2, and the target as a big-endian short. The byte constructor decodes the first two bytes
 * through unsignedShort.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.utils.ByteUtils2;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 目标步数配置项，大字节序
 */
public class WalkStepTarget extends ConfigItem {
    private int targetStep; //目标步数

    /**
     * The short parameter is sign-extended into the int field, so a short of -1 is stored as -1.
     */
    public WalkStepTarget(short targetStep) {
        this.targetStep = targetStep;
        type = 0x2E;
    }

    @Override
    public byte[] toBytes() {
        ByteBuffer bb = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        bb.put((byte) type);
        bb.put((byte) 0x02);
        // The target 10000 is encoded as 2E 02 27 10.
        bb.putShort((short) targetStep);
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


    public int getTargetStep() {
        return targetStep;
    }

    public void setTargetStep(short targetStep) {
        this.targetStep = targetStep;
    }

    @Override
    public String toString() {
        return "ATWalkStep{" +
                "targetStep=" + targetStep +
                '}';
    }

    public WalkStepTarget(byte[] adt) {
        // Null or empty input returns before the type is set. A single byte fails the short read,
        // and that failure is caught and printed.
        if (adt == null || adt.length <= 0) return;
        this.type = 0x2E;
        try {
            ByteBuffer bb = ByteBuffer.wrap(adt).order(ByteOrder.BIG_ENDIAN);
            targetStep = ByteUtils2.unsignedShort(bb.getShort());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
