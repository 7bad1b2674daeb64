/*
 * Shared base for the TLV encoders. Subclasses set tag in their constructors and use these helpers
 * to write fixed-width strings and little-endian CRCs.
 */
package com.calrovia.plugin.ble.device.proto.A5.tlv;

import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class TlvBase {
    protected int tag;
    protected int len;
    protected byte[] data;

    /**
     * Zero-pads or truncates to len bytes; for example, 7 bytes into len 5 keeps the first 5.
     * Returns null when the string yields null or no bytes.
     */
    protected byte[] fixedBytes(String value, int len) {
        byte[] valueBytes = ByteUtils2.stringToBytes(value);
        if (valueBytes != null && valueBytes.length > 0) {
            ByteBuffer buffer = ByteBuffer.allocate(len).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put(valueBytes, 0, valueBytes.length <= len ? valueBytes.length : len);
            return buffer.array();
        }
        return null;
    }

    protected byte[] computeCrc(byte[] data) {
        return ByteUtils2.getCrcBytes(data, ByteOrder.LITTLE_ENDIAN);
    }
}
