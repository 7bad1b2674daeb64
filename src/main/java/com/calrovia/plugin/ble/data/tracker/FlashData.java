/*
 * Splits a flash-memory packet into a one-byte type, two 4-byte big-endian addresses, and the
 * remaining bytes as content. parse fills the fields, and the setters allow building one by hand.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class FlashData extends DeviceData {


    /**
     * (8Bit) 数据类型
     */
    private int type;
    /**
     * 4byte 起始地址
     */
    private int startAddress;
    /**
     * 4byte 结束地址
     */
    private int endAddress;

    /**
     * 剩余字节的内容
     */
    private byte[] content;


    public FlashData(byte[] bytes) {
        super(bytes);
    }

    /**
     * Set content
     *
     * @param content
     */
    public void setContent(byte[] content) {
        this.content = content;
    }

    /**
     * Set endAddress
     *
     * @param endAddress
     */
    public void setEndAddress(int endAddress) {
        this.endAddress = endAddress;
    }

    /**
     * Set startAddress
     *
     * @param startAddress
     */
    public void setStartAddress(int startAddress) {
        this.startAddress = startAddress;
    }

    /**
     * Set type
     *
     * @param type
     */
    public void setType(int type) {
        this.type = type;
    }


    @Override
    public void parse(byte[] data) {

        // There is no null check. A null array makes wrap throw, and the catch prints the error
        // while all fields stay unchanged.
        try {

            ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);

            byte v = buffer.get();
            this.type = unsignedByte(v);

            // Addresses are read as signed ints, so a value at or above 0x80000000 comes back
            // negative.
            this.startAddress = buffer.getInt();
            this.endAddress = buffer.getInt();
            // Content is everything after the 9 header bytes. A 20-byte packet yields 11 content
            // bytes, and a 9-byte packet yields an empty array.
            this.content = new byte[data.length - buffer.position()];

            buffer.get(this.content, 0, this.content.length);

        } catch (Exception e) {
            // A packet shorter than 9 bytes underflows. Fields assigned before the failing read,
            // such as type, keep their new values.
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "ATFlashData{" +
                "type=" + type +
                ", startAddress=" + startAddress +
                ", endAddress=" + endAddress +
                ", content=" + Arrays.toString(content) +
                '}';
    }

    public byte[] getContent() {
        return this.content;
    }

    public int getEndAddress() {
        return this.endAddress;
    }

    public int getStartAddress() {
        return this.startAddress;
    }

    public int getType() {
        return this.type;
    }
}
