/*
 * Decodes a summary packet of event records whose layout depends on a format byte. parse reads the
 * command and type bytes, then cuts the rest into fixed-size records whose size comes from
 * recordLength. It turns each record into a BuriedPointItem with menu code, event code and
 * whichever of click count, start time, stop time or event time that format carries. The type must
 * be read before the loop, because both the per-record branch and the loop's length test depend on
 * it.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class BuriedPointSummary extends DeviceData {

    /**
     * The three values accepted in the type byte. Format 0 carries an event time, format 1 a click
     * count, and format 2 a click count with start and stop times.
     */
    public static final int FORMAT_0 = 0;

    public static final int FORMAT_1 = 1;

    public static final int FORMAT_2 = 2;

    private List<BuriedPointItem> items;

    private int type;

    public BuriedPointSummary(byte[] bytes) {
        super(bytes);
    }

    /**
     * Format 2 records are 2+2+4+4+4 = 16 bytes. Formats 0 and 1, and any unknown type, use 8
     * (2+2+4).
     */
    private int recordLength() {
        if (type == 2) {
            return 16;
        }
        return 8;
    }

    @Override
    public void parse(byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return;
        }
        try {
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            ByteBuffer buffer0 = buffer.order(ByteOrder.BIG_ENDIAN);
            cmd = unsignedByte(buffer0.get());
            type = unsignedByte(buffer0.get());
            byte[] dst = new byte[bytes.length - buffer0.position()];
            buffer0.get(dst, 0, dst.length);
            ByteBuffer buffer1 = ByteBuffer.wrap(dst).order(ByteOrder.BIG_ENDIAN);
            items = new ArrayList<>();
            // Declared outside the loop and never reset. Each format only assigns its own fields,
            // and the type does not change during the loop, so a field that the format lacks stays
            // 0 on every item.
            int clickCount = 0;
            long eventStartTime = 0;
            long eventStopTime = 0;
            long eventTime = 0;
            // The first record is decoded with no length check. For a known type with an empty
            // payload, the first read throws and items stays empty. Example: type 2 with 32
            // payload bytes gives two items.
            do {
                int menuCode;
                int eventCode;
                if (type == FORMAT_0) {
                    menuCode = unsignedShort(buffer1.getShort());
                    eventCode = unsignedShort(buffer1.getShort());
                    eventTime = buffer1.getInt();
                } else if (FORMAT_1 == type) {
                    menuCode = unsignedShort(buffer1.getShort());
                    eventCode = unsignedShort(buffer1.getShort());
                    clickCount = buffer1.getInt();
                } else if (FORMAT_2 == type) {
                    menuCode = unsignedShort(buffer1.getShort());
                    eventCode = unsignedShort(buffer1.getShort());
                    clickCount = buffer1.getInt();
                    eventStartTime = buffer1.getInt();
                    eventStopTime = buffer1.getInt();
                } else {
                    menuCode = 0;
                    eventCode = 0;
                    // An unknown type decodes nothing. It skips 8 bytes, clamped to the end, and
                    // still adds an all-zero item, so even an empty payload yields one item.
                    buffer1.position(Math.min(dst.length, buffer1.position() + recordLength()));
                }
                BuriedPointItem item = new BuriedPointItem();
                item.setEventCode(eventCode);
                item.setMenuCode(menuCode);
                item.setCount(clickCount);
                item.setStartUtc(eventStartTime);
                item.setEndUtc(eventStopTime);
                item.setUtc(eventTime);
                items.add(item);
            } while (dst.length - buffer1.position() >= recordLength());
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so items keeps whatever records were parsed
            // before the failure.
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "ATBuriedPointSummary{"
                + "type=" + type
                + ", items=" + items
                + '}';
    }

    public List<BuriedPointItem> getItems() {
        return items;
    }

    public int getType() {
        return type;
    }

    public void setItems(List<BuriedPointItem> items) {
        this.items = items;
    }

    public void setType(int type) {
        this.type = type;
    }
}
