/*
 * Decodes a resting heart rate frame into a header and a list of readings. parse walks a
 * big-endian ByteBuffer: the command byte, three unsigned 2-byte counters, then repeated 6-byte
 * records, each stored as a long array of utc, status and heart rate. toString renders each record
 * as its formatted time and heart rate.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Resting heart rate packet (0x85), big-endian: cmd, remainCount 2, dataOffset 2, dataSize 2,
 * then 6-byte items (utc 4, status 1, heart rate 1).
 */
public class RestingHeartRatePacket extends DeviceData {
    private int remainCount;
    private int dataOffset;
    private int dataSize;
    private List<long[]> records;

    public RestingHeartRatePacket(byte[] data) {
        super(data);
    }

    @Override
    public void parse(byte[] data) {
        if (data == null || data.length <= 0) {
            return;
        }
        try {
            ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
            this.cmd = unsignedByte(buffer.get());
            this.remainCount = unsignedShort(buffer.getShort());
            this.dataOffset = unsignedShort(buffer.getShort());
            this.dataSize = unsignedShort(buffer.getShort());
            this.records = new ArrayList<>();
            // The loop is driven by the bytes left, not by dataSize; a tail shorter than six bytes
            // is ignored, so a 23-byte frame (7 header + 2×6 + 4) gives two records.
            while (buffer.remaining() >= 6) {
                // Masked so a 4-byte time with its top bit set stays positive as a long.
                long utc = buffer.getInt() & 0xFFFFFFFFL;
                int status = unsignedByte(buffer.get());
                int heartRate = unsignedByte(buffer.get());
                records.add(new long[]{utc, status, heartRate});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getRemainCount() {
        return remainCount;
    }

    /**
     * Each record is {utc, status, heart rate}.
     */
    public List<long[]> getRecords() {
        return records;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (records != null) {
            for (long[] r : records) {
                // The status r[1] is left out of the text form; only the time and r[2] are shown.
                sb.append(formatUtc(r[0])).append('=').append(r[2]).append(';');
            }
        }
        return "RestingHeartRatePacket{" +
                "remainCount=" + remainCount +
                ", dataOffset=" + dataOffset +
                ", dataSize=" + dataSize +
                ", records=" + sb +
                '}';
    }
}
