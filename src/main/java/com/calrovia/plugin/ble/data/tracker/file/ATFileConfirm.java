/*
 * Builds and reads the per-block confirm frames of a file transfer. For AppSendFileConfirm, encode
 * writes the session id, block size, block CRC and offset. For DevSendFileConfirm, it writes the
 * App's reply of status plus offset. Any other cmd gives null. parse mirrors this: a
 * DevSendFileConfirm frame fills the session id, size, CRC and offset, and any other first byte is
 * read as a status followed by an offset. fileOffset belongs to both layouts, so requests and
 * replies both carry it.
 */
package com.calrovia.plugin.ble.data.tracker.file;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 文件传输 - 确认传输文件
 * <p>
 * App > 设备：
 * {
 * Byte 0        数据属性    1byte 0x43
 * Byte[1～4]    唯一识别码    4byte
 * Byte[5～6]    Block 大小    2byte
 * Byte[7～10]    Block CRC   4byte
 * Byte [11～14] Block 偏移位置 4byte
 * }
 * App 回复设备：
 * {
 * Byte 0        数据属性    1byte 0x23
 * Byte 1          状态码          1byte
 * Byte[2～5]    Block 偏移位置    4byte
 * }
 * 设备 > App：
 * {
 * Byte 0        数据属性     1byte 0x23 : 后接以下字段; 其他：后接状态码(1byte)与 Block 偏移位置(4byte)
 * Byte[1～4]    唯一识别码    4byte
 * Byte[5～6]    Block 大小    2byte
 * Byte[7～10]    Block CRC   4byte
 * Byte [11～14] Block 偏移位置 4byte
 * }
 */

public class ATFileConfirm extends ATFileData {
    private int blockCrc;
    /**
     * Block size travels as an unsigned 16-bit field. encode keeps only the low 16 bits, so 70000
     * goes out as 4464; parse yields 0 to 65535.
     */
    private int blockSize;
    private int fileOffset;

    public ATFileConfirm(ATFileCmd fileCmd) {
        super(fileCmd);
    }

    public ATFileConfirm(byte[] data) {
        super(data);
    }

    public int getBlockCrc() {
        return blockCrc;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public int getFileOffset() {
        return fileOffset;
    }

    public void setBlockCrc(int blockCrc) {
        this.blockCrc = blockCrc;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public void setFileOffset(int fileOffset) {
        this.fileOffset = fileOffset;
    }

    @Override
    public byte[] encode() {
        if (cmd == ATFileCmd.DevSendFileConfirm.getValue()) {
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put((byte) getCount());
            buffer.put((byte) state.getValue());
            buffer.putInt(fileOffset);
            // Reply layout is 1 + 1 + 4 = 6 bytes.
            return Arrays.copyOf(buffer.array(), buffer.position());

        } else if (cmd == ATFileCmd.AppSendFileConfirm.getValue()) {
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put((byte) getCount());
            buffer.putInt(sessionId);
            buffer.putShort((short) blockSize);
            buffer.putInt(blockCrc);
            buffer.putInt(fileOffset);
            // Request layout is 1 + 4 + 2 + 4 + 4 = 15 bytes, which fits in the 20-byte buffer.
            return Arrays.copyOf(buffer.array(), buffer.position());
        }
        return null;
    }

    @Override
    public void parse(byte[] data) {
        if (data == null || data.length == 0)
            return;

        try {
            ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            cmd = unsignedByte(buffer.get());

            if (cmd == ATFileCmd.DevSendFileConfirm.getValue()) {
                this.state = ATFileRespState.Success;
                sessionId = buffer.getInt();
                blockSize = unsignedShort(buffer.getShort());
                blockCrc = buffer.getInt();
                fileOffset = buffer.getInt();

            } else {
                int value = unsignedByte(buffer.get());
                this.state = ATFileRespState.fromValue(value);
                // The offset follows the status in a reply. A frame shorter than 6 bytes throws
                // here, and the catch prints it, leaving the new state and the previous offset.
                fileOffset = buffer.getInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "ATFileConfirm{" +
                "sessionId=" + sessionId +
                ", state=" + state +
                ", blockCrc=" + blockCrc +
                ", blockSize=" + blockSize +
                ", fileOffset=" + fileOffset +
                '}';
    }
}
