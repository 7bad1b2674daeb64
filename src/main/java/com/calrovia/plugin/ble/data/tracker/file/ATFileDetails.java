/*
 * Builds and reads the file detail frames, which name one file and its type within a session.
 * encode writes either the App request (AppGotFile: session id, type, name length and
 * zero-terminated name) or the two-byte status reply (DevGotFile). Any other case gives null.
 * parse reads a DevGotFile frame as a device request with the same fields as the App request, and
 * any other first byte as a status byte. The no-argument constructor presets AppGotFile and,
 * through the base class, a new session id.
 */
package com.calrovia.plugin.ble.data.tracker.file;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import com.calrovia.plugin.ble.utils.ByteUtils2;

/**
 * 文件通道 - 文件详细信息
 * App > 设备：
 * {
 * Byte 0         数据属性    1byte 0x41
 * Byte[1～4]      唯一识别码    4byte
 * Byte 5          文件类型    1byte
 * Byte 6          文件名长度    1byte
 * Byte[7…]       文件名 #数组n：n<=64
 * }
 * <p>
 * Device > App：
 * {
 * Byte 0          数据属性    1byte 0x21 : 后接唯一识别码、文件类型、文件名长度与文件名; 其他：后接状态码
 * Byte 1          状态码        1byte (非 0x21 时)
 * }
 */

public class ATFileDetails extends ATFileData {
    private ATFileCategory category;
    private String fileName;
    /**
     * Local path held with the details; it is never encoded or parsed.
     */
    private String filePath;

    public ATFileDetails(ATFileCmd fileCmd) {
        super(fileCmd);
    }

    public ATFileDetails(byte[] data) {
        super(data);
    }

    public ATFileDetails() {
        super(ATFileCmd.AppGotFile);
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public ATFileCategory getCategory() {
        return category;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setCategory(ATFileCategory category) {
        this.category = category;
    }

    @Override
    public byte[] encode() {
        if (cmd == ATFileCmd.DevGotFile.getValue()) {
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put((byte) getCount());
            buffer.put((byte) state.getValue());
            return Arrays.copyOf(buffer.array(), buffer.position());

        } else if (cmd == ATFileCmd.AppGotFile.getValue() && category != null && fileName != null) {
            // Reached only when category and fileName are both set. The name goes out with a
            // trailing zero byte, and the length byte counts it: if toBytes returns 6 bytes for
            // "a.bin" plus the zero, the length byte is 6.
            byte[] nameBytes = ByteUtils2.toBytes(fileName + "\0");
            int nameLen = nameBytes.length;
            if (nameLen > 64) // 文件名最长 64 字节
                return null;

            // The header is 1 + 4 + 1 + 1 = 7 bytes, so nameLen + 20 leaves room for a name up to
            // its 64-byte cap.
            ByteBuffer buffer = ByteBuffer.allocate(nameLen + 20).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put((byte) getCount());
            buffer.putInt(sessionId);
            buffer.put((byte) category.getValue());
            buffer.put((byte) nameLen);
            buffer.put(nameBytes);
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

            if (cmd == ATFileCmd.DevGotFile.getValue()) {
                state = ATFileRespState.Success;
                sessionId = buffer.getInt();
                category = ATFileCategory.fromValue(unsignedByte(buffer.get()));
                int nameLen = unsignedByte(buffer.get());

                // A length of 0 or 1 carries no characters, so fileName keeps its previous value.
                // For a length n, the first n − 1 bytes form the name and the last byte, the
                // terminator, is skipped.
                if (nameLen >= 2) {
                    nameLen -= 1;   // 减去字符串末尾的 \0
                    byte[] nameBytes = new byte[nameLen];
                    buffer.get(nameBytes, 0, nameLen);
                    buffer.get();   // 吃掉字符串末尾的 \0
                    fileName = ByteUtils2.fromBytes(nameBytes);
                }
            } else {
                int value = unsignedByte(buffer.get());
                state = ATFileRespState.fromValue(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "ATFileDetails{" +
                "sessionId=" + sessionId +
                ", state=" + state +
                ", type=" + category +
                ", filePath=" + filePath +
                ", fileName='" + fileName + '\'' +
                '}';
    }
}
