/*
 * Builds and reads the frames that open a file push. One is a header describing the file; the
 * other is the answer with status, MTU, frame count and file offset. For AppPushFile, encode
 * writes the session id, type, packed MTU and frames, unique-id byte, CRC, size and name. For
 * DevPushFile, it writes the eight-byte answer; any other cmd gives null. parse reads a
 * DevPushFile first byte as a device push request laid out like the App request, and any other
 * first byte as the answer. MTU and frame count share one 16-bit field, packed by packMtuAndFrames
 * and split by extractMtu and extractFrames.
 */
package com.calrovia.plugin.ble.data.tracker.file;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import com.calrovia.plugin.ble.utils.ByteUtils2;

/**
 * 文件传输 - 传文件发头
 * <p>
 * APP 请求传输文件：
 * {
 * Byte 0        数据属性    1byte 0x42
 * Byte[1～4]    唯一识别码    4byte
 * Byte 5        文件类型        1byte
 * Byte[6～7]    Mtu           2byte
 * {
 * Bit[13～10]    每次发送的最大帧数      4 bit
 * Bit[9～0]     UART MTU          10 bit
 * }
 * Byte[8]
 * {
 * Bit 0          UniqueId有效位    1bit
 * Bit[7～1]       UniqueId        7bit
 * }
 * Byte[9～12]    CRC           4byte
 * Byte[13～16]   文件完整大小   4byte
 * Byte 17         文件名长度    1byte
 * Byte[18...]      文件名       #数组n：n<=64
 * }
 * <p>
 * App 回复设备请求：
 * {
 * Byte 0        数据属性    1byte 0x22
 * Byte 1          状态码          1byte
 * Byte[2～3]    Mtu          2byte
 * Byte[4～7]   文件偏移         4byte
 * }
 * <p>
 * 设备回复：
 * {
 * Byte 0        数据属性    1byte 0x22 : 后接与 App 请求相同的字段; 其他：后接以下字段
 * Byte 1          状态码          1byte
 * Byte[2～3]    Mtu          2byte
 * Byte[4～7]   文件偏移         4byte
 * }
 */

public class ATFileSummary extends ATFileData {
    /**
     * Default MTU. 244 fits the 10-bit MTU field, which holds at most 1023.
     */
    public static final int DEFAULT_MTU = 244;
    /**
     * The default number of frames per send is 15, the largest value the 4-bit field can hold.
     */
    public static final int DEFAULT_MAX_FRAMES = 15;    // 最大的帧数

    private ATFileCategory type;
    /**
     * Only 1 to 127 survive encoding intact, because the unique-id byte keeps 7 bits after its
     * flag bit.
     */
    private int uniqueId;   // 文件唯一标识, 0 表示未指定
    private int mtu;
    private int maxFrames;
    private int crc;
    private int fileSize;
    private String fileName;
    private int fileOffset;
    private String filePath;

    /**
     * Holds file bytes supplied by callers; encode and parse never read or write it.
     */
    private byte[] content;


    /**
     * These defaults (MTU 244, 15 frames, type Log) are applied only by the ATFileCmd
     * constructors.
     */
    public ATFileSummary(ATFileCmd fileCmd) {
        super(fileCmd);
        mtu = DEFAULT_MTU;
        maxFrames = DEFAULT_MAX_FRAMES;
        type = ATFileCategory.Log;
    }

    public ATFileSummary(ATFileCmd fileCmd, String filePath) {
        super(fileCmd);
        mtu = DEFAULT_MTU;
        maxFrames = DEFAULT_MAX_FRAMES;
        type = ATFileCategory.Log;
        this.filePath = filePath;
    }

    public ATFileSummary(byte[] data) {
        super(data);
    }

    // packMtuAndFrames
    public static int packMtuAndFrames(int mtu, int frames) {
        // Frames go in bits 10–13 and MTU in bits 0–9. Both are masked, so oversized inputs are
        // cut: mtu 244 and frames 15 give 0x3C00 | 0xF4 = 0x3CF4, and mtu 1024 becomes 0.
        return (frames << 10 & 0x3C00) | (mtu & 0x03FF);
    }

    // extract Frames
    private int extractFrames(int value) {
        // Reverses the frames part of packMtuAndFrames, so 0x3CF4 gives 15.
        return (value & 0x3C00) >> 10;
    }

    // extract Mtu
    private int extractMtu(int value) {
        // Keeps the low ten bits, so 0x3CF4 gives 244.
        return value & 0x03FF;
    }

    public int getCrc() {
        return crc;
    }

    public byte[] getContent() {
        return content;
    }

    public String getFileName() {
        return fileName;
    }

    public int getFileOffset() {
        return fileOffset;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getMaxFrames() {
        return maxFrames;
    }

    public int getMtu() {
        return mtu;
    }

    public ATFileCategory getType() {
        return type;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public void setCrc(int crc) {
        this.crc = crc;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileOffset(int fileOffset) {
        this.fileOffset = fileOffset;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setMaxFrames(int maxFrames) {
        this.maxFrames = maxFrames;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    public void setType(ATFileCategory type) {
        this.type = type;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public byte[] encode() {
        if (cmd == ATFileCmd.DevPushFile.getValue()) {
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put((byte) getCount());
            buffer.put((byte) state.getValue());
            buffer.putShort((short) packMtuAndFrames(mtu, maxFrames));
            buffer.putInt(fileOffset);
            // Answer layout is 1 + 1 + 2 + 4 = 8 bytes.
            return Arrays.copyOf(buffer.array(), buffer.position());

        } else if (cmd == ATFileCmd.AppPushFile.getValue()) {
            // The zero terminator counts toward both the name bytes and the length byte, and the
            // total is capped at 64.
            byte[] nameBytes = ByteUtils2.toBytes(fileName + "\0");
            int nameLen = nameBytes.length;
            if (nameLen > 64) // 文件名最长 64 字节
                return null;

            // The header before the name is 1 + 4 + 1 + 2 + 1 + 4 + 4 + 1 = 18 bytes, so nameLen +
            // 20 leaves room for the name.
            ByteBuffer buffer = ByteBuffer.allocate(nameLen + 20).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put((byte) getCount());
            buffer.putInt(sessionId);
            buffer.put((byte) type.getValue());
            buffer.putShort((short) packMtuAndFrames(mtu, maxFrames));

            int uniqueFlag = 0;
            if (uniqueId > 0) {   // 指定了文件标识
                // Bit 0 flags a set id and bits 1–7 carry it. uniqueId 5 gives (10 & 0xFE) | 1 =
                // 0x0B. An id of 0 or below leaves the whole byte at 0.
                uniqueFlag = (uniqueId << 1 & 0xFE) | 0x01;
            }
            buffer.put((byte) uniqueFlag);
            buffer.putInt(crc);
            buffer.putInt(fileSize);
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

            if (cmd == ATFileCmd.DevPushFile.getValue()) {
                state = ATFileRespState.Success;
                sessionId = buffer.getInt();
                type = ATFileCategory.fromValue(unsignedByte(buffer.get()));
                int value = unsignedShort(buffer.getShort());
                mtu = extractMtu(value);
                maxFrames = extractFrames(value);

                // unique id
                value = unsignedByte(buffer.get());
                // When the flag bit is clear, uniqueId keeps its previous value instead of being
                // reset to 0.
                if ((value & 0x01) == 0x01) {
                    uniqueId = (value & 0xFE) >> 1;
                }
                crc = buffer.getInt();
                fileSize = buffer.getInt();

                // file name
                int nameLen = buffer.get() - 1;
                // The length byte counts the terminator, so the name is one byte shorter and the
                // terminator is skipped after it is read.
                byte[] nameBytes = new byte[nameLen];
                buffer.get(nameBytes, 0, nameLen);
                buffer.get();   // 吃掉字符串末尾的 \0
                fileName = ByteUtils2.fromBytes(nameBytes);

            } else {
                // The answer layout matches what encode writes for DevPushFile: status, packed MTU
                // and frames, then offset. Unknown status codes read as Success.
                state = ATFileRespState.fromValue(unsignedByte(buffer.get()));
                int value = unsignedShort(buffer.getShort());
                mtu = extractMtu(value);
                maxFrames = extractFrames(value);
                fileOffset = buffer.getInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "ATFileSummary{" +
                "sessionId=" + sessionId +
                ", state=" + state +
                ", type=" + type +
                ", uniqueId=" + uniqueId +
                ", mtu=" + mtu +
                ", maxFrames=" + maxFrames +
                ", crc=" + crc +
                ", fileSize=" + fileSize +
                ", fileName='" + fileName + '\'' +
                ", fileOffset=" + fileOffset +
                ", filePath=" + filePath +
                '}';
    }
}
