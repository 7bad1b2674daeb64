/*
 * Decodes a four-byte exercise notification: command, extended-instruction byte, current status
 * and exercise category, read one unsigned byte each. A packet shorter than four bytes underflows;
 * the exception is printed and the fields read before it keep their values.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ATExerciseNotify extends DeviceData {

    /**
     * 扩展指令
     */
    private int flag;
    /**
     * 当前状态
     */
    private int status;
    /**
     * 运动类型
     */
    private ATExerciseType category;

    public ATExerciseNotify(byte[] data) {
        super(data);
    }

    public ATExerciseType getCategory() {
        return category;
    }

    public int getFlag() {
        return flag;
    }

    public int getStatus() {
        return status;
    }

    public void setCategory(ATExerciseType category) {
        this.category = category;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void parse(byte[] data) {
        if (srcData == null || srcData.length <= 0) {
            return;
        }

        try {
            ByteBuffer buffer = ByteBuffer.wrap(srcData).order(ByteOrder.BIG_ENDIAN);

            this.cmd = buffer.get() & 0xFF;//命令号
            this.flag = buffer.get() & 0xFF;//扩展指令
            this.status = buffer.get() & 0xFF;//当前状态
            // The category code goes through ATExerciseType.fromCode; the other three bytes are
            // stored as raw values from 0 to 255.
            this.category = ATExerciseType.fromCode(buffer.get() & 0xFF);//运动类型

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "ATExerciseNotify{" +
                "flag=" + flag + ", " +
                "status=" + status + ", " +
                "category=" + category + ", " +
                "cmd=" + cmd +
                '}';
    }
}
