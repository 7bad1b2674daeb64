/*
 * Holds one GATT packet or frame: payload bytes, the target service and characteristic UUIDs, a
 * command value, a write mode and the frame's position within a multi-frame message. Callers fill
 * it through setters and read it back through getters. isLastFrame and hasMsgKey derive their
 * answers from the stored fields, and toString renders the packet for logging.
 */
package com.calrovia.plugin.ble.link.gatt;

import com.calrovia.plugin.ble.utils.AddressUtils;
import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.util.UUID;

public class GattPacket {
    private String msgKey;

    private byte[] data;
    private java.util.UUID service;
    private java.util.UUID characteristic;
    private int cmd;
    private int length;
    private int writeMode;

    /**
     * isLastFrame compares these two directly, so with frameCount 3 only frameIndex 3 is reported
     * as the last frame, and frameIndex 2 is not.
     */
    private int frameIndex;
    private int frameCount;

    public String getMsgKey() {
        return msgKey;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setMsgKey(String msgKey) {
        this.msgKey = msgKey;
    }

    public void setService(UUID service) {
        this.service = service;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setWriteMode(int writeMode) {
        this.writeMode = writeMode;
    }

    public void setCharacteristic(UUID characteristic) {
        this.characteristic = characteristic;
    }

    public byte[] getData() {
        return data;
    }

    public UUID getCharacteristic() {
        return characteristic;
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    public int getCmd() {
        return cmd;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public int getWriteMode() {
        return writeMode;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public int getFrameCount() {
        return frameCount;
    }

    /**
     * An empty key counts as no key, exactly like null.
     */
    public boolean hasMsgKey() {
        return msgKey != null && msgKey.length() > 0;
    }

    public boolean isLastFrame() {
        return frameCount == frameIndex;
    }

    @Override
    public String toString() {
        // The payload is rendered as hex and both UUIDs through AddressUtils, so the output shows
        // readable values rather than array or object identities.
        return "IBGattPacket{" +
                "msgKey='" + msgKey + '\'' +
                ", data=" + ByteUtils2.toHexString(data) +
                ", service=" + AddressUtils.toUuidString(service) +
                ", characteristic=" + AddressUtils.toUuidString(characteristic) +
                ", cmd=" + cmd +
                ", length=" + length +
                ", writeMode=" + writeMode +
                ", frameIndex=" + frameIndex +
                ", frameCount=" + frameCount +
                '}';
    }
}
