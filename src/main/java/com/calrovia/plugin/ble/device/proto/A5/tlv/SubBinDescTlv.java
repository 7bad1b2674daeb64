/*
 * Wraps two already-encoded records, a binary version TLV and an OTA config TLV, into one
 * SubBinDesc TLV. The layout is a tag byte, a 2-byte little-endian length, then both arrays in
 * that order. Both must be set and non-empty, or encode returns null.
 */
package com.calrovia.plugin.ble.device.proto.A5.tlv;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class SubBinDescTlv extends TlvBase {

    private byte[] tlvBinVersion;
    private byte[] tlvOtaConfig;

    public SubBinDescTlv() {
        this.tag = TlvTag.SubBinDesc.getCode();
    }

    public byte[] encode() {

        if (this.tlvBinVersion != null && this.tlvBinVersion.length != 0 && this.tlvOtaConfig != null && this.tlvOtaConfig.length != 0) {

            // For example, a 33-byte version and a 36-byte config give length 69 and a 72-byte
            // result. Sums above 0xFFFF lose their high bits in the short cast.
            int valueLen = this.tlvBinVersion.length + this.tlvOtaConfig.length;
            ByteBuffer buffer = ByteBuffer.allocate(valueLen + 1 + 2).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put((byte) this.tag);
            buffer.putShort((short) valueLen);
            buffer.put(this.tlvBinVersion);
            buffer.put(this.tlvOtaConfig);
            return buffer.array();
        }

        return null;
    }

    public void setTlvBinVersion(byte[] tlvBinVersion) {
        this.tlvBinVersion = tlvBinVersion;
    }

    public void setTlvOtaConfig(byte[] tlvOtaConfig) {
        this.tlvOtaConfig = tlvOtaConfig;
    }

    @Override
    public String toString() {
        return "LSTlvOtagSubBinDesc{" +
                "tlvBinVersion=" + Arrays.toString(tlvBinVersion) +
                ", tlvOtaConfig=" + Arrays.toString(tlvOtaConfig) +
                '}';
    }
}
