/*
 * Builds the command that deletes messages on the device by id, by time range, or all at once. The
 * fixed part is a command byte, two fixed bytes, option word 0xC001, sub-command 1, the removal
 * mode and the message type. MessageId mode appends a 4-byte id, and Time mode appends the start
 * and end times. Without a mode, getBytes returns null.
 */
package com.calrovia.plugin.ble.data.tracker.msg;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class RemoveSetting extends BaseDeviceFilterInfo {
    private ATMsgRemove removeOp;
    /**
     * Written only in MessageId mode.
     */
    private int value;      // msgId
    private int msgType;
    private long timeStart;
    private long timeEnd;

    public RemoveSetting(ATMsgRemove op, int msgType, int msgId) {
        this.removeOp = op;
        // A zero or negative type is replaced by 1.
        this.msgType = msgType > 0 ? msgType : 0x01;
        this.value = msgId;
    }

    @Override
    public byte[] getBytes() {

        if (this.removeOp == null) {
            return null;
        }

        // The written size is 8 bytes for All, 12 for MessageId and 16 for Time; the final copy
        // trims away the extra allocated bytes.
        int count = 5 + 3 + 2 + 3;
        if (ATMsgRemove.MessageId == this.removeOp) {
            count += 4;
        } else if (ATMsgRemove.Time == this.removeOp) {
            count += 4 + 4;
        }

        ByteBuffer bb = ByteBuffer.allocate(count).order(ByteOrder.BIG_ENDIAN);
        bb.put((byte) getCommandId());
        bb.put((byte) 0x01);
        bb.put((byte) 0x01);

        bb.putShort((short) (0b1100000000000000 | ATMsgOptions.PushMessage.getCode()));
        bb.put((byte) 1);
        bb.put((byte) removeOp.getCode());
        bb.put((byte) msgType);
        if (ATMsgRemove.MessageId == this.removeOp) {
            bb.putInt(value);
        }

        if (ATMsgRemove.Time == this.removeOp) {
            // Both times are narrowed to 32-bit ints and written big-endian. They are set only
            // through setters, so each is 0 unless assigned.
            bb.putInt((int) this.timeStart);
            bb.putInt((int) this.timeEnd);
        }
        return Arrays.copyOf(bb.array(), bb.position());
    }

    @Override
    public int getCommandId() {
        return cmd = 0x90;
    }

    @Override
    public String decodeContent() {
        // Printed in decimal, this gives the prefix "257-".
        int subId = 0x0101;
        String protocol = super.decodeContent();
        return String.format("%02d-%s", subId, protocol);
    }

    public long getTimeEnd() {
        return timeEnd;
    }

    public int getMsgType() {
        return msgType;
    }

    public ATMsgRemove getRemoveOp() {
        return removeOp;
    }

    public long getTimeStart() {
        return timeStart;
    }

    public int getValue() {
        return value;
    }

    public void setTimeEnd(long timeEnd) {
        this.timeEnd = timeEnd;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setRemoveOp(ATMsgRemove removeOp) {
        this.removeOp = removeOp;
    }

    public void setTimeStart(long timeStart) {
        this.timeStart = timeStart;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "ATMsgRemoveSetting{" +
                ", removeOp=" + removeOp +
                ", value=" + value +
                ", msgType=" + msgType +
                '}';
    }
}
