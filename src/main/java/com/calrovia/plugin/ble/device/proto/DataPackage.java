package com.calrovia.plugin.ble.device.proto;

import com.calrovia.plugin.ble.utils.ByteUtils2;

/**
 * A5 数据包: one whole frame from the device (version, sequence, event id, device tag, data and
 * the checksum it carried next to the one computed here). data starts with the command byte.
 */
public class DataPackage {
    private final String protocolVersion;
    private final int sequence;
    private final String eventId;
    private final String deviceTag;
    private final byte[] data;
    private final int expectedCrc;
    private final int actualCrc;

    public DataPackage(String protocolVersion, int sequence, String eventId, String deviceTag, byte[] data, int expectedCrc, int actualCrc) {
        this.protocolVersion = protocolVersion;
        this.sequence = sequence;
        this.eventId = eventId;
        this.deviceTag = deviceTag;
        this.data = data;
        this.expectedCrc = expectedCrc;
        this.actualCrc = actualCrc;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public int getSequence() {
        return sequence;
    }

    public String getEventId() {
        return eventId;
    }

    public String getDeviceTag() {
        return deviceTag;
    }

    public byte[] getData() {
        return data;
    }

    public String getHexData() {
        return data == null ? "" : ByteUtils2.toHexString(data);
    }

    /**
     * 命令字: the first data byte as two hex digits, "" without data.
     */
    public String getCommand() {
        return data == null || data.length == 0 ? "" : String.format("%02X", data[0] & 0xFF);
    }

    public int getExpectedCrc() {
        return expectedCrc;
    }

    public int getActualCrc() {
        return actualCrc;
    }

    public boolean isCrcValid() {
        return expectedCrc == actualCrc;
    }

    @Override
    public String toString() {
        return "DataPackage{version=" + protocolVersion + ", seq=" + sequence + ", eventId=" + eventId
                + ", tag=" + deviceTag + ", data=" + getHexData() + ", crc=" + expectedCrc + "/" + actualCrc + "}";
    }
}
