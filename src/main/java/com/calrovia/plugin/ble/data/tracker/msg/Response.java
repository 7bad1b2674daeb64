/*
 * Parses a device reply to a message command. The reply starts with command, protocol and
 * direction bytes, followed by an option word. For a MessageSummary reply, parsing stops there.
 * Otherwise a type byte, a 4-byte id, an operation byte and a state byte follow, all big-endian.
 */
package com.calrovia.plugin.ble.data.tracker.msg;

import com.calrovia.plugin.ble.data.tracker.DeviceData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Response extends DeviceData {
    protected ATMsgOptions options;
    protected int msgType;
    protected int msgId;
    protected int opCmd;
    protected int state;

    protected int direction;
    protected int protocol;

    public Response(byte[] data) {
        super(data);
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setOpCmd(int opCmd) {
        this.opCmd = opCmd;
    }

    public void setOptions(ATMsgOptions options) {
        this.options = options;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public void parse(byte[] data) {
        // Null or empty input leaves every field at its default.
        if (data == null || data.length <= 0) {
            return;
        }

        try {
            ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);

            this.cmd = unsignedByte(bb.get());
            this.protocol = unsignedByte(bb.get());
            this.direction = unsignedByte(bb.get());

            // fromCode masks the top two bits, so 0xC003 arrives as Response.
            int optVal = unsignedShort(bb.getShort());
            ATMsgOptions opt = ATMsgOptions.fromCode(optVal);
            this.options = opt;
            if (opt == ATMsgOptions.MessageSummary) {
                // 消息摘要的后续字段不在此解析

            } else {
                // 其他为Response
                this.msgType = unsignedByte(bb.get());
                // The id is read as a signed int, unlike the one-byte fields around it.
                this.msgId = bb.getInt();

                this.opCmd = unsignedByte(bb.get());
                this.state = unsignedByte(bb.get());
            }
        } catch (Exception err) {
            // A buffer too short for its fields ends parsing here. Fields read before that point
            // keep their new values, and the rest keep their old ones.
            err.printStackTrace();
        }
        return;
    }

    @Override
    public String toString() {
        return "ATMsgResponse{" +
                "" +
                ", msgType=" + msgType +
                ", msgId=" + msgId +
                ", options=" + options +
                ", opCmd=" + opCmd +
                ", state=" + state +
                '}';
    }

    public int getMsgId() {
        return msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getOpCmd() {
        return opCmd;
    }

    public ATMsgOptions getOptions() {
        return options;
    }

    public int getState() {
        return state;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }
}
