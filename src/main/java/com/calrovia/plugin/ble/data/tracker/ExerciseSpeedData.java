/*
 * Decodes one device response of big-endian bytes into a header and a list of two-byte speed
 * values for an exercise. The constructor only keeps the raw bytes, and nothing is decoded until
 * parse is called. Parse then fills every field in one pass, and the getters show those decoded
 * values. The setters write the same fields directly without touching the raw bytes. The header is
 * 12 bytes: command, type, mode, a 4-byte start time, an offset byte, and two 2-byte counts. Every
 * byte after that is read as speed entries.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * 1.Command 设备响应数据
 * 2.Exercise type 运动类型
 * 3.Mode
 * 4.Start UTC 时间
 * 5.Total offset 总的偏移量
 * 6.Remain count 剩余数量
 * 7.Data size 返回数据大小
 * 8.Speed 速度列表，每项2字节
 */
public class ExerciseSpeedData extends DeviceData {
    private ATExerciseType category; //运动类型
    private int mode; //mode
    private long utc; //起始时间
    private int offset; //偏移量
    private int remainCount; //剩余数量
    private int dataSize; //数据大小
    private List<Integer> speeds; //速度列表

    public ExerciseSpeedData(byte[] srcData) {
        super(srcData);
    }

    public long getUtc() {
        return utc;
    }

    public void setCategory(ATExerciseType category) {
        this.category = category;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public void setSpeeds(List<Integer> speeds) {
        this.speeds = speeds;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    @Override
    public void parse(byte[] adt) {
        // Parse reads the bytes given to the constructor, not its own argument. Null or empty
        // input leaves every field at its default.
        if (srcData == null || srcData.length <= 0) return;
        try {
            //bytes转ByteBuffer,BIG_ENDIAN,大字节序
            ByteBuffer bb = ByteBuffer.wrap(srcData).order(ByteOrder.BIG_ENDIAN);
            cmd = unsignedByte(bb.get());
            int tp = unsignedByte(bb.get());
            category = ATExerciseType.fromCode(tp);
            mode = unsignedByte(bb.get());
            // A 4-byte signed int widened to long, and also turned into measureTime by the
            // inherited formatUtc.
            utc = bb.getInt();
            measureTime = formatUtc(utc);
            // The stored offset is the raw byte times 5, so a byte of 3 gives 15.
            offset = unsignedByte(bb.get()) * 5;
            remainCount = unsignedShort(bb.getShort());
            dataSize = unsignedShort(bb.getShort());
            int index = 0;
            int count = 0;
            // After the 12 header bytes the position is 12, so a 16-byte packet leaves 4 payload
            // bytes, which is two speed entries.
            int pos = bb.position();
            byte[] stepBtes = new byte[srcData.length - pos];
            System.arraycopy(srcData, pos, stepBtes, 0, srcData.length - pos);

            speeds = new ArrayList<>();
            // The do-while reads one pair before it checks the length. The loop keeps going while
            // any payload bytes remain, two at a time.
            do {
                byte[] wBtes = new byte[2];
                System.arraycopy(stepBtes, index, wBtes, 0, 2);
                int step = parseShort(wBtes, ByteOrder.BIG_ENDIAN);
                // Count always equals the list size here, so this adds at the end in arrival
                // order.
                speeds.add(count, step);
                count++;

                index += 2;
            } while ((stepBtes.length - index) > 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "ATExerciseSpeed{" +
                ", category=" + category +
                ", mode=" + mode +
                ", utc=" + utc +
                ", offset=" + offset +
                ", remainCount=" + remainCount +
                ", dataSize=" + dataSize +
                ", speeds=" + listToString(speeds) +
                ", cmd=" + cmd +
                ", measureTime=" + measureTime +
                '}';
    }

    public ATExerciseType getCategory() {
        return category;
    }

    public int getDataSize() {
        return dataSize;
    }

    public int getMode() {
        return mode;
    }

    public int getOffset() {
        return offset;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public List<Integer> getSpeeds() {
        return speeds;
    }
}
