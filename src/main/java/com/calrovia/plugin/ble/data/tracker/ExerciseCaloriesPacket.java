/*
 * Decodes a per-exercise calories frame into header fields and a list of calorie values. parse
 * reads a big-endian ByteBuffer in wire order: the command byte, two extra header bytes only in
 * the 0xE6 form, then the UTC time, offset, remaining count, declared size and the values.
 * measureTime is derived from the UTC seconds through formatUtc.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Per-exercise calories packet (0xE6, old form 0x7F), big-endian: cmd, [category, mode for 0xE6],
 * utc 4, offset 1, remainCount 2, dataSize 2, then dataSize 2-byte calorie values.
 */
public class ExerciseCaloriesPacket extends DeviceData {
    private ATExerciseType category;
    private int mode;
    private long utc;
    private int offset;
    private int remainCount;
    private int dataSize;
    private List<Integer> calories;

    public ExerciseCaloriesPacket(byte[] data) {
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
            // Only 0xE6 carries category and mode; any other command, such as 0x7F, skips both
            // bytes, is taken as Running and leaves mode at 0.
            if (cmd == 0xE6) {
                this.category = ATExerciseType.fromCode(unsignedByte(buffer.get()));
                this.mode = unsignedByte(buffer.get());
            } else {
                this.category = ATExerciseType.Running;
            }
            // Masking keeps the 4-byte time unsigned: bytes FF FF FF FF give 4294967295 rather
            // than -1.
            this.utc = buffer.getInt() & 0xFFFFFFFFL;
            this.measureTime = formatUtc(utc);
            // The wire byte is scaled by 5, so a byte of 3 gives an offset of 15.
            this.offset = unsignedByte(buffer.get()) * 5;
            this.remainCount = unsignedShort(buffer.getShort());
            this.dataSize = unsignedShort(buffer.getShort());
            this.calories = new ArrayList<>();
            // Stops after dataSize values or once fewer than two bytes remain, so a truncated
            // frame yields a shorter list instead of throwing.
            for (int i = 0; i < dataSize && buffer.remaining() >= 2; i++) {
                calories.add(unsignedShort(buffer.getShort()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ATExerciseType getCategory() {
        return category;
    }

    public int getMode() {
        return mode;
    }

    public long getUtc() {
        return utc;
    }

    public int getOffset() {
        return offset;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public List<Integer> getCalories() {
        return calories;
    }

    @Override
    public String toString() {
        return "ExerciseCaloriesPacket{" +
                "category=" + category +
                ", mode=" + mode +
                ", utc=" + utc +
                ", offset=" + offset +
                ", remainCount=" + remainCount +
                ", dataSize=" + dataSize +
                ", calories=" + listToString(calories) +
                ", measureTime=" + measureTime +
                '}';
    }
}
