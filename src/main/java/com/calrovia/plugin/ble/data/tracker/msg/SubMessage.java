/*
 * Encodes one element as type-length-value: one type byte, a little-endian 2-byte length, then the
 * payload. A missing element or an empty payload encodes to null, and ExpandMessage then skips it.
 */
package com.calrovia.plugin.ble.data.tracker.msg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Tlv类型的子消息
 */
public class SubMessage {

    private ATMsgElement element;

    /**
     * Set by toBytes from the payload length; it stays 0 until then.
     */
    private int len;

    private byte[] msgBytes;

    public SubMessage(ATMsgElement element) {
        this.element = element;
    }

    public ATMsgElement getElement() {
        return element;
    }

    public int getLen() {
        return len;
    }

    public byte[] getMsgBytes() {
        return msgBytes;
    }

    public void setElement(ATMsgElement element) {
        this.element = element;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public void setMsgBytes(byte[] msgBytes) {
        this.msgBytes = msgBytes;
    }

    public byte[] toBytes() {
        if (this.element == null) {
            return null;
        }

        if (this.msgBytes == null || this.msgBytes.length == 0) {
            return null;
        }

        this.len = this.msgBytes.length;
        // For example, a 5-byte Title payload gives 00 05 00 followed by the 5 bytes, 8 bytes in
        // all.
        ByteBuffer bb = ByteBuffer.allocate(3 + len).order(ByteOrder.LITTLE_ENDIAN);
        bb.put((byte) element.getCode());
        bb.putShort((short) len);

        bb.put(this.msgBytes);
        return bb.array();
    }

    @Override
    public String toString() {
        return "ATSubMessage{" +
                "element=" + element +
                ", len=" + len +
                ", msgBytes=" + Arrays.toString(msgBytes) +
                '}';

    }
}
