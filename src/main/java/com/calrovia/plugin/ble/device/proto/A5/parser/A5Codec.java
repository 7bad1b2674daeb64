package com.calrovia.plugin.ble.device.proto.A5.parser;

import com.calrovia.plugin.ble.data.tracker.setting.ATWeekDay;
import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.util.List;

/**
 * A5 协议编解码工具
 */
public class A5Codec {

    /**
     * Hour of an "HH:mm" time; 0 when the text is missing or malformed.
     */
    public static int getHour(String time) {
        return timePart(time, 0);
    }

    /**
     * Minute of an "HH:mm" time; 0 when the text is missing or malformed.
     */
    public static int getMinute(String time) {
        return timePart(time, 1);
    }

    /**
     * Repeat days as one byte, a bit per day (Monday 0x01 .. Sunday 0x40); 0 for no repeat.
     */
    public static byte encodeRepeatDays(List<ATWeekDay> days) {
        int value = 0;
        if (days != null) {
            for (ATWeekDay day : days) {
                if (day != null) {
                    value |= day.getValue();
                }
            }
        }
        return (byte) value;
    }

    public static String toHexString(byte[] bytes) {
        return ByteUtils2.toHexString(bytes);
    }

    private static int timePart(String time, int index) {
        if (time == null) {
            return 0;
        }
        String[] parts = time.trim().split(":");
        if (parts.length <= index) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[index].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
