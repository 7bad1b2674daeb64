/*
 * Decodes one packet of event records from a big-endian byte array into a list of BuriedPointItem
 * objects. parse reads a 7-byte header (command byte, remaining count, data offset, data size),
 * copies everything after it into a second buffer, and cuts that into 8-byte records of utc, menu
 * code and event code. The header fields are stored as read and do not limit how many records are
 * taken; only the payload length does. Any read past the end is caught inside parse, so a short
 * packet leaves whatever was already assigned.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class BuriedPointData extends DeviceData {

    private int dataOffset;

    private int dataSize;

    private List<BuriedPointItem> items;

    private int remainCount;

    public BuriedPointData(byte[] bytes) {
        super(bytes);
    }

    public void setItems(List<BuriedPointItem> items) {
        this.items = items;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    @Override
    public void parse(byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return;
        }
        try {
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            ByteBuffer buffer1 = buffer.order(ByteOrder.BIG_ENDIAN);
            cmd = unsignedByte(buffer1.get());
            remainCount = unsignedShort(buffer1.getShort());
            dataOffset = unsignedShort(buffer1.getShort());
            dataSize = unsignedShort(buffer1.getShort());
            // After the seven header bytes, the rest is copied out so that the second buffer's
            // positions count from the first record.
            int bytesRemaining = bytes.length - buffer1.position();
            byte[] dst = new byte[bytesRemaining];
            buffer1.get(dst, 0, dst.length);
            ByteBuffer buffer2 = ByteBuffer.wrap(dst).order(ByteOrder.BIG_ENDIAN);
            items = new ArrayList<>();
            // The first record is read before any length check, so a payload under 8 bytes throws
            // and leaves items empty. After that, a record is read only while 8 or more bytes
            // remain, and a shorter tail is ignored. Example: a 23-byte packet leaves 16 payload
            // bytes and gives two items.
            do {
                // getInt reads the 4-byte utc as a signed int before it is widened to long.
                long utc = buffer2.getInt();
                int menuCode = unsignedShort(buffer2.getShort());
                int eventCode = unsignedShort(buffer2.getShort());
                BuriedPointItem item = new BuriedPointItem();
                item.setUtc(utc);
                item.setEventCode(eventCode);
                item.setMenuCode(menuCode);
                items.add(item);
            } while (bytesRemaining - buffer2.position() >= 8);
        } catch (Exception e) {
            // Underflow and other exceptions are only printed, so callers cannot tell a truncated
            // packet from a complete one.
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "ATBuriedPointData{"
                + "remainCount=" + remainCount
                + ", dataOffset=" + dataOffset
                + ", dataSize=" + dataSize
                + ", items=" + items
                + '}';
    }

    public int getDataOffset() {
        return dataOffset;
    }

    public int getDataSize() {
        return dataSize;
    }

    public List<BuriedPointItem> getItems() {
        return items;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public void setDataOffset(int dataOffset) {
        this.dataOffset = dataOffset;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }
}
