/*
 * Decodes a sleep-status packet: a 10-byte big-endian header (command, start time, offset step,
 * remaining count, item count) followed by run-length-encoded status bytes, which parse expands
 * into one list entry per time slot. Failures are printed and swallowed, leaving whatever was
 * decoded before.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class ATSleepData extends DeviceData {

    private long utc;
    private int offset, remainCount, dataSize;
    private List<Integer> sleepStatus;

    public ATSleepData(byte[] data) {
        super(data);
    }

    public int getDataSize() {
        return dataSize;
    }

    public int getOffset() {
        return offset;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public List<Integer> getSleepStatus() {
        return sleepStatus;
    }

    public long getUtc() {
        return utc;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public void setSleepStatus(List<Integer> sleepStatus) {
        this.sleepStatus = sleepStatus;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    @Override
    public void parse(byte[] data) {
        if (srcData == null || srcData.length <= 0) {
            return;
        }

        try {
            ByteBuffer buffer = ByteBuffer.wrap(srcData).order(ByteOrder.BIG_ENDIAN);

            // 命令号
            this.cmd = buffer.get() & 0xFF;
            //起始时间
            int utcValue = buffer.getInt();
            utc = utcValue;
            this.measureTime = formatUtc(utc);
            //计算得到第N条数据的seq分钟值
            this.offset = (buffer.get() & 0xFF) * 5;
            //剩余数据条数
            this.remainCount = (buffer.getShort() & 0xFFFF);
            //当前包的数据个数
            this.dataSize = (buffer.getShort() & 0xFFFF);

            int readerIndex = buffer.position();
            int size = (srcData.length - readerIndex);
            byte[] bodyBytes = new byte[size];

            System.arraycopy(srcData, readerIndex, bodyBytes, 0, bodyBytes.length);

            //解析睡眠
            this.sleepStatus = new ArrayList<>();
            //Byte的最高位 = 0   => 1byte = 该时间段睡眠状态
            //         最高位 = 1   => 下一个byte为该睡眠状态的重复次数
            for (int i = 0; i < bodyBytes.length; i++) {
                byte byteValue = bodyBytes[i];
                // 获取里面的7位值
                int statue = byteValue & 0X7F;
                // 最高位
                boolean isContinuePart = ((byteValue & 0X80) >> 7) == 1;
                if (isContinuePart) {
                    // 读取后面一位
                    int continueTimes = (bodyBytes[i + 1] & 0XFF);
                    for (int ci = 0; ci < continueTimes; ci++) {
                        this.sleepStatus.add(statue);
                    }
                    i++;
                } else {
                    this.sleepStatus.add(statue);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "ATSleepData{" +
                ", utc=" + utc +
                ", offset=" + offset +
                ", remainCount=" + remainCount +
                ", dataSize=" + dataSize +
                ", sleepStatus=" + listToString(sleepStatus) +
                ", cmd=" + cmd +
                ", measureTime=" + measureTime +
                '}';
    }
}
