/*
 * Decodes a packet of heart-rate samples taken during exercise into a start time, a minute offset,
 * counts and a list of values, one unsigned byte each. Command 0xE5 adds a category and a mode
 * byte after the command; any other command skips them and is treated as running. A failure while
 * decoding is printed and swallowed, so fields read before it stay set.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class ATExerciseHeartRate extends HeartRateData {

    private ATExerciseType category;
    private int mode = 0;

    public ATExerciseHeartRate(byte[] data) {
        super(data);
        // type is assigned after the superclass constructor returns, so this value replaces any
        // type set there.
        type = 1;
    }

    public ATExerciseType getCategory() {
        return category;
    }

    public int getMode() {
        return mode;
    }

    public void setCategory(ATExerciseType category) {
        this.category = category;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void parse(byte[] data) {
        if (srcData == null || srcData.length <= 0) {
            return;
        }

        try {
            ByteBuffer buffer = ByteBuffer.wrap(srcData).order(ByteOrder.BIG_ENDIAN);
            this.cmd = buffer.get() & 0xFF;

            if (cmd == 0xE5) {
                //运动类型
                this.category = ATExerciseType.fromCode(buffer.get() & 0xFF);
                //运动模式
                this.mode = buffer.get() & 0xFF;
            } else {//旧版运动
                // Older packets have no category or mode bytes, so mode keeps its default 0 and
                // the time header follows the command byte directly.
                this.category = ATExerciseType.Running;
            }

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
            // The header is 10 bytes (12 with category and mode); the remaining bytes are the
            // samples.
            byte[] bodyBytes = new byte[size];

            System.arraycopy(srcData, readerIndex, bodyBytes, 0, bodyBytes.length);

            this.heartRates = new ArrayList<>();
            //遍历dataSize个心率值
            for (int i = 0; i < dataSize; i++) {
                heartRates.add(i, bodyBytes[i] & 0xFF);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "ATExerciseHeartRate{" +
                ", category=" + category +
                ", mode=" + mode +
                ", type=" + type +
                ", utc=" + utc +
                ", offset=" + offset +
                ", remainCount=" + remainCount +
                ", dataSize=" + dataSize +
                ", heartRates=" + listToString(heartRates) +
                ", cmd=" + cmd +
                ", measureTime=" + measureTime +
                '}';
    }
}
