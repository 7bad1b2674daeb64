/*
 * Decodes one big-endian device response into an exercise header and an int array of two-byte step
 * counts. It uses the same 12-byte header layout as the speed response: command, type, mode,
 * 4-byte start time, offset byte, remain count and data size. The constructor only stores the raw
 * bytes. Parse decodes them and sizes the step array from the decoded data size, and the getters
 * expose the results.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 1.Command 设备响应数据
 * 2.Exercise type 运动类型
 * 3.Mode
 * 4.Start UTC 时间
 * 5.Total offset 总的偏移量
 * 6.Remain count 剩余数量
 * 7.Data size 返回数据大小
 * 8.Steps 步数列表，每项2字节
 */
public class ExerciseStepData extends DeviceData {
    private ATExerciseType category; //运动类型
    private int mode; //mode
    private long utc; //起始时间
    private int offset; //偏移量
    private int remainCount; //剩余数量
    private int dataSize; //数据大小
    private int[] steps; //步数列表

    public ExerciseStepData(byte[] srcData) {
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

    public void setSteps(int[] steps) {
        this.steps = steps;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    @Override
    public void parse(byte[] adt) {
        // The raw bytes come from the constructor, and the argument is not read. Null or empty
        // data returns with all fields at their defaults.
        if (srcData == null || srcData.length <= 0) return;
        try {
            //bytes转ByteBuffer,BIG_ENDIAN,大字节序
            ByteBuffer bb = ByteBuffer.wrap(srcData).order(ByteOrder.BIG_ENDIAN);
            cmd = unsignedByte(bb.get());
            int tp = unsignedByte(bb.get());
            category = ATExerciseType.fromCode(tp);
            mode = unsignedByte(bb.get());
            utc = bb.getInt();
            measureTime = formatUtc(utc);
            // Offset is the raw byte scaled by 5, so a byte of 4 gives 20.
            offset = unsignedByte(bb.get()) * 5;
            remainCount = unsignedShort(bb.getShort());
            dataSize = unsignedShort(bb.getShort());
            int index = 0;
            int count = 0;
            int pos = bb.position();
            byte[] stepBtes = new byte[srcData.length - pos];
            System.arraycopy(srcData, pos, stepBtes, 0, srcData.length - pos);

            // The array length comes from the header's data size field, not from the payload
            // length. For example, a data size of 3 gives three slots that are filled in order by
            // count.
            steps = new int[dataSize];
            // Each pass copies two payload bytes, decodes them big-endian, and moves the index
            // forward by 2. The loop stops once no payload bytes remain.
            do {
                byte[] wBtes = new byte[2];
                System.arraycopy(stepBtes, index, wBtes, 0, 2);
                int step = parseShort(wBtes, ByteOrder.BIG_ENDIAN);
                steps[count] = step;
                count++;

                index += 2;
            } while ((stepBtes.length - index) > 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "ATExerciseStep{" +
                "category=" + category +
                ", mode=" + mode +
                ", utc=" + utc +
                ", offset=" + offset +
                ", remainCount=" + remainCount +
                ", dataSize=" + dataSize +
                ", steps=" + Arrays.toString(steps) +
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

    public int[] getSteps() {
        return steps;
    }
}
