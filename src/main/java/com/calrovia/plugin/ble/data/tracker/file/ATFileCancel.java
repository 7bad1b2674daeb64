/*
 * Builds and reads the cancel frames of a file transfer. encode chooses a layout from cmd.
 * DevCancel gives the App's two-byte answer to a device cancel, made of the first byte and a
 * status code. AppCancel gives a six-byte request with the session id and a reason. Any other cmd
 * gives null. parse stores the first byte in cmd, then fills sessionId and reason for a device
 * cancel, or only state for any other frame. Multi-byte fields are little-endian in both
 * directions.
 */
package com.calrovia.plugin.ble.data.tracker.file;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 文件传输 - 取消
 * <p>
 * App > 设备：
 * {
 * Byte 0        数据属性    1byte 0x44
 * Byte [1～4]    唯一识别码    4byte
 * Byte 5        原因     1byte
 * }
 * App 回复设备主动取消：
 * {
 * Byte 0        数据属性    1byte 0x24
 * Byte 1        状态码      1byte
 * }
 * Device > App：
 * {
 * Byte 0        数据属性    1byte ：0x24: 设备主动取消; 其他：对取消的回复
 * Byte [1～4]    唯一识别码    4byte (仅 0x24)
 * Byte 5        原因           1byte (仅 0x24)
 * 其他情况下 Byte 1 为状态码  1byte
 * }
 */

public class ATFileCancel extends ATFileData {
    /**
     * Cancel reason, written as a single byte, so only its low 8 bits reach the frame.
     */
    private int reason;

    public ATFileCancel(ATFileCmd fileCmd) {
        super(fileCmd);
    }

    public ATFileCancel(byte[] data) {
        super(data);
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    @Override
    public byte[] encode() {
        // The answer to a device cancel carries no session id, only the status, so it is 1 + 1 = 2
        // bytes; the request below is 1 + 4 + 1 = 6 bytes.
        if (cmd == ATFileCmd.DevCancel.getValue()) {
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put((byte) getCount());
            buffer.put((byte) state.getValue());
            return Arrays.copyOf(buffer.array(), buffer.position());

        } else if (cmd == ATFileCmd.AppCancel.getValue()) {
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put((byte) getCount());
            buffer.putInt(sessionId);
            buffer.put((byte) reason);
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

            if (cmd == ATFileCmd.DevCancel.getValue()) {
                // A device cancel has no status byte, so state is forced to Success. A frame that
                // is too short throws inside the try and keeps whatever fields were read before
                // the failure.
                state = ATFileRespState.Success;
                sessionId = buffer.getInt();
                reason = unsignedByte(buffer.get());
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
        return "ATFileCancel{" +
                "sessionId=" + sessionId +
                ", state=" + state +
                ", reason=" + reason +
                '}';
    }
}
