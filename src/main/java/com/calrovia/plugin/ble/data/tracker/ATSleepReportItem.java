/*
 * Holds one sleep segment (state, start, end, duration). ATSleepReportData builds these from
 * 13-byte wire records, and toBytes writes a separate 12-byte big-endian form: state, a zero byte,
 * start, end and a two-byte duration.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Sleep Report Item Model
 *
 */
public class ATSleepReportItem {

    private long startTime, endTime;
    private int duration, state;

    /**
     * Size of the toBytes output (1 + 1 + 4 + 4 + 2); the wire record that ATSleepReportData reads
     * is one byte longer.
     */
    public static final int ITEM_BYTES = 12;

    /**
     * Private, so code outside the class must use the state constructor.
     */
    private ATSleepReportItem() {
    }

    public int getDuration() {
        return duration;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getState() {
        return state;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public ATSleepReportItem(int state) {
        this.state = state;
    }

    public byte[] toBytes() {
        ByteBuffer byteBuffer = ByteBuffer.allocate(ITEM_BYTES).order(ByteOrder.BIG_ENDIAN);
        byteBuffer.put((byte) this.state);
        // A zero byte always follows the state byte.
        byteBuffer.put((byte) 0);
        byteBuffer.putInt((int) this.getStartTime());
        byteBuffer.putInt((int) this.getEndTime());
        // The casts keep only the low bits: a duration of 70000 is written as 4464, and times keep
        // their low 32 bits.
        byteBuffer.putShort((short) this.getDuration());

        // The position always reaches ITEM_BYTES, so this returns a full 12-byte copy of the
        // backing array.
        return Arrays.copyOf(byteBuffer.array(), byteBuffer.position());
    }

    @Override
    public String toString() {
        return "ATSleepReportItem{" +
                "state=" + state +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", duration=" + duration +
                '}';
    }
}
