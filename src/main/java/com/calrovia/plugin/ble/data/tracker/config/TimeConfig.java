/*
 * A time and time-zone setting with type 0x0B. It is encoded as a 7-byte frame: type, length 5, a
 * 4-byte big-endian time, and one time-zone byte. A negative time zone is resolved through
 * getDeviceTimeZone when the frame is built.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.device.proto.A5.parser.A5Codec;
import com.calrovia.plugin.ble.utils.AddressUtils;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 时间、时区配置项
 */
public class TimeConfig extends ConfigItem {
    private int utc; //UTC时间
    private int timeZone; //时区

    public TimeConfig(int utc, int timeZone) {
        this.utc = utc;
        this.timeZone = timeZone;
        type = 0x0B;
    }

    /**
     * Turns the offset from AddressUtils into hex text with A5Codec, then parses that text back in
     * base 16. Any failure is printed and yields 0.
     */
    public static int getDeviceTimeZone() {
        try {
            String id = A5Codec.toHexString(AddressUtils.getTimeZoneOffset());
            return Integer.parseInt(id, 16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public byte[] toBytes() {
        // The resolved zone is stored back into the field, so later getTimeZone calls return it
        // instead of the negative value.
        if (timeZone < 0) {
            timeZone = getDeviceTimeZone();
        }
        ByteBuffer bb = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        bb.put((byte) type);
        bb.put((byte) 0x05);
        bb.putInt(utc);
        bb.put((byte) timeZone);
        // For example, utc 0x12345678 with zone 8 gives 0B 05 12 34 56 78 08. The zone keeps only
        // its low byte.
        return Arrays.copyOf(bb.array(), bb.position());

    }


    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    public int getType() {
        return 1;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public int getUtc() {
        return utc;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public void setUtc(int utc) {
        this.utc = utc;
    }

    @Override
    public String toString() {
        return "ATTime{" +
                "utc=" + utc +
                ", timeZone=" + timeZone +
                '}';
    }
}
