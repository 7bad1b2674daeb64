/*
 * Decodes a two-byte control packet into a control command and, for volume packets, a volume level
 * packed into that same byte.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ControlData extends DeviceData {

    private ATControlCmd controlCmd;
    private int volume;

    public ControlData(byte[] rawData) {
        super(rawData);
    }

    @Override
    public void parse(byte[] rawData) {
        if (rawData != null && rawData.length > 0) {
            try {
                ByteBuffer byteBuffer = ByteBuffer.wrap(rawData).order(ByteOrder.BIG_ENDIAN);
                // 1个字节，数据类型
                cmd = unsignedByte(byteBuffer.get());

                // A one-byte packet throws here. The exception is printed, and controlCmd and
                // volume keep their prior values.
                int bit = unsignedByte(byteBuffer.get());

                // high bit set: the lower 7 bits carry the volume
                if ((bit & 0x80) == 0x80) {
                    // Example: 0x9A has the top bit set, so volume = 0x9A & 0x7F = 0x1A = 26.
                    // Volume therefore ranges from 0 to 127.
                    volume = bit & 0x7F;
                    controlCmd = ATControlCmd.Volume;
                } else {
                    volume = 0;
                    // On this branch the top bit is clear, so fromValue only ever receives 0 to
                    // 127.
                    controlCmd = ATControlCmd.fromValue(bit);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        return "ATControlData{" +
            "，controlCmd=" + controlCmd +
            ", volume=" + volume +
            '}';
    }

    public ATControlCmd getControlCmd() {
        return controlCmd;
    }

    public int getVolume() {
        return volume;
    }

    public void setControlCmd(ATControlCmd controlCmd) {
        this.controlCmd = controlCmd;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
