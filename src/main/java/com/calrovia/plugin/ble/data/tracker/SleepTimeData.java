/*
 * Decodes a 10-byte big-endian sleep record into a command byte, a status byte, and 4-byte start
 * and end times. The inherited count accessors are remapped onto the command field. The byte
 * accessors read and replace the raw array that parse decodes. So setBytes followed by parse
 * decodes the new array.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 1.Status 睡眠状态
 * 2.Start utc 睡眠起始时间
 * 3.End utc 睡眠结束时间
 */
public class SleepTimeData extends DeviceData {
    private int status; //睡眠状态
    private int startUtc; //睡眠起始时间
    private int endUtc; //睡眠结束时间

    public SleepTimeData(byte[] srcData) {
        super(srcData);
    }

    /**
     * The count getter and setter both use the cmd field, so setCount(5) makes getCount return 5
     * until parse overwrites cmd.
     */
    @Override
    public int getCount() {
        return cmd;
    }

    public int getEndUtc() {
        return endUtc;
    }

    public int getStartUtc() {
        return startUtc;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public byte[] getBytes() {
        // Returns the held array itself, so changes made through it show up in a later parse.
        return srcData;
    }

    @Override
    public void setCount(int count) {
        cmd = count;
    }

    @Override
    public void parse(byte[] adt) {
        // Uses the stored raw bytes and ignores the argument. Null or empty input leaves the
        // fields unchanged.
        if (srcData == null || srcData.length <= 0) return;
        try {
            //bytes转ByteBuffer,BIG_ENDIAN,大字节序
            ByteBuffer bb = ByteBuffer.wrap(srcData).order(ByteOrder.BIG_ENDIAN);
            cmd = unsignedByte(bb.get());
            status = unsignedByte(bb.get());
            // Both times are signed 4-byte ints read in order after the two single bytes.
            startUtc = bb.getInt();
            endUtc = bb.getInt();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEndUtc(int endUtc) {
        this.endUtc = endUtc;
    }

    public void setStartUtc(int startUtc) {
        this.startUtc = startUtc;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void setBytes(byte[] bytes) {
        srcData = bytes;
    }

    @Override
    public String toString() {
        return "ATSleepTimeData [" +
                "cmd=" + cmd +
                ", srcData=" + Arrays.toString(srcData) +
                ", status=" + status +
                ", startUtc=" + startUtc +
                ", endUtc=" + endUtc +
                "]";


    }
}
