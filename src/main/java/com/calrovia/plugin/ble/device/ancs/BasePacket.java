package com.calrovia.plugin.ble.device.ancs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数据包基类: splitting into link-sized pieces and the 16-bit frame checksum.
 */
public abstract class BasePacket {

    /**
     * Consecutive pieces of at most size bytes; the last one may be shorter.
     */
    protected List<byte[]> splitBytes(byte[] data, int size) {
        List<byte[]> pieces = new ArrayList<>();
        if (data == null || size <= 0) {
            return pieces;
        }
        for (int i = 0; i < data.length; i += size) {
            pieces.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + size)));
        }
        return pieces;
    }

    /**
     * Sum of the unsigned bytes, kept to 16 bits.
     */
    protected int calculateChecksum(byte[] data) {
        int sum = 0;
        if (data != null) {
            for (byte b : data) {
                sum += b & 0xFF;
            }
        }
        return sum & 0xFFFF;
    }
}
