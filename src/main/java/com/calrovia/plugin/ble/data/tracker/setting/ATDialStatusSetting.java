/*
 * Encodes a two-byte command that switches the dial status: the command byte followed by the
 * status value.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ATDialStatusSetting extends BaseDeviceFilterInfo {
    /**
     * Named status values; the constructor and the setter accept any int, and only its low byte is
     * sent.
     */
    public static final int STATUS_ON = 0x01;
    public static final int STATUS_OFF = 0x02;
    private int status;

    public ATDialStatusSetting(int status) {
        this.status = status;
    }

    @Override
    public byte[] getBytes() {
        try {
            // Ten bytes are allocated, and copyOf trims the result to the two bytes that are
            // written.
            ByteBuffer buff = ByteBuffer.allocate(8+2).order(ByteOrder.BIG_ENDIAN);
            buff.put((byte) getCommandId());
            buff.put((byte)status);

            return Arrays.copyOf(buff.array(), buff.position());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getCommandId() {
        cmd = 0xFA;
        return cmd;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ATDialStatusSetting{" +
                "status=" + status +
                '}';
    }

}
