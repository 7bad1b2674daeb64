package com.calrovia.plugin.ble.device.ancs;

import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.util.Arrays;

/**
 * A packet the tracker sends on the notification (or image) characteristic:
 * [command, msgId (4, big-endian), body...]. A text body holds the action id (control 0xA0) or
 * the attribute ids asked for (0xA1); an image body is [status, completed].
 */
public class NotificationPacket {
    private final byte[] rawData;
    private final boolean image;
    private int command;
    private int msgId;

    public NotificationPacket(byte[] rawData, boolean image) {
        this.rawData = rawData == null ? new byte[0] : rawData;
        this.image = image;
        if (this.rawData.length > 0) {
            command = this.rawData[0] & 0xFF;
        }
        if (this.rawData.length >= 5) {
            msgId = ((this.rawData[1] & 0xFF) << 24) | ((this.rawData[2] & 0xFF) << 16)
                    | ((this.rawData[3] & 0xFF) << 8) | (this.rawData[4] & 0xFF);
        }
    }

    public int getCommand() {
        return command;
    }

    public int getMsgId() {
        return msgId;
    }

    public byte[] getRawData() {
        return rawData;
    }

    /** Bytes after command and message id. */
    public byte[] getAttributes() {
        return rawData.length > 5 ? Arrays.copyOfRange(rawData, 5, rawData.length) : new byte[0];
    }

    public int getActionId() {
        return rawData.length > 5 ? rawData[5] & 0xFF : 0;
    }

    public int getStatus() {
        return image && rawData.length > 5 ? rawData[5] & 0xFF : 0;
    }

    /** An image answer is complete once its completed byte is set; text packets always are. */
    public boolean isCompleted() {
        return !image || (rawData.length > 6 && rawData[6] != 0);
    }

    public String getAttributeInfo() {
        return ByteUtils2.toHexString(getAttributes());
    }

    @Override
    public String toString() {
        return "NotificationPacket{command=" + command + ", msgId=" + msgId + ", attributes=" + getAttributeInfo() + '}';
    }
}
