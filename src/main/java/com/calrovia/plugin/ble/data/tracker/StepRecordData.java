/*
 * Decodes one packet of step counts from a 12-byte big-endian header and a run of 4-byte counts.
 * The header holds command byte, a 4-byte utc, frequency byte, then remaining count, data offset
 * and data size as 16-bit values. The counts fill the steps list in packet order. The header
 * values are stored as read and do not limit how many counts are taken.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class StepRecordData extends DeviceData {

    private int dataOffset;

    private int dataSize;

    private int frequency;

    private int remainCount;

    private List<Integer> steps;

    private long utc;

    public StepRecordData(byte[] bytes) {
        super(bytes);
    }

    public void setDataOffset(int dataOffset) {
        this.dataOffset = dataOffset;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public void setSteps(List<Integer> steps) {
        this.steps = steps;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    @Override
    public void parse(byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return;
        }
        try {
            ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN);
            cmd = unsignedByte(buffer.get());
            // Read as a signed 4-byte int before widening to long.
            utc = buffer.getInt();
            frequency = unsignedByte(buffer.get());
            remainCount = unsignedShort(buffer.getShort());
            dataOffset = unsignedShort(buffer.getShort());
            dataSize = unsignedShort(buffer.getShort());
            // Created before the loop, so a failed first read leaves an empty list rather than
            // null.
            steps = new ArrayList<>();
            // The first count is read with no length check, so a header-only packet throws. Later
            // counts are read while at least 4 bytes of the inherited srcData remain, and a
            // shorter tail is ignored. Example: 12 + 12 bytes gives three counts.
            do {
                int step = buffer.getInt();
                steps.add(step);
            } while (srcData.length - buffer.position() >= 4);
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so fields and counts parsed before the failure
            // remain.
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "ATStepRecordData{"
                + "utc=" + utc
                + ", frequency=" + frequency
                + ", remainCount=" + remainCount
                + ", dataOffset=" + dataOffset
                + ", dataSize=" + dataSize
                + ", steps=" + steps
                + '}';
    }

    public int getDataOffset() {
        return dataOffset;
    }

    public int getDataSize() {
        return dataSize;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public List<Integer> getSteps() {
        return steps;
    }

    public long getUtc() {
        return utc;
    }
}
