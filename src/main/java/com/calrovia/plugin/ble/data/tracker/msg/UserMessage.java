/*
 * Holds a user's name, address and avatar with a message id and a time, and encodes them as the
 * body of a user message for ExpandMessage. toBytes writes up to three type-length-value fields:
 * the name as type 0, the address as type 1 and the avatar as type 2. Each field is one type byte,
 * a little-endian 2-byte length, then the bytes. Null fields are skipped, and if none remain the
 * body is null.
 */
package com.calrovia.plugin.ble.data.tracker.msg;

import android.graphics.Bitmap;

import com.calrovia.plugin.ble.data.DeviceMessage;
import com.calrovia.plugin.ble.data.LSAppCategory;
import com.calrovia.plugin.ble.utils.BitmapUtils;
import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 发送用户信息
 */
public class UserMessage extends DeviceMessage {
    private int msgId;
    private long utc;

    private String userName;
    private String address;
    private Bitmap avatar;

    public UserMessage() {
        super(LSAppCategory.Unknown);
        // Set to the current epoch seconds at construction; ExpandMessage narrows it to int.
        utc = System.currentTimeMillis() / 1000;
    }

    /**
     * For example, 4 bytes of type 1 encode as 01 04 00 followed by the 4 bytes, 7 bytes in all.
     */
    private byte[] encodeField(int type, byte[] strValue) {
        if (strValue == null || strValue.length == 0) {
            return null;
        }
        ByteBuffer bb = ByteBuffer.allocate(1 + 2 + strValue.length).order(ByteOrder.LITTLE_ENDIAN);
        bb.put((byte) type);
        bb.putShort((short) strValue.length);
        bb.put(strValue);
        return Arrays.copyOf(bb.array(), bb.position());
    }

    public String getAddress() {
        return address;
    }

    public Bitmap getAvatar() {
        return avatar;
    }

    public int getMsgId() {
        return msgId;
    }

    public String getUserName() {
        return userName;
    }

    public long getUtc() {
        return utc;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    public byte[] toBytes() {
        int totalLen = 0;
        List<byte[]> content2s = new ArrayList<>();
        byte[] ck;

        if (this.userName != null) {
            // A NUL character is appended before encoding, so the name is sent terminated; the
            // address below gets the same treatment.
            ck = encodeField(0, ByteUtils2.stringToFieldBytes(this.userName + '\0'));
            totalLen += ck.length;
            content2s.add(ck);
        }

        if (this.address != null) {
            ck = encodeField(1, ByteUtils2.stringToFieldBytes(this.address + '\0'));
            totalLen += ck.length;
            content2s.add(ck);
        }

        if (this.avatar != null) {
            ck = encodeField(2, BitmapUtils.toRgb565Bytes(this.avatar));
            totalLen += ck.length;
            content2s.add(ck);
        }

        // Reached with nothing to send when all three fields are null; ExpandMessage then builds
        // no packet.
        if (totalLen <= 0 || content2s.size() <= 0) {
            return null;
        }

        // The fields are concatenated in name, address, avatar order, with no separator or field
        // count.
        ByteBuffer bb = ByteBuffer.allocate(totalLen).order(ByteOrder.LITTLE_ENDIAN);
        for (byte[] b : content2s) {
            bb.put(b);
        }
        return bb.array();
    }

    @Override
    public String toString() {
        return "ATUserMessage{" +
                ", msgId=" + msgId +
                ", userName='" + userName + '\'' +
                ", address='" + address + '\'' +
                ", avatar=" + avatar +
                '}';
    }
}
