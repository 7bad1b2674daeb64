/*
 * Builds and reads the frames that end a file transfer. For DevSendFileCompleted, encode writes a
 * two-byte status reply. For AppSendFileCompleted, it writes a 13-byte notice with the session id,
 * full size and CRC. Any other cmd gives null. parse stores the first byte in cmd, then reads
 * either a device notice with the same three fields or a single status byte.
 */
package com.calrovia.plugin.ble.data.tracker.file;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 文件传输 - 发送文件完成
 * <p>
 * App > 设备：
 * {
 * Byte 0        数据属性    1byte 0x45
 * Byte[1～4]   唯一识别码   4byte
 * Byte[5～8]   文件完整大小   4byte
 * Byte[9～12]   文件完整 CRC   4byte
 * }
 * Device > App：
 * {
 * Byte 0        数据属性    1byte 0x25 : 后接唯一识别码、文件完整大小、文件完整 CRC; 其他：后接状态码
 * Byte 1          状态码          1byte (非 0x25 时)
 * }
 */

public class ATFileCompleted extends ATFileData {
    /**
     * Full file size, carried as a little-endian 32-bit int in both directions.
     */
    public int fileSize;
    public int fileCrc;
    /**
     * Local path kept alongside the frame. encode and parse never touch it, so it is only reached
     * through the accessors and toString.
     */
    public String filePath;

    public ATFileCompleted(ATFileCmd fileCmd) {
        super(fileCmd);
    }

    public ATFileCompleted(byte[] data) {
        super(data);
    }

    public ATFileCompleted() {
        super();
    }

    public int getFileCrc() {
        return fileCrc;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileCrc(int fileCrc) {
        this.fileCrc = fileCrc;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public byte[] encode() {
        if (cmd == ATFileCmd.DevSendFileCompleted.getValue()) {
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put((byte) getCount());
            buffer.put((byte) state.getValue());
            return Arrays.copyOf(buffer.array(), buffer.position());

        } else if (cmd == ATFileCmd.AppSendFileCompleted.getValue()) {
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put((byte) getCount());
            buffer.putInt(sessionId);
            buffer.putInt(fileSize);
            buffer.putInt(fileCrc);
            // Writes 1 + 4 + 4 + 4 = 13 bytes; copyOf trims the 20-byte buffer to exactly that
            // length.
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

            if (cmd == ATFileCmd.DevSendFileCompleted.getValue()) {
                // The device notice has no status byte, so a parsed DevSendFileCompleted always
                // reports Success.
                state = ATFileRespState.Success;
                sessionId = buffer.getInt();
                fileSize = buffer.getInt();
                fileCrc = buffer.getInt();

            } else {
                // For any other first byte, the next byte is the status. Codes that
                // ATFileRespState does not know come back as Success.
                int value = unsignedByte(buffer.get());
                state = ATFileRespState.fromValue(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "ATFileCompleted{" +
                "sessionId=" + sessionId +
                ", state=" + state +
                ", fileSize=" + fileSize +
                ", fileCrc=" + fileCrc +
                ", filePath=" + filePath +
                '}';
    }
}
