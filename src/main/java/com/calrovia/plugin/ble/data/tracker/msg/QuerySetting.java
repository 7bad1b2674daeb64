/*
 * Builds an 8-byte query command for one message type. It holds command byte 0x90, two fixed
 * bytes, option word 0xC001, sub-command 2, a zero byte, then the low byte of the type.
 */
package com.calrovia.plugin.ble.data.tracker.msg;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class QuerySetting extends BaseDeviceFilterInfo {

    private int msgType;

    public QuerySetting(int msgType) {
        this.msgType = msgType;
    }

    @Override
    public byte[] getBytes() {

        // 13 bytes are allocated but only 8 are written; the copy trims the rest.
        int count = 5 + 3 + 2 + 3;

        ByteBuffer bb = ByteBuffer.allocate(count).order(ByteOrder.BIG_ENDIAN);
        bb.put((byte) getCommandId());
        bb.put((byte) 0x01);
        bb.put((byte) 0x01);
        bb.putShort((short) (0b1100000000000000 | ATMsgOptions.PushMessage.getCode()));
        // RemoveSetting writes 1 in this position under the same option word.
        bb.put((byte) 2);
        bb.put((byte) 0);
        bb.put((byte) msgType);

        return Arrays.copyOf(bb.array(), bb.position());
    }

    @Override
    public int getCommandId() {
        return cmd = 0x90;
    }

    @Override
    public String decodeContent() {
        // 0x0102 is 258 in decimal, so decodeContent prefixes "258-".
        int subId = 0x0102;
        String protocol = super.decodeContent();
        return String.format("%02d-%s", subId, protocol);
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    @Override
    public String toString() {
        return "ATMsgQuerySetting{" +
                "msgType=" + msgType +
                '}';
    }
}
