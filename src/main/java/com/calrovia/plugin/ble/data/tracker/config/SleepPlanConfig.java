/*
 * Represents a sleep plan of bed time, wake-up time and sleep duration under config type 53. Times
 * are kept as "hour:minute" strings: the byte-array constructor builds them from pairs of unsigned
 * bytes through readTime, and toBytes splits them back with parseHour and parseMinute before
 * writing an eight-byte record. Reads and writes are big-endian, so the duration's high byte comes
 * first.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class SleepPlanConfig extends ConfigItem {
    private String bedTime;
    private String wakeupTime;
    private int sleepTime;

    public SleepPlanConfig(String bedTime, String wakeupTime, int sleepTime) {
        this.bedTime = bedTime;
        this.wakeupTime = wakeupTime;
        this.sleepTime = sleepTime;
        this.type = 53;
    }

    /**
     * Expects six bytes: bed hour, bed minute, wake hour, wake minute, then a two-byte duration.
     * For example, payload {22, 30, 7, 0, 1, 224} yields "22:30", "7:0" and 480. A shorter payload
     * throws partway through; the exception is caught, and any fields already read are kept.
     */
    public SleepPlanConfig(byte[] data) {
        if (data != null && data.length > 0) {
            this.type = 53;
            try {
                ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
                this.bedTime = readTime(buffer);
                this.wakeupTime = readTime(buffer);
                this.sleepTime = ByteUtils2.unsignedShort(buffer.getShort());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public SleepPlanConfig() {
        this.type = 53;
    }

    // reads two bytes as "hour:minute"
    private String readTime(ByteBuffer buffer) {
        // Java evaluates the concatenation left to right, so the first get supplies the hour.
        // Neither part is zero-padded, so bytes 7 and 5 become "7:5".
        return ByteUtils2.unsignedByte(buffer.get()) + ":" + ByteUtils2.unsignedByte(buffer.get());
    }

    @Override
    public String toString() {
        return "ATSleepPlan{" +
                "bedTime='" + bedTime + '\'' +
                ", wakeupTime='" + wakeupTime + '\'' +
                ", sleepTime=" + sleepTime +
                '}';
    }

    public String getBedTime() {
        return this.bedTime;
    }

    public int getSleepTime() {
        return this.sleepTime;
    }

    public String getWakeupTime() {
        return this.wakeupTime;
    }

    public void setBedTime(String bedTime) {
        this.bedTime = bedTime;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public void setWakeupTime(String wakeupTime) {
        this.wakeupTime = wakeupTime;
    }

    @Override
    public byte[] toBytes() {
        // The record is type, length 6, four time bytes, then the duration as a big-endian short.
        // Copying up to position trims the 20-byte buffer to those eight bytes. Durations above
        // 65535 lose their high bits in the short cast.
        ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) type);
        buffer.put((byte) 6);
        buffer.put((byte) parseHour(bedTime));
        buffer.put((byte) parseMinute(bedTime));
        buffer.put((byte) parseHour(wakeupTime));
        buffer.put((byte) parseMinute(wakeupTime));
        buffer.putShort((short) this.sleepTime);
        return Arrays.copyOf(buffer.array(), buffer.position());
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
