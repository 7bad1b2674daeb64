/*
 * Decodes a fixed 11-byte big-endian charge record into a start time with its battery level and an
 * end time with its battery level. parse fills the fields, and the accessors read or overwrite
 * them.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ChargeRecordData extends DeviceData {
    private long startUtc;
    //t时刻电量
    private int oldBattery;
    private long endUtc;
    //t+1时刻电量
    private int currentBattery;

    public ChargeRecordData(byte[] rawData) {
        super(rawData);
    }

    public void setOldBattery(int oldBattery) {
        this.oldBattery = oldBattery;
    }

    public void setStartUtc(long startUtc) {
        this.startUtc = startUtc;
    }

    @Override
    public void parse(byte[] rawData) {
        if (rawData != null && rawData.length > 0) {
            try {
                // Byte offsets: 0 is the command, 1–4 the start UTC, 5 the start battery, 6–9 the
                // end UTC and 10 the end battery. Each UTC comes from the signed getInt, so a
                // value whose top byte is 0x80 or more becomes a negative long.
                ByteBuffer byteBuffer = ByteBuffer.wrap(rawData).order(ByteOrder.BIG_ENDIAN);
                // 1个字节，数据类型
                cmd = unsignedByte(byteBuffer.get());

                //4 bytes，开始UTC值
                this.startUtc = byteBuffer.getInt();

                //1 byte，t时刻电量
                this.oldBattery = unsignedByte(byteBuffer.get());

                //4 bytes，结束UTC值
                this.endUtc = byteBuffer.getInt();

                //1 byte，t+1时刻电量
                this.currentBattery = unsignedByte(byteBuffer.get());

            } catch (Exception e) {
                // A packet shorter than 11 bytes underflows. The exception is printed, and fields
                // read before it keep their new values while the rest keep their old ones.
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        return "ATChargeRecordData{" +
            "startUtc=" + startUtc +
            ", oldBattery=" + oldBattery +
            ", endUtc=" + endUtc +
            ", currentBattery=" + currentBattery +
            '}';
    }

    public int getCurrentBattery() {
        return currentBattery;
    }

    public long getEndUtc() {
        return endUtc;
    }

    public int getOldBattery() {
        return oldBattery;
    }

    public long getStartUtc() {
        return startUtc;
    }

    public void setCurrentBattery(int currentBattery) {
        this.currentBattery = currentBattery;
    }

    public void setEndUtc(long endUtc) {
        this.endUtc = endUtc;
    }
}
